/*
 * Supplies the text for the app's buttons, the notification title and subtitle, and the
 * freight-value label. The constructor decides the labels once. If the stored preference
 * usarConfig is a non-empty string, every label is loaded from stored preferences. Otherwise the
 * field defaults stay, adjusted by a hard-coded block for the client name taken from
 * ConfiguracaoCliente. After construction the getters return those values and the setters replace
 * them one at a time; nothing is read from preferences again.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

/**
 * The field defaults are the delivery wording, used when no preference set is active and no client
 * branch matches.
 */
public class NomeBotao { 
	
	private String botaoCotacao = "Cotação";
	private String botaoServico = "Serviços";
	private String tituloNotificacao = "Serviço para você";
	private String subtituloNotificacao = "Temos entrega para você...";
	private String coletar = "Coletar";
	private String entregar = "Entregar";
	/**
	 * botaoColetar and botaoIniciar share the default text Iniciar but are filled from different
	 * preference keys.
	 */
	private String botaoColetar = "Iniciar";
	private String botaoIniciar = "Iniciar";
	private String tituloValorFrete = "Valor frete: ";
	private String btncodbarras = "Código de barras";
	/**
	 * Kept only so the constructor can open the preference reader; no other method in this class
	 * uses it.
	 */
	Context contexto;

