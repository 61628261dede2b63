/*
 * Classifies a push message body by the code between its first '*' and last '+'. It returns ST,
 * SS, MI, PC or DL when the code matches one of them, and SV for anything else, including
 * unparsable bodies.
 */
package com.nortatix.util;

import android.content.Context;
import android.util.Log;

public class TratarMensagemGCM {

    public static String receberMensagemGCM(String body,Context context){

        String indice;
        String aux;

        Log.d("TMG","chegou");

        try {
            // Only index errors are caught; the resulting empty aux matches no code and falls
            // through to SV.
            aux= new TratarMensagemGCM().indiceServico(body);
        } catch (StringIndexOutOfBoundsException e) {
            aux = "";
        }

        if("ST".equals(aux)){
            indice = "ST";
            Log.d("TMG"," ST "+ body);
        }else if("SS".equals(aux)){
            indice ="SS";
            Log.d("TMG"," SS "+ body);
        }else if("MI".equals(aux)){
            indice = "MI";
            Log.d("TMG"," MI "+ body);

        }else if("PC".equals(aux)){
            indice = "PC";
            Log.d("TMG"," PC = pergunta cliente "+ body);
        }else if("DL".equals(aux)){
            indice = "DL";
            Log.d("TMG"," DL "+ body);
        }else{
            indice = "SV";
            Log.d("TMG"," Serviço SV "+ body);
        }

        return indice;
    }

    public  String indiceServico(String body){

       // "*MI+texto" gives "MI". A body with no '+', or whose last '+' comes before the first '*',
       // throws StringIndexOutOfBoundsException. A body with '+' but no '*' returns everything
       // before the last '+'.
       String indice = body.substring(body.indexOf("*") + 1, body.lastIndexOf("+"));
       return indice;
    }


}
