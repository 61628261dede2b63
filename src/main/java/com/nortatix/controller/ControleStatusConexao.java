/*
 * Tells whether the device has a connected mobile or Wi-Fi network, using ConnectivityManager.
 */
package com.nortatix.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ControleStatusConexao {

    Context contexto;

    public ControleStatusConexao(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Mobile is checked first and returns true immediately. Wi-Fi is queried only when mobile is
     * not connected. Any other network type counts as offline, so the method returns false.
     */
    public boolean statusConexao() {
        boolean resultado = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        // aparelhos sem rede móvel ou sem wifi devolvem null
        NetworkInfo infoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobile = infoMobile != null && infoMobile.isConnected();
        if (mobile) {
            return true;
        }
        NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifi = infoWifi != null && infoWifi.isConnected();
        if (wifi) {
            resultado = true;
        }
        return resultado;
    }
}
