/*
 * Wraps a Context and answers yes/no questions about the device state the app depends on: network
 * connectivity, location and background-location grants, whether location is switched on,
 * background execution and data limits, camera and storage grants, notification channels and
 * battery optimization. Each check reads the current system state on every call and keeps nothing
 * between calls, so callers may run them in any order. Each returns true when the condition suits
 * the app and false otherwise. The background, notification and battery checks return true on
 * releases older than the API level that introduced the restriction.
 */
package com.nortatix;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermission extends ContextWrapper {
    private static final String TAG = "permission";

    private String[] permissionsQ = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The base context supplies every system service and permission lookup made by the checks
     * below.
     */
    public CheckPermission(Context base) {
        super(base);
    }
    /**
     * Returns true only when the mobile or the Wi-Fi network reports CONNECTED; other transports
     * such as Ethernet are not consulted. Any exception, for example from a null
     * ConnectivityManager, is swallowed and yields false.
     */
    public boolean checkConnectionAvailable(){
        boolean modeReturn = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                    (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

                modeReturn = true;
            }
        } catch (Exception e) {
            modeReturn = false;
        }
        return modeReturn;
    }
    /**
     * Tests the coarse location grant only; the fine location permission is not checked here.
     */
    public boolean checkPermissionLocation(){
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean checkPermissionBackgroundLocation(){
        // Background location became a separate permission in Android 10 (Q); on older releases
        // the method returns true without checking.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks whether location services are switched on at all, independent of any permission; false
     * means the user turned location off.
     */
    public boolean checkLocationEnabled() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!LocationManagerCompat.isLocationEnabled(lm)) {
            // Sistema de gps não está ativado;
            Log.i(TAG, "Localização desabilidada.");
            return false;
        }
        return true;
    }

    /**
     * Returns false only on Android 9 (P) and later, when the user has restricted this app's
     * background activity; earlier releases have no such setting and return true.
     */
    public boolean checkBackgroundRestricted(){
        boolean modeReturn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager acm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (acm.isBackgroundRestricted()) {
                Log.i(TAG, "Desativou app rodar em segundo plano.");
                modeReturn = false;
            }
        }
        return modeReturn;
    }

    public boolean checkCamera(){
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * From API 33 the storage permissions give way to per-media grants, so only READ_MEDIA_IMAGES
     * is tested. Below 33, write and read external storage must both be granted, and either one
     * missing yields false.
     */
    public boolean checkStorage(){
        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }else {
            int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Data Saver check. RESTRICT_BACKGROUND_STATUS_ENABLED means the app's background data is
     * blocked; the whitelisted and disabled statuses keep true. Below Android 7 (N) the status API
     * does not exist, so the method returns true.
     */
    public boolean checkBackgroundDataRestricted(){
        boolean modeReturn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                // Background data usage is blocked for this app. Wherever possible,
                // the app should also use less data in the foreground.
                Log.i(TAG, "Uso segundo plano em dados moveis estão bloqueados para este aplicativo.");
                modeReturn = false;
            }
        }
        return modeReturn;
    }

    /**
     * Starts from the app-wide notification switch, which is false if the user disabled all
     * notifications, then scans every channel. A channel set to IMPORTANCE_NONE makes the result
     * false only when its name equals one of the three listed names. Below Android 8 (O) there are
     * no channels and the method returns true.
     */
    public boolean checkNotification(){
        List<String> notificationList = new ArrayList<>();
        notificationList.add("Mensagem de informação");
        notificationList.add("SERVIÇO LOCALIZAÇÃO");
        notificationList.add("Cotação/Serviço");
        boolean modeReturn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            modeReturn = notificationManager.areNotificationsEnabled();
            List<NotificationChannel> nc = notificationManager.getNotificationChannels();
            for (NotificationChannel nChannel : nc) {
                //nChannel.getName() = categorias.
                Log.i(TAG, " checkNotification ** " + nChannel.getName());
                if (nChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    Log.i(TAG, " checkNotification * "+ nChannel.getName() + " :: FALSE");
                    if (notificationList.contains(nChannel.getName())){
                        modeReturn = false;
                    }
                }
            }
        }
        return modeReturn;
    }
    /**
     * On Android 6 (M) and later, returns false unless the app is exempt from battery
     * optimization; only an exempt app escapes Doze and App Standby deferring its work. Older
     * releases return true.
     */
    public boolean checkBatteryOptimization(){
        boolean modeReturn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = this.getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) modeReturn = false;
            if (!modeReturn) {
                //modo Soneca permite que o sistema coloque os dispositivos em um estado de menor consumo de energia se eles ficarem sem uso por um período.
                //modo de espera de apps trabalha consumindo menos energia ao adiar as tarefas de rede de apps inativos
                //whitelist ignora as otimizações do Android economizar energia
                Log.i(TAG, "A otimização da bateria está ativada para aplicativo.");
                modeReturn = false;
            }
        }
        return modeReturn;
    }
}
