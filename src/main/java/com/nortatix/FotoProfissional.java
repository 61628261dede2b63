/*
 * Lets the user take a photo with the camera or pick one from the gallery, then Base64-encodes it
 * and posts it as JSON to a server endpoint before returning an outcome to the calling activity.
 * onCreate first loads the request parameters from the launching intent and registers two result
 * launchers (camera and gallery). It then either shows a chooser dialog or goes straight to the
 * camera. Both launcher callbacks encode the chosen file and hand the string to
 * uploadFotoProfissionalNew, which sends it asynchronously with OkHttp. Each outcome branch ends
 * in redireciona, which copies the input parameters and the result into resultIntent and finishes
 * the activity.
 */
package com.nortatix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FotoProfissional extends AppCompatActivity {
    private String tipo;
    private String token;
    private int idServico;
    private int idEndereco;
    private int idProfissional;
    /**
     * Chooser dialog returned by show(), kept so the item click handler and onDestroy can dismiss
     * it.
     */
    private AlertDialog show;
    /**
     * Used as the JSON key under which the encoded image is sent.
     */
    private  String tipoDoc;
    /**
     * Path segment appended to the stored base URL to form the upload address.
     */
    private  String endpoint;
    /**
     * The value "DC" makes onCreate show the camera/gallery chooser; any other value opens the
     * camera directly.
     */
    private String documentoCamera;
    private android.app.ProgressDialog progresDialogo;
    /**
     * Created in onCreate and filled only by redireciona, so it must exist before any outcome is
     * reported.
     */
    private Intent resultIntent;
    private String imageFilePath;
    private static final String TAG = "APP_MAPP_IMG";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY = 110;
    private Util util;
    private ActivityResultLauncher<Intent> launcherFoto;
    private ActivityResultLauncher<Intent> launcherGallary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new Util(this);


       Intent intent = getIntent();
        resultIntent = new Intent();
        // Must run before the documentoCamera check below, which reads the field this call sets.
        popularDados(intent);

        // Launchers are registered here because the Activity Result API requires registration
        // before the activity is started; launching from the dialog or abrirCamera later relies on
        // them already existing.
        launcherFoto = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                       Log.i(TAG , "CAMERA_CAPTURE_IMAGE_REQUEST_CODE - registerForActivityResult " );
                        try {
                            if (result.getResultCode() == RESULT_OK) {
                                Log.d(TAG  , "FOTO OK" + imageFilePath);
                                 // The fixed path under internal files matches the
                                 // "images/novaImage.jpg" segment of the EXTRA_OUTPUT URI given to
                                 // the camera in abrirCamera.
                                 File f = new File(getFilesDir(), "images/novaImage.jpg");
                                Log.d(TAG  , " registerForActivityResult imgFile OK" + f.getAbsolutePath());
                                String image_str = geraBase64Imagem(f);
                                Log.i(TAG ," image_str  " + image_str);
                                uploadFotoProfissionalNew(image_str);
                            } else if (result.getResultCode() == RESULT_CANCELED) {
                                // A cancelled capture is tagged "canceladoUsuario", which lets the
                                // caller tell it apart from failures tagged "Excecao".
                                redireciona("Captura de imagem cancelada pelo usuário.", false, "", false,"canceladoUsuario",RESULT_CANCELED);
                            }

                        } catch (Exception ex) {
                            Log.i(TAG , "Exception = " + ex.getMessage());
                            redireciona("Desculpa! Falha ao capturar imagem.", false, "", false,"Excecao",RESULT_CANCELED);
                        }
                    }
                });

        launcherGallary = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.i(TAG , "CAMERA_CAPTURE_IMAGE_REQUEST_CODE - registerForActivityResult " );
                        try {
                            if (result.getResultCode() == RESULT_OK) {
                                Intent data = result.getData();
                                Uri contentUri = data.getData();
                                MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                                // Resolves the content URI to a filesystem path; if the query
                                // returns no row the path is null, new File(null) throws
                                // NullPointerException, and the catch below reports the failure.
                                String path = getPath(contentUri);
                                File f = new File(path);
                                String image_str = geraBase64Imagem(f);
                                Log.i(TAG ,"registerForActivityResult GALLERY ");
                                uploadFotoProfissionalNew(image_str);
                            } else if (result.getResultCode() == RESULT_CANCELED) {
                                // Unlike the camera path, a cancelled gallery pick is reported
                                // with an error message and tipoErro "Excecao".
                                redireciona("Desculpe ocorreu um erro tente novamente.", false, "", false,"Excecao",RESULT_CANCELED);
                            }
                        } catch (Exception ex) {
                            Log.i(TAG , "Exception = " + ex.getMessage());
                            redireciona("Desculpa! Falha ao capturar imagem.", false, "", false,"Excecao",RESULT_CANCELED);
                        }
                    }
                });


       ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if ( this.documentoCamera.equals("DC")){
            showPictureDialog();
        }else {
            abrirCamera();
        }
    }

    private void abrirCamera(){
        Log.i(TAG , "entrou no abrir camera");
        // Only checks the permission; nothing here requests it, so a denied permission finishes
        // with tipoErro "permissao".
        if (verificaPermissaoCamera()) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera app to write the full image to this content URI
                // rather than return a small thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.parse("content://com.nortatix.motoboy.filecontentprovider/" + "images/novaImage.jpg"));
                launcherFoto.launch(intent);
                Log.i(TAG , "MediaStore.ACTION_IMAGE_CAPTURE" +  new FileContentProvider().getCONTENT_URI());
            } else {
             redireciona("A Câmara não está disponível", false, "", false,"permissao",RESULT_CANCELED);
            }
        } else {
            redireciona("Sua câmera esta desativada, favor habilitá novamente.", false, "", false,"permissao",RESULT_CANCELED);
        }
    }

    private void showPictureDialog()
    {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Selecionar ação");
        // Not cancelable, so tapping outside or pressing back does not dismiss it; "Voltar" is the
        // way out and reports a cancelled result.
        pictureDialog.setCancelable(false);
        String[] pictureDialogItems = {"Selecione a foto da galeria" ,"Capturar foto da câmera", "Voltar"};

        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index matches the order of pictureDialogItems: 0 gallery, 1 camera,
                        // 2 back.
                        switch (which) {
                            case 0 :
                            choosePhotoFromGallary();
                            break;
                            case 1 :
                            abrirCamera();
                            break;
                            case 2 :
                                redireciona("Captura de imagem cancelada pelo usuário.", false, "", false,"Excecao",RESULT_CANCELED);
                            break;
                        }
                        // Errors from dismissing are logged and ignored so they cannot interrupt
                        // the chosen action.
                        try {
                            show.dismiss();
                        }catch (Exception ex){
                            Log.i(TAG , "showPictureDialog  Exception ");
                        }

                    }
                });
        show = pictureDialog.show();
    }

    private void choosePhotoFromGallary() {
        try{
            // ACTION_PICK over the external images collection opens a picker whose result is the
            // selected image's content URI.
            Intent  intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            launcherGallary.launch(intent);
        }catch (Exception ex){
            redireciona("Desculpa! ocorreu tente novamente.", false, "", false,"Excecao",RESULT_CANCELED);
        }
    }

    private boolean verificaPermissaoCamera () {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private String geraBase64Imagem(File f) {
        return util.encoderBase64(f);
    }

    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        // With no matching row, path stays null.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    private void popularDados( Intent  intent){
        // Missing string extras come back null, and missing int extras fall back to 0.
        documentoCamera  =  intent.getStringExtra("documentoCamera");
        idProfissional  =  intent.getIntExtra("idProfissional",0);
        endpoint =  intent.getStringExtra("endpoint");
        tipoDoc =  intent.getStringExtra("tipoDoc");
        tipo =  intent.getStringExtra("tipo");
        token =  intent.getStringExtra("token");
        idServico =  intent.getIntExtra("idServico",0);
        idEndereco =  intent.getIntExtra("idEndereco",0);
    }

    /**
     * Echoes every input parameter back next to the outcome fields, so the caller receives the
     * original request data along with the result code and message.
     */
    private void redireciona (String mensagem,boolean  resultado,String jsonRetorno,boolean exibirToast,String tipoErro, int CodRetorno) {
        resultIntent.putExtra("mensagem",mensagem);
        resultIntent.putExtra("resultado",resultado);
        resultIntent.putExtra("jsonRetorno",jsonRetorno);
        resultIntent.putExtra("exibirToast",exibirToast);
        resultIntent.putExtra("tipoErro",tipoErro);
        resultIntent.putExtra("documentoCamera",documentoCamera);
        resultIntent.putExtra("idProfissional",idProfissional);
        resultIntent.putExtra("idServico",idServico);
        resultIntent.putExtra("idEndereco",idEndereco);
        resultIntent.putExtra("tipo",tipo);
        resultIntent.putExtra("tipoDoc",tipoDoc);
        resultIntent.putExtra("endpoint",endpoint);
        resultIntent.putExtra("token",token);
        // setResult must come before finish so the result is delivered to the caller.
        setResult(CodRetorno,resultIntent);
        finish();
    }


    private void uploadFotoProfissionalNew(String base64ImagemEnviado) {
        // Shown until a network callback dismisses it; onDestroy also dismisses it if the activity
        // goes away first.
        progresDialogo            = new ProgressDialog(this);
        progresDialogo.setMessage("Enviando....");
        progresDialogo.setTitle("Aguarde");
        progresDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progresDialogo.setCancelable(false);
        progresDialogo.show();

        Util util1 = new Util(this);
        String urlBase = util1.getSharedPreferences("urlBase");
        Log.i(TAG , "urlBase =  "+urlBase);
        // For example, a stored urlBase of "base" and an endpoint of "fotos" give "base/fotos".
        String requestURL = urlBase + "/" + endpoint;
        Log.i(TAG , "requestURL =  "+requestURL);
        // The server always receives a data URI with an image/png type prefix, whatever the source
        // of the image.
        String base64 = "data:image/png;base64,"+base64ImagemEnviado;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idProf",idProfissional);
            // The resulting body looks like {"idProf": 7, "<tipoDoc value>":
            // "data:image/png;base64,..."}.
            jsonObject.put(tipoDoc,base64);
        } catch (JSONException e) {
            redireciona("Desculpa! Falha enviar imagem.", false, "", false ,"Excecao",RESULT_CANCELED);
        }
        // Connect, read and write each time out after 20 seconds, and a timeout surfaces through
        // onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Log.i(TAG , "Json ==" +jsonObject.toString());
        Request request = new Request.Builder()
                .url(requestURL)
                .addHeader("Authorization", "Bearer " + token)
                .post(requestBody)
                .build();

        try {
           // enqueue returns at once; the callbacks run later on an OkHttp background thread, not
           // on the main thread.
           client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                   Log.i(TAG, "onFailure " + e.getMessage());
                    if(progresDialogo != null) progresDialogo.dismiss();
                    redireciona("Desculpa! Falha enviar imagem.", false, "", false ,"conexao",RESULT_CANCELED);
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // try-with-resources closes the response body on every branch.
                    try(ResponseBody responseBody = response.body()) {
                        // For a non-2xx status, the server's body text is passed back to the
                        // caller as jsonRetorno together with tipoErro "conexao".
                        if (!response.isSuccessful()) {
                           String  resp = response.body().string();
                           Log.i(TAG , "response =="+resp);
                            if(progresDialogo != null) progresDialogo.dismiss();
                            redireciona("Desculpa! Falha enviar imagem.", false, resp, false ,"conexao",RESULT_CANCELED);
                        }else {
                            String  resp = responseBody.string();
                            Log.i(TAG, "responseBody " + resp);
                            if(progresDialogo != null) progresDialogo.dismiss();
                            // Only a successful upload reports RESULT_OK to the caller; every other
                            // path passes RESULT_CANCELED.
                            redireciona("Sucesso! Em enviar imagem.", true, resp, false ,"",RESULT_OK);
                        }
                    } catch (IOException e) {
                        // An IOException while reading the body is sent to onFailure, so it
                        // produces the same connection-failure result.
                        onFailure(call, e);
                    }
                }
            });
        }catch (Exception ex){
            // Covers exceptions thrown synchronously while building or enqueuing the call,
            // reported with tipoErro "timout".
            redireciona("Desculpa! Falha enviar imagem.", false, "", false ,"timout",RESULT_CANCELED);
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the caller always gets the full set of result
        // extras with RESULT_CANCELED.
        redireciona("Captura de imagem cancelada pelo usuário.", false, "", false,"Excecao",RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Dismissing both dialogs here keeps them from staying attached to a destroyed
            // activity's window.
            if(progresDialogo != null)  progresDialogo.dismiss();
            if(show != null) show.dismiss();
        }catch (Exception ex) {
            Log.i(TAG , "showPictureDialog  Exception ");
        }
    }
}
