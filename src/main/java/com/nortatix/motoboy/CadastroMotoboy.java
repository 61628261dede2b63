/*
 * Registers a courier and asks for a password reset by posting form fields, plus a token from
 * Util.tokenPost, to endpoints supplied by Url through ConexaoOkHttpClient.executaHttpPost. Each
 * server reply is turned into a fixed Portuguese message that is pushed into the page as a
 * JavaScript call through jsHandler.javaFnCall. The registration reply has the form "code;value",
 * and the recovery reply is a bare code. Errors are logged and not thrown, so callers get "" when
 * nothing succeeded.
 */
package com.nortatix.motoboy;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.nortatix.JsHandler;
import com.nortatix.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CadastroMotoboy {

    Context contexto;
    private JsHandler jsHandler;

    public CadastroMotoboy(Context c, JsHandler jsHandler) {
        contexto = c;
        this.jsHandler = jsHandler;
        Log.d("cm", "OPAAA, VAMOS CADASTRAR PROF 0");
    }

    public String cadastrarMotoboy(String nome, String email, String telFixo, String celular, String login,
            String senha, WebView webView) {

        try {
            // Only nome, email and login are URL-encoded here, while telFixo, celular and senha
            // are added as given. UTF-8 is always supported by the JVM, so the catch only logs and
            // the values then stay as they were.
            nome = URLEncoder.encode(nome, "UTF-8");
            email = URLEncoder.encode(email, "UTF-8");
            login = URLEncoder.encode(login, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(CadastroMotoboy.class.getName()).log(Level.SEVERE, null, ex);
        }

        Url url = new Url();
        String soapaction = url.getCadastrarMotoboy();

        Util util = new Util();
        String token = util.tokenPost(contexto);

        Log.d("cm", "VAMOS CADASTRAR PROF");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("nome", nome));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("telFixo", telFixo));
        params.add(new BasicNameValuePair("celular", celular));
        params.add(new BasicNameValuePair("login", login));
        params.add(new BasicNameValuePair("senha", senha));
        params.add(new BasicNameValuePair("token", token));

        // This form body is what is actually posted. OkHttp's FormBody form-encodes each name and
        // value itself when the request is written.
        RequestBody formBody = new FormBody.Builder()
            .add("nome", nome)
            .add("email", email)
            .add("telFixo", telFixo)
            .add("celular", celular)
            .add("login", login)
            .add("senha", senha)
            .add("token", token)
            .build();

        String resultado = "";
        Log.d("cm", "url = " + soapaction);
        try {

            // executaHttpPost returns "" on a non-200 status or an IOException, so indexOf(";") is
            // -1 and the generic error message is shown.
            String resposta = ConexaoOkHttpClient.executaHttpPost(soapaction, formBody);
            Log.d("cm", "resposta = " + resposta);

            // indexOf > 0 requires at least one character before the separator. For example,
            // "1;42" splits into ["1","42"]. A reply such as "1;" splits into one element, so
            // rs[1] throws, and the catch below only logs it, with no message sent to the page.
            if (resposta.indexOf(";") > 0) {
                String rs[] = resposta.split(";");
                String indice0 = rs[0];
                String indice1 = rs[1];

                indice0 = indice0.trim();
                indice1 = indice1.trim();
                Log.d("cm", "indice zero = " + indice0 + " indice1 = " + indice1);
                
                // Only codes 1, 2 and 3 produce a message. Any other first field sends nothing and
                // returns "".
                if ("1".equals(indice0)) {
                    // Non-digits are stripped only for this log line. If indice1 has no digits,
                    // parseInt throws before resultado is set, so the method returns "" and the
                    // success message is not sent.
                    Log.d("cm", "idMotooby = " + Integer.parseInt(indice1.replaceAll("[\\D]", "")));

                    // The trimmed second field is returned as is. With "1; 42", the caller gets
                    // "42".
                    resultado = indice1;

                    Log.d("cm", "ok retornar 1 ");

                    enviarHtmlRespostaCadastro("Sucesso", webView);

                } else if ("2".equals(indice0)) {
                    //login ja existe
                    enviarHtmlRespostaCadastro("Login já está sendo usando favor criar outro", webView);
                } else if ("3".equals(indice0)) {
                    //email ja existe
                    enviarHtmlRespostaCadastro("E-mail já cadastrado", webView);
                }

            } else {
                enviarHtmlRespostaCadastro("Desculpe houve algum erro", webView);
            }

        } catch (Exception e) {
            Log.i("cm", "erro = " + e);
        }
        return resultado;
    }

    public void enviarHtmlRespostaCadastro(String msg, WebView webView) {
        Log.d("cm", "envia html resposta cadastro " + msg);
        // msg is placed between single quotes without escaping. Every message passed in this class
        // is a fixed literal with no quote character.
        String call = "javascript:msgCadastro('" + msg + "');";
        jsHandler.javaFnCall(call);
    }

    public void enviarHtmlRespostaRecuperarSenha(String msg, WebView webView) {
        Log.d("cm", "envia html resposta recuperarSenha " + msg);
        String call = "javascript:msgRecuperarSenha('" + msg + "');";
        jsHandler.javaFnCall(call);
    }

    /**
     * Always returns "". The outcome reaches the user only through the JavaScript message.
     */
    public String recuperarSenha(String email,  WebView webView) {
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 1");
        Url url = new Url();
        String soapaction = url.getRecuperarSenha();
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 2");
        Util util = new Util();
        String token = util.tokenPost(contexto);
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 3");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("token", token));
        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 4");
        
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("token", token)
                .build();

        Log.d("cm", "ENTROU AQUI PARA RECUPERAR SENHA 5");
        Log.d("cm", "url = " + soapaction);

        try {

            String resultado = ConexaoOkHttpClient.executaHttpPost(soapaction, formBody);
            Log.d("cm", "resposta = " + resultado);
            String idTrim = resultado.trim();
            // The reply is trimmed and compared with "1", "2" and "0". An empty reply from a
            // failed request, or any other value, sends nothing. Code 0 is reported through
            // msgCadastro, not msgRecuperarSenha.
            if ("1".equals(idTrim)) {

                Log.d("cm", "resposta = 1 - " + idTrim);
                enviarHtmlRespostaRecuperarSenha("Enviamos para seu e-mail um link para criar nova senha", webView);
            } else if ("2".equals(idTrim)) {
                //email nao cadastrado
                enviarHtmlRespostaRecuperarSenha("E-mail não cadastrado", webView);
                
            } else if ("0".equals(idTrim)) {
                //houve algum erro
                enviarHtmlRespostaCadastro("Desculpe houve algum erro, favor refazer", webView);
            } 

        } catch (Exception e) {
            Log.i("cm", "erro = " + e);
        }
        return "";
    }

}
