/*
 * Holds one log row. LogDB fills the object from the database in toList and writes its seven text
 * columns back through valores.
 */
package com.nortatix.model;

/**
 * One row of the logs table (bancoMotoboy.db, LogDB): id is _id; the other fields hold the columns
 * idMotoboy, idServico, data (yyyy-MM-dd HH:mm:ss), log, ativo, status, menu.
 */
public class Logs {
    /**
     * 0 on a new object. LogDB.save returns the generated _id without setting it here, so a saved
     * object keeps 0 until it is read back.
     */
    int id;
    String idMotoboy;
    String idServico;
    /**
     * The date format is not enforced here; any string is stored as given.
     */
    String data;
    String log;
    String ativo;
    String status;
    String menu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdMotoboy() {
        return idMotoboy;
    }

    public void setIdMotoboy(String idMotoboy) {
        this.idMotoboy = idMotoboy;
    }

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getAtivo() {
        return ativo;
    }

    public void setAtivo(String ativo) {
        this.ativo = ativo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }
}
