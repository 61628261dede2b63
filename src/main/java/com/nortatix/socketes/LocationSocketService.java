/*
 * Runs a foreground service that, once the server confirms the professional's status, keeps a
 * Socket.IO connection open and streams location readings over it. onStartCommand saves or
 * restores the id, post URL and token, derives the domain, asks the server for the status over
 * HTTP and registers for platform location updates. Only an "OL" reply leads to
 * createSocketConnection, which logs in and starts a two-second ping loop on a private handler
 * thread. Readings from LocationManager or the fused provider go through sendLocation, which
 * filters near-identical points, periodically runs a permission check that can post error logs,
 * and emits "newMessageReceived". A partial wake lock is held from onCreate until onDestroy, which
 * also announces the professional offline and tears everything down.
 */
package com.nortatix.socketes;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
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
import com.nortatix.localization.CheckPermissionBackgroundService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so the platform LocationManager can deliver readings to
 * onLocationChanged; the fused provider uses a separate callback object. Lifecycle callbacks run
 * on the main thread, HTTP callbacks on OkHttp's threads and the ping on handlerThread, and all of
 * them read the same socket and id fields.
 */
public class LocationSocketService extends Service implements LocationListener {
    private static final String TAG = "LocationSocketService";

    /**
     * Milliseconds Socket.IO waits between reconnection attempts; with MAX_RECONNECTION_ATTEMPTS
     * at Integer.MAX_VALUE the client keeps retrying for as long as the socket exists.
     */
    private static final int RECONNECTION_DELAY = 5000;
    private static final int MAX_RECONNECTION_ATTEMPTS = Integer.MAX_VALUE;
    /**
     * Fused provider request: a reading wanted every 1000 ms, accepted as often as every 500 ms,
     * half of that.
     */
    private static final long UPDATE_INTERVAL_IN_MIL = 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MUL = UPDATE_INTERVAL_IN_MIL / 2;
    /**
     * Delay in milliseconds between two runs of pingRunnable.
     */
    private static final long INTERVAL_IN_PING_EVENT = 2000;
    private static final float MIN_DISTANCE = 5; // = 5 metros

    /**
     * Background looper for pingRunnable so ping emits stay off the main thread; started in
     * onCreate and quit in onDestroy.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private Runnable pingRunnable;
    // Variaveis para verificar se a localização e a mesma. ---->
    private Location previousLocation;
    /**
     * Time string from Util.agendaProximaIteracao marking when sendLocation should next run
     * checkPermission; empty until the first reading arrives.
     */
    private String proxMonitoramento = "";
    private String proxMonitoramentoLocalizacao = "";
    /**
     * Minute and second of the clock when a reading with identical coordinates was last sent; both
     * zero means none recorded, so the next such reading goes out without waiting.
     */
    private int minute = 0;
    private int second = 0;
    // <-------------------------------------------------------

    private String idMotoboy = "";
    /**
     * Filled in onStartCommand from the start intent's extras, or from shared preferences when a
     * sticky restart delivers no intent.
     */
    private String token = "";
    private String urlPost = "";

    /**
     * Stored registration id and the host-derived domain; both go into the socket query and into
     * the login and ping payloads.
     */
    private String registroId = "";
    private String dominio = "";

    /**
     * Partial wake lock keeps the CPU running while the screen is off; acquired once in onCreate
     * with no timeout and released only in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    private LocationManager locationManager;
    /**
     * Replaced by createSocketConnection and read from the main thread, OkHttp callback threads
     * and the ping thread; null until the first "OL" status reply.
     */
    private Socket socket;
    private Util util;

    // Configuração para API Fused Location Provider Client. --->
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Non-null only between createApiFusedLocationProvider and
     * stopLocationUpdatesApiFusedLocationProvider, which nulls both fields so a later call can
     * build them again.
     */
    private LocationCallback locationCallback;


    // -------------------------------------->

    private final LocalBinder localBinder = new LocalBinder();

