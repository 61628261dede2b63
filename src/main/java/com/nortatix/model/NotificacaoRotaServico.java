/*
 * Holds one route-position row as five strings with plain accessors. The ids, coordinates and date
 * are all kept as text, so nothing here validates that la and lo are numbers or what format data
 * has.
 */
package com.nortatix.model;

/**
 * One row of the notificacaoRotaServico table (bancoNotifRotaServico.db, NotificacaoRotaServicoDB):
 * columns idProfissional, idServico, la, lo, data.
 */
public class NotificacaoRotaServico {
    String idProfissional;
    String idServico;
    String la;
    String lo;
    String data;

    public String getIdProfissional() {
        return idProfissional;
    }

    public void setIdProfissional(String idProfissional) {
        this.idProfissional = idProfissional;
    }

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
