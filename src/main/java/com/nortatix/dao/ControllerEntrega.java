/*
 * Reads and updates delivery services and their stops in the app's local SQLite file
 * "bancoMotoboy.db", where table entrega holds one row per service and table endereco holds its
 * stops, linked by idServico. Multi-row reads open the database themselves and copy each cursor
 * row into ServicoXml, ServicoEnderecoXml, Servico or Endereco objects, while single-value lookups
 * and all writes go through SelectGenerico and UpdateGenerico. The write methods stamp a stop with
 * the current time from DataHora (arrival, collection or delivery) and then move the parent
 * service's status and statusApp codes forward. The jsonMotivo field is state shared by the
 * stamping methods: whatever was last passed to setJsonMotivo is written with each stamp, so a
 * caller sets it before calling them. Most failures are only logged, and the method returns its
 * default value: an empty list, zero, false or a partly filled object.
 */
package com.nortatix.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.configuracao.ConfiguracaAcertar;
import com.nortatix.model.Endereco;
import com.nortatix.model.Servico;

import java.util.ArrayList;
import java.util.List;

public class ControllerEntrega {

    /**
     * Text saved in the jsonMotivo column by coletarEntrega, coletarEntregaExibirBotaoCheguei and
     * entregarEntregaEndereco. It starts as "", which textoSql writes as an empty SQL string, and
     * it keeps its value across calls until setJsonMotivo replaces it.
     */
    private String jsonMotivo = "";

    /**
     * Used to open the database file and to build the SelectGenerico, UpdateGenerico, DataHora and
     * ConfiguracaAcertar helpers, so every method needs it to be non-null.
     */
    Context contexto;

    public ControllerEntrega(Context nContexto) {
        contexto = nContexto;
    }

    public void setJsonMotivo(String json) {
        jsonMotivo = json;
    }

    public String getJsonMotivo() {
        return jsonMotivo;
    }

