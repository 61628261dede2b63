/*
 * Creates, replaces and deletes the app's Android notification channels, and posts notifications
 * to them; the channel calls act only on API 26 and later. createChannels maps each request code
 * to a display name and builds one high-importance channel per map entry, with a fixed sound,
 * alarm audio usage, lights and vibration. changeChannels builds one such channel with a sound the
 * caller chooses. Both delele methods read channel ids from the PREFS_PRIVATE file, which
 * setSharedPreferences writes. The channel calls and notify reach the system through getManager,
 * which caches the NotificationManager in notifManager.
 */
package com.nortatix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nortatix.R;

import java.util.Map;

public class NotificationHelper extends ContextWrapper {
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String TAG = "MainActivity";

    /**
     * Request codes 1000 to 1009 are the keys createChannels accepts; each one except 1008 selects
     * a channel display name in its switch.
     */
    private final int ANDROID_REQUEST_CODE_SOLICITACAO_NOVA = 1000;
    private final int ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI = 1001;
    private final int ANDROID_REQUEST_CODE_MSG_INFO = 1002;
    private final int ANDROID_REQUEST_CODE_MSG_APP_PARADA = 1003;
    private final int ANDROID_REQUEST_CODE_ERRO_APP = 1004;
    private final int ANDROID_REQUEST_CODE_ENTREGA_1 = 1005;
    private final int ANDROID_REQUEST_CODE_ENTREGA_2 = 1006;
    private final int ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI = 1007;
    private final int ANDROID_REQUEST_CODE_ANDROID_CHANNEL = 1008;
    private final int ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO = 1009;

    /**
     * Display names shown in system settings for the channels createChannels builds, chosen there
     * by request code.
     */
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    public static final String ANDROID_CHANNEL_NAME_SOLICITACAONOVA = "SOLICITACAO NOVA";
    public static final String ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI = "SERVICO MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_MSGINFO = "MSG INFO";
    public static final String ANDROID_CHANNEL_NAME_MSGAPPPARADO = "MSG APP PARADO";
    public static final String ANDROID_CHANNEL_NAME_ERROAPP = "ERRO APP";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_S = "ENTREGA 1";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_N = "ENTREGA 2";
    public static final String ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI = "CORRIDA MOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO = "SERVICO LOCALIZACAO";

    /**
     * Fixed channel ids used by the two-argument getNotification1 and getNotification2. On API 26
     * and later a notification only shows if a channel with that id already exists.
     */
    public static final String CHANNEL_ONE_ID = "com.example.myapplication.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    public static final String CHANNEL_TWO_ID = "com.example.myapplication.TWO";
    public static final String CHANNEL_TWO_NAME = "Channel Two";

    /**
     * Created lazily by getManager on first use and reused afterwards.
     */
    private android.app.NotificationManager notifManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    /**
     * Each map entry gives a request code as its key and a channel id as its value. For example,
     * entry 1001 -> "abc" creates channel "abc" named SERVICO MOTOTAXI. Below API 26 nothing
     * happens, and an empty map creates nothing.
     */
    public void createChannels(Map<Integer, String> channelMap) {

        // Every channel made here shares this one fixed sound URI; changeChannels takes the sound
        // from its caller instead.
        Uri soundUri = Uri.parse("content://media/internal/audio/media/76");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Every switch branch, default included, assigns name, so no value carries over from
            // the previous entry.
            String name = "";

            for (Map.Entry<Integer, String> entry : channelMap.entrySet()) {
                Log.i(NotificationHelper.TAG, " Key  "+entry.getKey() + " value " + entry.getValue() );
                String channel = entry.getValue();

                switch (entry.getKey()) {
                    case ANDROID_REQUEST_CODE_SOLICITACAO_NOVA:
                        name = ANDROID_CHANNEL_NAME_SOLICITACAONOVA;
                        break;
                    case ANDROID_REQUEST_CODE_SERVICO_MOTOTAXI:
                        name = ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI;
                        break;
                    case ANDROID_REQUEST_CODE_MSG_INFO:
                        name = ANDROID_CHANNEL_NAME_MSGINFO;
                        break;
                    case ANDROID_REQUEST_CODE_MSG_APP_PARADA:
                        name = ANDROID_CHANNEL_NAME_MSGAPPPARADO;
                        break;
                    case ANDROID_REQUEST_CODE_ERRO_APP:
                        name = ANDROID_CHANNEL_NAME_ERROAPP;
                        break;
                    case ANDROID_REQUEST_CODE_ENTREGA_1:
                        name = ANDROID_CHANNEL_NAME_ENTREGA_S;
                        break;
                    case ANDROID_REQUEST_CODE_ENTREGA_2:
                        name = ANDROID_CHANNEL_NAME_ENTREGA_N;
                        break;
                    case ANDROID_REQUEST_CODE_CORRIDA_MOTOTAXI:
                        name = ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI;
                        break;
                    case ANDROID_REQUEST_CODE_SERVICO_LOCALIZACAO:
                        name = ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO;
                        break;
                    // Codes without a case, such as 1008, get an empty display name.
                    default:
                        name = "";
                        break;
                }

                // USAGE_ALARM plays the channel sound through the alarm stream, so it follows
                // alarm volume rather than notification volume.
                AudioAttributes xxx = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                NotificationChannel notificationChannel = new NotificationChannel(channel, name, android.app.NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableVibration(true);
                // The values alternate off and on times in milliseconds, starting with a pause:
                // wait 100, vibrate 200, wait 300, vibrate 400, and so on. The nine values last
                // 2.8 seconds in total.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setSound(soundUri, xxx);
                // If a channel with this id already exists, its current sound and vibration are
                // kept, and the system updates only a few fields, such as the name.
                getManager().createNotificationChannel(notificationChannel);

            }


        }
    }

