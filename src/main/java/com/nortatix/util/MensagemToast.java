/*
 * Wraps a Context so callers can show a toast with the platform's long or short duration in one
 * call.
 */
package com.nortatix.util;

import android.content.Context;
import android.widget.Toast;

public class MensagemToast {

    Context contexto;

    public MensagemToast( Context t){
        this.contexto = t;
    }

    public void toastLongo(String mensagem){

        Toast.makeText(this.contexto, mensagem, Toast.LENGTH_LONG).show();

    }
    public void toastCurto(String mensagem){

        Toast.makeText(this.contexto, mensagem, Toast.LENGTH_SHORT).show();

    }
}
