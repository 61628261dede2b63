/*
 * Hosts a web app inside a WebView and bridges it to native Android features: camera and gallery
 * capture, permission and settings screens, device location, a foreground location socket service
 * and Play in-app updates. onCreate reads launch extras (such as a route pushed by a
 * notification), checks the Firebase token and updates, asks for permissions, then setupApp
 * configures the WebView and loads the URL built by getUrl. The page calls the WebAppInterface
 * methods, exposed as AndroidInterface. Results from other activities come back through
 * onActivityResult or the two result launchers and are pushed into the page with
 * evaluateJavascript or JsHandler. The activity, the page bridge and the service connection share
 * browser, location, handler, mService and mBound.
 */
package com.nortatix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortatix.firebase.FirebaseTokenManager;
import com.nortatix.firebase.TokenFirebase;
import com.nortatix.socketes.LocationSocketService;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so that onResume can register the activity itself for location
 * fixes. The latest fix is kept in the location field, which the page reads through isFakeGPS and
 * getLocation.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    private static final String TAG = "MAIN";
    /**
     * Request code 10 serves both the batch request in checkPermissions and the CALL_PHONE request
     * in openPhone, so onRequestPermissionsResult handles both in the same switch case.
     */
    private static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Request code for the chooser built in onShowFileChooser. onActivityResult matches it to hand
     * the picked or captured image back to the WebView file input.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1788;
    public static final int INPUT_FILE_REQUEST_CODE_CHOOSER = 1756;
    private static final int REQUEST_IMAGE_PICK = 100;
    /**
     * Set in onShowFileChooser and consumed in onActivityResult. It is set to null after each
     * delivery, so every chooser opened by the page gets exactly one answer.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private Uri photoURI;
    private String imageFilePath;
    private String diretorioFotoImagem;
    private String errorMSgInternet;

    private CheckPermission checkPermission;
    private ImageView iconeCliente;
    private View viewProgress;
    private WebView browser;
    /**
     * Route taken from the launch extras. urlParametros appends it to the first URL it builds and
     * then clears it, so only one page load carries it.
     */
    private String navegar = "";

    /**
     * Replaced by a new main-looper Handler on every sleepAndThen call. removeNotification posts
     * to whichever instance is current, and stopBackgroundLocation clears only that instance's
     * pending callbacks.
     */
    private Handler handler = new Handler();
    private NotificationFactory notificationFactory;
    private LocationManager locationManager;
    /**
     * Last fix delivered to onLocationChanged, or the fallback read by getLocation. It stays null
     * until one of them runs.
     */
    private Location location;
    private Runnable removeNotificationRunnable;

    /**
     * Both PERMISSAO constants equal 156. Settings screens launched with
     * PERMISSAO_ACTIVITY_ALERTDIALOG therefore return into the PERMISSAO_ACTIVITY branch of
     * onActivityResult, and the location permission requests made with PERMISSAO_ACTIVITY reach
     * the matching case in onRequestPermissionsResult.
     */
    static final int PERMISSAO_ACTIVITY = 156;
    static final int PERMISSAO_ACTIVITY_ALERTDIALOG = 156;
    private AppUpdateManager appUpdateManager;

    /**
     * Request code 350 is passed to startUpdateFlowForResult. onActivityResult checks it to offer
     * the Play Store when the flexible update flow does not return RESULT_OK.
     */
    private final int REQUEST_CODE_ATIVITY_UPDATE_APP = 350;
    private final int REQUEST_CODE_ATIVITY_FOTO = 145;
    private final int REQUEST_CODE_ATIVITY_FOTO_PROTOCOLO = 190;
    /**
     * Request code 200 for PermissaoActivity. The returned Intent must carry statusOnline, idProf,
     * token, endpoint and qtdServico, because onActivityResult reads them from the result, not
     * from the request.
     */
    private final int REQUEST_CODE_ATIVITY_PERMISSION = 200;
    /**
     * Delay of 10 000 ms that removeNotification waits before cancelling a notification.
     */
    private static final int DELAY_IN_MILLIS = 10000;
    private static final String TAG_BIND = "MAIN_BIND";
    /**
     * Intent used to start LocationSocketService with its extras. stopBackgroundLocation reuses
     * it, or builds a bare one if the service was started elsewhere.
     */
    private Intent mForegroundServiceIntent;
    /**
     * Bound service instance, set in onServiceConnected and cleared in unbindFromService. mBound
     * becomes true only when the asynchronous connection callback arrives, not when bindService
     * returns.
     */
    private LocationSocketService mService;
    private boolean mBound = false;
    private JsHandler jsHandler;

    /**
     * Builds a debug string from every key of the bundle. For example, a bundle holding a=1 gives
     * "Bundle{ a => 1; }Bundle". A null bundle returns null and an empty one returns "Bundle{
     * }Bundle".
     */
    public String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    /** Método que verifica se novas versões do App para atualizar, via google  */
    private void verificarAtualizacaoApp(){
      // Asks Play for update info. Only when an update is available and the flexible type is
      // allowed does it start the flexible flow, with result code 350. Failures are only logged,
      // so startup continues. The install listener is registered here so a finished download can
      // raise the restart snackbar.
      Log.v("MAIN", "->>verificarAtualizacaoApp <<= ");

        // Cria o gerenciador de atualização do app
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Verique se há uma atualização disponível
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Associe uma ação de sucesso a appUpdateInfoTask.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            Log.v("MAIN", "->>updateAvailability<<= " + appUpdateInfo.updateAvailability());
            // Immediate updates are never requested. Any state other than UPDATE_AVAILABLE, or an
            // update that does not allow FLEXIBLE, does nothing.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Solicite uma atualização
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        // A atualização flexível inicia
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_ATIVITY_UPDATE_APP);
                    } catch (IntentSender.SendIntentException e) {
                        Log.v("MAIN", "ERRO AO DA UPDATE NO APP ");
                    }
                }
            }
        });

        // Associe uma ação de falha a appUpdateInfoTask.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.v("MAIN", "->>onFailure<<= " + e.getMessage());
            }
        });

        // Registra o listener para acompanhar o status de instalação
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Only the DOWNLOADED state produces UI, the restart snackbar. The listener is registered in
     * verificarAtualizacaoApp and again in onResume, and unregistered in onStop, so it is not
     * notified while the activity is stopped.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            long bytesDownloaded = state.bytesDownloaded();
            long totalBytesToDownload = state.totalBytesToDownload();
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // Após o download da atualização, exibe o aviso com o botão para reiniciar.
            popupSnackbarForCompleteUpdate();
        }
    };


    /**
     * Método para exibir um Snackbar quando a atualização estiver disponível.
     * permitindo o usuário REINICIAR para a atualização ser instalada.
     */
    private void popupSnackbarForCompleteUpdate() {
        // The snackbar stays until the user acts. REINICIAR calls completeUpdate, which installs
        // the downloaded update and restarts the app. It needs the coordinatorLayout view from
        // activity_main.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Uma atualização acabou de ser baixada.",Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("REINICIAR",(view)-> appUpdateManager.completeUpdate());
        snackbar.show();
    }
    /***
     * exibi a mensagem no aplicativo
     */
    private void alertSnackbar(String mensagem){
        Snackbar.make(findViewById(R.id.coordinatorLayout), mensagem,Snackbar.LENGTH_SHORT).show();
    }


    /**
     * onCreate parses launch extras before any UI work. The EXIT_APP path returns early, so in
     * that case the later steps, including launcher registration, never run. Both result launchers
     * are registered at the end of onCreate, which the Activity Result API requires before the
     * activity reaches STARTED.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String appName = getResources().getString(R.string.app_name);

        // The LocationManager is fetched before permissions are checked. onResume and onPause use
        // it to register and remove the activity as a listener.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Notification payloads arrive as a JSON string in the "data" extra. For example,
        // {"navegar":"disponivel"} sets navegar to "disponivel". Malformed JSON, or JSON without
        // the key, throws JSONException, which is ignored, so navegar stays "".
        if(this.getIntent().getExtras() != null) {
            Bundle extras = this.getIntent().getExtras();
            Log.v(TAG, "->>Bundle<<= "+bundle2string(extras) );
            String dados = extras.getString("data");
            if(dados != null){
                Log.v(TAG, "->>data ok  ");
                // dados in: { navegar:disponivel }
                try {
                    JSONObject json = new JSONObject(dados);
                    this.navegar = json.getString("navegar");
                } catch (JSONException e) { }
            }else {
                // Verifica se foi aberto por causa da restrição de bateria
                if (extras.getString("batteryRestriction") != null) {
                    dialogoPermissaoAppFecha("Você está online e fechou seu aplicativo.Para fechar precisa desativar economia de bateria.");
                } else {
                    // EXIT_APP=true closes every activity in this task and returns at once,
                    // skipping setupApp and the launcher registration below.
                    if(extras.getBoolean("EXIT_APP")==true){
                        finishAffinity();
                        return;
                    }
                    Log.v(TAG, "->>data null  ");
                    // A plain "navegar" extra may be absent, which leaves navegar null.
                    // urlParametros checks for null before using it.
                    this.navegar = extras.getString("navegar");
                }
            }
            Log.v(TAG, "->>navegar  "+ this.navegar );
        }

        errorMSgInternet = "App " + appName + " requer conexão com a Internet";
        notificationFactory = new NotificationFactory(this);
        viewProgress = (View) findViewById(R.id.progress);
        iconeCliente = (ImageView) findViewById(R.id.icone_cliente);

        //verifica se o id foi gerado para receber notificação
        validarTokenFirebase();

        //verifica se o app está com atualização
        verificarAtualizacaoApp();

        try{
            // A second token check through TokenFirebase. Any exception is swallowed so a Firebase
            // problem cannot stop the activity from starting.
            TokenFirebase tokenFirebase = new TokenFirebase(this);
            tokenFirebase.verificaTokenFirebase();
        }catch (Exception e){
        }

        //a partir do android 10 verificar se app pode acessar a localização
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the staged location flow runs. Both check methods return true on
            // every path, so setupApp runs at once while permission dialogs may still be pending.
            // Their answers arrive later in onRequestPermissionsResult.
            Log.i(TAG, "-->Android 10 ACCESS_BACKGROUND_LOCATION<--");
            if(checkPermissionsBackgroundLocation()) {
                Log.i(TAG, "-->Android 10 ACCESS_BACKGROUND_LOCATION -checkPermissionsBackgroundLocation OK <--");
                setupApp();
            }
        }else{
            if(checkPermissions()) {
                setupApp();
            }
        }

        // Retorno da imagem escolhida na galeria
        launcherImagePick = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Result of the gallery picker started by openImagePicker. Every path ends
                        // in one page call: setImage(dataUrl) on success, or cancelProtocol() on
                        // any failure or cancel, so the page can always leave its waiting state.
                        Log.i(TAG, "GALLERY_REQUEST_IMAGE_PICK - registerForActivityResult ");
                        if (result.getResultCode() == RESULT_OK) {

                            Toast.makeText(getApplicationContext(), "Sucesso...", Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "GALLERY OK");

                            Intent data = result.getData();
                            if (data != null) {
                                Uri imageUri = data.getData();
                                if (imageUri != null) {
                                    // Obtém o authority diretamente do Uri
                                    String authority = imageUri.getAuthority();
                                    Log.i(TAG, "GALLERY_REQUEST_IMAGE_PICK - authority :: " + authority);
                                    try {
                                        String base64Image;
                                        // URIs whose authority contains com.google.android are
                                        // read as a raw stream and decoded with BitmapFactory
                                        // before encoding. Any other authority, such as a file
                                        // manager or local gallery, goes through
                                        // Util.convertImageToBase64(Uri).
                                        if (authority != null && authority.contains("com.google.android")) {
                                            // URI do Google Fotos
                                            Log.i(TAG, "GALLERY_REQUEST_IMAGE_PICK - URI do Google Fotos ");

                                            InputStream inputStream = getContentResolver().openInputStream(imageUri);
                                            base64Image = Util.convertBitmapToBase64(BitmapFactory.decodeStream(inputStream));
                                        } else {
                                            // URI da galeria ou gerenciador de arquivos
                                            Log.i(TAG, "GALLERY_REQUEST_IMAGE_PICK - URI da Galeria ou Gerenciador de Arquivos");
                                            Util util  = new Util(getApplicationContext());
                                            base64Image = util.convertImageToBase64(imageUri);
                                        }
                                        // Verificar se a conversão foi bem-sucedida
                                        if (base64Image != null && !base64Image.isEmpty()) {
                                            Log.i(TAG, "  onActivityResult - Sucesso ");
                                            // The prefix always says PNG whatever the source
                                            // format. The base64 alphabet has no backtick, so the
                                            // value cannot end the JavaScript template literal it
                                            // is placed in.
                                            String imageBase64Fomated = "data:image/png;base64," + base64Image;
                                            browser.evaluateJavascript("setImage(`" + imageBase64Fomated + "`)", null);
                                        } else {
                                            Log.i(TAG, "  onActivityResult - Falha ");
                                            alertSnackbar("Erro ao acessar a imagem. O formato de URI não é suportado..");
                                            browser.evaluateJavascript("cancelProtocol()", null);
                                        }

                                    } catch (FileNotFoundException e) {
                                        Log.e(TAG, "Erro: Arquivo não encontrado. " + e.getMessage());
                                        alertSnackbar("Erro ao acessar a imagem. O arquivo pode não existir.");
                                        browser.evaluateJavascript("cancelProtocol()", null);
                                    } catch (IllegalArgumentException e) {
                                        Log.e(TAG, "Erro: URI não suportada. " + e.getMessage());
                                        alertSnackbar("Erro ao acessar a imagem. O formato de URI não é suportado.");
                                        browser.evaluateJavascript("cancelProtocol()", null);
                                    }
                                    catch (Exception e) {
                                        Log.e(TAG, "Erro ao processar a imagem: " + e.getMessage());
                                        browser.evaluateJavascript("cancelProtocol()", null);
                                        alertSnackbar("Desculpa! Ocorreu um erro ao processar a imagem. Tente novamente..");
                                    }

                                }else {
                                    alertSnackbar("Erro ao selecionar a imagem. Tente novamente.");
                                    browser.evaluateJavascript("cancelProtocol()", null);
                                }
                            } else {
                                alertSnackbar("Erro: Nenhuma imagem foi selecionada. Por favor, tente novamente.");
                                browser.evaluateJavascript("cancelProtocol()", null);
                            }
                        }
                        // Verifica se o usuário cancelou a operação
                        else if (result.getResultCode() == RESULT_CANCELED) {
                            // Avisa ao usuário que a operação foi cancelada
                            browser.evaluateJavascript("cancelProtocol()", null);
                            alertSnackbar("Operação cancelada.");
                        }
                        // Lida com outros códigos de resultado inesperados
                        else {
                            // Avisa o usuário sobre o erro inesperado
                            browser.evaluateJavascript("cancelProtocol()", null);
                            alertSnackbar("Erro inesperado. Tente novamente.");
                        }
                    }
                }
        );

        // Result of the camera started by fotoProtocolo with an EXTRA_OUTPUT URI. With
        // EXTRA_OUTPUT the camera may return no Intent, or one without a URI, so both of those
        // cases fall back to images/novaImage.jpg under getFilesDir(). A returned URI is used when
        // present.
        launcherFoto = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(TAG, "CAMERA_CAPTURE_IMAGE_REQUEST_CODE - registerForActivityResult ");
                        try {
                            if (result.getResultCode() == RESULT_OK) {
                                Log.d(TAG, "FOTO OK");
                                String base64Image=null;
                                Util util = null;
                                Intent data = result.getData();
                                if (data != null) {
                                    // Se 'data' não for nulo, a foto pode ter sido tirada e retornada como Intent
                                    Uri imageUri = data.getData();
                                    if (imageUri != null) {
                                        // Caso a foto tenha sido tirada e a URI tenha sido fornecida
                                        util = new Util(getApplicationContext());
                                        base64Image = util.convertImageToBase64(imageUri);
                                    } else {
                                        // Caso contrário, utilizar o caminho de arquivo previamente definido
                                        File imgFile = new File(getFilesDir(), "images/novaImage.jpg");
                                        // A missing capture file throws here. The outer catch
                                        // turns it into cancelProtocol() plus a snackbar, as for
                                        // any other failure.
                                        if (!imgFile.exists()) {
                                            throw new FileNotFoundException("Arquivo de imagem não encontrado: " + imgFile.getAbsolutePath());
                                        }
                                        Log.d(TAG, "imgFile OK" + imgFile.getAbsolutePath());
                                        util = new Util(getApplicationContext());
                                        base64Image = util.convertImageToBase64(imgFile);
                                    }
                                } else {
                                    // Caso 'data' seja nulo, tente usar o caminho de arquivo previamente definido
                                    File imgFile = new File(getFilesDir(), "images/novaImage.jpg");
                                    if (!imgFile.exists()) {
                                        throw new FileNotFoundException("Arquivo de imagem não encontrado: " + imgFile.getAbsolutePath());
                                    }
                                    Log.d(TAG, "imgFile OK" + imgFile.getAbsolutePath());
                                    util = new Util(getApplicationContext());
                                    base64Image = util.convertImageToBase64(imgFile);
                                }
                                // Verificar se a conversão foi bem-sucedida
                                if (base64Image != null && !base64Image.isEmpty()) {
                                    Log.i(TAG, "  onActivityResult - Sucesso ");
                                    String imageBase64 = "data:image/png;base64,"+base64Image;
                                    browser.evaluateJavascript("setImage(`"+imageBase64+"`)",null);
                                } else {
                                    Log.i(TAG, "onActivityResult - Falha na conversão da imagem");
                                    browser.evaluateJavascript("cancelProtocol()", null);
                                    alertSnackbar("Desculpa! Ocorreu um erro ao processar a imagem. Tente novamente.");
                                }

                            } else if (result.getResultCode() == RESULT_CANCELED) {
                                // Operação cancelada
                                browser.evaluateJavascript("cancelProtocol()", null);
                                alertSnackbar("Operação cancelada.");

                            } else if (result.getResultCode() == RESULT_FIRST_USER) {
                                // Lida com situações de erro, como problemas com a câmera
                                Log.e(TAG, "onActivityResult - A câmera não está disponível ou falhou.");
                                // RESULT_FIRST_USER is treated as a camera failure, not as a
                                // cancel, so the user sees a distinct message. The page is still
                                // told cancelProtocol().
                                alertSnackbar("Erro: A câmera não está disponível ou falhou. Tente novamente.");
                                browser.evaluateJavascript("cancelProtocol()", null);
                            } else {
                                // Outros códigos de resultado inesperados
                                Log.e(TAG, "onActivityResult - Código de resultado inesperado: " + result.getResultCode());
                                alertSnackbar("Desculpa! Ocorreu um erro inesperado. Tente novamente.");
                                browser.evaluateJavascript("cancelProtocol()", null);
                            }

                        } catch (FileNotFoundException e) {
                            // Lida com a exceção de arquivo não encontrado
                            Log.e(TAG, "Erro: Arquivo de imagem não encontrado", e);
                            browser.evaluateJavascript("cancelProtocol()", null);
                            alertSnackbar("Erro: Arquivo de imagem não encontrado. Tente novamente.");
                        } catch (Exception e) {
                            // Lida com outras exceções
                            Log.e(TAG, "Erro ao processar a imagem: " + e.getMessage(), e);
                            browser.evaluateJavascript("cancelProtocol()", null);
                            alertSnackbar("Desculpa! Ocorreu um erro ao processar a imagem. Tente novamente..");
                        }
                    }
                }
        );


    }

    /**
     * Configures the WebView once per onCreate. It sets the client with a 60-second timeout,
     * JavaScript and DOM storage, the AndroidInterface bridge, JsHandler and a chrome client for
     * permissions, file chooser and console. Then it loads getUrl(). buscarUrlReact runs
     * afterwards, so a new React URL only affects later loads, not this one.
     */
    private void setupApp(){
        checkPermission = new CheckPermission(this);
        browser = (WebView) findViewById(R.id.webView2);
        // The value is in seconds. MyBrowser multiplies it by 1000, giving a 60 000 ms watchdog
        // for each page start.
        final MyBrowser myBrowser = new MyBrowser(60);
        browser.setWebViewClient(myBrowser);
        // A fixed user agent string replaces the WebView default for every request the page makes.
        browser.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.setVerticalScrollBarEnabled(false);
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setSupportZoom(false);
        browser.getSettings().setDisplayZoomControls(false);
        browser.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Lets the WebView load file: and content: URLs, such as the Uri values the file chooser
        // hands back to the page.
        browser.getSettings().setAllowFileAccess(true);
        browser.getSettings().setAllowContentAccess(true);
        // Every @JavascriptInterface method of WebAppInterface becomes callable from page scripts
        // as AndroidInterface.methodName(...).
        browser.addJavascriptInterface(new WebAppInterface(this), "AndroidInterface");
        jsHandler = new JsHandler(this,browser);
        browser.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Camera and microphone only for the web app's own pages.
                        if (myBrowser.isHostPermitido(request.getOrigin().getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                Log.d(TAG, "onPermissionRequestCanceled");
            }

            // Para Android  de 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                Uri uriFotoImagem = Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg");
                Intent intentFoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFoto.putExtra(MediaStore.EXTRA_OUTPUT, uriFotoImagem);
                Intent[] intentArray = {intentFoto};
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
                return true;
            }


            // Page console output goes to logcat with its source and line. Returning true marks
            // the message as handled.
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }


            public void onProgressChanged(WebView view, int progress) {
            }

        });
        // The load starts before buscarUrlReact finishes. This first request uses whatever
        // urlReact was saved by an earlier run.
        browser.loadUrl(getUrl());
        buscarUrlReact();
    }


    /**
     * Método para pegar a url que será carregada
     * @return url CLIENTE || url REACT
     */
    private String getUrl() {
        // Chooses the base, either UrlCliente.url or a non-empty saved urlReact, and appends "?"
        // plus urlParametros. For example, with urlReact R, token abc and host H the result is
        // R?tokenUsuario=abc&dominio=H. Calling it has a side effect, because urlParametros clears
        // navegar.
        Util util = new Util(this.getApplicationContext());
        String token = util.getSharedPreferences("token");
        String urlReact = util.getSharedPreferences("urlReact");
        Log.i(TAG, "urlReact  == " + urlReact);
        String urlParametro = this.urlParametros(token);
        String url = UrlCliente.url +"?"+urlParametro;

        //senão usar o REACT
        if (UrlCliente.url != "http://192.168.3.16:3000" && !urlReact.equals("")) {
            url= urlReact + "?"+urlParametro;
        }
        // O token do usuário não vai para o log
        Log.i(TAG, "url == " + (token.isEmpty() ? url : url.replace(token, "***")));
        return url;
    }

    /**
     * tokenUsuario comes first only when a token is stored. For example, token "" and navegar
     * "disponivel" give dominio=H&navegar=disponivel. navegar is then reset, so reloads through
     * reloadPage or the permission returns do not repeat the notification route.
     */
    private String urlParametros(String token){
        String parametros = "dominio="+UrlCliente.host;
        if(!token.isEmpty()){
            parametros = "tokenUsuario="+token+"&dominio="+UrlCliente.host;
        }
        // Se tiver um push notification
        if (navegar != null && navegar != "") {
            parametros += "&navegar="+ navegar;
            navegar = "";
        }
        return parametros;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView back/forward history in the bundle. onRestoreInstanceState puts it
        // back after the activity is recreated.
        browser.saveState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        browser.restoreState(savedInstanceState);
    }


    /**
     * On Android 6+ with fine location granted, the activity registers for a fix every 5000 ms
     * with 0 m minimum distance, using GPS when the device has it and the network provider
     * otherwise. onPause removes the updates. It then re-registers the install listener dropped in
     * onStop and checks for an update that finished downloading or was interrupted while the app
     * was away.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ApiModelHelper.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED){
                if(locationManager!=null){
                    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                        // Se dispositivo tem GPS, atualize através do GPS Provider
                        Log.v("MAIN", " GPS Provider está disponível");
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
                    } else if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                        // Senão, atualize através do NETWORK_PROVIDER
                        Log.v("MAIN", " NETWORK_PROVIDER Provider está disponível");
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
                    }
                }
            }
        }

        // Registra novamente o listener da atualização
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            Log.v("MAIN", " Registra novamente o listener quando o app é retomado");
            appUpdateManager.registerListener(installStateUpdatedListener);
        }

        // Verifique se a atualização foi baixada, mas não instalada, 
        // e solicite que o usuário reinicie o aplicativo.
        if(appUpdateManager != null) {
            // A DOWNLOADED status re-shows the restart snackbar. A developer-triggered update
            // still in progress is resumed with the same flexible type and result code 350, so the
            // update branch of onActivityResult handles its outcome.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                }
                //verifique se houve interrupção na instalação da atualização.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // Se uma atualização in-app já estiver em execução, conclua a atualização.
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 350);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            });

        }

    }

    @Override
    protected void onPause() {
        // Location updates stop here, so while paused the location field keeps the last fix. The
        // page call is wrapped in a JavaScript try/catch, so a page without clearFakeGPSBlock only
        // logs an error in its own console.
        super.onPause();
        if(locationManager!=null){
            locationManager.removeUpdates(this);
        }
        if(jsHandler != null){
            jsHandler.javaFnCall("try{ javascript:window.clearFakeGPSBlock(); }catch (ex){ console.error(ex.message) }");
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Guarda e imprime a localização
        location = loc;
        Log.i(TAG, "Localização autêntica: " + loc.getLatitude() + ", " + loc.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    /**
     * An overload separate from Context.startService(Intent). It does nothing when the service
     * already runs. It saves idProf, urlPost and tokenProf in preferences and starts the service
     * with them as extras. For example, urlBase B and endpoint loc give urlPost B/loc. The restart
     * paths in checkSocketConnection and saveUrlSocketIO send an Intent without extras.
     */
    private void startService(String idProf, String tokenProf, String endpoint) {
        if(!isLocationSocketServiceRunning()) {
            Util util = new Util(getApplicationContext());
            String url =  util.getSharedPreferences("urlBase");
            Log.v(TAG, " urlBase   :" + url);
            String urlPost =  url + "/" + endpoint;
            Log.v(TAG, " urlPost   :" + urlPost);
            // Salvar valores no Sharepreferences
            util.setSharedPreferences("idProf",idProf);
            util.setSharedPreferences("urlPost",urlPost);
            util.setSharedPreferences("tokenProf",tokenProf);
            mForegroundServiceIntent = new Intent(getApplicationContext(), LocationSocketService.class);
            // Passa o token para o serviço
            mForegroundServiceIntent.putExtra("idProf", idProf);
            mForegroundServiceIntent.putExtra("token", tokenProf);
            mForegroundServiceIntent.putExtra("url", urlPost);
            // Verifica a versão do Android e inicie o serviço adequadamente
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApiModelHelper.startForegroundService(this, mForegroundServiceIntent);
                // The service is bound right after starting so mService becomes available. Three
                // seconds later checkSocketConnection checks the socket through that binding.
                bindToService();
            } else {
                startService(mForegroundServiceIntent);
                bindToService();
            }

            // Aguarda 3 segundos antes de checar a conexão com o socket
            sleepAndThen(3000, new Runnable() {
                @Override
                public void run() {
                    // Verifica a conexão com o socket após 3 segundos
                    checkSocketConnection();
                }
            });
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The return value only says
     * whether the bind was accepted; mBound flips to true later, in onServiceConnected.
     */
    private boolean bindToService(){
        Log.i(TAG_BIND,"***bindToService***");
        Intent intent = new Intent(getApplicationContext(), LocationSocketService.class);
        return bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while mBound is true and clears mService, so repeated calls from onStop,
     * onDestroy and the restart paths are no-ops. Any exception from unbindService is swallowed.
     */
    private void unbindFromService(){
        Log.i(TAG_BIND,"***unbindFromService***");
       try{
            if (mBound) {
                unbindService(connection);
                mBound = false;
                mService = null;
            }
       } catch (Exception e) {

       }
    }
    /**
     * Four cases. Running, bound and connected: nothing. Running and bound but disconnected: stop,
     * unbind, wait 2500 ms, then restart and rebind. Running but not yet bound: only logs. Not
     * running: starts and binds. Every start requires both fine and coarse location and uses a
     * foreground start from Android O on.
     */
    private void checkSocketConnection() {
        Log.i(TAG_BIND,"***checkSocketConnection***  => ");
        // Verifica se o serviço está em execução
        if (isLocationSocketServiceRunning()) {
            Log.i(TAG_BIND,"***checkSocketConnection***  isLocationSocketServiceRunning => true ");

            if (mService != null) {
                Log.i(TAG_BIND,"***checkSocketConnection***  mService => true ");
                // Verifica se o Socket está conectado
                if (mService.isSocketConnected()) {
                    // O Socket está conectado
                    Log.d(TAG_BIND, "Socket está conectado.");
                } else {
                    // O Socket não está conectado: reinicia o serviço
                    Log.d(TAG_BIND, "Socket não está conectado.");
                    stopService(new Intent(getApplicationContext(), LocationSocketService.class));
                    unbindFromService();
                    // The 2500 ms pause follows stopService and unbind, so the restart that
                    // follows is a fresh start of the service.
                    sleepAndThen(2500,new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG_BIND,"***sleepAndThen Run (sleepAndThen 3) ***  => ");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    ApiModelHelper.startForegroundService(MainActivity.this, new Intent(getApplicationContext(), LocationSocketService.class));
                                    bindToService();
                                }
                            }else{
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    startService(new Intent(getApplicationContext(), LocationSocketService.class));
                                    bindToService();
                                }
                            }
                        }
                    });
                }
            }else{
                Log.i(TAG_BIND,"***checkSocketConnection***  mService => null ");
            }
        }else{
            Log.i(TAG_BIND,"***checkSocketConnection***  isLocationSocketServiceRunning => false ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    ApiModelHelper.startForegroundService(this, new Intent(getApplicationContext(), LocationSocketService.class));
                    bindToService();
                }
            }else{
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startService(new Intent(getApplicationContext(), LocationSocketService.class));
                    bindToService();
                }
            }
        }
    }


    /**
     * The cast to LocationSocketService.LocalBinder works because the service runs in this process
     * and returns that binder. onServiceDisconnected clears mBound but leaves mService set until
     * unbindFromService runs.
     */
    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            LocationSocketService.LocalBinder extraBinder = (LocationSocketService.LocalBinder) binder;
            mService = extraBinder.getService();
            Log.i(TAG_BIND,"***onServiceConnected*** Antes - mBound***  => "+ mBound);
            mBound = true;
            Log.i(TAG_BIND,"***onServiceConnected*** Pos - mBound***  => "+ mBound);
            // Agora você pode chamar os métodos públicos do seu serviço
        }
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            Log.i(TAG_BIND,"***onServiceDisconnected***  => "+ mBound);
        }
    };

    /**
     * Método para usar o sleep() aguarda o tempo para executar a tarefa
     * @param milliseconds milissegundos aguarda
     * @param callback execução da tarefa
     */
    public void sleepAndThen(long milliseconds, Runnable callback) {
        // Each call replaces the shared handler with a new main-looper Handler, so the callback
        // always runs on the UI thread after the given milliseconds. Earlier handlers keep their
        // posted callbacks. For example, sleepAndThen(3000, r) runs r about three seconds later on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Execute a tarefa após a pausa
                callback.run();
            }
        }, milliseconds);
    }

    private ActivityResultLauncher<Intent> launcherImagePick;
    private ActivityResultLauncher<Intent> launcherFoto;
    private File photoFile;

    /**
     * Abrir Galeria
     */
    private void openImagePicker() {
        // Opens ACTION_PICK filtered to images. The answer arrives in the launcherImagePick
        // callback registered in onCreate, not in onActivityResult.
        Log.i(TAG, " openImagePicker ");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        launcherImagePick.launch(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the FotoProfissional, FotoProtocolo or QRCodeActivity screen started by
        // ativaCamera. For RESULT_OK and RESULT_CANCELED its extras become JSON through
        // preparaJson. Any other code, or missing data, leaves retorno "". The page receives
        // finalizouEnvio in every case.
        if (requestCode == REQUEST_CODE_ATIVITY_FOTO) {
            String retorno = "";
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    retorno = this.preparaJson(data);
                } else {
                    this.alertaMensagem("Desculpa ocorreu um erro, tente novamente.", true);
                }
                Log.i(TAG, " RESULT_OK ");
                Log.i(TAG, " retorno == " + retorno);
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    retorno = this.preparaJson(data);
                } else {
                    this.alertaMensagem("Desculpa ocorreu um erro, tente novamente.", true);
                }
                Log.i(TAG, " RESULT_CANCELED ");
                Log.i(TAG, " retorno == " + retorno);
            }
            // O retorno vai como literal de string do javascript
            jsHandler.javaFnCall("javascript:window.finalizouEnvio(" + JSONObject.quote(retorno) + ")");
        } else if (requestCode == PERMISSAO_ACTIVITY) {
            // Reached on return from the app or location settings screens opened with code 156. A
            // notifications-disabled state re-opens the settings dialog, and the page is reloaded
            // in any case so it re-reads permission states.
            Log.i(TAG, " PERMISSAO_ACTIVITY_ALERTDIALOG ");
            Util util = new Util(this);
            boolean isNotificationEnebled = util.areNotificationsEnabled();
            // Caso a notificação estiver desativada
            if(!isNotificationEnebled) {
                String mensagemNotification = "As notificações estão desativadas, por favor, ative-as novamente para prosseguir.";
                this.dialogoPermissaoApp(mensagemNotification);
            }

            //carrega o navegador novamente.
            browser.loadUrl(getUrl());

        }else if(requestCode == REQUEST_CODE_ATIVITY_PERMISSION){
            // Result from PermissaoActivity. Online with background location granted: the service
            // starts only when qtdServico > 0 and fine and coarse location are granted, then the
            // page reloads. Online without background location: only the settings dialog is shown,
            // with no reload. Otherwise, or without data, the page simply reloads.
            Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION -->");
            if (resultCode == RESULT_OK) {
                Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - RESULT_OK ");
                if(data != null){
                    boolean statusOnline = data.getBooleanExtra("statusOnline", false);
                    String idProf = data.getStringExtra("idProf");
                    String token = data.getStringExtra("token");
                    String endPoint = data.getStringExtra("endpoint");
                    int qtdServico = data.getIntExtra("qtdServico", 0);
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - statusOnline  "+ statusOnline);
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - idProf  "+ idProf);
                    // Logs the token value only when it is null or empty; any real token appears
                    // as ***.
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - token  "+ (TextUtils.isEmpty(token) ? token : "***"));
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - endpoint  "+ endPoint);
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - qtdServico  "+ qtdServico);
                    if(statusOnline && checkPermission.checkPermissionBackgroundLocation()){
                        if (qtdServico >0 && ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startService(idProf,token,endPoint);
                        }
                        browser.loadUrl(getUrl());
                    }else if(statusOnline && !checkPermission.checkPermissionBackgroundLocation()){
                        String mensagemLocalizacaoBackground = "Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano." +
                                "Como você bloqueou, para ativar é necessário acessar as configurações desse aplicativo.";
                        this.dialogoPermissaoApp(mensagemLocalizacaoBackground);
                    }else{
                        browser.loadUrl(getUrl());
                    }
                }else{
                    Log.i(TAG, " REQUEST_CODE_ATIVITY_PERMISSION - data NULL  ");
                    //carrega o navegador novamente.
                    browser.loadUrl(getUrl());
                }
            } else {
                //carrega o navegador novamente.
                browser.loadUrl(getUrl());
            }
        }else if (requestCode == REQUEST_CODE_ATIVITY_UPDATE_APP) {
            // Any result other than RESULT_OK from the flexible update flow offers an IR button
            // that sends the user to the Play Store listing.
            if (resultCode != RESULT_OK) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Falha na atualização. Vá para a Google Play Store para atualizar.", Snackbar.LENGTH_LONG);
                snackbar.setAction("IR", view -> {
                    redirectUserToPlayStore();
                });
                snackbar.show();
            }

        }else if (requestCode == INPUT_FILE_REQUEST_CODE) {
            Uri[] result;

            // Three OK shapes. No Intent means a camera capture, so the fixed file URI is used. An
            // Intent without a URI but with a "data" bitmap means a thumbnail, which is saved to
            // MediaStore first. Anything else is parsed by FileChooserParams.parseResult as a
            // gallery pick.
            if (resultCode == Activity.RESULT_OK) {

                if (data == null) {
                    Log.i(TAG, "INPUT_FILE_REQUEST_CODE - RESULT_OK data == null");
                    // Se foi uma captura de câmera
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        result = new Uri[]{Uri.fromFile(new File(getFilesDir(), "images/novaImage.jpg"))};
                    } else {
                        result = new Uri[]{Uri.fromFile(new File(getFilesDir(), "images/novaImage.jpg"))};
                    }
                } else if ((data != null) && data.getData() == null) {
                    Log.i(TAG, "INPUT_FILE_REQUEST_CODE - RESULT_OK data != null");
                    if (data.hasExtra("data")) {
                        Log.i(TAG, "INPUT_FILE_REQUEST_CODE - RESULT_OK data ");
                        Bundle extras = data.getExtras();
                        Bitmap imageBitmap = (Bitmap) extras.get("data");
                        result = new Uri[]{getImageUri(this, imageBitmap)};
                    } else {
                        result = new Uri[]{Uri.fromFile(new File(getFilesDir(), "images/novaImage.jpg"))};
                    }
                } else {
                    Log.i(TAG, "INPUT_FILE_REQUEST_CODE - RESULT_OK galeria ");
                    result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
                mFilePathCallback.onReceiveValue(result);
                mFilePathCallback = null;
            } else {
                Log.i(TAG, "INPUT_FILE_REQUEST_CODE - RESULT_CANCELED ");
                // A cancel sends null so the page's file input is released and can open the
                // chooser again.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            }
        }
    }

    private void redirectUserToPlayStore() {
        String packageName = getPackageName(); // Obter o nome do pacote do aplicativo
        try {
            // Tries the Play Store app first. Without an app to handle that scheme, the store's
            // web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Se o Google Play Store não estiver disponível, abra o aplicativo no navegador
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Stores the bitmap in the shared MediaStore image collection under the title "Title" and
     * returns the content URI that insertImage gives back, which the file chooser then hands to
     * the page.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        }
        return Uri.parse(path);
    }

    /**
     * Shows the toast only when the flag is true. Every call shown passes true.
     */
    private void alertaMensagem(String mensagem,boolean isEnviado){
        if(isEnviado){
            Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one of two JSON shapes. With an empty jsonRetorno it builds an error object with
     * codigo 400 and resultado and mensagem taken from the extras. Otherwise it parses jsonRetorno
     * and adds the request context fields. Missing int extras become 0. A JSONException returns
     * whatever was built so far, which may be {}.
     */
    private String preparaJson(Intent data){
        JSONObject jsonObject = new JSONObject();
        try {
            String mJsonRetorno = data.getExtras().getString("jsonRetorno");
            if (mJsonRetorno.equals("")) {

                jsonObject.put("resultado", data.getExtras().getBoolean("resultado"));
                jsonObject.put("mensagem", data.getExtras().getString("mensagem"));
                jsonObject.put("codigo", 400);
                jsonObject.put("aux", "");
                jsonObject.put("dados", "");
                jsonObject.put("tipoErro", data.getExtras().getString("tipoErro"));
                jsonObject.put("documentoCamera", data.getExtras().getString("documentoCamera"));
                jsonObject.put("idServico", data.getExtras().getInt("idServico"));
                jsonObject.put("idEndereco", data.getExtras().getInt("idEndereco"));
                jsonObject.put("idProfissional", data.getExtras().getInt("idProfissional"));
                jsonObject.put("endpoint", data.getExtras().getString("endpoint"));
                jsonObject.put("tipo", data.getExtras().getString("tipo"));
                jsonObject.put("tipoDoc", data.getExtras().getString("tipoDoc"));

            } else {
                jsonObject = new JSONObject(mJsonRetorno);
                jsonObject.put("endpoint", data.getExtras().getString("endpoint"));
                jsonObject.put("tipoErro", data.getExtras().getString("tipoErro"));
                jsonObject.put("documentoCamera", data.getExtras().getString("documentoCamera"));
                jsonObject.put("idServico", data.getExtras().getInt("idServico"));
                jsonObject.put("idEndereco", data.getExtras().getInt("idEndereco"));
                jsonObject.put("idProfissional", data.getExtras().getInt("idProfissional"));
                jsonObject.put("endpoint", data.getExtras().getString("endpoint"));
                jsonObject.put("tipo", data.getExtras().getString("tipo"));
                jsonObject.put("tipoDoc", data.getExtras().getString("tipoDoc"));
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Android 13+ set: READ_MEDIA_IMAGES takes the place of the storage permissions.
     * checkPermissions may replace it with a version that also asks for fine location.
     */
    private String[] permissionsTIRAMISU = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
    };
    private String[] permissionsQ = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set used below Android 10. It always includes fine location, unlike the Q and TIRAMISU sets,
     * which gain it only when checkPermissions finds location missing.
     */
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private String[] permissionsBasic = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Método que verifica se o app tem permissão para acessar
     * localização/GPS,camera,telefone,armanzenamento
     */
    private boolean checkPermissions() {

        // Picks the set for the running SDK, collects the permissions not yet granted and requests
        // them all at once with code 10. It returns true whatever happens, so callers never wait
        // for the answer. When nothing is missing, no request is made.
        List<String> listPermissionsNeeded = new ArrayList<>();
        String[] mPermissions = this.permissions;

        CheckPermission checkPermission = new CheckPermission(this.getApplicationContext());
        boolean isPermission = checkPermission.checkPermissionLocation();
        if(!isPermission) {
            // The rebuilt arrays replace the fields for the rest of the activity's life. Later
            // calls still only request entries that are not yet granted.
            permissionsTIRAMISU = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            permissionsQ = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mPermissions = permissionsTIRAMISU;
            Log.i("MAIN", "Android 13 ");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mPermissions = permissionsQ;
            Log.i("MAIN", "Android 10 ");
        }

        for (String p : mPermissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
                Log.i(TAG, "checkPermissions " + p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("MAIN","onRequestPermissionsResult  ");

        // Code 10 only logs denied entries; nothing else reacts to them here. Code 156 comes from
        // the location dialogs in checkPermissionsBackgroundLocation. It checks notifications and
        // then calls checkPermissions, which is how Android 10+ reaches the camera, phone and
        // storage request after location.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.i("MAIN", "Permission  " + permission);
                        Pattern.compile(
                                android.Manifest.permission.ACCESS_FINE_LOCATION, Pattern.CASE_INSENSITIVE
                        )
                                .matcher(permission).find();

                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        Log.i("MAIN", "Nunca pergunte ");
                    }
                }
                break;

            case PERMISSAO_ACTIVITY:
                Log.i("MAIN", "PERMISSAO_ACTIVITY ");

                Util util = new Util(this);
                boolean isNotificationEnebled = util.areNotificationsEnabled();
                // Caso a notificação estiver desativada
                if(!isNotificationEnebled) {
                        String mensagemNotification = "As notificações estão desativadas, por favor, ative-as novamente para prosseguir.";
                        this.dialogoPermissaoApp(mensagemNotification);
                }
                this.checkPermissions();
                break;
        }
    }

    private void dialogoPermissaoLocalizacao(String mensagemLocalizacao) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagemLocalizacao);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri locationURI = Uri.fromParts("package", getPackageName(), null);
                i.setData(locationURI);
                startActivity(i);
            }
        });
        AlertDialog alertDialog = alert.create();
        alert.show();
    }

    /**** Background Localization ****/
    private String[] permissionLocation = {
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String[] permissionsBackgroundLocation = {
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    /**
     * Staged location request. Fine location is asked first. Only when it is already granted is
     * background location asked, in a separate request. Each step shows a non-cancelable
     * explanation whose OK sends the request with code 156. When both are granted, only the
     * notification state is checked, so on Android 10+ checkPermissions is not reached from
     * onCreate.
     */
    private boolean checkPermissionsBackgroundLocation() {

        List<String> listPermissionsNeeded = new ArrayList<>();
        String titulo = "";
        String mensagem = "";

        for (String p : permissionLocation) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
                Log.i(TAG, "checkPermissions " + p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {

            titulo = getString(R.string.titulo_localizacao);
            mensagem = getString(R.string.descricao_3);
            new AlertDialog.Builder(this)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSAO_ACTIVITY);
                        }
                    }).create().show();

        } else {

            for (String p : permissionsBackgroundLocation) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                    Log.i(TAG, "checkPermissions " + p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                titulo = getString(R.string.titulo_localizacao);
                mensagem = getString(R.string.descricao_3);
                new AlertDialog.Builder(this)
                        .setTitle(titulo)
                        .setMessage(mensagem)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSAO_ACTIVITY);
                            }
                        }).create().show();

            }else{
                Util util = new Util(this);
                boolean isNotificationEnebled = util.areNotificationsEnabled();
                // Caso a notificação estiver desativada
                if (!isNotificationEnebled) {
                    String mensagemNotification = "As notificações estão desativadas, por favor, ative-as novamente para prosseguir.";
                    this.dialogoPermissaoApp(mensagemNotification);
                }
            }
        }
        return true;
    }


    private boolean isConexaoInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Binds only when the service is already running, because BIND_AUTO_CREATE would otherwise
     * create the service just by opening the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG_BIND,"onStart ***mBound***  => "+ mBound);

        //Bind o serviço apenas se ele estiver em execução
        if (isLocationSocketServiceRunning()) {
            Log.i(TAG_BIND,"onStart ***isLocationSocketServiceRunning***  => true");
            bindToService();
        }else{
            Log.i(TAG_BIND,"onStart ***isLocationSocketServiceRunning***  => false");
        }
        Log.i(TAG_BIND,"onStart ***Pos - mBound***  => "+ mBound);
    }

    @Override
    protected void onStop() {
        // Unbinding here does not stop the service while it is running as a started service; only
        // the connection is dropped. The install listener is removed so Play does not call back
        // into a stopped activity.
        super.onStop();
        Log.i(TAG_BIND,"onStop ***Antes - mBound***  => "+ mBound);
        unbindFromService();
        Log.i(TAG_BIND,"onStop ***Pos - mBound***  => "+ mBound);
        // Se a aplicação for para o background então remove o registro
        // Desregistra o listener para evitar vazamento de memória
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            Log.v("MAIN", " Desregistra o listener para evitar vazamento de memória");
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG_BIND,"onStop ***Antes - mBound***  => "+ mBound);
        // A second unbind for the case where onStop was skipped. The mBound guard makes it a no-op
        // otherwise.
        unbindFromService();
        Log.i(TAG_BIND,"onStop ***Pos - mBound***  => "+ mBound);
    }

    /**
     * Scans the running services for this service's class name. From Android O, getRunningServices
     * only lists the caller's own services, which is enough for this check.
     */
    public boolean isLocationSocketServiceRunning(){
        ActivityManager manager = (android.app.ActivityManager) getSystemService(getApplicationContext().ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)){
            if(LocationSocketService.class.getName().equals(serviceInfo.service.getClassName())){
                return true;
            }
        }
        return false;

    }


    /**
     * Shown by the load watchdog. OK starts a new MainActivity on top of the current one without
     * extra flags, so the web app loads again from getUrl().
     */
    private void dialogoErroTimout(String mensagem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagem);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });

        AlertDialog alertDialog = alert.create();
        alert.show();
    }

    /**
     * Confirmation used by onBackPressed on the home route. Sair finishes this activity and
     * Cancelar only closes the dialog.
     */
    private void dialogoFecharApp(String mensagem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagem);
        alert.setCancelable(false);
        alert.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();


            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = alert.create();
        alert.show();
    }

    /**
     * Opens the device location settings with code 156. On return the PERMISSAO_ACTIVITY branch
     * reloads the page, so it sees the new GPS state.
     */
    private void dialogoHabilitarGps(String mensagem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagem);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(i, PERMISSAO_ACTIVITY_ALERTDIALOG);
            }
        });

        AlertDialog alertDialog = alert.create();
        alert.show();
    }

    /**
     * Non-cancelable notice whose OK opens TermoAppActivity with the given id. It uses
     * startActivity, so nothing is returned to the page.
     */
    private void mensagemExibirTermoApp(String idMotoboy) {

        String mensagem = "Para utilizar o aplicativo, você precisa ler e concordar com os termos e condições de uso. ";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Termos e condições")
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent i = new Intent(MainActivity.this, TermoAppActivity.class);
                        i.putExtra("idMotoboy", idMotoboy);
                        startActivity(i);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Does not call super, so back never closes the activity directly. On the routes /app/home or
     * / it asks for confirmation; on any other route it goes back in the WebView history. With
     * browser null nothing happens.
     */
    @Override
    public void onBackPressed() {

        if(browser != null) {

            String uri = this.getUri(browser.getUrl());
            Log.i(TAG, "Pressionou botão voltar no celular - URI "+uri);
            if(  uri.equals("/app/home") || uri.equals("/")  ) {

                Log.i(TAG, "TELA PRINCIPAL HOME");

                this.dialogoFecharApp("Deseja realmente sair ?");

            }else{
                browser.goBack();
            }
        }

    }
    /**
     * Returns only the path part. For example, a page URL with path /app/home and a query string
     * gives "/app/home". A URL that java.net.URL cannot parse, such as about:blank, gives "",
     * which onBackPressed treats as a non-home route.
     */
    private String getUri(String u) {
        try {
            URL url = new URL(u);
            return url.getPath();
        } catch(Exception e) {
            return "";
        }
    }


    /**
     * WebViewClient that keeps navigation to the app's own hosts, watches each page start with a
     * timeout, and reacts to load errors from the client host. pageLoaded is shared by every
     * timeout runnable it posts.
     */
    private class MyBrowser extends WebViewClient {
        private int timeout;
        private Handler timeoutHandler;
        private boolean pageLoaded = false;

        public MyBrowser(int timeout) {
            this.timeout = timeout;
            this.timeoutHandler = new Handler();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Allowed hosts return false so the WebView loads them itself. Other links go to an
            // external ACTION_VIEW handler, and true is returned even when no handler exists, so
            // the WebView never leaves the allowed hosts through a link.
            Uri uri = Uri.parse(url);
            if (isHostPermitido(uri.getHost())) {
                return false;
            }
            // Links de outros sites abrem fora do app
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) { }
            return true;
        }

        /**
         * Compares case-insensitively with UrlCliente.host, the host of UrlCliente.url and the
         * host of the saved urlReact. The preference is read on every call, so a URL saved by
         * buscarUrlReact is accepted without a restart. It is also used for WebView camera and
         * microphone grants.
         */
        private boolean isHostPermitido(String host) {
            if (host == null) {
                return false;
            }
            String urlReact = new Util(getApplicationContext()).getSharedPreferences("urlReact");
            return host.equalsIgnoreCase(UrlCliente.host)
                    || host.equalsIgnoreCase(Uri.parse(UrlCliente.url).getHost())
                    || host.equalsIgnoreCase(Uri.parse(urlReact).getHost());
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "Metodo onPageStarted - MyBrowser inicializado");
            Log.i(TAG, "Metodo onPageStarted - " + url);

            // Progress view and client icon cover the page until onPageFinished or the timeout
            // hides them.
            viewProgress.setVisibility(View.VISIBLE);
            iconeCliente.setVisibility(View.VISIBLE);

            pageLoaded = false;
            // Each page start posts its own runnable and none are removed. Each one checks the
            // shared pageLoaded flag only when it fires, 60 000 ms later. Loading about:blank on
            // timeout starts another page, which posts a new runnable.
            Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!pageLoaded) {
                        Log.i(TAG, "Timout 60 ");
                        view.loadUrl("about:blank");
                        viewProgress.setVisibility(View.INVISIBLE);
                        iconeCliente.setVisibility(View.INVISIBLE);
                        dialogoErroTimout("Não foi possível se conectar, favor verifique sua rede!");

                    }
                }
            };
            timeoutHandler.postDelayed(timeoutRunnable, timeout * 1000);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "Metodo onPageFinished");
            Log.i(TAG, "Metodo onPageFinished - " + url);
            // Setting the flag makes any pending timeout runnable do nothing when it fires, as
            // long as no newer start has reset it.
            pageLoaded = true;
            viewProgress.setVisibility(View.INVISIBLE);
            iconeCliente.setVisibility(View.INVISIBLE);

        }

        /**
         * Only errors whose host matches the client host react. The client host is used as a
         * case-insensitive regex with find, so for example a.b also matches x.a.b. A null request
         * host throws inside the try and is ignored. A match blanks the WebView and offers an OK
         * that finishes the activity.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView webView, final WebResourceRequest request, final WebResourceError error ) {

            Log.i(TAG, "Error => "+error.getErrorCode() +" "+error.getDescription().toString()+" "+request.getUrl().toString());
            String host = request.getUrl().getHost();
            Log.i(TAG, "HOST => "+host);
            try {
                // Host client
                URL url = new URL(UrlCliente.url);
                String hostCliente = url.getHost();
                Log.i(TAG, "HOSTCLIENTE => " + hostCliente);
                boolean isCliente = Pattern.compile(
                        hostCliente, Pattern.CASE_INSENSITIVE
                )
                        .matcher(host).find();
                if (isCliente == true) {
                    webView.loadUrl("about:blank");
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), "Desculpe houve algum erro, favor tentar novamente.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", view -> finish());
                    snackbar.show();
                }
            } catch (Exception e) { }
        }

    }

    /**
     * Shared by the notification, battery, location, camera and storage prompts from the page. OK
     * opens this app's details settings for code 156, so returning from there reloads the page.
     */
    private void dialogoPermissaoApp(String mensagem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagem);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri locationURI = Uri.fromParts("package", getPackageName(), null);
                i.setData(locationURI);
                startActivityForResult(i, PERMISSAO_ACTIVITY_ALERTDIALOG);
            }
        });

        AlertDialog alertDialog = alert.create();
        alert.show();
    }

    /**
     * Se user desativar economia de bateria
     * fecha e explica que vai desconectar do serviço
     * @param mensagem
     */
    private void dialogoPermissaoAppFecha(String mensagem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.app_name);
        alert.setMessage(mensagem);
        alert.setCancelable(false);
        alert.setPositiveButton("Desativar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri locationURI = Uri.fromParts("package", getPackageName(), null);
                i.setData(locationURI);
                startActivity(i);
            }
        });

        alert.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Fecha o diálogo
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alert.show();
    }
    /**
     * Método para verificar se existe o idfirebase para receber push notify
     */
    private void validarTokenFirebase(){
        // A token is requested only when no idFirebase is stored. FirebaseTokenManager receives
        // the content root view, and its retry logic runs from getTokenWithRetry.
        Util util = new Util(this.getApplicationContext());
        // Recuperar dados dos Sharepreferences
        String idFirebase = util.getSharedPreferences("idFirebase");
        if(idFirebase.equals("")){
            Log.v(TAG, "Gerar token FCM ");
            View rootView = findViewById(android.R.id.content);
            FirebaseTokenManager firebaseTokenManager = new FirebaseTokenManager(this,rootView);
            firebaseTokenManager.getTokenWithRetry();
        }else{
            Log.v(TAG, "idFirebase == OK ");
        }
    }

    /**
     * Busca a url do REACT configurada para o domínio e salva nos Sharepreferences
     */
    private void buscarUrlReact() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS)
                        .build();
                String urlConfig = "https://" + UrlCliente.host + UrlCliente.uri + "/configUlrReact";
                Log.e(TAG, "UrlConfig:  " + urlConfig);
                Request request = new Request.Builder().url(urlConfig).get().build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i(TAG, "onFailure ===>" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // try-with-resources closes the body on every path. A non-success body is
                        // read and discarded, so the stored urlReact stays unchanged.
                        try (ResponseBody responseBody = response.body()) {
                            if (!response.isSuccessful()) {
                                response.body().string();
                            } else {
                                String body = response.body().string();
                                Log.i(TAG, "responseBody " + body);
                                try {
                                    JSONObject json = new JSONObject(body);
                                    // Expects {"resultado":true,"dados":{"urlReact":...}}. A
                                    // non-empty value different from the stored one is saved and
                                    // used by the next getUrl call and by isHostPermitido. Any
                                    // parse error is only logged.
                                    if (json.getBoolean("resultado")) {
                                        String urlReact = json.getJSONObject("dados").getString("urlReact");
                                        Log.i(TAG, "urlReact " + urlReact);
                                        Util util = new Util(getApplicationContext());
                                        String urlReactSalva = util.getSharedPreferences("urlReact");
                                        // Só salva se vier preenchida e for diferente da atual
                                        if (!urlReact.equals("") && !urlReactSalva.equals(urlReact)) {
                                            util.setSharedPreferences("urlReact", urlReact);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "Exception " + e.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    // Classe que podemos injetar o codigo javascript com webview
    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openPhone(String numero) {
            // Verifica se a permissão foi concedida
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Se não, solicita a permissão
                ActivityCompat.requestPermissions(
                        MainActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MULTIPLE_PERMISSIONS
                );
            } else {
                // Faz a ligação
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + numero));
                startActivity(intent);
            }

        }
        @JavascriptInterface
        public void reloadPage() {
            // Recarregue a página web
            browser.post(new Runnable() {
                @Override
                public void run() {
                    browser.loadUrl(getUrl());
                }
            });
        }
        /**
         * The stored token becomes tokenUsuario in every later getUrl call, and recoverToken
         * returns it to the page.
         */
        @JavascriptInterface
        public void  saveToken(String token){
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            // Salvar o valor em um parâmetro chamado "token"
            util.setSharedPreferences("token", token);
        }

        @JavascriptInterface
        public String  recoverToken(){
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            String token = util.getSharedPreferences("token");
            return token;
        }

        @JavascriptInterface
        public void onCameraResult(String s) {
            Toast.makeText(getApplicationContext(),"Chegou aqui!",Toast.LENGTH_LONG);
            Toast.makeText(getApplicationContext(),s,Toast.LENGTH_LONG);
            // Aciona o input de arquivo no WebView
            triggerFileInput();
        }
        @JavascriptInterface
        public void triggerFileInput() {
            // Acionar o input de arquivo no WebView
            // Isso abrirá a galeria, e o usuário poderá escolher a imagem capturada
            browser.post(() -> {
                browser.loadUrl("javascript:document.getElementById('captura').click();");
            });
        }

        @JavascriptInterface
        public void saveEmail(String email) {
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            // Salvar o valor em um parâmetro chamado "email"
            util.setSharedPreferences("email", email);
        }
        @JavascriptInterface
        public String  recoverEmail() {
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            String email = util.getSharedPreferences("email");
            return email;
        }

        @JavascriptInterface
        public void savePassword(String password) {
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            // Salvar o valor em um parâmetro chamado "password"
            util.setSharedPreferences("password", password);
        }

        @JavascriptInterface
        public String recoverPassword() {
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            String password = util.getSharedPreferences("password");
            return password;
        }

        /**
         * Blank or null values are ignored, so a stored urlBase is never erased from here.
         * startService builds urlPost from this value.
         */
        @JavascriptInterface
        public void saveUrlBase(String urlBase){
            if(!TextUtils.isEmpty(urlBase)) {
                // Criar um objeto Util
                Util util = new Util(MainActivity.this.getApplicationContext());
                // Salvar o valor em um parâmetro chamado "urlBase"
                util.setSharedPreferences("urlBase", urlBase);
            }
        }

        /**
         * After saving, the service is stopped and unbound, then started and bound again if fine
         * and coarse location are granted. This happens whether or not it was running, so saving a
         * URL can also start the service.
         */
        @JavascriptInterface
        public void saveUrlSocketIO(String urlSocketIO){
            if(!TextUtils.isEmpty(urlSocketIO)) {
                // Criar um objeto Util
                Util util = new Util(MainActivity.this.getApplicationContext());
                // Salvar o valor em um parâmetro chamado "urlSocketIO"
                util.setSharedPreferences("urlSocketIO", urlSocketIO);
                //Se o servico estiver ativo
                stopService(new Intent(getApplicationContext(), LocationSocketService.class));
                unbindFromService();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(MainActivity.this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        ApiModelHelper.startForegroundService(MainActivity.this, new Intent(getApplicationContext(), LocationSocketService.class));
                        bindToService();
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(MainActivity.this.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        startService(new Intent(getApplicationContext(), LocationSocketService.class));
                        bindToService();
                    }
                }
            }
        }

        @JavascriptInterface
        public String getUrlSocketIO(){
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            String urlSocketIO = util.getSharedPreferences("urlSocketIO");
            return urlSocketIO;
        }

        @JavascriptInterface
        public String recoverIdFirebase() {
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            String idFirebase = util.getSharedPreferences("idFirebase");
            return idFirebase;
        }

        @JavascriptInterface
        public String recoverImei() {
            Util util = new Util(MainActivity.this.getApplicationContext());
            String imei =  util.getImei();
            return imei;
        }

        @JavascriptInterface
        public String recoverVersion() {
            return ConfiguracaoCliente.versaoApp;
        }

        @JavascriptInterface
        public String recoverdomain() {
            return UrlCliente.host;
        }

        @JavascriptInterface
        public void showAndroidVersion(String versionNumber) {
            Toast.makeText(mContext, versionNumber, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void popToast(String mensagem) {
            Toast.makeText(mContext, mensagem, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public boolean checkConnectionAvailable() {
            return checkPermission.checkConnectionAvailable();
        }

        /**
         * Cancels the notification 10 s later through NotificationFactory. Each call overwrites
         * the field, but every runnable already posted still runs.
         */
        @JavascriptInterface
        public void removeNotification(int idNotification) {
            // Remove a notificação após o atraso
            removeNotificationRunnable = new Runnable() {
                @Override
                public void run() {
                    if (notificationFactory != null) {
                        notificationFactory.cancel(idNotification);
                    }
                }
            };
            handler.postDelayed(removeNotificationRunnable, DELAY_IN_MILLIS);
        }

        @JavascriptInterface
        public boolean isFakeGPS()  {
            if (location != null) {

                if (location.isFromMockProvider()) {
                    Log.i(TAG, "A localização é proveniente de um provedor falso");
                    return true;
                } else {
                    // Continue com a lógica normal do seu aplicativo
                    Log.i(TAG, "A localização é proveniente de um provedor true");
                    return false;
                }
            } else {
                Log.i(TAG, "location null");
                return false;
            }
        }

        @JavascriptInterface
        public boolean isAccessibilityActive(){
            boolean playAccessibility = new Util(getBaseContext()).isAccessibilitySettingsOn();
            return playAccessibility;
        }

        @JavascriptInterface
        public int versaoSdkAndroid() {
            return Build.VERSION.SDK_INT;
        }

        @JavascriptInterface
        public String retornaMarcaModelo() {
            JSONObject jsonObject = new JSONObject();
            try {
                String manufacturer = Build.MANUFACTURER;
                String modelo = Build.MODEL;
                jsonObject.put("marca", manufacturer);
                jsonObject.put("modelo", modelo);
            }catch (JSONException e){

            }
            return jsonObject.toString();
        }
        @JavascriptInterface
        public String getLocation() {
            JSONObject jsonObject = new JSONObject();
            if(location == null){
                Log.i(TAG,"location == null ");
                location = new Util(getApplicationContext()).getLastLocation();
            }
            try {
                if (location != null) {
                    Log.i(TAG,"location != null ");
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude ();
                    jsonObject.put("latitude", latitude);
                    jsonObject.put("longitude", longitude);
                } else {
                    jsonObject.put("latitude", 0.0);
                    jsonObject.put("longitude", 0.0);
                }
            } catch (Exception e) {

            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void redirectLink(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public boolean checkCamera() {
            return checkPermission.checkCamera();
        }

        @JavascriptInterface
        public boolean checkLocationAvailable() {
            return checkPermission.checkPermissionLocation();
        }
        @JavascriptInterface
        public boolean checkNotificationAvailable() {
            return checkPermission.checkNotification();
        }

        @JavascriptInterface
        public boolean checkBackgroundLocationAvailable() {
            return checkPermission.checkPermissionBackgroundLocation();
        }

        @JavascriptInterface
        public boolean checkBackgroundRestricted() {
            return checkPermission.checkBackgroundRestricted();
        }

        @JavascriptInterface
        public boolean checkBackgroundDataRestricted() {
            return checkPermission.checkBackgroundDataRestricted();
        }

        @JavascriptInterface
        public boolean checkLocationEnabled() {
            return checkPermission.checkLocationEnabled();
        }

        @JavascriptInterface
        public boolean checkStorage() {
            return checkPermission.checkStorage();
        }

        @JavascriptInterface
        public boolean checkNotification() {
            return checkPermission.checkNotification();
        }

        @JavascriptInterface
        public boolean checkBatteryOptimization() {
            return checkPermission.checkBatteryOptimization();
        }

        @JavascriptInterface
        public void showPemissaoActivityBackgroundLocalizacao(String idProf,String token,String endpoint,boolean statusOnline,int qtdServico){
            Log.i(TAG, "statusOnline == "+statusOnline);
            Log.i(TAG, "idProf == "+idProf);
            Log.i(TAG, "token == "+(TextUtils.isEmpty(token) ? token : "***"));
            Log.i(TAG, "endpoint == "+endpoint);
            Log.i(TAG, "qtdServico == "+qtdServico);

            //Chamar Activity intermediária
            Intent intent = new Intent(MainActivity.this, PermissaoActivity.class);
            intent.putExtra("statusOnline", statusOnline);
            intent.putExtra("idProf", idProf);
            intent.putExtra("token", token);
            intent.putExtra("endpoint", endpoint);
            intent.putExtra("qtdServico", qtdServico);
            startActivityForResult(intent, REQUEST_CODE_ATIVITY_PERMISSION);

        }

        @JavascriptInterface
        public void showPermissaoNotification(String mensagemNotification) {
            dialogoPermissaoApp(mensagemNotification);
        }

        @JavascriptInterface
        public void showPermissionBatteryOptimization(String mensagemBatery) {
            dialogoPermissaoApp(mensagemBatery);
        }

        @JavascriptInterface
        public void showSettingApp() {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri locationURI = Uri.fromParts("package", getPackageName(), null);
            i.setData(locationURI);
            startActivityForResult(i,PERMISSAO_ACTIVITY_ALERTDIALOG);
        }

        @JavascriptInterface
        public void showHabilitarLocalizacao(String mensagem) {
            dialogoHabilitarGps(mensagem);
        }

        @JavascriptInterface
        public void showPermissaoLocalizacao(String mensagem) {
            dialogoPermissaoApp(mensagem);
        }

        @JavascriptInterface
        public void showPermissaoCamera(String mensagem) {
            dialogoPermissaoApp(mensagem);
        }
        @JavascriptInterface
        public void showPermissaoArmazenamento(String mensagem) {
            dialogoPermissaoApp(mensagem);
        }

        @JavascriptInterface
        public void fotoProtocolo() {
            Intent intentFoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uriFotoImagem = Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg");
            intentFoto.putExtra(MediaStore.EXTRA_OUTPUT, uriFotoImagem);
            Log.i(TAG, "MediaStore.ACTION_IMAGE_CAPTURE: " + uriFotoImagem);
            launcherFoto.launch(intentFoto);
        }

        /**
         * Método para ativa a camera do app do MOTOBOY para tirar foto do protocolo.
         */
        @JavascriptInterface
        public void ativaCamera(String documentoCamera, int idProfissional,int idServico,int idEndereco,String tipo,String tipoDoc,String endpoint,String token) {

            Intent intent = null;
            if (tipo.equals("FP")) {
                // Foto do profissional
                Log.i(TAG, "Foto profissional ");
                intent = new Intent (MainActivity.this, FotoProfissional.class);
            }else if (tipo.equals("P")) {
                Log.i(TAG, "Foto protocolo ");
                intent = new Intent (MainActivity.this, FotoProtocolo.class);
            }else if (tipo.equals("A")) {
                return;
            }else {
               intent = new Intent (MainActivity.this, QRCodeActivity.class);
            }
            intent.putExtra("documentoCamera", documentoCamera);
            intent.putExtra("idProfissional", idProfissional);
            intent.putExtra("idServico", idServico);
            intent.putExtra("idEndereco", idEndereco);
            intent.putExtra("tipo", tipo);
            intent.putExtra("tipoDoc", tipoDoc);
            intent.putExtra("endpoint", endpoint);
            intent.putExtra("token", token);
            startActivityForResult(intent, REQUEST_CODE_ATIVITY_FOTO);

        }

        @JavascriptInterface
        public void abrirMaps(String loc) {
            // Builds a geo: query centred at 0,0 with the text as search term. createChooser makes
            // the system ask which app to use each time.
            String uri ="geo:0,0?q=" + loc;
            Log.i(TAG, "uri "+uri + "  ");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(Intent.createChooser(i, ""));
        }

        @JavascriptInterface
        public void startBackgroundLocation(String idProf, String token, String endpoint){
            Log.i(TAG, "startBackgroundLocation ");
            // Without both fine and coarse location the call does nothing and nothing is reported
            // back. With them, startService also skips the start when the service already runs.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startService(idProf,token,endpoint);
            }
        }

        @JavascriptInterface
        public void showTermoApp(String idMotoboy){
            mensagemExibirTermoApp(idMotoboy);
        }

        @JavascriptInterface
        public String isGPSFake(){
            // Returns the persisted flag: "S" after setGPSFake, and "" after removeGPSFake.
            Util util = new Util(getApplicationContext());
            return util.getSharedPreferences("fakeGPS");
        }
        @JavascriptInterface
        public void setGPSFake(){
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            // Salvar o valor em um parâmetro chamado "fakeGPS"
            util.setSharedPreferences("fakeGPS", "S");
        }
        
        @JavascriptInterface
        public void removeGPSFake(){
            // Criar um objeto Util
            Util util = new Util(MainActivity.this.getApplicationContext());
            // Salvar o valor em um parâmetro chamado "fakeGPS"
            util.setSharedPreferences("fakeGPS", "");
        }

        @JavascriptInterface
        public void stopBackgroundLocation(){
            Log.i(TAG, "stopBackgroundLocation ");

            if(isLocationSocketServiceRunning()) {
                if(handler != null){
                    //Se tiver uma thread removendo
                    handler.removeCallbacksAndMessages(null);
                }

                if(mForegroundServiceIntent == null){
                    mForegroundServiceIntent = new Intent(getApplicationContext(), LocationSocketService.class);
                }
                removeServiceBackground();
                stopService(mForegroundServiceIntent);
                unbindFromService();
            }

        }

        @JavascriptInterface
        public void  clearCacheStorage(){
            // Delegates to StorageUtils.clearApplicationData with the application context.
            StorageUtils storageUtils = new StorageUtils(getApplicationContext());
            storageUtils.clearApplicationData();
        }

        /**
         * Abre galeria
         */
        @JavascriptInterface
        public void openGallery(){
            openImagePicker();
        }

    }

    private void removeServiceBackground(){
        // Calls the service's own stopService through the binding. When the activity is not bound,
        // it only logs and the caller's stopService alone stops the service.
        Log.i(TAG, "removeServiceBackground ");
        if (mService != null) {
            Log.i(TAG, "mService NOT NULL ");
            mService.stopService();
        } else {
            Log.i(TAG, "mService IS NULL ");
        }
    }
    private void alertToast(String mensagem) {
        Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_SHORT).show();
    }
}
