/*
 * Wraps a Context so clearApplicationData can reach the app's data directory and preferences. The
 * in-memory stores are emptied first, then each top-level entry of the data directory is deleted
 * through the recursive deleteDir.
 */
package com.nortatix;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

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
        // The running app also holds the preferences and the WebView's cookies and storage in memory: deleting
        // their files alone would leave them readable (and written back on the next change), so they are
        // emptied through their own API first.
        String[] prefs = new File(appDir, "shared_prefs").list();
        if (prefs != null) {
            for (String file : prefs) {
                if (file.endsWith(".xml")) {
                    // Removes the ".xml" suffix to get the preference name, for example
                    // "config.xml" (10 chars) becomes "config". commit writes synchronously,
                    // before the files are deleted.
                    getSharedPreferences(file.substring(0, file.length() - 4), MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        String[] children = appDir.list();
        // list() returns null when the directory cannot be read; nothing is deleted then.
        if (children == null) {
            return;
        }
        for (String child : children) {
            // Skipped because it holds the app's native libraries.
            if (!child.equals("lib")) {
                Log.i(TAG, "clearApplicationData " + child + " :: " + deleteDir(new File(appDir, child)));
            }
        }
    }

    /**
     * Deletes children first, because File.delete removes only empty directories. Only the top
     * entry's result is returned, so a child that fails shows up as false there.
     */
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
