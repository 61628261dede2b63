/*
 * Hosts a WebView page for a motoboy's registration, login, password recovery and document photos,
 * and connects that page to native code in both directions. The page calls the methods of
 * WebAppInterface under the name "chaveColetarEntrega". Native code answers by building
 * "javascript:" calls, escaping every argument with jsString and passing them to jsHandler. A
 * successful login or registration saves the id and login in the PREFS_PRIVATE SharedPreferences
 * and writes the motoboy row in the local motoboyM.db. It then starts BuscarServico, opens
 * BuscarMensagem and finishes this activity. Photos from the camera or gallery are scaled by
 * compressImage, encoded as Base64 PNG and uploaded through FotoDocumentoCadastro.
 */
package com.nortatix.motoboy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortatix.MainActivity;
import com.nortatix.controller.ControleConfiguracaoGeral;
import com.nortatix.util.GravaPreferencias;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CadastrarActivity extends AppCompatActivity {

    /**
     * Static values sent as "imei" and "nCelular" in logar's login form; this class only reads
     * them, and a null becomes an empty form value.
     */
    public static String imeiTel = "";
    public static String numeroCel = "";
    public String IDMOTOBOYBANCO = "";
    /**
     * Current motoboy id. RecuperaPreferencias loads it from preferences, logar parses it from the
     * server reply, and both redirect methods overwrite it before sending it as the "idMotoboy"
     * extra.
     */
    String idMotoboyString = null;
    Button btLogar;
    Button btSair;
    EditText edtLogin;
    EditText edtSenha;
    EditText edtIdMotoboy;
    private JsHandler jsHandler;
    /**
     * Credentials kept between calls. login() fills both, and the registration methods set only
     * senhaBanco. GravaPreferencias, criarBanco and alterarIdMototoboy read these fields, not
     * parameters, so they must be set first.
     */
    String loginBanco;
    String senhaBanco;
    String versaoAplicativo;
    private Context getApplicationContext;
    /**
     * Error text shown by logar's fallback branch; it is set to the offline message whenever a
     * bridge call finds no connection.
     */
    String erroLogin = "";
    private boolean gcmAtivo;
    private String errorMSgInternet;
    WebView webView;
    /**
     * Progress dialog shared by logar and both photo uploads; onPause dismisses whichever one is
     * showing.
     */
    ProgressDialog progresDialogo;
    String aguardaThreadExecutar = "F";
    /**
     * Second field of a successful login reply (the part after ";"), saved as the "ativo"
     * preference; it keeps its previous value when the reply has no ";".
     */
    String ativo = "";
    /**
     * Set to "S" after a successful login so the redirect adds the "logando" extra, unless a new
     * registration already claimed the "cadastroNovo" extra.
     */
    String motoboyEstaLogando = "";
    private SharedPreferences sharedPreferences;
    /**
     * Preferences file name; some methods repeat the same literal instead of using this constant,
     * so both must stay equal.
     */
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final String TAG = "APP_MAPP";
    File file;
    /**
     * Request codes that onActivityResult switches on. Both camera paths use
     * REQUEST_IMAGE_CAPTURE, and the gallery picker uses GALLERY.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int GALLERY = 20;
    /**
     * Request code for the single batched permission request made by checkPermissions.
     */
    private static final int MULTIPLE_PERMISSIONS = 10;

   /**
    * Set to "S" by both registration paths; the redirect checks it before motoboyEstaLogando, so a
    * new registration wins over a login.
    */
   String saberSeCadastroNovo = "";
    /**
     * Target of the next photo upload, set by the page's photo calls before the camera or gallery
     * opens and read in onActivityResult. The page's id and label are passed to
     * FotoDocumentoCadastro, while the name is only logged.
     */
    String cadProfFotoId = "";
    String cadProfFotoLabel = "";
    String cadProfFotoNome= "";

    /**
     * Permissions that checkPermissions tests and asks for together in one request.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    boolean statusRede;
    /**
     * One minute in milliseconds: 60 * 1000 = 60,000.
     */
    public static final long INTERVAL_ONE_MINUTES = 60 * 1000L;
    private static String DEBUG_TAG = "TT2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar);
        createActionBar();
        Log.v(TAG, " Activity CadastrarActivity ");

         // The client, JavaScript and the bridge are set before loadUrl, so the page can call
         // native methods as soon as its scripts run.
         webView = (WebView) findViewById(R.id.webViewCadastrar);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the WebAppInterface methods to page scripts under the global name
        // "chaveColetarEntrega".
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
        // jsHandler wraps this same WebView; every native-to-page script in this class goes
        // through it.
        jsHandler = new JsHandler(this, webView);
        // Forwards page console output to the log under DEBUG_TAG; returning true marks each
        // message as handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                Log.d(DEBUG_TAG, cmsg.message());
                return true;
            }
        });


        Url url = new Url();
        Log.i(TAG, "PASSOU AQUI");
        // The token string from Util is appended as-is after the fixed query flags, so its format
        // must continue the query string.
        String params = new Util().token(CadastrarActivity.this);
        Log.i("CDP", "CADASTRO PROF 1");
        String getUrl = url.getCadastroProfissional() + "?destino=M&btnGallery=S&newActivity=S" +params;
        Log.i(TAG, "url " + getUrl);

        webView.loadUrl(getUrl);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("ce", "MenuItem == " + " " + item.getItemId());
        if (item.getItemId() == android.R.id.home) {
            Intent cadastrarUser = new Intent(getBaseContext(), MainActivity.class);
            startActivity(cadastrarUser);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Colors come from preferences, with defaults when they are missing. The whole body sits in a
     * try, so a stored color that Color.parseColor rejects (it throws IllegalArgumentException)
     * leaves the action bar only partly styled, with no error shown.
     */
    private void createActionBar() {
        try {
            String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
            String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

            // On Lollipop and newer, tints the built-in back arrow with the text color; SRC_ATOP
            // keeps the arrow's shape and replaces its color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }

            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                // Replaces the title with a custom view; tapping that title also returns to
                // MainActivity and finishes this activity.
                View actionBarTitle = getLayoutInflater().inflate(R.layout.actionbar_title, null);

                TextView tv = (TextView) actionBarTitle.findViewById(R.id.actionbarTitle);
                tv.setTextColor(Color.parseColor(corTexto));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mudarTela = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(mudarTela);
                        finish();
                    }
                });
                actionBar.setCustomView(actionBarTitle);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns true only when stored login and password are both non-empty and "logout" is "N" or
     * missing. Example: login "ana", password "x", logout "S" gives false.
     */
    private boolean checkLoginSenha() {
        SharedPreferences prefs = this.getSharedPreferences(
                "PREFS_PRIVATE", Context.MODE_PRIVATE);
        String login = prefs.getString("login", "");
        String senha = prefs.getString("senha", "");
        String logout = prefs.getString("logout", "");
        Log.i(TAG, "Motoboy Login " + " = " + login);
        if (!login.equals("") && !senha.equals("") && (logout.equals("N") || logout.equals(""))) {
            Log.i(TAG, "Motoboy Login " + " = " + login + " TRUE");
            return true;
        } else {
            Log.i(TAG, "Motoboy Login " + " = " + login + " FALSE");
            return false;
        }
    }

    /**
     * Treats a missing "logout" value the same as "S" (logged out); any other value, such as "N",
     * gives false.
     */
    private boolean isLogout() {
        SharedPreferences prefs = this.getSharedPreferences(
                "PREFS_PRIVATE", Context.MODE_PRIVATE);
        String logout = prefs.getString("logout", "");
        Log.i(TAG, "logout  " + " = " + logout);

        if (logout.equals("S") || logout.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects every permission not yet granted and asks for all of them in one call. It returns
     * false whenever a request was started; the answer arrives later in
     * onRequestPermissionsResult, not here. It returns true only when all four were already
     * granted.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
                Log.i(TAG, "checkPermissions " + p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    //ActivityCompat.OnRequestPermissionsResultCallback
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    for (int per : grantResults) {
                    }
                }
            }
        }
    }

    /**
     * Hops to the UI thread, because WebView may only be touched there. KitKat and newer run the
     * script directly; older versions fall back to loadUrl, which needs the caller to pass a
     * "javascript:" prefix.
     */
    public void execJavaScript(final String javaScript) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(javaScript, null);
                } else {
                    webView.loadUrl(javaScript);
                }
            }
        });
    }


    /**
     * Loads a URL on the UI thread so that callers on worker threads can use it.
     */
    public void execWebUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void metodoOuveSeCarregouPagina(String carregou) {
            Log.i(TAG, "saber se pagina carregou = " + carregou);
            String configGeral = new ControleConfiguracaoGeral(mContext).buscarConfigGeralServidor();
            RecuperaPreferencias();
            if ("SI".equals(configGeral)) {
                Toast.makeText(CadastrarActivity.this, "Primeiro acesso você precisa está com a internet conectada", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // RecuperaPreferenciasAux returns the key itself when a value is missing, so an
                // absent "usarConfig" yields "usarConfig", which is non-empty and still enters
                // this branch.
                String usarConfig = RecuperaPreferenciasAux("usarConfig");
                Log.i(TAG, " carregou a página e já tem configGeral " + usarConfig + " txtpisite = " + RecuperaPreferenciasAux("txtpisite"));
                if (!"".equals(usarConfig)) {
                    Log.i(TAG, "tem configGeral " + RecuperaPreferenciasAux("txtapp") + " pubMapp = " + RecuperaPreferenciasAux("pubMapp"));
                    // Each msgDiv call receives an escaped text and the id of the element that
                    // shows it; a missing preference shows its own key name as the text.
                    String script = "javascript:msgDiv('" + jsString(RecuperaPreferenciasAux("txtapp"))
                            + "','txtapp');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpinegrito"))
                            + "','txtpinegrito');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpisemnegrito"))
                            + "','txtpisemnegrito');msgDiv('" + jsString(RecuperaPreferenciasAux("txtpisite")) + "','txtpisite');";
                    jsHandler.javaFnCall(script);
                    // A stored "pubMapp" of "N" hides the publication block on the page; any other
                    // value leaves it visible.
                    if ("N".equals(RecuperaPreferenciasAux("pubMapp"))) {
                        jsHandler.javaFnCall("javascript:ocultaPublMapp('S');");
                    }
                    String corTexto = jsString(RecuperaPreferenciasAux("corTexto"));
                    String corFundo = jsString(RecuperaPreferenciasAux("corFundo"));
                    Log.i("cf", " corFundo " + corFundo + " corTexto = " + corTexto);
                    // One script that sets background colors on divFundoTopo, divFooter and
                    // btnLogar, and text colors on btnLogar, corTextoEnt, divFundoTopo and h1home.
                    String scriptCor = "javascript:alteraCorFundoDiv('divFundoTopo','" + corFundo
                            + "');javascript:alteraCorFundoDiv('divFooter','" + corFundo
                            + "');javascript:alteraCorFundoDiv('btnLogar','" + corFundo
                            + "');javascript:alteraCorTexto('btnLogar','" + corTexto
                            + "');javascript:alteraCorTexto('corTextoEnt','" + corTexto
                            + "');javascript:alteraCorTexto('divFundoTopo','" + corTexto
                            + "');javascript:alteraCorTexto('h1home','" + corTexto + "');";
                    jsHandler.javaFnCall(scriptCor);
                }
            }
        }

        @JavascriptInterface
        public void menu(String menu) {
            Log.i(TAG, "apertou botão tipo " + menu);
            // When online, opens a fresh copy of this activity and finishes the current one; when
            // offline, opens MainActivity without finishing this one.
            if ("cadastroUsuario".equals(menu)) {
                if (statusConexao()) {
                    Log.i("CDP", "CADASTRO PROF 2");
                    Intent cadastrarUser = new Intent(CadastrarActivity.this, CadastrarActivity.class);
                    startActivity(cadastrarUser);
                    finish();
                } else {
                    Log.i(TAG, "sem internet");
                    Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
                    Intent cadastrarUser = new Intent(CadastrarActivity.this, MainActivity.class);
                    startActivity(cadastrarUser);
                }
            }
            if ("voltar".equals(menu)) {
                Intent cadastrarUser = new Intent(CadastrarActivity.this, MainActivity.class);
                startActivity(cadastrarUser);
            }
            // Starts the camera without EXTRA_OUTPUT. It uses the same request code as
            // abrirCameraCadProf, so onActivityResult handles both the same way.
            if ("tirarFoto".equals(menu)) {
                Log.i(TAG, "tirarFoto");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                } else {
                    new MensagemToast(mContext).toastLongo("Câmera não responde");
                }
            }
        }


        @JavascriptInterface
        public void esqueciSenha(String dadosNovo) {
            Log.i(TAG,"esqueci senha = "+dadosNovo);
            if (statusConexao() == false) {
                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroCadastro = " + erroLogin);
                enviarHtmlRespostaLogin("Internet não conectada");
                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG,"vai recuperar senha");
                String  retorno =  new CadastroMotoboy(getBaseContext(),jsHandler).recuperarSenha(dadosNovo, webView);
                Log.i("cm","retorno main = "+retorno);
            }
        }

        @JavascriptInterface
        public void cadastroProfissionalFoto(String id, String label, String nomefoto) {
            Log.i("lg","cadastrou identificador = "+id+" label "+label+" nomefoto "+nomefoto);

            cadProfFotoId = id;
            cadProfFotoLabel = label;
            cadProfFotoNome = nomefoto;
            abrirCameraCadProf();
        }

        @JavascriptInterface
        public void cadastroProfissionalFotoChoose(String id, String label, String nomefoto) {
            Log.i("lg","cadastrou identificador = "+id+" label "+label+" nomefoto "+nomefoto);

            cadProfFotoId = id;
            cadProfFotoLabel = label;
            cadProfFotoNome = nomefoto;
            showPictureDialog();
        }



        @JavascriptInterface
        public void cadastroProfissional(String dadosNovo, String login, String senha){
            Log.i("lg","cadastrou id = "+dadosNovo+" login "+login);
            if(!"".equals(dadosNovo)) {
                Log.i("lg", "vai redirecionar");
                senhaBanco = senha;
                saberSeCadastroNovo = "S";
                GravaPreferencias(dadosNovo, login);
                redirecionarBuscarMensagem(dadosNovo);
            }
        }

        @JavascriptInterface
        public void sair() {
            Log.i(TAG, "apertou botão sair");
            alterarPararValidarService("N");
            new MensagemToast(mContext).toastLongo("Até breve...");
            finish();
        }


        @JavascriptInterface
        public void cadastrar(String sobrenome, String telefone, String cpf, String cnh, String login, String senha) {
            Log.i(TAG, "cadastrar = " + sobrenome+telefone+cpf+cnh+login);
            if (statusConexao() == false) {
                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroCadastro = " + erroLogin);
                enviarHtmlRespostaLogin("Internet não conectada");
                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG,"vai enviar dados para cadastrar");
                String  retorno =  new CadastroMotoboy(getBaseContext(),jsHandler).cadastrarMotoboy(sobrenome, telefone,cpf,cnh,login,senha,webView);
                Log.i(TAG,"cadastrou id = "+retorno);
                if(!"".equals(retorno)) {
                    Log.i(TAG, "vai redirecionar");
                    senhaBanco = senha;
                    saberSeCadastroNovo = "S";
                    GravaPreferencias(retorno, login);
                    redirecionarBuscarMensagem(retorno);
                }
            }
        }

        @JavascriptInterface
        public void login(String login, String senha) {
            Log.i(TAG,"login = "+login);
            pausarServicoExecutarLogin();
            loginBanco = login;
            senhaBanco = senha;
            if (statusConexao() == false) {
                erroLogin = "Internet não conectada";
                Log.i(TAG, "erroLogin = " + erroLogin);
                enviarHtmlRespostaCadastro("Internet não conectada");
                Toast.makeText(CadastrarActivity.this, "Internet não conectada.", Toast.LENGTH_LONG).show();
            } else {
                criarBancoMensagem();
                boolean retorno = logar(login,senha);
            }
        }
    }


    public class WebViewClientNaoLogadoMain extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            new MensagemToast(getApplicationContext).toastLongo("Talves seu aparelho não suporta este aplicativo");
            finish();
        }

        /**
         * Loads every clicked link in this same WebView, whatever its host.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("lg", "clicou em um link url = " + url);
            view.loadUrl(url);
            return false;
        }
    }

    /**
     * Asks the camera app to write to a fixed content URI. onActivityResult then reads
     * getFilesDir()/images/novaImage.jpg, so both locations must name the same file. A
     * SecurityException from launching the camera ends in a toast.
     */
    public void abrirCameraCadProf() {
        Log.i(TAG, "entrou no abrir camera");
        PackageManager pm = getPackageManager();
        try {
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg"));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                Log.i(TAG, "MediaStore.ACTION_IMAGE_CAPTURE");
            } else {
                Toast.makeText(getBaseContext(), "A Câmara não está disponível", Toast.LENGTH_LONG).show();
            }
        } catch (SecurityException SE) {
            Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("img","entrou no salvar foto "+requestCode);
        Log.i("img","entrou no salvar foto GALLERY 20");
        Log.i("img","entrou no salvar foto REQUEST_IMAGE_CAPTUREB 1");
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                Log.i("img","entrou result");
                Bitmap bitmap = null;
                Handler handler = new Handler();
                // The dialog is shown before the file check, so the missing-file branch must
                // dismiss it.
                progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);
                File file =  new File(getFilesDir(), "images/novaImage.jpg");
                if(!file.exists()){
                    progresDialogo.dismiss();
                    Toast.makeText(getBaseContext(), "Erro durante a captura de imagem", Toast.LENGTH_LONG).show();
                }else {
                    Log.i(TAG, "entrou result 1");

                    // The PNG format is lossless, so the quality value 80 has no effect.
                    // Base64.DEFAULT breaks the encoded text into lines.
                    bitmap = compressImage(file);
                    Bitmap bm = bitmap;
                    if (bm != null) {
                        Log.i(TAG, "entrou result 2");
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        Log.i(TAG, "chegou ");
                        bm.compress(Bitmap.CompressFormat.PNG, 80, bao);
                        Log.i(TAG, "chegou 1 ");
                        byte[] ba = bao.toByteArray();
                        Log.i(TAG, "chegou 2");

                        String ba1 = Base64.encodeToString(ba, Base64.DEFAULT);
                        Log.i(TAG, "chegou 3 "+ba1);
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        Log.i(TAG, "chegou 4");
                        nameValuePairs.add(new BasicNameValuePair("image", ba1));
                        nameValuePairs.add(new BasicNameValuePair("fotoDocCadProf", "S"));

                        FormBody formBody = new FormBody.Builder()
                                .add("image", ba1 != null ? ba1 : "")
                                .add("fotoDocCadProf", "S")
                                .build();
                        Log.i(TAG, "chegou 6" );
                        Log.i(TAG, "chegou 7" );
                        // The upload gets the open progress dialog, the field id and the label, so
                        // the page can place the result in the right field.
                        String caminhoFoto =  new FotoDocumentoCadastro(getApplicationContext(),jsHandler).httpClienteEnviaImagemServidorUsuarioLogado(formBody,progresDialogo,cadProfFotoId,webView,cadProfFotoLabel);
                        Log.i(TAG, "chegou 10 caminhoFoto "+caminhoFoto+" nome "+cadProfFotoNome);

                    }

                }
            break;
            case GALLERY:
                    // The picked image's content URI is turned into a file path by getPath, so the
                    // same file-based compressImage serves both the camera and the gallery.
                    Uri contentURI = data.getData();
                try {
                        Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                        Bitmap bm1= null;
                        Handler handlerGallary = new Handler();
                        progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...", false, false);
                        String pathPhoto = getPath(contentURI);
                        // A null path makes new File throw NullPointerException, which the catch
                        // below turns into a dismissed dialog and an error toast.
                        File gallary = new File(pathPhoto);
                            Log.i(TAG, "entrou result 1");
                            bm1 = compressImage(gallary);
                            if (bm1 != null) {
                                Log.i(TAG, "entrou result 2");
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                Log.i(TAG, "chegou ");
                                bm1.compress(Bitmap.CompressFormat.PNG, 80, baos);
                                Log.i(TAG, "chegou 1 ");
                                byte[] bArray = baos.toByteArray();
                                Log.i(TAG, "chegou 2");
                                String ba = Base64.encodeToString(bArray, Base64.DEFAULT);
                                Log.i(TAG, "chegou 3 "+ba);
                                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                Log.i(TAG, "chegou 4");
                                nameValuePairs.add(new BasicNameValuePair("image", ba));
                                nameValuePairs.add(new BasicNameValuePair("fotoDocCadProf", "S"));

                                FormBody formBody = new FormBody.Builder()
                                        .add("image", ba != null ? ba : "")
                                        .add("fotoDocCadProf", "S")
                                        .build();
                                Log.i(TAG, "chegou 6" );
                                Log.i(TAG, "chegou 7" );
                                String caminhoFoto =  new FotoDocumentoCadastro(getApplicationContext(),jsHandler).httpClienteEnviaImagemServidorUsuarioLogado(formBody,progresDialogo,cadProfFotoId,webView,cadProfFotoLabel);
                                Log.i(TAG, "chegou 10 caminhoFoto "+caminhoFoto+" nome "+cadProfFotoNome);
                            } else {
                                // No bitmap could be produced, so the progress dialog is closed
                                // and nothing is uploaded.
                                progresDialogo.dismiss();
                            }


                } catch (NullPointerException e) {
                    if (progresDialogo != null) {
                        progresDialogo.dismiss();
                    }

                    Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
                }  catch (IOException e) {
                    Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                Log.i("img","Erro  compressImage  foto");
        }


    }

    /**
     * Two-pass decode. It reads only the bounds, fits the target inside 612x816, decodes with a
     * sample size, then draws into an exact-size bitmap and rotates it by EXIF. Example: a
     * 4000x3000 photo gives ratio 1 > 0.75, so height = (612/4000)*3000 = 459 and width = 612. Any
     * exception outside the inner catches is swallowed, and whatever bm holds is returned.
     */
    private Bitmap compressImage(File file) { Bitmap bm = null;
        try { Log.i(TAG, "entrou result 11");

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // With inJustDecodeBounds true, decodeFile fills only outWidth and outHeight and
            // returns no pixels.
            options.inJustDecodeBounds = true;
            Bitmap bmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float imgRatio = actualWidth / actualHeight;
            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxWidth / maxHeight) {
                    actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxWidth / maxHeight) {
                    actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

            Log.i(TAG, "entrou result 12");
            // For the 612x459 target of 4000x3000 the sample size is 7. The decoder may round it
            // down to a power of two, so the decoded bitmap can be larger than the target.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            Log.i(TAG, "entrou result 121");
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            Log.i(TAG, "entrou result 122");
            try { Log.i(TAG, "entrou result 123");
                // An out-of-memory error here is only logged.
                bmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (OutOfMemoryError exception) {
                Log.i(TAG, "entrou result 124" + exception.getMessage());
            }
            try { Log.i(TAG, "entrou result 125");
                // The output bitmap has exactly the target size; on out-of-memory, null is
                // returned, and callers treat that as no image.
                bm = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                Log.i(TAG, "entrou result 125-" );
            } catch (OutOfMemoryError exception) {
                Log.i(TAG, "entrou result 126" + exception.getMessage());
                return bm;
            }
            Log.i(TAG, "entrou result 13");
            // After the second decode, outWidth and outHeight hold the decoded size, so these
            // ratios map it onto the target. Example: decoded at sample 4 as 1000x750, ratioX =
            // 612/1000 = 0.612.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Log.i(TAG, "entrou result 14");
            Canvas canvas = new Canvas(bm);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred on the canvas midpoint, and the matrix scales around
            // that same point, so the scaled image fills the canvas.
            canvas.drawBitmap(bmap, middleX - bmap.getWidth() / 2, middleY - bmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            Log.i(TAG, "entrou result 15");
            //check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(file.getAbsolutePath());

                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 0);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                // Standard EXIF orientation codes: 6 means rotate 90, 3 means 180, and 8 means 270
                // degrees. Any other value keeps the identity matrix. A 90 or 270 turn swaps the
                // sides, so 612x459 becomes 459x612.
                if (orientation == 6) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // A missing or unreadable EXIF block is only logged, and the bitmap stays
                // unrotated.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                        matrix, true);
            } catch (IOException e) {
                Log.e(TAG, " Error " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.e(TAG, " Error " + e.getMessage());
            }

        } catch (Exception e) { }

        return bm;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, then raises it until the
     * subsampled pixel count is at most twice the requested area. Example: 4000x3000 to 612x459
     * gives round(6.54) = 7 for both. 12,000,000 / 49 = 244,898 is not above 561,816, so 7 is
     * kept. An image already inside the target keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.i(TAG, "entrou result 1212");
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Log.i(TAG, "entrou result 1213");
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        Log.i(TAG, "entrou result 1214");
        return inSampleSize;
    }


    /**
     * Lets the WebView itself load only https URLs whose host equals Url().getHost() or ends with
     * "." plus that host. Returning true for anything else drops the navigation without opening it
     * elsewhere. A host that only ends with the name, without the dot, does not match.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado MainActivity");
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host " + Uri.parse(url).getHost()
                    + " D " + new Url().getHost());
            Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme " + Uri.parse(url).getScheme());
            String host = Uri.parse(url).getHost();
            String hostConfiavel = new Url().getHost();
            if (host != null && (host.equals(hostConfiavel) || host.endsWith("." + hostConfiavel))
                    && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "Metodo onPageStarted - MyBrowser ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished - MyBrowser "+url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);
            // Clears the failed page first, so a half-loaded error page is never left visible.
            view.loadUrl("about:blank");
            // With a network available, the view is hidden and a dialog appears only for connect,
            // host lookup and timeout errors; other codes leave a blank, hidden view. With no
            // network, the offline message dialog is shown.
            if (isConexaoInternet(getApplicationContext())) {
                view.setVisibility(View.INVISIBLE);
                switch (errorCode) {
                    case WebViewClient.ERROR_CONNECT:
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
                        dialogoErrorInternet("Falhou ao conectar! Favor reniciar Aplicativo novamente ");
                        break;
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
                        dialogoErrorInternet("Desculpe houve algum erro em sua rede, favor refazer");
                        break;
                    case WebViewClient.ERROR_TIMEOUT:
                        Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
                        dialogoErrorInternet("Conexão expirou ! Favor reniciar Aplicativo novamente");
                        break;
                }
            } else {
                dialogoErrorInternet(errorMSgInternet);
            }
        }
    }


    /**
     * The caminho argument is only logged; the page receives a fixed top-of-page message.
     */
    public void enviaCaminhoImagemNoAtoCadastro(final String caminho) {

        Log.i(TAG,"enviar caminho img tela dentro Main = "+caminho);
        String script;
        script =    "javascript:msgTopoPagina('Aqui são listadas entregas que ainda não PEGOU para entregar');";
            jsHandler.javaFnCall(script);


    }

    /**
     * Uploads on a new thread and returns "" at once; the real result reaches the page later
     * through recebeCaminhoFotoJava. A trimmed reply that is empty sends nothing. A reply
     * containing "PNG" after index 0 sends the path. Anything else sends 'Erro'. Example:
     * "img/a.PNG" has pos 6 and is sent; "falha" has pos -1 and gives Erro. Exceptions are only
     * logged, so the page gets no answer then.
     */
    public String httpClienteEnviaImagemServidorNoAtoCadastro(final ArrayList nameValuePairs) {
        Log.d(TAG, " vai buscar url main ");
       new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run ---- thread ");
                try {
                    String enderecoHttp = new Url().getUploadFoto();
                    String id = new Util().tokenPost(getApplicationContext());
                    String enderecoHttpToke = enderecoHttp + "?token=" + id;
                    Log.i(TAG, "url = " + enderecoHttpToke);
                    Log.i("img","RECEBE IMG 6");
                    String resposta = ConexaoHttpClient.executaHttpPost(enderecoHttpToke, nameValuePairs);
                    Log.i(TAG, "resposta = " + resposta.toString());
                    String caminho = resposta.toString().trim();
                    if (!"".equals(caminho)) {
                        int pos = caminho.indexOf("PNG");
                        Log.i(TAG, "resposta 1 dar sequencia pos = " + pos);
                        if (pos > 0) {
                            Log.i(TAG, "nome da imagem caminho =  " + caminho);
                            String script;
                                script = "javascript:recebeCaminhoFotoJava('" + jsString(caminho) + "');";
                            jsHandler.javaFnCall(script);
                        } else {
                            Log.i(TAG, "resposta = " + caminho + " houve erro ao salvar foto");
                            jsHandler.javaFnCall("javascript:recebeCaminhoFotoJava('Erro');");
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "run ---- erro " + e);
                }
            }
        }).start();
        return "";
    }

    /**
     * Same flow as the list-based overload, but posts an OkHttp body through ConexaoOkHttpClient.
     */
    public String httpClienteEnviaImagemServidorNoAtoCadastro(final RequestBody formBody) {
        Log.d(TAG, " vai buscar url main ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run ---- thread ");
                try {
                    String enderecoHttp = new Url().getUploadFoto();
                    String id = new Util().tokenPost(getApplicationContext());
                    String enderecoHttpToke = enderecoHttp + "?token=" + id;
                    Log.i(TAG, "url = " + enderecoHttpToke);
                    Log.i("img","RECEBE IMG 8");
                    String resposta = ConexaoOkHttpClient.executaHttpPost(enderecoHttpToke, formBody);
                    Log.i(TAG, "resposta = " + resposta.toString());
                    String caminho = resposta.toString().trim();
                    if (!"".equals(caminho)) {
                        int pos = caminho.indexOf("PNG");
                        Log.i(TAG, "resposta 1 dar sequencia pos = " + pos);
                        if (pos > 0) {
                            Log.i(TAG, "nome da imagem caminho =  " + caminho);
                            String script;
                            script = "javascript:recebeCaminhoFotoJava('" + jsString(caminho) + "');";
                            jsHandler.javaFnCall(script);
                        } else {
                            Log.i(TAG, "resposta = " + caminho + " houve erro ao salvar foto");
                            jsHandler.javaFnCall("javascript:recebeCaminhoFotoJava('Erro');");
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "run ---- erro " + e);
                }
            }
        }).start();
        return "";
    }


    /**
     * Creates the mensagem table only when it is missing, so calling this before every login is
     * harmless. Errors are logged and not rethrown.
     */
    public void criarBancoMensagem() {
        Log.d("gcm*****", " criar banco Mensagem ");
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Log.d("gcm*****", " criar banco mensagem 2 ");
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS [mensagem](");
            sql.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append("idMensagem varchar(50),");
            sql.append("descricao text,");
            sql.append("status varchar(2),");
            sql.append("confirmadoServidor varchar(2),");
            sql.append("perguntaCliente varchar(30),");
            sql.append("horaMotoboyViu varchar(10));");

            db.execSQL(sql.toString());
            Log.d("gcm*****", " banco criado ");
            db.close();
        } catch (Exception e) {
            Log.e("gcm*****", "erro banco " + e);
        }
    }




    /**
     * Sets "parar" to "S" in validarService while a login runs; ativarServicoExecutarLogin sets it
     * back to "N" on redirect.
     */
    private void pausarServicoExecutarLogin() {
        alterarPararValidarService("S");
    }

    private void ativarServicoExecutarLogin() {
        alterarPararValidarService("N");

    }

    /**
     * Updates every row of validarService. The status is placed inside the SQL text, and only "S"
     * or "N" are passed in this class. It returns false when the statement fails, for example when
     * the table does not exist.
     */
    public boolean alterarPararValidarService(String status) {
        Log.d("alterar", "vai alterar campo parar em validarService para = " + status);
        boolean allterou = false;
        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            db.execSQL("UPDATE validarService SET parar ='" + status + "'");
            db.close();
            Log.d("alterar", "allterou parar servico segundo plano sucesso");
            allterou = true;
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou parar");
        }
        return allterou;
    }

    /**
     * Returns regId from the last row of gcm. It returns null when the table is empty or when any
     * error occurs, such as a missing table.
     */
    public String verificarGcmEstaSalvoBanco() {
        SQLiteDatabase database;
        String deviceTokendb = null;
        try {
            database = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = database.rawQuery("SELECT regId FROM gcm", null);
            while (c.moveToNext()) {
                deviceTokendb = c.getString(c.getColumnIndex("regId"));
                Log.d("Main", " regId = " + deviceTokendb);
            }
            database.close();
        } catch (Exception e) {

        }
        return deviceTokendb;
    }


    /**
     * Written by logar's worker thread: true after a successful login, false when the request
     * throws.
     */
    boolean retornoGlobal;

    /**
     * Shows a progress dialog and starts the network call on a new thread, then returns without
     * waiting. The thread posts the credentials and sends the page and screen to the right place
     * for each reply code.
     */
    public Boolean logar(String login, String senha) {
        this.loginBanco = login;
        this.senhaBanco = senha;
        final Handler handler = new Handler();
        progresDialogo = ProgressDialog.show(this, "Aguarde", "Processando...", false, false);
        Log.d("Main", "verificar se esta salvo no google entrar thread");
        new Thread() {
            @Override
            public void run() {
                try {
                    String gcmRegId = null;
                    Log.d("Main", "gcmRegId = " + gcmRegId);
                    Log.d("Main", "verificar se esta salvo no banco = " + gcmRegId);
                    Log.d("Main", "verificar se esta salvo no banco = " + "12334");
                    Url urlObj = new Url();
                    Log.d("definir", "time definido");
                    String urlPosLogar = urlObj.getUrlPostLogar();
                    Log.i("url", "url = " + urlPosLogar);

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(new BasicNameValuePair("login", loginBanco));
                    nameValuePairs.add(new BasicNameValuePair("senha", senhaBanco));
                    nameValuePairs.add(new BasicNameValuePair("gcm", "12334"));
                    nameValuePairs.add(new BasicNameValuePair("status", "OL"));

                    nameValuePairs.add(new BasicNameValuePair("imei", imeiTel));
                    nameValuePairs.add(new BasicNameValuePair("nCelular", numeroCel));
                    // The form body is what is sent: login, password, a fixed gcm value, status
                    // "OL", imei and phone number, with nulls replaced by "". The parallel
                    // nameValuePairs list is not sent.
                    FormBody formBody = new FormBody.Builder()
                            .add("login", loginBanco != null ? loginBanco : "")
                            .add("senha", senhaBanco != null ? senhaBanco : "")
                            .add("gcm", "12334")
                            .add("status", "OL")
                            .add("imei", imeiTel != null ? imeiTel : "")
                            .add("nCelular", numeroCel != null ? numeroCel : "")
                            .build();

                    nameValuePairs.add(new BasicNameValuePair("versao", versaoAplicativo));
                    Log.d("Main", "url = " + urlPosLogar);
                    try {
                        String resposta = ConexaoOkHttpClient.executaHttpPost(urlPosLogar, formBody);
                        Log.d("Main", "url = " + urlPosLogar);
                        Log.i("Main", "resposta login = " + resposta.toString());

                        // Whitespace is removed, the first character is read as a status code, and
                        // the rest is the payload. Example: "1 42;S" becomes "142;S", so the code
                        // is "1" and the payload is "42;S". An empty reply makes substring throw,
                        // and the catch below handles it.
                        String retornoLogin = resposta.toString().replaceAll("\\s+", "");
                        idMotoboyString = retornoLogin.substring(1, retornoLogin.length());

                        String resp = retornoLogin.substring(0, 1);
                        Log.i("Main", "resposta = " + resp + " idMotoboyString = " + idMotoboyString);

                        if (resp.equals("1")) {
                            // Splits only when ";" comes after the first character. Example:
                            // "42;S" gives id "42" and ativo "S", while "42" keeps the whole
                            // payload as the id.
                            if ((idMotoboyString.indexOf(";") > 0) && (idMotoboyString != null) && (!"".equals(idMotoboyString))) {
                                String[] valorSeparado = idMotoboyString.split(";");
                                Log.d("Main", "0: " + valorSeparado[0]);
                                Log.d("Main", "1: " + valorSeparado[1]);
                                ativo = valorSeparado[1];
                                idMotoboyString = valorSeparado[0];
                            }
                            Log.i("Main", "idMotoboy =" + idMotoboyString + " ativo =" + ativo);
                            // Preferences are written before the redirect, so the next screen
                            // already finds the id and login. A missing "logout" preference uses
                            // the one-argument redirect; otherwise isLogout decides whether the
                            // local row is updated.
                            GravaPreferencias(idMotoboyString, loginBanco);
                            Log.d("Main", "chegou no controle versao ");
                            motoboyEstaLogando = "S";
                            if (getSharedPreferences("PREFS_PRIVATE", MODE_PRIVATE).getString("logout", "").equals("")) {
                                redirecionarBuscarMensagem(idMotoboyString);
                            } else {
                                redirecionarBuscarMensagem(idMotoboyString, isLogout());
                            }
                            retornoGlobal = true;
                        } else if (resp.equals("0")) {
                            Log.d("Main", "resposta = 0 chegou ");
                            // The handler belongs to the thread that called logar; failure dialogs
                            // and toasts are posted through it instead of running on the worker
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progresDialogo.dismiss();
                                    Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
                                    enviarHtmlRespostaLogin("Dados não confere");
                                    Toast.makeText(CadastrarActivity.this, "Dados não confere", Toast.LENGTH_LONG).show();
                                }
                            });
                            progresDialogo.dismiss();
                        } else if (resp.equals("2")) {
                            Log.d("Main", "resposta = 2 chegou ");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progresDialogo.dismiss();
                                    Log.d("Main", " vai exibir mesagem de erro retorno 2 ");
                                    enviarHtmlRespostaLogin("Você não pode logar em dois celulares");
                                    mensagemExibir("Erro", "Você não pode logar em dois celulares");
                                    Toast.makeText(CadastrarActivity.this, "Não é permitido", Toast.LENGTH_LONG).show();
                                }
                            });
                            progresDialogo.dismiss();
                        } else if (resp.equals("3")) {
                            Log.d("Main", "resposta = 3 chegou ");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progresDialogo.dismiss();
                                    Log.d("Main", " vai exibir mesagem de erro retorno 3 ");
                                    enviarHtmlRespostaLogin("");
                                    mensagemExibir("Erro", "Este aplicativo é somente para motoboys que prestam serviços diretos para a                        empresa Entregas Modelo Ltda,\n para você usá-lo favor entrar em contato                        para verificar se existem vagas. \n Para pegar serviço avulso favor baixar nosso outro                         aplicativo\n Entregador Modelo\n Ele tem um escudo preto");
                                }
                            });
                            progresDialogo.dismiss();
                        } else {
                            // Any other code shows the current erroLogin text.
                            Log.d("Main", "handler post ");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progresDialogo.dismiss();
                                    Log.d("Main", "handler post dentro ");
                                    mensagemExibir("Erro", erroLogin);
                                    enviarHtmlRespostaLogin(erroLogin);
                                    Toast.makeText(CadastrarActivity.this, "Favor verficar", Toast.LENGTH_LONG).show();
                                }
                            });
                            progresDialogo.dismiss();

                            Log.d("Main", "erroLogin = " + erroLogin);

                        }
                    } catch (Exception e) {
                        // When the request throws, the offline check only chooses what is logged;
                        // the page's login message is cleared either way and the dialog closed.
                        if (statusConexao() == false) {
                            erroLogin = "Internet não conectada";
                            Log.d("Main", "erroLogin 1 =  " + erroLogin);
                            enviarHtmlRespostaLogin("");
                        } else {
                            Log.i("erro", "erro = " + e);
                            enviarHtmlRespostaLogin("");
                            Log.i("Main", "erroLogin erro = " + e);
                        }
                        retornoGlobal = false;
                        progresDialogo.dismiss();
                    }

                } catch (Exception ex) {
                    progresDialogo.dismiss();
                }

            }
        }.start();
        Log.d("Main", "verificar se esta salvo no google saiu da thread");

        // Runs right after the thread starts, so it clears the page's login message before the
        // server has answered.
        enviarHtmlRespostaLogin("");
        return retornoGlobal;
    }

    /**
     * Writes into the page's login message area through msgLogin.
     */
    public void enviarHtmlRespostaLogin(String msg) {
        Log.d("lg","enviarHtmlRespostaLogin() - envia html resposta login "+msg);
        String script;
        script = "javascript:msgLogin('" + jsString(msg) + "');";
        jsHandler.javaFnCall(script);
    }

    /**
     * Writes into the page's registration message area through msgCadastro.
     */
    public void enviarHtmlRespostaCadastro(String msg) {

        Log.d("lg","enviarHtmlRespostaCadastro - envia html resposta login "+msg);
        String script;
        script = "javascript:msgCadastro('" + jsString(msg) + "');";
        jsHandler.javaFnCall(script);
    }

    /**
     * Fills the page's login form; both values are escaped, so quotes in a password cannot end the
     * script string.
     */
    public void enviarHtmlLoginSenha(final String login, final String senha) {
        Log.d("lg","envia html login e senha "+login);
        String script;
        script = "javascript:enviaLoginSenha('" + jsString(login) + "','" + jsString(senha) + "');";
        jsHandler.javaFnCall(script);
    }

    private static String jsString(String valor) {
        String s = String.valueOf(valor);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Sets status "OF" on every motoboy row; the id and login arguments are not used by the
     * statement.
     */
    public void alterarStatusMototoboy(String id,String login) {
        SQLiteDatabase db;
        try {
            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
                db.execSQL("UPDATE motoboy SET status ='OF' ");
                db.close();
            Log.d("alterar", "allterou com sucesso");
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou");
        }
    }

    /**
     * Saves synchronously with commit. The password comes from senhaBanco and "ativo" from the
     * field, so both must be set before the call.
     */
    public void GravaPreferencias(String id, String login) {
                sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("id", id);
                editor.putString("login", login);
                editor.putString("senha", senhaBanco);
                editor.putString("status", "A");
                editor.putString("ativo", ativo);
                editor.commit();
    }

    public void GravaPreferenciasImeiCelular(String imei) {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imei", imei);
        editor.commit();
    }


    /**
     * Loads the saved id into idMotoboyString and sends the stored login to the page; a missing
     * login is sent as an empty string instead of its default key.
     */
    public void RecuperaPreferencias() {
            sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
            idMotoboyString = sharedPreferences.getString("id", "id");
            String login = sharedPreferences.getString("login", "login");
            String senha = sharedPreferences.getString("senha", "senha");
            if("login".equals(login)) {
                login = "";
            }

            enviarHtmlLoginSenha(login,senha);
            sharedPreferences = null;

    }





    /**
     * Shows a dialog with a neutral OK button; a failure to show it, for example while the
     * activity is closing, is ignored.
     */
    public void mensagemExibir(String titulo, String texto) {
        Log.i("mensagem exibir", "titulo / texto = " + titulo + texto);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titulo);
        dialog.setMessage(texto);
        dialog.setNeutralButton("OK", null);
        try {
            dialog.show();
        } catch (Exception e) {
        }
        dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Sets "parar" to "N", then syncs the local motoboy table. buscarIdMotoboy returns "0" only
     * when its query throws, such as a missing table, and then the table is created and a row
     * inserted. Otherwise all rows are updated, and an existing but empty table gives null and
     * updates nothing. Then it starts BuscarServico, copies four values into PREFS_PRIVATE, opens
     * BuscarMensagem and finishes.
     */
    public void redirecionarBuscarMensagem(String idMotoboy) {
        idMotoboyString = idMotoboy;
        ativarServicoExecutarLogin();
        String id = buscarIdMotoboy();
        Log.d("Main", "dentro metodo buscar mensagem");
        Log.i("APP_MAPP", "status motoboy +++= " + verificarStatusMotoboy(id));

        if (("0").equals(id)) {
            criarBanco(idMotoboyString, loginBanco, senhaBanco);
            Log.d("APP_MAPP", "criou banco");
        } else {
            Log.d("APP_MAPP", "entrou no alterar ");
            alterarIdMototoboy(idMotoboyString);

        }
        Log.i("APP_MAPP", "status motoboy +++= " + verificarStatusMotoboy(id));

        Intent buscarServicoIntent = new Intent(this,BuscarServico.class);
        startService(buscarServicoIntent);//BuscarServico

        GravaPreferencias preferencias = new GravaPreferencias(this);
        String sharedBuscaSM = preferencias.RecuperaPreferencias("buscarServicoMensagem");
        String sharedFirebase = preferencias.RecuperaPreferencias("firebase");
        int sharedNumero = preferencias.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
        int tempoRodarEntrega = preferencias.RecuperaPreferenciastempoRodarEntrega();
        Log.i("se", "main, shareds  sharedBuscaSM =" + sharedBuscaSM + " sharedFirebase= " + sharedFirebase
                + " sharedNumero= " + sharedNumero + " tempoRodarEntrega= " + tempoRodarEntrega + " ");
        sharedPreferences = CadastrarActivity.this.getSharedPreferences("PREFS_PRIVATE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These four values are read through the GravaPreferencias helper and written back to
        // PREFS_PRIVATE with apply, which saves asynchronously.
        editor.putString("buscarServicoMensagem", sharedBuscaSM);
        editor.putString("firebase", sharedFirebase);
        editor.putInt("numeroVezesBuscouMensagem", sharedNumero);
        editor.putInt("tempoRodarEntrega", tempoRodarEntrega);
        editor.apply();
        Intent redirecionarBuscarMensagem = new Intent(this, BuscarMensagem.class);
        Log.i("se", "intent idMotoboy = " + idMotoboyString);
        redirecionarBuscarMensagem.putExtra("idMotoboy", idMotoboyString);

        // Only one mode extra is added: "cadastroNovo" when this was a registration, otherwise
        // "logando" after a login.
        if("S".equals(saberSeCadastroNovo)) {
            redirecionarBuscarMensagem.putExtra("cadastroNovo", "S");
        }else if("S".equals(motoboyEstaLogando)) {
            Log.i("se","motoboy ta logando");

            redirecionarBuscarMensagem.putExtra("logando", "S");
        }
        Log.i("se", "put Extra ");
        startActivity(redirecionarBuscarMensagem);
        finish();

    }

    /**
     * Same as the one-argument redirect, except for an existing row. It is updated, and "logout"
     * reset to "N", only when logout is true; when it is false the stored row is left unchanged.
     */
    public void redirecionarBuscarMensagem(String idMotoboy,boolean logout) {
        idMotoboyString = idMotoboy;
        ativarServicoExecutarLogin();
        String id = buscarIdMotoboy();
        Log.d("Main", "dentro metodo buscar mensagem");
        Log.i("APP_MAPP", "status motoboy +++= " + verificarStatusMotoboy(id));

        if (("0").equals(id)) {
            criarBanco(idMotoboyString, loginBanco, senhaBanco);
            Log.d("APP_MAPP", "criou banco");
        } else {
            Log.d("APP_MAPP", "entrou no alterar ");
            if(logout) {
                alterarIdMototoboy(idMotoboyString);
                Log.d("APP_MAPP", "entrou no alterarIdMototoboy ");
                Util.setSharedPreferences("logout","N",getApplicationContext());
            }

        }
        Log.i("APP_MAPP", "status motoboy +++= " + verificarStatusMotoboy(id));

        Intent buscarServicoIntent = new Intent(this,BuscarServico.class);
        startService(buscarServicoIntent);//BuscarServico

        GravaPreferencias preferencias = new GravaPreferencias(this);
        String sharedBuscaSM = preferencias.RecuperaPreferencias("buscarServicoMensagem");
        String sharedFirebase = preferencias.RecuperaPreferencias("firebase");
        int sharedNumero = preferencias.RecuperaPreferenciasIntnumeroVezesBuscouMensagem();
        int tempoRodarEntrega = preferencias.RecuperaPreferenciastempoRodarEntrega();
        Log.i("se", "main, shareds  sharedBuscaSM =" + sharedBuscaSM + " sharedFirebase= " + sharedFirebase
                + " sharedNumero= " + sharedNumero + " tempoRodarEntrega= " + tempoRodarEntrega + " ");
        sharedPreferences = CadastrarActivity.this.getSharedPreferences("PREFS_PRIVATE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("buscarServicoMensagem", sharedBuscaSM);
        editor.putString("firebase", sharedFirebase);
        editor.putInt("numeroVezesBuscouMensagem", sharedNumero);
        editor.putInt("tempoRodarEntrega", tempoRodarEntrega);
        editor.apply();
        Intent redirecionarBuscarMensagem = new Intent(this, BuscarMensagem.class);
        Log.i("se", "intent idMotoboy = " + idMotoboyString);
        redirecionarBuscarMensagem.putExtra("idMotoboy", idMotoboyString);

        if("S".equals(saberSeCadastroNovo)) {
            redirecionarBuscarMensagem.putExtra("cadastroNovo", "S");
        }else if("S".equals(motoboyEstaLogando)) {
            Log.i("se","motoboy ta logando");

            redirecionarBuscarMensagem.putExtra("logando", "S");
        }
        Log.i("se", "put Extra ");
        startActivity(redirecionarBuscarMensagem);
        finish();

    }

    /**
     * The argument is ignored; it returns the status of the last motoboy row.
     */
    public String verificarStatusMotoboy(String login) {
        String status = buscarStatusMotoboy();
        return status;

    }


    /**
     * Creates the table if needed and inserts one row with status "OL", with the values bound as
     * parameters. There is no try here, so any SQL error reaches the caller.
     */
    public void criarBanco(String id, String login, String senha) {
        SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
        //instrução para criar uma tabela
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS [motoboy](");
        sql.append("[_id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("id varchar(50), ");
        sql.append("login varchar(100), ");
        sql.append("senha varchar(100), ");
        sql.append("status varchar(2), ");
        sql.append("la varchar(50), ");
        sql.append("lo varchar(50));");

        db.execSQL(sql.toString());

        db.execSQL("INSERT INTO motoboy(id,login,senha,status) VALUES(?,?,?,'OL')", new Object[]{id, login, senha});
        db.close();

    }

    /**
     * Returns the id of the last row, or null for an empty table. It returns "0" when anything
     * throws, which the redirect methods take to mean the table must be created.
     */
    public String buscarIdMotoboy() {
        SQLiteDatabase db;
        String id;
        try {
            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM motoboy ", null);
            id = null;
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                Log.d("i", id);
            }
            db.close();
        } catch (Exception e) {
            id = "0";
        }
        return id;
    }

    /**
     * Same pattern as buscarIdMotoboy: the last row's status, null when there are no rows, "0" on
     * any error.
     */
    public String buscarStatusMotoboy() {
        SQLiteDatabase db;
        String status;
        try {
            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT status FROM motoboy ", null);
            status = null;
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                Log.d("Main", "status do motoboy " + status);
            }
            db.close();
        } catch (Exception e) {
            status = "0";
        }
        return status;
    }

    /**
     * Drops the entrega table in motoboyM.db; it returns false when the statement fails, for
     * example when the table is missing.
     */
    public boolean deletarBancoMotoboy() {
        SQLiteDatabase db;
        boolean deletou = false;
        try {
            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            db.execSQL("DROP TABLE entrega");
            db.close();
            Log.d("deletou", "deletou tabela entrega com sucesso!!!!!!!!!!!!!");
            deletou = true;
        } catch (SQLException ex) {
            Log.d("deletar", "não deletou");
        }
        return deletou;
    }

    /**
     * Updates every row of table sts in the separate servico.db; the status is placed inside the
     * SQL text.
     */
    public boolean alterarStatusServicoBancoMain(String status) {
        SQLiteDatabase db;
        boolean allterou = false;
        try {
            db = openOrCreateDatabase("servico.db", Context.MODE_PRIVATE, null);
            db.execSQL("UPDATE sts SET status ='" + status + "'");
            db.close();
            Log.d("alterar", "allterou com sucesso status serviço");
            allterou = true;
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou");
        }
        return allterou;
    }

    /**
     * Overwrites every motoboy row with the given id, the current loginBanco and senhaBanco, and
     * status "OL"; the values are bound as parameters.
     */
    public boolean alterarIdMototoboy(String id) {
        SQLiteDatabase db;
        boolean allterou = false;
        try {
            db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            db.execSQL("UPDATE motoboy SET id =?,login =?,senha =?,status='OL' ", new Object[]{id, loginBanco, senhaBanco});
            db.close();
            Log.d("Main", "allterou com sucesso id login senha e status id=" + id);
            allterou = true;
        } catch (SQLException ex) {
            Log.d("alterar", "não allterou");
        }
        return allterou;
    }

    /**
     * True when the mobile network is connected; otherwise the Wi-Fi connection decides.
     */
    public boolean statusConexao() {
            ConnectivityManager connectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && connectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                return true;
            } else if (connectivtyManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return true;
            }
            return false;
    }

    /**
     * Stores any string under any key, saved synchronously with commit.
     */
    public void GravaPreferenciasAux(String tipo, String url) {
                sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(tipo, url);
                editor.commit();
    }

    /**
     * Returns the key itself when nothing is stored; for example, a missing "txtapp" returns
     * "txtapp".
     */
    public String RecuperaPreferenciasAux(String tipoDado) {
            sharedPreferences = getSharedPreferences(PREFS_PRIVATE, MODE_PRIVATE);

            String valor = sharedPreferences.getString(tipoDado, tipoDado);
            sharedPreferences = null;
            return valor;
    }


    /**
     * Closes any open progress dialog when the screen leaves the foreground, so it is not left
     * attached to the window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progresDialogo != null && progresDialogo.isShowing())
            progresDialogo.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }







    /**
     * The OK button closes the activity; a failure to show the dialog is ignored.
     */
    private void dialogoErrorInternet(String msg) {
        Log.i(TAG, "Metodo dialogoErrorInternet inicializado");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });
        builder.create();
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * True only when an active network exists, is available and is connected.
     */
    private boolean isConexaoInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }


    /**
     * The item index picks the source: 0 opens the gallery and 1 opens the camera through
     * abrirCameraCadProf.
     */
    private void showPictureDialog(){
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

    /**
     * Opens a picker over external images; the chosen item returns to onActivityResult with code
     * GALLERY.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        abrirCameraCadProf();
    }

    /**
     * Turns a picked content URI into a file path through the DATA column. It returns null when
     * the cursor has no row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }


}
