/*
 * Shows a server page of fiscal documents for one service inside a WebView. onCreate styles the
 * action bar, reads the service id and the calling screen from the intent extras, enables
 * JavaScript, attaches a JsHandler and loads the page with the id and the result of Util.token
 * appended. MyBrowser stops navigation that leaves the app's https host, and any load error blanks
 * the view and opens BuscarMensagem. Tapping the action bar title returns to EntregarEntrega or
 * ColetarEntrega, depending on the fromActivity extra.
 */
package com.nortatix.motoboy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.JsHandler;
import com.nortatix.UrlCliente;
import com.nortatix.util.Util;

public class ActivityDocFiscais extends AppCompatActivity {

	private static final String TAG = "APP_MAPP";
	private WebView webView;
	/**
	 * Both fields default to empty strings, so they are never null. With no extras, the page is
	 * requested with an empty idServico, and a tap on the title falls through to ColetarEntrega.
	 */
	private String idServico = "";
	private String fromActivity = "";
	private static final String TAG_DEBUG = "WEBVIEW";
	private JsHandler jsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_fiscais);
		// createActionBar runs before the extras are read. This works because the click listener
		// reads fromActivity only when the title is tapped, and by then onCreate has filled it.
		createActionBar();
		Log.v(TAG, " ActivityDocFiscais ");
		Log.v(TAG, " ActivityDocFiscais com.nortatix.motoboy");

		// recuperar extras
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			this.idServico = extras.getString("idServico", "");
			this.fromActivity = extras.getString("fromActivity", "");
		}

		webView = (WebView) findViewById(R.id.webViewDocFiscais);
		webView.setWebViewClient(new MyBrowser());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Forwards every JavaScript console message from the page to logcat under the tag "we2",
		// with its line number and source, then lets the default handling run.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cmv) {
				Log.v("we2", cmv.message() + " -- From line "
						+ cmv.lineNumber() + " of "
						+ cmv.sourceId());
				return super.onConsoleMessage(cmv);
			}
		});

		jsHandler = new JsHandler(this, webView);

		// No separator is added between the id and the token; the string from Util.token is
		// concatenated directly after idServico.
		webView.loadUrl("https://" + UrlCliente.host + "/documentosFiscais.php?idServico="+this.idServico+Util.token(this));
	}

	///*** METODOS DA BARRA *////
	private void createActionBar() {
		try {
			String corTexto = Util
					.getSharedPreferences("corTexto",
							"#4a4242", this);
			String corFundo = Util
					.getSharedPreferences("corFundo",
							"#ffffff", this);

			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));

			// The back arrow is tinted with the text colour using SRC_ATOP, which keeps its shape
			// and changes only its colour. Before LOLLIPOP the default indicator is left as it is.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Drawable setaVoltar = ContextCompat.getDrawable(this,
						R.drawable.abc_ic_ab_back_material);
				setaVoltar.setColorFilter(Color.parseColor(corTexto),
						PorterDuff.Mode.SRC_ATOP);
				actionBar.setHomeAsUpIndicator(setaVoltar);

			}

			if (actionBar != null) {
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				LayoutInflater inflator = (LayoutInflater) this
						.getLayoutInflater();
				View v = inflator.inflate(R.layout.actionbar_title, null);
				TextView tv = (TextView) v.findViewById(R.id.actionbarTitle);
				tv.setTextColor(Color.parseColor(corTexto));

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the exact value "EntregarEntrega" leads back there; any other
						// value, including the empty default, opens ColetarEntrega. finish() then
						// closes this screen so it is not left on the back stack.
						if(fromActivity.equals("EntregarEntrega")){
							startActivity(new Intent(getBaseContext(), EntregarEntrega.class));
						}else{
							startActivity(new Intent(getBaseContext(), ColetarEntrega.class));
						}
						finish();
					}
				});
				actionBar.setCustomView(v);
			}
		} catch (Exception e) {

		}
	}
	///***FIM DO METODOS DA BARRA *////

	private class MyBrowser extends WebViewClient {

		/**
		 * Returning true stops the WebView from loading the URL. A URL loads only when its scheme
		 * is https and its host, compared without regard to case, either equals the host from Url
		 * or ends with a dot followed by it. For an app host H, sub.H loads, while http on H is
		 * blocked, and so is xH, because the dot is required.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG_DEBUG,
					"Metodo shouldOverrideUrlLoading - MyBrowser inicializado "
							+ "ColetarEntrega ");
			Log.i(TAG_DEBUG,
					"Metodo shouldOverrideUrlLoading - MyBrowser inicializado "
							+ "Host " + Uri.parse(url).getHost() + " D " + new Url().getHost());
			Log.i(TAG_DEBUG,
					"Metodo shouldOverrideUrlLoading - MyBrowser inicializado "
							+ "Scheme " + Uri.parse(url).getScheme());

			String host = Uri.parse(url).getHost();
			String appHost = new Url().getHost();
			return host == null
					|| !(host.equalsIgnoreCase(appHost) || host.toLowerCase().endsWith("." + appHost.toLowerCase()))
					|| !Uri.parse(url).getScheme().equalsIgnoreCase("https");
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			Log.i(TAG_DEBUG, "Metodo onPageFinished - MyBrowser inicializado :"
					+ url);

		}

		/**
		 * Every error first replaces the page with about:blank so the WebView's own error page is
		 * not shown, then shows a toast and starts BuscarMensagem. The cases differ only in their
		 * log and toast text, and this activity is not finished, so it stays beneath the new
		 * screen.
		 */
		@Override
		public void onReceivedError(final WebView view, int errorCode,
                                    String description, String failingUrl) {
			Log.i(TAG_DEBUG, "Metodo onReceivedError - MyBrowser inicializado : errorCode"+errorCode);

			view.loadUrl("about:blank");
			switch (errorCode) {
			case WebViewClient.ERROR_CONNECT:
				Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode"+errorCode);
				toast("Falhou ao conectar com o servidor.)");
				startActivity(new Intent(getApplicationContext(),
						BuscarMensagem.class));
				break;
			case ERROR_TIMEOUT:
				Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode"+errorCode);
        		toast("Conexão expirou. ");
				startActivity(new Intent(getApplicationContext(),
						BuscarMensagem.class));
				break;

			case ERROR_HOST_LOOKUP:
				Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode"+errorCode);
				toast("Servidor ou o nome do proxy de pesquisa falhou.");
				startActivity(new Intent(getApplicationContext(),
						BuscarMensagem.class));
				break;

			default:
				toast("Desculpe ocorreu algum erro");
				startActivity(new Intent(getApplicationContext(),
						BuscarMensagem.class));
				break;
			}
		}

	}

	private class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;

		}
	}

	/**
	 * Shows msg as a long toast through the application context; every error branch above sends
	 * its user message through here.
	 */
	private void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
