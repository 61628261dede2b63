/*
 * Registers the app's Android 8+ notification channels under random per-install IDs and posts
 * notifications on them. The constructor may draw a random ID for each of eleven channel slots and
 * commit them to the PREFS_PRIVATE preferences store. It then always calls createChannels, which
 * reads the IDs back and registers ten channels. The location-service slot is registered
 * separately by createNotificationChannel, through createNotificationService. Callers never handle
 * the random IDs: they pass a public ANDROID_CHANNEL_* constant, and getChannelId translates it to
 * the stored ID before a builder is made. The preferences store is the shared state linking
 * construction, channel creation and every notify call.
 */
package com.nortatix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.nortatix.R;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.maps.Mapa;

/**
 * Extends ContextWrapper so getSystemService, getSharedPreferences, getResources and
 * getApplicationContext all resolve against the Context given to the constructor.
 */
public class NotificationUtils extends ContextWrapper {

    private static final String TAG = "App";

    /**
     * Public keys that callers pass as idCanal. No channel is registered under these strings;
     * getChannelId maps each one to a random ID kept in preferences. The matching *_NAME constants
     * are the user-visible channel names given to NotificationChannel.
     */
    public static final String ANDROID_CHANNEL_ID = "com.nortatix.motoboy.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    public static final String ANDROID_CHANNEL_SOLICITACAONOVA = "com.nortatix.motoboy.SOLICITACAONOVA";
    public static final String ANDROID_CHANNEL_SERVICO_LOCALIZACAO = "com.nortatix.motoboy.SERVICO LOCALIZACAO";
    public static final String ANDROID_CHANNEL_NAME_SOLICITACAONOVA = "SOLICITACAO NOVA";
    public static final String ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO = "SERVICO LOCALIZACAO";
    public static final String ANDROID_CHANNEL_SERVICOMOTOTAXI = "com.nortatix.motoboy.SERVICOMOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI = "SERVICO MOTOTAXI";

    public static final String ANDROID_CHANNEL_MSGINFO = "com.nortatix.motoboy.MSGINFO";
    public static final String ANDROID_CHANNEL_NAME_MSGINFO = "MSG INFO";

    public static final String ANDROID_CHANNEL_MSGAPPPARADO = "com.nortatix.motoboy.MSGAPPPARADO";
    public static final String ANDROID_CHANNEL_NAME_MSGAPPPARADO = "MSG APP PARADO";

    public static final String ANDROID_CHANNEL_ERROAPP = "com.nortatix.motoboy.ERROAPP";
    public static final String ANDROID_CHANNEL_NAME_ERROAPP = "ERRO APP";

    public static final String ANDROID_CHANNEL_ENTREGA_S = "com.nortatix.motoboy.ENTREGAS";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_S = "ENTREGA 1";

    public static final String ANDROID_CHANNEL_ENTREGA_N = "com.nortatix.motoboy.ENTREGAN";
    public static final String ANDROID_CHANNEL_NAME_ENTREGA_N = "ENTREGA 2";

    public static final String ANDROID_CHANNEL_CORRIDAMOTOTAXI = "com.nortatix.motoboy.CORRIDAMOTOTAXI";
    public static final String ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI = "CORRIDA MOTOTAXI";

    public static final String ANDROID_CHANNEL_CHEQUEI_AUTOMATICO = "com.nortatix.motoboy.CHEQUEI_AUTOMATICO";
    public static final String ANDROID_CHANNEL_NAME_CHEQUEI_AUTOMATICO = "CHEQUEI AUTOMATICO";

