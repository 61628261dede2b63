/*
 * Lets code on any thread run JavaScript in, or load a URL into, an Activity's WebView by posting
 * the work to the UI thread. A call made while the activity is finishing is dropped and logged as
 * an error instead.
 */
package com.nortatix;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

public class JsHandler {
    private static final String TAG = "JsHandler";

    Activity activity;
    WebView webView;

    public JsHandler(Activity activity,WebView webView){
        this.activity   = activity;
        this.webView    = webView;
    }


    // Call javascript function from android
    public void javaFnCall( final String webUrl) {
        // Once finishing, the posted WebView work is skipped.
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG, "javaFnCall  = "+webUrl);
                    // The null callback discards the script's return value.
                    webView.evaluateJavascript(webUrl, null);
                }
            });
        } else {
            Log.e(TAG, " javaFnCall Activity Finishing "+activity.getLocalClassName()+" :: "+webUrl);
        }
    }

    // Call Url by android
    public void javaUrlCall(final String webUrl) {
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG, "javaUrlCall url   = "+webUrl);
                    webView.loadUrl(webUrl);
                }
            });
        } else {
            Log.e(TAG, " javaUrlCall Activity Finishing "+activity.getLocalClassName());
        }
    }
}
