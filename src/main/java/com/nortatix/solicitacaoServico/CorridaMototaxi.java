/*
 * Shows the motorcycle-taxi rides a driver still has to finish, inside a WebView that loads a
 * bundled HTML page and can call back into Java through a bridge named "chaveColetarEntrega".
 * onCreate reads the stored services with statusApp 'M', joins their rendered layouts into one
 * string, and hands it to the page once both the activity and the page are ready, using a shared
 * "S" flag as the handshake. The bridge's finalizar opens a dialog whose note is sent with the
 * service id to ControllerEntrega. A successful finish and every reported page-load error both
 * lead to the BuscarMensagem activity.
 */
package com.nortatix.solicitacaoServico;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortatix.R;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.motoboy.BuscarMensagem;
import com.nortatix.motoboy.Url;
import com.nortatix.motoboy.exibirEntregaTela.CriaLayout;
import com.nortatix.JsHandler;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CorridaMototaxi extends ListActivity {
	WebView webView;
	private static final String TAG_DEBUG = "WEBVIEW";
	String idSolicitacaoAceitar = null;
	Button btVoltar;
	/**
	 * Handshake flag between onCreate and metodoOuveSeCarregouPagina: the first of the two to run
	 * sets it to "S", and the second sees "S" and calls carregarDadosTela.
	 */
	String saberSePodeMostrarDadosTela = "";
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
	Context contexto;
	/**
	 * Concatenated layout strings of all 'M' services; stays null when the query returns no rows.
	 */
	String dadosEntrega;
	private JsHandler jsHandler;
	Double lo;
	Double la;
	/**
	 * Set by mensagemExibirConfirmacao and read later inside the dialog's click listener, so it
	 * holds the id of the most recently opened dialog.
	 */
	String idServico;
	String idEndereco;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("sn", "Corrida mototaxi chegou ");
		setContentView(R.layout.corrida_mototaxi);
		Log.d("sn", "Corrida mototaxi 1 ");
		contexto = this;
		
		btVoltar = (Button) findViewById(R.id.btVoltar);
		// Back goes to BuscarMensagem and finishes this activity so it is not left on the back
		// stack.
		btVoltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
				startActivity(intent);
				finish();

			}
		});
		
		String aux = getIntent().getStringExtra("mensagem_idServico");
		Log.d("sn", "dados Recebidos " + aux);
		
		// The extra is only present when the screen is opened from a notification; that
		// notification is then removed using the "notificarionId" extra, and getInt yields 0 if
		// that key is absent.
		if (aux != null){
			
			Log.d("sn", "cancelar notificação");
			
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(getIntent().getExtras().getInt("notificarionId"));
			
			Log.d("sn", "cancelou");
		}
		Log.d("sn", "ss chegou");
		
		// The client, the JavaScript switch and the bridge are all set before loadUrl, so the page
		// can reach chaveColetarEntrega as soon as its scripts run.
		webView = (WebView) findViewById(R.id.webViewEntrega);

		// Abaixo metodo fara abrir a webview sem abrir o navegador do
		// celular, chamando um metodo CostumClient
		webView.setWebViewClient(new MyBrowser());
		// -----------------------------------------------------------------------------------
		// Abaixo Forca o android a permitir javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// -------------------------------------------------------------------------------------
		// Abaixo Especifica a Interface ponte chamada chaveColetarEntrega, com a classe WebAppInterface
		webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
		// ------------------------------------------------------------------------------Abaixo
		// Chamada para a classe  que intermediara as refencia feitas pelo javascript
		jsHandler = new JsHandler(this, webView);
        // -------------------------------------------------------------------------------------Abaipo
        // Passa a url para ser aberta
		webView.loadUrl("file:///android_asset/www/servicoMototaxiFechado.html"); 

		
		
		
		
		List<ServicoXml> servicos = new ArrayList<ServicoXml>();
		
		int aux2 = 0;
		// Only services whose statusApp column is 'M' are loaded; the string is passed to the
		// controller as a filter condition.
		servicos = new ControllerEntrega(this).buscarDadosEntrega(" statusApp = 'M' ");
		
		String aux3 = "";
		
		for (ServicoXml s : servicos) {
			
			Log.i("sn", "buscou dados da entrega id = " + s.getId());
			aux3 = new CriaLayout(this).exibeCorridaTela(s);
			
			Log.d("sn", "aux = " + aux3);
			
			// The first item assigns and later ones append, so with services A and B the result is
			// the layout of A followed by the layout of B.
			if (aux2 > 0){
				dadosEntrega += aux3;
				Log.d("sn", "tem mais entrega acrescentando ");
				
			} else {
				dadosEntrega = aux3;
				Log.d("sn", "tem somente uma " + dadosEntrega);
			}
			
			aux2++;
			
		}
		Log.d("sn", "dadosEntrega = " + dadosEntrega);
		
		
		
		


		// ---------------------------------------------------------------------------------------------
		
		Log.i("sn", "saber se pode exibir na tela oncreate = " + saberSePodeMostrarDadosTela);
		// If the page's load callback already ran it left "S" here, so the data is pushed now;
		// otherwise the flag is set and the callback will push it.
		if ("S".equals(saberSePodeMostrarDadosTela)) {
			Log.i("sn", "carregou pelo onCreate ");
			carregarDadosTela();
		} else {
			Log.i("ce", "aguardar o ouvinte ");
			saberSePodeMostrarDadosTela = "S";
		}
		
	}

	// carregar dados na tela
	public void carregarDadosTela(){
		// Exibir mensagem--------------------------------------------
		jsHandler.javaFnCall("javascript:msgTopoPagina(" + "'Abaixo, serviços que você deve fazer<br />'" + ");");
		//função chamada
		jsHandler.javaFnCall("javascript:metodoWebViewLaLo(" + JSONObject.quote(dadosEntrega) + ");");
		
	}

	// MENSAGEM
	public void toast(String s) {
		// Uses the application context so the toast does not hold a reference to this activity.
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
		
	}

	// caixa de dialogo com confirmação
	public void mensagemExibirConfirmacao(String titulo, String msg, String id) {

		// Stored in a field because the anonymous listener below reads idServico when the button
		// is pressed, not when the dialog is built.
		idServico = id;
		//---------------------------------------criar caixa de dialogo
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.caixaDialogo);
		dialog.setTitle(titulo);
		dialog.setMessage(msg);
		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT, 0
		);
		input.setLayoutParams(lp);
		
		dialog.setView(input);
		
		// A null listener just dismisses the dialog, leaving the ride unfinished.
		dialog.setNeutralButton("Não", null);

		dialog.setNegativeButton("Finalizar",
				//ouvite do botao definir
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						  
						String m_Text = input.getText().toString();
						Log.d("sn", "  obs = " + m_Text);
						
						// An empty note is sent as "0" so the controller always receives a
						// non-empty value.
						if ( m_Text == null) m_Text = "0";
						if ("".equals(m_Text)) m_Text = "0";
						
						//codificação url
						try {
							// The note is URL-encoded as UTF-8 before being sent, so spaces and
							// accents reach the controller in encoded form; if encoding fails, the
							// unencoded text is sent.
							m_Text = URLEncoder.encode(m_Text, "utf-8");
						} catch (UnsupportedEncodingException e) {
							Log.i("ce", "erro = " + e);
						}
						
						// On success the driver returns to BuscarMensagem and this screen closes;
						// on failure an OK dialog asks them to try again and the screen stays
						// open.
						boolean aux = new ControllerEntrega(contexto).entregarEntregaMototaxi(idServico, m_Text);
						if (aux) {
							toast("Entrega " + idServico + " finalizada com sucesso!");
							Intent intent = new Intent(getBaseContext(), BuscarMensagem.class);
							startActivity(intent);
							finish(); 
						}else {
							mensagemExibirOk("Erro" , "Desculpe houve algum erro, favor repetir");
						}
					}
				});

		// ---------------------------------------------------

		try {
			// Any exception from show is caught and ignored, so no dialog appears in that case.
			dialog.show();
		} catch (Exception e) {
		}

		// ---------------------------------------------------

	}

	// caixa de dialogo com botao OK
		public void mensagemExibirOk(String titulo, String msg) {

			//---------------------------------------criar caixa de dialogo
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(titulo);
			dialog.setMessage(msg);

			dialog.setNeutralButton("OK", null);
			

			try {
				// As in the confirmation dialog, a failure to show is ignored.
				dialog.show();
			} catch (Exception e) {}


		}
	
	// ------------------------------------------------------------------------------------------
	// Abaixo classe responsavel por receber as chamadas feitas pela web view
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;

		}

		@JavascriptInterface
		public void finalizar(String id) {
			Log.i("ce", "apertou botão finalizar = " + id);
			Log.i("ce", "idServico = " + id);
			
			// mContext is the activity passed at construction, so this keeps contexto pointing at
			// the activity used by the dialog listener.
			contexto = mContext;
	
			
			// The bridge calls in on a thread of its own; the dialog is made on the UI thread.
			runOnUiThread(() -> mensagemExibirConfirmacao("Finalizar corrida código : " + id, "Caso tenha alguma observação insira abaixo ", id));
			 
		} 
		
		@JavascriptInterface
		public void abrirTel(String num) {
			Log.i("ce", "apertou o botão abrir telefone numero = " + num);

			// num is parsed as a complete URI and no scheme is added here, so the string from the
			// page decides what the dialer receives.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(num));
			startActivity(callIntent);
			
		}

		@JavascriptInterface
		public void abrirMaps(String ac) {
			Log.i("ce", "apertou o botão acao = " + ac + " ponto ");

			// open map
			String uri = "https://maps.google.com/maps?saddr=&daddr="+ac+"&dirflg=d";
			// ac is placed into daddr without encoding, and setPackage makes the intent go only to
			// the Google Maps app.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.setPackage("com.google.android.apps.maps");
			startActivity(intent);

			
			
			
		}
		
		//verificar se a pagina js carregou
		@JavascriptInterface
		public void metodoOuveSeCarregouPagina(String texto){
			// Called by the page when its scripts have loaded; it runs the same handshake as
			// onCreate, so the data is sent exactly once, by whichever side comes second.
			Log.i("sn", "saber se pode exibir na tela ouvinte = " + saberSePodeMostrarDadosTela);
			//quem chegar por ultimo, onCreate ou a pagina, exibe os dados na tela
			if ("S".equals(saberSePodeMostrarDadosTela)) {
				Log.i("sn", "carregou pelo ouvinte ");
				carregarDadosTela();
			} else {
				Log.i("sn", "aguardar o onCreate ");
				saberSePodeMostrarDadosTela = "S";
			}
		}
	
		


	} // fim classe webAppInterface
	
	// ---------------------------------------------------------------------------------------------------------
	// colocar a pesquisa dentro da pagina
	private class MyBrowser extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " CorridaMototaxi");
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
			Log.i(TAG_DEBUG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado" + " Scheme " + Uri.parse(url).getScheme());
			
			
			// Returning true stops the WebView from loading the URL itself; false keeps it inside
			// the WebView.
			boolean aux = true;
			//so fica na webview se for https no host do aplicativo
			if (("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
				aux = false;
			}
			return aux;
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado" );
		}

		/**
		 * Called when an error has been received.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + errorCode);

			// Loads a blank page first so the WebView's own error page is not left showing.
			view.loadUrl("about:blank");
			// Each branch logs, shows a toast with the matching message and starts BuscarMensagem;
			// the default branch covers every other error code with a generic slow-connection
			// message.
			switch (errorCode) {
			case -2:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + errorCode);
				toast("Servidor ou o nome do proxy de pesquisa falhou.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
				
			case -6:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + errorCode);
				toast("Falhou ao conectar com o servidor.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			case -8:
				Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + errorCode);
				toast("Conexão expirou.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			default:
				toast("Erro de conexão, sua conexão está muito lentau.");
				contexto.startActivity(new Intent(contexto.getApplicationContext(), BuscarMensagem.class));
				break;
			}
		}

	}

}
