/*
 * Checks, at construction time, whether the courier has reached any address of the services still
 * to be finished. If so, it either asks the courier to confirm by notification or records the
 * arrival directly. Settings are read from the "PREFS_PRIVATE" preferences, and start() runs
 * synchronously inside the constructor only when "chequeiAutomatico" is "S". start() asks
 * ControllerEntrega for services and their addresses, measures the distance with
 * ControleConfiguracaoApp and compares it to the stored radius. Notifications are recorded per
 * service and address in NotificacaoAppDB, so each pair is notified once.
 */
package com.nortatix.motoboy;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.controller.ControleConfiguracaoApp;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.NotificacaoAppDB;
import com.nortatix.model.Endereco;
import com.nortatix.model.NotificacaoApp;
import com.nortatix.model.Servico;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProfChegueiAutomatico extends ContextWrapper {

    private static final String TAG = "ProfChegueiAutomatico";
    /**
     * Compared directly with distanciaEntreProfEndereco, so it uses whatever unit that method
     * returns.
     */
    private Double raioChegadaPonto;
    private NotificacaoApp notificacaoApp;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    private String chequeiAutomatico;
    private String confirmarProfissional;
    private String msgProfissinal;

    private NotificacaoAppDB db;

    /**
     * All four settings are read before start(). A missing key yields "", so the equals checks
     * cannot hit null. An empty or non-numeric radius throws NumberFormatException, which is
     * caught, and start() is skipped.
     */
    public ProfChegueiAutomatico(Context base) {
        super(base);

        try {
            chequeiAutomatico = getSharedPreferences("chequeiAutomatico");
            confirmarProfissional = getSharedPreferences("confirmarProfissional");
            msgProfissinal = getSharedPreferences("msgProfissinal");
            raioChegadaPonto = Double.parseDouble(getSharedPreferences("raioChegadaPonto"));

            Log.i("op3", "ProfChegueiAutomatico chequeiAutomatico " + chequeiAutomatico + " confirmarProfissional " + confirmarProfissional + " msgProfissinal " + msgProfissinal + "raioChegadaPonto " + raioChegadaPonto);

            if(chequeiAutomatico.equals("S")) {
                start();
            }
        }catch(NumberFormatException NF){
            Log.i("op3", " Erro" + NF.getMessage());
        }

    }



    private void start(){

        ControllerEntrega controllerEntrega = new ControllerEntrega(this);
        List<Servico> servico2 = controllerEntrega.listaServicoParaFinalizar();

        for(Servico servicoP: servico2) {

            String idServico = servicoP.getIdServico();
            // Defaults to "C" unless the app status is "E". notificarProfissional later opens
            // EntregarEntrega for "E" and ColetarEntrega otherwise.
            String statusServico = "C";
            if (servicoP.getStatusApp() != null && servicoP.getStatusApp().equals("E")) {
                statusServico = "E";
            }

            List<Endereco> tabEndereco = null;

            Log.i("op3", "ProfChegueiAutomatico start()  " + idServico + " servico Status " + statusServico);
            // Address choice has three branches. If the first check is true, the list without the
            // return address is used. Otherwise, if a return address exists, addresses are listed
            // only when verificaEndParaFinalizar is false. If neither applies, the full list to
            // finish is used.
            boolean idRetorno = controllerEntrega.verificaExisteEndRetorno(idServico);
            if (idRetorno == true) {
                Log.i("op3", "ProfChegueiAutomatico start()  " + idServico + " TRUE ");
                tabEndereco = controllerEntrega.listaEnderecosParaFinalizarSemRetorno(idServico);

            } else {
                Log.i("op3", "ProfChegueiAutomatico start()  " + idServico + " FALSE ");
                boolean endRetorno = controllerEntrega.verificaEndRetorno(idServico);

                if (endRetorno == true) {
                    Log.i("op3", "ProfChegueiAutomatico start()  " + idServico + " FALSE  End - Retorno");

                    boolean entregaRetorno = controllerEntrega.verificaEndParaFinalizar(idServico);
                    if (entregaRetorno == false) {
                        tabEndereco = controllerEntrega.listaEnderecosParaFinalizar(idServico);
                    }
                } else {

                    tabEndereco = controllerEntrega.listaEnderecosParaFinalizar(idServico);
                }
            }

            Log.i("op3", "ProfChegueiAutomatico latAtual  " + getSharedPreferences("latAtual") + " logAtual " + getSharedPreferences("logAtual"));
            // Nenhum endereço a verificar para este serviço
            if (tabEndereco == null) {
                // A null list, as left by the middle branch, means nothing to check for this
                // service.
                continue;
            }
            for (Endereco endereco : tabEndereco) {
                Log.i("op3", "ProfChegueiAutomatico start()  " + endereco.getIdServico() + " La" + endereco.getLa() + " Lo" + endereco.getLo() + " POnto " + endereco.getPonto());

                ControleConfiguracaoApp controleConfiguracaoApp = new ControleConfiguracaoApp(ProfChegueiAutomatico.this);
                double distancia = controleConfiguracaoApp.distanciaEntreProfEndereco(endereco.getLa(), endereco.getLo());
                Log.i("op3", " Raio  " + raioChegadaPonto + " - Distancia " + distancia);
                // The comparison is inclusive: a radius of 50 and a distance of 50 count as
                // arrived.
                if (distancia <= raioChegadaPonto) {
                    Log.i("op3", "Dentro do Raio  " + raioChegadaPonto + " - Distancia " + distancia);

                    if (confirmarProfissional.equals("S")) {
                        db = new NotificacaoAppDB(this);


                        notificacaoApp = db.findById(idServico, endereco.getIdEndereco());
                        boolean enviarNotificacao = true;
                        // findById signals "not found" with null ids. In that case a row with
                        // status "S" is saved and the notification is sent. A stored row with
                        // status "S" suppresses it, so a service/address pair is notified once.
                        // Other statuses notify again.
                        if (notificacaoApp.getIdEndereco() == null && notificacaoApp.getIdServico() == null) {
                            notificacaoApp = new NotificacaoApp();
                            notificacaoApp.setIdServico(idServico);
                            notificacaoApp.setIdEndereco(endereco.getIdEndereco());
                            notificacaoApp.setStatus("S");
                            db.save(notificacaoApp);
                        }
                        else {
                            if (notificacaoApp.getStatus().equals("S")) {
                                enviarNotificacao = false;
                            }
                        }

                        Log.i("op3", " confirmarProfissional TRUE " + notificacaoApp.getIdEndereco());
                        Log.i("op3", " confirmarProfissional TRUE " + confirmarProfissional);
                        // Passed to the opened screen as "idServico_idEndereco", for example
                        // "12_7".
                        String dados = idServico + "_" + endereco.getIdEndereco();
                        Log.i("op3", " confirmarProfissional TRUE " + dados);

                        if (enviarNotificacao) {
                            notificarProfissional("Confirma que chegou - codigo : " + idServico, msgProfissinal, dados, statusServico, endereco.getIdEndereco());

                        }
                    } else {
                        ControllerEntrega controllerEntrega2 = new ControllerEntrega(ProfChegueiAutomatico.this);
                        Log.i("op3", " confirmarProfissional ELSE " + confirmarProfissional);
                        // With confirmation off, arrival is recorded at once, using the latitude
                        // and longitude strings stored in preferences.
                        controllerEntrega2.chegouEndereco(idServico, endereco.getIdEndereco(), getSharedPreferences("latAtual"), getSharedPreferences("logAtual"));
                    }
                }
                Log.i("op3", "ProfChegueiAutomatico distancia  " + new DecimalFormat("0.00").format(distancia) + " Ponto " + endereco.getPonto());
            }
        }

    }

    /**
     * Builds the arrival notification that opens the collect or deliver screen. The sound is the
     * stored channelChegueiAutomaticoId preference when present; otherwise it is a raw resource
     * picked by the configured client name.
     */
    public void notificarProfissional(String titulo, String mensagem, String dados, String statusServico, String idEndereco) {
        String nomeCliente = new ConfiguracaoCliente().getNomeCliente();
        // Android reads the first value as a delay, so this gives a 2000 ms wait and then
        // alternating vibrate/pause spans.
        long[] pattern = {2000, 2000, 2000, 2000, 2000};
        Uri defaultSoundEUso = null;
        if ("immediatomotoboy".equals(nomeCliente)) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if (notificationHelper.getSharedPreferences("channelChegueiAutomaticoId") != "") {
                defaultSoundEUso = Uri.parse(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId"));
            } else {
                defaultSoundEUso = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        this.getPackageName() + "/" + R.raw.chegueiautomaticoimediato);
            }
        } else {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if (notificationHelper.getSharedPreferences("channelChegueiAutomaticoId") != "") {
                defaultSoundEUso = Uri.parse(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId"));
            } else {
                defaultSoundEUso = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        this.getPackageName() + "/" + R.raw.chegueiautomatico);
            }
        }

        Intent intent = new Intent(this, ColetarEntrega.class);

        if (statusServico.equals("E")) {
            intent = new Intent(this, EntregarEntrega.class);
        }

        Bundle b = new Bundle();
        b.putString("mensagem_servico", mensagem);
        b.putString("idServicoEndereco", dados);
        b.putString("idEndereco", idEndereco);

        intent.putExtras(b);

        // 310 is also the PendingIntent request code and the notification id. A new arrival
        // notification therefore replaces the previous one, and FLAG_UPDATE_CURRENT refreshes the
        // extras of the existing PendingIntent.
        intent.putExtra("notificarionId", 310);

        // Toque de notificação que ira abrir a activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Builds a back stack from ListarEntregas's declared parents, so Back from the opened
        // screen returns through them.
        stackBuilder.addParentStack(ListarEntregas.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(310, PendingIntent.FLAG_UPDATE_CURRENT);

        // On API 26 and later, the channel helper is used and defaultSoundEUso is not passed. The
        // sound URI only reaches the older path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            notificationUtils.getAndroidChannelNotification(pendingIntent, titulo, mensagem, pattern, 310, "com.nortatix.motoboy.MSGINFO");
        }else {
            NotificationUtil.create(this, pendingIntent, titulo, mensagem, defaultSoundEUso, pattern, 310);
        }
    }

    /**
     * Returns "" for a missing key. The two-argument call inside reaches Context's own
     * getSharedPreferences, not this one-argument overload.
     */
    public String getSharedPreferences(String chave){

        String valor="";
        SharedPreferences sharedPref = getSharedPreferences(
                PREFS_PRIVATE, MODE_PRIVATE);
        valor = sharedPref.getString(chave, "");

        return valor;
    }

}
