/*
 * Runs the app once end to end as a JUnit method and prints what the launcher screen ends up
 * showing. It starts the server through AppHost, resolves the launcher activity through the
 * package manager, builds it with that intent, waits, drains the main looper, then searches the
 * view tree with find and reads the latest dialog, toast and notifications from Robolectric's
 * shadows. Try-with-resources closes the server when the method ends.
 */
package com.nortatix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortatix.stubs.CourierServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, not a test: starts the stand-in server, points the app at it, resolves the LAUNCHER
 * activity from the manifest as Android does, starts it and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server stays open only inside this block, which is long enough for the screen's
        // requests and for the final print of its log.
        try (CourierServer server = AppHost.start()) {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // get(0) takes the first match; if no activity matched, the list is empty and get(0)
            // throws IndexOutOfBoundsException.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // Setting the class makes the intent explicit, which is the form in which the launched
            // activity receives it.
            launcher.setClassName(app, info.activityInfo.name);
            System.out.println("stand-in server: https://" + server.host());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup drives create, start, post-create, resume and visible, so the screen is in the
            // state it reaches after a real launch.
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            // The one-second sleep gives background work such as network calls time to finish;
            // idling then runs what that work posted to the main thread.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            WebView web = find(activity.getWindow().getDecorView(), WebView.class);
            if (web != null) {
                System.out.println("web view loaded: " + shadowOf(web).getLastLoadedUrl());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that has already been dismissed, which is why
            // isShowing is checked.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            System.out.println("requests to the server: " + server.log);
        }
    }

    /**
     * Depth-first search: it returns view itself if it has the type, otherwise the first match
     * among the children in child order, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
