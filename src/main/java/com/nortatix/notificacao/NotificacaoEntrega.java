/*
 * Posts the delivery alert that opens ColetarEntrega. The somTelefone flag and the client name
 * together choose a fallback sound resource, while the channelEntrega1 key is read in every
 * branch. On API 26 and later the flag also picks between two channels. The Intent carries the
 * short and full delivery messages as extras and sits on the parent chain of ListarEntregas with
 * fixed code and id 325. The displayed title and text can be overridden from preferences before
 * posting.
 */
package com.nortatix.notificacao;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.motoboy.ListarEntregas;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;
import com.nortatix.util.SharedPreferences;

public class NotificacaoEntrega {


    public NotificacaoEntrega() {
    }

    public static void notEntrega(String titulo, String texto, String mensagemEntrega, String mensagemEntregaFull, int idServico, String somTelefone, Context context) {

        long[] pattern = {2000, 2000, 2000, 2000, 2000};

        ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
        String klienti = configuracaoCliente.getNomeCliente();
        Uri som = null;

        // somTelefone equal to "S" takes this branch; any other value, null included, takes the
        // else branch.
        if ("S".equals(somTelefone)) {
            Log.d("nts", "vai dar som notificacao entrega toquetelefone --------- ");

            // For immediatomotoboy both branches use the same resource number, so the flag changes
            // the fallback sound only for other clients.
            if ("immediatomotoboy".equals(klienti)) {

                final String PATH3 = "android.resource://" + context.getPackageName() + "/2131492865";

                NotificationHelper notificationHelper2;
                notificationHelper2 = new NotificationHelper(context);
                // All four cases read the same channelEntrega1 key; only the fallback path differs
                // between them.
                String s2 = notificationHelper2.getSharedPreferences("channelEntrega1");

                if (s2 != "") {

                    som = Uri.parse(s2);
                } else {

                    som = Uri.parse(PATH3);
                }


            } else {

                // Fallback path used for non-immediatomotoboy clients when somTelefone is "S".
                final String PATH5 = "android.resource://" + context.getPackageName() + "/2131492871";

                NotificationHelper notificationHelper;

                notificationHelper = new NotificationHelper(context);
                String s3 = notificationHelper.getSharedPreferences("channelEntrega1");

                if (s3 != "") {

                    som = Uri.parse(s3);
                } else {

                    som = Uri.parse(PATH5);
                }
            }

            Log.d("nt", "fim son ");

        } else {

            Log.d("nts", "vai dar som sem ser direto fechou ---------- ");

            if ("immediatomotoboy".equals(klienti)) {

                final String PATH3 = "android.resource://" + context.getPackageName() + "/2131492865";

                NotificationHelper notificationHelper2;
                notificationHelper2 = new NotificationHelper(context);
                String s2 = notificationHelper2.getSharedPreferences("channelEntrega1");

                if (s2 != "") {

                    som = Uri.parse(s2);
                } else {

                    som = Uri.parse(PATH3);
                }


            } else {

                // Fallback path for non-immediatomotoboy clients when somTelefone is not "S", a
                // different resource number from the "S" case.
                final String PATH5 = "android.resource://" + context.getPackageName() + "/2131492864";

                NotificationHelper notificationHelper;

                notificationHelper = new NotificationHelper(context);
                String s3 = notificationHelper.getSharedPreferences("channelEntrega1");

                if (s3 != "") {

                    som = Uri.parse(s3);
                } else {

                    som = Uri.parse(PATH5);
                }
            }



            Log.d("nt", "fim son ");


        }


        // The two message extras carry the caller's delivery texts, separate from the title and
        // text that are displayed.
        Intent notificationIntent = new Intent(context, ColetarEntrega.class);
        notificationIntent.putExtra("mensagem_servico", mensagemEntrega);
        notificationIntent.putExtra("mensagem_urgente", mensagemEntregaFull);
        notificationIntent.putExtra("notificarionId", 325);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ListarEntregas.class);
        // Adiciona o Intent que inicia a Activity no topo da pilha
        stackBuilder.addNextIntent(notificationIntent);

        // Fixed code 325 with FLAG_UPDATE_CURRENT: a newer delivery reuses the PendingIntent and
        // replaces both message extras.
        PendingIntent intent = stackBuilder.getPendingIntent(325, PendingIntent.FLAG_UPDATE_CURRENT);

        //usarConf
        SharedPreferences prefs = new SharedPreferences(context);

        String usarConf = prefs.RecuperaPreferencias("usarConfig");

        // Changes only what is displayed; the extras were filled earlier from the caller's
        // arguments.
        if (!"".equals(usarConf)) {

            titulo = prefs.RecuperaPreferencias("titulonotif");
            texto = prefs.RecuperaPreferencias("subtitulonotif");

        }

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationUtils notificationUtils = new NotificationUtils(context);

            // ENTREGAS for "S" and ENTREGAN otherwise, matching the split made for som above,
            // which this path does not pass.
            if ("S".equals(somTelefone)) {

                notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 325, "com.nortatix.motoboy.ENTREGAS");

            } else {


                notificationUtils.getAndroidChannelNotification(intent, titulo, texto, pattern, 325, "com.nortatix.motoboy.ENTREGAN");

            }


        } else {

            // Below 26, the som resolved above goes to the helper together with the vibration
            // pattern.
            NotificationUtil.create(context, intent, titulo, texto, som,pattern, 325);
        }
    }

}
