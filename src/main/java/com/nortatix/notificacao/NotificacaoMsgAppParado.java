/*
 * Posts a message notification that opens MainActivity with the text in the mensagem_recebida
 * extra. The sound URI comes from the stored channelMsgAppParado value or from a packaged resource
 * path. The back stack is built from the parents declared for MainActivity, with fixed code and id
 * 315. On API 26+ the MSGAPPPARADO channel id is passed in place of the URI.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortatix.MainActivity;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

import java.util.Random;

public class NotificacaoMsgAppParado {

    public NotificacaoMsgAppParado() {
    }

    public static void notMsgInfo(String titulo, String texto, Context context) {


        int idNotificacao = new Random().nextInt(101);
        long[] pattern = {1000, 5000, 1000};
        Uri soundUri;

        NotificationHelper notificationHelper;
        notificationHelper = new NotificationHelper(context);

        // Parsed as the sound URI, while the else branch parses the packaged android.resource
        // path. Only the pre-26 call uses the result.
        String s3 = notificationHelper.getSharedPreferences("channelMsgAppParado");

        if (s3 != "") {

            soundUri = Uri.parse(s3);
        } else {

            final String PATH = "android.resource://" + context.getPackageName() + "/2131492869";

            soundUri = Uri.parse(PATH);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("mensagem_recebida", texto);
        notificationIntent.putExtra("notificarionId", 315);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);
        // With code 315 and FLAG_UPDATE_CURRENT, repeated calls share one PendingIntent whose
        // extra holds the latest text.
        PendingIntent intent = stackBuilder.getPendingIntent(315, PendingIntent.FLAG_UPDATE_CURRENT);


        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 315, "com.nortatix.motoboy.MSGAPPPARADO");

        } else {

            NotificationUtil.create(context, intent, titulo, texto, soundUri, pattern, 315);

        }
    }

}
