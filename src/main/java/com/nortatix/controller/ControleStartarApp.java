/*
 * Starts the BuscarServico service only when the device reports a mobile or Wi-Fi connection, and
 * reports the outcome as a short code string.
 */
package com.nortatix.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortatix.motoboy.BuscarServico;

public class ControleStartarApp {

    Context contexto;

    public ControleStartarApp(Context contexto) {
        this.contexto = contexto;

    }
    /**
     * Returns "SI" when ControleStatusConexao finds no connection and "OK" once startService has
     * been called. Any exception is swallowed, and the default apology text is returned instead.
     */
    public String startarAppParado() {
        String resultado = "Desculpe, houve algum erro";
        try {
            Log.d("se", "vai startar o serviço ");
            ControleStatusConexao conexao = new ControleStatusConexao(contexto);
            if (!conexao.statusConexao()) {
                resultado = "SI";
            } else {
                Intent in = new Intent(contexto, BuscarServico.class);
                contexto.startService(in);
                Log.d("startar", "startado ");
                resultado = "OK";
            }
        } catch (Exception e) {
        }
        return resultado;
    }
}
