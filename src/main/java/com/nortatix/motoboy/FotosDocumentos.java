/*
 * Runs a web page in a WebView where a motoboy photographs his documents, then sends each photo to
 * the server and reports the outcome back to the page. The page calls the Java bridge to choose a
 * document slot; that stores the slot's identifier, label and name and starts the camera or the
 * gallery. onActivityResult reads the chosen image, shrinks and rotates it in compressImage,
 * encodes it as Base64 PNG and builds a form with those slot fields. A background thread posts the
 * form and calls the page's mensagemDoc through msgFoto. The slot fields, the progress dialog and
 * contexto are activity state shared by these steps, so a slot must be chosen before the image
 * result arrives.
 */
package com.nortatix.motoboy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.MainActivity;
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.message.BasicNameValuePair;

public class FotosDocumentos extends AppCompatActivity{

  private static final String TAG_DEBUG = "WEBVIEW";
  /**
   * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
   * camera capture (10) from a gallery pick (20).
   */
  static final int REQUEST_IMAGE_CAPTUREB = 10;
  static final int GALLERY = 20;
  WebView webView;//webview
  private JsHandler jsHandler;
  /**
   * File name kept as a field; the camera path below uses its own fixed name instead.
   */
  private String photoFileName = "photo.jpg";
  /**
   * Identifier, label and name of the document slot the page asked for. The bridge methods set
   * them, the upload form sends them and msgFoto passes them back to the page; they start empty
   * and keep the last slot chosen.
   */
  String cadProfFotoId ="";
  String cadProfFotoLabel ="";
  String cadProfFotoNome ="";
  /**
   * Static, so it is shared by every instance of the activity; it is re-read from the local
   * database just before each upload.
   */
  public static String IDMOTOBOYBANCO = "";
  /**
   * Assigned at the end of onCreate; the bridge's reports branch and both upload threads read it
   * to fetch the token.
   */
  Context contexto;
  /**
   * Opened in onActivityResult and closed by the upload thread or by an error branch, so one
   * dialog spans the whole send.
   */
  ProgressDialog progresDialogo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);//metodo heranca
    setContentView(R.layout.dados_webview);//set o layout dados_webview
    createActionBar();
    Log.v("APP_MAPP2", " Activity FotosDocumentos ");
    String urlFotosDoc;
    Log.i("img", "chegou fotos docs  ");

    webView = (WebView) findViewById(R.id.webViewDados);//vincula com o componente Web View Dados
    webView.setWebViewClient(new MyBrowser());//busca minha classe que extende a web view
    webView.getSettings().setJavaScriptEnabled(true);//habilita o java script
    // The page reaches WebAppInterface under the JavaScript name chaveColetarEntrega; renaming it
    // breaks every call the page makes.
    webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");//chama a implementacao do javascript
    webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public boolean onConsoleMessage(ConsoleMessage cm) {
             Log.d(TAG_DEBUG, cm.message() + " -- From line "
                                  + cm.lineNumber() + " of "
                                  + cm.sourceId() );
             return super.onConsoleMessage(cm);
         }
    });

    // msgFoto sends its result to the page through this handler, so it must wrap the same WebView.
    jsHandler = new JsHandler(this,webView);

    Log.i("img", "chegou fotos docs  1");

    urlFotosDoc = new Url().getFotosDocs();
    String id = buscarIdMotoboy();
    String tok = Util.token(this);
    // Fixed flags the page reads to show the photo and gallery buttons and the document screen.
    String param = "&auto=auto&btnfoto=s&identificador=S&fotoDoc=S&fotosDocumetos=S&btnGallery=S&fotoDocProf=S&newActivity=S";
    Log.i("img", "FOTOS DOC");

    // o token fica fora do log
    String urlSemToken = urlFotosDoc + "?id="+ id + param;
    // The token is appended after the part that gets logged, so log lines hold the URL without it.
    String urlRelatorios = urlSemToken +tok;

    Log.i("img", "urlRelatorios :: " + urlSemToken);
    Log.i("img", "urlRelatorios ft doc " + urlSemToken);
    webView.loadUrl(urlRelatorios);
    // Set after loadUrl; that is in time because the bridge and the uploads run only after the
    // page reacts to the user.
    contexto = this;
  }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {//metodo construtor com parametro
            mContext = c;
        }

        /**
         * Dispatches a menu action by its exact string: mensagem opens the message screen,
         * relatorios loads the reports page in this WebView, tirarFoto only logs, and voltarLogado
         * closes this screen and opens BuscarMensagem. Any other string does nothing.
         */
        @JavascriptInterface
        public void menu(final String menu) {
            Log.i("img",  "apertou menu tipo = " + menu);
            Log.i("bm",  "apertou menu tipo = " + menu);
            if ( "mensagem".equals(menu) ){
              startActivity(new Intent(getBaseContext(), MensagemInformativa.class));
              return;
            }
            else if ( "relatorios".equals(menu) ){

              Log.i("bm",  "entrou no relatorios = " + menu);
              String tok = Util.token(contexto);
              Url url = new Url();
              String urlN =  url.getRelatorios();
              Log.i("cm",  "OPAA ENTROU AQUI 3");

              // o token fica fora do log
              String urlSemToken = urlN +"?id="+ buscarIdMotoboy() + "&auto=auto&btnfoto=s&identificador=S&fotoDoc=S";
              String urlRelatorios = urlSemToken + tok;
              Log.i("img", "urlRelatorios " + urlSemToken);
              Log.i("img", "urlRelatorios " + urlSemToken);
              webView.loadUrl(urlRelatorios);
              return;

            }else if("tirarFoto".equals(menu) ){
              Log.i("img",  "entrou no tirarFoto = " + menu);
              return;
            }else if("voltarLogado".equals(menu) ){
              Log.i("img",  "entrou no fotodocumentos voltarLogado = " + menu);
              FotosDocumentos.this.finish();
              startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
              return;
            }

        }

        /**
         * Reloads the screen by starting a fresh FotosDocumentos and then finishing this one, so
         * the page is fetched again with new state.
         */
        @JavascriptInterface
        public void fotoDocs() {
            Log.i("img",  "cadastrou identificador = " );
            Log.i("img",  "statar  " );
            FotosDocumentos.this.startActivity(new Intent(getBaseContext(), FotosDocumentos.class));//chama reload page
            Log.i("img",  "ok  " );
            FotosDocumentos.this.finish();

            return;
          }

        /**
         * Stores the slot the page picked, then opens the camera directly; these fields must be
         * set before onActivityResult runs, since the upload reads them there.
         */
        @JavascriptInterface
        public void fotoDocsEnviar(String identificador, String label,String nome) {
            Log.i("img",  "cadastrou identificador = " + identificador + " label " + label + " nome " + nome);

            cadProfFotoId = identificador;
            cadProfFotoLabel = label;
            cadProfFotoNome = nome;
            abrirCamera();
            return;
        }
        /**
         * Same as fotoDocsEnviar, but lets the user choose between gallery and camera through
         * showPictureDialog.
         */
        @JavascriptInterface
        public void fotoDocsEnviarChoose(String identificador, String label,String nome) {
            Log.i("img",  "( fotoDocsEnviarChoose) cadastrou identificador = " + identificador + " label " + label + " nome " + nome);

            cadProfFotoId = identificador;
            cadProfFotoLabel = label;
            cadProfFotoNome = nome;
            showPictureDialog();
            return;
        }
    }

    /**
     * Navigation filter for the main WebView: only https links on the configured host, or a
     * subdomain of it, open inside the view.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado FotoDocumento");

            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost() + " D " + new Url().getHost() );
            Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());

            Uri uri = Uri.parse(url);
            // Returning false lets the WebView load the link itself; returning true drops it, so
            // links to other hosts or plain http do nothing.
            if (hostPermitido(uri.getHost(), new Url().getHost()) && "https".equalsIgnoreCase(uri.getScheme())) {

                 return false;
            }
            return true;
        }

        // aceita o proprio dominio ou um subdominio dele
        private boolean hostPermitido(String host, String dominio) {
            // A missing host, for example on about:blank, or a missing domain, rejects the link.
            if (host == null || dominio == null) {
                return false;
            }
            String h = host.toLowerCase(Locale.ROOT);
            String d = dominio.toLowerCase(Locale.ROOT);
            // A domain written with a leading dot matches by suffix only: ".dominio.com" accepts
            // "fotos.dominio.com" but not "dominio.com" itself.
            if (d.startsWith(".")) {
                return h.endsWith(d);
            }
            // Without the dot, the match is the exact host or a subdomain: for domain
            // "dominio.com", "dominio.com" and "a.dominio.com" pass, while "maldominio.com" fails
            // because it does not end with ".dominio.com".
            return h.equals(d) || h.endsWith("." + d);
        }
         @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado");
        }
        @Override
        public void onReceivedError(WebView view, int codigoErro, String descricaoErro, String falhouURL) {
            // Any load error replaces the page with a blank one before the toast, so the WebView's
            // own error page is never shown.
            Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + codigoErro);
             view.loadUrl("about:blank");
            switch (codigoErro){
                // The codes match WebViewClient.ERROR_HOST_LOOKUP (-2), ERROR_CONNECT (-6) and
                // ERROR_TIMEOUT (-8); every other code gets the generic message in default.
                case -2: //servidor
                        Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + codigoErro);
                        new MensagemToast(getApplication()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
                         break;
                 case -6: //servidor
                         Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + codigoErro);
                         new MensagemToast(getApplication()).toastLongo("Falhou ao conectar com o servidor.");
                          break;
                 case -8: //conxao expirada
                        Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + codigoErro);
                        new MensagemToast(getApplication()).toastLongo("Conexão expirou.");
                         break;
                 default:
                         new MensagemToast(getApplication()).toastLongo("Talves seu aparelho não suporta este aplicativo");
                         break;
             }
        }
    }

    /**
     * Another WebViewClient that shows a generic toast on any load error and loads every clicked
     * link itself.
     */
    public class WebViewClientNaoLogadoFotosDocs extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            new MensagemToast(getApplication()).toastLongo("Talves seu aparelho não suporta este aplicativo");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("lg", "clicou em um link url = " +  url);
            // The link is loaded with loadUrl, and the method also returns false.
            view.loadUrl(url);//carrega a url
            return false;
        }
    }
    //actionBar
    private void createActionBar() {

        //actionbar
        String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
        // Text and background colours come from shared preferences, with dark grey text and a
        // white background as defaults; Color.parseColor throws if a stored value is not a valid
        // colour string.
        String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable( Color.parseColor(corFundo)  );

        // Both branches set the background; only from Lollipop onward is the back arrow also
        // tinted with the text colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setBackgroundDrawable(colorDrawable);//seta cor de fundo
        }else {
                actionBar.setBackgroundDrawable(colorDrawable);//seta cor de fundo
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
        }

        if (actionBar !=null ) {
            actionBar.setDisplayShowTitleEnabled(false);//desabilitar weblogo da acition bar
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = getLayoutInflater();
            View v = inflator.inflate(R.layout.actionbar_title, null);
            //set title
            TextView titleTxtView = (TextView) v.findViewById(R.id.actionbarTitle);
            titleTxtView.setTextColor(Color.parseColor(corTexto));
            // Tapping the custom title goes to MainActivity and closes this screen, like the home
            // button.
            titleTxtView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                    FotosDocumentos.this.finish();
                }
            });


            actionBar.setCustomView(v);
        }

     }
     //action bar item selected
     @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i("ce",  "MenuItem ==  " +  item.getItemId());
        // The toolbar's up button opens MainActivity and finishes this screen; the event is still
        // passed to the superclass after that.
        if ( item.getItemId() == android.R.id.home) {

           Intent atv = new Intent(getBaseContext(), MainActivity.class);//instancia
           startActivity(atv);
          FotosDocumentos.this.finish();
        }

       return super.onOptionsItemSelected(item);
     }

     /**
      * Checks for a camera first and shows a toast when there is none. Otherwise the capture app
      * writes its photo to the fixed content URI, and onActivityResult expects that same file
      * under images/novaImage.jpg in the app files directory.
      */
     public void abrirCamera() {
         Log.i("img",  "entrou no abrir camera" );
         PackageManager pm = this.getPackageManager();
         if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes here rather than returning a thumbnail, so the result Intent is
            // not read for camera captures.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg"));
              startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTUREB);
              Log.i("img" , "MediaStore.ACTION_IMAGE_CAPTURE" );

        }else{
           new MensagemToast(this).toastLongo("A Câmara não está disponível");
           return ;
        }
     }
     /**
      * Handles both pickers. A cancel sends nothing; any other result code is treated as success
      * and routed by request code into the same shrink, encode and upload sequence.
      */
     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//metodo herenca
        Log.i("img", "entrou no salvar foto " + requestCode );
        Log.i("img", "entrou no salvar foto" + " GALLERY " + GALLERY );
         Log.i("img", "entrou no salvar foto" + " REQUEST_IMAGE_CAPTUREB " + REQUEST_IMAGE_CAPTUREB );
         // When the user cancels the camera or the gallery, nothing is sent.
         if( resultCode == RESULT_CANCELED) {
            return;
        }else {
             switch (requestCode) {

                 case REQUEST_IMAGE_CAPTUREB: {
                              Log.i("img", "entrou result");
                              Bitmap bitmap;
                              Handler progressBarbHandler = new Handler();
                              // Non-cancellable dialog opened before the file check, so each exit
                              // below has to dismiss it.
                              progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);


                              // The captured photo is read from images/novaImage.jpg in the app files
                              // directory. If that file is absent, the upload stops here.
                              File file = new File(getFilesDir(), "images/novaImage.jpg");
                              if( !file.exists() ){
                                // Não existe porquê houve um erro de captura
                                progresDialogo.dismiss();
                                new MensagemToast(this).toastLongo("Erro durante a captura de imagem");
                                return;
                              }
                              Log.i("img", "entrou result 1");

                         // compressImage returns null only when decoding fails before the output
                         // bitmap exists; in that case the dialog is closed and nothing is sent.
                         bitmap = compressImage(file);
                         if(bitmap!=null){
                           Log.i("img", "entrou result 2");
                           ByteArrayOutputStream baos = new ByteArrayOutputStream();
                           Log.i("img", "chegou ");
                           // PNG is lossless, so the quality value 80 has no effect on the bytes.
                           bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                           Log.i("img", "chegou 1 ");
                           byte[] imageBytes = baos.toByteArray();
                           Log.i("img", "chegou 2");
                           // Base64.DEFAULT inserts line breaks in the output; the string goes as
                           // one form field.
                           String encImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                           ArrayList<BasicNameValuePair> imagens = new ArrayList<BasicNameValuePair>();

                           Log.i("img", "chegou 4");
                           // The id is read fresh from the local database for each upload; if
                           // reading fails, buscarIdMotoboy returns "0".
                           IDMOTOBOYBANCO = buscarIdMotoboy();
                           imagens.add(new BasicNameValuePair("idMotoboy", IDMOTOBOYBANCO ) );
                           imagens.add(new BasicNameValuePair("nome", cadProfFotoNome ) );
                           imagens.add(new BasicNameValuePair("label", cadProfFotoLabel ) );
                           imagens.add(new BasicNameValuePair("identificador", cadProfFotoId ) );
                           imagens.add(new BasicNameValuePair("docsProf", "S" ) );
                           imagens.add(new BasicNameValuePair("image", encImage) );


                               // A null value becomes an empty string, so every field is always
                               // present in the form body.
                               FormBody.Builder bodyBuilder = new FormBody.Builder();
                               bodyBuilder.add("idMotoboy", IDMOTOBOYBANCO == null ? "" : IDMOTOBOYBANCO );
                               bodyBuilder.add("nome", cadProfFotoNome == null ? "" : cadProfFotoNome  );
                               bodyBuilder.add("label", cadProfFotoLabel == null ? "" : cadProfFotoLabel );
                               bodyBuilder.add("identificador", cadProfFotoId == null ? "" : cadProfFotoId );
                               bodyBuilder.add("docsProf", "S" ) ;
                               bodyBuilder.add("image", encImage == null ? "" : encImage );

                               RequestBody body = bodyBuilder.build();

                               Log.i("img", "chegou 5 " + "idMotoboy " + IDMOTOBOYBANCO + " identificador= " + cadProfFotoId);
                               Log.i("img", "chegou 6");

                               Log.i("img", "chegou 7");
                               // Returns at once; the worker thread closes the dialog and reports
                               // to the page when the post finishes.
                               httpClienteEnviaImagemServidorUsuarioLogado(body);
                               Log.i("img", "chegou 10");
                                 }else{
                                     Log.i("img", "Erro ao capturar foto FotosDocumentos");
                                     progresDialogo.dismiss();
                                 }
                     break;
                 }

                     //pega a imagem da galeria
                case GALLERY: {
                    // A gallery pick only proceeds with a non-null result Intent; its Uri is
                    // resolved to a file path so that compressImage can read the EXIF orientation
                    // from the file.
                    Log.i("img","entrou result GALLERY ");
                    Bitmap bitmap;
                    if (data != null) {
                        Uri contentURI = data.getData();
                        try {
                             // An IOException here is caught below before the dialog opens, so a
                             // failed load shows nothing to the user.
                             bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);

                            Handler progressBarbHandler = new Handler();
                            progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);
                            // A null path, when the provider has no data column value, closes the
                            // dialog, shows a toast and sends nothing.
                            String imagePath = getPath(data.getData());
                            if (imagePath == null) {
                                progresDialogo.dismiss();
                                new MensagemToast(this).toastLongo("Erro ao carregar imagem");
                                break;
                            }
                            File file = new File( imagePath);

                            Log.i("img", "entrou result 1");
                            // Replaces the bitmap loaded above with the reduced, upright version
                            // read from the file.
                            bitmap = compressImage(file);
                            if(bitmap!=null){
                              Log.i("img", "entrou result 2");
                              ByteArrayOutputStream baos = new ByteArrayOutputStream();
                              Log.i("img", "chegou ");
                              bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                              Log.i("img", "chegou 1 ");
                              byte[] imageBytes = baos.toByteArray();
                              Log.i("img", "chegou 2");
                              String encImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                              ArrayList<BasicNameValuePair> imagens = new ArrayList<BasicNameValuePair>();

                              Log.i("img", "chegou 4");
                              IDMOTOBOYBANCO = buscarIdMotoboy();
                              imagens.add(new BasicNameValuePair("idMotoboy", IDMOTOBOYBANCO ) );
                              imagens.add(new BasicNameValuePair("nome", cadProfFotoNome ) );
                              imagens.add(new BasicNameValuePair("label", cadProfFotoLabel ) );
                              imagens.add(new BasicNameValuePair("identificador", cadProfFotoId ) );
                              imagens.add(new BasicNameValuePair("docsProf", "S" ) );
                              imagens.add(new BasicNameValuePair("image", encImage) );


                              FormBody.Builder bodyBuilder = new FormBody.Builder();
                              bodyBuilder.add("idMotoboy", IDMOTOBOYBANCO == null ? "" : IDMOTOBOYBANCO );
                              bodyBuilder.add("nome", cadProfFotoNome == null ? "" : cadProfFotoNome  );
                              bodyBuilder.add("label", cadProfFotoLabel == null ? "" : cadProfFotoLabel );
                              bodyBuilder.add("identificador", cadProfFotoId == null ? "" : cadProfFotoId );
                              bodyBuilder.add("docsProf", "S" ) ;
                              bodyBuilder.add("image", encImage == null ? "" : encImage );

                              RequestBody body = bodyBuilder.build();

                              Log.i("img", "chegou 5 " + "idMotoboy " + IDMOTOBOYBANCO + " identificador= " + cadProfFotoId);
                              Log.i("img", "chegou 6");

                              Log.i("img", "chegou 7");
                              httpClienteEnviaImagemServidorUsuarioLogado(body);
                              Log.i("img", "chegou 10");

                          }else
                             Log.i("img", "Erro ao capturar foto FotosDocumentos");
                        } catch (IOException e) {
                            // Only the stack trace is printed; the page gets no message for this
                            // failure.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    Log.i("img", "Erro  compressImage  foto");
                    break;
            }

      }
    }

    /**
     * Older path that posts a list of name-value pairs through ConexaoHttpClient; it follows the
     * same success test on the reply as the RequestBody version below.
     */
    public  String httpClienteEnviaImagemServidorUsuarioLogado(final  ArrayList ImgArrayList) {

        //Transforma em thread
        Log.d("img", " vai buscar url main ");
        Thread threadLooperPrepareHandler=new Thread(new Runnable(){
                 @Override
                 public void run(){

                     Log.i("img", "run ---- thread " );
                  try {

                      Url url = new Url();
                      String tok = Util.tokenPost(contexto);
                      String urlUpload = url.getUploadFoto();
                      // The token goes in the query string, while only the bare upload URL is
                      // logged.
                      String urlT = urlUpload + "?token=" + tok;
                      Log.i("img", "RECEBE IMG 4");
                      // o token fica fora do log
                      Log.i("img", "url = " +  urlUpload);

                         // A null reply would make resposta.toString() throw, and that lands in
                         // the generic error catch below.
                         String resposta = ConexaoHttpClient.executaHttpPost(urlT, ImgArrayList);
                         Log.i("img", "vai pegar a resposta " + String.valueOf(ImgArrayList));

                      String result = resposta.toString();
                      Log.i("img" , "resposta = " + result);
                      result = result.trim();
                      if(!"".equals(result)){
                          int pos = result.indexOf("jpg");
                          Log.i("img" , "resposta 1 dar sequencia pos = " + pos);
                          if( pos > 0 ){

                             Log.i("img" , "nome da imagem caminho =  " + result);

                             progresDialogo.dismiss();
                             msgFoto("Enviado com sucesso!");


                          }else{
                               Log.i("img" , "resposta = " + result + " houve erro ao salvar foto");
                               progresDialogo.dismiss();
                               msgFoto("Erro \n" + result);
                          }

                      }


                } catch (Exception e) {

                    Log.i("img", "run ---- erro " + e );
                    progresDialogo.dismiss();
                    msgFoto("Desculpe houve algum erro ao enviar foto");
                }

                  }

                });
             //inicia o thread
             threadLooperPrepareHandler.start();
        return "";

     }

     /**
      * Posts the form body from onActivityResult on a new thread, so the network call never runs
      * on the UI thread, then closes the dialog and reports through msgFoto.
      */
     public  String httpClienteEnviaImagemServidorUsuarioLogado(final  RequestBody ImgArrayList) {

       //Transforma em thread
       Log.d("img", " vai buscar url main ");
       Thread threadLooperPrepareHandler=new Thread(new Runnable(){
           @Override
           public void run(){

               Log.i("img" , "run ---- thread " );
               try {

                   Url url = new Url();
                   // tokenPost reads the token through contexto, which onCreate set.
                   String tok = Util.tokenPost(contexto);
                   String urlUpload = url.getUploadFoto();
                   String urlT = urlUpload + "?token=" + tok;
                   // o token fica fora do log
                   Log.i("img" , "url = " +  urlUpload);
                   Log.i("img", "RECEBE IMG 9");

                   // The post blocks this worker thread until the server answers or throws.
                   String resposta = ConexaoOkHttpClient.executaHttpPost(urlT, ImgArrayList);

                   Log.i("img", "vai pegar a resposta " + String.valueOf(ImgArrayList));

                   String result = resposta.toString();
                   Log.i("img" , "resposta = " + result);
                   result = result.trim();
                   if(!"".equals(result)){
                       // Success means the trimmed reply contains "jpg" after its first character,
                       // for example "docs/123.jpg"; a reply starting with "jpg" gives pos 0 and
                       // counts as an error.
                       int pos = result.indexOf("jpg");
                       Log.i("img" , "resposta 1 dar sequencia pos = " + pos);
                       if( pos > 0 ){

                           Log.i("img" , "nome da imagem caminho =  " + result);

                           progresDialogo.dismiss();
                           msgFoto("Enviado com sucesso!");


                       }else{
                           Log.i("img" , "resposta = " + result + " houve erro ao salvar foto");
                           progresDialogo.dismiss();
                           msgFoto("Erro \n" + result);
                       }

                   }else{
                       // An empty or all-whitespace reply gets the same generic message as an
                       // exception.
                       progresDialogo.dismiss();
                       msgFoto("Desculpe houve algum erro ao enviar foto");
                   }


               } catch (Exception e) {

                   Log.i("img" , "run ---- erro " + e );
                   // Any failure, including a null reply, closes the dialog and tells the page the
                   // send failed.
                   progresDialogo.dismiss();
                   msgFoto("Desculpe houve algum erro ao enviar foto");
               }

           }

       });
       //inicia o thread
       threadLooperPrepareHandler.start();
       return "";

   }


      /**
       * Reports a result to the page by calling its mensagemDoc function with the current slot's
       * identifier, label and name plus the message, so the page can mark the right slot.
       */
      public void msgFoto(String msg){
        Log.i("img", "msg 2 = " +  msg);
        Log.i("img", "cadProfFotoId = " +  cadProfFotoId + " cadProfFotoLabel= " +  cadProfFotoLabel +  " cadProfFotoNome= " +  cadProfFotoNome);
        // Each argument is escaped because it is placed inside single-quoted JavaScript strings; a
        // quote in a document name would otherwise end the string early.
        jsHandler.javaFnCall("javascript:mensagemDoc('" + escaparJs(cadProfFotoId) + "','" + escaparJs(cadProfFotoLabel) + "','" + escaparJs(cadProfFotoNome) + "','" + escaparJs(msg) + "');");

      }

      // escapa o texto para uso dentro de uma string javascript entre aspas simples
      private static String escaparJs(String valor){
        // Backslashes are doubled first so the escapes added next are not doubled again: a\b'c
        // becomes a\\b\'c. A null value becomes the text "null" through String.valueOf.
        return String.valueOf(valor).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
      }

      /**
       * Shrinks the image at the file path to fit 612 by 816 pixels, scaled to that target, and
       * turns it upright from its EXIF orientation. Decoding happens twice: first only the bounds,
       * then a subsampled decode drawn onto the target-sized canvas.
       */
      private Bitmap compressImage(File file){
      // Get the dimensions of the bitmap
      Bitmap bitmap = null;
      try{
        Log.i("img", "entrou result 11");
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels.
        bmOptions.inJustDecodeBounds = true;

        Log.i("img" , "entrou result 11 -aa");

        BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

        Log.i("img" , "entrou result 11 --bb");

        int actualHeight = bmOptions.outHeight;
        int actualWidth = bmOptions.outWidth;
        Log.i("img" , "entrou result 11 --cc");

        float imgRatio = actualWidth / actualHeight;

        Log.i("img" , "entrou result 11 -A actualWidth :" +  actualWidth);
        Log.i("img" , "entrou result 11 -A actualHeight :" +  actualHeight);

        float MAX_HEIGHT = 816.0f;
        float MAX_WIDTH = 612.0f;


        // Worked cases: a 3264x2448 landscape gives imgRatio 1, takes the width branch, and
        // becomes 612x459; a 2448x3264 portrait gives imgRatio 0, takes the height branch, and
        // becomes 612x816. Images already within both limits keep their size.
        if (actualHeight > MAX_HEIGHT || actualWidth > MAX_WIDTH){
           if (imgRatio < 0.75f) {
               imgRatio = MAX_HEIGHT / actualHeight;
               actualWidth = (int) (imgRatio * actualWidth);
               actualHeight = (int) MAX_HEIGHT;
           } else if (imgRatio > 0.75f) {
               imgRatio = MAX_WIDTH / actualWidth;
               actualHeight = (int) (imgRatio * actualHeight);
               actualWidth = (int) MAX_WIDTH;
           } else {
               actualHeight = (int) MAX_HEIGHT;
               actualWidth = (int) MAX_WIDTH;
           }
       }
       Log.i("img", "entrou result 11 -B actualWidth :" + actualWidth);
       Log.i("img", "entrou result 11 -B actualHeight :" + actualHeight);



       //setting inSampleSize value allows to load a scaled down version of the original image

       Log.i("img", "entrou result 12");

       // Reads the full-size bounds still held in bmOptions, so it has to run before the second
       // decode overwrites them.
       bmOptions.inSampleSize = calculateInSampleSize(bmOptions, actualWidth, actualHeight);
       Log.i("img", "entrou result 121");
       //inJustDecodeBounds set to false to load the actual bitmap
       bmOptions.inJustDecodeBounds = false;

       //this options allow android to claim the bitmap memory if it runs low on memory
       bmOptions.inPurgeable = true;
       bmOptions.inInputShareable = true;
       bmOptions.inTempStorage = new byte[16 * 1024];
       Log.i("img", "entrou result 122");


       Log.i("img", "entrou result 123");
       // This decode also overwrites outWidth and outHeight with the subsampled size, which the
       // ratios below use.
       Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
       Log.i("img", "entrou result 125");

       // Empty ARGB bitmap at the exact target size; from here on a later failure still returns
       // this bitmap.
       bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
       Log.i("img", "entrou result 125-");


       Log.i("img", "entrou result 13");
       // Scale from the decoded size to the target; the decoded image is drawn centred and then
       // scaled about the centre so it fills the canvas.
       float ratioX = actualWidth / (float) bmOptions.outWidth;
       float ratioY = actualHeight / (float) bmOptions.outHeight;
       float middleX = actualWidth / 2.0f;
       float middleY = actualHeight / 2.0f;

       Matrix scaleMatrix = new Matrix();
       scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);


       Log.i("img", "entrou result 14");
       Canvas canvas = new Canvas(bitmap);
       canvas.setMatrix(scaleMatrix);
       canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
       Log.i("img", "entrou result 15");

                     ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                     // EXIF orientation values 6, 3 and 8 mean the camera stored the image turned,
                     // so it is rotated 90, 180 or 270 degrees to stand upright; 0, the default
                     // when the tag is missing, and all other values leave it as is.
                     int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                     Log.d("EXIF", "Exif: " + orientation);
                     Matrix matrix = new Matrix();
                     if (orientation == 6) {
                         matrix.postRotate(90);
                         Log.d("EXIF", "Exif: " + orientation);
                     }
                     else if (orientation == 3) {
                         matrix.postRotate(180);
                         Log.d("EXIF", "Exif: " + orientation);
                     }
                     else if (orientation == 8) {
                         matrix.postRotate(270);
                         Log.d("EXIF", "Exif: " + orientation);
                     }
                     // With filtering on, rotating by 90 or 270 swaps width and height, so a
                     // 612x459 image becomes 459x612.
                     bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
                     }catch (OutOfMemoryError ex) {
                         Log.e("img"," OutOfMemoryError  " + ex.getMessage());
                     } catch (IllegalArgumentException ex) {
                       Log.i("img"," IllegalArgumentException  " + ex.getMessage());
                     } catch (IOException ex) {
                           Log.i("img"," IOException  " + ex.getMessage());
                     }

                     return  bitmap;
                   }


