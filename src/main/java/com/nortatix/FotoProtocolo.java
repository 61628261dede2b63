/*
 * Obtains one photo, from the camera or the gallery, encodes it as Base64 and POSTs it as JSON to
 * a server endpoint, then finishes and returns the outcome to the caller. onCreate reads the
 * caller's extras through popularDados and registers the two result launchers. It then shows the
 * chooser dialog or opens the camera. Each launcher callback turns its image file into a Base64
 * string and hands it to uploadFotoProfissionalNew, whose HTTP callbacks end the activity. The
 * finishing paths shown all go through redireciona, which fills the shared resultIntent and calls
 * finish.
 */
package com.nortatix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;


public class FotoProtocolo extends AppCompatActivity  {
    private static final String TAG = "APP_MAPP_IMG_PROTOCOLO";

    /**
     * Created once in onCreate and filled only by redireciona, so whichever path finishes the
     * activity returns this same Intent.
     */
    private Intent resultIntent;
    private String documentoCamera;
    /**
     * These ids are 0 when the caller omits the matching int extra (see popularDados), and are
     * sent as-is in the upload JSON.
     */
    private int idProfissional;
    private int idServico;
    private int idEndereco;
    /**
     * endpoint is appended to the stored base URL, and token is sent as a Bearer Authorization
     * header. All four strings are null when the extra is missing.
     */
    private String endpoint, tipoDoc,tipo,token ;


    //Camera variables
    private String imageFilePath;
    /**
     * Shown while the upload runs. It is dismissed by either HTTP callback before finishing, or by
     * onDestroy.
     */
    private ProgressDialog progresDialogo;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY = 110;
    private Util util;
    /**
     * Holds the chooser dialog so onSaveInstanceState can tell whether it is visible and onDestroy
     * can dismiss it.
     */
    private AlertDialog show;
    private ActivityResultLauncher<Intent> launcherFoto;
    private ActivityResultLauncher<Intent> launcherGallary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new Util(this);

        Intent intent = getIntent();
        resultIntent = new Intent();

        popularDados(intent);
        // Camera result: the camera app wrote the picture to the EXTRA_OUTPUT URI set in
        // abrirCamera, and the fixed name novaImage.jpg under files/images is read back here.
        launcherFoto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.i(TAG, "CAMERA_CAPTURE_IMAGE_REQUEST_CODE - registerForActivityResult ");

