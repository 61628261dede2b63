/*
 * Holds one notice-tracking row as three strings, set and read through plain accessors with no
 * checks. Because status is text, only an exact, case-sensitive match marks a row as sent.
 */
package com.nortatix.model;

/**
 * One row of the notificacaoApp table (bancoNotificacao.db, NotificacaoAppDB): columns idServico,
 * idEndereco, status; a row with status "S" marks that the arrival notice for that address was
 * already sent.
 */
public class NotificacaoApp {
    String idServico;
    String idEndereco;
    String status;

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    public String getIdEndereco() {
        return idEndereco;
    }

    public void setIdEndereco(String idEndereco) {
        this.idEndereco = idEndereco;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
