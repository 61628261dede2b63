/*
 * Runs as a foreground service that receives high-accuracy fused location fixes on the main
 * looper, keeps the newest one for bound clients, and posts it with battery data as JSON to a
 * configured URL, no more than once per scheduled minute slot. The id, URL and token arrive as
 * start-intent extras and are copied to shared preferences, so a start without extras reuses the
 * last values. While running is true, a separate worker thread runs a permission check every 60 s
 * and posts any errors it reports to a fixed logging endpoint. onCreate must build the client,
 * callback and request before requesting updates and starting the worker. onDestroy stops updates,
 * ends the worker loop, releases the wake lock and cancels the foreground notification.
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
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.nortatix.ConfiguracaoCliente;
import com.nortatix.NotificationFactory;
import com.nortatix.UrlCliente;
import com.nortatix.Util;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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
import org.json.JSONObject;

public class MyBackgroundService extends Service {

    /**
     * Passed to NotificationFactory to get the notification id, so startForeground and the cancel
     * in onDestroy both address the same notification.
     */
    private static final String CHANNNEL_ID ="channel-localization";
    /**
     * Preferred gap between fused updates, 30 000 ms; with the one-minute post slot in
     * onNewLocation, roughly every second update gets posted.
     */
    private static final long UPDATE_INTERVAL_IN_MIL = 1000 * 30;
    /**
     * Lower bound of 15 000 ms between delivered updates, even when other apps request locations
     * more often.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MUL = 15000;
    private static String TAG = "APP_MAPP_LOCATION";
    /**
     * Separate log tag used only by the worker thread's permission checks.
     */
    private static String TAG_CKECK = "APP_MAPP_LOCATION_CKECK";
    private Gson mGson;
    /**
     * Newest fix, written on the main thread by the last-location task and by onNewLocation; null
     * until one of them succeeds.
     */
    private Location mLocation;
    private NotificationManager mNotificationManager;
    private LocalBinder localBinder = new LocalBinder();
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Handler on the MappLocation background thread created in onCreate; onDestroy clears its
     * callbacks.
     */
    private Handler mServiceHandler;
    /**
     * Loop condition for WorKerThread: set true in onCreate before the thread starts and false in
     * onDestroy, and the thread sees the change only after its current sleep ends.
     */
    private boolean running;
    /**
     * Sleep between worker passes in milliseconds, 60 000 while the service runs.
     */
    private int UPDATE_INTERVAl_THREAD = 1000 * 60;
    private Util util;
    /**
     * Formats the next post time; only agendaProximaIteracao uses it, from the main looper.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Next time a fix may be posted, as yyyy-MM-dd HH:mm:ss in local time; an empty value means
     * the next fix is posted at once.
     */
    private String proxMonitoramentoRota = "";
    /**
     * Partial wake lock taken once by the worker thread on API 26 and below, and released in
     * onDestroy.
     */
    private PowerManager.WakeLock wl;
    /**
     * idProf, token and urlPost start empty and are filled in onStartCommand from the intent or
     * from shared preferences.
     */
    private String idProf = "";
    /**
     * True until onStartCommand has called startForeground for this instance.
     */
    private boolean isNotification = true;
    private String token = "";
    private String urlPost = "";

    public MyBackgroundService() {
    }


    /**
     * Chamado quando um componente se liga ao serviço pelo método bindService().
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "MyBackgroundService :: onBind ");
        // Every client gets the same binder; its getService returns this instance.
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "MyBackgroundService :: onUnbind ");
        // Service's default returns false, so a later bind goes through onBind again rather than
        // onRebind.
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e(TAG, "MyBackgroundService :: onRebind ");
        super.onRebind(intent);
    }
    /**
     * Retorna o objeto nulo quando a localização ainda não está disponível
     */
    public Location getLocation(){
        return mLocation;
    }

    /**
     * Chamado quando o serviço está sendo destruido  stopService
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isNotification=true;
        // Stops fused updates so the callback no longer fires on the main looper after
        // destruction.
        removeLocationUpdates();
        mServiceHandler.removeCallbacks(null);
        running = false;
        UPDATE_INTERVAl_THREAD = 5000;
        // The lock exists only if the worker took it on API 26 or below, and it may already have
        // been released.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationFactory gerenciaNotificacao = new NotificationFactory(getApplicationContext());
        // Same id that startForeground used, so this removes the foreground notification.
        int mNOTI_ID = gerenciaNotificacao.getNotificarionId(CHANNNEL_ID);
        mNotificationManager.cancel(mNOTI_ID);
        Log.e(TAG, " onDestroy  ");
    }

    /**
     * Chamado quando o serviço é criado
     */
    @Override
    public void onCreate() {
        // Util must exist before onStartCommand, which reads and writes shared preferences through
        // it.
        util = new Util(this);
        mGson = new Gson();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Forwards only the newest fix of each batch; older fixes in the same result are ignored.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };
        // The request must exist before requestLocationUpdates below passes it to the provider.
        createLocationRequest();
        // Seeds mLocation with the provider's cached fix so getLocation can answer before the
        // first update arrives.
        getLastLocation();
        HandlerThread mHandlerThread = new HandlerThread("MappLocation");
        mHandlerThread.start();
        mServiceHandler = new Handler(mHandlerThread.getLooper());
        // Set before the worker starts; otherwise its loop would exit at once.
        running = true;
        requestLocationUpdates();
        new WorKerThread().start();
    }

    /**
     * Chamado toda vez que um serviço é iniciado segundo um cliente
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Chamado toda vez que um serviço é iniciado
        if(intent!= null && intent.getExtras()!=null) {
            // Each extra must be a String or the cast throws; the values are saved so a later
            // start without extras can reuse them.
            idProf = (String) intent.getExtras().get("idProf");
            urlPost = (String) intent.getExtras().get("url");
            token =  (String) intent.getExtras().get("token");
            util.setSharedPreferences("idProf",idProf);
            util.setSharedPreferences("urlPost",urlPost);
            util.setSharedPreferences("tokenProf",token);
        }else{
            // Reached for a null intent or one without extras; the values come from the last start
            // that had them.
            idProf = util.getSharedPreferences("idProf");
            urlPost = util.getSharedPreferences("urlPost");
            token = util.getSharedPreferences("tokenProf");
        }

        Log.e(TAG, "idProf "+idProf +" url = "+urlPost);
        // A non-empty token is masked; a null or empty one is logged as it is.
        Log.e(TAG, "token ="+(token != null && !token.isEmpty() ? "***" : token) );
        // A partir do Android O o serviço passa a primeiro plano uma única vez, até ser destruído.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForeground runs only on the first start of this instance, and is never called
            // here below API 26.
            if (isNotification == true) {
                NotificationFactory gerenciaNotificacao = new NotificationFactory(getApplicationContext());
                int mNOTI_ID = gerenciaNotificacao.getNotificarionId(CHANNNEL_ID);
                startForeground(mNOTI_ID,getNotification());
                isNotification = false;
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so its extras are normally available again.
        return START_REDELIVER_INTENT;
    }

    /**
     * High-accuracy request, every 30 s by preference and never more often than every 15 s.
     */
    private void createLocationRequest(){
        locationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL_IN_MIL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MUL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Reads the cached fix asynchronously; a failed task and a null result (no cached fix) both
     * log the permission message and leave mLocation unchanged.
     */
    private void getLastLocation(){
        try{
            fusedLocationProviderClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if(task.isSuccessful() && task.getResult() != null){
                                mLocation = task.getResult();
                                LocationCoordinates coordinates =  createCoordinates(mLocation.getLatitude(), mLocation.getLongitude());
                                Log.e(TAG, "getLastLocation : "+mGson.toJson(coordinates));
                            }else{
                                Log.e(TAG, "Perda de permissão de localização");
                            }
                        }
                    });
        }catch (SecurityException unlikley){
            Log.e(TAG, "Perda de permissão de localização");

        }
    }

    /**
     * The timestamp is the device's current time in milliseconds at creation, not the time of the
     * fix.
     */
    private  LocationCoordinates createCoordinates(double latitude, double longitude){
        LocationCoordinates locationCoordinates = new LocationCoordinates()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setTimestamp((new Date()).getTime());
        return locationCoordinates;
    }

    /**
     * Runs on the main looper for each update: the fix is always stored, but it is posted only
     * when no slot is set or the scheduled slot has passed.
     */
    private void onNewLocation(Location location) {
        mLocation = location;
        String locationText = Common.getLocationText(location);
        LocationCoordinates locationCoordinates = createCoordinates(mLocation.getLatitude(), mLocation.getLongitude());
        String s = mGson.toJson(locationCoordinates);
        Log.e(TAG, " onNewLocation : " + s);
        Calendar now = Calendar.getInstance();
        // Example: a post at 10:00:00.700 schedules 10:01:00; an update at 10:00:30 is skipped,
        // one at 10:01:00.500 is posted, and one at exactly 10:01:00.000 is not, because after()
        // is strict.
        if (this.proxMonitoramentoRota.equals("") || isTimeAfter(this.proxMonitoramentoRota)) {
            // The next slot is booked before posting, so a failed post is not retried until that
            // slot passes.
            agendaProximaIteracao();
            postServer(location);
        }
    }

    /**
     * A string that fails to parse counts as not yet due; the stored value always comes from the
     * same pattern.
     */
    private boolean isTimeAfter( String data ){
         boolean ltime = false;
         SimpleDateFormat formatterAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         try {
             Date nowDay = Calendar.getInstance().getTime();
             Date newDate = formatterAmericano.parse(data);
             ltime = nowDay.after(newDate);
         } catch (ParseException ex) {
             Log.v(TAG,"MonitoramentoRota -- isTimeAfter ..."+ex.getMessage());
         }
         return ltime;
     }

     private void agendaProximaIteracao(){
         Calendar now = Calendar.getInstance();
         Log.v(TAG,"  -- proxMonitoramentoRota data Atual ="+dateFormatAmericano.format(now.getTime()));
         // Adds one minute to now; formatting drops milliseconds, so the stored time can be up to
         // a second short of a full minute.
         now.add(Calendar.MINUTE,1);
         this.proxMonitoramentoRota = dateFormatAmericano.format(now.getTime());
         Log.v(TAG,"  -- proxMonitoramentoRota data Agendamento ="+this.proxMonitoramentoRota);
     }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void requestLocationUpdates() {
        try {
           // Callbacks arrive on the main looper, so onNewLocation and the fields it writes stay
           // on the main thread.
           fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.getMainLooper());
            Log.e(TAG, "requestLocationUpdates ");
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Permissão de localização perdida. " +
                    "Não foi possível remover atualizações.");
        }
    }


    private void removeLocationUpdates(){
        try {
            // Unregisters the same callback instance that requestLocationUpdates registered.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            Log.e(TAG, "removeLocationUpdates ");
        }catch (SecurityException unlikely){
            Log.e(TAG, "Permissão de localização perdida. " +
                    "Não foi possível remover atualizações.");
        }
    }

    /**
     * Builds a new OkHttp client with 20 s timeouts for each post and enqueues the call, so the
     * main thread never waits on the network.
     */
    private void postServer(Location location){
        String versaoApp = ConfiguracaoCliente.versaoApp;
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        try{
            Log.v(TAG,"  -- proxMonitoramentoRota postServer -1  ="  );
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idProf", idProf);
            // Coordinates are sent as decimal strings, not as JSON numbers.
            jsonObject.put("la", Double.toString(location.getLatitude()));
            jsonObject.put("lo", Double.toString(location.getLongitude()));
            jsonObject.put("versao",versaoApp);
            // bateria is "E" when the app is not exempt from battery optimization, otherwise
            // empty.
            jsonObject.put("bateria",getBatteryOptimizations());
            jsonObject.put("bateriaNivel",getBatteryPercentage(getApplicationContext()));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Log.i(TAG,"Json ==" +jsonObject.toString());
            // An empty or malformed urlPost makes url() throw IllegalArgumentException, which the
            // catch below absorbs, so nothing is sent.
            Request request = new Request.Builder()
                    .url(urlPost)
                    .addHeader("Authorization","Bearer "+token)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG,"onFailure "+e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // try-with-resources closes the body after it is read on OkHttp's callback
                    // thread.
                    try(ResponseBody responseBody = response.body()){
                        if(!response.isSuccessful()){
                          String  responseBody2 = response.body().string();
                          Log.i(TAG,"response =="+responseBody2);
                        }else {
                           String  responseBody2 = response.body().string();
                           Log.i(TAG,"responseBody "+responseBody2);
                        }
                    }
                }
            });
        }catch ( Exception ex ){

        }
    }

    /**
     * Only API 23 and later can report this; older releases always yield an empty string.
     */
    private String getBatteryOptimizations(){
        String s="";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                s="E";
            }
        }
        return s;
    }
    private int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(BATTERY_SERVICE);
        // Remaining charge as a percentage, read from BatteryManager's capacity property.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // Envia ao servidor os erros de permissão encontrados
    private void postServeError(String logs){
            // Sends logs as the form field dados to a fixed path on UrlCliente.host, with the
            // token and id as query parameters and 15 s timeouts.
            try{
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
            final String nomeServidorHttps = UrlCliente.host;
            final String NomeArquivoPHP = "/mobile/v50/recebeLogsApp.php";
            String tokenTrips = "?tokenAut="+token+"&idMotoboy=" + idProf;
            String requestURL = "https://" + nomeServidorHttps + NomeArquivoPHP + tokenTrips;

            RequestBody formBody = new FormBody.Builder().add("dados", logs).build();
            Request request = new Request.Builder().url( requestURL).post(formBody).build();
             Log.i(TAG,"postServeError Json ==" +logs);
             // Logs the URL without its query string, so the token stays out of the log.
             Log.i(TAG,"requestURL =  " +"https://" + nomeServidorHttps + NomeArquivoPHP);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG,"onFailure "+e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try(final ResponseBody responseBody = response.body()){
                        if(!response.isSuccessful()){
                           String  responseBody2 = response.body().string();
                           Log.i(TAG,"response =="+responseBody2);
                        }else {
                           String  responseBody2 = response.body().string();
                           Log.i(TAG,"responseBody "+responseBody2);
                        }
                    }
                }
            });
        }catch ( Exception ex ){

        }
     }
    // define comportamento na notificação
    private Notification getNotification() {
        // Notification content and channel come from NotificationFactory.
        NotificationFactory gerenciaNotificacao = new NotificationFactory(getApplicationContext());
        return gerenciaNotificacao.createNotificationService();
    }

    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder{
        /**
         * Returns the outer instance, so in-process clients can call getLocation and
         * serviceIsRunningInForeground directly.
         */
        public MyBackgroundService getService(){
            return MyBackgroundService.this;
        }
    }

    /**
     * Returns true if this is a foreground service.
     *
     * @param context The {@link Context}.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 26 on, getRunningServices returns only the caller's own services, which is
        // enough to find this one.
        List<ActivityManager.RunningServiceInfo> runningProcesses = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningProcesses) {
            // Matched by class name; the result is true only when an entry for this class is
            // flagged foreground.
            if (getClass().getName().equals(runningServiceInfo.service.getClassName())) {
                if (runningServiceInfo.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Verifica periodicamente as permissões e envia os erros encontrados ao servidor.
     */
     class WorKerThread extends Thread {
        /**
         * Each pass builds a new checker with the current idProf and posts its JSON errors only
         * when the check fails and the array is non-empty, then sleeps; an interrupt ends the
         * loop.
         */
        public void run() {
            super.run();
            try {
              while( running ) {
                  Log.v(TAG_CKECK, "MyBackgroundService :: WorKerThread ");
                  // Taken once, since wl then stays non-null, on API 26 and below and without a
                  // timeout, so it is held until onDestroy releases it.
                  if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && wl == null) {
                      PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                      wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                              | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "app_map:info");
                      wl.acquire();
                  }
                  CheckPermissionBackgroundService checkPermissionBackgroundService = new CheckPermissionBackgroundService(getApplicationContext(),idProf);
                  boolean verificationPermission = checkPermissionBackgroundService.verificationPermission();
                  if (!verificationPermission) {
                      JSONArray jsonArray = checkPermissionBackgroundService.jsonArray;
                      Log.v(TAG_CKECK, "MyBackgroundService :: Erro " + jsonArray.toString());
                      if (jsonArray.length() > 0) {
                          String logs = jsonArray.toString();
                          postServeError(logs);
                      }
                  }
                  Thread.sleep(UPDATE_INTERVAl_THREAD);
              }
            } catch (InterruptedException e) {

            }
        }

    }
}
