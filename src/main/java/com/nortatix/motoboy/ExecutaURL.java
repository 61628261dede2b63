package com.nortatix.motoboy;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the form POSTs to the server. Every method writes the shared field resultado, so one
 * instance should not be used by two threads at once.
 */
public class ExecutaURL {

    /**
     * Holds the last response or "erro". It is overwritten by each call.
     */
    private String resultado;

    public ExecutaURL() {
    }

    /**
     * String.valueOf turns a null value into the text "null", so a null field is sent as "null",
     * not omitted. A charset name the platform rejects becomes IllegalArgumentException.
     */
    private static String codificar(String valor, String charset) {
        try {
            return URLEncoder.encode(String.valueOf(valor), charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * On success it returns the body from ConexaoOkHttpClient. On any exception it returns "erro"
     * followed by the message, e.g. "erroTimeout", so callers must check that prefix.
     */
    public String EntregasAbertas(String id, String la, String lo, String imei) {
        String url_url;

        url_url = new Url().getUrlPostEntregasAbertas();

        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("la", la));
        nameValuePairs.add(new BasicNameValuePair("lo", lo));
        nameValuePairs.add(new BasicNameValuePair("imei", imei));
        nameValuePairs.add(new BasicNameValuePair("versao", "1.2"));

        // Here a null field is sent as an empty value, unlike the codificar methods, which send
        // "null".
        FormBody formBody = new FormBody.Builder()
                .add("id", id == null ? "" : id)
                .add("la", la == null ? "" : la)
                .add("lo", lo == null ? "" : lo)
                .add("imei", imei == null ? "" : imei)
                .add("versao", "1.2")
                .build();

        try {
            return ConexaoOkHttpClient.executaHttpPost(url_url, formBody);
        } catch (Exception e) {
            String msg = "erro" + e.getMessage();
            Log.i("erro serviço ", "erro = " + e.getMessage());
            return msg;
        }
    }

    public String Logar(String usuario, String senha, String versao, String imei, String telefone, String confirmacao) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostLogar() + " ");

        // Values are percent-encoded as ISO-8859-1 and the writer uses the same charset. The
        // server must decode with that charset too, or accented text is garbled.
        String dados = "usuario="
                + codificar(usuario, "iso-8859-1")
                + "&senha="
                + codificar(senha, "iso-8859-1")
                + "&versao="
                + codificar(versao, "iso-8859-1")
                + "&imei="
                + codificar(imei, "iso-8859-1")
                + "&telefone="
                + codificar(telefone.trim(), "iso-8859-1")
                + "&confirma="
                + codificar(confirmacao.trim(), "iso-8859-1");
        try {

            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            // Asking for output makes HttpURLConnection send the request as POST.
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(
                    conn.getOutputStream(), "iso-8859-1");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            // The body goes out only once the writer is flushed and closed, and that must happen
            // before getInputStream reads the reply.
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Each line gets the platform separator, so a one-line reply "ok" comes back as
                // "ok\n". Callers comparing text must trim. The server's own "erro" is then
                // "erro\n", not the bare "erro" set on failure.
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            Log.i("logar url", "resposta = " + e);
            // Any failure, including an unreachable host or an HTTP error status, gives the bare
            // string "erro".
            resultado = "erro";
        }
        return resultado;
    }

