/*
 * Posts an application error message that opens MensagemInformativa. A sound URI is resolved from
 * the stored channelErroApp value or from a packaged resource path. The Intent is stacked on the
 * target's declared parents with fixed code and id 320. The result goes to the channel helper on
 * API 26+ or to NotificationUtil below it, each with a trailing argument of 4 that the other
 * senders here do not pass.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

import java.util.Random;

public class NotificacaoErroApp {


    public NotificacaoErroApp() {
    }


    public static void notMsgErroApp(String titulo, String texto, Context context) {

        int idNotificacao = new Random().nextInt(101);
        long[] pattern = {1000, 5000, 1000};

        Intent notificationIntent = new Intent(context, MensagemInformativa.class);
        notificationIntent.putExtra("mensagem_recebida", texto);
        notificationIntent.putExtra("notificarionId", 320);
        
        //usa a configuracao do aplicativo
        Uri soundUri = null;

        NotificationHelper notificationHelper;
        notificationHelper = new NotificationHelper(context);

        // The stored channelErroApp value becomes the sound URI; the else branch builds the
        // packaged path instead. The URI is used only by the pre-26 call.
        String s3 = notificationHelper.getSharedPreferences("channelErroApp");

        if (s3 !="") {

            soundUri = Uri.parse(s3);
        } else {

            final String PATH = "android.resource://" + context.getPackageName() + "/2131492870";

            soundUri = Uri.parse(PATH);
        }

        //fim usa as config
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);
        // Fixed code 320 with FLAG_UPDATE_CURRENT: a later error updates the existing
        // PendingIntent's mensagem_recebida extra instead of creating another.
        PendingIntent intent = stackBuilder.getPendingIntent(320, PendingIntent.FLAG_UPDATE_CURRENT);


        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 320, "com.nortatix.motoboy.ERROAPP",4);

        } else {

            NotificationUtil.create(context, intent, titulo, texto,soundUri,pattern, 320,4);

        }
    }
}
