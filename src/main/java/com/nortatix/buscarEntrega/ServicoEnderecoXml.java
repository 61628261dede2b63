/*
 * Holds one delivery address of a service and its payment and timing details as plain strings,
 * moved in and out only through the getters and setters. Nothing here checks, trims or converts a
 * value. Coordinates, amounts and times stay text exactly as they were set, null included. Each
 * setter only replaces its own field, so a half-filled object is valid and the unset fields read
 * back as null.
 */
package com.nortatix.buscarEntrega;

/**
 * One address of a service, as the server sends it and as the endereco table of bancoMotoboy.db
 * keeps it (BancoEndereco, ControllerEntrega.buscarEndereco); each field holds the column of the
 * same name.
 */
public class ServicoEnderecoXml {
	/**
	 * Both ids are kept as text, so two ids match only when their strings are equal. For example,
	 * "7" and "07" differ.
	 */
	private String idEndereco;
	private String idServico;
	private String rua;
	private String numero;
	private String complemento;
	private String bairro;
	private String cidade;
	private String estado;
	/**
	 * la and lo are the coordinates as text. Turning them into numbers is left to whoever reads
	 * them, and a value that isn't a number is stored here without error.
	 */
	private String la;
	private String lo;
	private String responsavel;
	private String ponto;
	private String tel1;
	private String tel2;
	private String tipo;
	private String opcao;
	/**
	 * cartao, valorProdutos, troco and totalReceber are money-related values kept as strings. No
	 * sum or format is enforced between them: totalReceber is stored as given, not computed from
	 * the others.
	 */
	private String cartao;
	private String valorProdutos;
	private String troco;
	private String totalReceber;
	/**
	 * codigo exists only in this class; the Endereco model has no field for it, so it is lost when
	 * only an Endereco is built from the same row.
	 */
	private String codigo;
	private String trazer;
	private String produtos;
	/**
	 * The three hora fields are independent strings. Nothing here requires them to be set in
	 * arrival, pickup, delivery order.
	 */
	private String horaChegou;
	private String horaColetado;
	private String horaEntregue;

	public String getIdEndereco() {
		return idEndereco;
	}
	public void setIdEndereco(String idEndereco) {
		this.idEndereco = idEndereco;
	}
	public String getIdServico() {
		return idServico;
	}
	public void setIdServico(String idServico) {
		this.idServico = idServico;
	}
	public String getRua() {
		return rua;
	}
	public void setRua(String rua) {
		this.rua = rua;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getLa() {
		return la;
	}
	public void setLa(String la) {
		this.la = la;
	}
	public String getLo() {
		return lo;
	}
	public void setLo(String lo) {
		this.lo = lo;
	}
	public String getResponsavel() {
		return responsavel;
	}
	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}
	public String getPonto() {
		return ponto;
	}
	public void setPonto(String ponto) {
		this.ponto = ponto;
	}
	public String getTel1() {
		return tel1;
	}
	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}
	public String getTel2() {
		return tel2;
	}
	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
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
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getTrazer() {
		return trazer;
	}
	public void setTrazer(String trazer) {
		this.trazer = trazer;
	}
	public String getProdutos() {
		return produtos;
	}
	public void setProdutos(String produtos) {
		this.produtos = produtos;
	}
	public String getHoraChegou() {
		return horaChegou;
	}
	public void setHoraChegou(String horaChegou) {
		this.horaChegou = horaChegou;
	}
	public String getHoraColetado() {
		return horaColetado;
	}
	public void setHoraColetado(String horaColetado) {
		this.horaColetado = horaColetado;
	}
	public String getHoraEntregue() {
		return horaEntregue;
	}
	public void setHoraEntregue(String horaEntregue) {
		this.horaEntregue = horaEntregue;
	}
}
