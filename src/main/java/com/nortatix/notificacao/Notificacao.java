/*
 * Builds and posts the app's generic notifications. Each static method creates an Intent for one
 * target activity and puts the message text in an extra. It wraps that Intent in a
 * TaskStackBuilder back stack and turns it into a PendingIntent keyed by a request code. It then
 * hands the PendingIntent to one of two helpers: on API 26 and later NotificationUtils posts
 * through a named channel, and below that NotificationUtil.create posts without one. The methods
 * share no state, but several reuse request codes and notification ids, so their PendingIntents
 * and ids can coincide.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.motoboy.ListarEntregas;
import com.nortatix.solicitacaoServico.CorridaMototaxi;
import com.nortatix.solicitacaoServico.SolicitacaoNova;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

import java.util.Random;

public class Notificacao {


    /**
     * Informational message that opens MensagemInformativa with request code and id 2.
     * notMsgInfoToqueUnico in NotificacaoMsgInfo builds the same stack with code 2, so under
     * FLAG_UPDATE_CURRENT whichever call runs later rewrites the mensagem_recebida extra of the
     * shared PendingIntent.
     */
    public static void mostraNotificacaoM(String titulo, String texto, Context context) {
        // Vibration timings in milliseconds, alternating off and on as Android vibration patterns
        // do: wait 1000, vibrate 5000, wait 1000.
        long[] pattern = {1000, 5000, 1000};

        Intent notificationIntent = new Intent(context, MensagemInformativa.class);
        notificationIntent.putExtra("mensagem_recebida", texto);
        notificationIntent.putExtra("notificarionId", 2);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The target's manifest-declared parents must be added before addNextIntent so they sit
        // below it; swapping the two calls would put the parents on top of the target.
        stackBuilder.addParentStack(notificationIntent.getComponent());
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist from API 26, so only this path takes a channel id.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 2,"com.nortatix.motoboy.ANDROID");

        } else {

            NotificationUtil.create(context, intent, titulo, texto, pattern, 2);
        }
    }



    /**
     * Delivery alert that opens ListarEntregas. The body shown is the fixed text below, and the
     * caller's texto travels only as the mensagem_servico extra.
     */
    public static void mostraNotificacaoServicoVibraDireto(String titulo, String texto, Context context) {

        // Five 2000 ms steps: wait, vibrate, wait, vibrate, wait.
        long[] pattern = {2000, 2000, 2000, 2000, 2000};

        Intent notificationIntent = new Intent(context, ListarEntregas.class);
        notificationIntent.putExtra("mensagem_servico", texto);
        notificationIntent.putExtra("notificarionId", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ListarEntregas.class);
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);
        // The two methods below also use request code and id 1. Their Intents target other
        // activities, so the PendingIntents stay separate, but the same id is handed to the
        // helpers.
        PendingIntent intent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, "Temos entrega para você", pattern, 1, "com.nortatix.motoboy.ANDROID");

        } else {

            NotificationUtil.create(context, intent, titulo, "Temos entrega para você", pattern, 1);

        }
    }



    /**
     * New request alert that opens SolicitacaoNova with the fixed body text, while texto goes only
     * into the extra.
     */
    public static void mostraNotificacaoVibraDiretoSolicitacaoNova(String titulo, String texto, Context context) {

        long[] pattern = {2000, 2000, 2000, 2000, 2000};


        Intent notificationIntent = new Intent(context, SolicitacaoNova.class);
        notificationIntent.putExtra("mensagem_servico", texto);
        notificationIntent.putExtra("notificarionId", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack comes from the parent chain declared for ListarEntregas, not from the
        // target's own.
        stackBuilder.addParentStack(ListarEntregas.class);
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, "Temos corrida para você", pattern, 1, "com.nortatix.motoboy.ANDROID");

        } else {

            NotificationUtil.create(context, intent, titulo, "Temos corrida para você", pattern, 1);

        }
    }




    /**
     * Alert that opens CorridaMototaxi with an empty body; texto reaches only the mensagem_servico
     * extra.
     */
    public static void mostraNotificacaoVibraDiretoServicoMototaxi(String titulo, String texto, Context context) {

        long[] pattern = {2000, 2000, 2000, 2000, 2000};

        Intent notificationIntent = new Intent(context, CorridaMototaxi.class);
        notificationIntent.putExtra("mensagem_servico", texto);
        notificationIntent.putExtra("notificarionId", 1);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ListarEntregas.class);
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtil.create(context, intent, titulo, "", pattern, 1);

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, "", pattern, 1, "com.nortatix.motoboy.ANDROID");


        } else {

            NotificationUtil.create(context, intent, titulo, "", pattern, 1);


        }

    }

    /**
     * nextInt(101) yields 0 to 100 inclusive and serves as both request code and id. Repeated
     * calls usually get different codes, but any two calls match with a chance of 1 in 101.
     */
    public static void mostraNotificacaoSolicitacaoServico(String titulo, String texto, Context context) {

        int idNotificacao = new Random().nextInt(101);
        long[] pattern = {2000, 2000, 2000, 2000, 2000};

        Intent notificationIntent = new Intent(context, SolicitacaoNova.class);
        // No notificarionId extra is set here, unlike the fixed-id methods above.
        notificationIntent.putExtra("mensagem_recebida", texto);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent intent = stackBuilder.getPendingIntent(idNotificacao, PendingIntent.FLAG_UPDATE_CURRENT);


        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, idNotificacao, "com.nortatix.motoboy.ANDROID");

        } else {

            NotificationUtil.create(context, intent, titulo, texto, pattern, idNotificacao);
        }

    }

    /**
     * Error message that opens MensagemInformativa, using the same random 0 to 100 code and id
     * scheme as the method above.
     */
    public static void mostraNotificacaoMensagemErroAplicativo(String titulo, String texto, Context context) {

        int idNotification = new Random().nextInt(101);
        long[] pattern = {1000, 5000, 1000};

        Intent notificationIntent = new Intent(context, MensagemInformativa.class);
        notificationIntent.putExtra("mensagem_recebida", texto);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(notificationIntent.getComponent());
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent intent = stackBuilder.getPendingIntent(idNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, idNotification, "com.nortatix.motoboy.ANDROID");

        } else {

            NotificationUtil.create(context, intent, titulo, texto, pattern, idNotification);

        }
    }


}
