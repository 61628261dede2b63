/*
 * Builds and posts the app's local notifications on a fixed set of channel ids held in the public
 * static fields. Building an instance registers all five channels at once on API 26 and later,
 * each with a fixed vibration pattern. On older releases the createNotification overloads set
 * sound and vibration on each notification instead, some taking the sound from getNotificarionUri.
 * Notification ids come from the caller or from getNotificarionId, so posting again with the same
 * id replaces the earlier notification. createNotificationService only builds a minimum-priority
 * notification for the location channel and returns it without posting.
 */
package com.nortatix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationFactory extends ContextWrapper {
    private static final String TAG = "APP_MAPP_FIREBASE";

    /**
     * The channel id fields are public static and not final, so any code can reassign them.
     * Channels are registered under the values they hold when the constructor runs, and later
     * lookups compare against their current values.
     */
    public static String CHANNEL_ID_MSGINFO = "channel-mensagens";

    public static String CHANNEL_ID_COTACAO = "channel-cotacao";
    public static String CHANNEL_ID_SERVICO = "channel-servicos";
    public static String CHANNEL_ID_LOCALIZACAO = "channel-localization";
    public static String CHANNEL_ID_SERVICO_SEGUNDO_PLANO = "channel-background";

  

    /**
     * Channel registration runs on every construction. The platform then only updates the name and
     * description of an existing id, so sound or vibration changes below don't reach channels
     * already on the device.
     */
    public NotificationFactory(Context context){
        super(context);
        createNotificationChannel();
    }

    /**
     * Maps a channel id to a fixed notification id using equals, so a null channelId throws. For
     * example, CHANNEL_ID_SERVICO gives 673, while CHANNEL_ID_COTACAO has no branch and, like any
     * unknown id, gets the default 998.
     */
    public int getNotificarionId(String channelId){
        int notificarionId =998;

        if(channelId.equals(CHANNEL_ID_MSGINFO)){
            notificarionId= 523;
        }else if(channelId.equals(CHANNEL_ID_SERVICO)){
            notificarionId=673;
        }else if(channelId.equals(CHANNEL_ID_LOCALIZACAO)){
            notificarionId=777;
        }
        else if(channelId.equals(CHANNEL_ID_SERVICO_SEGUNDO_PLANO)){
            notificarionId=829;
        }

        Log.i(TAG,"NotificationFactory - ChannelId  "+channelId+" notificarionId  "+notificarionId);
        return notificarionId;
    }

    /**
     * Chooses the sound used before API 26 as a raw resource URI inside this package. When the
     * client name equals the literal checked below, that single sound wins for every channel.
     * Otherwise the message, service and background channels each get their own sound, and every
     * other id, cotação and localização included, falls back to the service sound.
     */
    public Uri getNotificarionUri(String channelId){

        // The client name is read fresh on every call, not cached.
        String pacote = new ConfiguracaoCliente().getNomeCliente();

        Log.i(TAG,"getNotificarionUri - ChannelId  "+channelId);
        Log.i(TAG,"getNotificarionUri - pacote  "+pacote);

        Uri soundMsgInfor = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820553");
        Uri soundService = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820555");
        Uri soundBackground = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544");
        Uri soundTanaEscuta = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820554");


        Uri retorno=null;
        if("tanaescuta".equals(pacote)){
            Log.i(TAG,"getNotificarionUri - tanaescuta - config ");
            retorno=soundTanaEscuta;
        }else{
            if(channelId.equals(CHANNEL_ID_MSGINFO)){
                retorno = soundMsgInfor;
            }else if(channelId.equals(CHANNEL_ID_SERVICO)){
                retorno = soundService;
            }else if(channelId.equals(CHANNEL_ID_SERVICO_SEGUNDO_PLANO)){
                retorno = soundBackground;
            }else if(channelId.equals(CHANNEL_ID_COTACAO)){
                retorno = soundService;
            }else {
                retorno = soundService;
            }
        }

        return retorno;
    }

    /**
     * Runs only on API 26 and later, where channels exist. It builds the same resource URIs as
     * getNotificarionUri, applies the client-name override to the message, service and location
     * sounds but not the background one, and then registers five channels in a fixed order.
     */
    private  void createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String pacote = new ConfiguracaoCliente().getNomeCliente();
            Log.i(TAG,"createNotificationChannel - pacote  "+pacote);

            Uri soundMsgInfor = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820553");
            Uri soundService = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820555");
            Uri soundServiceLocalizacao = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820555");
            Uri soundBackground = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820544");

            Uri soundTanaEscuta = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131820554");

            if("tanaescuta".equals(pacote)){
                Log.i(TAG,"createNotificationChannel - tanaescuta - config ");
                soundMsgInfor =soundTanaEscuta;
                soundService= soundTanaEscuta;
                soundServiceLocalizacao = soundTanaEscuta;
            }

            createBuildChannel(R.string.channel_name_msinfo,R.string.channel_description_msinfo,CHANNEL_ID_MSGINFO,soundMsgInfor);
            createBuildChannel(R.string.channel_name_cotacao,R.string.channel_description_cotacao,CHANNEL_ID_COTACAO,soundService);
            createBuildChannel(R.string.channel_name_servico,R.string.channel_description_servico,CHANNEL_ID_SERVICO,soundService);
            // The location channel goes through the overload that takes an importance and sets no
            // sound.
            createBuildChannel(R.string.channel_name_servico_localizacao,R.string.channel_description_servico_localizacao,CHANNEL_ID_LOCALIZACAO,BIND_DEBUG_UNBIND);
            createBuildChannel(R.string.channel_name_servico_background,R.string.channel_description_channel_name_servico_background,CHANNEL_ID_SERVICO_SEGUNDO_PLANO,soundBackground);
        }
    }

    /**
     * Creates one channel at IMPORTANCE_HIGH with the given sound, played with notification-usage
     * audio attributes. Its vibration pattern waits 1000 ms, vibrates 1000 ms, then pauses 1000
     * ms. Name and description are string resource ids resolved here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createBuildChannel(int channelNameId, int channelDescriptionId, String channelId, Uri sound){

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        CharSequence name = getString(channelNameId);
        String description = getString(channelDescriptionId);

        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);

        channel.setSound(sound, audioAttributes);
        channel.setVibrationPattern(new long[]{1000, 1000, 1000});

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Same as the overload above, but the importance comes from the caller and no sound is set, so
     * the channel keeps the platform default sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createBuildChannel(int channelNameId, int channelDescriptionId, String channelId, int importance){

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        CharSequence name = getString(channelNameId);
        String description = getString(channelDescriptionId);
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);

        channel.setVibrationPattern(new long[]{1000, 1000, 1000});

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Posts a notification that opens the given activity intent. The caller's intent is changed in
     * place: its flags are replaced so the activity starts in a fresh task that clears any
     * existing one.
     */
    public  void createNotification(Intent intent,String channelId,String title, String text, int notificarionId, Uri sound) {
        Log.i(TAG, "NotificationFactory - createNotification 1 ");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        // API 31 and later require an explicit mutability flag on a PendingIntent. Request code 0
        // with FLAG_UPDATE_CURRENT means a later call with an equal intent reuses the same
        // PendingIntent and overwrites its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String CHANNEL_ID = channelId;
        // High priority plus a full-screen intent lets the notification pop up as heads-up, or
        // open the activity over a locked screen, where the platform allows it.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // Before API 26 there are no channels, so the caller's sound and the 1000/1000/1000
        // vibration must be set on each notification. On later releases the channel settings apply
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(sound);
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificarionId, builder.build());

    }

    /**
     * Same as the Intent overload, but the caller supplies a ready PendingIntent, so no intent
     * flags are touched here.
     */
    public  void createNotification(PendingIntent pendingIntent, String channelId, String title, String text, int notificarionId, Uri sound) {
        Log.i(TAG, "NotificationFactory - createNotification 1 ");

        String CHANNEL_ID = channelId;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setFullScreenIntent(pendingIntent, true)
                        .setSound(sound)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(sound);
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificarionId, builder.build());
    }

    /**
     * Sets no sound on any release; before API 26 the notification only vibrates.
     */
    public  void createNotification(PendingIntent pendingIntent, String channelId, String title, String text, int notificarionId) {
        Log.i(TAG, "NotificationFactory - createNotification 3 ");

        String CHANNEL_ID = channelId;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setFullScreenIntent(pendingIntent, true)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificarionId, builder.build());
    }

    /**
     * Derives both the pre-26 sound and the notification id from the channel id, so two posts on
     * the same channel replace each other. For example, CHANNEL_ID_MSGINFO always posts under id
     * 523.
     */
    public  void createNotification(PendingIntent pendingIntent, String channelId,String title, String text) {
        Log.i(TAG, "NotificationFactory - createNotification 2 ");

        String CHANNEL_ID = channelId;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri sound =getNotificarionUri(CHANNEL_ID);
            builder.setSound(sound);
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(getNotificarionId(CHANNEL_ID), builder.build());
    }

    /**
     * Has no full-screen intent and dismisses itself after milissegundosTts milliseconds.
     * setTimeoutAfter only takes effect on API 26 and later.
     */
    public  void createNotification(PendingIntent pendingIntent, String channelId,String title, String text, long milissegundosTts) {
        Log.i(TAG, "NotificationFactory - createNotification 2 ");

        String CHANNEL_ID = channelId;
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setTimeoutAfter(milissegundosTts)
                        .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri sound =getNotificarionUri(CHANNEL_ID);
            builder.setSound(sound);
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(getNotificarionId(CHANNEL_ID), builder.build());
    }

    /**
     * A notification must be cancelled with the id it was posted under, for example
     * getNotificarionId(channelId) for the overloads that derive it.
     */
    public void cancel(int notificarionId) {
        String ns = Integer.toString(notificarionId);

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(notificarionId);
    }

    /**
     * Builds, without posting, a notification on the location channel whose title is the app name
     * plus a fixed sentence. Tapping it opens MainActivity.
     */
    public Notification createNotificationService(){

        String chennel = CHANNEL_ID_LOCALIZACAO;
        // -2 is NotificationCompat.PRIORITY_MIN. It only matters before API 26; after that the
        // channel's importance decides.
        int prioridade = -2;

        String titulo = getResources().getString(R.string.app_name)+" obteve sua localização em segundo plano.";
        // Unlike the intent in the first createNotification overload, this intent gets no task
        // flags.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,  notificationIntent, PendingIntent.FLAG_IMMUTABLE |  PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,  notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String CHANNEL_ID = chennel;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(titulo)
                        .setAutoCancel(true)
                        .setPriority(prioridade)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis());

        Notification notification =
                builder.build();

        return notification;
    }
}
