package com.elrovex.choosefiles.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    /**
     * The file's extension without the dot, "" when its name has none.
     */
    public static String getFileTypeStr(String path) {
        // Only the last path segment counts, so "/a.b/notes" gives "". "a.tar.gz" gives "gz".
        String name = new File(path).getName();
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Broadcasts the selection locally. The list itself goes out, not a copy, so MainActivity's
     * receiver keeps the very list that the adapters were handed.
     */
    public static void sendSelectedData(List<String> list, Context context) {
        Intent intent = new Intent("receiver_action_data_callback");
        // The cast requires an ArrayList. Any other List type fails here with ClassCastException.
        intent.putStringArrayListExtra("extra_data", (ArrayList<String>) list);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
