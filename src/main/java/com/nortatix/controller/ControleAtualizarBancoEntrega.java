/*
 * Rebuilds the local entrega and endereco tables from their own contents. Each method reads every
 * row into a list, drops the table, recreates it and inserts the rows back one at a time. The read
 * must come before the delete, because between the delete and the last insert the rows exist only
 * in the in-memory list. Rows pass through ServicoXml or ServicoEnderecoXml, so only what the read
 * and insert helpers carry across survives the rebuild.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.dao.BancoEntrega;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.DeletarBanco;

import java.util.ArrayList;
import java.util.List;

public class ControleAtualizarBancoEntrega {

    Context contexto;

    public ControleAtualizarBancoEntrega(Context contexto){

        this.contexto=contexto;
    }

    public void atualizarBancoEntrega(){

        Log.i("ca", "atualizar banco entrega");

        List<ServicoXml> dadosDasEntregas = new ArrayList<ServicoXml>();
        ControllerEntrega controller = new ControllerEntrega(contexto);
        // The condition 1 = 1 matches every row, so the whole table is read.
        dadosDasEntregas = controller.buscarDadosEntrega(" 1 = 1 ");

        Log.i("ca", "buscou dados banco");
        for (ServicoXml servicoXml : dadosDasEntregas) {
            Log.i("ca", "buscou dados da entrega id = " + servicoXml.getId());
        }



        DeletarBanco deletarBanco = new DeletarBanco(contexto);
        // Drops the entrega table in the bancoMotoboy database; from here until the loop ends, the
        // list is the only copy of the rows.
        deletarBanco.deletarTabelaBanco("bancoMotoboy", "entrega");
        Log.i("ca", "deletou banco entrega");


        BancoEntrega bancoEntrega = new BancoEntrega(contexto);
        bancoEntrega.criarBancoEntrega();

        Log.i("ca", "criou novamente");

        Log.i("ca", "povoar banco novamente");
        for (ServicoXml servicoXml : dadosDasEntregas) {
            Log.i("ca", "vai inserir id = " + servicoXml.getId());

            bancoEntrega.insereEntregaNoBanco(servicoXml);
        }
    }

    public void atualizarBancoEndereco(){

        Log.i("ca", "atualizar banco endereço");

        List<ServicoEnderecoXml> dadosDosEnderecos = new ArrayList<ServicoEnderecoXml>();

        BancoEndereco bancoEndereco = new BancoEndereco(contexto);
        dadosDosEnderecos = bancoEndereco.buscaTodosDadosEndereco();

        Log.i("ca", "buscou dados banco");
        for (ServicoEnderecoXml servicoEnderecoXml : dadosDosEnderecos) {
            Log.i("ca", "buscou dados da entrega id = " + servicoEnderecoXml.getIdEndereco());
        }


        DeletarBanco deletarBanco = new DeletarBanco(contexto);
        deletarBanco.deletarTabelaBanco("bancoMotoboy", "endereco");
        Log.i("ca", "deletou banco endereco");


        // The same BancoEndereco instance that read the rows recreates the table and then inserts
        // them back.
        bancoEndereco.criarBancoEndereco();

        Log.i("ca", "criou novamente");

        Log.i("ca", "povoar banco novamente");
        for (ServicoEnderecoXml servicoEnderecoXml : dadosDosEnderecos) {
            Log.i("ca", "vai inserir id = " + servicoEnderecoXml.getIdEndereco());

            bancoEndereco.insereEnderecoBanco(servicoEnderecoXml);
        }


    }


}
