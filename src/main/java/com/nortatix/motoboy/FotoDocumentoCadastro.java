/*
 * Uploads a photo to the server on a background thread and reports the outcome to the page's
 * JavaScript through JsHandler. Each overload stores the dialog, input name, label and WebView in
 * instance fields, then starts a thread that builds the upload URL with a token, posts the body
 * and calls recebeCaminhoFotoAndroid or erroReceberCaminhoFoto. The threads read those fields when
 * they run, so a later call replaces the values that an earlier pending upload will use. The two
 * overloads differ only in body type and HTTP helper.
 */
package com.nortatix.motoboy;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.nortatix.JsHandler;
import com.nortatix.util.Util;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class FotoDocumentoCadastro {

    /**
     * Runs the JavaScript callbacks on the page once an upload finishes.
     */
    private JsHandler jsHandler;

    public FotoDocumentoCadastro(Context contexto, JsHandler jsHandler) {
        this.contexto = contexto;
        this.jsHandler = jsHandler;
    }

    private static String textoJs(String valor) {
        String texto = String.valueOf(valor);
        StringBuilder sb = new StringBuilder(texto.length());
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            // && binds tighter than ||, so the ASCII limit applies only to the letter-or-digit
            // test. The listed punctuation is kept as is.
            if (Character.isLetterOrDigit(c) && c < 128 || c == ' ' || c == '.' || c == '/' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Returned by both upload methods but never assigned in this class.
     */
    String caminhoFoto = "";
    String nomeInput = "", labelInput = "";

    Context contexto;
    WebView webview;
    ProgressDialog progresDialogo;

    /**
     * Posts the pairs through ConexaoHttpClient. The call returns at once; the server path reaches
     * the page only through the JavaScript callbacks.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final ArrayList nameValuePairs, ProgressDialog progresDialogo, String nomeInput, WebView webview, String labelInput) {

        this.webview = webview;
        this.progresDialogo = progresDialogo;
        this.nomeInput = nomeInput;
        this.labelInput = labelInput;

        Log.d("img", " nomeInput " + this.nomeInput);

        Log.d("img", " vai buscar url main foto cad prof");

        Thread thread = new Thread(new Runnable() {
            String url = "";

            @Override
            public void run() {
                Log.i("img", "run ---- thread ");
                try {
                    String urlBase = new Url().getUploadFoto();
                    // The token is fetched inside the thread and sent as a query parameter.
                    url = urlBase + "?token=" + new Util().tokenPost(contexto);
                    // the token is left out of the log
                    Log.i("img", "url = " + urlBase);

                    Log.i("img", "RECEBE IMG 2");
                    String resposta = ConexaoHttpClient.executaHttpPost(url, nameValuePairs);
                    Log.i("img", "vai pegar a resposta "+resposta );
                    // A null reply throws here and ends in the catch block, which dismisses the
                    // dialog.
                    String respostaTexto = resposta.toString();
                    Log.i("img", "resposta = " + respostaTexto);
                    respostaTexto = respostaTexto.trim();
                    // An empty or whitespace-only reply takes neither branch, so no callback runs
                    // and the dialog stays open.
                    if (!"".equals(respostaTexto)) {
                        // the server answers with the saved image path on success
                        int posTexto = respostaTexto.indexOf("jpg");
                        Log.i("img", "resposta 1 dar sequencia pos = " + posTexto);
                        // The index must be above zero. "/fotos/a.jpg" finds "jpg" at 9 and
                        // succeeds, "erro" gives -1 and fails, and a reply starting with "jpg"
                        // gives 0 and also fails.
                        if (posTexto > 0) {
                            String nomeArquivoTemporario = respostaTexto;
                            Log.i("img", "nome da imagem caminho =  " + nomeArquivoTemporario);
                            FotoDocumentoCadastro.this.progresDialogo.dismiss();

                            Log.i("img", "nomedoImput =  " + FotoDocumentoCadastro.this.nomeInput);

                            // Every argument passes through textoJs, so a quote in a name or path
                            // cannot end the string literal early.
                            jsHandler.javaFnCall("javascript:recebeCaminhoFotoAndroid('"+textoJs(FotoDocumentoCadastro.this.nomeInput)+"','" + textoJs(nomeArquivoTemporario) + "','"+textoJs(FotoDocumentoCadastro.this.labelInput)+"');");

                        } else {
                            Log.i("img", "resposta = " + respostaTexto + " houve erro ao salvar foto" );
                            jsHandler.javaFnCall("javascript:erroReceberCaminhoFoto('Erro ao enviar "+textoJs(FotoDocumentoCadastro.this.labelInput)+"','"+textoJs(FotoDocumentoCadastro.this.nomeInput)+"');");
                            FotoDocumentoCadastro.this.progresDialogo.dismiss();

                        }
                    }
                } catch (Exception e) {
                    // Any failure, network errors included, only logs and closes the dialog. The
                    // page gets no error callback.
                    Log.i("img", "run ---- erro "+e);
                    FotoDocumentoCadastro.this.progresDialogo.dismiss();
                }
            }
        });
        thread.start();

        return caminhoFoto;
    }


    /**
     * Same flow as the ArrayList overload, but the prebuilt OkHttp body is posted through
     * ConexaoOkHttpClient.
     */
    public String httpClienteEnviaImagemServidorUsuarioLogado(final RequestBody formBodys, ProgressDialog progresDialogo, String nomeInput, WebView webview, String labelInput) {

        this.webview = webview;
        this.progresDialogo = progresDialogo;
        this.nomeInput = nomeInput;
        this.labelInput = labelInput;

        Log.d("img", " nomeInput " + this.nomeInput);

        Log.d("img", " vai buscar url main foto cad prof");

        Thread thread = new Thread(new Runnable() {
            String url = "";

            @Override
            public void run() {
                Log.i("img", "run ---- thread ");
                try {
                    String urlBase = new Url().getUploadFoto();
                    url = urlBase + "?token=" + new Util().tokenPost(contexto);

                    Log.i("img", "RECEBE IMG 3");
                    // the token is left out of the log
                    Log.i("img", "url = " + urlBase);
                    // The only step that differs from the other overload.
                    String resposta = ConexaoOkHttpClient.executaHttpPost(url, formBodys);
                    Log.i("img", "vai pegar a resposta " + resposta);
                    String respostaTexto = resposta.toString();
                    Log.i("img", "resposta = " + respostaTexto);
                    respostaTexto = respostaTexto.trim();
                    if (!"".equals(respostaTexto)) {
                        // the server answers with the saved image path on success
                        int posTexto = respostaTexto.indexOf("jpg");
                        Log.i("img", "resposta 1 dar sequencia pos = " + posTexto);
                        if (posTexto > 0) {
                            String nomeArquivoTemporario = respostaTexto;
                            Log.i("img", "nome da imagem caminho =  " + nomeArquivoTemporario);
                            FotoDocumentoCadastro.this.progresDialogo.dismiss();

                            Log.i("img", "nomedoImput =  " + FotoDocumentoCadastro.this.nomeInput);

                            jsHandler.javaFnCall("javascript:recebeCaminhoFotoAndroid('"+textoJs(FotoDocumentoCadastro.this.nomeInput)+"','" + textoJs(nomeArquivoTemporario) + "','"+textoJs(FotoDocumentoCadastro.this.labelInput)+"');");

                        } else {
                            Log.i("img", "resposta = " + respostaTexto + " houve erro ao salvar foto" );
                            jsHandler.javaFnCall("javascript:erroReceberCaminhoFoto('Erro ao enviar "+textoJs(FotoDocumentoCadastro.this.labelInput)+"','"+textoJs(FotoDocumentoCadastro.this.nomeInput)+"');");
                            FotoDocumentoCadastro.this.progresDialogo.dismiss();

                        }
                    }
                } catch (Exception e) {
                    Log.i("img", "run ---- erro "+e);
                    // As in the other overload, an exception closes the dialog without telling the
                    // page.
                    FotoDocumentoCadastro.this.progresDialogo.dismiss();
                }
            }
        });
        thread.start();

        // Returned before the thread finishes, so it never holds this upload's path.
        return caminhoFoto;
    }


}
