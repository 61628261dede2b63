/*
 * Holds the fields of one service as plain strings, each with a getter and a setter. Nothing is
 * parsed, validated, defaulted or derived, so every field is null until its setter is called and
 * then returns exactly what was last set.
 */
package com.nortatix.buscarEntrega;

public class ServicoXml{

	/**
	 * urgencia and urgente are separate fields, and setting one never changes the other, so
	 * callers must keep them consistent themselves.
	 */
	private String urgencia;
	private String opcao;
	private String id;
	private String cotacao; // id da cotação
	private String urgente;
	
	/**
	 * corCliente and corClienteUrgente are stored independently; this class does not choose
	 * between them.
	 */
	private String codigo;
	private String solicitante;
	private String corCliente;
	private String corClienteUrgente;
	private String telFixo;
	private String celular;
	private String delivery;
	private String vendedor;
	private String notificar;
	private String mototaxi;
	private String duvida;
	
	/**
	 * status and statusApp are independent strings; neither is copied into the other here.
	 */
	private String nota;
	private String status;
	private String statusApp;
	/**
	 * tipoAlerta and tipoAlertaHoraChega are separate. tempoNotificacaoAntesColeta is kept as text
	 * with no unit or numeric check, so a caller that needs a number must parse it and handle
	 * failure.
	 */
	private String tipoAlerta;
	private String tempoNotificacaoAntesColeta;
	private String tipoAlertaHoraChega;
	
	
	/**
	 * cartao, valorProdutos, troco, totalReceber and valor are kept as strings. totalReceber is
	 * not computed from the others, and no decimal format is enforced, so "10,50" and "10.50" are
	 * both stored as given.
	 */
	private String cartao;
	private String valorProdutos;
	private String troco;
	private String totalReceber;
	private String valor;
	
	
	
	/**
	 * idSolicitacaoRotas is only stored; this class gives it no link to id or cotacao.
	 */
	private String idSolicitacaoRotas;
	
	/**
	 * valorNegociado is independent of valor; storing one leaves the other unchanged.
	 */
	private String valorNegociado;
	
	
	/**
	 * endDestino, endInicio, formaPagamento and informacacao are free text with no checks.
	 */
	private String endDestino;
	private String endInicio;
	private String formaPagamento;
	private String informacacao;
	

	
	/**
	 * The four distance strings are independent: none is derived from another and no unit is
	 * attached, so comparing them needs parsing by the caller.
	 */
	private String distancia;
	private String tipoVeiculo;
	private String distanciaPonto1;
	private String distanciaColeta;
	private String distanciaRotaOS;
	/**
	 * duracaoRotaMinOS and agendadaOS are likewise stored as given, with no numeric or flag check.
	 */
	private String duracaoRotaMinOS;
	private String agendadaOS; 
	

