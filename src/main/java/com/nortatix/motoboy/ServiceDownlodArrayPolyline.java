/*
 * Downloads a service's route polyline from the server in chunks on a background thread and stores
 * it locally through RotaServicoDB. onStartCommand reads idServico and indexStart from the intent
 * and starts ThreadDownlaod only when no local record exists, or when an unfinished one ("N") is
 * past its dataUpdate time. The thread loops: it reads the stored record, posts the current
 * indexStart through postServe, parses the JSON answer and hands each chunk to salvaRotaServico,
 * sleeping one second between rounds. The shared running flag ends the loop, and the service stops
 * itself whenever the thread finishes.
 */
package com.nortatix.motoboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.nortatix.dao.RotaServicoDB;
import com.nortatix.model.RotaServico;
import com.nortatix.util.FormulaPonto;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDownlodArrayPolyline extends Service {

    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared with ThreadDownlaod: the download loop runs while this is true. It is set false after
     * the final chunk or when the record is missing.
     */
    private boolean running = true;

    //variaveis de download de rota
    private String idServico;
    /**
     * Both values are copied by ThreadDownlaod when the thread object is created, so they must be
     * set before that. indexStart may be null, which postServe sends as "0".
     */
    private String indexStart;


    /**
     * Created in onStartCommand before the thread starts. The thread and salvaRotaServico read and
     * write through this same instance.
     */
    private RotaServicoDB rotaServicoDB;

    private static final String TAG = ServiceDownlodArrayPolyline.class.getSimpleName();

    public ServiceDownlodArrayPolyline() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "ServiceDownlodArrayPolyline -- onStartCommand ...");

        // A null intent, or a null record from findById, throws NullPointerException inside this
        // block. That exception is caught and stops the service.
        try {
            Log.i(TAG, " idServico  " + intent.getStringExtra("idServico"));
            Log.i(TAG, " indexStart  " + intent.getStringExtra("indexStart"));

            idServico = intent.getStringExtra("idServico");
            indexStart = intent.getStringExtra("indexStart");

            //preciso fazer uma busca sql para ver se possui dados
            rotaServicoDB = new RotaServicoDB(this);

            // A null or empty idServico starts no download, and the service is not stopped.
            if (idServico != null && !idServico.isEmpty()) {
                RotaServico rotaServico = rotaServicoDB.findById(idServico);

                // baixa a rota se ainda nao existe localmente ou se esta incompleta e o prazo de atualizacao passou
                if (rotaServico.getIdServico() == null || (rotaServico.getStatus().equals("N") && isTimeAfter(rotaServico.getDataUpdate()))) {
                    ThreadDownlaod threadDownlaod = new ThreadDownlaod();
                    threadDownlaod.start();

                } else {
                    Log.i(TAG, " ELSE IF ");
                }
            }
        } catch (NullPointerException e) {
            Log.i(TAG, " NullPointerException " + e.getMessage());
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts idServico and indexStart as a form to buscaArrayPolyline.php and returns the body of a
     * 200 answer. With no connection or any other status it returns the empty string, which makes
     * new JSONObject in the thread throw JSONException and end the download. Network failures
     * propagate to the thread as IOException.
     */
    private String postServe(String idServico, String indexStart) throws IOException {
        String texto = "";

        String urlString = new Url().getDominio() + "/buscaArrayPolyline.php";

        if (indexStart == null) {
            indexStart = "0";
        }

        if (connectionAvailable()) {

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS) // connect timeout
                    .writeTimeout(20, TimeUnit.SECONDS) // write timeout
                    .readTimeout(60, TimeUnit.SECONDS) // read timeout
                    .build();

            FormBody formBody = new FormBody.Builder()
                    .add("idServico", idServico)
                    .add("indexStart", indexStart)
                    .build();

            Request request = new Request.Builder()
                    .url(urlString)
                    .post(formBody)
                    .build();

            Response response = httpClient.newCall(request).execute();
            int respo = response.code();

            if (respo == 200) {
                Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + respo);
                String responseBody = response.body().string();
                Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Ok - " + responseBody);
                return responseBody;

            } else {
                Log.i(TAG, "MonitoramentoRota.rotaServicoServido() -  Error - " + respo);
            }
        }

        return texto;
    }

    /**
     * Writes one downloaded chunk. Status "N" appends texto to the stored polyline; status "S"
     * appends the last chunk's texto and turns the whole polyline into a polygon with width
     * "500.0". dataUpdate is set one minute ahead, so
     * onStartCommand only resumes an unfinished route after that minute.
     */
    private void salvaRotaServico(String idServico, String texto, String status, String indexStart) {
        Log.i(TAG, "MonitoramentoRota.salvaRotaServico()  rotaServico null ");

        RotaServico rotaServico = rotaServicoDB.findById(idServico);

        if (rotaServico != null) {
            DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar c = Calendar.getInstance();
            // proxima atualizacao daqui a um minuto
            c.add(Calendar.MINUTE, 1);
            Log.v(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  -- rotaServico NUll data  =" + c.getTime().toString());

            // A record with an idServico is an existing row, and this chunk is appended to it.
            // Otherwise a new row is built from this chunk alone.
            if (rotaServico.getIdServico() != null) {
                Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  ");
                if (status.equals("S")) {
                    Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S ");
                    // The polygon is built from the full polyline, the stored text plus this last
                    // chunk, so the conversion happens once, on the "S" chunk.
                    rotaServico.setPolyline(new FormulaPonto().geraPolygon(rotaServico.getPolyline() + texto, "500.0"));
                    Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S1 ");
                } else {
                    Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S3 ");
                    rotaServico.setPolyline(rotaServico.getPolyline() + texto);
                }
                Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Update  S2 ");

                rotaServico.setStatus(status);

                rotaServico.setIndexStart(indexStart);
                // E.g. a chunk saved at 10:00:00 gets dataUpdate 10:01:00. isTimeAfter then
                // returns false for a start at 10:00:30 and true for one at 10:01:05, and only the
                // later start resumes the download.
                rotaServico.setDataUpdate(dateformat.format(c.getTime()));

                // The row is updated by its own id, not by idServico.
                rotaServicoDB.update(rotaServico, rotaServico.getId());

            } else {
                Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  save  ");

                rotaServico = new RotaServico();

                rotaServico.setPolyline(texto);
                if (status.equals("S")) {
                    Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Save  S ");
                    rotaServico.setPolyline(new FormulaPonto().geraPolygon(rotaServico.getPolyline(), "500.0"));
                }
                rotaServico.setStatus(status);
                rotaServico.setIndexStart(indexStart);

                rotaServico.setDataUpdate(dateformat.format(c.getTime()));

                rotaServico.setIdServico(idServico);
                rotaServicoDB.save(rotaServico);

            }

        } else {
            Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Erro  ");
            //nenhum registro encontrado, atualizar status para F (erro)
            rotaServicoDB.update("F", idServico);
        }
    }

    /**
     * Returns true when the current time is later than dataHora, read as yyyy-MM-dd HH:mm:ss. A
     * string that does not parse gives false, so such a record is not resumed by onStartCommand.
     */
    private boolean isTimeAfter(String dataHora) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar c = Calendar.getInstance();
            Date data = dateFormat.parse(dataHora);

            return c.getTime().after(data);
        } catch (ParseException e) {
            Log.v(TAG, "ServiceDownlodArrayPolyline -- isTimeAfter ..." + e.getMessage());
        }
        return false;
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. The mobile entry is
     * null-checked before its state is read.
     */
    private boolean connectionAvailable() {
        getApplicationContext();

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).
                        getState() == NetworkInfo.State.CONNECTED) {

            return true;

        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "ServiceDownlodArrayPolyline -- onDestroy ...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class ThreadDownlaod extends Thread {

        /**
         * On each round, indexStart is replaced by the stored value once a record with an
         * idServico exists.
         */
        private final String idServico = ServiceDownlodArrayPolyline.this.idServico;
        private String indexStart = ServiceDownlodArrayPolyline.this.indexStart;

        @Override
        public void run() {
            Log.i(TAG, " ThreadDownlaod .run() .... ");

            String texto = "";
            String status = "N";
            String novoIndexStart;

            String resposta = "";
            JSONObject jObject;
            RotaServico rotaServico;

            try {
                while (running) {

                    // The record is re-read each round, so the indexStart written by the previous
                    // salvaRotaServico becomes the start of the next request.
                    rotaServico = rotaServicoDB.findById(idServico);
                    if (rotaServico != null) {

                        if (rotaServico.getIdServico() != null)
                            indexStart = rotaServico.getIndexStart();

                        // E.g. on a first round with no stored row, a null indexStart goes out as
                        // "0". An answer {"indexStart":"120","texto":"...","status":"0"} is saved
                        // with status "N" and indexStart "120", which the next round then sends.
                        resposta = postServe(idServico, indexStart);

                        jObject = new JSONObject(resposta);

                        novoIndexStart = jObject.get("indexStart").toString();
                        texto = jObject.get("texto").toString();
                        status = jObject.get("status").toString();

                        Log.i(TAG, "ThreadDownlaod - indexStart - " + novoIndexStart);
                        Log.i(TAG, "ThreadDownlaod - texto - " + texto);
                        Log.i(TAG, "ThreadDownlaod - status - " + status);

                        // Only a server status of "1" marks the last chunk: it is saved as "S",
                        // which turns it into a polygon, and the loop stops. Any other value is
                        // saved as "N".
                        if (status.equals("1")) {
                            status = "S";
                            running = false;
                        } else {
                            status = "N";
                        }
                        salvaRotaServico(idServico, texto, status, novoIndexStart);

                    } else {
                        Log.i(TAG, "ServiceDownlodArrayPolyline.salvaRotaServico()  Erro  ");
                        //nenhum registro encontrado, atualizar status para F (erro)
                        rotaServicoDB.update("F", idServico);
                        running = false;
                    }
                    // One-second pause between chunk requests.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "ThreadDownlaod.run() -  InterruptedException - " + e.getMessage());
                stopSelf();
            } catch (JSONException j) {
                Log.i(TAG, "ThreadDownlaod.run() -  JSONException - " + j.getMessage());
                stopSelf();
            } catch (IOException io) {
                Log.i(TAG, "ThreadDownlaod.run() -  IOException - " + io.getMessage());
                stopSelf();
            } finally {
                stopSelf();
            }
        }
    }

}
