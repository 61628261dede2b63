/*
 * Runs as an Android service that tracks the device location through the fused location provider
 * and regularly posts the latest fix, with battery data, to a configured URL. onCreate builds the
 * location request, asks for the last known fix, subscribes to updates on the main looper, and
 * starts a worker thread that runs this class's run loop. Location callbacks write mLocation, and
 * on each cycle the worker thread reads it, posts it, and then runs a permission check that can
 * send an error log. Server replies can replace a stored socket URL and restart the socket
 * service, or stop both services and end the loop. idProf, urlPost and token come from the start
 * intent's extras or, when there are none, from shared preferences.
 */
package com.nortatix.localization;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.nortatix.CheckPermission;
import com.nortatix.ConfiguracaoCliente;
import com.nortatix.NotificationFactory;
import com.nortatix.UrlCliente;
import com.nortatix.Util;
import com.nortatix.socketes.LocationSocketService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBackgroundServiceThread extends Service implements Runnable {

    private static String TAG = "APP_MAPP_LOCATION";
    private static String TAG_CKECK = "APP_MAPP_LOCATION_CKECK";
    /**
     * Pause between worker loop cycles, 60000 ms. onDestroy and the invalid-token path lower it to
     * 5000, which only affects a sleep that starts after that point.
     */
    private int UPDATE_INTERVAl_THREAD = 60 * 1000;
    /**
     * Fused update interval of 30000 ms. The fastest interval below is half of it, 15000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MIL = 30 * 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MUL = UPDATE_INTERVAL_IN_MIL / 2;
    /**
     * NotificationFactory maps this channel id to a notification id. startForeground and the
     * cancel in onDestroy both use it, so they refer to the same notification.
     */
    private static final String CHANNNEL_ID = "channel-localization";
    private Gson mGson;
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String proxMonitoramentoRota = "";
    private String idProf = "";
    /**
     * Lets startForeground run once until onDestroy sets the flag back to true.
     */
    private boolean isNotification = true;
    /**
     * token and urlPost are empty until onStartCommand fills them.
     */
    private String token = "";
    private String urlPost = "";
    private Thread t = null;
    private Util util;
    private final LocalBinder localBinder = new LocalBinder();
    /**
     * Returns the service instance itself, so a client in the same process can call getLocation
     * and serviceIsRunningInForeground directly.
     */
    public class LocalBinder extends Binder {
        public MyBackgroundServiceThread getService() {
            return MyBackgroundServiceThread.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "MyBackgroundServiceThread :: onBind ");
        return  localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "MyBackgroundServiceThread :: onUnbind ");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "MyBackgroundServiceThread :: onRebind ");
        super.onRebind(intent);
    }

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Loop flag for run. onCreate sets it, and onDestroy, an interrupt or an invalid-token reply
     * clear it.
     */
    private boolean running;
    private Handler mServiceHandler;

    /**
     * Returns the latest fix. It is null until getLastLocation or the update callback delivers
     * one.
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * Written by location callbacks on the main thread and read by the worker thread in run.
     */
    private Location mLocation;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isNotification = true;
        // Unregisters the same callback instance that requestLocationUpdates registered. Clearing
        // running lets the loop exit after its current sleep.
        removeLocationUpdates();
        this.running = false;
        UPDATE_INTERVAl_THREAD = 5000;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        int notificationId = new NotificationFactory(getApplicationContext())
                .getNotificarionId(CHANNNEL_ID);
        mNotificationManager.cancel(notificationId);

        Log.e(TAG, " MyBackgroundServiceThread - onDestroy  ");
    }

    /**
     * Order matters here. The callback and locationRequest must exist before
     * requestLocationUpdates passes them on, and the thread starts last so every field is set
     * before run reads them.
     */
    public void onCreate() {
        util = new Util(this);
        mGson = new Gson();
        fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };

        this.running = true;
        createLocationRequest();
        getLastLocation();
        requestLocationUpdates();
        t = new Thread( this);
        t.start();
    }

    /**
     * Each cycle posts mLocation if location is enabled, runs checkPermission, then sleeps
     * UPDATE_INTERVAl_THREAD. With 60000 ms that is about one post a minute, while the 30 s
     * updates refresh mLocation roughly twice between posts.
     */
    public void run() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // One wake lock is held while the loop runs and released when it ends.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "app_map:info");
        // Acquired with no timeout, so it stays held until the loop ends and release runs.
        wl.acquire();
        while (running ) {
            Log.e(TAG, "-->running <-- ");

            // If no fix has arrived yet, mLocation is null. The exception from reading it is
            // caught inside postServer, so that cycle posts nothing.
            if ( new CheckPermission( this ).checkLocationEnabled()) {
                postServer(mLocation);
            }else{
                Log.e(TAG, "-->Localização Desativada <-- ");
            }
            // Runs on every cycle, whether or not location is enabled.
            checkPermission();
            try {
                Thread.sleep( UPDATE_INTERVAl_THREAD );
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop, so the wake lock is released below.
                this.running = false;
            }
        }
        wl.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With extras, the values are read and saved under the keys idProf, urlPost and tokenProf.
        // Without them, they are read back from those keys. This covers a START_STICKY restart,
        // which delivers a null intent.
        if (intent != null && intent.getExtras() != null) {
            idProf = (String) intent.getExtras().get("idProf");
            urlPost = (String) intent.getExtras().get("url");
            token = (String) intent.getExtras().get("token");
            util.setSharedPreferences("idProf", idProf);
            util.setSharedPreferences("urlPost", urlPost);
            util.setSharedPreferences("tokenProf", token);
        } else {
            idProf = util.getSharedPreferences("idProf");
            urlPost = util.getSharedPreferences("urlPost");
            token = util.getSharedPreferences("tokenProf");
        }
        Log.e(TAG, "idProf " + idProf + " url = " + urlPost);
        // Only whether a token is present is logged, never its value.
        Log.e(TAG, "token =" + (token == null || token.isEmpty() ? "" : "***"));

        // On API 26 and later the service is promoted to foreground, guarded by isNotification so
        // it happens once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = getApplicationContext();
            if (isNotification) {
                NotificationFactory mNotify = new NotificationFactory(context);
                int idNotify = mNotify.getNotificarionId(CHANNNEL_ID);
                Notification notification = getNotification();
                startForeground(idNotify, notification);
                isNotification = false;
            }
        }
        // Asks the system to recreate the service after it is killed. The null intent on restart
        // is handled by the else branch above.
        return START_STICKY;
    }

    private void createLocationRequest() {
        // High-accuracy updates every 30 s, accepted as often as every 15 s.
        locationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL_IN_MIL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MUL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void getLastLocation() {
        try {
            // Asynchronous. On success the fix is stored and posted at once, so the first post
            // does not wait for a loop cycle. A null result counts as failure.
            fusedLocationProviderClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete( Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                                postServer(mLocation);
                                LocationCoordinates location = createCoordinates(mLocation.getLatitude(), mLocation.getLongitude());
                                Log.e(TAG, "MyBackgroundServiceThread - getLastLocation : " + mGson.toJson(location));
                            } else {
                                Log.e(TAG, "MyBackgroundServiceThread- Perda de permissão de localização");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "MyBackgroundServiceThread - Perda de permissão de localização --");
        }
    }

    /**
     * The timestamp is the current wall-clock time in milliseconds, not the time of the fix.
     */
    private LocationCoordinates createCoordinates(double latitude, double longitude) {

        return new LocationCoordinates()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setTimestamp(new Date().getTime());
    }

    /**
     * Receives the last location of each update batch and replaces mLocation. It does not post;
     * the next loop cycle sends this value.
     */
    private void onNewLocation(Location location) {
        mLocation = location;
        Common.getLocationText(mLocation);
        LocationCoordinates realTimeLocationCoordinates = createCoordinates(
                mLocation.getLatitude(),
                mLocation.getLongitude()
        );
        Log.e(TAG, "MyBackgroundServiceThread - onNewLocation : " + mGson.toJson(realTimeLocationCoordinates));
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void requestLocationUpdates() {
        try {
            // Callbacks are delivered on the main looper, not on the worker thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.getMainLooper());

            Log.e(TAG, "MyBackgroundServiceThread - requestLocationUpdates ");
        } catch (SecurityException unlikely) {
            Log.e(TAG, "MyBackgroundServiceThread - Permissão de localização perdida. Não foi possível remover atualizações.");
        }
    }


    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void removeLocationUpdates() {
        try {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            Log.e(TAG, "MyBackgroundServiceThread - removeLocationUpdates ");
        } catch (SecurityException unlikely) {
            Log.e(TAG, "MyBackgroundServiceThread - Permissão de localização perdida. Não foi possível remover atualizações.");
        }
    }

    /**
     * Builds a JSON body with idProf, la, lo, versao, bateria and bateriaNivel and POSTs it
     * asynchronously to urlPost with a Bearer token. A new client is built for each call, with 20
     * s timeouts. Any exception while building is caught, including a null location or a urlPost
     * that OkHttp rejects, and that post is skipped.
     */
    private void postServer(Location location) {
        String versaoApp = ConfiguracaoCliente.versaoApp;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        try {
            Log.v(TAG, " MyBackgroundServiceThread -- proxMonitoramentoRota postServer -1  =");
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("idProf", idProf);
            // Coordinates are sent as strings, so a latitude of -23.5 becomes "-23.5".
            jsonObject.put("la", Double.toString(location.getLatitude()));
            jsonObject.put("lo", Double.toString(location.getLongitude()));
            jsonObject.put("versao", versaoApp);
            jsonObject.put("bateria", getBatteryOptimizations());
            jsonObject.put("bateriaNivel", getBatteryPercentage(getApplicationContext()));
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.i(TAG, "Json ==" + jsonObject.toString());

            Request request = new Request.Builder()
                    .url(urlPost)
                    .addHeader("Authorization",   "Bearer " + token)
                    .post(body)
                    .build();

            // enqueue returns at once. The callbacks run on an OkHttp thread, so
            // validarRespostaServidor runs off both the worker and the main threads.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "MyBackgroundServiceThread - onFailure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Try-with-resources closes the body. Both branches pass the body text to
                    // validarRespostaServidor, so error statuses are parsed the same way as
                    // successes.
                    try (ResponseBody responseBody = response.body()) {

                        if (!response.isSuccessful()) {
                            String no_response = response.body().string();
                            Log.i(TAG, "MyBackgroundServiceThread -response ==" + no_response);
                            validarRespostaServidor(no_response);
                        } else {
                            String success = response.body().string();
                            Log.i(TAG, "MyBackgroundServiceThread - responseBody " + success);
                            validarRespostaServidor(success);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Expects JSON with a boolean "resultado". When true, it reads dados.urlSocketIO and, if that
     * differs from the stored value, saves it and restarts LocationSocketService. When false and
     * "aux" is "tokenInvalido", it ends the loop and stops this service and the socket service.
     * Non-JSON text or a missing key throws JSONException, which is only logged.
     */
    private void validarRespostaServidor( String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("resultado")) {
                Log.i(TAG, "MyBackgroundServiceThread (validarRespostaServidor) - response  OK ");
                Log.i(TAG, "MyBackgroundServiceThread (validarRespostaServidor) - retorno   " + response);
                JSONObject jsonObjectDados = jsonObject.getJSONObject("dados");
                Log.i(TAG, "MyBackgroundServiceThread (validarRespostaServidor) - urlSocketIO   " + jsonObjectDados.getString("urlSocketIO"));
                Util util = new Util( getApplicationContext() );
                String urlSocketIO = util.getSharedPreferences("urlSocketIO");
                // Equal URLs mean no restart. This comparison assumes getSharedPreferences returns
                // a non-null string.
                if(!urlSocketIO.equals(jsonObjectDados.getString("urlSocketIO"))){
                    Log.i(TAG, "MyBackgroundServiceThread atualizar urlSocketIO   " + jsonObjectDados.getString("urlSocketIO"));
                    util.setSharedPreferences("urlSocketIO",jsonObjectDados.getString("urlSocketIO"));
                    Intent mServiceIntent = new Intent( getApplicationContext(), LocationSocketService.class);
                    // Stopping before starting means the socket service is started fresh after the
                    // stored URL changes. On API 26 and later it must be started as a foreground
                    // service.
                    this.stopService( mServiceIntent );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(mServiceIntent);
                    } else
                        this.startService(mServiceIntent);
                }
            } else {

                Log.i(TAG, "MyBackgroundServiceThread - (validarRespostaServidor) - response  FALSE ");
                // getString throws JSONException when "aux" is absent, and the catch below handles
                // it.
                if (jsonObject.getString("aux") != null && jsonObject.getString("aux").equals("tokenInvalido")) {
                    Log.i(TAG, "MyBackgroundServiceThread - (validarRespostaServidor)  - response  tokenInvalido ");
                    this.running = false;
                    UPDATE_INTERVAl_THREAD = 5000;
                    Intent mServiceIntent = new Intent( getApplicationContext(), MyBackgroundServiceThread.class);
                    // Stopping this class through stopService leads to onDestroy, which removes
                    // location updates and cancels the notification.
                    this.stopService( mServiceIntent );
                    Intent mServiceIntentSocket = new Intent( getApplicationContext(), LocationSocketService.class);
                    this.stopService( mServiceIntentSocket );
                }
            }
        } catch ( JSONException e) {
            Log.i(TAG, "MyBackgroundServiceThread - (validarRespostaServidor) response JSONException ==" + e.getMessage());
        }
    }


    /**
     * Delegates to CheckPermissionBackgroundService. When it reports failure, its jsonArray is
     * sent to postServeError, but only if that array is not empty.
     */
    private void checkPermission() {

        Log.v( TAG_CKECK, "-->checkPermission<--" );

        CheckPermissionBackgroundService checkPermissionBackgroundService = new CheckPermissionBackgroundService( getApplicationContext(), idProf);
        Boolean permissionOk = checkPermissionBackgroundService.verificationPermission();

        if (!permissionOk) {
            JSONArray jsonArray = checkPermissionBackgroundService.jsonArray;
            Log.v( TAG_CKECK, "MyBackgroundService :: Erro " + jsonArray.toString() );
            if (jsonArray.length() > 0) postServeError(jsonArray.toString());
        }

    }

    /**
     * Returns "E" on API 23 and later when the app is not exempt from battery optimizations.
     * Otherwise it returns "C", which includes every device below API 23, where this check does
     * not exist.
     */
    private String getBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                return "E";
            }
        }
        return "C";
    }

    /**
     * Battery charge as a percentage from 0 to 100. On devices that do not support the property,
     * BatteryManager returns Integer.MIN_VALUE.
     */
    private int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private Notification getNotification() {
        NotificationFactory notification = new NotificationFactory(getApplicationContext());
        Notification mNotification = notification.createNotificationService();
        return mNotification;
    }

    /**
     * Sends the given text as the form field "dados" to the log endpoint on UrlCliente.host over
     * https, with token and idProf in the query string. Timeouts are 15 s, and the reply is only
     * logged.
     */
    private void postServeError(String jsonObject) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15 * 1000, TimeUnit.MILLISECONDS)
                    .build();

            String host = UrlCliente.host;
            String result = "/mobile/v50/recebeLogsApp.php?tokenAut=" + token + "&idMotoboy=" + idProf;
            String  requestURL = "https://" + host + result;

            RequestBody formBody = new FormBody.Builder()
                    .add("dados", jsonObject)
                    .build();

            Request request = new Request.Builder()
                    .url(requestURL)
                    .post(formBody)
                    .build();

            Log.i(TAG, "postServeError Json ==" + jsonObject);
            // the token is part of the query string, so it is masked in the log
            Log.i(TAG, "requestURL =  " + "https://" + host + "/mobile/v50/recebeLogsApp.php?tokenAut=***&idMotoboy=" + idProf);

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "onFailure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (ResponseBody responseBody = response.body()) {
                        if (!response.isSuccessful()) {
                            String no_response = response.body().string();
                            Log.i(TAG, "response ==" + no_response);
                        } else {
                            String success = response.body().string();
                            Log.i(TAG, "responseBody " + success);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Scans the running services for one whose class name matches this class and returns true if
     * it is flagged as foreground. On API 26 and later getRunningServices lists only the caller's
     * own services, which still includes this one.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }
}