    /**
     * Builds a new LocalBinder on each call; like localBinder, its getService returns this service
     * instance.
     */
    public LocalBinder getLocalBinder() {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: ");

        // The ping thread is started here, before anything can post to handler;
        // createSocketConnection relies on handler being ready.
        handlerThread = new HandlerThread("SocketPingThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired right away so the device keeps running while the status request and socket
        // setup proceed in the background.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app_map:info");
        acquireWakeLock();
        util = new Util(this);
    }


    /**
     * Called only from createSocketConnection when the socket is already connected, so fused
     * readings start only on a start command that finds a live connection. Each result batch may
     * hold several locations, and each is sent in order.
     */
    private void createApiFusedLocationProvider() {
        Log.e(TAG, "createApiFusedLocationProvider: ");
        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                for (Location location : locationResult.getLocations()) {
                    sendLocationToServer(location);
                }
            }
        };
        startLocationUpdatesApiFusedLocationProvider();
    }

    private void startLocationUpdatesApiFusedLocationProvider() {
        Log.e(TAG, "startLocationUpdatesApiFusedLocationProvider: ");

        // High accuracy, 1000 ms target interval, 500 ms minimum interval.
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_IN_MIL)
                .setMinUpdateIntervalMillis(FASTEST_UPDATE_INTERVAL_IN_MUL).build();

        // Results are delivered on the main looper. A missing location permission raises
        // SecurityException, which is swallowed, leaving the service without fused updates.
        try {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
        }
    }

    /**
     * Logs the coordinates and hands the reading to sendLocation, which does the filtering and the
     * emit.
     */
    private void sendLocationToServer(Location location) {
        // Implementação para enviar a localização para o servidor via WebSockets
        Log.e(TAG, "Nova localização: " + location.getLatitude() + ", " + location.getLongitude());
        sendLocation(location);
    }

    private void stopLocationUpdatesApiFusedLocationProvider() {
        // Can be called any number of times: verificaStatusProf, onLocationChanged and onDestroy
        // all call it, and after the first call both fields are null so later calls do nothing.
        if (fusedLocationClient != null && locationCallback != null) {
            Log.e(TAG, "stopLocationUpdatesApiFusedLocationProvider: ");
            fusedLocationClient.removeLocationUpdates(locationCallback);
            fusedLocationClient = null;
            locationCallback = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: ");

        // On O and later the service goes foreground with the notification from
        // NotificationFactory; on R and later it also declares the location foreground service
        // type. Earlier versions stay a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification notification = new NotificationFactory(getApplicationContext()).createNotificationService();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(
                        new NotificationFactory(getApplicationContext()).getNotificarionId("channel-localization"),
                        notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                );
            } else {
                startForeground(
                        new NotificationFactory(getApplicationContext()).getNotificarionId("channel-localization"),
                        notification
                );
            }
        }


        Bundle extras = null;
        // After a sticky restart the system passes a null intent, so extras stay null and the
        // values are read back from shared preferences.
        if (intent != null) {
            extras = intent.getExtras();
        }


        if (extras != null) {
            // A start with extras overrides and persists id, URL and token, so a later restart can
            // recover them.
            idMotoboy = (String) extras.get("idProf");
            urlPost = (String) extras.get("url");
            token = (String) extras.get("token");

            util.setSharedPreferences("idProf", idMotoboy);
            util.setSharedPreferences("urlPost", urlPost);
            util.setSharedPreferences("tokenProf", token);
        } else {
            idMotoboy = util.getSharedPreferences("idProf");
            urlPost = util.getSharedPreferences("urlPost");
            token = util.getSharedPreferences("tokenProf");
        }


        // Whichever branch ran above, the id used from here on is the one in preferences under
        // "idProf".
        idMotoboy = new Util(getApplicationContext()).getSharedPreferences("idProf");
        registroId = new Util(getApplicationContext()).getSharedPreferences("idFirebase");
        String urlCompleta = "https://" + UrlCliente.host + "/mobile/v50";
        dominio = getDominio(urlCompleta);


        Log.e(TAG, "registroId " + registroId);
        Log.e(TAG, "dominio " + dominio);

        // Order matters: the status check stops any fused updates and starts the async request,
        // and createLocation must run before requestLocationUpdates, which needs locationManager.
        // The socket is opened later, from the HTTP callback.
        verificaStatusProf();
        createLocation();
        requestLocationUpdates();


        return START_STICKY;// O serviço será reiniciado se for encerrado pelo sistema.
    }


    /**
     * Asks the server whether the professional is active; only a successful reply whose
     * dados.status is "OL" opens the socket. It first stops fused updates, so each start command
     * begins without them.
     */
    private void verificaStatusProf() {
        Log.e(TAG, "verificaStatusProf: ");
        stopLocationUpdatesApiFusedLocationProvider();
        Util util = new Util(this);
        String idMotoboy = util.getSharedPreferences("idProf");
        String token = util.getSharedPreferences("tokenProf");
        String urlBase = util.getSharedPreferences("urlBase");

        // Any missing stored value ends the service before a request is made.
        if (idMotoboy.equals("") || token.equals("") || urlBase.equals("")) {
            stopSelf();
            return;
        }

        // Each call builds its own client with 20-second connect, read and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        String URL = "buscarStatus?idProf=" + idMotoboy;
        String urlCompleta = urlBase + "/" + URL;

        Log.e(TAG, "requestURL: " + urlCompleta);

        Request request = new Request.Builder()
                .url(urlCompleta)
                .addHeader("Authorization", "Bearer " + token)
                .get()
                .build();

        // enqueue returns at once; the callbacks run on an OkHttp thread, not the main thread, so
        // createSocketConnection runs there too.
        okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure " + e.getMessage());
                        // No status, no socket: the service ends (and lets its wake lock go), so
                        // that the next start checks again.
                        stopSelf();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // try-with-resources closes the body when the callback ends.
                        try (ResponseBody responseBody = response.body()) {
                            if (!response.isSuccessful()) {
                                response.body().string();
                            } else {
                                String responseBodyString = response.body().string();
                                Log.i(TAG, "responseBody " + responseBodyString);

                                try {

                                    JSONObject jsonObject = new JSONObject(responseBodyString);
                                    // getBoolean throws JSONException if "resultado" is absent or
                                    // not boolean-like, which the catch below turns into stopSelf.
                                    if (jsonObject.getBoolean("resultado")) {
                                        boolean resultado = jsonObject.getBoolean("resultado");
                                        if (resultado) {
                                            Log.i(TAG, "SocketService  - response  OK ");
                                            // A missing "dados" object or "status" field also
                                            // throws and stops the service.
                                            JSONObject jRepostas = jsonObject.getJSONObject("dados");
                                            String status = jRepostas.getString("status");
                                            Log.i(TAG, "status ==> " + status);

                                            // Any status other than "OL" ends the service; a JSON
                                            // parse error or a network failure does too, while an
                                            // HTTP error only logs.
                                            if (status.equals("OL")) {
                                                // Prof atualizado.
                                                Log.i(TAG, "sucesso OL");
                                                createSocketConnection();
                                            } else {
                                                // Prof Desatualizado.
                                                Log.i(TAG, "NOT sucesso OL");
                                                stopSelf();
                                            }
                                        } else {
                                            stopSelf();
                                            return;
                                        }
                                    }

                                } catch (JSONException e) {
                                    stopSelf();
                                    return;
                                }
                            }

                        }
                    }
                }
        );
    }


    /**
     * Either reuses a live socket, starting fused location updates, or replaces any stale socket
     * with a new one. The old socket's ping loop is cancelled, its listeners removed and it is
     * closed before the new one is built, so two ping loops don't run against different sockets.
     */
    private void createSocketConnection() {
        Log.e(TAG, "createSocketConnection: ");
        try {

            if (socket != null && isSocketConnected()) {
                Log.i(TAG, " Socket Not null : ");
                createApiFusedLocationProvider();
            } else {
                if (socket != null) {
                    handler.removeCallbacks(pingRunnable);
                    socket.off();
                    socket.close();
                }
                // Identity travels in the handshake as the query parameter json, holding this
                // object's string form.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("registroId", registroId);
                jsonObject.put("idProf", idMotoboy);
                jsonObject.put("dominio", dominio);
                jsonObject.put("versao", ConfiguracaoCliente.versaoApp);

                // Reconnection is on, with no practical attempt limit and 5000 ms between tries.
                IO.Options options = IO.Options
                        .builder()
                        .setQuery("json=" + jsonObject.toString())
                        .setReconnection(true)
                        .setReconnectionAttempts(MAX_RECONNECTION_ATTEMPTS)
                        .setReconnectionDelay(RECONNECTION_DELAY)
                        .build();

                // Server URL comes from the "urlSocketIO" preference; URI.create throws on a
                // malformed value, and the outer catch only logs it.
                String URL_WEBSOCKET = new Util(getApplicationContext()).getSharedPreferences("urlSocketIO");

                Log.e(TAG, "urlSocketIO: " + URL_WEBSOCKET);

                socket = IO.socket(URI.create(URL_WEBSOCKET), options);

                socket.connect();

                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.i(TAG, " onConnect : Connected");
                    }
                });

                socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.i(TAG, " onDisconnect : Disconnected");
                    }
                });

                // On a failed connect the listener calls connect again, on top of the client's own
                // reconnection.
                socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.i(TAG, " onConnectError : Failed to connect...");
                        if (socket != null)
                            socket.connect();
                    }
                });

                // Login payload emitted as "send-server-app" right after connect; it carries the
                // same fields as the query plus identifier "professional".
                JSONObject objLogin = new JSONObject();
                objLogin.put("registroId", registroId);
                objLogin.put("idProf", idMotoboy);
                objLogin.put("dominio", dominio);
                objLogin.put("identifier", "professional");
                objLogin.put("versao", ConfiguracaoCliente.versaoApp);


                Log.i(TAG, "Obj : " + objLogin.toString());
                socket.emit("send-server-app", objLogin.toString());

                // Inicia o "ping" para manter a conexão ativa
                pingRunnable = new Runnable() {
                    // Runs on handlerThread. When connected it emits "ping-event" with the login
                    // fields; either way it reposts itself every 2000 ms, so the loop goes on
                    // until closeSocketConnection, a new socket or the thread quitting removes it.
                    @Override
                    public void run() {
                        Log.e(TAG, "pingRunnable: Executado...");
                        if (socket != null && socket.connected()) {
                            JSONObject objLogin = new JSONObject();
                            try {
                                objLogin.put("registroId", registroId);
                                objLogin.put("idProf", idMotoboy);
                                objLogin.put("dominio", dominio);
                                objLogin.put("identifier", "professional");
                                objLogin.put("versao", ConfiguracaoCliente.versaoApp);
                                Log.e(TAG, "pingRunnable: SEND  ping_event");
                                socket.emit("ping-event", objLogin.toString());
                            } catch (Exception e) {
                                Log.i(TAG, "Exception Runnable " + e.getMessage());
                            }
                        }

                        // Agenda o próximo ping:
                        handler.postDelayed(this, INTERVAL_IN_PING_EVENT);
                        Log.e(TAG, "pingRunnable:  Agendar o próximo ping em 2 segundos");
                    }
                };
                // Inicia o "ping" pela primeira vez
                handler.post(pingRunnable);
            }
        } catch (Exception e) {
            // JSONException from the payloads and any error during socket creation land here and
            // are only logged.
            Log.i(TAG, "Exception " + e.getMessage());
        }
    }

    /**
     * Only fetches the LocationManager; the listener is registered by requestLocationUpdates.
     */
    private void createLocation() {
        Log.e(TAG, "createLocationCallback: ");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

    }

    private String getDominio(String url) {
        try {
            URL netUrl = new URL(url);
            String host = netUrl.getHost();
            host = host.replace("www.", "");
            return host;
        } catch (MalformedURLException e) {
            Log.i(TAG, " getDominio :MalformedURLException." + e.getMessage());
        }
        return null;
    }


    /**
     * Emits "prof-offline" with status "OF" before disconnecting so the server learns the
     * professional left, then stops the ping loop and disconnects and closes the socket. The field
     * is not cleared, so isSocketConnected afterwards reads the closed socket.
     */
    private void closeSocketConnection() {
        if (socket != null) {
            JSONObject objLogin = new JSONObject();
            try {
                objLogin.put("idProf", idMotoboy);
                objLogin.put("dominio", dominio);
                objLogin.put("status", "OF");
                objLogin.put("versao", ConfiguracaoCliente.versaoApp);
                socket.emit("prof-offline", objLogin.toString());
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: " + e.getMessage());
            }
            handler.removeCallbacks(pingRunnable);
            socket.disconnect();
            socket.close();
        }
    }

    /**
     * Unregisters this service as the LocationManager listener; does nothing if createLocation
     * never ran.
     */
    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    /**
     * Every reading from either source passes here. First, when no check is scheduled or
     * Util.isTimeAfter reports the scheduled time has passed, it schedules the next one and runs
     * checkPermission. Then it compares with the previous reading: no previous one, or 5 m or more
     * away, is sent; closer but with different coordinates is sent too; exactly the same
     * coordinates are held back until Util.isTimeAfter(minute, second, 20) agrees, and the send
     * time is then recorded.
     */
    private void sendLocation(Location location) {
        Util util = new Util(getApplicationContext());
        if (proxMonitoramento.equals("") || util.isTimeAfter(proxMonitoramento)) {
            proxMonitoramento = util.agendaProximaIteracao();
            checkPermission();
        }

        // Example: a reading 3 m from the previous one with a changed latitude is still sent; one
        // 8 m away takes the else branch and is sent; one with identical latitude and longitude
        // has distance 0 and reaches the hold-back check.
        if (previousLocation != null && location.distanceTo(previousLocation) < MIN_DISTANCE) {

            if (previousLocation.getLatitude() != location.getLatitude() || previousLocation.getLongitude() != location.getLongitude()) {
                Log.e(TAG, "location: Não Mesma localizacao   " + location.distanceTo(previousLocation));
            } else {
                Log.e(TAG, "location: Mesma Localizacao   ");
                // Zero minute and second mean no identical reading was sent yet, so the first one
                // goes out and starts the wait.
                if (minute != 0 || second != 0) {
                    if (!util.isTimeAfter(minute, second, 20)) {
                        Log.e(TAG, "sendLocation:  return ");
                        return;
                    }
                }
                // Records when this identical reading goes out; the next identical reading waits
                // against this time.
                Calendar calendar = Calendar.getInstance();
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);
                Log.e(TAG, "sendLocation:  proxMonitoramentoLocalizacao   minute " + minute + " second " + second);
            }
        } else {
            if (previousLocation != null)
                Log.e(TAG, "location: -2   " + location.distanceTo(previousLocation));
        }

        // Payload: coordinates as strings, id, domain, status "OL", battery optimization state and
        // level from Util, and app version.
        JSONObject obj = new JSONObject();
        try {

            obj.put("lat", String.valueOf(location.getLatitude()));
            obj.put("lng", String.valueOf(location.getLongitude()));
            obj.put("idProf", idMotoboy);
            obj.put("dominio", dominio);
            obj.put("status", "OL");
            obj.put("bateria", util.getBatteryOptimizations());
            obj.put("bateriaNivel", util.getBatteryPercentage());
            obj.put("versao", ConfiguracaoCliente.versaoApp);

            Log.e(TAG, "SEND : newMessageReceived   " + obj.toString());
            // onLocationChanged calls this only while the socket is connected, and fused updates
            // start only once a connected socket exists, so socket is set by the time either
            // source gets here.
            socket.emit("newMessageReceived", obj.toString());

        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e.getMessage());
        }
        // A held-back reading returns before this line, so the next distance is measured from the
        // last reading that was not held back.
        previousLocation = location;

    }

    /**
     * Announces offline while the socket still exists, removes both location sources, releases the
     * wake lock, and last quits the ping thread; quitSafely lets messages already due run and
     * drops delayed ones, and closeSocketConnection has already removed the ping callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeSocketConnection();
        stopLocationUpdates();
        stopLocationUpdatesApiFusedLocationProvider();
        releaseWakeLock();
        Log.d(TAG, "onDestroy ");
        handlerThread.quitSafely();
    }


    /**
     * Called from sendLocation on the schedule kept in proxMonitoramento. When
     * verificationPermission returns false, the checker's jsonArray holds the problems found; a
     * non-empty array is posted to the server and an empty one is only logged.
     */
    private void checkPermission() {

        Log.v(TAG, "--> LocationSocketService  checkPermission<--");
        Util util = new Util(this);
        String idProf = util.getSharedPreferences("idProf");
        CheckPermissionBackgroundService checkPermissionBackgroundService
                = new CheckPermissionBackgroundService(getApplicationContext(), idProf);
        boolean linkVerificacao = checkPermissionBackgroundService.verificationPermission();
        if (!linkVerificacao) {
            JSONArray jsonArray = checkPermissionBackgroundService.jsonArray;
            Log.v(TAG, "LocationSocketService :: Erro " + jsonArray.toString());
            if (jsonArray.length() > 0) {
                postServeError(jsonArray.toString());
            }
        }
    }


    /**
     * Posts the JSON as form field "dados", with token and id in the query string, to
     * recebeLogsApp.php on UrlCliente.host with 15-second timeouts. It returns early if either
     * stored value is empty; the reply is only logged, and any exception while building the
     * request is dropped.
     */
    private void postServeError(String json) {
        Util util = new Util(this);
        String idMotoboy = util.getSharedPreferences("idProf");
        String token = util.getSharedPreferences("tokenProf");
        if (idMotoboy.equals("") || token.equals("")) {
            return;
        }

        try {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
            String host = UrlCliente.host;
            String URL = "/mobile/v50/recebeLogsApp.php?tokenAut=" + token + "&idMotoboy=" + idMotoboy;
            String urlCompleta = "https://" + host + URL;

            FormBody formBody = new FormBody.Builder()
                    .add("dados", json)
                    .build();
            Request request = new Request.Builder()
                    .url(urlCompleta)
                    .post(formBody)
                    .build();

            Log.i(TAG, "postServeError Json ==" + json);

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "onFailure " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (ResponseBody responseBody = response.body()) {
                        if (!response.isSuccessful()) {
                            Log.i(TAG, "response ==" + response.body().string());
                        } else {
                            Log.i(TAG, "responseBody " + response.body().string());
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Every bind returns the same localBinder field.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "LocationSocketService :: onBind ");
        return localBinder;
    }

    /**
     * Platform readings arrive on the main looper, since they were requested from onStartCommand
     * without a looper. Each one stops the fused updates, which then stay off unless a later
     * createSocketConnection starts them again; the reading is dropped while the socket isn't
     * connected.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Latitude: " + location.getLatitude() + ", Longitude: " + location.getLongitude());
        stopLocationUpdatesApiFusedLocationProvider();
        if (socket != null && socket.connected()) {
            sendLocation(location);
        }
    }

    /**
     * Empty: provider status and enable changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Prefers GPS, falling back to the network provider, chosen by whether the device has the
     * provider at all rather than whether it is enabled; with neither, no updates are requested.
     * Asks for a reading every 1000 ms with no minimum distance, leaving distance filtering to
     * sendLocation; a missing permission is only logged.
     */
    private void requestLocationUpdates() {

        try {
            if (locationManager != null) {
                if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    Log.v(TAG, " GPS Provider está disponível");
                    // Solicitar atualizações de localização
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                } else if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // Se o GPS não estiver disponível, use o provedor de rede
                    Log.v(TAG, " NETWORK_PROVIDER Provider está disponível");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
                }
            } else {
                Log.v(TAG, " locationManager  NULL ");
            }

        } catch (SecurityException sce) {
            Log.v(TAG, " SecurityException   " + sce.getMessage());
        }
    }

    /**
     * The isHeld check keeps a second call from adding another count to the reference-counted
     * lock.
     */
    private void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            Log.d(TAG, "WakeLock adquirido.");
        }
    }

    /**
     * Released only if held, since releasing an unheld reference-counted lock throws.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.d(TAG, "WakeLock liberado.");
        }
    }

    /**
     * False when no socket has been created yet; otherwise the client's current connected flag.
     */
    public boolean isSocketConnected() {
        if (this.socket != null) {
            return this.socket.connected();
        }
        return false;
    }

    /**
     * Lets a bound client end the service; onDestroy then runs the teardown.
     */
    public void stopService() {
        Log.v(TAG, "--- stopService ---");
        stopSelf();
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Gives bound clients this service instance, through which they can call isSocketConnected
         * or stopService.
         */
        public LocationSocketService getService() {
            // Return this instance so clients can call public methods
            return LocationSocketService.this;
        }
    }
}
