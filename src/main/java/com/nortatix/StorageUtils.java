package com.nortatix;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.File;

/**
 * Clears what the app keeps on the device (files, caches, databases, preferences, the WebView's
 * storage), as "Clear storage" in the system settings does, but leaves the native libraries.
 */
public class StorageUtils extends ContextWrapper {
    private static final String TAG = "STORAGE_UTILS";

    public StorageUtils(Context base) {
        super(base);
    }

    public void clearApplicationData() {
        File appDir = new File(getApplicationInfo().dataDir);
        String[] children = appDir.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            if (!child.equals("lib")) {
                Log.i(TAG, "clearApplicationData " + child + " :: " + deleteDir(new File(appDir, child)));
            }
        }
    }

    private static boolean deleteDir(File dir) {
        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        return dir.delete();
    }
}