    /**
     * Notification ids for NotificationManager.notify and cancel. Posting again with the same id
     * replaces the notification already shown instead of adding a second one.
     */
    public static final int ANDROID_SOLICITACAONOVA_ID_NOTIFICACAO = 305;
    public static final int ANDROID_SERVICOMOTOTAXI_ID_NOTIFICACAO = 309;
    public static final int ANDROID_MSGINFO_ID_NOTIFICACAO = 310;
    public static final int ANDROID_MSGAPPPARADO_ID_NOTIFICACAO = 315;
    public static final int ANDROID_ERROAPP_ID_NOTIFICACAO = 320;
    public static final int ANDROID_ENTREGA_S_ID_NOTIFICACAO = 325;
    public static final int ANDROID_ENTREGA_N_ID_NOTIFICACAO = 330;
    public static final int ANDROID_CORRIDAMOTOTAXI_ID_NOTIFICACAO = 337;
    public static final int ANDROID_ID_CHEQUEI_AUTOMATICO = 347;
    public static final int ANDROID_SERVICO_LOCALIZACAO_ID_NOTIFICACAO = 341;


    /**
     * Per-install channel IDs copied from preferences. createChannels and
     * createNotificationChannel reload them from storage before use, so the stored values decide
     * which channel is used.
     */
    private String channelSolicitacaoNovoId;
    private String channelServicoMototaxiId;
    private String channelMsgInfoId;
    private String channelMsgAppParadoId;
    private String channelErroAppId;
    private String channelEntrega1Id;
    private String channelEntrega2Id;
    private String channelCorridaMototaxiId;
    private String channelServicoLocalizacaoId;
    private String channelid;
    private String channelChegueiAutomaticoId;
    /**
     * Assigned in createChannels, which the constructor always calls; the three
     * getAndroidChannelNotification overloads notify through it.
     */
    private NotificationManager mManager;
    /**
     * Same store name and MODE_PRIVATE as the SharedPreferences helper in this package, so both
     * read and write the same key space for a given app.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    public NotificationUtils(Context base) {
        super(base);

        if (getSharedPreferences("channelSolicitacaoNovoId") == ""
                && getSharedPreferences("channelServicoMototaxiId") == ""
                && getSharedPreferences("channelMsgInfoId") == ""
                && getSharedPreferences("channelMsgAppParadoId") == ""
                && getSharedPreferences("channelErroAppId") == ""
                && getSharedPreferences("channelEntrega1Id") == ""
                && getSharedPreferences("channelEntrega2Id") == ""
                && getSharedPreferences("channelCorridaMototaxiId") == ""
                && getSharedPreferences("channelServicoLocalizacaoId") == ""
                && getSharedPreferences("channelid") == ""
                && getSharedPreferences("channelChegueiAutomaticoId") == ""
        ) {
            // Each of the eleven slots gets its own value from Util.geraStringRandom and is
            // committed just below, so createChannels and getChannelId read back exactly these
            // strings.
            channelSolicitacaoNovoId = Util.geraStringRandom();
            channelServicoMototaxiId = Util.geraStringRandom();
            channelMsgInfoId = Util.geraStringRandom();
            channelMsgAppParadoId = Util.geraStringRandom();
            channelErroAppId = Util.geraStringRandom();
            channelEntrega1Id = Util.geraStringRandom();
            channelEntrega2Id = Util.geraStringRandom();
            channelCorridaMototaxiId = Util.geraStringRandom();
            channelServicoLocalizacaoId = Util.geraStringRandom();
            channelid = Util.geraStringRandom();
            channelChegueiAutomaticoId = Util.geraStringRandom();

            setSharedPreferences("channelSolicitacaoNovoId", channelSolicitacaoNovoId);
            setSharedPreferences("channelServicoMototaxiId", channelServicoMototaxiId);
            setSharedPreferences("channelMsgInfoId", channelMsgInfoId);
            setSharedPreferences("channelMsgAppParadoId", channelMsgAppParadoId);
            setSharedPreferences("channelErroAppId", channelErroAppId);
            setSharedPreferences("channelEntrega1Id", channelEntrega1Id);
            setSharedPreferences("channelEntrega2Id", channelEntrega2Id);
            setSharedPreferences("channelCorridaMototaxiId", channelCorridaMototaxiId);
            setSharedPreferences("channelServicoLocalizacaoId", channelServicoLocalizacaoId);
            setSharedPreferences("channelid", channelid);
            setSharedPreferences("channelChegueiAutomaticoId", channelChegueiAutomaticoId);

        }
        // Runs on every construction, not only the first. Registering a channel whose ID already
        // exists is accepted by NotificationManager but updates little beyond its name, so later
        // code changes to sound, lights or vibration do not reach channels already created on a
        // device.
        createChannels();
    }

    //Cria Canais de notificacoes
    public void createChannels() {


        //NotificationManager =  Provisiona notificações, dados enviados pelo FCM.
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Testa se a versao suporta notificações do android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Reloads every ID from storage, so the channels below use the persisted values even
            // when the constructor generated nothing.
            channelSolicitacaoNovoId = getSharedPreferences("channelSolicitacaoNovoId");
            channelServicoMototaxiId = getSharedPreferences("channelServicoMototaxiId");
            channelMsgInfoId = getSharedPreferences("channelMsgInfoId");
            channelMsgAppParadoId = getSharedPreferences("channelMsgAppParadoId");
            channelErroAppId = getSharedPreferences("channelErroAppId");
            channelEntrega1Id = getSharedPreferences("channelEntrega1Id");
            channelEntrega2Id = getSharedPreferences("channelEntrega2Id");
            channelCorridaMototaxiId = getSharedPreferences("channelCorridaMototaxiId");
            channelServicoLocalizacaoId = getSharedPreferences("channelServicoLocalizacaoId");
            channelid = getSharedPreferences("channelid");
            channelChegueiAutomaticoId = getSharedPreferences("channelChegueiAutomaticoId");

            // The client name picks between two sound sets for the new-request, delivery and ride
            // channels below.
            String cliente = new ConfiguracaoCliente().getNomeCliente();

            Log.d(TAG, "NotificationUtils createChannels() ");
            // Each URI is the package's android.resource scheme plus a literal numeric path;
            // several channels below share the same URI.
            Uri defaultsoundServico = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492868");
            Uri defaultsoundNovoServ = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492871");
            Uri defaultsoundEntrega1 = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492864");
            Uri defaultsoundEntrega2 = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492865");
            Uri defaultSoundMsgInfo = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492867");
            Uri defaultSoundMsgAppParado = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492869");
            Uri defaultSoundMsgErroApp = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131492870");


            // USAGE_ALARM makes the channel sounds play as alarm audio, so they follow the alarm
            // volume rather than the notification volume.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            // Cria Canal para tipo geral de notificação
            NotificationChannel channel = new NotificationChannel(channelid, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // content there.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mManager.createNotificationChannel(channel);

            NotificationChannel channelSolicitacaoNovo = new NotificationChannel(channelSolicitacaoNovoId, ANDROID_CHANNEL_NAME_SOLICITACAONOVA, NotificationManager.IMPORTANCE_HIGH);
            channelSolicitacaoNovo.enableLights(true);
            channelSolicitacaoNovo.enableVibration(true);
            channelSolicitacaoNovo.setLightColor(Color.GREEN);
            channelSolicitacaoNovo.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Exact string match with equals called on the literal, so a null client name takes
            // the else branch instead of throwing.
            if ("immediatomotoboy".equals(cliente)) {
                channelSolicitacaoNovo.setSound(defaultSoundMsgInfo, audioAttributes);
            } else {
                channelSolicitacaoNovo.setSound(defaultsoundNovoServ, audioAttributes);
            }
            mManager.createNotificationChannel(channelSolicitacaoNovo);


            //canal para servico mototaxi
            NotificationChannel channelServicoMototaxi = new NotificationChannel(channelServicoMototaxiId, ANDROID_CHANNEL_NAME_SERVICOMOTOTAXI, NotificationManager.IMPORTANCE_HIGH);
            channelServicoMototaxi.enableLights(true);
            channelServicoMototaxi.enableVibration(true);
            channelServicoMototaxi.setLightColor(Color.GREEN);
            channelServicoMototaxi.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channelServicoMototaxi.setSound(defaultsoundServico, audioAttributes);
            mManager.createNotificationChannel(channelServicoMototaxi);


            //canal para mensagem informacao
            NotificationChannel channelMsgInfo = new NotificationChannel(channelMsgInfoId, ANDROID_CHANNEL_NAME_MSGINFO, NotificationManager.IMPORTANCE_HIGH);
            channelMsgInfo.enableLights(true);
            channelMsgInfo.enableVibration(true);
            channelMsgInfo.setLightColor(Color.GREEN);
            channelMsgInfo.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channelMsgInfo.setSound(defaultSoundMsgErroApp, audioAttributes);
            mManager.createNotificationChannel(channelMsgInfo);


            //canal para mensagem app parado
            NotificationChannel channelMsgAppParado = new NotificationChannel(channelMsgAppParadoId, ANDROID_CHANNEL_NAME_MSGAPPPARADO, NotificationManager.IMPORTANCE_HIGH);
            channelMsgAppParado.enableLights(true);
            channelMsgAppParado.enableVibration(true);
            channelMsgAppParado.setLightColor(Color.GREEN);
            channelMsgAppParado.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channelMsgAppParado.setSound(defaultSoundMsgAppParado, audioAttributes);
            mManager.createNotificationChannel(channelMsgAppParado);


            //canal para erro app
            NotificationChannel channelErroApp = new NotificationChannel(channelErroAppId, ANDROID_CHANNEL_NAME_ERROAPP, NotificationManager.IMPORTANCE_HIGH);
            channelErroApp.enableLights(true);
            channelErroApp.enableVibration(true);
            channelErroApp.setLightColor(Color.GREEN);
            channelErroApp.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channelErroApp.setSound(defaultSoundMsgAppParado, audioAttributes);
            mManager.createNotificationChannel(channelErroApp);


            //canal para entrega 1
            NotificationChannel channelEntrega1 = new NotificationChannel(channelEntrega1Id, ANDROID_CHANNEL_NAME_ENTREGA_S, NotificationManager.IMPORTANCE_HIGH);
            channelEntrega1.enableLights(true);
            channelEntrega1.enableVibration(true);
            channelEntrega1.setLightColor(Color.GREEN);
            channelEntrega1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if ("immediatomotoboy".equals(cliente)) {
                channelEntrega1.setSound(defaultsoundEntrega2, audioAttributes);
            } else {
                channelEntrega1.setSound(defaultsoundNovoServ, audioAttributes);
            }
            mManager.createNotificationChannel(channelEntrega1);


            //canal para entrega 2
            NotificationChannel channelEntrega2 = new NotificationChannel(channelEntrega2Id, ANDROID_CHANNEL_NAME_ENTREGA_N, NotificationManager.IMPORTANCE_HIGH);
            channelEntrega2.enableLights(true);
            channelEntrega2.enableVibration(true);
            channelEntrega2.setLightColor(Color.GREEN);
            channelEntrega2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if ("immediatomotoboy".equals(cliente)) {
                channelEntrega2.setSound(defaultsoundEntrega2, audioAttributes);
            } else {
                channelEntrega2.setSound(defaultsoundEntrega1, audioAttributes);
            }
            mManager.createNotificationChannel(channelEntrega2);


            //canal para corrida mototaxi
            NotificationChannel channelCorridMototaxi = new NotificationChannel(channelCorridaMototaxiId, ANDROID_CHANNEL_NAME_CORRIDAMOTOTAXI, NotificationManager.IMPORTANCE_HIGH);
            channelCorridMototaxi.enableLights(true);
            channelCorridMototaxi.enableVibration(true);
            channelCorridMototaxi.setLightColor(Color.GREEN);
            channelCorridMototaxi.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            if ("immediatomotoboy".equals(cliente)) {
                channelCorridMototaxi.setSound(defaultsoundEntrega2, audioAttributes);
            } else {
                channelCorridMototaxi.setSound(defaultsoundServico, audioAttributes);
            }
            mManager.createNotificationChannel(channelCorridMototaxi);

            //canal para cheguei automatico
            NotificationChannel channelChegueiAutomatico = new NotificationChannel(channelChegueiAutomaticoId, ANDROID_CHANNEL_NAME_CHEQUEI_AUTOMATICO, NotificationManager.IMPORTANCE_HIGH);
            channelChegueiAutomatico.enableLights(true);
            channelChegueiAutomatico.enableVibration(true);
            channelChegueiAutomatico.setLightColor(Color.GREEN);
            channelChegueiAutomatico.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mManager.createNotificationChannel(channelChegueiAutomatico);
        }
    }

    /**
     * Builds a back stack from the target activity's declared parent chain plus the intent itself,
     * so Back after tapping goes to the parent activity. FLAG_UPDATE_CURRENT with the notification
     * id as request code makes a later call with the same id refresh the extras of the
     * PendingIntent already issued.
     */
    private static PendingIntent getPendingIntent(Context context, Intent resultIntent, int id) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(resultIntent.getComponent());
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //RECEBE AS INFORMACOES e CRIA UMA ANDROID NOTIFICATION NA VERSAO 8

