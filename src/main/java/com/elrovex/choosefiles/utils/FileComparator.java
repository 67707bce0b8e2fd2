/*
 * Puts folders ahead of files, then sorts by name ignoring case: folder "zip" comes before file
 * "a.txt", and "a.pdf" before "B.pdf".
 */
package com.elrovex.choosefiles.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Folders before files, then by name ignoring case.
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        if (f1.isDirectory() != f2.isDirectory()) {
            return f1.isDirectory() ? -1 : 1;
        }
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
