/*
 * Subclasses Firebase's instance ID service, overrides nothing, and declares two string constants.
 */
package com.nortatix.firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "APP_MAPP";
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

}
