/*
 * Holds one protocol row with plain accessors. Unlike the other models, the ids here are int, so
 * any string id copied in must first be parsed as a number.
 */
package com.nortatix.model;

/**
 * One row of the servicoEnderecoProtocolo table (bancoMotoboy.db, ServicoEnderecoProtocoloDB): id
 * is _id; the other fields hold the columns idServico, idEndereco, texto, data, tipo ("F" photo,
 * "Q" QR code).
 */
public class ServicoEnderecoProtocolo {
    /**
     * 0 on a new object until it is set from the table's _id.
     */
    int id;
    int idServico;
    int idEndereco;
    String texto;
    /**
     * data and texto are free text; nothing here bounds their format or length.
     */
    String data;
    String tipo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdServico() {
        return idServico;
    }

    public void setIdServico(int idServico) {
        this.idServico = idServico;
    }

    public int getIdEndereco() {
        return idEndereco;
    }

    public void setIdEndereco(int idEndereco) {
        this.idEndereco = idEndereco;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
