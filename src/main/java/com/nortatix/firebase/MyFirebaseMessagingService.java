package com.nortatix.firebase;

import android.Manifest;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.nortatix.MainActivity;
import com.nortatix.NotificationFactory;
import com.nortatix.StorageUtils;
import com.nortatix.Util;
import com.nortatix.socketes.LocationSocketService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM messages: the "connection", "clearStorage" and plain notification payloads are
 * handled in that priority order, since the branches are exclusive.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService  {
    private static final String TAG = "APP_MAPP_FIREBASE";

    //Override the onNewToken() method (in our MyFirebaseMessagingService) to get a registration token for this app instance.
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        if (token != null) {
            Util util = new Util(getApplicationContext());
            util.setSharedPreferences("idFirebase", token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {

            Map<String, String> data = remoteMessage.getData();

            Log.v(TAG, "->>Message data payload: " +remoteMessage.getData().toString());
            Log.v(TAG, "->> Priority : " +remoteMessage.getPriority());

            // "connection" takes precedence: a message carrying it is never treated as
            // clearStorage or as a plain notification.
            if (data.get("connection") != null) {
                Log.v(TAG, "->>jsonObject: connection ");

                String connection = data.get("connection");
                if (connection.equals("on")) {
                    Log.v(TAG, "->>jsonObject: connection ON ");
                    Log.v(TAG, "->>jsonObject: getPriority  "+remoteMessage.getPriority());
                    // The socket service is started before the alarm is shown; with missing
                    // location permissions it is silently skipped but the alarm still fires.
                    startLocationSocketService();

                    if (data.get("alarm") != null) {

                        Log.v(TAG, "->>alarm:  "+data.get("alarm"));

                        Log.v(TAG, "->>jsonObject: getPriority  "+remoteMessage.getPriority());

                        // Only the exact lowercase string "true" raises the alarm; a missing body
                        // or title is passed on as null.
                        if (data.get("alarm").equals("true")) {
                            String mensagem = data.get("body");
                            String titulo = data.get("title");
                            // 15000 ms is passed to NotificationFactory as the notification's
                            // duration.
                            sendNotification("channel-mensagens", titulo, mensagem, 15000l);
                        }
                    }

                } else if (connection.equals("off")) {
                    // Any value other than "on" or "off" is ignored.
                    stopService(new Intent(this, LocationSocketService.class));
                }

            } else if (data.get("clearStorage") != null) {

                JSONObject jsonObject = new JSONObject(data);
                Log.v(TAG, "->>jsonObject: clearStorage "+jsonObject.toString());

                String clearStorage = data.get("clearStorage");

                // Clearing app data is irreversible; only the exact string "true" triggers it.
                if (clearStorage.equals("true")) {
                    Log.v(TAG, "->>jsonObject: clearStorage --> true");

                    StorageUtils storage = new StorageUtils(this);
                    storage.clearApplicationData();

                }
            } else {

                JSONObject jsonObject = new JSONObject(data);
                Log.v(TAG, "->>jsonObject: "+jsonObject.toString());


                // When a notification object is present its title, body and channel win over
                // same-named data keys, but the full data map is still forwarded to the activity.
                if (remoteMessage.getNotification()!= null){
                        Log.v(TAG, "Message data getBody: " + remoteMessage.getNotification().getBody());
                        Log.v(TAG, "Message data getTitle: " + remoteMessage.getNotification().getTitle());
                        Log.v(TAG, "Message data getChannelId: " + remoteMessage.getNotification().getChannelId());

                        sendNotification(remoteMessage.getNotification().getChannelId(),
                                remoteMessage.getNotification().getTitle(),

                                remoteMessage.getNotification().getBody(), data);

                } else {

                    Log.v(TAG, "->>jsonObject: SEM Object Notification() ");
                    // just send the notification
                    if (jsonObject.has("body") && jsonObject.has("title") && jsonObject.has("channel_id")) {

                        String channelID = data.get("channel_id");
                        String title = data.get("title");
                        String content = data.get("body");

                        Log.v(TAG, "->>channel_id : " + channelID);
                        Log.v(TAG, "->>Title : " + title);
                        Log.v(TAG, "->>content : " + content);

                        sendNotification(channelID, title, content, data);
                    }
                }
            }

        } catch (Exception e) {
            Log.v(TAG, "->>Exception  " + e.getMessage());

        }

    }


    /**
     * Builds a notification that opens MainActivity with the data map serialized as JSON in the
     * "data" extra.
     */
    private void sendNotification(String channelId, String title, String messageBody, Map data) {

        NotificationFactory notificationFactory = new NotificationFactory(getApplicationContext());


        JSONObject jsonObject = new JSONObject(data);


        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

        //adiciona os dados no intent para recuperar os dados na activity
        notificationIntent.putExtra("data", jsonObject.toString());

        // NEW_TASK is required to launch an activity from a service context; CLEAR_TASK replaces
        // any existing task for the app.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationIntent.putExtra("notificarionId", notificationFactory.getNotificarionId(channelId));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Android 12.0 (API level 31) and higher
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            // The request code is the per-channel id, so a later notification on the same channel
            // replaces the earlier PendingIntent's extras via FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody);
        } else {
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody);
        }
    }

    /**
     * Same as the data variant but without the "data" extra.
     */
    private void sendNotification(String channelId, String title, String messageBody) {

        NotificationFactory notificationFactory = new NotificationFactory(getApplicationContext());

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationIntent.putExtra("notificarionId", notificationFactory.getNotificarionId(channelId));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Android 12.0 (API level 31) and higher
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody);
        } else {
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody);
        }

    }

    /**
     * Same as the variant without data, plus a duration passed through to NotificationFactory.
     */
    private void sendNotification(String channelId, String title, String messageBody, long timeDuration) {

        NotificationFactory notificationFactory = new NotificationFactory(getApplicationContext());

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationIntent.putExtra("notificarionId", notificationFactory.getNotificarionId(channelId));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            // Android 12.0 (API level 31) and higher
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody, timeDuration);
        } else {
            stackBuilder.addParentStack(notificationIntent.getComponent());
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    notificationFactory.getNotificarionId(channelId),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            notificationFactory.createNotification(pendingIntent, channelId, title, messageBody, timeDuration);
        }

    }


    /**
     * Starts the location socket service only when both fine and coarse location are granted; from
     * API 26 a background start must use startForegroundService.
     */
    private void startLocationSocketService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED &&
                    permission == PackageManager.PERMISSION_GRANTED) {

                // Service
                Intent locationDataServiceIntent = new Intent(getApplicationContext(), LocationSocketService.class);
                startForegroundService(locationDataServiceIntent);

            }
        } else {
            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int permission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED &&
                    permission == PackageManager.PERMISSION_GRANTED) {
                // Service
                startService(new Intent(getApplicationContext(), LocationSocketService.class));
                // For versions lower than Oreo
            }
        }

    }


}
