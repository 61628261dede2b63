/*
 * Holds one address row as string fields filled through setters, with getters only for the two
 * ids, la, lo and ponto. The fields have no access modifier, so code in the same package can read
 * the others directly. An unset field stays null.
 */
package com.nortatix.model;

/**
 * One row of the endereco table (bancoMotoboy.db), as ControllerEntrega.toList reads it: each field
 * holds the column of the same name; tipo is 'C' for a pickup and 'E' for a drop-off.
 */
public class Endereco {
    String idEndereco;
    String idServico;
    String rua;
    String numero;
    String complemento;
    String bairro;
    String cidade;
    String estado;
    String responsavel;
    String tel1;
    String tel2;
    String opcao;
    String cartao;
    String valorProdutos;
    String troco;
    String totalReceber;
    /**
     * Each hora field sits beside a ...Servidor field; the two are set separately and nothing here
     * keeps them consistent.
     */
    String horaChegou;
    String chegouServidor;
    /**
     * coletadoCom and protocolo exist only here, not in ServicoEnderecoXml, so copying between the
     * two classes leaves them unset.
     */
    String coletadoCom;
    String horaColetado;
    String coletadoServidor;
    String horaEntregue;
    String entregueServidor;
    /**
     * la and lo are text, as in ServicoEnderecoXml, and are not checked as numbers.
     */
    String la;
    String lo;
    String trazer;
    String produtos;
    String protocolo;
    /**
     * Kept as a string, so any comparison with 'C' or 'E' is a text comparison and is
     * case-sensitive.
     */
    String tipo;
    String ponto;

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

    public void setRua(String rua) {
        this.rua = rua;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public void setOpcao(String opcao) {
        this.opcao = opcao;
    }

    public void setCartao(String cartao) {
        this.cartao = cartao;
    }

    public void setValorProdutos(String valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public void setTroco(String troco) {
        this.troco = troco;
    }

    public void setTotalReceber(String totalReceber) {
        this.totalReceber = totalReceber;
    }

    public void setHoraChegou(String horaChegou) {
        this.horaChegou = horaChegou;
    }

    public void setChegouServidor(String chegouServidor) {
        this.chegouServidor = chegouServidor;
    }

    public void setColetadoCom(String coletadoCom) {
        this.coletadoCom = coletadoCom;
    }

    public void setHoraColetado(String horaColetado) {
        this.horaColetado = horaColetado;
    }

    public void setColetadoServidor(String coletadoServidor) {
        this.coletadoServidor = coletadoServidor;
    }

    public void setHoraEntregue(String horaEntregue) {
        this.horaEntregue = horaEntregue;
    }

    public void setEntregueServidor(String entregueServidor) {
        this.entregueServidor = entregueServidor;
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

    public void setTrazer(String trazer) {
        this.trazer = trazer;
    }

    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPonto() {
        return ponto;
    }

    public void setPonto(String ponto) {
        this.ponto = ponto;
    }
}
