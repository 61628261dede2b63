/*
 * Shows the service offers that arrive as one text in the "mensagem" extra and records the offer
 * the courier accepts. onCreate reads the courier id and status from the local motoboyM.db, closes
 * at once for status OF, and hands the text to exibirMensagens, which counts the offers and opens
 * a notice whose OK opens one Sim/Não dialog per offer. Each answer is posted to the server off
 * the UI thread, and an accepted offer is stored in the entrega table and passed on to
 * AgendaEntrega. servicosPendentes counts the open offer dialogs, so a result message closes the
 * screen only after the last one is answered.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ReceberServico extends Activity {

    /**
     * retornoMotoboy holds the "id-status" text from buscarIdMotoboy; idMotoboy and statusMotoboy
     * are its parts on either side of the first hyphen.
     */
    String retornoMotoboy ,idMotoboy,dadosRecebidos,statusMotoboy;
    TextView txtvServico, txtvcoleta, txtventrega, txtvidusuario, txtvsolicitante;
    /**
     * Offer dialogs shown and not yet answered: raised after a successful show in
     * mensagemExibirOpcao, lowered by either button, read by the OK of mensagemExibir.
     */
    private int servicosPendentes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servico);
        Log.v("APP_MAPP2", " Activity ReceberServico ");
        Log.d("ReceberServiço", "Chegou");
        txtvServico = (TextView) findViewById(R.id.txtvServico);

        txtvidusuario = (TextView) findViewById(R.id.txtvidusuario);

        retornoMotoboy = buscarIdMotoboy();

        // buscarIdMotoboy always joins with "-", so indexOf finds a hyphen here; for "7-ON"
        // idMotoboy is "7" and statusMotoboy "ON". A failed lookup gives "0-null" and a table with
        // no rows gives "null-null", and neither status equals "OF".
        idMotoboy = retornoMotoboy.substring (0, retornoMotoboy.indexOf("-"));

        statusMotoboy=retornoMotoboy.substring(retornoMotoboy.indexOf("-")+1, retornoMotoboy.length());

        Log.d("dados", " txtvServiço " + txtvServico + " txtvidusuario " + txtvidusuario + " idMotoboy " + retornoMotoboy +" statusMotooby "+statusMotoboy);

        // An offline courier is shown no service: the screen closes after the toast.
        if (statusMotoboy.equals("OF")) {
            Toast.makeText (ReceberServico.this, "Seu status esta ofline. Faça login para receber e confirmar entregas", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        txtvidusuario.setText(idMotoboy);

        Intent intent = getIntent();

        // The offer text travels in the "mensagem" extra of the starting intent.
        if (intent != null) {
            dadosRecebidos = intent.getStringExtra("mensagem");
            exibirMensagens(dadosRecebidos);
        }



    }
    /**
     * Collapses every whitespace run to one space so the text can be compared with the no-offer
     * marker. Otherwise it reads the count between the first and last "*" and opens the notice
     * that leads to the offer dialogs.
     */
    public void exibirMensagens(String mensagem) {

        String responseString ="";
        responseString = mensagem;

        Log.d("exibir Mensagem" ," responseString "+responseString);

        String resposta = responseString.toString();
        Log.d("exibir Mensagem" ," resposta "+resposta);
        String novaStr = resposta.replaceAll("\\s+", " ");
        Log.d("exibir Mensagem" ," resposta "+novaStr);
        // " * 0 * " means there is no service to answer
        if(!" * 0 * ".equals(novaStr) && novaStr != null) {
            String numeroServicos = numeroDeServicos(novaStr);
            Log.d("numeroServicos", " ns " + numeroServicos);

            // For " * 3 * ..." the count text is " 3 " and the value 3; text that is not an
            // integer makes parseInt throw NumberFormatException.
            int numeroServicosWeb = Integer.parseInt(numeroServicos.replaceAll("\\s+", ""));

            mensagemPararMusica("Solicitação de serviço", "Você esta recebendo " + numeroServicosWeb + " solicitações", novaStr, numeroServicosWeb);

        }
    }

    /**
     * Takes the text between the first and the last "*" of the whole reply, which holds the offer
     * count.
     */
    public String numeroDeServicos(String resposta){
        return resposta = resposta.substring(resposta.indexOf("*") + 1, resposta.lastIndexOf("*"));
    }

    /**
     * Returns the first offer: everything up to and including the first "#". With no "#" indexOf
     * gives -1 and the result is empty.
     */
    public String separarServicos(String resposta){
        return resposta.substring(0, resposta.indexOf("#") + 1);
    }


    /**
     * Drops a prefix as long as s1; callers pass the segment just cut from the front, so the rest
     * starts after that "#". For "A#B#" and "A#" the result is "B#".
     */
    public String retirarUmServicoResposta(String resposta, String s1){
        int h = resposta.length();
        int y = s1.length();
        resposta = resposta.substring(y, h);

        return resposta;

    }


    /**
     * Each field lies between a pair of marker characters, found by their first and last
     * occurrence: collect "-", deliver "+", fare "$", and urgency from the last "$" to the last
     * "#". For "^12^-Rua A-+Rua B+$10$2#" this gives collect "Rua A", deliver "Rua B", fare "10"
     * and urgency "2". A missing marker makes substring throw StringIndexOutOfBoundsException.
     */
    public String organizarResposta(String resposta){

        String coleta = resposta.substring(resposta.indexOf("-") + 1, resposta.lastIndexOf("-"));
        String entrega = resposta.substring(resposta.indexOf("+") + 1, resposta.lastIndexOf("+"));
        String frete = resposta.substring(resposta.indexOf("$") + 1, resposta.lastIndexOf("$"));
        String urg = resposta.substring(resposta.lastIndexOf("$") + 1, resposta.lastIndexOf("#"));

        String retorno =
                "COLETA : "          + coleta +
                        " ENTREGA : "+ entrega +
                        "  VALOR FRETE = "   + frete +
                        " URGÊNCIA = " + urg + " hora";

        return retorno;

    }
    /**
     * The service id lies between the first and last "^"; for the segment in the example above it
     * is "12".
     */
    public String pegarIdServico(String resposta){

        return resposta = resposta.substring(resposta.indexOf("^") + 1, resposta.lastIndexOf("^"));
    }


    /**
     * The dialog cannot be cancelled, so the courier must answer Sim or Não. Both answers post to
     * the server on a thread of their own and show the server's answer on the main thread.
     */
    public void mensagemExibirOpcao(final String idServico, String mensagem) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Serviço código = " + idServico);
        alertDialogBuilder.setMessage(mensagem).setCancelable(false).setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Counted as answered at the click, before the server replies, so once
                        // every dialog has been answered the OK of any result message closes the
                        // screen.
                        servicosPendentes--;
                        String idMotoboyN = idMotoboy;
                        ResponderSimServico responderSimServico = new ResponderSimServico(getBaseContext());
                        // the server is called on a thread of its own (Android refuses network access on the UI thread)
                        new Thread(new Runnable() { public void run() {
                        String retorno =  responderSimServico.responderSimServicoHttpCliente(idMotoboy, idServico);
                        // Whitespace runs become single spaces; the checks below trim before
                        // comparing with "0", the reply that means another user already took the
                        // offer.
                        retorno = retorno.replaceAll("\\s+", " ");
                        final String respostaServidor = retorno;
                        runOnUiThread(new Runnable() { public void run() {
                        String retorno = respostaServidor;


                        if (!retorno.trim().equals("0")) {
                            // Any reply other than "0" is read as the accepted service's data and
                            // parsed by insereEntrega.
                            insereEntrega(retorno, idMotoboy, idServico);
                        } else if (retorno.trim().equals("0")) {
                            mensagemExibir("Atenção", "Entrega já aceita por" +
                                    "\nusuário.", idServico);
                        } else {
                            mensagemExibir("Atenção", "Ocorreu um erro favor repetir\noperação", "");
                        }
                        }});
                        }}).start();
                    }
                }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                servicosPendentes--;
                ResponderNaoServico resposta = new ResponderNaoServico();

                // the server is called on a thread of its own (Android refuses network access on the UI thread)
                new Thread(new Runnable() { public void run() {
                String retorno = resposta.responderNaoServicoHttpCliente(idMotoboy, idServico);
                final String respostaServidor = retorno;
                runOnUiThread(new Runnable() { public void run() {
                String retorno = respostaServidor;

                // All whitespace is removed, so " 1\n" compares as "1". A failed post returns
                // "erro" and reaches the error branch.
                retorno = retorno.replaceAll("\\s+", "");
                if (retorno.equals("0")) {

                    mensagemExibir("Atenção", "Entrega não pode\nser cancelada.", idServico);

                }
                else if(retorno.equals("1")){

                    mensagemExibir("Atenção", "Entrega cancelada\ncom sucesso!", idServico);
                }
                else {
                    mensagemExibir("Atenção", "Ocorreu um erro favor repetir\noperação", "");
                }
                }});
                }}).start();
            }
        });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        try {
            alertDialog.show();
            // The count rises only when show succeeds; if the dialog cannot be shown, the
            // exception is swallowed and the offer is not counted.
            servicosPendentes++;
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the UI thread with the server's reply to Sim. The first "#"-ended segment gives
     * collect, deliver and fare as in organizarResposta, and the requester is the rest of the
     * reply minus its first two characters, trimmed. For a rest of " 5Joao ", substring(2) and
     * trim give "Joao".
     */
    private void insereEntrega(String retorno, String idMotoboyN, String idServico) {

        String servicoSeparado = separarServicos(retorno);
        String idSer = pegarIdServico(servicoSeparado);

        retorno = retirarUmServicoResposta(retorno, servicoSeparado);

        String coleta = servicoSeparado.substring(servicoSeparado.indexOf("-") + 1, servicoSeparado.lastIndexOf("-"));
        String entrega = servicoSeparado.substring(servicoSeparado.indexOf("+") + 1, servicoSeparado.lastIndexOf("+"));

        String preco = servicoSeparado.substring(servicoSeparado.indexOf("$") + 1, servicoSeparado.lastIndexOf("$"));
        String urgencia = servicoSeparado.substring(servicoSeparado.lastIndexOf("$") + 1, servicoSeparado.lastIndexOf("#"));

        String solicitante = retorno.substring(2, retorno.length());
        solicitante = solicitante.trim();

        try {

            // The table is created on first use and each accepted offer adds a row with status
            // "A". The service id comes from the dialog, not from the reply, and the values go in
            // as bind arguments, so quotes in addresses need no escaping.
            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            String sql =
                    "CREATE TABLE IF NOT EXISTS [entrega]("
                            + "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "idservico INTEGER , "
                            + "idmotoboy varchar(50) , "
                            + "entrega varchar(255), "
                            + "coleta varchar(255), "
                            + "solicitante varchar(255), "
                            + "status varchar(1), "
                            + "preco varchar(50));";

            banco.execSQL(sql);

            banco.execSQL("INSERT INTO entrega(idservico,idmotoboy,entrega,coleta,solicitante,status,preco) " +
                    "VALUES(?,?,?,?,?,'A',?)", new Object[]{idServico, idMotoboyN, entrega, coleta, solicitante, preco});

            banco.close();

        } catch (Exception ex) {
            // A storage failure only shows a toast; AgendaEntrega is still opened below with the
            // parsed fields.
            Toast.makeText(ReceberServico.this, "Erro ao gravar mensagem no banco!", Toast.LENGTH_LONG).show();
        }


        // AgendaEntrega receives the service id, both addresses and the requester as extras, and
        // this screen closes whatever servicosPendentes holds.
        Intent it = new Intent(this, AgendaEntrega.class);

        it.putExtra("id", idServico);
        it.putExtra("endEntrega", entrega);
        it.putExtra("endColeta", coleta);
        it.putExtra("solicitante", solicitante);

        startActivity(it);
        finish();

    }

    /**
     * Non-cancellable notice of how many offers arrived; its OK is the only way forward and opens
     * the offer dialogs.
     */
    public void mensagemPararMusica(String titulo, String mensagem, final String respostaWeb, final int numeroDeServicosWeb) {
        android.app.AlertDialog.Builder alertDialogp = new android.app.AlertDialog.Builder(this);
        alertDialogp.setTitle(titulo);
        alertDialogp.setIcon(R.mipmap.ic_launcher);
        alertDialogp.setMessage(mensagem).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        mensagensDeServicos(respostaWeb, numeroDeServicosWeb);

                    }
                });
        AlertDialog alertDialogM = alertDialogp.create();
        try {
            alertDialogM.show();
        } catch (Exception e) {

        }
    }

    /**
     * Consumes the reply one "#"-ended segment per pass, numeroServicos times, opening one Sim/Não
     * dialog per segment. A count larger than the number of segments leaves an empty remainder
     * whose parsing throws.
     */
    public void mensagensDeServicos(String resposta, int numeroServicos){
        int i;
        String mensagemServicos;
        for ( i = 0; i < numeroServicos; i++) {


            String servicoSeparado = separarServicos(resposta);

            String idSer = pegarIdServico(servicoSeparado);

            resposta = retirarUmServicoResposta(resposta,servicoSeparado);

            mensagemServicos = organizarResposta(servicoSeparado);

            mensagemExibirOpcao( idSer, mensagemServicos);

        }
    }
    /**
     * Reads every row of the motoboy table and keeps the last row's id and status, returned as
     * "id-status". On any exception, such as a missing table, the id becomes "0" while the status
     * stays null, giving "0-null".
     */
    public String buscarIdMotoboy() {
        String i = null,status=null;
        try {
            SQLiteDatabase banco = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            Cursor cursor = banco.rawQuery("SELECT * FROM motoboy ", null);

            while (cursor.moveToNext()) {
                i = cursor.getString(cursor.getColumnIndex("id"));
                status=cursor.getString(cursor.getColumnIndex("status"));
                Log.d("i", i);
            }
            banco.close();

        } catch (Exception e) {
            i = "0";
        }
        return i+"-"+status;
    }
    /**
     * Shows the message; its OK button closes the activity once no service dialog is still waiting
     * for an answer.
     */
    public void mensagemExibir(String titulo,String mensagem, String quantidade) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(ReceberServico.this);

        alertDialog.setTitle(titulo + " "+ quantidade);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(mensagem);
        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (servicosPendentes <= 0) {
                    finish();
                }
            }
        });

        try {
            alertDialog.show();
        } catch (Exception e) {

        }

    }

    public void sair_Click(View v) {

        this.finish();
    }
}
