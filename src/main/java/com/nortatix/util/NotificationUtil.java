/*
 * Posts, cancels and clears the app's notifications through static calls. Every create overload
 * and cancellAll use the channel id held in R.string.channel_id. Each create overload sets the app
 * icon, title, body, a tap action and auto-cancel, and posts the notification under the caller's
 * id. It then calls acenderTelaNotificacao to wake the screen briefly if the screen is off. The
 * overloads differ in whether they build the PendingIntent from an Intent, set vibration or sound,
 * and OR extra bits into the flags.
 */
package com.nortatix.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nortatix.R;

public class NotificationUtil {
    private static final String CHANNEL_ID = "my_channel_01";
    private static final String TAG = NotificationUtil.class.getSimpleName();

    /**
     * Wraps the intent in a back stack of its component's declared parent activities, so back from
     * the opened screen leads to the parent. id is the request code; with FLAG_UPDATE_CURRENT, an
     * existing PendingIntent with the same code takes the new intent's extras.
     */
    private static PendingIntent getPendingIntent(Context context, Intent intent, int id) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(intent.getComponent());
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * id serves both as the PendingIntent request code and as the notification id. A second call
     * with the same id therefore replaces the shown notification and updates its tap intent's
     * extras.
     */
    public static void create(Context context, Intent notificationIntent, String title, String body, int id) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  create() 1 " );
        PendingIntent resultPendingIntent = getPendingIntent(context, notificationIntent,id);




        // On API 26 and later this builder posts to the shared channel named by R.string.channel_id.
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(context.getString(R.string.channel_id));
        // DEFAULT_ALL asks for the default sound, vibration and lights; on API 26 and later the
        // channel settings take their place.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_notificacao);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, notification);

        acenderTelaNotificacao(context);
    }

    /**
     * Takes a ready PendingIntent and a vibration pattern of alternating off and on milliseconds.
     * On API 26 and later the channel's own vibration setting applies instead.
     */
    public static void create(Context context, PendingIntent resultPendingIntent, String title, String body, long[] vibrate, int id) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  create() 2 " );

        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(context.getString(R.string.channel_id));
        builder.setSmallIcon(R.drawable.ic_notificacao);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(resultPendingIntent);
        builder.setVibrate(vibrate);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, builder.build());

        acenderTelaNotificacao(context);
    }
    /**
     * priority holds flag bits that are ORed into the built notification's flags. For example,
     * FLAG_NO_CLEAR (0x20) plus the auto-cancel bit (0x10) gives 0x30. The notification then
     * survives clear-all but still goes away when tapped.
     */
    public static void create(Context context, PendingIntent resultPendingIntent, String title, String body, long[] vibrate, int id, int priority ) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  create() 2 " );

        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(context.getString(R.string.channel_id));
        builder.setSmallIcon(R.drawable.ic_notificacao);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(resultPendingIntent);
        builder.setVibrate(vibrate);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        notification.flags |= priority;
        notificationManager.notify(id, notification);

        acenderTelaNotificacao(context);
    }

    /**
     * Passes the channel id to the NotificationCompat constructor and sets a sound URI, which
     * devices below API 26 play; on later versions the channel's sound is used.
     */
    public static void create(Context context, PendingIntent resultPendingIntent, String title, String body, Uri uri, long[] vibrate, int id) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  create() 3 " );
        String channelId = context.getString(R.string.channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
        acenderTelaNotificacao(context);
    }

    /**
     * Same as the previous overload, with priority flag bits ORed into notification.flags after
     * build, as in the seven-argument overload above.
     */
    public static void create(Context context, PendingIntent resultPendingIntent, String title, String body, Uri uri, long[] vibrate, int id, int priority) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  create() 3 " );
        String channelId = context.getString(R.string.channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();


        notification.flags |= priority;

        notificationManager.notify(id, notification);
        acenderTelaNotificacao(context);
    }

    /**
     * Cancelling an id that is not showing has no effect.
     */
    public static void cancell(Context context, int id) {
        Log.i(NotificationUtil.TAG, " NotificationUtil -  cancell()  " );
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only this id is cancelled; the shared channel and its other notifications stay.
        notificationManager.cancel(id);
    }

    /**
     * On API 26 and later this deletes the shared channel, which also removes its notifications.
     * The create methods cannot show anything on that channel until it is created again. Below API
     * 26 it cancels every notification this app has posted.
     */
    public static void cancellAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.channel_id);
            notificationManager.deleteNotificationChannel(channelId);
        } else {
            notificationManager.cancelAll();
        }
    }

    /**
     * screenOn ends up true when the device is not interactive, that is when the screen is off,
     * and only then is a wake lock taken.
     */
    public static void acenderTelaNotificacao(Context context) {

        boolean screenOn = false;
        PowerManager pm = (PowerManager ) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20; older versions use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20)
            screenOn = !pm.isInteractive();
        else
            screenOn = !pm.isScreenOn();

        if (screenOn) {
            // Calls requires WAKE_LOCK permission in AndroidManifest file.
            PowerManager.WakeLock wl =  pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "myApp:notificationLock");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at once. The 3000 ms timeout releases the
            // lock on its own after three seconds, so no release call is needed.
            wl.acquire(3000L);
        }
    }

}
