/*
 * Holds one route row: an int id plus five text fields, with plain accessors.
 */
package com.nortatix.model;

/**
 * One row of the rotaServico table (bancoRotaServico.db, RotaServicoDB): id is _id; the other
 * fields hold the columns idServico, polyline, indexStart, status, dataUpdate.
 */
public class RotaServico {
    /**
     * 0 until set, for a row not yet read back from the table.
     */
    int id;
    String idServico;
    String polyline;
    /**
     * Kept as text despite the name; anyone using it as an index must parse it first.
     */
    String indexStart;
    String status;
    String dataUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getIndexStart() {
        return indexStart;
    }

    public void setIndexStart(String indexStart) {
        this.indexStart = indexStart;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDataUpdate() {
        return dataUpdate;
    }

    public void setDataUpdate(String dataUpdate) {
        this.dataUpdate = dataUpdate;
    }
}
