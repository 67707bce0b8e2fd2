package com.elrovex.choosefiles.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets folders through, and files whose name ends with one of the types (any case). With no types
 * every file passes.
 */
public class LFileFilter implements FileFilter {
    private String[] mTypes;

    public LFileFilter(String[] types) {
        this.mTypes = types;
    }

    @Override
    public boolean accept(File file) {
        // Folders always pass so they can still be opened. An absent or empty type list lets every
        // file through.
        if (file.isDirectory() || mTypes == null || mTypes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String type : mTypes) {
            // A plain suffix test with no dot required: type "df" also accepts "a.pdf".
            if (name.endsWith(type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