    /**
     * Makes a quoted SQL literal for the conditions and SET clauses built below. For example,
     * O'Brien becomes 'O''Brien'. Because String.valueOf is used, a null argument becomes the
     * four-letter text null inside quotes, not SQL NULL.
     */
    private static String textoSql(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Counts the entrega rows that match condicao, which the caller passes as a raw SQL boolean
     * expression. The count arrives as text from selectCampoTabela and is parsed here; text that
     * is not a decimal integer makes Integer.parseInt throw NumberFormatException, and this method
     * does not catch it.
     */
    public int buscarQuantEntregas(String condicao) {

        String sql = "count(idServico)";
        String tabela = "entrega";
        SelectGenerico sg = new SelectGenerico(contexto);
        String retorno = sg.selectCampoTabela(sql, tabela, condicao);

        int retornoInt = Integer.parseInt(retorno);


        Log.d("lx", "quantidade entrega String = " + retorno);

        return retornoInt;
    }

    /**
     * Returns one ServicoXml per entrega row that matches condicao. The condition is placed as-is
     * after WHERE, so it must be a complete SQL expression; an empty one gives a syntax error,
     * which the catch block logs before an empty list is returned.
     */
    public ArrayList<ServicoXml> buscarDadosEntrega(String condicao) {

        ArrayList<ServicoXml> listaServico = new ArrayList<ServicoXml>();


        Log.d("bc", "vai buscar entrega condicao = " + condicao + " ");
        ServicoXml servico = null;
        SQLiteDatabase db = null;
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // Every column read in the loop below is looked up by name, so each name must appear
            // in this SELECT list; the order of the list does not matter.
            Cursor cursor = db.rawQuery("SELECT idServico,urgente,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,vendedor,mototaxi,statusApp,nota,duvida,informacacao,formaPagamento,distanciaRotaOS,duracaoRotaMinOS,agendadaOS,distanciaColeta,distancia  FROM entrega where  " + condicao + " ", null);
            // A new ServicoXml is created for each row, so the list items are separate objects. If
            // a read fails partway through, the catch block keeps the rows already added and the
            // partial list is returned.
            while (cursor.moveToNext()) {
                servico = new ServicoXml();
                servico.setId(cursor.getString(cursor.getColumnIndex("idServico")));
                servico.setUrgente(cursor.getString(cursor.getColumnIndex("urgente")));
                servico.setUrgencia(cursor.getString(cursor.getColumnIndex("urgencia")));
                servico.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                servico.setSolicitante(cursor.getString(cursor.getColumnIndex("solicitante")));
                servico.setCorCliente(cursor.getString(cursor.getColumnIndex("corCliente")));
                servico.setCorClienteUrgente(cursor.getString(cursor.getColumnIndex("corClienteUrgente")));
                servico.setTelFixo(cursor.getString(cursor.getColumnIndex("telFixo")));
                servico.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
                servico.setVendedor(cursor.getString(cursor.getColumnIndex("vendedor")));
                servico.setMototaxi(cursor.getString(cursor.getColumnIndex("mototaxi")));
                servico.setStatusApp(cursor.getString(cursor.getColumnIndex("statusApp")));
                servico.setNota(cursor.getString(cursor.getColumnIndex("nota")));
                servico.setDuvida(cursor.getString(cursor.getColumnIndex("duvida")));
                servico.setInformacacao(cursor.getString(cursor.getColumnIndex("informacacao")));
                servico.setFormaPagamento(cursor.getString(cursor.getColumnIndex("formaPagamento")));

                servico.setDistanciaRotaOS(cursor.getString(cursor.getColumnIndex("distanciaRotaOS")));
                servico.setDuracaoRotaMinOS(cursor.getString(cursor.getColumnIndex("duracaoRotaMinOS")));
                servico.setAgendadaOS(cursor.getString(cursor.getColumnIndex("agendadaOS")));
                servico.setDistanciaColeta(cursor.getString(cursor.getColumnIndex("distanciaColeta")));
                servico.setDistancia(cursor.getString(cursor.getColumnIndex("distancia")));


                listaServico.add(servico);
                Log.d("bc", " id = " + servico.getId());
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            // Errors are only logged, so callers cannot tell a failed query from a query with no
            // matching rows.
            Log.d("bc", "nao buscou erro " + e);
        }

        return listaServico;
    }

    /**
     * Loads the alert fields (tempoNotificar, tipoAlerta) of the service matching condicao, which
     * is raw SQL like in buscarDadosEntrega. It never returns null: with no match, or on error, it
     * returns an empty ServicoXml.
     */
    public ServicoXml buscarEntregaParaAlertar(String condicao) {

        // This single object is filled again for each row, so when several rows match, the values
        // of the last row read win. Callers should pass a condition that picks one service.
        ServicoXml servico = new ServicoXml();

        Log.d("bc", "vai buscar entrega condicao = " + condicao + " ");

        SQLiteDatabase db = null;
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT idServico,urgente,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,vendedor,mototaxi,statusApp,nota,tempoNotificar,tipoAlerta  FROM entrega where  " + condicao + " ", null);
            while (cursor.moveToNext()) {

                servico.setId(cursor.getString(cursor.getColumnIndex("idServico")));
                servico.setUrgente(cursor.getString(cursor.getColumnIndex("urgente")));
                servico.setUrgencia(cursor.getString(cursor.getColumnIndex("urgencia")));
                servico.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                servico.setSolicitante(cursor.getString(cursor.getColumnIndex("solicitante")));
                servico.setCorCliente(cursor.getString(cursor.getColumnIndex("corCliente")));
                servico.setCorClienteUrgente(cursor.getString(cursor.getColumnIndex("corClienteUrgente")));
                servico.setTelFixo(cursor.getString(cursor.getColumnIndex("telFixo")));
                servico.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
                servico.setVendedor(cursor.getString(cursor.getColumnIndex("vendedor")));
                servico.setMototaxi(cursor.getString(cursor.getColumnIndex("mototaxi")));
                servico.setStatusApp(cursor.getString(cursor.getColumnIndex("statusApp")));
                servico.setNota(cursor.getString(cursor.getColumnIndex("nota")));
                // The tempoNotificar column goes into the field named TempoNotificacaoAntesColeta;
                // the column and the field names differ.
                servico.setTempoNotificacaoAntesColeta(cursor.getString(cursor.getColumnIndex("tempoNotificar")));
                servico.setTipoAlerta(cursor.getString(cursor.getColumnIndex("tipoAlerta")));

                Log.d("bc", " id = " + servico.getId());
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.d("bc", "nao buscou erro " + e);
        }

        return servico;
    }

    /**
     * Returns the endereco rows matching the raw SQL condicao as ServicoEnderecoXml objects, one
     * per row, with a single address's fields plus its arrival, collection and delivery times.
     * Errors give back whatever was read before the failure.
     */
    public ArrayList<ServicoEnderecoXml> buscarEndereco(String condicao) {

        ArrayList<ServicoEnderecoXml> listaEndereco = new ArrayList<ServicoEnderecoXml>();

        ServicoEnderecoXml servicoEndereco = null;

        Log.d("bc", "vai buscar endereco condicao = " + condicao + " ");
        SQLiteDatabase db = null;
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // This query reads the table endereco, unlike the entrega queries above, and its
            // column list must cover every name read in the loop.
            Cursor cursor = db.rawQuery("SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel,tel1,tel2,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado,horaEntregue,trazer,produtos  FROM endereco where  " + condicao + " ", null);
            while (cursor.moveToNext()) {
                servicoEndereco = new ServicoEnderecoXml();
                servicoEndereco.setIdEndereco(cursor.getString(cursor.getColumnIndex("idEndereco")));
                servicoEndereco.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
                servicoEndereco.setRua(cursor.getString(cursor.getColumnIndex("rua")));
                servicoEndereco.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
                servicoEndereco.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
                servicoEndereco.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
                servicoEndereco.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
                servicoEndereco.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                servicoEndereco.setLa(cursor.getString(cursor.getColumnIndex("la")));
                servicoEndereco.setLo(cursor.getString(cursor.getColumnIndex("lo")));
                servicoEndereco.setResponsavel(cursor.getString(cursor.getColumnIndex("responsavel")));
                servicoEndereco.setTel1(cursor.getString(cursor.getColumnIndex("tel1")));
                servicoEndereco.setTel2(cursor.getString(cursor.getColumnIndex("tel2")));
                servicoEndereco.setOpcao(cursor.getString(cursor.getColumnIndex("opcao")));
                servicoEndereco.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                servicoEndereco.setCartao(cursor.getString(cursor.getColumnIndex("cartao")));
                servicoEndereco.setValorProdutos(cursor.getString(cursor.getColumnIndex("valorProdutos")));
                servicoEndereco.setTroco(cursor.getString(cursor.getColumnIndex("troco")));
                servicoEndereco.setTotalReceber(cursor.getString(cursor.getColumnIndex("totalReceber")));
                servicoEndereco.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                servicoEndereco.setHoraChegou(cursor.getString(cursor.getColumnIndex("horaChegou")));
                servicoEndereco.setHoraColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
                servicoEndereco.setHoraEntregue(cursor.getString(cursor.getColumnIndex("horaEntregue")));
                servicoEndereco.setTrazer(cursor.getString(cursor.getColumnIndex("trazer")));
                servicoEndereco.setProdutos(cursor.getString(cursor.getColumnIndex("produtos")));


                listaEndereco.add(servicoEndereco);
                Log.d("bc", " idEndereco = " + servicoEndereco.getIdEndereco() + " rua " + servicoEndereco.getRua() + " tipo = " + servicoEndereco.getTipo());
            }
            cursor.close();
            db.close();

        } catch (Exception e) {
            Log.d("bc", "nao buscou erro " + e);
        }

        return listaEndereco;
    }


