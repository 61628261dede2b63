package com.nortatix.motoboy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.ServicoEnderecoProtocoloDB;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.model.ServicoEnderecoProtocolo;
import com.nortatix.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ShowToast")
public class FotoProtocolo extends Activity {
	
	static final int REQUEST_IMAGE_CAPTUREB = 1;
	String idServico;
	String idEndereco;
	String obs;
	String la;
	String lo;
	String identificador;
	ProgressDialog progresDialogo;
	Context contexto;	
	public static String IDMOTOBOYBANCO = "";
	private ServicoEnderecoProtocoloDB db = null;
	private ServicoEnderecoProtocolo servEnd = new ServicoEnderecoProtocolo();
	private final String PREFS_PRIVATE = "PREFS_PRIVATE";
	private String jsonMotivo = "";
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private String pictureFilePath;

	@SuppressLint("UseValueOf")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Log.d("img", "dentro buscar mensagem dados recebidos = " + intent);
		idServico = intent.getStringExtra("idServico");
		idEndereco = intent.getStringExtra("idEndereco");
		obs = intent.getStringExtra("obs");
		la = intent.getStringExtra("la");
		lo = intent.getStringExtra("lo");
		identificador = intent.getStringExtra("identificador");
		// getExtras() has no guard, so this line assumes the activity is always started with at
		// least one extra.
		jsonMotivo = getIntent().getExtras().getString("jsonMotivo", "");
		Log.i("img", "chegou fotoProtocolo idSer="+idServico+" idEnd="+idEndereco+" obs = "+obs+" la= "+la+" lo="+lo+" | jsonMotivo "+jsonMotivo);
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);		
		String validMult = preferences.getString("lermaisprotfoto", "N");	
		String multPhotos = Util.configAppProfissionalPorCategoria(this, "", "lmfp", this.idServico);
		Log.d("CONFIG_APP", "1 multPhotos ::: "+multPhotos+" | validMult :: "+validMult);
		// a configuração da categoria tem prioridade sobre a preferência local
		multPhotos = "".equals(multPhotos) ? validMult : multPhotos;
		if (multPhotos.equals("S")){
			abrirCameraFotoMultiplas();
		}else{
			abrirCamera();	
		}
		// contexto is assigned after the camera intent is launched; it is read later in
		// onActivityResult, salvarFotoBanco and the upload thread, which only run once the camera
		// returns.
		contexto = this;
	}
	
	public void abrirCamera() {
		Log.i("img", "entrou no abrir camera");
		// verificar se o device possui uma câmera
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// Cria a intent para chamar a câmera android
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// instanciar a URI com a localização do arquivo para armazenar a
			// imagem e colocar no extra com seu parâmetro
			Uri output = Uri.parse("content://com.nortatix.motoboy.filecontentprovider/images/novaImage.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			startActivityForResult(intent, REQUEST_IMAGE_CAPTUREB);
		} else {
			// a câmera está indisponível no device exibe uma mensagem
			Toast toast = Toast.makeText(getBaseContext(),
					"A Câmara não está disponível", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	public void abrirCameraFotoMultiplas(){
		Log.i("img", "abrirCameraFotoMultiplas -- entrou no abrir camera");
        // Checa se a câmera está disponível
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String pckName = getPackageName();
            Log.i("img", "getPackageName == "+pckName+".fileprovider");
            File file = getOutputMediaFile(1);
            Uri fileUri = FileProvider.getUriForFile(this, pckName+".fileprovider", file);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            Log.i("img", "MediaStore.ACTION_IMAGE_CAPTURE");
        }
    }
	
	private void createDialogo(){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setMessage("Deseja tirar mais foto?");
				builder.setPositiveButton("Sim",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				            	abrirCameraFotoMultiplas();
				            }
				        });
				builder.setNegativeButton("Não",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {				              
				               finalizarServico();
				               finish();
				            }
				        });				
				AlertDialog alert = builder.create();
				alert.show();
	}
	
	/**
	 * Only type 1 yields a file; any other type, or a failure to create the Protocolos directory,
	 * returns null, which FileProvider.getUriForFile does not accept.
	 */
	private File getOutputMediaFile(int type){
        // diretório externo para armazenar imagem
        File diretorio = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Protocolos");

        // Cria o Diretorio se o mesmo não existir
        if (!diretorio.exists()) {
            if (!diretorio.mkdirs()) {
                Log.d("img", "Falha ao criar diretório");
                return null;
            }
        }

        // criar um timestamp e utiliza-lo no arquivo de imagem
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        if (type == 1){
            mediaFile = new File(diretorio.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
            // The path is kept in a field because the camera result intent carries no file
            // location when EXTRA_OUTPUT is given.
            pictureFilePath = mediaFile.getAbsolutePath();
            Log.d("img", "PATH "+mediaFile.getAbsolutePath());
        } else {
            return null;
        }

        return mediaFile;
    }
	
	@SuppressLint({ "ShowToast", "NewApi" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("img", "entrou no salvar foto");
		Log.i("img", "entrou result");

		// Request code 100 is the multi-photo path: the file path was fixed in pictureFilePath
		// before launch, and each photo is stored as its own protocol row before asking for
		// another.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();

              Log.d("img", "FOTO OK");
              // pictureFilePath is an instance field set by getOutputMediaFile; if the activity is
              // recreated while the camera is open, it is no longer set when this runs.
              File imgFile = new File(pictureFilePath);
              Log.d("img", "imgFile OK"+imgFile.getAbsolutePath());
              db = new ServicoEnderecoProtocoloDB(this);
              String image_str = geraBase64Imagem(imgFile);
              Log.i("img", " image_str  "+image_str);
              ServicoEnderecoProtocolo servProtocolo = new ServicoEnderecoProtocolo();
              // idEndereco and idServico must hold decimal integers; any other text makes parseInt
              // throw here.
              servProtocolo.setIdEndereco(Integer.parseInt(idEndereco));
              servProtocolo.setIdServico(Integer.parseInt(idServico));
              servProtocolo.setTexto(image_str);
              servProtocolo.setData(dateFormat.format(date));
              servProtocolo.setTipo("F");
              // The lookup runs before save, so an empty list means this is the first photo for
              // the address; only that first photo is also copied into the protocolo column of
              // endereco.
              List<ServicoEnderecoProtocolo> list =   db.find(servProtocolo);
              if(list.size() > 0){
            	  Log.i("img", " Size "+list.size());
              } else{
            	  Log.i("img", " Size "+list.size());
                  // Only the id values go through literalSql; image_str is Base64 text, whose
                  // alphabet of letters, digits, '+', '/', '=' and line breaks holds no single
                  // quote.
                  new UpdateGenerico(contexto).update("protocolo = '"+image_str+"' ", "endereco", " idEndereco = '" + literalSql(idEndereco) + "' and idServico = '" + literalSql(idServico) + "' ");
              }
             // Every accepted photo is saved, including the first, so the protocol table holds one
             // row per photo while endereco keeps just the first.
             db.save(servProtocolo);

            
             // The service is finished only when the user answers "Não"; "Sim" reopens the camera
             // and comes back to this same branch.
             createDialogo();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(),
					"Captura de imagem cancelada pelo usuário.",
					Toast.LENGTH_SHORT).show();
				redirecionaListaEntregas();
			} else {
				Toast.makeText(getApplicationContext(),
						"Desculpa! Falha ao capturar imagem.", Toast.LENGTH_SHORT)
						.show();
				redirecionaListaEntregas();
			}
		}
		else if (requestCode == REQUEST_IMAGE_CAPTUREB) {
			if (resultCode == RESULT_OK) {
			// pegar a imagem
			File img = new File(getFilesDir(), "images/novaImage.jpg");
			// This saves locally and finishes the service in one step, with no prompt for further
			// photos.
			enviarFotoServidor(img);
			} else {
				Log.i("img", "Erro ao capturar foto FotoProtocolo");
				redirecionaListaEntregas();
			}
		}
	}
	
	
	
	private void redirecionaListaEntregas(){
		Intent itLerFoto = new Intent(getApplicationContext(), ListarEntregas.class);
		startActivity(itLerFoto);
		finish();
	}
	
	// Salva a imagem capturada no banco e finaliza o serviço
	private void enviarFotoServidor(File img) {
		Handler handler = new Handler();		
		// The dialog is not cancelable; it is dismissed in salvarFotoBanco, in the upload thread,
		// or in onPause.
		progresDialogo = ProgressDialog.show(this, "Aguarde", "Enviando...",
				false, false);
		// vefiicar se o arquivo da imagem existe
		if (img.exists()) {

			// Quando a imagem é gerada pela câmera completa ela ocupa muito
			// espaço
			// Para evitar problemas de conexões ou demaora para transferir o
			// arquivo deve-se
			// reduzir a imagem antes do upload
			// para isso utiliza-se a função compressImage
			Bitmap imagem = compressImage(img);

			Log.i("img", "imagem = " + imagem);
			// instanciando um ByteArrayOutputStream
			// O ByteArrayOutputStream implementa um fluxo de saída no qual os
			// dados são gravados em um array de bytes.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Log.i("img", "chegou ");
			// transforma a imagem em um formato compactado
			// Parâmetros:
			// CompressFormat format : formato da imagem
			// int quality : quality hint
			// OutputStream out : OutputStream do fluxo da imagem
			// retorno:
			// true se a imagem for compactada com sucesso, falso
			// caso contrário
			// Método:
			// public boolean compress (Bitmap.CompressFormat format, int
			// quality,
			// OutputStream out)
			imagem.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			Log.i("img", "chegou 1 ");
			// Converte o fluxo de saída para um array de bytes
			// retorno: um array de bytes
			// Método:
			// public synchronized byte[] toByteArray ()
			byte[] byteArray = baos.toByteArray();
			Log.i("img", "chegou 2");
			// codificar a matriz de bytes em uma string codificada Base-64
			String imageString = Base64.encodeToString(byteArray,Base64.DEFAULT);
			Log.i("img", "chegou 3 " + imageString);
			// criar um BasicNameValuePair e adiciona-lo a uma lista
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Log.i("img", "chegou 4");
			nameValuePairs.add(new BasicNameValuePair("image", imageString));
			
			// add id servico e endereco para salvar pathFoto de acordo com algum endereço
			nameValuePairs.add(new BasicNameValuePair("idServico", idServico));
			nameValuePairs.add(new BasicNameValuePair("idEndereco", idEndereco));
			Log.i("img", "chegou 5 idServico "+idServico+" idEndereco "+idEndereco);
			Log.i("img", "chegou 6 salvar string da imagem no banco tabela endereço coluna protocolo");
			// The name-value list built above is not passed on; only the Base64 string and ids
			// reach the local save.
			salvarFotoBanco(imageString, idEndereco, idServico);
			Log.i("img", "chegou 7");
			Log.i("img", "chegou 10");
		} else {
			// exibir uma mensagem de erro
			Toast toast = Toast.makeText(getBaseContext(),
					"Erro durante a captura de imagem", Toast.LENGTH_LONG);
			toast.show();
			progresDialogo.dismiss();
			redirecionaListaEntregas();
		}
	}
	
	private String geraBase64Imagem(File img) {

		Bitmap imagem = compressImage(img);

		Log.i("img", "(geraBase64Imagem) imagem = " + imagem);
		// instanciando um ByteArrayOutputStream
		// O ByteArrayOutputStream implementa um fluxo de saída no qual os
		// dados são gravados em um array de bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Log.i("img", "(geraBase64Imagem) chegou ");
		// transforma a imagem em um formato compactado
		// Parâmetros:
		// CompressFormat format : formato da imagem
		// int quality : quality hint
		// OutputStream out : OutputStream do fluxo da imagem
		// retorno:
		// true se a imagem for compactada com sucesso, falso
		// caso contrário
		// Método:
		// public boolean compress (Bitmap.CompressFormat format, int
		// quality,
		// OutputStream out)
		imagem.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		Log.i("img", "(geraBase64Imagem) chegou 1 ");
		// Converte o fluxo de saída para um array de bytes
		// retorno: um array de bytes
		// Método:
		// public synchronized byte[] toByteArray ()
		byte[] byteArray = baos.toByteArray();
		Log.i("img", "(geraBase64Imagem) chegou 2");
		// codificar a matriz de bytes em uma string codificada Base-64
		String imageString = Base64.encodeToString(byteArray,Base64.DEFAULT);
		Log.i("img", "(geraBase64Imagem) chegou 3 " + imageString);
		return imageString;
	}

	/**
	 * Runs when the user stops taking photos. Unlike salvarFotoBanco, the "bce" category setting
	 * takes priority over the local button choice here, falling back only when it is empty.
	 */
	private void finalizarServico() { 

		Log.i("img", "resposta 1 tudo certo ");
		Boolean entregou = false;
		Log.i("img", "resposta 1 tudo certo AAAAAAAAAAAAAA :: "+jsonMotivo);
		ControllerEntrega controller = new ControllerEntrega(getApplicationContext());
		controller.setJsonMotivo(jsonMotivo);
		// An identificador other than "C" or "E" leaves entregou false, and the user is told to
		// redo the step.
		if ("C".equals(identificador)) {
			BotaoChegueiEndereco btCheguei = new BotaoChegueiEndereco(getApplicationContext());
			String escolhaBtCheguei = btCheguei.getBotaoChegueiEndereco();
			
			String vaidadorbtnCheguei = Util.configAppProfissionalPorCategoria(getApplicationContext(), "", "bce", idServico);
			Log.d("CONFIG_APP", "4 vaidadorbtnCheguei ::: "+vaidadorbtnCheguei+" | btCheguei :: "+escolhaBtCheguei);
			String btCheguei2 = "".equals(vaidadorbtnCheguei) ? escolhaBtCheguei : vaidadorbtnCheguei;
			
			Log.i("img", "botaoCheguei = " + btCheguei2);
			if ("S".equals(btCheguei2)) { 
				Log.i("img", "ok btcheguei = S");
				entregou = controller.coletarEntregaExibirBotaoCheguei(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
				
			} else {
				Log.i("img", "ok btcheguei != S ");
				entregou = controller.coletarEntrega(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
			}

		}
		
		if ("E".equals(identificador)) {	
			Log.i("img", "entregar endereço --------- ");
			entregou = controller.entregarEntregaEndereco(String.valueOf(idServico), String.valueOf(idEndereco), obs, la, lo);
		}	 
		
		Log.i("img", "resposta 1 tudo certo 3");
			if (entregou == true) {
				Log.i("img", "smgFoto resposta ok");
				msgFoto("ok");
			} else {
				Log.i("img", "smgFoto favor refazer");
				msgFoto("Erro, favor refazer");
			}
		 
	}
	
	/**
	 * Returns whether the endereco row was updated; every branch ends in msgFoto, which opens
	 * ListarEntregas and finishes this activity.
	 */
	public Boolean salvarFotoBanco(String imageString, String idEnd, String idServ){ 

		Boolean atualizou = false;

		atualizou = new UpdateGenerico(contexto).update("protocolo = '"+imageString+"' ", "endereco", " idEndereco = '" + literalSql(idEnd) + "' and idServico = '" + literalSql(idServ) + "' ");
		if (atualizou) {

			Log.i("img", "resposta 1 tudo certo ");
			Boolean entregou = false;
			ControllerEntrega controller = new ControllerEntrega(contexto);
			controller.setJsonMotivo(jsonMotivo);
			if ("C".equals(identificador)) {
				BotaoChegueiEndereco btCheguei = new BotaoChegueiEndereco(contexto); 
				String botaoCheguei = "";
				botaoCheguei = btCheguei.getBotaoChegueiEndereco();
				Log.i("img", "botaoCheguei = " + botaoCheguei);
				if ("S".equals(botaoCheguei)) {
					Log.i("img", "ok btcheguei = S");
					entregou = controller.coletarEntregaExibirBotaoCheguei(idServ, idEnd, obs, la, lo);
				} else {
					Log.i("img", "ok btcheguei != S ");
					entregou = controller.coletarEntrega(idServ, idEnd, obs, la, lo);
				}
			}
			
			if ("E".equals(identificador)) {	
				Log.i("img", "entregar endereço --------- ");
				entregou = controller.entregarEntregaEndereco(idServ, idEnd, obs, la, lo);
			}
			
			Log.i("img", "resposta 1 tudo certo 3");
			// Dismissed here only on success; the failure branch relies on onPause, since msgFoto
			// moves to another activity.
			progresDialogo.dismiss();
			if (entregou == true) {
				Log.i("img", "smgFoto resposta ok");
				msgFoto("ok");
			} else {
				Log.i("img", "smgFoto favor refazer");
				msgFoto("Erro, favor refazer");
			}
		} else {
			Log.i("img", " houve erro ao salvar foto");
			msgFoto("Desculpe houve algum erro");
		}
		
		return atualizou;
	}

	/**
	 * MÉTODO DE FAZER UPLOAD DA STRING DA IMAGEM CODIFICADA PARA O SERVIDOR
	 */
	@SuppressLint("NewApi")
	public String httpClienteEnviaImagemServidorProtocolo( final ArrayList nameValuePairs) {

		Log.d("img", " vai buscar url main ");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String responseString;
				Log.i("img", "run ---- thread ");
				try {

					Url uploadImagemPro = new Url();
					String url = uploadImagemPro.getUploadProtocolo();
					Log.i("img", "RECEBE IMG PROT");
					

					Util tokkenSeguranca = new Util();
					Log.i("img", "url = " + url);
					// The token is appended to the query string, so the upload URL differs on
					// every call.
					url = url + "?token=" + tokkenSeguranca.tokenPost(contexto);

					// faz upload do arquivo para o servidor
					responseString = ConexaoHttpClient.executaHttpPost(url, nameValuePairs).toString();
					Log.i("img", "resposta = " + responseString);
					
					String resposta = responseString.trim();
					// The server answer counts as success only when its trimmed text is exactly
					// "1".
					if ("1".equals(resposta)) {
						Log.i("img", "resposta 1 tudo certo ");
						Boolean entregou = false;
						ControllerEntrega controller = new ControllerEntrega(contexto);
						if ("C".equals(identificador)) {
							BotaoChegueiEndereco btCheguei = new BotaoChegueiEndereco(contexto); 
							String botaoCheguei = "";
							botaoCheguei = btCheguei.getBotaoChegueiEndereco();
							Log.i("img", "botaoCheguei = " + botaoCheguei);
							if ("S".equals(botaoCheguei)) {
								Log.i("img", "ok btcheguei = S");
								entregou = controller.coletarEntregaExibirBotaoCheguei(idServico, idEndereco, obs, la, lo);
							} else {
								Log.i("img", "ok btcheguei != S ");
								entregou = controller.coletarEntrega(idServico, idEndereco, obs, la, lo);
							}
						}
						
						if ("E".equals(identificador)) {	
							Log.i("img", "entregar endereço --------- ");
							entregou = controller.entregarEntregaEndereco(idServico, idEndereco, obs, la, lo);
						}
						
						Log.i("img", "resposta 1 tudo certo 3");
						progresDialogo.dismiss();
						if (entregou == true) {
							Log.i("img", "smgFoto resposta ok");
							msgFoto("ok");
						} else {
							Log.i("img", "smgFoto favor refazer");
							msgFoto("Erro, favor refazer");
						}
					} else {
						Log.i("img", "resposta = " +resposta+ " houve erro ao salvar foto");
						progresDialogo.dismiss();
						msgFoto("Desculpe houve algum erro");
					}
					
					
				} catch (Exception ex) {
					Log.i("img", "run ---- erro " + ex);
					progresDialogo.dismiss();
					msgFoto("Desculpe houve algum erro ao enviar foto");
				}

			}
		});
		// start thread
		thread.start();
		return "";
	}

	@SuppressLint("ShowToast")
	public void msgFoto(String msg) {
		Log.i("img", "smgFoto 1");
		if ("ok".equals(msg)) {  
			Log.i("img", "smgFoto 2");
			msg = "Protocolo carregado com sucesso";
		} 
		Log.i("img", "smgFoto 4");
		Intent itMessage = new Intent(this, ListarEntregas.class);
		Log.i("img", "msg = "+msg);
		itMessage.putExtra("msgProtocolo", msg);
		startActivity(itMessage);
		finish(); 
		
	}

	@SuppressLint("Range")
	public String buscarIdMotoboy() {

		String idMotoboy = null;
		String s1 = null;
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db",
					Context.MODE_PRIVATE, null); // ABRE O BANCO
			// BUSCAR O ID DO MOTOBOY NO BANCO
			Cursor cursor2 = db.rawQuery("SELECT * FROM motoboy ", null);
			while (cursor2.moveToNext()) {
				s1 = cursor2.getString(cursor2.getColumnIndex("id"));
				idMotoboy = s1;

				Log.d("bm", "idMotoboy banco = " + idMotoboy);
			}
			// FECHA CONEXÃO COM O BANCO
			db.close();
		} catch (Exception errobanco) {
			idMotoboy = "0";
		}
		return idMotoboy;

	}

	@Override
	public void onPause() {
		super.onPause();
		if (progresDialogo != null && progresDialogo.isShowing()) {
			progresDialogo.dismiss();
		}
	}

	// FUNCAO QUE REDUZ A IMAGEM CAPTURADA
	@SuppressLint("NewApi")
	private Bitmap compressImage(File img) {
		return new Util().compressImage(img);
	}

	// duplica as aspas simples para uso dentro de um literal SQL
	private static String literalSql(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}
	
}