    /**
     * Builds one channel with the same lights, vibration, visibility and alarm audio usage as
     * createChannels, but with the caller's sound URI, id and display name. Below API 26 it does
     * nothing.
     */
    public void changeChannels(Uri soundUrix,String channelID, String name) {

        Uri soundUri = soundUrix;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes xxx = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            Log.i(NotificationHelper.TAG, " createChannels Uri " );

            NotificationChannel notificationChannel = new NotificationChannel(channelID, name, android.app.NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setSound(soundUri, xxx);
            getManager().createNotificationChannel(notificationChannel);

        }
    }

    /**
     * Returns a builder for the given channel with title, body, the app icon and auto-cancel set.
     * Below API 26 it returns null, so check the result before passing it to notify.
     */
    public Notification.Builder getNotification1(String title, String body, String channelID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), channelID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Builds exactly the same builder as the three-argument getNotification1.
     */
    public Notification.Builder getNotification2(String title, String body, String channelID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), channelID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Same builder as above, but it always posts to CHANNEL_ONE_ID; null below API 26.
     */
    public Notification.Builder getNotification1(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Same as above, with CHANNEL_TWO_ID.
     */
    public Notification.Builder getNotification2(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), CHANNEL_TWO_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notificacao)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Posting again with an id already on screen replaces that notification. A null builder, which
     * the getNotification methods return below API 26, throws NullPointerException here.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Looks up the system service only while notifManager is still null, then returns the cached
     * instance.
     */
    private android.app.NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    /**
     * Reads nine channel ids from the PREFS_PRIVATE preferences and deletes the matching channels;
     * below API 26 it does nothing.
     */
    public void delele() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            String channelSolicitacaoNovoId = getSharedPreferences("channelSolicitacaoNovoId");
            String channelServicoMototaxiId = getSharedPreferences("channelServicoMototaxiId");
            String channelMsgInfoId = getSharedPreferences("channelMsgInfoId");
            String channelMsgAppParadoId = getSharedPreferences("channelMsgAppParadoId");
            String channelErroAppId = getSharedPreferences("channelErroAppId");
            String channelEntrega1Id = getSharedPreferences("channelEntrega1Id");
            String channelEntrega2Id = getSharedPreferences("channelEntrega2Id");
            String channelCorridaMototaxiId = getSharedPreferences("channelCorridaMototaxiId");
            String channelServicoLocalizacaoId = getSharedPreferences("channelServicoLocalizacaoId");

            if (channelSolicitacaoNovoId != "") {
                getManager().deleteNotificationChannel(channelSolicitacaoNovoId);
            }
            if (channelServicoMototaxiId != "") {
                getManager().deleteNotificationChannel(channelServicoMototaxiId);
            }
            if (channelMsgInfoId != "") {
                getManager().deleteNotificationChannel(channelMsgInfoId);
            }
            if (channelMsgAppParadoId != "") {
                getManager().deleteNotificationChannel(channelMsgAppParadoId);
            }
            if (channelErroAppId != "") {
                getManager().deleteNotificationChannel(channelErroAppId);
            }
            if (channelEntrega1Id != "") {
                getManager().deleteNotificationChannel(channelEntrega1Id);
            }
            if (channelEntrega2Id != "") {
                getManager().deleteNotificationChannel(channelEntrega2Id);
            }
            if (channelCorridaMototaxiId != "") {
                getManager().deleteNotificationChannel(channelCorridaMototaxiId);
            }
            if (channelServicoLocalizacaoId != "") {
                getManager().deleteNotificationChannel(channelServicoLocalizacaoId);
            }

        }
    }

    /**
     * Posts one notification with NotificationCompat, fetching the NotificationManager directly
     * instead of through getManager. The priority, vibration and sound set on the builder apply
     * below API 26; on API 26 and later the channel named by channelId decides them. soundUri must
     * not be null, since the log line calls getEncodedPath on it.
     */
    public void createNotification(String title, String message, String channelId, Uri soundUri, int NOTIFY_ID_xx) {
        String NOTIFICATION_CHANNEL_ID = channelId;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setSound(soundUri)
                .setAutoCancel(true);

        Log.i(NotificationHelper.TAG, " createNotification soundUri " + soundUri.getEncodedPath());

        // NOTIFY_ID_xx identifies the notification, so reusing a value replaces the one already
        // shown.
        notificationManager.notify(NOTIFY_ID_xx, notificationBuilder.build());

    }

    /**
     * Single-key form of delele: it reads one channel id stored under prefKey and deletes that
     * channel, only on API 26 and later.
     */
    public void delele(String prefKey) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channel = getSharedPreferences(prefKey);
            if (channel != "") {
                getManager().deleteNotificationChannel(channel);
            }

        }
    }

    /**
     * commit writes synchronously on the calling thread, into the same PREFS_PRIVATE file that
     * getSharedPreferences and both delele methods read.
     */
    public void setSharedPreferences(String key, String valor) {
        //CRIA referência a SharedPreferences "private/public"
        SharedPreferences preferences = getSharedPreferences(PREFS_PRIVATE,
                Context.MODE_PRIVATE);
        //armazenar informações de perferência
        // chamar o gerenciador editor
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, valor);
        editor.commit();
    }

    /**
     * Overloads the ContextWrapper method with a fixed file name, and returns an empty string for
     * a key that was never stored.
     */
    public String getSharedPreferences(String key) {
        return getSharedPreferences(PREFS_PRIVATE,
                Context.MODE_PRIVATE).getString(key,"");
    }
}
