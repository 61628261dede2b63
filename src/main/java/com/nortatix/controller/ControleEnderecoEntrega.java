/*
 * Queries the local endereco and entrega tables for a given service through SelectGenerico, which
 * takes a column expression, a table name and a WHERE condition. Every id is wrapped by
 * DatabaseUtils.sqlEscapeString, which quotes it as an SQL string literal and escapes any quotes
 * inside it.
 */
package com.nortatix.controller;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.nortatix.dao.SelectGenerico;

public class ControleEnderecoEntrega {
    Context contexto;
    public ControleEnderecoEntrega(Context base){
        this.contexto = base;
    }

    /**
     * Counts the addresses of a service. Integer.parseInt throws NumberFormatException if
     * SelectGenerico returns text that is not a number.
     */
    public int buscarQuantidadeEnderecoParaEntregaServico(String idSer){
        SelectGenerico sg = new SelectGenerico(contexto);
        String condicao = "idServico = "+DatabaseUtils.sqlEscapeString(idSer)+" " ;
        String qdade = sg.selectCampoTabela("count(idEndereco)", "endereco", condicao);
        return Integer.parseInt(qdade);
    }

    // devolver a rua do endere\u00e7o
    public String buscarEnderecoPeloId(String idEndereco, String idServico){
        SelectGenerico sg = new SelectGenerico(contexto);
        String condicao = "idEndereco = "+DatabaseUtils.sqlEscapeString(idEndereco)+" and idServico = "+DatabaseUtils.sqlEscapeString(idServico)+" " ;
        String rua = sg.selectCampoTabela("rua", "endereco", condicao);
        sg.selectCampoTabela("numero", "endereco", condicao);
        return rua;
    }

    /**
     * Returns the idEndereco of an address where the driver has arrived (horaChegou set) but no
     * delivery time has been recorded yet. If several rows match, which one is returned depends on
     * SelectGenerico.
     */
    public  String verificarSeChegouAlgumEnderecoENaoFinalizou(String idSer){
        SelectGenerico sg = new SelectGenerico(contexto);
        String condicao = "idServico = "+DatabaseUtils.sqlEscapeString(idSer)+" and horaChegou is not null and horaEntregue is null " ;
        String qdade = sg.selectCampoTabela("idEndereco", "endereco", condicao);
        Log.d("cm", "idEndereco falta finalizar = "+qdade);
        return qdade;

    }

    // verificar tipo de Veiculo servi\u00e7o
    public String buscarTipoVeiculoServico(String idSer){
        SelectGenerico sg = new SelectGenerico(contexto);
        String condicao = "idServico = "+DatabaseUtils.sqlEscapeString(idSer)+" " ;
        String qdade = sg.selectCampoTabela("tipoVeiculo", "entrega", condicao);
        Log.d("sms", "tipoVeiculo =  "+qdade);
        return qdade;
    }
}