    public NomeBotao(Context contexto) {

		this.contexto = contexto;
		SharedPreferences sharedPref = new SharedPreferences(contexto);
		String usarConfig = sharedPref.RecuperaPreferencias("usarConfig");
		// Any usarConfig value other than the empty string selects stored labels. All ten fields
		// are then replaced with whatever the reader returns for their keys, with no per-field
		// fallback to the defaults.
		if(!"".equals(usarConfig)) {
			botaoCotacao = sharedPref.RecuperaPreferencias("btncotacao");
			botaoServico = sharedPref.RecuperaPreferencias("btnservicos");
			tituloNotificacao = sharedPref.RecuperaPreferencias("titulonotif");
			subtituloNotificacao = sharedPref.RecuperaPreferencias("subtitulonotif");
			coletar = sharedPref.RecuperaPreferencias("btncoletar");
			entregar = sharedPref.RecuperaPreferencias("btnentregar");
			// botaoColetar is read from the key btnfinalizarend, and getBotaoColetar returns this
			// value.
			botaoColetar = sharedPref.RecuperaPreferencias("btnfinalizarend");
			botaoIniciar = sharedPref.RecuperaPreferencias("btniniciarserv");
			tituloValorFrete = sharedPref.RecuperaPreferencias("titvalorfrete");
			btncodbarras = sharedPref.RecuperaPreferencias("btncodbarras");
		}else {


			// A new ConfiguracaoCliente is created with no setter called, so the name is that
			// class's field default.
			ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
			String nomeCliente = configuracaoCliente.getNomeCliente();
		
		// Each client branch is an independent if that overwrites only the fields it lists; the
		// others keep their defaults. For example, the central2000 branch also changes
		// botaoColetar and tituloValorFrete, while the exmoto branch leaves them as Iniciar and
		// Valor frete: .
		if("exmoto".equals(nomeCliente)){
			
			botaoCotacao = "Cotação";
			botaoServico = "Corridas";
			tituloNotificacao = "Corrida para você";
			subtituloNotificacao = "Temos corrida para você...";
			coletar = "Iniciar";
			entregar = "Finalizar";
		}
			if("pemmototaxi".equals(nomeCliente)){

				botaoCotacao = "Cotação";
				botaoServico = "Corridas";
				tituloNotificacao = "Corrida para você";
				subtituloNotificacao = "Temos corrida para você...";
				coletar = "Iniciar";
				entregar = "Finalizar";
			}
			if("central2000".equals(nomeCliente)){
				
				botaoCotacao = "Aceitar / Recusar ";
				botaoServico = "Corridas";
				tituloNotificacao = "Chamado para você";
				subtituloNotificacao = "Temos chamado para você";
				coletar = "Ocupar";
				entregar = "Finalizar";
				botaoColetar = "Ocupar";
				tituloValorFrete = "Valor corrida: ";
			}
			if("rondamototaxi".equals(nomeCliente)){

				botaoCotacao = "Cotação";
				botaoServico = "Corridas";
				tituloNotificacao = "Corrida para você";
				subtituloNotificacao = "Temos corrida para você...";
				coletar = "Iniciar";
				entregar = "Finalizar";
			}


			// Here and in the three branches below, the same seven labels are set: Aceitar /
			// Recusar, Corridas, the chamado wording, Iniciar for both coletar and botaoColetar,
			// and Finalizar.
			if("meumototaxi".equals(nomeCliente)){

				botaoCotacao = "Aceitar / Recusar ";
				botaoServico = "Corridas";
				tituloNotificacao = "Chamado para você";
				subtituloNotificacao = "Temos chamado para você";
				coletar = "Iniciar";
				entregar = "Finalizar";
				botaoColetar = "Iniciar";
			}
		if("voumotaxi".equals(nomeCliente)){

			botaoCotacao = "Aceitar / Recusar ";
			botaoServico = "Corridas";
			tituloNotificacao = "Chamado para você";
			subtituloNotificacao = "Temos chamado para você";
			coletar = "Iniciar";
			entregar = "Finalizar";
			botaoColetar = "Iniciar";
		}

		if("sosmototaxiemgoiania".equals(nomeCliente)){

			botaoCotacao = "Aceitar / Recusar ";
			botaoServico = "Corridas";
			tituloNotificacao = "Chamado para você";
			subtituloNotificacao = "Temos chamado para você";
			coletar = "Iniciar";
			entregar = "Finalizar";
			botaoColetar = "Iniciar";
		}

		if("tokmototaxi".equals(nomeCliente)){

			botaoCotacao = "Aceitar / Recusar ";
			botaoServico = "Corridas";
			tituloNotificacao = "Chamado para você";
			subtituloNotificacao = "Temos chamado para você";
			coletar = "Iniciar";
			entregar = "Finalizar";
			botaoColetar = "Iniciar";
		}
		}
	}
	
	
	public String getBotaoCotacao() {
		return botaoCotacao;
	}
	public void setBotaoCotacao(String botaoCotacao) {
		this.botaoCotacao = botaoCotacao;
	}
	public String getBotaoServico() {
		return botaoServico;
	}
	public void setBotaoServico(String botaoServico) {
		this.botaoServico = botaoServico;
	}
	public String getTituloNotificacao() {
		return tituloNotificacao;
	}
	public void setTituloNotificacao(String tituloNotificacao) {
		this.tituloNotificacao = tituloNotificacao;
	}
	public String getSubtituloNotificacao() {
		return subtituloNotificacao;
	}
	public void setSubtituloNotificacao(String subtituloNotificacao) {
		this.subtituloNotificacao = subtituloNotificacao;
	}
	public String getColetar() {
		return coletar;
	}
	public void setColetar(String coletar) {
		this.coletar = coletar;
	}
	public String getEntregar() {
		return entregar;
	}
	public void setEntregar(String entregar) {
		this.entregar = entregar;
	}

	public String getBotaoColetar() {
		return botaoColetar;
	}
	
	/**
	 * Returns the barcode label stored under btncodbarras; this field has no setter.
	 */
	public String getBotaoQRCode() {
		return btncodbarras;
	}

	public void setBotaoColetar(String botaoColetar) {
		this.botaoColetar = botaoColetar;
	}

	public String getTituloValorFrete() {
		return tituloValorFrete;
	}

	public void setTituloValorFrete(String tituloValorFrete) {
		this.tituloValorFrete = tituloValorFrete;
	}

	public String getBotaoIniciar() {
		return botaoIniciar;
	}

	public void setBotaoIniciar(String botaoIniciar) {
		this.botaoIniciar = botaoIniciar;
	}
	
}
