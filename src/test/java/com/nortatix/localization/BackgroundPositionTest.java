/*
 * Drives the two fused-location background services under Robolectric against a local courier
 * server. Each test builds a service with the login extras, shortens its worker interval by
 * reflection, then creates and starts it. It then pushes a fix straight into the service's private
 * location callback. Workers and HTTP replies run off the test thread, so assertions poll with
 * await: they read the server's recorded positions and logs, the stored socket preference and the
 * application's queues of started and stopped services. setUp must run before service(), because
 * the posting URL is built from the server's base address and the id and token it registers are
 * what the services send.
 */
package com.nortatix.localization;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.nortatix.AppHost;
import com.nortatix.Util;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.stubs.CourierServer;
import com.nortatix.stubs.SyncRoutes;
import com.nortatix.stubs.TrackingRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.nortatix.socketes.LiveTrackingTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyBackgroundService and MyBackgroundServiceThread take their positions from Google's fused location provider,
 * which a device without Google Play lacks (here its client fails with SERVICE_INVALID): the tests deliver a fix
 * to the service's LocationCallback as that provider would.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPositionTest {
    /**
     * A new server is started in each setUp and closed in tearDown, so each test reads only what
     * its own service sent.
     */
    private CourierServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Granted before any service is built, so the services' location checks already see this
        // grant when they first run.
        AppHost.grantLocation();
        // Courier "7" with token "tok": the first two tests start with this token, and the third
        // starts with "other", which this registration does not match.
        server.addCourier("7", "tok");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Built to be started with the extras MainActivity gives its location service. */
    private <T extends Service> ServiceController<T> service(Class<T> type, String token) {
        // idProf "7" matches the courier registered in setUp, and the url extra points the service
        // at this test's position endpoint.
        Intent intent = new Intent(app, type).putExtra("idProf", "7").putExtra("token", token)
                .putExtra("url", server.urlBase() + "/" + TrackingRoutes.POSITION_ENDPOINT);
        // Only builds the controller: the caller still calls create() and startCommand(), which
        // leaves passEvery time to change the instance's interval first.
        return Robolectric.buildService(type, intent);
    }

    /**
     * Only latitude and longitude are set, under provider "fused". The fix is wrapped in a
     * one-element LocationResult and given to the service's private locationCallback, so the
     * callback runs on the test thread.
     */
    private static void fusedFix(Service service, double lat, double lng) throws Exception {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // getDeclaredField looks only at the concrete class, so the field must be declared by that
        // service class itself and not inherited.
        Field callback = service.getClass().getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(service)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
    }

    /** Both services' workers pass once a minute; here the minute is shortened so that a test need not wait one
     * (a first pass may run before onStartCommand has given the courier's id). */
    private static void passEvery(Service service, int millis) throws Exception {
        // The field name is used exactly as the services declare it. setInt throws unless it is an
        // int field of the concrete class.
        Field interval = service.getClass().getDeclaredField("UPDATE_INTERVAl_THREAD");
        interval.setAccessible(true);
        interval.setInt(service, millis);
    }

    @Test
    public void backgroundServicePostsAPositionWithTheTokenAndReportsPermissionProblems() throws Exception {
        ServiceController<MyBackgroundService> service = service(MyBackgroundService.class, "tok");
        passEvery(service.get(), 200);
        // Flags 0 and start id 1 deliver the intent built by service() to onStartCommand.
        service.create().startCommand(0, 1);
        // A log recorded for courier "7" shows a pass has already run with the id from the intent
        // before any fix is given.
        await(() -> SyncRoutes.of(server).logs.containsKey("7"));

        fusedFix(service.get(), -23.5, -46.6);
        await(() -> TrackingRoutes.of(server).positions.containsKey("7"));
        JsonObject posted = TrackingRoutes.of(server).positions.get("7").get(0);
        // The doubles are posted as their strings, so -23.5 arrives as "-23.5". The "versao" field
        // must also carry "102.64".
        assertEquals("-23.5", posted.get("la").getAsString());
        assertEquals("-46.6", posted.get("lo").getAsString());
        assertEquals("102.64", posted.get("versao").getAsString());
        // The service is destroyed before tearDown closes the server.
        service.destroy();
    }

    @Test
    public void threadServicePostsThePositionAndRestartsLiveTrackingOnTheSocketAddressTheServerNames() throws Exception {
        // The settings reply will name this socket address, and the service stores it under the
        // preference "urlSocketIO".
        server.settings.put("urlSocketIO", "https://localhost:1");
        ServiceController<MyBackgroundServiceThread> service = service(MyBackgroundServiceThread.class, "tok");
        passEvery(service.get(), 200);
        service.create().startCommand(0, 1);
        fusedFix(service.get(), -23.5, -46.6);

        await(() -> "https://localhost:1".equals(new Util(app).getSharedPreferences("urlSocketIO")));
        // the pref is stored before the service is stopped and started again, on the reply's thread
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("-23.5", TrackingRoutes.of(server).positions.get("7").get(0).get("la").getAsString());
        // Each queue is read once: LocationSocketService must be the next stopped and the next
        // started service.
        assertEquals(LocationSocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.destroy();
        // the worker's wake lock goes with the loop
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aRefusedTokenStopsTheThreadServiceAndLiveTracking() throws Exception {
        // "other" is not the token registered for courier "7", so the server refuses the position.
        ServiceController<MyBackgroundServiceThread> service = service(MyBackgroundServiceThread.class, "other");
        passEvery(service.get(), 200);
        service.create().startCommand(0, 1);
        fusedFix(service.get(), -23.5, -46.6);

        List<String> stopped = new ArrayList<>();
        // Each poll drains the stopped-service queue into the list, because the two stops may come
        // on different polls. Entries collected earlier stay.
        await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped.add(next.getComponent().getClassName());
            }
            return stopped.size() == 2;
        });
        // The order is checked: the thread service is stopped before LocationSocketService.
        assertEquals(Arrays.asList(MyBackgroundServiceThread.class.getName(), LocationSocketService.class.getName()), stopped);
        // A refused token leaves no recorded position for the courier.
        assertEquals(null, TrackingRoutes.of(server).positions.get("7"));
    }
}
