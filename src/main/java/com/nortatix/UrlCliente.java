/*
 * Holds the server host, base URL and API path as mutable static strings, plus a privacy-policy
 * address built from the host.
 */
package com.nortatix;

public class UrlCliente {
    public static String host           =  "cliente.example";
    public static String url           ="https://app.example/";
    public static String uri           ="/api/v3.0/rotas.php";

    /**
     * Computed once when the class is initialized, so a later change to host does not change this
     * value.
     */
    public static String politicaPrivacidade = UrlCliente.host+"/politicaPrivacidadeAndroid.php";

}
