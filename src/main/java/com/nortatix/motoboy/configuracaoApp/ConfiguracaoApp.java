/*
 * Fetches the app's notification schedule from the server, stores it in the configuracao table of
 * the local motoboyM.db SQLite database and confirms receipt back to the server. configurarApp
 * drives the flow: buscarMsgConfiguracao posts the id read by buscarIdMotoboy, and the
 * comma-separated answer is split into five fields. criarBancoConfiguracaoApp makes sure the table
 * exists, buscarConfiguracaoApp decides between alterarConfiguracaoBanco and
 * inserirConfiguracaoBanco, and informarServidorAppConfigurado confirms with the message id. Each
 * database helper opens and closes its own connection. Most failures are caught and logged and
 * come back as null, false or "0".
 */
package com.nortatix.motoboy.configuracaoApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfiguracaoApp {
    private SharedPreferences sharedPreferences;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /**
     * Set from buscarIdMotoboy by each server call just before it builds its request.
     */
    String idMotoboy;

    /**
     * Used to open motoboyM.db in each database helper.
     */
    Context contexto;

    public ConfiguracaoApp(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Returns false only when saving fails or the server answers "0" to the confirmation. An empty
     * answer ("0", "," or null) or one with fewer than five comma-separated fields leaves the setup
     * as is and still returns true.
     */
    public boolean configurarApp() {
        Log.d("se", "vai configurar o app dentro da classe configuracaoApp");

        boolean configurou = true;
        //buscar msg config no servidor
        Log.d("main", "buscarmsg config ");
        String configuracaoMsg = buscarMsgConfiguracao();
        // Trimming strips surrounding whitespace, such as a trailing newline, so the "0" and ","
        // checks below can match.
        if (configuracaoMsg != null) {
            configuracaoMsg = configuracaoMsg.trim();
        }

        Log.d("se", "configuracaoMsg =  " + configuracaoMsg);
        String idMensagem = null;
        String notificacao = null;
        String horaInicio = null;
        String horaFim = null;
        String domingo = null;

        // The literal-first equals calls return false for null, so the null test placed last still
        // catches a missing answer.
        if ("0".equals(configuracaoMsg) || ",".equals(configuracaoMsg) || configuracaoMsg == null) {
            //retorno vazio nada vai fazer
            Log.d("se", " entrou if configuracaoMsg =  " + configuracaoMsg);
            Log.d("main", "configuracao == a zero ");
        } else {

            Log.d("se", "não entrou no if configuracaoMsg =  " + configuracaoMsg);
            // Expects five comma-separated fields: idMensagem, notificacao, horaInicio, horaFim,
            // domingo. Answers with fewer fields are left as is.
            String dados[] = configuracaoMsg.split(",", -1);
            // The -1 limit keeps trailing empty fields. "12,1,08:00,18:00," gives five fields with
            // domingo "", while "12,1,08:00" gives three and is skipped.
            if (dados.length >= 5) {
                Log.d("BS", "3 - idMensagem : " + dados[0]);
                Log.d("BS", "3 - notificacao : " + dados[1]);
                Log.d("BS", "3 - horaInicio : " + dados[2]);
                Log.d("BS", "4 - horaFim : " + dados[3]);
                Log.d("BS", "4 - domingo : " + dados[4]);

                idMensagem = dados[0].trim();
                notificacao = dados[1].trim();
                horaInicio = dados[2].trim();
                horaFim = dados[3].trim();
                domingo = dados[4].trim();

                // Creating the table first lets the lookup below run on a first install. With no
                // row, the lookup returns nulls and the insert path is taken.
                criarBancoConfiguracaoApp();

                String horarios[] = buscarConfiguracaoApp();

                Boolean resultSaveOrAlter = false;

                // Existence is judged by horaInicio alone. A stored row whose horaInicio is NULL
                // counts as absent, and another row is inserted.
                if (horarios[0] != null) {
                    Log.d("se", " horaInicio banco ja existe vai alterar " + horarios[0]);
                    resultSaveOrAlter = alterarConfiguracaoBanco(idMensagem, notificacao, horaInicio, horaFim, domingo);
                } else {
                    Log.d("se", " vai inserir config no banco " + idMensagem + notificacao + horaInicio + horaFim);
                    resultSaveOrAlter = inserirConfiguracaoBanco(idMensagem, notificacao, horaInicio, horaFim, domingo);
                }

                // The server is told only after the local save succeeded, so a failed save leaves
                // the message unconfirmed.
                if (resultSaveOrAlter) {
                    Log.d("se", "vai confirmar no servidor ");

                    String resultInformarServer = informarServidorAppConfigurado(idMensagem);

                    Log.d("se", "responsta informar servidor = " + resultInformarServer);
                    // Only an exact "0" fails. A null answer from a failed request counts as
                    // confirmed.
                    if ("0".equals(resultInformarServer)) {

                        configurou = false;
                        Log.d("se", "falso ");
                    } else {
                        Log.d("se", "true ");
                    }

                } else {
                    Log.d("se", "erro nao vai confirmar no servidor ");
                    // nao conseguiu salvar a configuracao, o app nao fica configurado

                    configurou = false;
                }

            } else {
                Log.d("se", " não tem , na string =  " + configuracaoMsg);
            }

        }


        return configurou;

    }

    /**
     * Posts idMotoboy and buscarConfig=1 and returns the raw answer. A null idMotoboy is sent as
     * an empty string. Any exception, including a null result from executaHttpPost hitting
     * toString, leaves the return value null.
     */
    public String buscarMsgConfiguracao() {
        String resultLogin = null;

        Log.d("main", "buscarmsg config ");

        idMotoboy = buscarIdMotoboy();

        String url = new Url().getUrlPostConfigurarApp();

        // The name-value list only feeds the log line below; the FormBody is what gets posted.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("buscarConfig", "1"));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy != null ? idMotoboy : "")
                .add("buscarConfig", "1")
                .build();

        Log.d("se", " url = " + url + nameValuePairs.toString());

        try {
            resultLogin = ConexaoOkHttpClient.executaHttpPost(url, formBody).toString();
            Log.i("main", "resposta = " + resultLogin);
        } catch (Exception ex) {
            Log.i("main", "erro = " + ex);
        }
        return resultLogin;

    }

    /**
     * Same endpoint as buscarMsgConfiguracao, but with confirmaConfig=1 and the idMensagem just
     * saved. Null values go out as empty strings, and any exception returns null.
     */
    public String informarServidorAppConfigurado(String idMensagem) {
        String resultLogin = null;

        Log.d("main", "buscarmsg config ");

        idMotoboy = buscarIdMotoboy();

        String url = new Url().getUrlPostConfigurarApp();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        nameValuePairs.add(new BasicNameValuePair("confirmaConfig", "1"));
        nameValuePairs.add(new BasicNameValuePair("idMensagem", idMensagem));

        FormBody formBody = new FormBody.Builder()
                .add("idMotoboy", idMotoboy != null ? idMotoboy : "")
                .add("confirmaConfig", "1")
                .add("idMensagem", idMensagem != null ? idMensagem : "")
                .build();

        Log.d("main", " url = " + url + nameValuePairs.toString());

        try {
            resultLogin = ConexaoOkHttpClient.executaHttpPost(url,formBody).toString();
            Log.i("main", "resposta = " + resultLogin);
        } catch (Exception ex) {
            Log.i("main", "erro = " + ex);
        }
        return resultLogin;

    }

    /**
     * Reads every row of the motoboy table and keeps the id of the last row read. No rows gives
     * null, and any exception gives "0".
     */
    public String buscarIdMotoboy() {
        String id = null;
        try {
            // MODE_PRIVATE keeps the database file private to this app.
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);
            String sql = "SELECT id, status FROM motoboy ";
            String status = null;

            Cursor c = banco.rawQuery(sql, null);
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                status = c.getString(c.getColumnIndex("status"));
                Log.d("id", id);
                Log.d("status", status);
            }
            banco.close();
        } catch (Exception ex) {
            id = "0";
        }

        return id;
    }

    /**
     * Errors are only logged, so a failed creation shows up later as failing queries in the other
     * helpers.
     */
    public void criarBancoConfiguracaoApp() {
        Log.d("main", " criar banco configuracao app ");

        // Criar o Banco - se já não tiver sido criado.
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);
            Log.i("main", " criar banco configuracao app 2 ");
            banco.execSQL("CREATE TABLE IF NOT EXISTS [configuracao](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idMensagem varchar(50)," +
                    "notificacao varchar(2)," +
                    "domingo varchar(2)," +
                    "horaInicio varchar(10)," +
                    "horaFim varchar(10));");
            Log.d("main", " criar banco configuracao app criado ");
            banco.close();

        } catch (Exception ex) {
            Log.e("main", "erro banco " + ex);
        }
    }

    /**
     * Returns {horaInicio, horaFim}. With several rows the last one read wins; with no rows, or on
     * an error before any row is read, both entries stay null.
     */
    public String[] buscarConfiguracaoApp() {
        String horarios[] = new String[2];
        try {
            String sql;
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);

            sql = "SELECT horaInicio,horaFim FROM configuracao";
            Cursor c = banco.rawQuery(sql, null);
            Log.i("main", "sql = " + sql);
            int i = 0;
            while (c.moveToNext()) {

                horarios[0] = c.getString(c.getColumnIndex("horaInicio"));
                horarios[1] = c.getString(c.getColumnIndex("horaFim"));
                Log.d("main", " ret " + i + " = " + horarios[0] + " - " + horarios[1]);
                i++;
            }
            banco.close();
            Log.d("main", "fechou o banco ");

        } catch (Exception ex) {
            Log.d("main", "nao buscou " + ex);
        }
        return horarios;

    }

    public boolean inserirConfiguracaoBanco(String idMensagem, String notificacao, String horaInicio, String horaFim, String domingo) {

        Log.d("main", " inserir mensagem config " + idMensagem + " - " + notificacao + " - " + horaInicio + " - " + horaFim + " - " + domingo);

        boolean conseguiu = false;
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);
            Log.d("BS", " vai inserir ");
            // The VALUES order puts domingo third to match the bind array, which differs from the
            // method's parameter order.
            String sql = "INSERT INTO configuracao(idMensagem,notificacao,domingo,horaInicio,horaFim) VALUES(?,?,?,?,?)";
            Log.d("main", " sql " + sql);
            banco.execSQL(sql, new Object[]{idMensagem, notificacao, domingo, horaInicio, horaFim});
            banco.close();
            conseguiu = true;
        } catch (Exception e) {
            Log.d("main", "Erro não inseriu");
            conseguiu = false;
        }
        return conseguiu;
    }

    /**
     * The UPDATE has no WHERE clause, so every row of configuracao receives the new values. Only
     * android.database.SQLException is caught; other exceptions reach the caller.
     */
    public boolean alterarConfiguracaoBanco(String idMensagem, String notificacao, String horaInicio, String horaFim, String domingo) {

        Log.d("main", "vai alterar");
        boolean allterou = false;
        try {
            SQLiteDatabase banco = contexto.openOrCreateDatabase("motoboyM.db", contexto.MODE_PRIVATE, null);

            String sql = "UPDATE configuracao SET idMensagem = ?,notificacao = ?,horaInicio = ?,horaFim = ?,domingo = ?";

            banco.execSQL(sql, new Object[]{idMensagem, notificacao, horaInicio, horaFim, domingo});
            banco.close();
            Log.d("main", "allterou sql = " + sql);
            allterou = true;
        } catch (SQLException e) {
            Log.d("main", "não allterou");
        }
        return allterou;
    }


}
