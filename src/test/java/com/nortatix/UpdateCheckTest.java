/*
 * Starts MainActivity against the stub courier server and lets Play's in-app update client fail
 * its check. The test then drives the activity's private install-state listener by hand to see how
 * it reacts to the download states. The failure must be logged under the MAIN tag before the
 * listener is read, so the activity has finished its start-up path. A state that is still
 * downloading must show nothing, and only a finished download brings up a snackbar offering a
 * restart.
 */
package com.nortatix;

import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.nortatix.stubs.CourierServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static com.nortatix.socketes.LiveTrackingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Play's real in-app update client answers as on a device without the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** The state Play reports while an update downloads. */
    static InstallState state(int status) {
        // Only installStatus varies between calls; the byte counts are equal and the error code is
        // zero, so any difference in behaviour comes from the status alone.
        return new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return status; }
            public long bytesDownloaded() { return 10; }
            public long totalBytesToDownload() { return 10; }
            public String packageName() { return "com.nortatix.motoboy"; }
        };
    }

    @Test
    public void withoutThePlayStoreTheCheckFailsAndADownloadedUpdateOffersARestart() throws Exception {
        // Try-with-resources closes the stub server even when an assertion fails.
        try (CourierServer server = AppHost.start()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls the log until the update check's failure callback has reported a message
            // starting with -9.
            await(() -> ShadowLog.getLogsForTag("MAIN").stream().anyMatch(log -> log.msg.startsWith("->>onFailure<<= -9")));

            // The listener is a private field with no other way in, so reflection reads it from
            // the live activity.
            Field field = MainActivity.class.getDeclaredField("installStateUpdatedListener");
            field.setAccessible(true);
            InstallStateUpdatedListener listener = (InstallStateUpdatedListener) field.get(activity);
            View coordinator = activity.findViewById(R.id.coordinatorLayout);
            listener.onStateUpdate(state(InstallStatus.DOWNLOADING));
            // Runs work posted to the main looper so any snackbar is attached before the view
            // lookup.
            ShadowLooper.idleMainLooper();
            // A null snackbar text view means no snackbar was shown while the update is still
            // downloading.
            assertNull(coordinator.findViewById(com.google.android.material.R.id.snackbar_text));
            listener.onStateUpdate(state(InstallStatus.DOWNLOADED));
            ShadowLooper.idleMainLooper();
            // The snackbar's views are looked up under the coordinator layout, where the activity
            // places it.
            TextView text = coordinator.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals("Uma atualização acabou de ser baixada.", text.getText().toString());
            assertEquals("REINICIAR", ((TextView) coordinator.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());
        }
    }
}
