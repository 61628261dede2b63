/*
 * Shows the courier's delivery menu as a local HTML page in a WebView and passes its button
 * presses back to Android screens. onCreate picks the page by client name and API level, counts
 * pending deliveries per stage from the local SQLite store, and reacts to notification extras on
 * the launching intent. The page calls into WebAppInterface under the name chaveColetarEntrega.
 * When the page reports it has loaded, the bridge injects the greeting, button labels, hidden
 * buttons and theme colors through JsHandler. Menu choices use the counts from onCreate to decide
 * between opening a stage screen and showing a toast, and helper methods open motoboyM.db directly
 * for lookups and the collection update.
 */
package com.nortatix.motoboy;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortatix.MainActivity;
import com.nortatix.configuracao.BotaoServicosOcultar;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.controller.CancelarEntregaControle;
import com.nortatix.controller.ControleFicarOff;
import com.nortatix.controller.ControleStartarApp;
import com.nortatix.controller.ControleStatusApp;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.maps.Mapa;
import com.nortatix.mensagemInformativa.MensagemInformativa;
import com.nortatix.motoboy.exibirEntregaTela.AcertarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.CancelarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.ColetarEntrega;
import com.nortatix.motoboy.exibirEntregaTela.EntregarEntrega;
import com.nortatix.socketes.LocationSocketService;
import com.nortatix.JsHandler;
import com.nortatix.util.MensagemToast;
import com.nortatix.util.NotificationUtils;
import com.nortatix.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListarEntregas extends AppCompatActivity {

	/**
	 * Only assigned inside RecuperaPreferenciasAux, which sets it back to null before returning,
	 * so it holds nothing between calls.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Name of the private preferences file that RecuperaPreferenciasAux reads the corTexto and
	 * corFundo colors from.
	 */
	private final String PREFS_PRIVATE = "PREFS_PRIVATE"; // Shared preferences

	int registros = 0;
	TextView textEntregas;
	 Button btColetadas,btVoltar,btMapa,btColetar,btAcertar,btEncerrar,btCancelarEntrega;
	CancelarEntregaControle cancelarEntregaControle;


	/**
	 * Set by mensagemExibirConfirmarEntrega and read only when its "Sim" button is pressed, so a
	 * second dialog opened before pressing replaces the id.
	 */
	String idServicoColetar = null;
	/**
	 * Per-stage counts filled once in onCreate and read by WebAppInterface.menu and the page's
	 * button labels; nothing in this class updates them later, so they reflect the table as it was
	 * when the activity was created.
	 */
	int entregasColetar = 0,entregasEntregar = 0, EntregasAcertar= 0;

	WebView webView;
	/**
	 * Log tag used by MyBrowser.
	 */
	private final static String TAG = "WEBVIEW";
	/**
	 * Shared with the bridge, which reaches it as ListarEntregas.this.jsHandler to run script in
	 * the page.
	 */
	private JsHandler jsHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dados_webview);
		// Runs right after setContentView so the support action bar exists to be styled; below API
		// 21 the bar is then hidden.
		createActionBar();
		if (Build.VERSION.SDK_INT < 21) {
			getSupportActionBar().hide();
		}
		Log.v("APP_MAPP2", " Activity ListarEntregas ");
		// Dismisses notification id 325 through NotificationUtils as the screen opens.
		new NotificationUtils(this).cancel(this, 325);
		Log.d("ce", "chegou 0 listar entregas");

		webView = (WebView) findViewById(R.id.webViewDados);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, so the page's script can call sair, menu, ficarOff and
        // metodoOuveSeCarregouPagina on window.chaveColetarEntrega from its first run.
        webView.addJavascriptInterface(new WebAppInterface(this), "chaveColetarEntrega");
		jsHandler = new JsHandler(this, webView);
		// Routes the page's console output to logcat under tag "ce"; returning true marks each
		// message as handled.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("ce", consoleMessage.message());
				return true;
			}
		});



		// The client name decides which HTML asset is loaded below.
		ConfiguracaoCliente configClient = new ConfiguracaoCliente();
		String nomeCliente = configClient.getNomeCliente();
		Log.v("APP_MAPP2", " nomeCliente : "+ nomeCliente);

		// The first match wins. Two client names share the same page; any other client gets a
		// default page on API 21 and above and a separate page below it.
		if ("mexsolog".equals(nomeCliente)) {
            webView.loadUrl("file:///android_asset/www/listarEntregasMexsolog.html");
        }else if ("fastmensageiros".equals(nomeCliente)) {
			webView.loadUrl("file:///android_asset/www/listarEntregasFast.html");
        }else if ("motofreterastreado".equals(nomeCliente)) {
			webView.loadUrl("file:///android_asset/www/listarEntregasMelevaFarmacia.html");
        }else if ("motoboydelivery".equals(nomeCliente)) {
			webView.loadUrl("file:///android_asset/www/listarEntregasMelevaFarmacia.html");
		}else if (Build.VERSION.SDK_INT >= 21) {
			webView.loadUrl("file:///android_asset/www/listarEntregasMeleva.html");
        }else {
            webView.loadUrl("file:///android_asset/www/listarEntregasAndroid4.html");
        }

		 // Counts by statusApp: null (excluding rows with mototaxi = 'S') feeds the collect
		 // screen, 'E' the deliver screen and 'A' the settle screen; the bridge compares each
		 // count with zero.
		 ControllerEntrega entrega = new ControllerEntrega(this);
		 entregasColetar = entrega.buscarQuantEntregas("statusApp is null and mototaxi <> 'S' ");
		 entregasEntregar = entrega.buscarQuantEntregas("statusApp = 'E'");
		 EntregasAcertar = entrega.buscarQuantEntregas("statusApp = 'A'");

		Log.d("ss", "Entregas Coletar =  " + entregasColetar
				+ " ee = " + entregasEntregar
				+ " ea = " + EntregasAcertar);

		Intent i = getIntent();
		String res = i.getStringExtra("mensagem_servico");
		String info2 = i.getStringExtra("msgProtocolo");
		Log.d("img", " msgProtocolo =  "+info2);
		// A msgProtocolo extra, when present, is shown as a short toast.
		if(info2!=null){
			Log.d("img", " diferente de null =  "+info2);
			toast(info2);
		}else{
			Log.d("img", " igual a null =  "+info2);
		}
		// A mensagem_servico extra marks a launch from a notification: that notification is
		// dismissed, then mensagem_urgente picks which dialog to show.
		if(res != null){
			Log.d("li", "cancelar notificação ");

			//metodo que remove a notificação após abrir app
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// getExtras is not null here because mensagem_servico was found; getInt returns 0 when
			// "notificarionId" is absent, so cancel then targets id 0.
			int idRemover = getIntent().getExtras().getInt("notificarionId");
			notificationManager.cancel(idRemover);
			Log.i("li", "cancelou id = "+idRemover);

			//metodo mensagens entregas urgente
			String entregaUrgente = i.getStringExtra("mensagem_urgente");
			Log.d("li", "entrega urgente = "+entregaUrgente);
			Log.d("li", " entrega urgente =  "+entregaUrgente);


			// "S" shows a fixed urgent-delivery alert, and "alerta" shows the mensagem_servico
			// text as a reminder; any other value, null included, shows no dialog.
			if("S".equals(entregaUrgente)){
				mensagemExibirOk("Atenção!", "\n\nEntrega urgente");
			}else if("alerta".equals(entregaUrgente)){
				mensagemExibirOk("Lembrete", res);
			}


		}

		// Only the "cancelar" menu action uses this controller.
		cancelarEntregaControle = new CancelarEntregaControle(this);
		Log.d("LE", " bt cancelar ");




	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("ce", "MenuItem ==  " + item.getItemId());
		// The home (up) button opens MainActivity and finishes this screen; the call still falls
		// through to the superclass, whose result is returned.
		if (item.getItemId()  == android.R.id.home) {
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Colors come from Util preferences corTexto and corFundo, with defaults. Color.parseColor
	 * throws on a malformed value, and the catch-all around the whole body means any failure
	 * leaves the bar partly styled or not styled, with no message.
	 */
	private void createActionBar() {
		try {
			String corTexto = Util.getSharedPreferences("corTexto", "#4a4242", this);
			String corFundo = Util.getSharedPreferences("corFundo", "#ffffff", this);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(corFundo)));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On API 21 and above the back-arrow drawable is tinted with the text color so it
				// matches the title.
				Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
				upArrow.setColorFilter(Color.parseColor(corTexto), PorterDuff.Mode.SRC_ATOP);
				actionBar.setHomeAsUpIndicator(upArrow);
			}
			if (actionBar != null) {
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);

				LayoutInflater inflater = getLayoutInflater();
				// Replaces the default title with a custom layout; tapping the title goes to
				// MainActivity, the same as the up button.
				View titleView = inflater.inflate(R.layout.actionbar_title, null);

				TextView textTitle = (TextView) titleView.findViewById(R.id.actionbarTitle);
				textTitle.setTextColor(Color.parseColor(corTexto));
				textTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				});

				actionBar.setCustomView(titleView);

			}
		}catch (Exception e){

		}
	}





	/**
	 * Adapter over a fixed String array: each row inflates R.layout.list only when convertView is
	 * null, reuses it otherwise, and sets the text of R.id.post. The context argument is not
	 * stored, and inflation goes through the activity's service.
	 */
	private class ItemsAdapter extends BaseAdapter {
		String[] items;

		public ItemsAdapter(Context context, String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.post);
				textView.setText(items[position]);
			} catch (Exception e) {
				Log.d("Erro :  ", " " + e.getMessage());
				trace("Erro : " + e.getMessage());

			}
			return (convertView);
		}
	}

	/**
	 * Reads a string from PREFS_PRIVATE and falls back to the key itself, so a missing corTexto
	 * returns the literal text "corTexto".
	 */
	public String RecuperaPreferenciasAux(String key) {
		String v;
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		v = sharedPreferences.getString(key, key);
		sharedPreferences = null;
		return v;
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity's window.
	 */
	public void toast( String msg){
		Context context = getApplicationContext();
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	/**
	 * Toast alias that ItemsAdapter uses to report row errors.
	 */
	private void trace(String msg) {
		toast(msg);
	}


	/**
	 * Returns the column named by statusEntrega for the row whose idServico matches. The column
	 * name is concatenated into the SQL and the id is bound. When several rows match, the last one
	 * wins; no match or any exception returns "", and a null column value returns null. Example:
	 * ("horaColetado", "42") runs SELECT horaColetado FROM entrega where idServico = ? with 42
	 * bound.
	 */
	public String buscarDadoTabelaEntrega(String statusEntrega, String idServico){
		Log.d("LE", "vai buscar campo = "+statusEntrega+" servico id = '"+idServico+"' ");
		String retorno = "";
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			String sql = "SELECT "+statusEntrega+" FROM entrega where idServico = ? ";
			Log.d("LE", " sql "+sql);
			Cursor cursor = db.rawQuery(sql, new String[]{idServico});
			String id;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex(statusEntrega));
				Log.d("LE", " retorno "+id);
				retorno = id;
			}
			db.close();
		} catch (Exception e) {
			Log.d("LE", "nao buscou idServiço para finalizar");
		}
		return retorno;
	}

	/**
	 * Builds one Entregas for each row whose status is 'A' and horaColetado is null, which are
	 * rows coletarServico has not stamped yet. An exception returns whatever rows were added
	 * before it, possibly an empty list.
	 */
	public ArrayList<Entregas> buscarServicoAberto(){
		ArrayList<Entregas> entregas = new ArrayList<Entregas>();
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("SELECT idServico,descricao,status,horaColetado,horaFinalizado FROM entrega where status = 'A' and horaColetado is null ", null);
			String id;
			while (cursor.moveToNext()) {
				Entregas entrega = new Entregas();
				id = cursor.getString(cursor.getColumnIndex("idServico"));
				entrega.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
				entrega.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
				entrega.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				entrega.setColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
				entrega.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));
				entregas.add(entrega);
				Log.d("LE", " id " + id);
			}
			db.close();
		} catch (Exception e) {
		}

		return entregas;
	}

	/**
	 * Flattens every row of entrega, unfiltered, into one string: each row adds a dashed
	 * separator, then "Código:", the id, descricao, status and horaFinalizado, with null columns
	 * printed as "null". Example: row (7, "Box", "A", null) adds "
	 * ------------------------------------- Código: 7 Box A null". An empty table gives "".
	 */
	public String buscarServicoAbertoString(){
		String serviços = "";
		 try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("SELECT idServico,descricao,status,horaFinalizado FROM entrega", null);
							while (cursor.moveToNext()) {
								serviços += " ------------------------------------- ";
								serviços += "Código: " + (cursor.getString(cursor.getColumnIndex("idServico")));
								serviços += " " + (cursor.getString(cursor.getColumnIndex("descricao")));
								serviços += " " + (cursor.getString(cursor.getColumnIndex("status")));
								serviços += " " + (cursor.getString(cursor.getColumnIndex("horaFinalizado")));
							}
							db.close();
							Log.d("serviço   ", " id "+serviços);
							}
		 catch (Exception e) {
		 }
						return serviços;
			    }

	/**
	 * "Não" only dismisses the dialog. "Sim" calls coletarServico with the stored id; on success
	 * it toasts and finishes, and on failure it shows an error dialog and keeps the screen open.
	 */
	public void mensagemExibirConfirmarEntrega(String titulo, String mensagem, String idServico) {
		idServicoColetar = idServico;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);

		String opcaoNo = "Não";
		String opcaoYes = "Sim";


		builder.setNeutralButton(opcaoNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});


		builder.setNegativeButton(opcaoYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				boolean entrega = coletarServico(idServicoColetar);
				if (entrega) {
					toast("Serviço " + idServicoColetar + " coletado com sucesso!");
					finish();
				} else {
					mensagemExibirOk("Erro", "Desculpe houve algum erro, favor repetir");
				}

			}
		});

		builder.show();
	}

	/**
	 * The single OK button only dismisses the dialog. It uses the caixaDialogo style, while the
	 * confirm dialog uses the default theme.
	 */
	public void mensagemExibirOk(String titulo, String mensagem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.caixaDialogo);
		builder.setTitle(titulo);
		builder.setMessage(mensagem);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		builder.show();



	}

	/**
	 * Stamps horaColetado with the current local time through dateFormat_hora, so the row then
	 * drops out of buscarServicoAberto. It returns false only when execSQL throws SQLException. An
	 * empty id skips the update but still returns true, and an id that matches no row also returns
	 * true. Example: at 2:05:09 PM the row gets "14:05:09".
	 */
	public boolean coletarServico(String idServico){
		boolean retorno = true;
		if(!"".equals(idServico)){

			Log.d("LE", "vai coletar serviço");
			Date cData = new Date();
			Calendar cCalendar = Calendar.getInstance();
			cCalendar.setTime(cData);
			Date dtData = cCalendar.getTime();
			String horaColetado = dateFormat_hora.format(dtData);
			Log.d("LE", "vai coletar serviço hora coletado = "+horaColetado);
			try {
				SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
				String sql = "UPDATE entrega SET horaColetado = ? where idServico = ?";
				Log.d("LE", "" + sql);
				db.execSQL(sql, new Object[]{horaColetado, idServico});
				db.close();
				Log.d("LE", "allterou dados serviço com sucesso");
			} catch (SQLException e) {
				Log.d("LE", "não allterou");
				retorno = false;
			}
		}
		return retorno;
	}

	/**
	 * coluna is a whole WHERE condition, not a column name. The result is true when the query
	 * yields at least one row, though every row is still walked, and false for no rows or any
	 * exception. Example: "status = 'A'" returns true if one open row exists.
	 */
	public boolean buscarServicosAbertos(String coluna){
		boolean retorno = false;
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("SELECT idServico FROM entrega where "+coluna+" ", null);
			String id;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("idServico"));
				Log.d(" parar  ", " = "+retorno);
				retorno = true;

			}
			db.close();

		} catch (Exception e) {
		}

		return retorno;
	}

	/**
	 * Uses the same WHERE-condition convention but counts rows by stepping the cursor. It returns
	 * 0 for an empty result and, on an exception, the count reached before it.
	 */
	public int buscarQuantServicosStatus(String coluna){
		 int retorno = 0;
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			String sql = "SELECT idServico FROM entrega where "+coluna+" ";
			Log.d("LE", " retorno = "+sql);
			Cursor cursor = db.rawQuery(sql, null);
			String id;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("idServico"));
				Log.d("LE", " retorno = "+retorno+" id = "+id);
				retorno++;
			}
			db.close();
		} catch (Exception e) {
		}
		return retorno;
	}

	/**
	 * Returns the id of the last row in motoboy, null when the table is empty, and "0" when the
	 * query or read throws.
	 */
	public String buscarIdMotoboy(){
		String retorno = null;
		try {
			SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery("SELECT * FROM motoboy ", null);
			while (cursor.moveToNext()) {
				retorno = cursor.getString(cursor.getColumnIndex("id"));
				Log.d("bm", "idMotoboy banco = "+retorno);
			}
			db.close();
		} catch (Exception e) {
			retorno = "0";
		}
		return retorno;
	}

	/**
	 * 24-hour HH:mm:ss pattern used by coletarServico; for example 9:03:07 PM formats as 21:03:07.
	 */
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("APP_MAPP2", "onDestroy ");
	}

	public class WebAppInterface {

		/**
		 * The activity itself, passed from onCreate; used for toasts, controllers and stopService.
		 */
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Para sair
		 */
		@JavascriptInterface
		public void sair() {
        		// Shows a goodbye toast and finishes the activity; unlike ficarOff, it does not
        		// change the courier's status.
        		Log.i("lg", "apertou botão sair");
			new MensagemToast(mContext).toastLongo("Até breve...");
			finish();
		}



		/**
		 * Aciona o menu
		 */
		@JavascriptInterface
		public void menu(String tipo) {
			// Dispatches on the string the page passes, and an unknown value does nothing.
			// "mensagem" opens the info screen without finishing, so Back returns to this menu.
			Log.i("bm", "apertou menu tipo = "+tipo);
			if ("mensagem".equals(tipo)) {
				Intent telaLogin = new Intent(ListarEntregas.this.getBaseContext(), MensagemInformativa.class);
				startActivity(telaLogin);
			}else if ("coletar".equals(tipo)) {
				// The three stage checks compare the counts from onCreate with zero and do not
				// query again.
				if(entregasColetar == 0){
					Toast.makeText(ListarEntregas.this, "Não tem entregas para coletar ", Toast.LENGTH_LONG).show();
				}else{
					Log.i("bm", "apertou menu tipo 898989 = "+tipo);
					Intent telaLogin = new Intent(ListarEntregas.this.getBaseContext(), ColetarEntrega.class);
					startActivity(telaLogin);
					finish();
				}
			}else if ("entregar".equals(tipo)) {
				if(entregasEntregar == 0){
					Toast.makeText(ListarEntregas.this, "Não tem entregas para entregar ", Toast.LENGTH_LONG).show();
				}else{
					Intent telaLogin = new Intent(ListarEntregas.this.getBaseContext(), EntregarEntrega.class);
					startActivity(telaLogin);
					finish();
				}
			}else if ("acertar".equals(tipo)) {
				if(EntregasAcertar == 0){
					Toast.makeText(ListarEntregas.this, "Não tem entregas para acertar ", Toast.LENGTH_LONG).show();
				}else{
					Intent telaLogin = new Intent(ListarEntregas.this.getBaseContext(), AcertarEntrega.class);
					startActivity(telaLogin);
					finish();
				}
			}else if ("cancelar".equals(tipo)) {
				// Asks the controller on each press instead of using a stored count, so the answer
				// reflects the current data.
				boolean entregasCancelar = cancelarEntregaControle.buscaEntregasQuePodemSerCanceladas();
				Log.d("ce", "entregas cancelar = "+entregasCancelar);
				if(entregasCancelar){
					Log.d("ce", "tem entrega que podem ser canceladas = "+entregasCancelar);
					Intent cancelarEntrega = new Intent(ListarEntregas.this.getBaseContext(), CancelarEntrega.class);
					startActivity(cancelarEntrega);
					finish();
				}else{
					Log.d("entregas ", " não tem nenhuma entrega= "+entregasCancelar);
					Toast.makeText(ListarEntregas.this, "Não tem entregas que podem ser canceladas", Toast.LENGTH_LONG).show();
				}
			}
			else if ("mapa".equals(tipo)) {
				Intent mapa = new Intent(ListarEntregas.this.getBaseContext(), Mapa.class);
				startActivity(mapa);
				finish();
			}
			else if ("statusApp".equals(tipo)) {
				// Shows the last time the background service ran, as text returned by
				// ControleStatusApp.
				ControleStatusApp controleStatusApp = new ControleStatusApp(mContext);
				String horaServiceSegundoPlano = controleStatusApp.buscarHoraServiceSegundoPlano();
				Log.d("hora ", " ultima hora retorno = "+horaServiceSegundoPlano);
				Toast.makeText(ListarEntregas.this, "Seu aplicativo rodou as : "+horaServiceSegundoPlano, Toast.LENGTH_LONG).show();
			}
			else if ("startar".equals(tipo)) {
				// startarAppParado's reply "SI" maps to the no-internet toast and "OK" to the
				// started toast; any other reply, null included, shows the generic error.
				ControleStartarApp controleStartarApp = new ControleStartarApp(mContext);
				String retornoStartarApp = controleStartarApp.startarAppParado();
				MensagemToast mensagenToas = new MensagemToast(mContext);
				if("SI".equals(retornoStartarApp)){
					mensagenToas.toastLongo("Sem internet");
				}else if("OK".equals(retornoStartarApp)){
					mensagenToas.toastLongo("Aplicativo startado");
				}else{
					mensagenToas.toastLongo("Desculpe houve algum erro");
				}
			}
			else if ("relatorios".equals(tipo)) {
				Log.i("bm", "entrou no relatorios = "+tipo);
				Intent listarEntregas = new Intent(ListarEntregas.this.getBaseContext(), RelatorioActivity.class);
				startActivity(listarEntregas);
				finish();
			}
			else if ("voltar".equals(tipo)) {
				// "voltar" and "voltarLogado" both open BuscarMensagem and finish this screen.
				Intent buscarMensagem = new Intent(ListarEntregas.this.getBaseContext(), BuscarMensagem.class);
				startActivity(buscarMensagem);
				finish();
			}
			else if ("voltarLogado".equals(tipo)) {
				Intent buscarMensagem = new Intent(ListarEntregas.this.getBaseContext(), BuscarMensagem.class);
				startActivity(buscarMensagem);
				finish();
			}
			else if ("privacidade".equals(tipo)) {
				Log.i("se", "entrou Politica Privacidade = "+tipo);
				// finish runs before startActivity here; finish only schedules the close, so the
				// privacy screen still starts.
				finish();
				Intent buscarMensagem = new Intent(ListarEntregas.this.getBaseContext(), PrivacidadeActivity.class);
				startActivity(buscarMensagem);
			}
		}

		/** Ficar Off*/
		@JavascriptInterface
		public void ficarOff() {
			Log.i("bm", " apertou ficar off ");
			boolean retorno = false;
			ControleFicarOff controleFicarOff = new ControleFicarOff(mContext);
			// Sets status "OF" for the courier id held in BuscarMensagem.IDMOTOBOYBANCO. Only when
			// that succeeds is LocationSocketService stopped and the screen closed; otherwise a
			// toast is shown and both stay as they are.
			retorno = controleFicarOff.alterarStatusMototoboy(BuscarMensagem.IDMOTOBOYBANCO,"OF");
			if(retorno){
				new MensagemToast(mContext).toastLongo("Agora você está offline!");
				mContext.stopService(new Intent(mContext, LocationSocketService.class));
				finish();
			}else{
				new MensagemToast(mContext).toastLongo("Desculpe houve algum erro");
			}
		}



		/**
		 * The page calls this to report it has loaded, and the text it sends is only logged.
		 * Everything injected here relies on element ids that the selected HTML defines. The steps
		 * run in order: greeting, button labels with the three counts, hidden buttons, then
		 * colors.
		 */
		@JavascriptInterface
		public void metodoOuveSeCarregouPagina(String texto) {
			Log.i("bm", " buscar mensagem saber se pagina carregou = "+ texto);
            BuscarMensagemHtml buscarMensagemHtml = new BuscarMensagemHtml(mContext, ListarEntregas.this.jsHandler);
			buscarMensagemHtml.enviarHtmlMsgBoasVidas(BuscarMensagem.IDMOTOBOYBANCO, ListarEntregas.this.webView);
			// Labels take the counts from onCreate, so they match the state when the activity was
			// created.
			buscarMensagemHtml.nomeiaBotaoListarEntregas(entregasColetar, entregasEntregar, EntregasAcertar, webView);

			BotaoServicosOcultar bs = new BotaoServicosOcultar(mContext);
			Log.i("mf", " botao cancelar = "+bs.getBotaoCancelar());
			// A button is hidden only when its flag is exactly "N"; any other value, null
			// included, leaves it visible.
			if("N".equals(bs.getBotaoAcertar())){
				buscarMensagemHtml.ocultaBotaoHtml("divBtAcertar", webView);
			}

			if("N".equals(bs.getBotaoCancelar())){
				buscarMensagemHtml.ocultaBotaoHtml("divBtCancelar", webView);
			}

			String corTexto, corFundo;
			// These read PREFS_PRIVATE with no color default, unlike createActionBar, so a missing
			// key passes the key name itself to the page as the color.
			corTexto = RecuperaPreferenciasAux("corTexto");
			corFundo = RecuperaPreferenciasAux("corFundo");


			// One chained string of javascript: statements, each calling alteraCorFundoDiv or
			// alteraCorTexto with an element id and a color inserted between single quotes as
			// stored. Example: corFundo "#ffffff" produces
			// alteraCorFundoDiv('divFooter','#ffffff').
			String metodoCorFundo = "javascript:alteraCorFundoDiv('divFundoTopo','"+corFundo+"');"+
					"javascript:alteraCorFundoDiv('divFooter','"+corFundo+"');"
					+"javascript:alteraCorTexto('corTextoEnt','"+corTexto+"');"
					+"javascript:alteraCorTexto('corTextoEnt1','"+corTexto+"');"
					+"javascript:alteraCorTexto('corTextoEntR','"+corTexto+"');"
					+"javascript:alteraCorTexto('corTextoEnt0','"+corTexto+"');"

					+"javascript:alteraCorTexto('divBt1','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt1','"+corFundo+"');"
					+"javascript:alteraCorTexto('divBt2','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt2','"+corFundo+"');"
					+"javascript:alteraCorTexto('divBt3','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt3','"+corFundo+"');"
					+"javascript:alteraCorTexto('divBt4','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt4','"+corFundo+"');"
					+"javascript:alteraCorTexto('divBt5','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt5','"+corFundo+"');"
					+"javascript:alteraCorTexto('divBt6','"+corTexto+"');"
					+"javascript:alteraCorFundoDiv('divBt6','"+corFundo+"');"
					+"javascript:alteraCorTexto('h1home','"+corTexto+"');"

					+"";
            // The whole chain is sent through JsHandler in a single call.
            ListarEntregas.this.jsHandler.javaFnCall(metodoCorFundo);

		}

	}


	/**
	 * Set as the WebView's client in onCreate. It decides which link navigations stay in the
	 * WebView and turns load errors into a toast plus a jump to MainActivity.
	 */
	private class MyBrowser extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado ListaEntregas " + url);
			// A new Url is built on each check, and its host is the one links are compared with.
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Host "+ Uri.parse(url).getHost()+" D "+ new Url().getHost());
			Log.i(TAG, "Metodo shouldOverrideUrlLoading - MyBrowser inicializado Scheme "+ Uri.parse(url).getScheme());

			// Only https links to the configured host or one of its subdomains stay inside the WebView.
			// Every other link, including file: assets and URLs with no host, is blocked.
			if(Uri.parse(url).getHost() != null && ("." + Uri.parse(url).getHost()).endsWith("." + new Url().getHost()) && "https".equalsIgnoreCase(Uri.parse(url).getScheme()))
			{
				return false;
			}
			else
				return true;

		}


		@Override
		public void onPageFinished(WebView view, String url) {
			// Only logs; page setup is driven by the page calling metodoOuveSeCarregouPagina
			// instead.
			super.onPageFinished(view, url);
			Log.i(TAG, "Metodo onPageFinished - MyBrowser inicializado");
		}


		@Override
		public void onReceivedError(WebView view, int codigoErro, String description, String failingUrl) {
			Log.i(TAG, "Metodo onReceivedError - MyBrowser inicializado : errorCode" + codigoErro);
			// The page is cleared to about:blank before the toast, so the WebView does not keep
			// showing the failed load.
			view.loadUrl("about:blank");
			// Each error code gets its own toast. Every branch opens MainActivity without
			// finishing this activity, so this activity stays below it on the back stack.
			switch (codigoErro) {
				case WebViewClient.ERROR_CONNECT:
					Log.i(TAG, "Metodo onReceivedError - MyBrowser (Falhou ao conectar com o servidor) : errorCode" + codigoErro);
					new MensagemToast(getApplicationContext()).toastLongo("Falhou ao conectar com o servidor.");
					// The activity is used as the starting context, so no
					// FLAG_ACTIVITY_NEW_TASK is needed.
					ListarEntregas.this.startActivity(new Intent(ListarEntregas.this, MainActivity.class));
					break;
				case WebViewClient.ERROR_TIMEOUT:
					Log.i(TAG, "Metodo onReceivedError - MyBrowser (Conexão expirou) : errorCode" + codigoErro);
					new MensagemToast(getApplicationContext()).toastLongo("Conexão expirou.");
					ListarEntregas.this.startActivity(new Intent(ListarEntregas.this, MainActivity.class));
					break;
				case WebViewClient.ERROR_HOST_LOOKUP:
					Log.i(TAG, "Metodo onReceivedError - MyBrowser (Servidor ou o nome do proxy de pesquisa falhou) : errorCode" + codigoErro);
					new MensagemToast(getApplicationContext()).toastLongo("Servidor ou o nome do proxy de pesquisa falhou.");
					ListarEntregas.this.startActivity(new Intent(ListarEntregas.this, MainActivity.class));
					break;
				default:
					// Covers every other error code, such as an SSL handshake or file error.
					new MensagemToast(getApplicationContext()).toastLongo("Sua internet pode está muito lenta.");
					ListarEntregas.this.startActivity(new Intent(ListarEntregas.this, MainActivity.class));
					break;
			}
		}
	}

	/**
	 * Static nested client that keeps only the Context it is given.
	 */
	private static class WebViewClientListarEntregas extends WebViewClient {
		Context cont;

		public WebViewClientListarEntregas(Context context) {
			this.cont = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the URL into the same view and returns false, so the link is never passed to
			// another app.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error shows the slow-connection toast and then opens MainActivity from the
			// stored context.
			new MensagemToast(cont).toastLongo("Sua internet pode está muito lenta");
			cont.startActivity(new Intent(cont, MainActivity.class));
		}
	}

}
