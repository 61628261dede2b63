/*
 * Holds one service of the list screens as five strings. Only idServico, descricao and coletado
 * have getters; status and horaFinalizado can be set but not read back through this class.
 */
package com.nortatix.motoboy;

/**
 * One service of the legacy list screens, read from the entrega table of motoboyM.db: idServico,
 * descricao, status, coletado (column horaColetado), horaFinalizado.
 */
public class Entregas {
    private String idServico;
    private String descricao;
    private String status;
    /**
     * The name differs from its source column horaColetado, so code mapping columns by name must
     * map it by hand.
     */
    private String coletado;
    private String horaFinalizado;

    public String getIdServico() {
        return idServico;
    }

    public void setIdServico(String idServico) {
        this.idServico = idServico;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColetado() {
        return coletado;
    }

    public void setColetado(String coletado) {
        this.coletado = coletado;
    }

    public void setHoraFinalizado(String horaFinalizado) {
        this.horaFinalizado = horaFinalizado;
    }
}
