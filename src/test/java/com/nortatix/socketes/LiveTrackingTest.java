/*
 * Robolectric tests that run LocationSocketService against a local CourierServer and a
 * TrackingSocket, both started fresh before each test. The tests start the service either through
 * MainActivity's page interface or directly with an Intent. They feed GPS fixes with position and
 * wait with await, which sleeps real time and also advances the main looper's clock, so network
 * threads and scheduled tasks both move forward. Assertions then read what the socket recorded per
 * courier and event, and the status and logs that the server holds.
 */
package com.nortatix.socketes;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.nortatix.AppHost;
import com.nortatix.MainActivity;
import com.nortatix.R;
import com.nortatix.Util;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.SyncRoutes;
import com.nortatix.stubs.TrackingRoutes;
import com.nortatix.stubs.TrackingSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {
    private CourierServer server;
    private TrackingSocket socket;
    /**
     * The one application context used for intents, shadows and saved preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.grantLocation();
        // Started after the server because it takes it and writes its own address into the
        // server's "urlSocketIO" setting.
        socket = TrackingSocket.start(server);
    }

    @After
    public void tearDown() {
        // Returns at once, since the socket stops on a background thread.
        socket.close();
        server.close();
    }

    /** Waits for background work (OkHttp, the socket); the clock moves on meanwhile and the main looper runs what is due. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms sleep plus 100 ms of looper time, so about ten seconds. The
        // condition is checked first, so a condition already true costs no wait.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test when the rounds run out without the condition.
        assertTrue(done.getAsBoolean());
    }

    /** A fix from the GPS a second after the last, as the location manager delivers it to its listeners. */
    static void position(double lat, double lng) {
        // Moves the clock a second, so that each fix comes a second after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.gpsFix(lat, lng);
        // Runs what the fix posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started as MainActivity starts it, with the page-given urlBase and urlSocketIO saved. */
    private ServiceController<LocationSocketService> startService(String id, String token) {
        Intent intent = new Intent(app, LocationSocketService.class).putExtra("idProf", id).putExtra("token", token)
                .putExtra("url", server.urlBase() + "/" + TrackingRoutes.POSITION_ENDPOINT);
        // Flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(LocationSocketService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void goingOnlineFromThePageSendsEachPositionToTheSocketUntilTheServiceStops() throws Exception {
        server.addCourier("7", "tok").status = "OL";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Android's part: the one service instance, bound and started by the screen's requests
        ServiceController<LocationSocketService> service = Robolectric.buildService(LocationSocketService.class);
        // Makes the activity's bindService reach this same service instance through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationSocketService.class), service.get().onBind(null));

        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) shadowOf(activity.<WebView>findViewById(R.id.webView2)).getJavascriptInterface("AndroidInterface");
        page.saveUrlBase(server.urlBase());
        page.saveUrlSocketIO(socket.url());
        page.startBackgroundLocation("7", "tok", TrackingRoutes.POSITION_ENDPOINT);
        Intent started = null;
        // Drains every started-service intent and keeps the last one that carries "idProf".
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = next.hasExtra("idProf") ? next : started;
        }
        service.withIntent(started).create().startCommand(0, 1);
        // 777 is the id the service gives its foreground notification.
        assertEquals(777, shadowOf(service.get()).getLastForegroundNotificationId());

        // Waiting for send-server-app first ensures the connect listener has recorded the
        // handshake.
        await(() -> !socket.sent("7", "send-server-app").isEmpty());
        assertEquals("localhost", socket.handshakes.get("7").get("dominio").getAsString());
        position(-23.5, -46.6);
        await(() -> !socket.sent("7", "newMessageReceived").isEmpty());
        JsonObject sent = socket.sent("7", "newMessageReceived").get(0);
        assertEquals("-23.5", sent.get("lat").getAsString());
        assertEquals("-46.6", sent.get("lng").getAsString());
        assertEquals("OL", sent.get("status").getAsString());
        await(() -> !socket.sent("7", "ping-event").isEmpty());
        await(() -> SyncRoutes.of(server).logs.containsKey("7"));
        assertEquals("bateriaOtimizada", SyncRoutes.of(server).logs.get("7").get(0).get("menu").getAsString());

        // the page stops tracking; Android reports the service running, and destroys it once stopped
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationSocketService.class);
        // Without this entry the page's stop request would not find the service running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        page.stopBackgroundLocation();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Destroying it is what sends prof-offline, whose status field the socket copies to the
        // courier, here "OF".
        service.destroy();
        await(() -> !socket.sent("7", "prof-offline").isEmpty());
        assertEquals("OF", server.couriers.get("7").status);
    }

    @Test
    public void theSocketOpensOnlyForACourierTheServerHoldsOnlineWithHisToken() throws Exception {
        // Courier 7 is held but not online, while 8 is online.
        server.addCourier("7", "tok");
        server.addCourier("8", "tok8").status = "OL";
        new Util(app).setSharedPreferences("urlSocketIO", socket.url());
        // Only urlSocketIO is saved, so the service stops itself straight away.
        assertTrue("no urlBase saved", shadowOf(startService("8", "tok8").get()).isStoppedBySelf());

        new Util(app).setSharedPreferences("urlBase", server.urlBase());
        LocationSocketService offline = startService("7", "tok").get();
        await(() -> shadowOf(offline).isStoppedBySelf());

        LocationSocketService refused = startService("8", "other").get();
        // Two requests: one from courier 7's start and one from this one; the first start of 8
        // made none.
        await(() -> server.requests("/api/v3.0/rotas.php/buscarStatus").size() == 2);
        // Real time for the refused answer to be handled before the checks.
        Thread.sleep(300);
        assertFalse(shadowOf(refused).isStoppedBySelf());
        assertFalse(refused.isSocketConnected());

        // no answer at all: the service ends, so that the next start asks again
        new Util(app).setSharedPreferences("urlBase", "https://localhost:1/api/v3.0/rotas.php");
        LocationSocketService unreachable = startService("8", "tok8").get();
        await(() -> shadowOf(unreachable).isStoppedBySelf());
        // No courier connected in any of the cases above.
        assertTrue(socket.handshakes.isEmpty());
    }

    @Test
    public void aRepeatedPositionIsHeldAfterOneResendAndPermissionsAreReportedOnceAMinute() throws Exception {
        server.addCourier("7", "tok").status = "OL";
        new Util(app).setSharedPreferences("urlBase", server.urlBase());
        new Util(app).setSharedPreferences("urlSocketIO", socket.url());
        ServiceController<LocationSocketService> service = startService("7", "tok");
        await(() -> service.get().isSocketConnected());

        // Three equal fixes then a new one: the first is sent, the second resent once, the third
        // held, so the new one is message index 2.
        for (int i = 0; i < 3; i++) {
            position(-23.5, -46.6);
        }
        position(-23.6, -46.6);
        await(() -> socket.sent("7", "newMessageReceived").size() == 3);
        assertEquals("-23.6", socket.sent("7", "newMessageReceived").get(2).get("lat").getAsString());
        // The fixes span about four clock seconds, within one minute, so permissions are logged
        // once.
        assertEquals(1, SyncRoutes.of(server).logs.get("7").size());
        service.destroy();
    }
}
