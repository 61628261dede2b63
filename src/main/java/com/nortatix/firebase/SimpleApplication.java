package com.nortatix.firebase;

import android.app.Application;

/**
 * Application subclass with no custom setup.
 */
public class SimpleApplication extends Application {
    private static final String TAG = "APP_MAPP_FIREBASE";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