/**
 * Picks the decode subsampling factor. For 3264x2448 with a 612x459 target, both ratios round to
 * 5; 7,990,272 pixels divided by 25 is about 319,611, under the 561,816 cap, so 5 is returned.
 */
private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;


    Log.i("img", "entrou result 1212");

    // An image already within the target keeps factor 1 here, and the loop below may still raise
    // it.
    if (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and width
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);

      // Choose the smallest ratio as inSampleSize value, this will guarantee
      // a final image with both dimensions larger than or equal to the
      // requested height and width.
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }


    Log.i("img", "entrou result 1213");

    // This offers some additional logic in case the image has a strange
    // aspect ratio. For example, a panorama may have a much larger
    // width than height. In these cases the total pixels might still
    // end up being too large to fit into the memory allotted to our
    // app, so we can reduce the size more by even more to fit.
    final float totalPixels = width * height;

    // Anything more than 2x the requested pixels we'll sample down further
    final float totalReqPixelsCap = reqWidth * reqHeight * 2;

    // Raises the factor until the decoded pixel count is at most twice the requested pixel count,
    // which caps memory for very wide or very tall images.
    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++;
    }


    Log.i("img", "entrou result 1214");
    return inSampleSize;

}


  /**
   * Reads the motoboy id from the local motoboyM.db; each row overwrites the result, so the last
   * row's id wins. With no rows it returns null, and on any exception it returns "0".
   */
  public String buscarIdMotoboy(){
        String idMotoboy= null;
        try {

            final SQLiteDatabase dbM = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
           String sql = "SELECT * FROM motoboy ";
           Cursor cursor = dbM.rawQuery(sql, null);
           while (cursor.moveToNext()) {
             idMotoboy = cursor.getString(cursor.getColumnIndex("id"));
             Log.d("bm", "idMotoboy banco = "  + idMotoboy);

           }

            dbM.close();
        } catch (Exception e) {
           // Errors such as a missing table yield "0" rather than null.
           idMotoboy = "0";

        }

    return idMotoboy;

  }

    //Select pic from gallery or camera
    private void showPictureDialog(){
        // Two-item chooser; the item index picked maps to the gallery (0) or the camera (1).
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Selecionar ação");
        String[] pictureDialogItems = {
                "Selecione a foto da galeria",
                "Capturar foto da câmera" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }
    public void choosePhotoFromGallary() {
               // ACTION_PICK on the external images collection returns a content Uri in the result
               // Intent's data, which the GALLERY branch reads.
               Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

              startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
            // Same camera flow as the page's direct capture, so the result arrives under
            // REQUEST_IMAGE_CAPTUREB.
            abrirCamera();
    }
//pega o local da imagem
    public String getPath(Uri uri) {
      // Resolves a content Uri to a file path through the MediaStore DATA column; returns null
      // when the query yields no row, and onActivityResult then stops the upload.
      String[] projection = { MediaStore.Images.Media.DATA };
      Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
      String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
      cursor.close();
      return path;
  }
}
