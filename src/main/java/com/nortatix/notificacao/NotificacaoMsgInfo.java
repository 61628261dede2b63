/*
 * Posts informational messages that open MensagemInformativa on the MSGINFO channel. Both methods
 * resolve a sound from the stored channelMsgInfo value or a packaged resource path and place the
 * Intent on the target's declared parents. They post through the channel helper on API 26+ or
 * through NotificationUtil with the URI below it. They differ only in the fixed request code and
 * id: 310 for one and 2 for the other, the value Notificacao.mostraNotificacaoM also uses.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

public class NotificacaoMsgInfo {

    private static final String TAG = "APP_MAPP";

    /**
     * Fixed code and id 310, so under FLAG_UPDATE_CURRENT successive calls replace the extra of
     * one shared PendingIntent.
     */
    public static void notMsgInfo(String Titulo, String texto, Context context) {

        Log.i(TAG, "NotificacaoMsgInfo -notMsgInfo ");
        // Wait 2000 ms, vibrate 1000, wait 3000, vibrate 1000.
        long[] pattern = {2000, 1000, 3000, 1000};

        //usa a configuracao do aplicativo
        Uri soundUri;

        NotificationHelper notificationHelper;
        notificationHelper = new NotificationHelper(context);

        // The stored channelMsgInfo value becomes the sound URI; the else branch parses the
        // packaged path.
        String s3 = notificationHelper.getSharedPreferences("channelMsgInfo");

        if (s3 !="") {

            soundUri = Uri.parse(s3);
        } else {

            final String PATH = "android.resource://" + context.getPackageName() + "/2131492870";

            soundUri = Uri.parse(PATH);
        }

        //fim usa as config



        Intent notificationIntent = new Intent(context, MensagemInformativa.class);
        notificationIntent.putExtra("mensagem_recebida", texto);
        notificationIntent.putExtra("notificarionId", 310);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(310, PendingIntent.FLAG_UPDATE_CURRENT);


        // The URI is passed only below 26; from 26 on, the MSGINFO channel id goes in its place.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, Titulo, texto, pattern, 310, "com.nortatix.motoboy.MSGINFO");

        } else {

            NotificationUtil.create(context, intent, Titulo, texto,soundUri,pattern, 310);

        }
    }

    /**
     * Same steps as notMsgInfo except for code and id 2. Notificacao.mostraNotificacaoM targets
     * the same activity with code 2, so whichever of the two runs later rewrites the
     * mensagem_recebida extra of the shared PendingIntent.
     */
    public static void notMsgInfoToqueUnico(String Titulo, String texto, Context context) {

        Log.i(TAG, "NotificacaoMsgInfo -notMsgInfoToqueUnico ");
        long[] pattern = {2000, 1000, 3000, 1000};

        //usa a configuracao do aplicativo
        Uri soundUri;

        NotificationHelper notificationHelper;
        notificationHelper = new NotificationHelper(context);

        String s3 = notificationHelper.getSharedPreferences("channelMsgInfo");

        if (s3 !="") {

            soundUri = Uri.parse(s3);
        } else {

            final String PATH = "android.resource://" + context.getPackageName() + "/2131492870";

            soundUri = Uri.parse(PATH);
        }

        //fim usa as config



        Intent notificationIntent = new Intent(context, MensagemInformativa.class);
        notificationIntent.putExtra("mensagem_recebida", texto);
        notificationIntent.putExtra("notificarionId", 2);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent chain is added before the target, so the target stays on top of the built
        // stack.
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);


        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, Titulo, texto, pattern, 2, "com.nortatix.motoboy.MSGINFO");

        } else {

            NotificationUtil.create(context, intent, Titulo, texto,soundUri,pattern, 2);

        }
    }



}