    public void getAndroidChannelNotification(Intent resultIntent, String title, String message, int id, String idCanal) {

        // An idCanal that matches no constant yields an empty ID, and on API 26+ the system
        // refuses to show a notification whose channel does not exist.
        String id_channel = getChannelId(idCanal);

        // The Notification.Builder(Context, String) constructor exists only from API 26.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id_channel);
        PendingIntent resultPendingIntent = getPendingIntent(getApplicationContext(), resultIntent, id);

        builder.setContentIntent(resultPendingIntent)
                .setContentTitle(title).setContentText(message)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true);

        // Posts with the caller's id, so a repeat call with the same id replaces the earlier
        // notification.
        mManager.notify(id, builder.build());
    }

    //funcao serviço

    public Notification createNotificationService() {

        // The title is the app name from resources followed by a fixed Portuguese sentence.
        String conteudoNotificacao = getResources().getString(R.string.app_name) + " obteve sua localização em segundo plano.";

        Intent intent = new Intent(getApplicationContext(), Mapa.class);

        // The fixed request code 1 means every service notification shares one PendingIntent to
        // Mapa, and FLAG_UPDATE_CURRENT keeps its extras current.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays empty below API 26, where NotificationCompat does not use a channel ID.
        String channelId = "";
        // NotificationChannel so existe a partir da API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }

         // setOngoing stops the user from swiping it away, and PRIORITY_MIN ranks it lowest on
         // older versions. The notification is only built and returned here, so the caller must
         // post it.
         builder = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setContentTitle(conteudoNotificacao)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setAutoCancel(true).setContentIntent(pendingIntent);

        return builder.build();
    }

    //RECEBE AS INFORMACOES e CRIA UMA ANDROID NOTIFICATION NA VERSAO 8
    public void getAndroidChannelNotification(PendingIntent contentIntent, String title, String message, long[] padrao_vibracao, int id, String idCanal) {

        // Unlike the first overload, the caller supplies the PendingIntent and vibration pattern.
        // After posting, the screen is briefly woken.
        String id_channel = getChannelId(idCanal);

        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id_channel);

        builder
                .setContentTitle(title).setContentText(message)
                .setVibrate(padrao_vibracao)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        mManager.notify(id, builder.build());

        acenderTelaNotificacao();
    }

    //CRIA UMA ANDROID CHANNEL NOTIFICATION v8 com funcoes diferentes
    public void getAndroidChannelNotification(PendingIntent contentIntent, String title, String message, long[] padrao_vibracao, int id, String idCanal, int flagnotificacao) {

        String id_channel = getChannelId(idCanal);

        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id_channel);

        Notification notification = builder
                .setContentTitle(title).setContentText(message)
                .setVibrate(padrao_vibracao)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        // The caller's bits are ORed into the built notification. For example, passing
        // Notification.FLAG_INSISTENT (4) repeats the sound until the user acts. This overload
        // does not wake the screen.
        notification.flags |= flagnotificacao;

        mManager.notify(id, notification);
    }


    /**
     * Chain of equals calls on idCanal, so a null idCanal throws NullPointerException and an
     * unmatched one returns "". For example, ANDROID_CHANNEL_ENTREGA_N resolves to whatever random
     * string is stored under the key channelEntrega2Id.
     */
    private String getChannelId(String idCanal) {

        String idchet = "";

        if (idCanal.equals(ANDROID_CHANNEL_SERVICO_LOCALIZACAO)) {
            idchet = getSharedPreferences("channelServicoLocalizacaoId");
        } else if (idCanal.equals(ANDROID_CHANNEL_SOLICITACAONOVA)) {
            idchet = getSharedPreferences("channelSolicitacaoNovoId");
        } else if (idCanal.equals(ANDROID_CHANNEL_SERVICOMOTOTAXI)) {
            idchet = getSharedPreferences("channelServicoMototaxiId");
        } else if (idCanal.equals(ANDROID_CHANNEL_MSGINFO)) {
            idchet = getSharedPreferences("channelMsgInfoId");
        } else if (idCanal.equals(ANDROID_CHANNEL_MSGAPPPARADO)) {
            idchet = getSharedPreferences("channelMsgAppParadoId");
        } else if (idCanal.equals(ANDROID_CHANNEL_ERROAPP)) {
            idchet = getSharedPreferences("channelErroAppId");
        } else if (idCanal.equals(ANDROID_CHANNEL_ENTREGA_S)) {
            idchet = getSharedPreferences("channelEntrega1Id");
        } else if (idCanal.equals(ANDROID_CHANNEL_ENTREGA_N)) {
            idchet = getSharedPreferences("channelEntrega2Id");
        } else if (idCanal.equals(ANDROID_CHANNEL_CORRIDAMOTOTAXI)) {
            idchet = getSharedPreferences("channelCorridaMototaxiId");
        } else if (idCanal.equals(ANDROID_CHANNEL_ID)) {
            idchet = getSharedPreferences("channelid");
        } else if (idCanal.equals(ANDROID_CHANNEL_CHEQUEI_AUTOMATICO)) {
            idchet = getSharedPreferences("channelChegueiAutomaticoId");
        }
        return idchet;
    }


    /**
     * Registers only the location-service channel, reading its ID from preferences. It returns
     * that ID so the builder in createNotificationService posts to the same channel.
     */
    private String createNotificationChannel(NotificationManager notificationManager) {
        // Create the NotificationChannel

        channelServicoLocalizacaoId = getSharedPreferences("channelServicoLocalizacaoId");

        NotificationChannel channel = new NotificationChannel(channelServicoLocalizacaoId, ANDROID_CHANNEL_NAME_SERVICO_LOCALIZACAO, NotificationManager.IMPORTANCE_HIGH);
        // The importance is lowered after construction but before createNotificationChannel, so
        // the channel is registered with IMPORTANCE_NONE, not the HIGH passed to the constructor.
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(channel);

        return channelServicoLocalizacaoId;
    }

    /**
     * commit writes synchronously and blocks until the store is saved; its boolean result is not
     * used here.
     */
    private void setSharedPreferences(String strChave, String strConteudo) {
        android.content.SharedPreferences sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(strChave, strConteudo);
        editor.commit();
    }

    /**
     * A missing key reads as the empty string rather than null.
     */
    private String getSharedPreferences(String strChave) {
        android.content.SharedPreferences sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        return sharedPreferences.getString(strChave, "");
    }

    /**
     * Uses the NotificationManager of the passed context rather than mManager. Cancelling an id
     * that is not showing does nothing.
     */
    public void cancel(Context context, int idNotificacao ) {

        Log.i(TAG," NotificationUtil -  cancell()  ");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(idNotificacao);
    }

    /**
     * Wakes the screen only when it is off. A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the
     * screen on, and acquire(3000) releases the lock by itself after 3000 ms, so no release call
     * is needed.
     */
    private void acenderTelaNotificacao(){


        //Acender a tela Caso ela esteja apagada.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // isInteractive() so existe a partir da API 20
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!pm.isInteractive()) {
                PowerManager.WakeLock wk = pm.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock");
                wk.acquire(3000);
            }
        } else {
            // isScreenOn is the pre-API 20 counterpart of isInteractive.
            if (!pm.isScreenOn()) {
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock");
                wl.acquire(3000);
            }
        }
    }
}
