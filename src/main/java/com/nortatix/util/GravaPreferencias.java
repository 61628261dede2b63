package com.nortatix.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Grava e lê o arquivo de preferências PREFS_PRIVATE (MODE_PRIVATE), o mesmo das outras classes
 * antigas: "ativo" do login (CadastrarActivity), "msgsativo"/"msguinativo"/"timeServiceAtivo"...
 * das configurações do servidor (ControleConfiguracaoGeral), "latAtual"/"logAtual" do
 * BuscarServico.
 */
public class GravaPreferencias {

    private static final String TAG = "cf";
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /** Intervalo padrão, em segundos, entre duas buscas de entrega (o mesmo do BuscarServico). */
    private static final int TEMPO_RODAR_ENTREGA_PADRAO = 60;

    Context contexto;

    public GravaPreferencias(Context context) {
        contexto = context;
    }

    private android.content.SharedPreferences preferencias() {
        return contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
    }

    /**
     * Guarda o texto na chave com commit, de modo que a leitura seguinte, em outra classe, já
     * encontra o valor.
     */
    public void GravaPreferencias(String strChave, String strConteudo) {
        android.content.SharedPreferences.Editor editor = preferencias().edit();
        editor.putString(strChave, strConteudo);
        editor.commit();
    }

    /**
     * Devolve "" quando a chave não existe. Um valor gravado como número (putInt) volta como
     * texto.
     */
    public String RecuperaPreferencias(String strChave) {
        Object valor = preferencias().getAll().get(strChave);
        return valor == null ? "" : String.valueOf(valor);
    }

    /** Quantas vezes a mensagem já foi buscada; 0 quando nunca foi gravado. */
    public int RecuperaPreferenciasIntnumeroVezesBuscouMensagem() {
        return recuperaInt("numeroVezesBuscouMensagem", 0);
    }

    /**
     * Intervalo, em segundos, entre duas buscas de entrega no BuscarServico (60 quando não foi
     * gravado).
     */
    public int RecuperaPreferenciastempoRodarEntrega() {
        return recuperaInt("tempoRodarEntrega", TEMPO_RODAR_ENTREGA_PADRAO);
    }

    /**
     * Intervalo único, em milissegundos, pedido por uma notificação para a próxima volta do
     * BuscarServico; 0 quando não há pedido (o BuscarServico zera a chave depois de usar).
     */
    public int recuperaPreferTempoRodarEntregaNotificacao() {
        return recuperaInt("tempoRodarEntregaNotificacao", 0);
    }

    /**
     * Lê a chave como número: aceita o valor gravado com putInt e também o texto só de dígitos que
     * as configurações do servidor gravam com putString. Qualquer outro caso dá o padrão.
     */
    private int recuperaInt(String chave, int padrao) {
        Map<String, ?> todas = preferencias().getAll();
        Object valor = todas.get(chave);
        if (valor instanceof Integer) {
            return (Integer) valor;
        }
        if (valor instanceof String) {
            String texto = ((String) valor).trim();
            if (texto.matches("^[0-9]+$")) {
                try {
                    return Integer.parseInt(texto);
                } catch (NumberFormatException e) {
                    Log.i(TAG, "GravaPreferencias - " + chave + " fora do intervalo de int: " + texto);
                }
            }
        }
        return padrao;
    }
}