	/**
	 * Getters hand back the stored String directly; because String is immutable, callers cannot
	 * change a field through it.
	 */
	public String getDistanciaColeta() {
		return distanciaColeta;
	}
	public void setDistanciaColeta(String distanciaColeta) {
		this.distanciaColeta = distanciaColeta;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
	public String getCotacao() {
		return cotacao;
	}
	public void setCotacao(String cotacao) {
		this.cotacao = cotacao;
	}
	
		
	public String getUrgente() {
			return urgente;
		}
		public void setUrgente(String urgente) {
			this.urgente = urgente;
		}
	public String getUrgencia() {
			return urgencia;
		}
		public void setUrgencia(String urgencia) {
			this.urgencia = urgencia;
		}
	public String getOpcao() {
			return opcao;
		}
		public void setOpcao(String opcao) {
			this.opcao = opcao;
		}		
	public String getCartao() {
		return cartao;
	}
	public void setCartao(String cartao) {
		this.cartao = cartao;
	}
	public String getValorProdutos() {
		return valorProdutos;
	}
	public void setValorProdutos(String valorProdutos) {
		this.valorProdutos = valorProdutos;
	}
	public String getTroco() {
		return troco;
	}
	public void setTroco(String troco) {
		this.troco = troco;
	}
	public String getTotalReceber() {
		return totalReceber;
	}
	public void setTotalReceber(String totalReceber) {
		this.totalReceber = totalReceber;
	}
	
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	
	public void setIdSolicitacaoRotas(String idSolicitacaoRotas) {
		this.idSolicitacaoRotas = idSolicitacaoRotas;
	}
	public String getIdSolicitacaoRotas() {
		return idSolicitacaoRotas;
	}
	
	public String getSolicitante() {
		return solicitante;
	}
	public void setSolicitante(String solicitante) {
		this.solicitante = solicitante;
	}
	
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getMototaxi() {
		return mototaxi;
	}
	public void setMototaxi(String mototaxi) {
		this.mototaxi = mototaxi;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCorCliente() {
		return corCliente;
	}
	public void setCorCliente(String corCliente) {
		this.corCliente = corCliente;
	}
	public String getCorClienteUrgente() {
		return corClienteUrgente;
	}
	public void setCorClienteUrgente(String corClienteUrgente) {
		this.corClienteUrgente = corClienteUrgente;
	}
	public String getTelFixo() {
		return telFixo;	
	}
	public void setTelFixo(String telFixo) {
		this.telFixo = telFixo;
	}
	public String getCelular() {
		return celular;
	}
	public void setCelular(String celular) {
		this.celular = celular;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public String getVendedor() {
		return vendedor;
	}
	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
		
	public String getNotificar() {
		return notificar;
	}
	public void setNotificar(String notificar) {
		this.notificar = notificar;
	}
	public String getNota() {
		return nota;
	}
	public void setNota(String nota) {
		this.nota = nota;
	}
	public String getStatusApp() {
		return statusApp;
	}
	public void setStatusApp(String statusApp) {
		this.statusApp = statusApp;
	}

	public String getTipoAlerta() {
		return tipoAlerta;
	}
	public void setTipoAlerta(String tipoAlerta) {
		this.tipoAlerta = tipoAlerta;
	}
	public String getTempoNotificacaoAntesColeta() {
		return tempoNotificacaoAntesColeta;
	}
	public void setTempoNotificacaoAntesColeta(String tempoNotificacaoAntesColeta) {
		this.tempoNotificacaoAntesColeta = tempoNotificacaoAntesColeta;
	}
	public String getTipoAlertaHoraChega() {
		return tipoAlertaHoraChega;
	}
	public void setTipoAlertaHoraChega(String tipoAlertaHoraChega) {
		this.tipoAlertaHoraChega = tipoAlertaHoraChega;
	}
	public String getDuvida() {
		return duvida;
	}
	public void setDuvida(String duvida) {
		this.duvida = duvida;
	}
	public String getValorNegociado() {
		return valorNegociado;
	}
	public void setValorNegociado(String valorNegociado) {
		this.valorNegociado = valorNegociado;
	}
	public String getEndInicio() {
		return endInicio;
	}
	public void setEndInicio(String endInicio) {
		this.endInicio = endInicio;
	}
	public String getEndDestino() {
		return endDestino;
	}
	public void setEndDestino(String endDestino) {
		this.endDestino = endDestino;
	}
	public String getInformacacao() {
		return informacacao;
	}
	public void setInformacacao(String informacacao) {
		this.informacacao = informacacao;
	}
	public String getFormaPagamento() {
		return formaPagamento;
	}
	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	public String getTipoVeiculo() {
		return tipoVeiculo;
	}
	public void setTipoVeiculo(String tipoVeiculo) {
		this.tipoVeiculo = tipoVeiculo;
	}
	public String getDistanciaPonto1() {
		return distanciaPonto1;
	}
	public void setDistanciaPonto1(String distanciaPonto1) {
		this.distanciaPonto1 = distanciaPonto1;
	}
	public String getDistanciaRotaOS() {
		return distanciaRotaOS;
	}
	public void setDistanciaRotaOS(String distanciaRotaOS) {
		this.distanciaRotaOS = distanciaRotaOS;
	}
	public String getDuracaoRotaMinOS() {
		return duracaoRotaMinOS;
	}
	public void setDuracaoRotaMinOS(String duracaoRotaMinOS) {
		this.duracaoRotaMinOS = duracaoRotaMinOS;
	}
	public String getAgendadaOS() {
		return agendadaOS;
	}
	public void setAgendadaOS(String agendadaOS) {
		this.agendadaOS = agendadaOS;
	}
	
}