    /**
     * Counts the stops of service idEntrega that already have an arrival time. chegouEndereco sets
     * that time, so after two stops are marked, this returns 2. On any error it returns 0.
     */
    public int quantEndCheguei(String idEntrega) {
        SQLiteDatabase db = null;
        int count = 0;
        try {

            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // The id is bound as a ? parameter rather than joined into the text, so quotes in
            // idEntrega need no escaping here.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM  endereco WHERE idServico = ? AND horaChegou IS NOT NULL ", new String[]{idEntrega});
            // COUNT(*) with no GROUP BY always returns exactly one row, so reading column 0 after
            // moveToFirst does not need a row check.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Log.d("bc", "nao buscou count erro " + e);
        }

        return count;
    }

    /**
     * Builds a Servico for every entrega row whose status is not 'A', with the full set of service
     * columns. Unlike the other readers, it opens the database before the try, so a failure to
     * open reaches the caller instead of being logged.
     */
    public List<Servico> listaServicoParaFinalizar() {
        List<Servico> listaServico = new ArrayList<Servico>();
        SQLiteDatabase db;
        db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
        try {

            // In SQL, a comparison with NULL is never true, so rows whose status is NULL are left
            // out along with the 'A' rows.
            Cursor cursor = db.rawQuery("SELECT idServico,urgente  ,urgencia,valor,solicitante,corCliente,corClienteUrgente,telFixo,celular,delivery,vendedor,mototaxi,mototaxiStatus,tipoVeiculo,status,statusApp,motivo,horaColetado,coletadoCom,confirmadoServidorChegou,nota,entreguePara,tempoNotificar,tipoAlerta,duvida,tentouChegarFinalizar,informacacao,formaPagamento,distancia,distanciaColeta,distanciaRotaOS,duracaoRotaMinOS,agendadaOS,horaFinalizado  FROM entrega  WHERE  status <> 'A' ", null);
            // moveToFirst returns false on an empty result, which skips the do-while and returns
            // an empty list. Without this check, the loop body would read from an invalid
            // position.
            if (cursor.moveToFirst()) {
                do {
                    Servico servico = new Servico();
                    Log.d("op2", "Servico ");
                    servico.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
                    servico.setUrgente(cursor.getString(cursor.getColumnIndex("urgente")));
                    servico.setUrgencia(cursor.getString(cursor.getColumnIndex("urgencia")));
                    servico.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                    servico.setSolicitante(cursor.getString(cursor.getColumnIndex("solicitante")));
                    servico.setCorCliente(cursor.getString(cursor.getColumnIndex("corCliente")));
                    servico.setCorClienteUrgente(cursor.getString(cursor.getColumnIndex("corClienteUrgente")));
                    servico.setTelFixo(cursor.getString(cursor.getColumnIndex("telFixo")));
                    servico.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
                    servico.setDelivery(cursor.getString(cursor.getColumnIndex("delivery")));
                    servico.setVendedor(cursor.getString(cursor.getColumnIndex("vendedor")));
                    servico.setMototaxi(cursor.getString(cursor.getColumnIndex("mototaxi")));
                    servico.setMototaxiStatus(cursor.getString(cursor.getColumnIndex("mototaxiStatus")));
                    servico.setTipoVeiculo(cursor.getString(cursor.getColumnIndex("tipoVeiculo")));
                    servico.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    servico.setStatusApp(cursor.getString(cursor.getColumnIndex("statusApp")));
                    servico.setMotivo(cursor.getString(cursor.getColumnIndex("motivo")));
                    servico.setHoraColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
                    servico.setColetadoCom(cursor.getString(cursor.getColumnIndex("coletadoCom")));
                    servico.setConfirmadoServidorChegou(cursor.getString(cursor.getColumnIndex("confirmadoServidorChegou")));
                    servico.setNota(cursor.getString(cursor.getColumnIndex("nota")));
                    servico.setEntreguePara(cursor.getString(cursor.getColumnIndex("entreguePara")));
                    servico.setTempoNotificar(cursor.getString(cursor.getColumnIndex("tempoNotificar")));
                    servico.setTipoAlerta(cursor.getString(cursor.getColumnIndex("tipoAlerta")));
                    servico.setDuvida(cursor.getString(cursor.getColumnIndex("duvida")));
                    servico.setTentouChegarFinalizar(cursor.getString(cursor.getColumnIndex("tentouChegarFinalizar")));
                    servico.setInformacacao(cursor.getString(cursor.getColumnIndex("informacacao")));
                    servico.setFormaPagamento(cursor.getString(cursor.getColumnIndex("formaPagamento")));
                    servico.setDistancia(cursor.getString(cursor.getColumnIndex("distancia")));
                    servico.setDistanciaColeta(cursor.getString(cursor.getColumnIndex("distanciaColeta")));
                    servico.setDistanciaRotaOS(cursor.getString(cursor.getColumnIndex("distanciaRotaOS")));
                    servico.setDuracaoRotaMinOS(cursor.getString(cursor.getColumnIndex("duracaoRotaMinOS")));
                    servico.setAgendadaOS(cursor.getString(cursor.getColumnIndex("agendadaOS")));
                    servico.setHoraFinalizado(cursor.getString(cursor.getColumnIndex("horaFinalizado")));

                    listaServico.add(servico);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("lista", "nao buscou erro " + e);
        } finally {
            // The finally block closes the database even when reading a row throws; the cursor is
            // closed only on the success path.
            db.close();
        }

        return listaServico;
    }

    /**
     * Lists the stops of service idEntrega that have neither an arrival nor a delivery time,
     * meaning the ones still ahead. Rows are turned into Endereco objects by toList.
     */
    public List<Endereco> listaEnderecosParaFinalizar(String idEntrega) {

        List<Endereco> listaEndereco = new ArrayList<Endereco>();
        SQLiteDatabase db;
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // This column list must stay in step with the names toList reads, because toList looks
            // each one up by name.
            Cursor cursor = db.rawQuery("SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel,tel1,tel2,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado,horaEntregue,chegouServidor,chegouServidor,coletadoCom,entregueServidor,coletadoServidor,trazer,produtos,protocolo,ponto  FROM endereco WHERE  idServico = ? AND horaChegou IS NULL AND horaEntregue IS NULL ", new String[]{idEntrega});

            // toList closes the cursor itself before it returns.
            listaEndereco = toList(cursor);
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("lista", "nao buscou erro " + e);
        }

        return listaEndereco;

    }

    /**
     * Same as listaEnderecosParaFinalizar but also drops stops whose responsavel contains
     * "retorno". A stop with a NULL responsavel is also dropped, because NOT LIKE on NULL is not
     * true.
     */
    public List<Endereco> listaEnderecosParaFinalizarSemRetorno(String idEntrega) {

        List<Endereco> listaEndereco = new ArrayList<Endereco>();
        SQLiteDatabase db;
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // In SQLite, LIKE ignores case for ASCII letters by default, so "Retorno" or "RETORNO"
            // in responsavel also counts as a return stop.
            Cursor cursor = db.rawQuery("SELECT idEndereco,idServico,rua,numero,complemento,bairro,cidade,estado,la,lo,responsavel,tel1,tel2,opcao,tipo,cartao,valorProdutos,troco,totalReceber,codigo,horaChegou,horaColetado,horaEntregue,chegouServidor,chegouServidor,coletadoCom,entregueServidor,coletadoServidor,trazer,produtos,protocolo,ponto  FROM endereco WHERE  idServico = ? AND horaChegou IS NULL AND horaEntregue IS NULL AND responsavel NOT LIKE '%retorno%' ", new String[]{idEntrega});

            listaEndereco = toList(cursor);
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("lista", "nao buscou erro " + e);
        }

        return listaEndereco;

    }