                try {
                    // Any code other than RESULT_OK and RESULT_CANCELED falls through, so the
                    // activity stays open with no result set.
                    if (result.getResultCode() == RESULT_OK) {
                        Log.d(TAG, "FOTO OK");

                        File imgFile = new File(getFilesDir(), "images/" + "novaImage.jpg");
                        Log.d(TAG, "imgFile OK" + imgFile.getAbsolutePath());

                        // converte a imagem para base64 e envia
                        String image_str = geraBase64Imagem(imgFile);
                        Log.i(TAG, "registerForActivityResult image_str  ");
                        // The activity does not finish here; it stays open behind the progress
                        // dialog until the HTTP callback calls redireciona.
                        uploadFotoProfissionalNew(image_str);
                    } else if (result.getResultCode() == RESULT_CANCELED) {
                        redireciona("Captura de imagem cancelada pelo usu\u00e1rio.", false, "", false, "canceladoUsuario", RESULT_CANCELED);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Exception = " + e.getMessage());
                    redireciona("Desculpa! Falha ao capturar imagem.",false, "", false, "Excecao",RESULT_CANCELED);
                }
            }
        });

        launcherGallary = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.i(TAG, "CAMERA_CAPTURE_IMAGE_REQUEST_CODE - registerForActivityResult(launcherGallary) "+result.getResultCode());

                try {
                    if ( result.getResultCode() == RESULT_OK) {
                        // A null result Intent or null data URI throws here and ends in the catch
                        // below as a capture failure.
                        Uri path = result.getData().getData();
                        // The decoded bitmap is not kept; an exception raised while decoding goes
                        // to the catch below.
                        MediaStore.Images.Media.getBitmap(getContentResolver(), path);

                        // The picked content is copied through the content resolver into a
                        // private cache file; a read failure is reported as a capture failure.
                        File imgFile = copiarParaArquivo(path);

                        // converte a imagem para base64 e envia
                        String image_str = geraBase64Imagem(imgFile);

                        Log.i(TAG, "registerForActivityResult image_str  Gallary");

                        uploadFotoProfissionalNew(image_str);
                    } else if (result.getResultCode() == RESULT_CANCELED) {
                        redireciona("Desculpe ocorreu um erro tente novamente.",false, "", false, "Excecao",RESULT_CANCELED);
                    }

                } catch (Exception e) {
                    Log.i(TAG, "Exception = "+e.getMessage());
                    redireciona("Desculpa! Falha ao capturar imagem.", false, "", false, "Excecao",RESULT_CANCELED);
                }
            }

        });

        // "DC" lets the user choose between gallery and camera; any other value opens the camera
        // directly. A missing documentoCamera extra throws a NullPointerException here.
        // On recreation a pending launcher result is delivered again, so only a visible chooser
        // is restored.
        if (savedInstanceState == null) {
            if(documentoCamera.equals("DC")){
                showPictureDialog();
            }else{
                abrirCamera();
            }
        } else if (savedInstanceState.getBoolean("dialogoAberto", false)) {
            showPictureDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated activity shows the chooser again instead of
        // launching anything.
        outState.putBoolean("dialogoAberto", show != null && show.isShowing());
    }

    /**
     * Streams the picked content into cache/galeriaImage.jpg in 8 KB chunks and returns that file.
     * The fixed name means each pick overwrites the previous copy. try-with-resources closes both
     * streams even when read or write throws. Because the output stream opens first, a null input
     * stream still leaves an empty file behind before the IOException.
     */
    private File copiarParaArquivo(Uri uri) throws IOException {
        File destino = new File(getCacheDir(), "galeriaImage.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destino)) {
            if (in == null) {
                throw new IOException("Imagem indispon\u00edvel");
            }
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, lidos);
            }
        }
        return destino;
    }

    /**
     * Only checks the permission and never requests it. Without the permission, or on a device
     * reporting no camera feature, the activity finishes with RESULT_CANCELED and tipoErro
     * "permissao".
     */
    private void abrirCamera() {
        Log.i(TAG, "entrou no abrir camera");

        if(verificaPermissaoCamera()) {

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The full-size picture goes to this hard-coded content URI rather than being
                // returned in the result Intent. The launcherFoto callback reads the same file
                // name.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg"));
                // The FileContentProvider instance is created here only to log its URI.
                Log.i(TAG, "MediaStore.ACTION_IMAGE_CAPTURE" + new FileContentProvider().getCONTENT_URI());
                launcherFoto.launch(cameraIntent);

            } else {
                redireciona("A C\u00e2mara n\u00e3o est\u00e1 dispon\u00edvel", false, "", false, "permissao", RESULT_CANCELED);
            }
        }else{
            redireciona("Sua c\u00e2mera esta desativada, favor habilit\u00e1 novamente.", false, "", false, "permissao", RESULT_CANCELED);
        }
    }




    /**
     * Not cancelable, so the user must pick one of the three items. The item index reaches the
     * switch as which: 0 gallery, 1 camera, 2 cancel.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Selecionar a\u00e7\u00e3o");
        pictureDialog.setCancelable(false);
        String[] pictureDialogItems = {
                "Selecione a foto da galeria",
                "Capturar foto da c\u00e2mera",
                "Voltar"
        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                abrirCamera();
                                break;

                            case 2:
                                redireciona("Captura de imagem cancelada pelo usu\u00e1rio.",false, "", false, "Excecao",RESULT_CANCELED);

                                break;
                        }

                        // Runs after every choice, including item 2 where redireciona has already
                        // called finish. Exceptions from dismiss are only logged.
                        try {
                            show.dismiss();
                        } catch (Exception e) {
                            Log.i(TAG, "showPictureDialog  Exception ");
                        }
                    }
                });
        // show() both displays the dialog and returns it, and keeping the reference lets later
        // code check and dismiss it.
        show = pictureDialog.show();

    }

    private void choosePhotoFromGallary() {


        try {
            // ACTION_PICK over external image content. The chosen URI comes back through
            // launcherGallary.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            launcherGallary.launch(photoPickerIntent);
        } catch (Exception e) {
            redireciona("Desculpa! ocorreu tente novamente.", false, "", false, "Excecao", RESULT_CANCELED);
        }

    }

    /**
     * Below API 23 the permission is granted at install time, so this returns true. From API 23
     * on, it reflects checkSelfPermission.
     */
    private boolean verificaPermissaoCamera() {
        // Verifica permissao para camera

        if (Build.VERSION.SDK_INT < 23) { // antes da versao 23 a permissao e concedida na instalacao

            return true;
        }else { // configuracao a partir da versão 23 do android

            if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else{
                return false;
            }

        }

    }

    private String geraBase64Imagem(File fileImg) {

        return util.encoderBase64(fileImg);  // converte a foto para base64
    }

    /**
     * Missing string extras become null and missing int extras become 0. documentoCamera being
     * null breaks the "DC" check in onCreate.
     */
    private void popularDados(Intent intent) {

        documentoCamera = intent.getStringExtra("documentoCamera");
        idProfissional = intent.getIntExtra("idProfissional", 0);
        endpoint = intent.getStringExtra("endpoint");
        tipoDoc = intent.getStringExtra("tipoDoc");
        tipo = intent.getStringExtra("tipo");
        token = intent.getStringExtra("token");
        idServico = intent.getIntExtra("idServico", 0);
        idEndereco = intent.getIntExtra("idEndereco", 0);
    }

    /**
     * Writes the outcome fields, echoes every input extra back so the caller can tell which
     * request finished, then sets the result and finishes. On success the values are resultado
     * true, RESULT_OK and the server body in jsonRetorno. An HTTP error gives an empty mensagem,
     * resultado false, the error body and RESULT_CANCELED.
     */
    private void redireciona(String mensagem, boolean resultado,String jsonRetorno, boolean exibirToast, String tipoErro, int resultCode) {

        resultIntent.putExtra("mensagem", mensagem);
        resultIntent.putExtra("resultado", resultado);
        resultIntent.putExtra("jsonRetorno", jsonRetorno );
        resultIntent.putExtra("exibirToast",exibirToast);
        resultIntent.putExtra("tipoErro", tipoErro);

        resultIntent.putExtra("documentoCamera", documentoCamera);
        resultIntent.putExtra("idProfissional", idProfissional);
        resultIntent.putExtra("idServico", idServico);
        resultIntent.putExtra("idEndereco", idEndereco);
        resultIntent.putExtra("tipo", tipo);
        resultIntent.putExtra("tipoDoc", tipoDoc);
        resultIntent.putExtra("endpoint", endpoint);
        resultIntent.putExtra("token", token);


        this.setResult(resultCode, resultIntent);
        finish();

    }

    /**
     * Shows a non-cancelable spinner, builds the JSON body and enqueues an asynchronous POST. Both
     * OkHttp callbacks dismiss the spinner and finish through redireciona.
     */
    private void uploadFotoProfissionalNew(String image_str) {
        progresDialogo = new ProgressDialog(this);
        progresDialogo.setMessage("Enviando....");
        progresDialogo.setTitle("Aguarde");
        progresDialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progresDialogo.setCancelable(false);
        progresDialogo.show();

        String urlBase =  new Util(this).getSharedPreferences("urlBase");

        Log.i(TAG, "urlBase =  "  + urlBase);
        // With urlBase "base" and endpoint "foto" this yields "base/foto". A null endpoint yields
        // "base/null".
        String requestURL = urlBase + "/"+endpoint;
        Log.i(TAG, "requestURL =  "  + requestURL);
        // The Base64 text is sent as a data URI, with this prefix, in the "imagem" field.
        String imagem = "data:image/png;base64,"+image_str;
        Log.i(TAG, "base64 =  "  + imagem);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idEndereco", idEndereco);
            jsonObject.put("idProf", idProfissional);
            jsonObject.put("idServico", idServico);
            // "identificador" is always the constant "P" in this request.
            jsonObject.put("identificador", "P");
            jsonObject.put("imagem", imagem);


        } catch ( JSONException e ) {

            redireciona("Desculpa! Falha enviar imagem.",false, "", false, "Excecao",RESULT_CANCELED);
        }


        // Connect, read and write each allow 20 seconds. A timeout reaches onFailure and is
        // reported with tipoErro "timout".
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Log.i(TAG, "Json ==" + jsonObject.toString());

        Request request = new Request.Builder()
                .url(requestURL)
                .addHeader("Authorization", "Bearer "+token)
                .post(body)
                .build();

        try {

            // OkHttp runs the call on its own background thread and invokes these callbacks there,
            // not on the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call,  IOException e) {
                    Log.i(TAG, "onFailure "+e.getMessage());
                    if (progresDialogo != null) {
                        progresDialogo.dismiss();
                    }

                    redireciona("Desculpa! Falha enviar imagem.",false, "", false, "timout",RESULT_CANCELED);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (ResponseBody responseBody = response.body()) {

                        final String cEntity;
                        // isSuccessful means a 2xx status. Any other status returns the server's
                        // body to the caller as jsonRetorno with RESULT_CANCELED.
                        if (!response.isSuccessful()) {

                            // response.body() is the same object held by responseBody, which
                            // try-with-resources closes once string() has read it.
                            cEntity = response.body().string();
                            Log.i(TAG, "response ==" + cEntity);
                            if (progresDialogo != null) {
                                progresDialogo.dismiss();
                            }
                            redireciona("",false,cEntity,false,"",RESULT_CANCELED);
                        } else {

                            cEntity = response.body().string();
                            Log.i(TAG, "responseBody " + cEntity);
                            if (progresDialogo != null) {
                                progresDialogo.dismiss();
                            }
                            redireciona("Sucesso! Em enviar imagem.",true,cEntity,false,"",RESULT_OK);



                        }
                    } catch (IOException e) {
                        // A failure while reading the body is handled exactly like a network
                        // failure.
                        onFailure(call, e);
                    }
                }
            });

        } catch (Exception ec) {
            redireciona("Desculpa! Falha enviar imagem.",false, "", false, "timout",RESULT_CANCELED);
        }
    }


    /**
     * Back returns a user cancellation through redireciona instead of calling super, so the caller
     * always gets the full result extras.
     */
    @Override
    public void onBackPressed() {

        redireciona("Captura de imagem cancelada pelo usu\u00e1rio.",false, "", false, "Excecao",RESULT_CANCELED);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any visible dialog so none outlives the activity's window. Exceptions from
        // dismiss are ignored.
        try{
            if(progresDialogo != null){
                progresDialogo.dismiss();
            }
            if(show != null){
                show.dismiss();
            }
        }catch (Exception e){}

    }
}
