/*
 * Reads one barcode or QR code with the camera and sends its text to the server. onCreate checks
 * the camera permission, builds the detector and camera source, and registers this activity as the
 * surface and detector callback. The preview starts once the surface exists. receiveDetections
 * shows the first code and stops the camera. The save button calls enviarCodigo, which posts the
 * text with OkHttp and waits on a progress dialog. Every path, including back and errors, ends in
 * redireciona, the single place that sets the result and finishes.
 */
package com.nortatix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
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

/**
 * Screen that reads one barcode or QR code on the camera preview and sends its text as FotoProtocolo sends a
 * photo; it always ends by finishing with the caller's extras plus the outcome (redireciona).
 */
public class QRCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Detector.Processor<Barcode> {
    private static final String TAG = "APP_MAPP_QRCODE";

    /**
     * Stays null when the camera permission is refused, because onCreate returns before building
     * it; onDestroy relies on that.
     */
    private CameraSource cameraSource;
    private SurfaceView cameraView;
    private TextView barcodeValue;
    private BarcodeDetector barcodeDetector;
    /**
     * Exists only while a post is in flight; each OkHttp callback dismisses it before calling
     * redireciona.
     */
    private ProgressDialog progresDialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qr_code);

        // Returning here leaves cameraSource and barcodeDetector unset and the screen already
        // finishing, so no other setup runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            redireciona("Sua câmera esta desativada, favor habilitá novamente.", false, "", "permissao", RESULT_CANCELED);
            return;
        }
        cameraView = (SurfaceView) findViewById(R.id.surfaceView);
        barcodeValue = (TextView) findViewById(R.id.barcode);
        // ALL_FORMATS lets the same screen accept linear barcodes as well as QR codes.
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1600, 1024)
                .setAutoFocusEnabled(true)
                .build();
        // The camera is not started here: surfaceCreated starts it, because CameraSource.start
        // needs a holder whose surface already exists.
        cameraView.getHolder().addCallback(this);
        barcodeDetector.setProcessor(this);
        findViewById(R.id.btn_salva).setOnClickListener(v -> {
            String texto = barcodeValue.getText().toString();
            // Empty text means nothing was read yet or it was cleared; the screen closes with
            // tipoErro "Excecao" instead of waiting for another scan.
            if (texto.isEmpty()) {
                redireciona("Favor fazer leitura de código de barras OU QR code.", false, "", "Excecao", RESULT_CANCELED);
            } else {
                enviarCodigo(texto);
            }
        });
        findViewById(R.id.btn_limpa).setOnClickListener(v -> {
            barcodeValue.setText("");
            // Restarts the preview, since receiveDetections stopped it after the first code.
            iniciarCamera();
        });
        findViewById(R.id.btn_volta).setOnClickListener(v -> onBackPressed());
    }

    /** The detector hands each frame's codes here on its own thread: the first code read is shown and the camera stops
     * until "Limpar". */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        // The array is keyed by detector ids, so when one frame holds several codes, valueAt(0) is
        // the one with the lowest key.
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        if (barcodes.size() != 0) {
            String texto = barcodes.valueAt(0).rawValue;
            // Views and the camera source must be touched on the main thread, so the update is
            // posted to the TextView's looper.
            barcodeValue.post(() -> {
                barcodeValue.setText(texto);
                cameraSource.stop();
            });
        }
    }

    /**
     * Nothing to free here: the detector and camera source are released in onDestroy.
     */
    @Override
    public void release() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        iniciarCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview whenever the surface goes away, for example when the screen is left;
        // surfaceCreated starts it again if the surface comes back.
        cameraSource.stop();
    }

    private void iniciarCamera() {
        try {
            cameraSource.start(cameraView.getHolder());
        } catch (IOException e) {
            // A failed start is only logged: the preview stays blank, and saving with no text ends
            // the screen with "Excecao".
            Log.i(TAG, "IOException = " + e.getMessage());
        }
    }

    /** Every exit: the extras that MainActivity.ativaCamera put go back with the outcome, then the screen finishes. */
    private void redireciona(String mensagem, boolean resultado, String jsonRetorno, String tipoErro, int resultCode) {
        // resultado is true only after an HTTP success, and jsonRetorno carries the server's body
        // untouched, so the caller can read the reply itself.
        setResult(resultCode, new Intent().putExtras(getIntent())
                .putExtra("mensagem", mensagem)
                .putExtra("resultado", resultado)
                .putExtra("jsonRetorno", jsonRetorno)
                .putExtra("tipoErro", tipoErro));
        finish();
    }

    /** Posts the code's text to urlBase/endpoint with the page's Bearer token; the reply ends the screen. */
    private void enviarCodigo(String texto) {
        Intent intent = getIntent();
        Request request;
        try {
            JSONObject jsonObject = new JSONObject();
            // Missing extras become 0; for example, with no idServico extra the JSON carries
            // "idServico":0.
            jsonObject.put("idEndereco", intent.getIntExtra("idEndereco", 0));
            jsonObject.put("idProf", intent.getIntExtra("idProfissional", 0));
            jsonObject.put("idServico", intent.getIntExtra("idServico", 0));
            jsonObject.put("identificador", "Q");
            jsonObject.put("texto", texto);
            // An unsaved urlBase gives no valid address: the builder throws, as it does for FotoProtocolo.
            request = new Request.Builder()
                    .url(new Util(this).getSharedPreferences("urlBase") + "/" + intent.getStringExtra("endpoint"))
                    .addHeader("Authorization", "Bearer " + intent.getStringExtra("token"))
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                    .build();
        } catch (JSONException | IllegalArgumentException e) {
            // Fails before the dialog is shown, so there is nothing to dismiss.
            redireciona("Desculpa! Falha enviar código.", false, "", "Excecao", RESULT_CANCELED);
            return;
        }
        // The last argument false makes the dialog non-cancelable, so the user cannot leave until
        // one of the callbacks dismisses it.
        progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando....", false, false);
        // Connect, write and read each allow 20 seconds; a slower server leads to onFailure and is
        // reported as "timout".
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure " + e.getMessage());
                progresDialogo.dismiss();
                redireciona("Desculpa! Falha enviar código.", false, "", "timout", RESULT_CANCELED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the early return
                // after a read error.
                try (ResponseBody responseBody = response.body()) {
                    String cEntity;
                    try {
                        cEntity = responseBody.string();
                    } catch (IOException e) {
                        // A body read error is treated as a network failure; onFailure dismisses
                        // the dialog, and the return keeps the dismiss below from running a second
                        // time.
                        onFailure(call, e);
                        return;
                    }
                    progresDialogo.dismiss();
                    // isSuccessful covers codes 200 to 299; for example, a 401 goes to the else
                    // branch with an empty message and the server's body.
                    if (response.isSuccessful()) {
                        redireciona("Sucesso! Em enviar código.", true, cEntity, "", RESULT_OK);
                    } else {
                        redireciona("", false, cEntity, "", RESULT_CANCELED);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always cancels the whole flow, even while a code is shown on screen.
        redireciona("Leitura de código cancelada pelo usuário.", false, "", "canceladoUsuario", RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are null together when permission was refused, so one check covers both
        // releases.
        if (cameraSource != null) {
            cameraSource.release();
            barcodeDetector.release();
        }
    }
}
