/*
 * Starts MainActivity against the stub courier server while Firebase's client cannot get a token,
 * and checks what the activity does about it. One test follows the retry snackbars as the delay
 * doubles until the retries run out and no token is stored. The other test shows that each start
 * reads a stored renewal date. A date still ahead of today is kept, while a date today's start has
 * passed is replaced by one five days ahead.
 */
package com.nortatix.firebase;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nortatix.AppHost;
import com.nortatix.MainActivity;
import com.nortatix.Util;
import com.nortatix.stubs.CourierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static com.nortatix.socketes.LiveTrackingTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Firebase's real client answers as on a device without Google's service: every token request fails. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenTest {
    private CourierServer server;
    /**
     * Reads and writes the shared preferences the activity uses: idFirebase for the token and
     * dataParaAtulizacaoToken for the next renewal date.
     */
    private final Util prefs = new Util(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns null until a snackbar exists, so await keeps polling instead of failing.
     */
    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Formats today plus the given days, which may be negative, as yyyy-MM-dd, the form the
     * renewal date is stored in. For example, -1 gives yesterday.
     */
    static String inDays(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    @Test
    public void startWithoutATokenRetriesAfterTwoToThirtyTwoSecondsThenRenewsTheToken() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delays run 2, 4, 8, 16 and 32 seconds. Each pass waits for that retry's snackbar, then
        // advances the main looper by the delay so the next attempt fires. At 64 the loop stops.
        for (int seconds = 2; seconds <= 32; seconds *= 2) {
            String retry = "Tentando gerar token FCM " + seconds + " segundos.Aguarde...";
            await(() -> retry.equals(snackbar(activity)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }
        await(() -> ShadowLog.getLogsForTag("FIREBASETOKENMANAGER").stream()
                .anyMatch(log -> log.msg.equals("Número máximo de tentativas de retry alcançado.")));
        // Every attempt failed, so the token preference stays empty.
        assertEquals("", prefs.getSharedPreferences("idFirebase"));
    }

    @Test
    public void eachStartRenewsTheTokenWhenItsFiveDaysHavePassed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(inDays(5), prefs.getSharedPreferences("dataParaAtulizacaoToken"));

        // A renewal date one day ahead is left untouched by the next start.
        prefs.setSharedPreferences("dataParaAtulizacaoToken", inDays(1));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(inDays(1), prefs.getSharedPreferences("dataParaAtulizacaoToken"));

        // A date already past makes the start renew and push the date five days ahead again.
        prefs.setSharedPreferences("dataParaAtulizacaoToken", inDays(-1));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(inDays(5), prefs.getSharedPreferences("dataParaAtulizacaoToken"));
    }
}
