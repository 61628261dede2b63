/*
 * Runs one route-monitoring pass each time an instance is constructed, using settings and the last
 * known position stored in the PREFS_PRIVATE preferences. The constructor loads the settings and,
 * when ativaMonitoramentoRota is "S", calls start, which takes the first service returned by
 * listaServicoParaFinalizar and looks up its RotaServico record. A record with no service id or
 * with status "N" hands the route download to ServiceDownlodArrayPolyline. A record with status
 * "S" is checked against the current position once the time stored in proxMonitoramentoRota has
 * passed. When the courier is off the route, a NotificacaoRotaServico is stored and a local
 * notification may be shown.
 */
package com.nortatix.motoboy;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.nortatix.MainActivity;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.NotificacaoRotaServicoDB;
import com.nortatix.dao.RotaServicoDB;
import com.nortatix.model.NotificacaoRotaServico;
import com.nortatix.model.RotaServico;
import com.nortatix.model.Servico;
import com.nortatix.util.FormulaPonto;
import com.nortatix.util.NotificationHelper;
import com.nortatix.util.NotificationUtil;
import com.nortatix.util.NotificationUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MonitoramentoRota  extends ContextWrapper {
    private static final String TAG = MonitoramentoRota.class.getSimpleName();
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    /**
     * Formatter for the schedule timestamp; the other methods build their own SimpleDateFormat
     * with the same pattern, and all of them use the device's default time zone.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Next allowed check time as yyyy-MM-dd HH:mm:ss text, or "" before the first schedule;
     * agendaProximaIteracao updates both this field and the stored preference.
     */
    private String proxMonitoramentoRota;
    private String ativaMonitoramentoRota;
    /**
     * Tolerance read from the "metros" key and passed as text to verificaPontoDentroRota.
     */
    private String distancia;
    private String notificarProfissionalSaindoRota;
    private String mensagemExibidaProfissionalRota;
    private String ativaNotificaçãoCentralProfissionalSaindoRota;
    private String mensagemEnviadaCentralProfissionalSaindoRota;
    /**
     * Minutes between position checks; it is parsed in the constructor, so a missing or
     * non-numeric stored value aborts the rest of the constructor.
     */
    private int tempoVerificarProfSaiuRota;
    private RotaServicoDB rotaServicoDB;

    /**
     * Every setting comes from getSharedPreferences(String), which yields "" for absent keys.
     * Integer.parseInt("") throws NumberFormatException, which is caught below, so rotaServicoDB
     * and start are skipped and that instance never monitors. The keys are read in order, so each
     * field before tempoVerificarProfSaiuRota is still set in that case.
     */
    public MonitoramentoRota(Context base) {
        super(base);
        try {
        proxMonitoramentoRota = getSharedPreferences("proxMonitoramentoRota");
        ativaMonitoramentoRota = getSharedPreferences("ativaMonitoramentoRota");
        distancia = getSharedPreferences("metros");
        notificarProfissionalSaindoRota = getSharedPreferences("notificarProfissionalSaindoRota");
        mensagemExibidaProfissionalRota = getSharedPreferences("mensagemExibidaProfissionalRota");
        ativaNotificaçãoCentralProfissionalSaindoRota = getSharedPreferences("ativaNotificaçãoCentralProfissionalSaindoRota");
        mensagemEnviadaCentralProfissionalSaindoRota = getSharedPreferences("mensagemEnviadaCentralProfissionalSaindoRota");
        tempoVerificarProfSaiuRota = Integer.parseInt( getSharedPreferences("tempoVerificarProfSaiuRota"));

            Log.i(TAG, "MonitoramentoRota ativaMonitoramentoRota "+ativaMonitoramentoRota+
                    " metros "+distancia+" notificarProfissionalSaindoRota "+notificarProfissionalSaindoRota+"mensagemExibidaProfissionalRota "+mensagemExibidaProfissionalRota+
                    " ativaNotificaçãoCentralProfissionalSaindoRota "+ativaNotificaçãoCentralProfissionalSaindoRota+" mensagemEnviadaCentralProfissionalSaindoRota "+mensagemEnviadaCentralProfissionalSaindoRota+
                    " tempoVerificarProfSaiuRota "+tempoVerificarProfSaiuRota+" proxMonitoramntoRota "+proxMonitoramentoRota);

        // The DAO must exist before start runs, because start reads the route record through it.
        rotaServicoDB = new RotaServicoDB(this);
        // Any value other than exactly "S", including "", leaves this instance idle.
        if (ativaMonitoramentoRota.equals("S")) {
            start();
        }


        } catch (NumberFormatException e) {
            Log.i(TAG, " Erro "+e.getMessage());
        }

    }


    /**
     * Always returns false. The latitude and longitude are read from preferences rather than
     * passed in, so they are whatever position was last saved there.
     */
    public boolean start(){
        ControllerEntrega controllerEntrega = new ControllerEntrega(this);
        List<Servico> serviceList = controllerEntrega.listaServicoParaFinalizar();
        // only the first service pending completion is monitored
        for (Servico servico : serviceList) {
            String idServico = servico.getIdServico();
            // Count of addresses already marked as reached for this service; the route check only
            // runs once this is above zero.
            int quantEndCheguei = controllerEntrega.quantEndCheguei(idServico);
            Log.v(TAG, "MonitoramentoRot -- idServico :" + idServico+" quantEndCheguei : "+quantEndCheguei);
            String latAtual = getSharedPreferences("latAtual");
            String logtAtual = getSharedPreferences("logAtual");
            Log.i(TAG, "MonitoramentoRota latAtual 22 " + latAtual + " logAtual " + logtAtual);

            RotaServico rotaServico = rotaServicoDB.findById(idServico);
            if (rotaServico != null) {
                // A record whose idServico is null is treated like status "N": the route is not
                // complete, so the download service is started with the index to resume from, or
                // "0" when none is stored. Because || stops at the first true, status is read only
                // when the id is present.
                if (rotaServico.getIdServico() == null || rotaServico.getStatus().equals("N")) {
                    Log.v(TAG, "MonitoramentoRota**** -- rotaServico == NULL :" + idServico);
                    Intent intent = new Intent(this, ServiceDownlodArrayPolyline.class);
                    intent.putExtra("idServico", idServico);
                    if(rotaServico.getIndexStart() == null){
                        intent.putExtra("indexStart", "0");
                    }else{
                        intent.putExtra("indexStart", rotaServico.getIndexStart());
                    }
                    startService(intent);
                } else if (rotaServico.getStatus().equals("S")) {
                    Log.v(TAG, "MonitoramentoRota -- rotaServico != NULL :" + idServico);
                    Calendar d = Calendar.getInstance();
                    // An empty schedule means no check has run yet; otherwise isTimeAfter must
                    // find the current time strictly past the stored one, and an unparseable
                    // stored value yields false.
                    if (proxMonitoramentoRota.equals("") || isTimeAfter(proxMonitoramentoRota)) {
                        // The next time is scheduled before the check, and whether or not
                        // quantEndCheguei allows it, so the interval counts from this pass.
                        // Example: with tempoVerificarProfSaiuRota 5 and a pass at 14:00:00, the
                        // next check may run after 14:05:00.
                        agendaProximaIteracao();
                        if(quantEndCheguei > 0){
                            verificaProfRotaServico(latAtual, logtAtual, rotaServico);
                        }

                    } else {
                        Log.i(TAG, "MonitoramentoRota Else DataNow " + d.getTime().toString() + " proxMonitoramentoRota " + proxMonitoramentoRota);
                    }
                }
                else{
                    // Reached for any status other than "N" or "S".
                    Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ERRO ");
                }

            }
            break;
        }

        return false;
    }

    /**
     * Overloads ContextWrapper's two-argument getSharedPreferences; each read in this class goes
     * to the PREFS_PRIVATE file and returns "" when the key is absent.
     */
    public String getSharedPreferences(String chave) {
        SharedPreferences settings = this.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String restoredText = settings.getString(chave, "");
        return restoredText;
    }

    /**
     * True only when now is strictly later than data; an equal time, or text that cannot be parsed
     * with the yyyy-MM-dd HH:mm:ss pattern, returns false. Parsing uses the default time zone, the
     * same one agendaProximaIteracao formats with.
     */
    private boolean isTimeAfter(String data){
        DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar d = Calendar.getInstance();
            Date date =  dateFormatAmericano.parse(data);
            return d.getTime().after(date);
        } catch (ParseException e) {
            Log.v(TAG, "MonitoramentoRota -- isTimeAfter ..." + e.getMessage());
            return false;
        }
    }


    private void salvaRotaServico(String idServico,String arrayPolyline,String status, String indexStart) {
        Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  rotaServico null ");
        RotaServico rotaServico = rotaServicoDB.findById(idServico);

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar d = Calendar.getInstance();
        d.add(Calendar.MINUTE, 1);
        Log.v(TAG, "MonitoramentoRota.salvaRotaServico()  -- rotaServico NUll data  =" + d.getTime().toString());


        if(rotaServico.getIdServico() != null){
            Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Update  ");
            rotaServico.setPolyline(rotaServico.getPolyline()+arrayPolyline);
            if(status.equals("S")) {
                Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Update  S ");
                FormulaPonto formulaPonto = new FormulaPonto();
                String novoArrayPolyline = formulaPonto.geraPolygon(rotaServico.getPolyline(), "500.0");
                rotaServico.setPolyline(novoArrayPolyline);
            }
            rotaServico.setStatus(status);
            rotaServico.setIndexStart(indexStart);
            rotaServico.setDataUpdate(format.format(d.getTime()));
            rotaServicoDB.update(rotaServico, rotaServico.getId());
        }else{
            Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  save  ");
            RotaServico servico = new RotaServico();
            servico.setPolyline(arrayPolyline);
            if(status.equals("S")) {
                Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  Save  S ");
                FormulaPonto formulaPonto = new FormulaPonto();
                String novoArrayPolyline = formulaPonto.geraPolygon(servico.getPolyline(), "500.0");
                servico.setPolyline(novoArrayPolyline);
            }
            servico.setStatus(status);
            servico.setIndexStart(indexStart);
            servico.setDataUpdate(format.format(d.getTime()));
            servico.setIdServico(idServico);
            rotaServicoDB.save(servico);
        }
    }

    /**
     * Asks FormulaPonto whether the position lies within distancia of the stored polyline. The
     * "dentroPonto" entry comes back as text, and Boolean.parseBoolean treats anything but "true"
     * (any case) as outside the route.
     */
    private void verificaProfRotaServico(String latAtual, String longAtual, RotaServico rotaServico) {
        Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ");
        FormulaPonto formulaPonto = new FormulaPonto();
        Map<String, String> result = formulaPonto.verificaPontoDentroRota(distancia, latAtual, longAtual, rotaServico.getPolyline());
        if (result.get("dentroPonto") != "") {
            boolean dentroPonto = Boolean.parseBoolean(result.get("dentroPonto"));
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar d = Calendar.getInstance();
            // Inside the route the status stays "S" and only dataUpdate changes before the record
            // is written back.
            if(dentroPonto) {
                rotaServico.setStatus("S");
                rotaServico.setDataUpdate(format.format(d.getTime()));
                rotaServicoDB.update(rotaServico, rotaServico.getId());
                Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result== TRUE " +rotaServico.getId());
            }else{

                // Outside the route, a NotificacaoRotaServico row is saved on every check with the
                // professional id from the "id" preference, the current coordinates and the time,
                // so repeated off-route checks add one row each.
                String idProfissional = getSharedPreferences("id");
                NotificacaoRotaServico notificacaoRotaServico = new NotificacaoRotaServico();
                notificacaoRotaServico.setIdProfissional(idProfissional);
                notificacaoRotaServico.setIdServico(rotaServico.getIdServico());
                notificacaoRotaServico.setLo(longAtual);
                notificacaoRotaServico.setLa(latAtual);
                notificacaoRotaServico.setData(format.format(d.getTime()));
                NotificacaoRotaServicoDB notificacaoRotaServicoDB = new NotificacaoRotaServicoDB(this);
                notificacaoRotaServicoDB.save(notificacaoRotaServico);

                // The on-screen warning is separate from the saved row; only exactly "S" enables
                // it.
                if (notificarProfissionalSaindoRota.equals("S")) {
                    Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    Notificar Profissional");
                    notificarProfissionalRota("Informação!",mensagemExibidaProfissionalRota);
                }
                Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result== FALSE");
            }


        }else{
            Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    ERRO ");
        }

        // Logs the whole FormulaPonto result map for every outcome.
        Log.i(TAG, "MonitoramentoRota.verificaProfRotaServico    result==  "+result.toString());
    }

    private String rotaServicoServido( String idServico, String indexStart) {
        Url url = new Url();
        String urlBase = url.getDominio();
        final String urlFinal = urlBase + "/buscaArrayPolyline.php";
        OkHttpClient client;
        Request request;
        Response response;
        String resposta = "";
        if(indexStart == null){ indexStart = "0";}
        if (connectionAvailable()) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            FormBody formBody = new FormBody.Builder()
                    .add("idServico", idServico)
                    .add("indexStart", indexStart)
                    .build();
            request = new Request.Builder()
                    .url(urlFinal)
                    .post(formBody)
                    .build();
            try {
                response = client.newCall(request).execute();
                if (response.code() == 200) {

                    Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + response.code());
                    resposta = response.body().string();
                    Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + resposta);

                } else {
                    Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Error - " + response.code());
                }
            } catch (IOException e) {
                Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  IOException - " + e.getMessage());

            }
        }
        return resposta;
    }



    /**
     * Adds tempoVerificarProfSaiuRota minutes to now. The text is saved with commit, so the
     * constructor of a later MonitoramentoRota instance reads it.
     */
    private void agendaProximaIteracao() {
        Calendar d = Calendar.getInstance();
        d.add(Calendar.MINUTE, tempoVerificarProfSaiuRota);
        proxMonitoramentoRota = dateFormatAmericano.format(d.getTime());
        Log.v(TAG, "MonitoramentoRota  -- proxMonitoramentoRota data  =" + d.getTime().toString());
        setSharedPreferences("proxMonitoramentoRota", proxMonitoramentoRota);
    }

    private boolean connectionAvailable() {
        ConnectivityManager connectMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        if (connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * Writes to the same PREFS_PRIVATE file the reader uses; commit writes synchronously, and its
     * boolean result is not read.
     */
    private void setSharedPreferences(String chave,String valor){
        SharedPreferences prefs =  this.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(chave, valor);
        editor.commit();

    }

    /**
     * Builds a local notification that opens MainActivity with the extra notificarionId set to
     * 310.
     */
    public void notificarProfissionalRota(String titulo,String mensagem){
        ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
        String nomeCLiente = configuracaoCliente.getNomeCliente();
        Uri som;
        // Vibration pattern in milliseconds; Android reads the first entry as the delay before
        // vibrating, then alternates on and off times.
        long[] padraovibração = {2000,2000,2000,2000,2000};
        // The client name only chooses the fallback raw sound: notiaa for immediatomotoboy, notibb
        // otherwise. When the helper's channelChegueiAutomaticoId value passes the check, that
        // value is parsed as the sound Uri instead.
        if("immediatomotoboy".equals(nomeCLiente)){
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId") != "") {
                som = Uri.parse(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId"));
            }else {
                som = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.notiaa);
            }
        }else{
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId") != "") {
                som = Uri.parse(notificationHelper.getSharedPreferences("channelChegueiAutomaticoId"));
            }else {
                som = Uri.parse("android.resource://"+this.getPackageName()+"/"+R.raw.notibb);
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notificarionId", 310);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);

        // Request code 310 with FLAG_UPDATE_CURRENT means a later notification from here reuses
        // the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                310,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // som is passed only on the pre-O path; the O path passes a channel id string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            notificationUtils.getAndroidChannelNotification(pendingIntent ,titulo, mensagem,padraovibração,310, "com.nortatix.motoboy.MSGINFO");
        } else {
            NotificationUtil.create(this, pendingIntent,
                    titulo,
                    mensagem,
                    som,padraovibração,310);
        }
    }
}
