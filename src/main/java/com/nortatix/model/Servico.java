/*
 * Holds one service record as plain text, with a getter and setter pair for each field and no
 * other behaviour. Every field is a String, so numbers, times, flags and colours all travel as
 * text, and any parsing or comparison is left to the code that reads them. No constructor sets
 * anything, so every getter returns null until its setter has run. Setters store whatever they are
 * given, including null or an empty string, without any check.
 */
package com.nortatix.model;

/**
 * Mutable bean with only the default no-argument constructor; an instance can be filled field by
 * field in any order, and a later setter call simply overwrites the earlier value.
 */
public class Servico {
    /**
     * The fields have no access modifier, so any class in the same package can read or write them
     * directly and bypass the setters. Because both paths touch the same field, a direct write is
     * still seen by the matching getter.
     */
    String valor;
    String urgente;
    String urgencia;
    /**
     * Distances and the route duration are kept as text too; a caller that needs arithmetic must
     * parse them and handle null or non-numeric content itself, since nothing here does.
     */
    String distancia;
    String distanciaColeta;
    String distanciaRotaOS;
    String duracaoRotaMinOS;
    String agendadaOS;
    String informacacao;
    String tentouChegarFinalizar;
    String tipoAlerta;
    String tempoNotificar;
    String motivo;
    /**
     * Both time fields are plain strings with no format enforced, so ordering or comparing them
     * depends on the format chosen by whoever set them.
     */
    String horaColetado;
    String horaFinalizado;
    String coletadoCom;
    String entreguePara;
    String confirmadoServidorChegou;
    String delivery;
    String celular;
    String solicitante;
    String status;
    String mototaxiStatus;
    String mototaxi;
    String idServico;
    String vendedor;
    String statusApp;
    String nota;
    String duvida;
    String corCliente;
    String corClienteUrgente;
    String telFixo;
    String tipoVeiculo;
    String formaPagamento;

    /**
     * Returns the stored identifier unchanged; it is null on a fresh instance, so callers that
     * build lookups or URLs from it must handle that case.
     */
    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    /**
     * urgente and urgencia are separate fields with separate accessors; setting one never changes
     * the other.
     */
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

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(String solicitante) {
        this.solicitante = solicitante;
    }

    /**
     * corCliente and corClienteUrgente are independent values; this class never chooses between
     * them, so the reader decides which one applies.
     */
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

    public String getMototaxi() {
        return mototaxi;
    }

    public void setMototaxi(String mototaxi) {
        this.mototaxi = mototaxi;
    }

    public String getMototaxiStatus() {
        return mototaxiStatus;
    }

    public void setMototaxiStatus(String mototaxiStatus) {
        this.mototaxiStatus = mototaxiStatus;
    }

    public String getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(String tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    /**
     * status, statusApp and mototaxiStatus are three unrelated fields; updating one leaves the
     * others as they were.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusApp() {
        return statusApp;
    }

    public void setStatusApp(String statusApp) {
        this.statusApp = statusApp;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getHoraColetado() {
        return horaColetado;
    }

    public void setHoraColetado(String horaColetado) {
        this.horaColetado = horaColetado;
    }

    public String getColetadoCom() {
        return coletadoCom;
    }

    public void setColetadoCom(String coletadoCom) {
        this.coletadoCom = coletadoCom;
    }

    public String getConfirmadoServidorChegou() {
        return confirmadoServidorChegou;
    }

    public void setConfirmadoServidorChegou(String confirmadoServidorChegou) {
        this.confirmadoServidorChegou = confirmadoServidorChegou;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getEntreguePara() {
        return entreguePara;
    }

    public void setEntreguePara(String entreguePara) {
        this.entreguePara = entreguePara;
    }

    public String getTempoNotificar() {
        return tempoNotificar;
    }

    public void setTempoNotificar(String tempoNotificar) {
        this.tempoNotificar = tempoNotificar;
    }

    public String getTipoAlerta() {
        return tipoAlerta;
    }

    public void setTipoAlerta(String tipoAlerta) {
        this.tipoAlerta = tipoAlerta;
    }

    public String getDuvida() {
        return duvida;
    }

    public void setDuvida(String duvida) {
        this.duvida = duvida;
    }

    public String getTentouChegarFinalizar() {
        return tentouChegarFinalizar;
    }

    public void setTentouChegarFinalizar(String tentouChegarFinalizar) {
        this.tentouChegarFinalizar = tentouChegarFinalizar;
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

    /**
     * distancia, distanciaColeta and distanciaRotaOS are stored separately and are never derived
     * from one another here.
     */
    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getDistanciaColeta() {
        return distanciaColeta;
    }

    public void setDistanciaColeta(String distanciaColeta) {
        this.distanciaColeta = distanciaColeta;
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

    public String getHoraFinalizado() {
        return horaFinalizado;
    }

    public void setHoraFinalizado(String horaFinalizado) {
        this.horaFinalizado = horaFinalizado;
    }
}
