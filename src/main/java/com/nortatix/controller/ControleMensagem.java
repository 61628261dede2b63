package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.dao.DeletarGenerico;
import com.nortatix.dao.SelectGenerico;

public class ControleMensagem {

    Context contexto;
    public ControleMensagem(Context contexto){
        this.contexto = contexto;
    }

    //pegar o maior id da mensagem no banco de dados e subtrair a quantidade informada para deletar as anteriores
    public  boolean deletarMensagemBanco(int diminuir){
        //pegar maiod id da mensagem no banco para usar na estrategia para deletar as mensagens
        SelectGenerico idmensagem = new SelectGenerico(contexto);
        String maiorIdMensagem = idmensagem.selectCampoTabela("_id", "mensagem", " 1 = 1 ");

        Log.d("MensagemInformativa", "maior id Banco = " + maiorIdMensagem);

        //pegar maior id

        int idMensagemBanco = Integer.parseInt(maiorIdMensagem);
        Log.d("MensagemInformativa", "maior id Banco int = " + idMensagemBanco);
        //diminuir do maior id a quantidade de mensagem a manter no banco de dados
        idMensagemBanco = idMensagemBanco - diminuir;
        Log.d("MensagemInformativa", "idDeletar = " + idMensagemBanco);
        //deletar as mensagens com id menor que o idMensagemBanco

        DeletarGenerico deletar = new DeletarGenerico(contexto);
        boolean boo = deletar.deletar(" _id < " + idMensagemBanco + " ", "mensagem");
        if (boo == true){
            Log.d("MensagemInformativa", "deletou ");
        }else {
            Log.d("MensagemInformativa", "nao deletou ");
        }
        return boo;
    }
}
