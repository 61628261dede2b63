/*
 * Holds the app version string and a fixed client name.
 */
package com.nortatix;

public class ConfiguracaoCliente {

    public static String versaoApp = "102.64";

    private String nomeCliente = "nortatix";

    public String getNomeCliente() {
        return nomeCliente;
    }
}
