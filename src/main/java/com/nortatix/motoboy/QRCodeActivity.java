/*
 * Reads a barcode or QR code from the live camera preview for one service and address pair, stores
 * it locally, and can take a protocol photo before a pickup or delivery is completed. onCreate
 * reads the ids, coordinates and identifier from the intent extras. It merges the global
 * preferences with per-service overrides and connects the camera source to the detector, so the
 * first code found fills the text view and stops the preview. The save button stores the code and
 * then opens a chain of dialogs that choose between reading more codes, taking a photo, or
 * finishing. Photos come back through onActivityResult under two request codes: one stores a photo
 * row and reopens the choice dialog, the other writes the image and calls the delivery controller.
 * Leaving the screen opens ListarEntregas, with a message extra when a task ended.
 */
package com.nortatix.motoboy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.util.Util;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QRCodeActivity extends AppCompatActivity{
	
	/**
	 * Name of the SharedPreferences file that every preference read in this activity uses.
	 */
	private final String PREFS_PRIVATE = "PREFS_PRIVATE";
	/**
	 * Request code for the multi-photo capture; onActivityResult answers it by storing a row of
	 * type "F" and reopening the choice dialog.
	 */
	private final static int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private final String TAG = "qr";
	/**
	 * Request code for the single-photo capture, whose output is read back from
	 * images/novaImage.jpg in the files directory.
	 */
	private final static int REQUEST_IMAGE_CAPTUREB = 1;
	/**
	 * The only type getOutputMediaFile accepts; any other value makes it return null.
	 */
	private final static int MEDIA_TYPE_IMAGE = 1;
	
	private CameraSource cameraSource;
	private SurfaceView cameraView;
	private TextView barcodeValue;
	private Button bntSalva;
	private Button btnLimpa;
	private Button btnVolta;
	private BarcodeDetector barcodeDetector;
	/**
	 * Raw value of the latest detected code, set on the main thread by the detector callback and
	 * stored by salvaQRCode.
	 */
	private String numberQrCode;
	/**
	 * Set by getOutputMediaFile and read back in onActivityResult; if it was never set, new
	 * File(null) throws NullPointerException, which that method's catch turns into a toast and a
	 * return to the list.
	 */
	private String pictureFilePath;
	
	/**
	 * "C" selects the pickup calls of ControllerEntrega and "E" the delivery call; with any other
	 * value no controller call is made and the result stays false.
	 */
	private String identificador;
	
	private int idServico;
	private int idEndereco;
	private String la;
	private String lo;
	/**
	 * Shown by enviarFotoServidor and dismissed either in salvarFotoBanco or in the missing-file
	 * branch.
	 */
	ProgressDialog progresDialogo;
	
	/**
	 * Observation text passed to every ControllerEntrega call.
	 */
	private String obs = "Protocolo";
	
	/**
	 * "S" or "N"; starts from the global preference and is replaced in onCreate by the per-service
	 * "lmcb" value when that value is not empty.
	 */
	private String lermaiscodbarra = "N";
	/**
	 * Same rule as lermaiscodbarra, using the "lmfp" per-service key.
	 */
	private String lermaisprotfoto = "N";
	/**
	 * While true, the photo button of createDialogo is enabled whatever lermaisprotfoto holds;
	 * msgFoto sets it to false when lermaisprotfoto is "N".
	 */
	private boolean exiberBtnFoto = true;
	
	/**
	 * A new ServicoEnderecoProtocoloDB is created before each use and stored here.
	 */
	private ServicoEnderecoProtocoloDB db = null;
	/**
	 * One instance is reused by each salvaQRCode call, which overwrites all the fields it sets
	 * before saving.
	 */
	private ServicoEnderecoProtocolo servEnd = new ServicoEnderecoProtocolo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qr_code);
		// The calls below assume the intent carries extras; getInt yields 0 for a missing key.
		Bundle extras = getIntent().getExtras();
		this.idServico = extras.getInt("idServico");
		this.idEndereco = extras.getInt("idEndereco");
		this.la = extras.getString("la");
		this.lo = extras.getString("lo");
		this.identificador = extras.getString("identificador");
		
		Log.i(TAG,"Chegou QRCode idSer=" + idServico + " idEnd=" + idEndereco+" obs = "+obs+" la= "+la+" lo="+lo);

		// Request code 200 is matched in onRequestPermissionsResult, which starts the preview once
		// access is granted; until then surfaceCreated returns without starting.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
		}
		
		// Worked case: global "N" with a per-service value of "S" gives "S"; an empty per-service
		// value keeps "N".
		SharedPreferences prefs = this.getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		this.lermaiscodbarra = prefs.getString("lermaiscodbarra", "N");
		
		/*
		 * Sobrescreve o valor das configurações globais caso o perfil atrele para o serviço
		 */
		String validadorMaisCod = Util.configAppProfissionalPorCategoria(this.getApplicationContext(),"","lmcb",Integer.toString(this.idServico));
		Log.d("CONFIG_APP", "1 validadorMaisCod ::: "+validadorMaisCod+" | lermaiscodbarra :: "+this.lermaiscodbarra);
		if("".equals(validadorMaisCod) == false){
			this.lermaiscodbarra = validadorMaisCod;
		}
		
		SharedPreferences pref = this.getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		this.lermaisprotfoto = pref.getString("lermaisprotfoto", "N");
		
		/*
		 * Sobrescreve o valor das configurações globais caso o perfil atrele para o serviço
		 */
		String multPhotos = Util.configAppProfissionalPorCategoria(this.getApplicationContext(),"","lmfp",Integer.toString(this.idServico));
		Log.d("CONFIG_APP", "2 multPhotos ::: "+multPhotos+" | lermaisprotfoto :: "+this.lermaisprotfoto);
		if("".equals(multPhotos) == false){
			this.lermaisprotfoto = multPhotos;
		}
		
		cameraView = (SurfaceView) findViewById(R.id.surfaceView);
		barcodeValue = (TextView) findViewById(R.id.barcode);
		bntSalva = (Button) findViewById(R.id.btn_salva);
		btnLimpa = (Button) findViewById(R.id.btn_limpa);
		btnVolta = (Button) findViewById(R.id.btn_volta);
		// ALL_FORMATS lets the same detector accept both linear barcodes and QR codes.
		barcodeDetector =
				new BarcodeDetector.Builder(this)
						.setBarcodeFormats(Barcode.ALL_FORMATS)
						.build();
		// The camera source feeds its frames to barcodeDetector, so starting or stopping it also
		// starts or stops detection.
		cameraSource = new CameraSource.Builder(this, barcodeDetector)
				.setRequestedPreviewSize(1600, 1024)
				.setAutoFocusEnabled(true)
				.build();
		// The preview can only start once the surface exists, because start needs a holder backed
		// by a live surface.
		cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					if (ActivityCompat.checkSelfPermission(QRCodeActivity.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					cameraSource.start(cameraView.getHolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void surfaceChanged
					(SurfaceHolder holder, int format, int width, int height) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Stops the camera when the surface goes away, so no frames are pushed to a
				// destroyed view.
				cameraSource.stop();
			}
		});
		// receiveDetections runs off the main thread for each processed frame, so the view updates
		// below are posted to the UI thread.
		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {
			}
			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();

				if (barcodes.size() != 0) {
					// Only the first item of the array is used when several codes are in view;
					// stopping the camera afterwards keeps later frames from replacing the value
					// until Clear restarts it.
					barcodeValue.post(new Runnable() {
						@Override
						public void run() {
							Barcode barcode = barcodes.valueAt(0);
							numberQrCode = barcode.rawValue;
							Log.i(TAG,"numberQrCode = "+barcode.displayValue);
							
							barcodeValue.setText(barcode.rawValue);
							cameraSource.stop();
						}
					});
				}
			}
		});
		
		// Three branches: no camera permission shows an alert; a real code in the text view is
		// saved; otherwise stored rows for the pair allow finishing, and with no rows the user is
		// asked to scan.
		bntSalva.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					createAlert("Favor habilitar permissão de câmera.");
				} else if(!(barcodeValue.getText().toString().equals("Sem código de barras")) && !(barcodeValue.getText().toString().equals(""))){
					// salvaQRCode clears the text view, so pressing save again with nothing new
					// scanned falls into the last branch.
					salvaQRCode();
					
					// Reads the flag again rather than using the field, applying the same
					// per-service override rule as onCreate.
					SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
					String lermaiscodbarraPrefs = prefs.getString("lermaiscodbarra", "N");
						/*
					 * Sobrescreve o valor das configurações globais caso o perfil atrele para o serviço
					 */
					String validadorMaisCod = Util.configAppProfissionalPorCategoria(getApplicationContext(),"","lmcb",Integer.toString(idServico));
					Log.d("CONFIG_APP", "2 validadorMaisCod ::: "+validadorMaisCod+" | validador :: "+lermaiscodbarraPrefs);
					if("".equals(validadorMaisCod) == false){
						lermaiscodbarraPrefs = validadorMaisCod;
					}
					
					// "S" opens the choice dialog, where another code can be read; any other value
					// goes straight to the photo question.
					if (lermaiscodbarraPrefs.equals("S")) {
						createDialogo();
					} else {
						createDialogoFotoProtocolo();
					}
				}else{
					db = new ServicoEnderecoProtocoloDB(QRCodeActivity.this);
					
					// findById returns the rows already stored for this service and address; a
					// non-empty list means something was recorded, so finishing is offered.
					List<ServicoEnderecoProtocolo> lis = db.findById(idServico, idEndereco);
					
					if (lis.size() > 0) {
						Log.i(TAG, " Size " + lis.size());

						createDialogoFinalizar();
					} else {
						createAlert("Favor fazer leitura de código de barras OU QR code.");
					}
				}
			}
		});
		
		// Clears the text and restarts the preview that the detector stopped after its last
		// reading.
		btnLimpa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				barcodeValue.setText("");
				try {
					if (ActivityCompat.checkSelfPermission(QRCodeActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					cameraSource.start(cameraView.getHolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		// finishAffinity closes this activity and the ones below it in the task after
		// ListarEntregas is started.
		btnVolta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				Intent itQR = new Intent(getApplicationContext(), ListarEntregas.class);
				startActivity(itQR);
				finishAffinity();
			}
		});
	}
	
	/**
	 * Shown when save is pressed with no new code but with stored rows; "Não" puts the placeholder
	 * back.
	 */
	private void createDialogoFinalizar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Deseja Finalizar ?");
		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finalizarTarefa();
			}
		});
		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				barcodeValue.setText("Sem código de barras");
			}
		});
		builder.create().show();
	}
	
	/**
	 * Confirmation reached from the Finalizar button of createDialogo; "Não" reopens the choice
	 * dialog only when the lermaiscodbarra field is "N" and lermaisprotfoto is "S", and otherwise
	 * just restores the placeholder.
	 */
	private void createDialogoFinalizado() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Confirmar finalizar ?");
		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finalizarTarefa();
			}
		});
		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String validadorC = lermaiscodbarra;
				String validadorMaisCod = Util.configAppProfissionalPorCategoria(getApplicationContext(), "", "lmcb", Integer.toString(idServico));
				Log.d("CONFIG_APP", "3 validadorMaisCod ::: " + validadorMaisCod + " | validador :: " + validadorC);
				
				if (validadorC.equals("N") && lermaisprotfoto.equals("S")) {
					createDialogo();
				} else {
					barcodeValue.setText("Sem código de barras");
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * Asked after a code is saved when extra code reading is off; "Sim" opens a camera, "Não"
	 * completes the task at once.
	 */
	private void createDialogoFotoProtocolo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("Deseja tira Foto Protocolo ?");
		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				barcodeValue.setText("Sem código de barras");
				SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
				// Reads the global preference directly, so the per-service "lmfp" value does not
				// take part in choosing the capture path here.
				String lerprotfotoPref = prefs.getString("lermaisprotfoto", "N");
				
				if (lerprotfotoPref.equals("S")) {
					abrirCameraFotoMultiplas();
				} else {
					// abrir camera
					abrirCamera();
				}
				
			}
		});
		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finalizarTarefa();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Custom dialog with three buttons: code reading and photo start disabled and are enabled by
	 * the flags, while finish is always available. Worked case: lermaiscodbarra "N", empty
	 * override, lermaisprotfoto "N" and exiberBtnFoto true leave the code button disabled and the
	 * photo button enabled.
	 */
	private void createDialogo() {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_radio_button_qr_code);
		dialog.show();
		
		final Button btnQrCode = (Button) dialog.findViewById(R.id.btn_qr_code);
		btnQrCode.setEnabled(false);
		Button btnFotoProtocolo = (Button) dialog.findViewById(R.id.btn_foto_protocolo);
		btnFotoProtocolo.setEnabled(false);
		Button btnFinalizar = (Button) dialog.findViewById(R.id.btn_finalizar);
		
		String validadorC = lermaiscodbarra;
		/*
		 * Sobrescreve o valor das configurações globais caso o perfil atrele para o serviço
		 */
		String validadorMaisCod = Util.configAppProfissionalPorCategoria(getApplicationContext(),"","lmcb",Integer.toString(idServico));
		Log.d("CONFIG_APP", "4 validadorMaisCod ::: "+validadorMaisCod+" | validadorC :: "+validadorC);
		if("".equals(validadorMaisCod) == false){
			validadorC = validadorMaisCod;
		}
		
		if (validadorC.equals("S")) {
			btnQrCode.setEnabled(true);
		}
		if (lermaisprotfoto.equals("S") || exiberBtnFoto == true) {
			btnFotoProtocolo.setEnabled(true);
		}
		
		btnQrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting the preview lets the next code be detected on this same screen.
				startCamera();
				dialog.dismiss();
			}
		});
		
		btnFotoProtocolo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The preview is restarted before the capture intent is launched.
				startCamera();
				dialog.dismiss();
				
				SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
				String lerprotfotoPref = prefs.getString("lermaisprotfoto", "N");
				// abrir camera
				if (lerprotfotoPref.equals("S")) {
					abrirCameraFotoMultiplas();
				} else {
					abrirCamera();
				}
			}
		});
		
		btnFinalizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the choice dialog before asking for confirmation, so only one dialog
				// is on screen.
				dialog.dismiss();
				createDialogoFinalizado();
			}
		});
	}
	
	/**
	 * "OK" resets the text to the placeholder, so the next save press skips the save branch.
	 */
	private void createAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				barcodeValue.setText("Sem código de barras");
			}
		});
		builder.create().show();
	}
	
	/**
	 * Stores the current code as a row of type "Q" with a local timestamp in yyyy-MM-dd HH:mm:ss
	 * form, then empties the text view.
	 */
	private void salvaQRCode() {
		DateFormat datahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date data = new Date();
		int idServicoNew = this.idServico;
		int idEnderecoNew = this.idEndereco;
		
		db = new ServicoEnderecoProtocoloDB(QRCodeActivity.this);
		
		servEnd.setIdEndereco(idEnderecoNew);
		servEnd.setIdServico(idServicoNew);
		servEnd.setTexto(numberQrCode);
		servEnd.setTipo("Q");
		servEnd.setData(datahora.format(data));
		
		db.save(servEnd);
		
		barcodeValue.setText("");
	}
	
	/**
	 * Picks the controller call from identificador; for "C" the BotaoChegueiEndereco setting "S"
	 * selects the variant that shows the arrival button. The boolean result only chooses the
	 * message, and msgQRCode leaves the activity either way.
	 */
	private void finalizarTarefa() {
		Log.i(TAG, "resposta 1 tudo certo ");
		
		Boolean concluido = false;
		
		Log.i(TAG, "resposta 1 tudo certo ");
		ControllerEntrega controllerEntrega = new ControllerEntrega(getApplicationContext());
		
		if ("C".equals(identificador)) {
			BotaoChegueiEndereco bce = new BotaoChegueiEndereco(getApplicationContext());
			String botaoCheguei = bce.getBotaoChegueiEndereco();
			Log.i(TAG, "botaoCheguei = " + botaoCheguei);
			
			if ("S".equals(botaoCheguei)) {
				Log.i(TAG, "ok btcheguei = S");
				concluido = controllerEntrega.coletarEntregaExibirBotaoCheguei(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
			} else {
				Log.i(TAG, "ok btcheguei != S ");
				concluido = controllerEntrega.coletarEntrega(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
			}
		}
		
		if ("E".equals(identificador)) {
			Log.i(TAG, "entregar endereço --------- ");
			concluido = controllerEntrega.entregarEntregaEndereco(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
		}
		
		Log.i(TAG, "resposta 1 tudo certo 3");
		
		if (concluido) {//coletado
			Log.i(TAG, "smgFoto resposta ok");
			msgQRCode("ok");
		} else {
			Log.i(TAG, "smgFoto favor refazer");
			msgQRCode("Erro, favor refazer");
		}
	}
	
	/**
	 * Shared by the dialog buttons and the permission callback: resets the placeholder and
	 * restarts the preview when the camera is permitted.
	 */
	private void startCamera() {
		barcodeValue.setText("Sem código de barras");
		try {
			if (ActivityCompat.checkSelfPermission(QRCodeActivity.this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			cameraSource.start(cameraView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both capture paths end here; the catch turns a NullPointerException from either path into a
	 * toast and a return to the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "entrou no salvar foto");
		
		Log.i(TAG, "entrou result");
		
		try {
			
			if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
				
				if (resultCode == RESULT_OK) {
					DateFormat datahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dataAtual = new Date();
					
					Log.d(TAG, "FOTO OK");
					
					// pictureFilePath was set by getOutputMediaFile just before the multi-photo
					// capture started.
					File imgFile = new File(pictureFilePath);
					
					Log.d(TAG, "imgFile OK" + imgFile.getAbsolutePath());
					
					db = new ServicoEnderecoProtocoloDB(QRCodeActivity.this);
					
					// Compresses and encodes the photo as Base64 JPEG; on failure an empty string
					// comes back.
					String image_str = geraBase64Imagem(imgFile);
					Log.i(TAG, " image_str  " + image_str);
					
					ServicoEnderecoProtocolo servEndProtocolo = new ServicoEnderecoProtocolo();
					servEndProtocolo.setIdEndereco(idEndereco);
					servEndProtocolo.setIdServico(idServico);
					servEndProtocolo.setTexto(image_str);
					servEndProtocolo.setData(datahora.format(dataAtual));
					servEndProtocolo.setTipo("F");
					
					// When find returns an empty list, the image is also written to the protocolo
					// column of the endereco row for this pair; the "F" row is saved in both
					// cases.
					List<ServicoEnderecoProtocolo> lis = db.find(servEndProtocolo);
					
					if (lis.size() > 0) {
						Log.i("img", " Size " + lis.size());
					} else {
						Log.i("img", " Size " + lis.size());
						
						UpdateGenerico updateGenerico = new UpdateGenerico(this);
						
						Boolean resulUpdate = updateGenerico.update("protocolo = '" + image_str + "' ", "endereco", " idEndereco = '" + idEndereco + "' and idServico = '" + idServico + "' ");
					}
					
					db.save(servEndProtocolo);
					
					// Reopens the choice dialog so more photos or codes can be added before
					// finishing.
					this.createDialogo();
					
				} else if (resultCode == RESULT_CANCELED) {
					// user cancelled Image capture
					Toast.makeText(getApplicationContext(),
							"Captura de imagem cancelada pelo usuário.", Toast.LENGTH_SHORT)
							.show();
					redirecionaListaEntregas();
				} else {
					// failed to capture image
					Toast.makeText(getApplicationContext(),
							"Desculpa! Falha ao capturar imagem.", Toast.LENGTH_SHORT)
							.show();
					redirecionaListaEntregas();
				}
			} else if (requestCode == REQUEST_IMAGE_CAPTUREB) {//resposta enviar foto
				if (resultCode == Activity.RESULT_OK) {
					
					File destino = new File(getFilesDir(), "images/novaImage.jpg");
					
					enviarFotoServidor(destino);
					
				} else {
					Log.i(TAG, "Erro ao capturar foto FotoProtocolo");
					redirecionaListaEntregas();
				}
			}
		} catch (NullPointerException e){
			Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
			redirecionaListaEntregas();
		}
	}
	
	/**
	 * Starts the delivery list and finishes this activity, with no message extra.
	 */
	private void redirecionaListaEntregas() {
		Intent entregasListar = new Intent(getApplicationContext(), ListarEntregas.class);
		startActivity(entregasListar);
		finish();
	}
	
	/**
	 * Compresses the captured file, re-encodes it as PNG (Android ignores the quality argument for
	 * PNG) and Base64, then hands the string to salvarFotoBanco, which dismisses the progress
	 * dialog.
	 */
	private void enviarFotoServidor(File destino) {
		
		Handler handler = new Handler();
		progresDialogo = ProgressDialog.show(QRCodeActivity.this, "Aguarde", "Enviando...", false, false);
		
		if (destino.exists()) {
			Bitmap bitmap = this.compressImage(destino);
			
			Log.i(TAG, "imagem = " + bitmap);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Log.i(TAG, "chegou ");
			
			bitmap.compress(CompressFormat.PNG, 100, stream);
			Log.i(TAG, "chegou 1 ");
			
			byte[] byte_array = stream.toByteArray();
			Log.i(TAG, "chegou 2");
			
			// Encondando imagem e transformando em string.
			String image_str = Base64.encodeToString(byte_array, Base64.DEFAULT);
			Log.i(TAG, "chegou 3 " + image_str);
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Log.i(TAG, "chegou 4");
			nameValuePairs.add(new BasicNameValuePair("image", image_str));
			nameValuePairs.add(new BasicNameValuePair("idServico", String.valueOf(idServico)));
			nameValuePairs.add(new BasicNameValuePair("idEndereco", String.valueOf(idEndereco)));
			Log.i(TAG, "chegou 5 idServico " + idServico + " idEndereco " + idEndereco);
			
			Log.i(TAG, "chegou 6 salvar string da imagem no banco tabela endereço coluna protocolo");
			
			salvarFotoBanco(image_str, String.valueOf(idEndereco), String.valueOf(idServico));
			
			Log.i(TAG, "chegou 7");
			
			Log.i(TAG, "chegou 10");
		} else {
			// A missing file only dismisses the dialog and shows a toast; the activity stays open.
			progresDialogo.dismiss();
			Toast.makeText(getBaseContext(), "Erro durante a captura de imagem",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Launches the system camera only when the device reports a camera; the result arrives under
	 * REQUEST_IMAGE_CAPTUREB.
	 */
	private void abrirCamera() {
		
		Log.i(TAG, "entrou no abrir camera");
		
		PackageManager pm = getPackageManager();
		
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Intent takePictureB = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// The capture output goes to images/novaImage.jpg of the declared FileContentProvider, which
			// the result handler reads back from the files directory.
			takePictureB.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg"));
			
			startActivityForResult(takePictureB, REQUEST_IMAGE_CAPTUREB);
			
		} else {
			Toast toast = Toast.makeText(getBaseContext(),
					"A Câmara não está disponível", Toast.LENGTH_LONG);
			toast.show();
		}
		
	}
	
	/**
	 * Creates a timestamped file, exposes it through the app's FileProvider authority (package
	 * name plus ".fileprovider") and launches the capture under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
	 * On a device without a camera nothing happens.
	 */
	private void abrirCameraFotoMultiplas() {
		
		Log.i(TAG, "abrirCameraFotoMultiplas -- entrou no abrir camera");
		PackageManager pm = getPackageManager();
		
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String packageName = getPackageName();
				Log.i(TAG, "getPackageName == " + packageName + ".fileprovider");
				File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
				
				Uri uri = FileProvider.getUriForFile(this, packageName +
						".fileprovider", mediaFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
				Log.i(TAG, "MediaStore.ACTION_IMAGE_CAPTURE");
			}
			catch(NullPointerException e){
				Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
				redirecionaListaEntregas();
			}
			
		}
	}
	/**
	 * Builds a path under the public Pictures/Protocolos directory, creating it if needed. The
	 * name is "IMG_" plus a yyyyMMdd_HHmmss timestamp, so two calls in the same second give the
	 * same file. It returns null when mkdirs fails or the type is not MEDIA_TYPE_IMAGE, and as a
	 * side effect stores the path in pictureFilePath.
	 */
	private File getOutputMediaFile(int type) {
		
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "Protocolos");
		
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(TAG, "Falha ao criar diretório");
				return null;
			}
		}
		File mediaFile = null;
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
			pictureFilePath = mediaFile.getAbsolutePath();
			Log.d(TAG, "PATH " + mediaFile.getAbsolutePath());
		} else {
			return null;
		}
		return mediaFile;
	}
	
	/**
	 * True when the stored count of protocol rows for the given service and address is above zero.
	 */
	private boolean isTemQrCodeServicoEndereco(int idSer, int idEnd) {
		
		db = new ServicoEnderecoProtocoloDB(QRCodeActivity.this);
		
		return db.getCountRegistre(idSer, idEnd) > 0;
		
	}
	
	/**
	 * Maps "ok" to the success text. When both flags are "N" it returns to the list with the
	 * message; otherwise it reopens the choice dialog, where the message is not shown.
	 */
	public void msgFoto(String msg) {
		
		Log.i(TAG, "smgFoto 1");
		
		if ("ok".equals(msg)) {
			Log.i(TAG, "smgFoto 2");
			msg = "Protocolo carregado com sucesso";
		}
		
		Log.i("img", "smgFoto 4");
		
		String validadorC = this.lermaiscodbarra;
		
		/*
					 * Sobrescreve o valor das configurações globais caso o perfil atrele para o serviço
					 */
		String validador = Util.configAppProfissionalPorCategoria(this.getApplicationContext(),"","lmcb",Integer.toString(this.idServico));
		Log.d("CONFIG_APP", "5 validadorMaisCod ::: "+validador+" | validadorC :: "+validadorC);
		if("".equals(validador) == false){
			validadorC = validador;
		}
		
		if (validadorC.equals("N") && lermaisprotfoto.equals("N")) {
			Intent retornoHome = new Intent(this, ListarEntregas.class);
			Log.i(TAG, "msg = " + msg);
			retornoHome.putExtra("msgProtocolo", msg);
			
			startActivity(retornoHome);
			finish();
		}else{
			// Once lermaisprotfoto is "N", the photo button stays disabled for the rest of this
			// activity's life.
			if (lermaisprotfoto.equals("N")) {
				exiberBtnFoto = false;
			}
			this.createDialogo();
		}
		
	}
	
	/**
	 * Unlike msgFoto, this always leaves for the list, passing the message as the "msgProtocolo"
	 * extra.
	 */
	private void msgQRCode(String msg) {
		
		Log.i(TAG, "smgFoto 1");
		
		if ("ok".equals(msg)) {
			Log.i(TAG, "smgFoto 2");
			msg = "QR Code ou Código de Barra carregado com sucesso.";
		}
		
		Log.i(TAG, "smgFoto 4");
		Intent retornoHome = new Intent(getApplicationContext(), ListarEntregas.class);
		Log.i(TAG, "msg = " + msg);
		retornoHome.putExtra("msgProtocolo", msg);
		
		startActivity(retornoHome);
		finish();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the code 200 request from onCreate and starts the preview as soon as access is
		// granted.
		if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the list is started afterwards so the
		// user lands on it.
		super.onBackPressed();
		
		Log.i(TAG, "onBackPressed === ");
		finish();
		
		Intent intent = new Intent(getApplicationContext(), ListarEntregas.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the camera and the native detector resources once the activity is gone.
		cameraSource.release();
		barcodeDetector.release();
	}
	
	// Método para compressão de imagem antes de enviar para o Servidor
	private Bitmap compressImage(File destino) {
		// Delegates to an instance of Util, which does the scaling and returns the bitmap.
		Util util = new Util();
		
		Bitmap bitmap = util.compressImage(destino);
		
		return bitmap;
	} // fim método compressão imagem
	
	/**
	 * Compresses the file, re-encodes it as JPEG at quality 100 and returns Base64.DEFAULT text,
	 * which contains line breaks. On IllegalArgumentException it shows a toast, redirects to the
	 * list and returns an empty string.
	 */
	private String geraBase64Imagem(File destino) {
		String image_str = "";
		
		try {
			
			Bitmap bitmap = this.compressImage(destino);
			
			Log.i(TAG, "(geraBase64Imagem) imagem = " + bitmap);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Log.i(TAG, "(geraBase64Imagem) chegou ");
			
			bitmap.compress(CompressFormat.JPEG, 100, stream);
			Log.i(TAG, "(geraBase64Imagem) chegou 1 ");
			
			byte[] byte_array = stream.toByteArray();
			Log.i(TAG, "(geraBase64Imagem) chegou 2");
			
			// Encondando imagem e transformando em string.
			image_str = Base64.encodeToString(byte_array, Base64.DEFAULT);
			Log.i(TAG, "(geraBase64Imagem) chegou 3 " + image_str);
		}
		catch(IllegalArgumentException e){
			Toast.makeText(this, "Desculpe ocorreu um erro tente novamente.", Toast.LENGTH_LONG).show();
			redirecionaListaEntregas();
		}
		
		return image_str;
	}
	
	/**
	 * Writes the Base64 image into the protocolo column of the endereco row matching both ids.
	 * When that update succeeds, it runs the pickup or delivery call chosen by identificador and
	 * reports through msgFoto. It returns the update result, not the controller result.
	 */
	private Boolean salvarFotoBanco(String imagem, String idEndereco, String idServico) {
		
		Boolean resposta = false;
		
		UpdateGenerico updateGenerico = new UpdateGenerico(this);
		
		Boolean resulUpdate = updateGenerico.update("protocolo = '" + imagem + "' ", "endereco", " idEndereco = '" + idEndereco + "' and idServico = '" + idServico + "' ");
		
		if (resulUpdate) {
			
			Log.i(TAG, "resposta 1 tudo certo ");
			
			ControllerEntrega controllerEntrega = new ControllerEntrega(this);
			
			if ("C".equals(identificador)) {
				BotaoChegueiEndereco bce = new BotaoChegueiEndereco(this);
				String botaoCheguei = bce.getBotaoChegueiEndereco();
				Log.i(TAG, "botaoCheguei = " + botaoCheguei);
				
				if ("S".equals(botaoCheguei)) {
					Log.i(TAG, "ok btcheguei = S");
					
					resposta = controllerEntrega.coletarEntregaExibirBotaoCheguei(idServico, idEndereco, obs, la, lo);
				} else {
					Log.i(TAG, "ok btcheguei != S ");
					
					resposta = controllerEntrega.coletarEntrega(idServico, idEndereco, obs, la, lo);
				}
			}
			
			if ("E".equals(identificador)) {
				Log.i(TAG, "entregar endereço --------- ");
				
				resposta = controllerEntrega.entregarEntregaEndereco(idServico, idEndereco, obs, la, lo);
			}
			
			Log.i(TAG, "resposta 1 tudo certo 3");
			// Dismissed before msgFoto, which may start another activity or open a new dialog.
			progresDialogo.dismiss();
			
			if (resposta) {//coletado
				Log.i(TAG, "smgFoto resposta ok");
				
				this.msgFoto("ok");
			} else {
				Log.i(TAG, "smgFoto favor refazer");
				
				this.msgFoto("Erro, favor refazer");
			}
		} else {
			Log.i(TAG, " houve erro ao salvar foto");
			progresDialogo.dismiss();
			
			this.msgFoto("Desculpe houve algum erro");
		}
		
		return resulUpdate;
	}
}