    /**
     * Copies every row of the cursor into an Endereco, reading each column by name, and then
     * closes the cursor. Both callers select the same column list, and every name read here must
     * be in it, or the getString call fails for that row.
     */
    private List<Endereco> toList(Cursor cursor) {

        List<Endereco> listaEndereco = new ArrayList<Endereco>();
        // An empty cursor gives an empty list; do-while is used because moveToFirst already placed
        // the cursor on the first row.
        if (cursor.moveToFirst()) {
            do {
                Endereco enderecoObjeto = new Endereco();

                enderecoObjeto.setIdEndereco(cursor.getString(cursor.getColumnIndex("idEndereco")));
                enderecoObjeto.setIdServico(cursor.getString(cursor.getColumnIndex("idServico")));
                enderecoObjeto.setRua(cursor.getString(cursor.getColumnIndex("rua")));
                enderecoObjeto.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
                enderecoObjeto.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
                enderecoObjeto.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
                enderecoObjeto.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
                enderecoObjeto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                enderecoObjeto.setResponsavel(cursor.getString(cursor.getColumnIndex("responsavel")));
                enderecoObjeto.setTel1(cursor.getString(cursor.getColumnIndex("tel1")));
                enderecoObjeto.setTel2(cursor.getString(cursor.getColumnIndex("tel2")));
                enderecoObjeto.setOpcao(cursor.getString(cursor.getColumnIndex("opcao")));
                enderecoObjeto.setCartao(cursor.getString(cursor.getColumnIndex("cartao")));
                enderecoObjeto.setValorProdutos(cursor.getString(cursor.getColumnIndex("valorProdutos")));
                enderecoObjeto.setTroco(cursor.getString(cursor.getColumnIndex("troco")));
                enderecoObjeto.setTotalReceber(cursor.getString(cursor.getColumnIndex("totalReceber")));
                enderecoObjeto.setHoraChegou(cursor.getString(cursor.getColumnIndex("horaChegou")));
                enderecoObjeto.setChegouServidor(cursor.getString(cursor.getColumnIndex("chegouServidor")));
                enderecoObjeto.setColetadoCom(cursor.getString(cursor.getColumnIndex("coletadoCom")));
                enderecoObjeto.setHoraColetado(cursor.getString(cursor.getColumnIndex("horaColetado")));
                enderecoObjeto.setColetadoServidor(cursor.getString(cursor.getColumnIndex("coletadoServidor")));
                enderecoObjeto.setHoraEntregue(cursor.getString(cursor.getColumnIndex("horaEntregue")));
                enderecoObjeto.setEntregueServidor(cursor.getString(cursor.getColumnIndex("entregueServidor")));
                enderecoObjeto.setLa(cursor.getString(cursor.getColumnIndex("la")));
                enderecoObjeto.setLo(cursor.getString(cursor.getColumnIndex("lo")));
                enderecoObjeto.setTrazer(cursor.getString(cursor.getColumnIndex("trazer")));
                enderecoObjeto.setProdutos(cursor.getString(cursor.getColumnIndex("produtos")));
                enderecoObjeto.setProtocolo(cursor.getString(cursor.getColumnIndex("protocolo")));
                enderecoObjeto.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                enderecoObjeto.setPonto(cursor.getString(cursor.getColumnIndex("ponto")));


                listaEndereco.add(enderecoObjeto);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaEndereco;

    }

    /**
     * Returns true only when service idEntrega has at least one return stop (responsavel
     * containing "retorno") and at least one non-return stop with no arrival time. Example: stops
     * A (return), B (arrived) and C (not arrived) give true; once C arrives, the second count is 0
     * and the result is false. Without a return stop, the second query is not run.
     */
    public boolean verificaExisteEndRetorno(String idEntrega) {

        String condicao = "SELECT count(*) FROM  endereco WHERE idServico = ? AND responsavel LIKE '%retorno%' ";

        SQLiteDatabase db;
        Boolean retornaOk = false;
        int count = 0;
        Log.d("op2", "vai buscar endereco condicao = " + condicao + " ");
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // The same cursor variable is reused for the second query below after this one is
            // closed.
            Cursor cursor = db.rawQuery(condicao, new String[]{idEntrega});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            Log.d("op2", " SELECT countEndRetornoExiste == " + count);
            cursor.close();

            if (count > 0) {

                // Counts non-return stops that have no arrival time yet. Delivery time is not
                // checked here, unlike in verificaEndParaFinalizar.
                String condicaoBusca = "SELECT count(*) FROM  endereco WHERE idServico = ? AND horaChegou IS NULL AND responsavel NOT LIKE '%retorno%' ";

                Log.d("op2", " condicao == " + condicaoBusca);

                cursor = db.rawQuery(condicaoBusca, new String[]{idEntrega});
                cursor.moveToFirst();
                count = cursor.getInt(0);
                Log.d("op2", " SELECT COUNT == " + count);
                cursor.close();
                if (count > 0) {
                    retornaOk = true;
                }


            }
            db.close();


        } catch (Exception e) {
            Log.d("op2", "nao buscou erro " + e);
        }

        return retornaOk;


    }


    /**
     * Returns true when service idEntrega has any stop whose responsavel contains "retorno",
     * whatever its times are. Errors give false, which cannot be told apart from having no return
     * stop.
     */
    public boolean verificaEndRetorno(String idEntrega) {

        String condicao = "SELECT count(*) FROM  endereco WHERE idServico = ? AND responsavel LIKE '%retorno%' ";

        SQLiteDatabase db;
        Boolean retornaOk = false;
        int count = 0;
        Log.d("op2", "verificaEndRetorno - vai buscar endereco condicao = " + condicao + " ");
        try {
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery(condicao, new String[]{idEntrega});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            Log.d("op2", " SELECT countEndRetornoExiste == " + count);
            cursor.close();

            if (count > 0) {

                retornaOk = true;


            }


        } catch (Exception e) {
            Log.d("op2", "nao buscou erro " + e);
        }

        return retornaOk;


    }

    /**
     * Returns true while service id still has a non-return stop without a delivery time. This
     * count uses horaEntregue, while verificaExisteEndRetorno uses horaChegou, so a stop that has
     * arrived but was not delivered still counts here.
     */
    public boolean verificaEndParaFinalizar(String id) {

        Boolean retornaOk = false;

        SQLiteDatabase db;
        try {
            int count = 0;
            db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT count(*) FROM  endereco WHERE idServico = ? AND horaEntregue IS NULL AND responsavel NOT LIKE '%retorno%' ", new String[]{id});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            Log.d("op2", " SELECT COUNT == " + count);
            cursor.close();
            if (count > 0) {
                retornaOk = true;
            }

        } catch (Exception e) {
            Log.d("op2", "nao buscou erro " + e);
        }

        return retornaOk;


    }

    /**
     * Marks one stop as collected, then moves the whole service to statusApp 'E' and status 'CO'.
     * The jsonMotivo currently held by this object is stored with the stop, so setJsonMotivo
     * should be called first.
     */
    public boolean coletarEntrega(String id, String idEndereco, String coletadoCom, String semCondicao1, String semCondicao2) {
        UpdateGenerico ug = new UpdateGenerico(contexto);

        DataHora dh = new DataHora(contexto);
        String dataHora = dh.retornaDataHoraAtual();
        Log.d("dt", "DataAtual = " + dataHora + " --- CE linha 245");
        // All three values pass through textoSql, so quotes in coletadoCom or in the reason text
        // cannot break the SET clause.
        String dados = " coletadoCom = " + textoSql(coletadoCom) + ", horaColetado = " + textoSql(dataHora) + " , jsonMotivo = " + textoSql(getJsonMotivo());

        String condicao = " idServico =" + textoSql(id) + " and idEndereco = " + textoSql(idEndereco) + " ";
        Log.i("ce", "coletarEntrega - dados c:: " + dados);
        Log.i("ce", "coletarEntrega - endereco : ");
        Log.i("ce", "coletarEntrega - condicao ::: " + condicao);

        // The condition uses both ids, so only the one stop of that service is stamped; if no stop
        // matches, what update returns depends on UpdateGenerico.
        boolean retornoColeta = ug.update(dados, "endereco", condicao);

        // The service's status changes run only after the stop update returns true, and each one
        // runs only if the one before it returned true. An earlier update that succeeded stays in
        // place when a later one returns false, and the method then returns false.
        if (retornoColeta) {


            String condicaoStatus = " idServico = " + textoSql(id) + " ";
            retornoColeta = ug.update("statusApp = 'E'", " entrega ", condicaoStatus);
            if (retornoColeta) {
                retornoColeta = ug.update("status = 'CO'", " entrega ", condicaoStatus);
            }

        }


        if (retornoColeta) {
            Log.i("ce", "coletado com sucesso idServico = " + id);
        } else {
            Log.i("ce", "ocorreu algum erro ao coletar o idServico = " + id);
        }


        return retornoColeta;
    }

    /**
     * Has the same parameters and the same service status changes as coletarEntrega, but the stop
     * update writes entreguePara and horaEntregue instead of coletadoCom and horaColetado. The
     * jsonMotivo held by this object is stored as well.
     */
    public boolean coletarEntregaExibirBotaoCheguei(String id, String idEndereco, String coletadoCom, String semCondicao1, String semCondicao2) {
        UpdateGenerico ug = new UpdateGenerico(contexto);

        DataHora dh = new DataHora(contexto);
        String dataHora = dh.retornaDataHoraAtual();
        Log.d("dt", "dataHora = " + dataHora);
        String dados = " entreguePara = " + textoSql(coletadoCom) + ", horaEntregue = " + textoSql(dataHora) + ", jsonMotivo = " + textoSql(getJsonMotivo());

        String condicao = " idServico =" + textoSql(id) + " and idEndereco = " + textoSql(idEndereco) + " ";
        Log.i("ce", "coletarEntregaExibirBotaoCheguei - dados c:: " + dados);
        Log.i("ce", "coletarEntregaExibirBotaoCheguei - endereco : ");
        Log.i("ce", "coletarEntregaExibirBotaoCheguei - condicao ::: " + condicao);

        boolean retornoColeta = ug.update(dados, "endereco", condicao);

        if (retornoColeta) {


            String condicaoStatus = " idServico = " + textoSql(id) + " ";
            retornoColeta = ug.update("statusApp = 'E'", " entrega ", condicaoStatus);
            if (retornoColeta) {
                retornoColeta = ug.update("status = 'CO'", " entrega ", condicaoStatus);
            }

        }


        if (retornoColeta) {
            Log.i("ce", "coletado com sucesso idServico = " + id);
        } else {
            Log.i("ce", "ocorreu algum erro ao coletar o idServico = " + id);
        }


        return retornoColeta;
    }

    /**
     * Stamps the arrival time on one stop of the service. That time is what quantEndCheguei counts
     * and what the horaChegou IS NULL filters in the list and check methods exclude.
     */
    public boolean chegouEndereco(String idEntrega, String idEndereco, String semCondicao1, String semCondicao2) {
        UpdateGenerico ug = new UpdateGenerico(contexto);
        boolean retorno = ug.update(" horaChegou = " + textoSql(new DataHora(contexto).retornaDataHoraAtual()) + "  ", "endereco", " idServico =" + textoSql(idEntrega) + " and idEndereco = " + textoSql(idEndereco) + " ");

        if (retorno) {
            Log.i("ce", "chegouEndereco com sucesso idServico = " + idEntrega);
        } else {
            Log.i("ce", "ocorreu algum erro ao chegouEndereco  idServico = " + idEntrega);
        }


        return retorno;
    }

    /**
     * Marks one stop as delivered, then decides the service status from what remains. If another
     * 'E' stop of the service is still undelivered, the service is left unchanged and true is
     * returned. Otherwise, the configuration's botaoAcertar value picks between closing the
     * service right away and flagging it for settlement.
     */
    public boolean entregarEntregaEndereco(String idEntrega, String idEndereco, String entreguePara, String semCondicao1, String semCondicao2) {

        Log.i("ee", "controle entregar entregar id = " + idEntrega);

        Log.i("we2", "ENTROUUUU :: " + getJsonMotivo());

        UpdateGenerico ug = new UpdateGenerico(contexto);

        DataHora dh = new DataHora(contexto);
        String dataHora = dh.retornaDataHoraAtual();
        Log.d("ee", "horaEntregue = " + dataHora + " ------ CE linha 351");

        // The jsonMotivo held by this object is saved with the delivery, so setJsonMotivo should
        // be called before this method.
        String dados = " entreguePara = " + textoSql(entreguePara) + ", horaEntregue = " + textoSql(dataHora) + ", jsonMotivo = " + textoSql(getJsonMotivo());

        String condicao = " idServico =" + textoSql(idEntrega) + " and idEndereco = " + textoSql(idEndereco) + " ";
        Log.d("we2", "SET JSON dados :: " + dados);

        boolean retorno = ug.update(dados, "endereco", condicao);


        if (retorno) {
            Log.i("we2", "UPDATE TABELA ENDERECO");
            String verificar = "";

            Log.i("ee", "entregou");
            // This runs after the stop has been stamped, so the stop just delivered no longer
            // counts. Example: a service with delivery stops 7 and 8, where 8 was already
            // delivered, gives "" after stop 7 is delivered.
            verificar = verificarSeTemMaisEnderecoParaEntregar(idEntrega, idEndereco);

            // selectCampoTabela's result is compared with "", so any other value means another
            // delivery is pending and the status stays as it is.
            if (!"".equals(verificar)) {
                retorno = true;
                Log.i("ee", "ainda tem endereço para entregar");
                // ainda tem endereço para entregar
            } else {
                String statusApp = "statusApp = 'AC'";
                Log.i("ee", "não tem mais endereço para entregar");

                ConfiguracaAcertar configAcertar = new ConfiguracaAcertar(contexto);
                String botaoAcertar = configAcertar.getBotaoAcertar();
                Log.i("ee", "botaoAcertar =  " + botaoAcertar);

                // Only the exact text "N" takes this branch; any other value, including null, goes
                // to the settlement check below.
                if ("N".equals(botaoAcertar)) {
                    // não usa o botão acertar
                    String condicaoStatus = " idServico = " + textoSql(idEntrega) + " ";
                    Log.i("ee", "não usa o botão acertar não exibir mais no celular ");
                    // The status is set to 'EA' only if setting statusApp to 'AC' returned true;
                    // if it did not, the method returns false with the stop still stamped.
                    retorno = ug.update("statusApp = 'AC'", "entrega", condicaoStatus);
                    if (retorno) {
                        Log.i("ee", "cetar status EA");
                        retorno = ug.update("status = 'EA'", "entrega", condicaoStatus);
                        if (retorno) {
                            Log.i("ee", "ok ");

                        } else {
                            Log.i("ee", "erro status EA");

                        }
                    } else {
                        Log.i("ee", "erro statusApp AC ");

                    }

                } else {
                    Log.i("ee", "verifica se tem endereço para acertar");
                    SelectGenerico sg = new SelectGenerico(contexto);
                    String servicoAcertar = "";
                    String campo = "opcao";
                    String tabela = "endereco";
                    // Looks for any stop of this service whose opcao is 'R' or 'T'. If one is
                    // found, statusApp becomes 'A'; if not, it stays at the 'AC' set above.
                    String nCondicao = "idServico = " + textoSql(idEntrega) + " and (opcao = 'R' or opcao ='T') ";
                    servicoAcertar = sg.selectCampoTabela(campo, tabela, nCondicao);
                    Log.i("ee", "serviçoAcertar =" + servicoAcertar);
                    if (!"".equals(servicoAcertar)) {
                        Log.i("ee", "tem serviço para acertar");
                        statusApp = "statusApp = 'A'";

                    }

                    String condicaoStatus = " idServico = " + textoSql(idEntrega) + " ";
                    Log.i("ee", "não tem endereço para entregar, alterar o statusApp");
                    // The chosen statusApp is written first, and status 'EN' is written only if
                    // that update returned true.
                    retorno = ug.update(statusApp, "entrega", condicaoStatus);
                    if (retorno) {
                        retorno = ug.update("status = 'EN'", "entrega", condicaoStatus);

                    }
                }

            }
        }


        if (retorno) {
            Log.i("ee", "entregue com sucesso idServico = " + idEntrega);
        } else {
            Log.i("ee", "ocorreu algum erro ao entregar o idServico = " + idEntrega);
        }


        return retorno;
    }

    /**
     * Stamps every 'E' stop of the service as delivered to entreguePara in one update, then sets
     * status 'EN' and statusApp 'AC' together. The result only reflects the stop update: the
     * result of the status update is not checked.
     */
    public boolean entregarEntregaMototaxi(String idEntrega, String entreguePara) {
        Log.i("ee", "controle entregar entregar id = " + idEntrega);

        UpdateGenerico ug = new UpdateGenerico(contexto);
        boolean retorno = ug.update(" entreguePara = " + textoSql(entreguePara) + ", horaEntregue = " + textoSql(new DataHora(contexto).retornaDataHoraAtual()) + " ", "endereco", " idServico =" + textoSql(idEntrega) + " and tipo = 'E' ");
        if (retorno) {
            ug.update("status ='EN', statusApp = 'AC' ", "entrega", "idServico = " + textoSql(idEntrega));
        }

        return retorno;
    }

    // verifica se existe endereço para entregar
    public String verificarSeTemMaisEnderecoParaEntregar(String idEntrega, String nulo) {

        // Matches the service's 'E' stops that still have no delivery time. The method returns the
        // idEndereco of one of them as given by selectCampoTabela, and entregarEntregaEndereco
        // reads "" as none left.
        String condicao = " idServico =" + textoSql(idEntrega) + " and tipo ='E' and horaEntregue is null ";
        SelectGenerico sg = new SelectGenerico(contexto);
        String retorno = sg.selectCampoTabela("idEndereco", "endereco", condicao);
        Log.d("ee", "verifica se tem mais endereço para entregar = " + retorno);
        return retorno;

    }

    public String verificarSeJaFoiColetadoEndereco(String idEntrega, String idEndereco) {

        // The row matches only while the stop has no collection time, so a stop that was already
        // collected matches nothing. The selected column is horaColetado itself, which is NULL on
        // any row that matches, and what comes back then depends on selectCampoTabela.
        String condicao = " idServico =" + textoSql(idEntrega) + " and idEndereco = " + textoSql(idEndereco) + " and horaColetado is null ";
        SelectGenerico sg = new SelectGenerico(contexto);
        return sg.selectCampoTabela(" horaColetado ", "endereco", condicao);

    }

    public boolean verificarSeJaFoiEntregueEndereco(String idEntrega, String idEndereco) {
        
        // Matches the stop only once it has a delivery time. The check below then returns true
        // only if the id that came back equals idEndereco; for example, "15" for stop "15" gives
        // true.
        String condicao = " idEndereco =" + textoSql(idEndereco) + " and idServico = " + textoSql(idEntrega) + " and horaEntregue is not null ";
        SelectGenerico sg = new SelectGenerico(contexto);
        String confirma = sg.selectCampoTabela("idEndereco", "endereco", condicao);
        Log.d("ce", "idEndereco = " + idEndereco + " idBanco = " + confirma);
        // equals compares the text exactly, so an id stored in a different form from idEndereco,
        // such as "015" against "15", gives false.
        return (confirma.equals(idEndereco));

    }

}
