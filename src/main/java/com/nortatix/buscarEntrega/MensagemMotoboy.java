/*
 * Plain holder for one courier message, filled from a <mensagem> element and passed to
 * BancoMensagem.
 */
package com.nortatix.buscarEntrega;

/**
 * A message to the courier: the <mensagem> element (identificacao, id, texto, alerta) read by
 * LerXmlMensagem, stored by BancoMensagem in the mensagem table (idMensagem = id, descricao =
 * texto, status).
 */
public class MensagemMotoboy {
	/**
	 * Filled from <identificacao>; BuscarEntrega stores "" when the element is missing.
	 */
	private String identificacao;
	private String id;
	private String texto;
	private String alerta;
	private String status;

	public String getIdentificacao() {
		return identificacao;
	}
	public void setIdentificacao(String identificacao) {
		this.identificacao = identificacao;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public void setAlerta(String alerta) {
		this.alerta = alerta;
	}
	public String getStatus() {
		return status;
	}
}
