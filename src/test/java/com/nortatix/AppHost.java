/*
 * Sets up the Robolectric process as Android would before the app's first screen, and gives the
 * tests helpers for permissions, GPS fixes and waiting. start must run first in each test: it
 * creates every provider the manifest declares, opens a CourierServer and writes its host into the
 * static UrlCliente fields, which stay set for the rest of the process. The other helpers act on
 * the same application and main looper that the activities under test use, so until can drain work
 * that grantLocation or gpsFix set off.
 */
package com.nortatix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.nortatix.stubs.CourierServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Shadows;

/**
 * What Android does for the app before its first screen, done for Robolectric: the providers that the manifest
 * declares are created at process start (FirebaseInitProvider sets up Firebase), and the app's one host setting
 * points at the stand-in server.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Returns the open server; the caller owns it and must close it, as the tests do in tearDown
     * or with try-with-resources.
     */
    public static CourierServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client for each declared authority is what makes Robolectric create that
            // provider; the client is closed at once because only the creation is wanted.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        CourierServer server = new CourierServer();
        UrlCliente.host = server.host();
        UrlCliente.url = "https://" + server.host() + "/app/";
        UrlCliente.politicaPrivacidade = server.host() + "/politicaPrivacidadeAndroid.php";
        return server;
    }

    /** The location permissions that the start screen asks for, as granted by the courier. */
    public static void grantLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** A fix from the phone's GPS now, as the location manager hands it to its listeners. */
    public static void gpsFix(double la, double lo) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(la);
        fix.setLongitude(lo);
        // Both the wall time and the elapsed-realtime clock are set, so the fix looks current
        // whichever clock its age is judged by.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Waits up to 10 s for work on other threads (OkHttp, the screens' threads), running what they post to the main looper. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns at once;
        // otherwise it is polled every 20 ms until 10000 ms have passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Idling after each sleep runs what background threads posted to the main thread;
            // without it a condition that depends on those callbacks would never become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last check turns a timeout into a failed assertion rather than a silent return.
        assertTrue(done.getAsBoolean());
    }
}