    public String StatusMotoboy(String id, String imei) {
        URL oURL;

        Url url = new Url();
        StringBuffer sb = new StringBuffer(
                url.getUrlPostStatusMotoboy() + " ");

        // id.trim() is outside the try, so a null id throws instead of returning "erro". imei is
        // not trimmed.
        String dados = "id=" + codificar(id.trim(), "iso-8859-1") + "&imei=" + codificar(imei, "iso-8859-1");
        try {

            oURL = new URL(sb.toString());

            // Cria objeto para realizar a conexão com a URL
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "iso-8859-1");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    /**
     * Same endpoint as responderSMS, but this sends the text as mensagemNova in UTF-8.
     * responderSMS sends resposta in ISO-8859-1. Keep each writer charset equal to its encoder
     * charset.
     */
    public String enviarSMS(String idMontoboy, String msg, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostRespondersms() + " ");
        Log.d("msg", "MENSAGEM MOTOBOY 7");
        // idMontoboy.trim() throws on null before the try.
        String dados = "idMotoboy=" + codificar(idMontoboy.trim(), "UTF-8") + "&mensagemNova=" + codificar(msg, "UTF-8") + "&imei=" + codificar(imei, "UTF-8");
        try {

            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF8");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public String responderJaFezHttpCliente(String id, String idServico, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostRealizou() + " ");
        Log.d("pt", "SERVICO jaFez 11");
        // ISO-8859-1 again, and id and idServico are not trimmed, so stray spaces are sent as %20
        // or '+'.
        String dados = "idMotoboy=" + codificar(id, "iso-8859-1") + "&idServico=" + codificar(idServico, "iso-8859-1") + "&imei=" + codificar(imei, "iso-8859-1");
        try {

            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "iso-8859-1");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public String responderNaoServicoHttpCliente(String id, String idServico, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostResponderNaoServico() + " ");

        String dados = "idMotoboy=" + codificar(id, "iso-8859-1") + "&idServico=" + codificar(idServico, "iso-8859-1") + "&imei=" + codificar(imei, "iso-8859-1");
        try {

            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(),
                    "iso-8859-1");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public String responderSMS(String idMontoboy, String msg, String idMensagem, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostRespondersms() + " ");
        Log.d("msg", "MENSAGEM MOTOBOY 8");
        // Carries idMensagem so the server can tie the reply to a message. A null idMensagem is
        // sent as "null".
        String dados = "idMotoboy=" + codificar(idMontoboy.trim(), "iso-8859-1") + "&resposta=" + codificar(msg, "iso-8859-1") + "&idMensagem=" + codificar(idMensagem, "iso-8859-1") + "&imei=" + codificar(imei, "iso-8859-1");
        try {

            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();

            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);

            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "iso-8859-1");

            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();

            // Fecha a conexão com a URL
            writer.close();

            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");

            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");

            // Recupera linha por linha o conteúdo gravado na URL
            // Lê o arquivo até chegar ao fim
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();

            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public String responderSimServicoHttpCliente(String id, String idServico, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostResponderSimServico() + " ");

        // This uses UTF-8, while responderNaoServicoHttpCliente sends the same fields in
        // ISO-8859-1. Ids made of digits encode the same either way.
        String dados = "idMotoboy=" + codificar(id, "UTF-8") + "&idServico=" + codificar(idServico, "UTF-8") + "&imei=" + codificar(imei, "UTF-8");
        Log.d("sn", "INICIOU 7 ");
        try {
            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();
            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);
            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF8");
            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();
            // Fecha a conexão com a URL
            writer.close();
            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");
            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");
            // Recupera linha por linha o conteúdo gravado na URL
            String line = "";
            // Lê o arquivo até chegar ao fim
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();
            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public String responderTransferirServicoHttpCliente(String id, String idServico, int motivo, String imei) {

        Url url = new Url();
        StringBuffer sb = new StringBuffer(url.getUrlPostrejeitarServico() + " ");
        Log.d("cc", "URL CANCELAR SERVICO 4");
        // motivo is an int, so its text form (digits and an optional minus) needs no encoding.
        String dados = "idMotoboy=" + codificar(id, "iso-8859-1") + "&idServico=" + codificar(idServico, "iso-8859-1") + "&idMotivo=" + motivo + "&imei=" + codificar(imei, "iso-8859-1");
        try {
            // Cria objeto para realizar a conexão com a URL
            URL oURL = new URL(sb.toString());
            URLConnection conn = oURL.openConnection();
            // Preenche o cabeçalho do HTTP POST
            conn.setRequestProperty("Request-Method", "POST");
            conn.setDoOutput(true);
            // Obtém o endereço de saída do HTTP POST
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "iso-8859-1");
            // Envia os dados do formulário através do HTTP POST
            writer.write(dados);
            writer.flush();
            // Fecha a conexão com a URL
            writer.close();
            // Obtém o conteúdo de retorno (resultado) do HTTP POST
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Armazena o conteúdo retornado pela URL após processamento
            StringBuffer buffer = new StringBuffer("");
            // Captura o separador de linhas do sistema operacional
            String separator = System.getProperty("line.separator");
            // Recupera linha por linha o conteúdo gravado na URL
            String line = "";
            // Lê o arquivo até chegar ao fim
            while ((line = reader.readLine()) != null) {
                buffer.append(line + separator);
                // Para visualizar o resultado
                buffer.toString();
            }
            // Fecha a conexão do objeto reader
            reader.close();
            // O resultado do POST será o conteúdo do buffer
            resultado = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            resultado = "erro";
        }
        return resultado;
    }

    public Boolean statusMotoboyAlterar(String status, String id, String imei) {
            URL oURL;

        Url url = new Url();
        // status, idMotoboy, imei, off
        StringBuffer sb = new StringBuffer(url.getUrlPostStatusMotoboyAlterar() + " ");

        // off is always sent with the value "off". id is trimmed and a null id throws before the
        // try.
        String dados = "status=" + codificar(status, "iso-8859-1") + "&id=" + codificar(id.trim(), "iso-8859-1") + "&imei=" + codificar(imei, "iso-8859-1") + "&off=off";

            try {
                // Cria objeto para realizar a conexão com a URL
                oURL = new URL(sb.toString());

                URLConnection conn = oURL.openConnection();
                // Preenche o cabeçalho do HTTP POST
                conn.setRequestProperty("Request-Method", "POST");
                conn.setDoOutput(true);
                // Obtém o endereço de saída do HTTP POST
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "iso-8859-1");
                // Envia os dados do formulário através do HTTP POST
                writer.write(dados);
                writer.flush();
                // Fecha a conexão com a URL
                writer.close();
                // Obtém o conteúdo de retorno (resultado) do HTTP POST
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            } catch (Exception e) {
                Log.i("logar url", "resposta = " + e);
                resultado = "erro";
                return false;
            }
        // Reaching here means the request was sent and the reply opened, so true is returned.
        // Only resultado is set on failure.
        return true;
    }
}
