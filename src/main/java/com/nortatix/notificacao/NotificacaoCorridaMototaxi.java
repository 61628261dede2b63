/*
 * Posts the ride alert that opens CorridaMototaxi. It first resolves a sound URI from the client
 * name and the value stored under channelCorridaMototaxi. It then builds a back stack on the
 * parent chain of ListarEntregas, with fixed code and id 337. The title and text can be swapped
 * for values saved in preferences before everything goes to the channel helper on API 26+ or to
 * NotificationUtil below it.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.motoboy.ListarEntregas;
import com.nortatix.solicitacaoServico.CorridaMototaxi;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;
import com.nortatix.util.SharedPreferences;

public class NotificacaoCorridaMototaxi {

    public NotificacaoCorridaMototaxi() {
    }

    public static void notCorridaMototaxi(String titulo, String texto, Context context) {


        ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
        String klienti = configuracaoCliente.getNomeCliente();
        Uri som = null;
        long[] pattern = {2000, 2000, 2000, 2000, 2000};

        // Only the client name immediatomotoboy selects the first resource number as the fallback;
        // every other name, null included, gets the second.
        if ("immediatomotoboy".equals(klienti)) {
            final String PATH = "android.resource://" + context.getPackageName() + "/2131492865";

            NotificationHelper notificationHelper;
            notificationHelper = new NotificationHelper(context);
            // The stored value for this channel key is parsed as the sound URI; the else branch
            // parses the packaged android.resource path instead.
            String s3 = notificationHelper.getSharedPreferences("channelCorridaMototaxi");

            if (s3 != "") {

                som = Uri.parse(s3);
            } else {

                som = Uri.parse(PATH);
            }


        } else {

            final String PATH = "android.resource://" + context.getPackageName() + "/2131492868";

            NotificationHelper notificationHelper;
            notificationHelper = new NotificationHelper(context);
            String s3 = notificationHelper.getSharedPreferences("channelCorridaMototaxi");

            if (s3 != "") {

                som = Uri.parse(s3);
            } else {

                som = Uri.parse(PATH);
            }
        }


        Intent notificationIntent = new Intent(context, CorridaMototaxi.class);
        notificationIntent.putExtra("mensagem_servico", texto);
        notificationIntent.putExtra("mensagem_idServico", "1");
        notificationIntent.putExtra("notificarionId", 337);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ListarEntregas.class);
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);

        // Fixed code 337 with FLAG_UPDATE_CURRENT means a second alert keeps the same
        // PendingIntent and replaces its mensagem_servico extra with the newest text.
        PendingIntent intent = stackBuilder.getPendingIntent(337, PendingIntent.FLAG_UPDATE_CURRENT);


        //usarConf
        SharedPreferences prefs = new SharedPreferences(context);

        String usarConf = prefs.RecuperaPreferencias("usarConfig");

        // Any usarConfig value other than the empty string makes the stored titulonotif and
        // subtitulonotif replace the caller's title and text. The extra set above still carries
        // the original texto.
        if (!"".equals(usarConf)) {


            titulo = prefs.RecuperaPreferencias("titulonotif");
            texto = prefs.RecuperaPreferencias("subtitulonotif");


        }


        // The resolved som reaches only the pre-26 call; from 26 on, only the channel id is
        // passed.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);
            notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 337, "com.nortatix.motoboy.CORRIDAMOTOTAXI");

        }else {

            NotificationUtil.create(context, intent, titulo, texto, som,pattern, 337);

        }
    }
}
