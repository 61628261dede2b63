/*
 * Runs one fetch pass. buscaEntrega posts the courier's state, parses the XML reply into a DOM,
 * then hands the same document to salvarEntregas and salvarMensagens and combines their results.
 * salvarEntrega picks update or insert for each service and its addresses. The exist helpers and
 * alterarStatusApp each open bancoMotoboy.db, do one statement and close it. RETORNOUENTREGAMSG is
 * static state shared with the caller: reset at the start of every pass and set to "S" by any new
 * service or message.
 */
package com.nortatix.buscarEntrega;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortatix.configuracao.NomeBotao;
import com.nortatix.controller.ControleDadosMotoboy;
import com.nortatix.controller.ControleMensagem;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.dao.BancoEntrega;
import com.nortatix.dao.BancoMensagem;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.notificacao.Notificacao;
import com.nortatix.notificacao.NotificacaoCorridaMototaxi;
import com.nortatix.notificacao.NotificacaoEntrega;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.FormBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches the courier's open services and messages from the server (BuscarServico's loop) and
 * keeps them in bancoMotoboy.db: services in entrega (BancoEntrega), their addresses in endereco
 * (BancoEndereco), messages in mensagem (BancoMensagem). Also saves the service of an accepted
 * offer for ControleSolicitacao.
 *
 * The reply is XML, read by LerXml (<entrega> with its <endereco>) and, for messages, with the
 * element names of LerXmlMensagem (<mensagem> identificacao, id, texto, alerta):
 *   cotacao "solicitacao" = an open offer, kept with statusApp 'N' for SolicitacaoNova;
 *   cotacao "fechado" = a service given to this courier: statusApp null (to collect, for
 *   ColetarEntrega), 'M' for a mototaxi ride, 'A' when the server status is "F" (only to settle).
 * The server keeps sending a service until ConfirmarServicoApp confirms it; a service already
 * stored is updated (BancoEntrega.atualizarEntrega resets confirmadoServidorChegou, so the change
 * is confirmed again, and a server status "C" makes ConfirmarServicoApp delete it).
 */
public class BuscarEntrega {

	/**
	 * "S" when the last buscaEntrega stored something new (a service or a message), so that
	 * BuscarServico fetches again on its next pass; "N" otherwise.
	 */
	public static String RETORNOUENTREGAMSG = "N";

	/**
	 * Used to open the database and to build every helper and notification.
	 */
	Context contexto;

	public BuscarEntrega(Context context){
		this.contexto = context;
	}

	/**
	 * POSTs to Url.getUrlPostEntregasAbertas(): id, statusNovo, la, lo, gcm (the FCM token),
	 * statusInternet (the status text BuscarServico gathered), xml=ok and token; then stores what
	 * the XML reply holds. Returns false when there is no usable reply (no connection, HTTP error
	 * or not XML) or something could not be saved, true otherwise (also when nothing came).
	 */
	public boolean buscaEntrega(double la, double lo, String statusInternet){

		// Resetting first keeps a previous pass's "S" from leaking into this one; only new items
		// stored below set it again.
		RETORNOUENTREGAMSG = "N";

		ControleDadosMotoboy cMotoboy = new ControleDadosMotoboy(contexto);
		String idMotoboy = cMotoboy.retornaIdMotoboy();
		String statusMotoboy = cMotoboy.buscaStatusMotoboy();
		String gcm = new SharedPreferences(contexto).RecuperaPreferencias("idFirebase");
		String url = new Url().getUrlPostEntregasAbertas();
		String token = new Util().tokenPost(contexto);

		// A null statusInternet is sent as an empty string, so that field is always present in the
		// form.
		FormBody formBody = new FormBody.Builder()
				.add("id", idMotoboy)
				.add("statusNovo", statusMotoboy)
				.add("la", String.valueOf(la))
				.add("lo", String.valueOf(lo))
				.add("gcm", gcm)
				.add("statusInternet", statusInternet == null ? "" : statusInternet)
				.add("xml", "ok")
				.add("token", token)
				.build();

		Log.d("se", "buscar entrega url = "+url+" id = "+idMotoboy+" status = "+statusMotoboy+" la = "+la+" lo = "+lo);

		Document doc;
		try{
			String resposta = ConexaoOkHttpClient.executaHttpPost(url, formBody);
			Log.i("se", "resposta buscar entrega = "+resposta);
			// A blank or whitespace-only reply counts as no reply, and nothing is parsed or
			// stored.
			if("".equals(resposta.trim())){
				Log.i("se", "sem resposta do servidor");
				return false;
			}
			// The reply is trimmed before parsing, because whitespace before an XML declaration
			// makes the parser reject the document.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(resposta.trim())));
			doc.getDocumentElement().normalize();
		}catch(Exception e){
			Log.i("se", "erro buscar entrega = "+e);
			return false;
		}

		// Messages are saved even when a service failed. For example, if services save but one
		// message insert fails, the pass returns false while RETORNOUENTREGAMSG can already be
		// "S".
		boolean retorno = salvarEntregas(doc);
		if(!salvarMensagens(doc)){
			retorno = false;
		}
		Log.i("se", "buscar entrega retorno = "+retorno+" RETORNOUENTREGAMSG = "+RETORNOUENTREGAMSG);
		return retorno;
	}

	/**
	 * Saves (inserts, or updates when already stored) the service read from doc and its
	 * addresses. The <entrega> whose id is the service's is used, the first one if none matches.
	 * statusApp is left as it is: the caller decides it. True when the service and every address
	 * were saved.
	 */
	public boolean salvarEntregaBanco(Document doc, ServicoXml servico){
		// getElementsByTagName searches all descendants in document order, and the first match is
		// the fallback when no id matches.
		NodeList nl = doc.getElementsByTagName("entrega");
		if(nl.getLength() == 0){
			Log.d("se", "documento sem entrega");
			return false;
		}
		Element escolhido = (Element) nl.item(0);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// Missing ids read as "0", so an <entrega> without an id matches only a service whose
			// id is also "0".
			if(LerXml.texto(e, "id", "0").equals(servico.getId())){
				escolhido = e;
				break;
			}
		}
		return salvarEntrega(escolhido, servico);
	}

	private boolean salvarEntregas(Document doc){
		boolean retorno = true;
		LerXml lerXml = new LerXml(contexto);
		NodeList nl = doc.getElementsByTagName("entrega");
		Log.d("se", "entregas recebidas = "+nl.getLength());

		for (int i = 0; i < nl.getLength(); i++) {
			Element el = (Element) nl.item(i);
			ServicoXml sx = lerXml.lerXmlServico(el);
			String id = sx.getId();
			String cotacao = sx.getCotacao();

			// "0" is LerXml's default for a missing or empty <id>.
			if("0".equals(id)){
				Log.d("se", "entrega sem id, ignorada");
				continue;
			}
			// A missing cotacao reads as null and is skipped here, so nothing is stored for it.
			if(!"solicitacao".equals(cotacao) && !"fechado".equals(cotacao)){
				Log.d("se", "entrega id = "+id+" cotacao desconhecida = "+cotacao);
				continue;
			}

			// Both values are taken before salvarEntrega runs, since after saving the row always
			// exists; the branches below need the state from before this reply.
			boolean novo = !existeEntrega(id);
			String statusAppAntes = novo ? null : statusAppEntrega(id);

			if(!salvarEntrega(el, sx)){
				Log.d("se", "erro ao salvar entrega id = "+id);
				retorno = false;
				continue;
			}

			if("solicitacao".equals(cotacao)){
				// An offer already stored is updated but keeps its statusApp and is not notified
				// again.
				if(novo){
					Log.d("se", "solicitacao nova id = "+id);
					alterarStatusApp(id, "N");
					Notificacao.mostraNotificacaoVibraDiretoSolicitacaoNova("Solicitacao", id, contexto);
					RETORNOUENTREGAMSG = "S";
				}
			}else if(novo || "N".equals(statusAppAntes)){
				// A new service, or an offer of this courier that the server has now given to him.
				Log.d("se", "servico fechado id = "+id+" status = "+sx.getStatus()+" mototaxi = "+sx.getMototaxi());
				RETORNOUENTREGAMSG = "S";
				// The order of the tests decides the status. For example, mototaxi "S" with status
				// "F" gets 'M', because mototaxi is tested before "F". A "C" service keeps
				// whatever statusApp the save left and is not notified.
				if("C".equals(sx.getStatus())){
					Log.d("se", "servico ja cancelado pelo servidor id = "+id);
				}else if("S".equals(sx.getMototaxi())){
					alterarStatusApp(id, "M");
					NotificacaoCorridaMototaxi.notCorridaMototaxi("Corrida para você", "Temos uma corrida de Mototaxi para você", contexto);
				}else if("F".equals(sx.getStatus())){
					// Chegou apenas para acertar: vai direto para AcertarEntrega, sem notificar.
					alterarStatusApp(id, "A");
				}else{
					// null is the "to collect" state; the notification passes the reply's urgente
					// value.
					alterarStatusApp(id, null);
					NomeBotao nomeBotao = new NomeBotao(contexto);
					NotificacaoEntrega.notEntrega(nomeBotao.getTituloNotificacao(), nomeBotao.getSubtituloNotificacao(), id, sx.getUrgente(), 1, "S", contexto);
				}
			}
		}
		return retorno;
	}

	private boolean salvarEntrega(Element el, ServicoXml sx){
		BancoEntrega bancoEntrega = new BancoEntrega(contexto);
		BancoEndereco bancoEndereco = new BancoEndereco(contexto);
		bancoEntrega.criarBancoEntrega();
		bancoEndereco.criarBancoEndereco();

		boolean salvou;
		// Update or insert is chosen by whether a row with this idServico exists.
		if(existeEntrega(sx.getId())){
			Log.d("se", "entrega ja esta no banco, atualizar id = "+sx.getId());
			salvou = bancoEntrega.atualizarEntrega(sx);
		}else{
			salvou = bancoEntrega.insereEntregaNoBanco(sx);
		}
		// If the service row fails, its addresses are not attempted.
		if(!salvou){
			return false;
		}

		List<ServicoEnderecoXml> enderecos = new LerXml(contexto).lerXmlEnderecos(el, sx.getId());
		for (ServicoEnderecoXml end : enderecos) {
			boolean ok;
			// Addresses are keyed by the pair (idServico, idEndereco). A failed one marks the
			// result false, but the loop goes on with the rest.
			if(existeEndereco(end.getIdServico(), end.getIdEndereco())){
				ok = bancoEndereco.atualizarEndereco(end);
			}else{
				ok = bancoEndereco.insereEnderecoBanco(end);
			}
			if(!ok){
				Log.d("se", "erro ao salvar endereco id = "+end.getIdEndereco());
				salvou = false;
			}
		}
		return salvou;
	}

	/**
	 * Stores each <mensagem> not stored yet (by its id) and notifies it; messages open in
	 * MensagemInformativa. False when one could not be stored.
	 */
	private boolean salvarMensagens(Document doc){
		boolean retorno = true;
		// With no <mensagem> the method returns true without touching the mensagem table.
		NodeList nl = doc.getElementsByTagName("mensagem");
		if(nl.getLength() == 0){
			return true;
		}
		BancoMensagem bancoMensagem = new BancoMensagem(contexto);
		bancoMensagem.criarBancoMensagem();

		for (int i = 0; i < nl.getLength(); i++) {
			Element el = (Element) nl.item(i);
			MensagemMotoboy ms = new MensagemMotoboy();
			ms.setIdentificacao(LerXml.texto(el, "identificacao", ""));
			ms.setId(LerXml.texto(el, "id", ""));
			ms.setTexto(LerXml.texto(el, "texto", ""));
			ms.setAlerta(LerXml.texto(el, "alerta", ""));

			// Missing fields read as "" here, not "0"; such entries are skipped without making the
			// result false.
			if("".equals(ms.getId()) || "".equals(ms.getTexto())){
				Log.d("se", "mensagem sem id ou texto, ignorada");
				continue;
			}
			// Deduplicating by id means a message the server sends again is stored and notified
			// only once.
			if(existeMensagem(ms.getId())){
				Log.d("se", "mensagem ja esta no banco id = "+ms.getId());
				continue;
			}
			if(bancoMensagem.insereMensagemBanco(ms)){
				RETORNOUENTREGAMSG = "S";
				Notificacao.mostraNotificacaoM("Temos mensagem da central para você", ms.getTexto(), contexto);
				try{
					// mantém no banco apenas as mensagens mais recentes
					new ControleMensagem(contexto).deletarMensagemBanco(10);
				}catch(Exception e){
					// A failed cleanup is only logged; the insert still counts as stored.
					Log.d("se", "erro ao limpar mensagens = "+e);
				}
			}else{
				retorno = false;
			}
		}
		return retorno;
	}

	private boolean existeEntrega(String idServico){
		return existe("SELECT idServico FROM entrega WHERE idServico = ?", new String[]{idServico});
	}

	private boolean existeEndereco(String idServico, String idEndereco){
		return existe("SELECT idEndereco FROM endereco WHERE idServico = ? AND idEndereco = ?", new String[]{idServico, idEndereco});
	}

	private boolean existeMensagem(String idMensagem){
		return existe("SELECT idMensagem FROM mensagem WHERE idMensagem = ?", new String[]{idMensagem});
	}

	/**
	 * Any error is logged and reported as "not found". For example, a failing query in
	 * existeEntrega sends salvarEntrega down the insert path.
	 */
	private boolean existe(String sql, String[] args){
		boolean existe = false;
		try{
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(sql, args);
			// moveToFirst is true exactly when the query returned at least one row.
			existe = c.moveToFirst();
			c.close();
			db.close();
		}catch(Exception e){
			Log.d("se", "erro consulta = "+e);
		}
		return existe;
	}

	/**
	 * Returns null for no row, a NULL column and an error alike; the only caller compares the
	 * result with "N", so these cases act the same.
	 */
	private String statusAppEntrega(String idServico){
		String statusApp = null;
		try{
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT statusApp FROM entrega WHERE idServico = ?", new String[]{idServico});
			if(c.moveToFirst()){
				statusApp = c.getString(0);
			}
			c.close();
			db.close();
		}catch(Exception e){
			Log.d("se", "erro consulta statusApp = "+e);
		}
		return statusApp;
	}

	/**
	 * Sets entrega.statusApp (null = to collect); leaving an offer also clears mototaxiStatus, as
	 * ControleSolicitacao does when an offer is won.
	 */
	private void alterarStatusApp(String idServico, String statusApp){
		try{
			SQLiteDatabase db = contexto.openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
			ContentValues values = new ContentValues();
			if(statusApp == null){
				values.putNull("statusApp");
			}else{
				values.put("statusApp", statusApp);
			}
			// Only 'N' keeps mototaxiStatus. For example, "M" writes statusApp='M' and
			// mototaxiStatus=NULL.
			if(!"N".equals(statusApp)){
				values.putNull("mototaxiStatus");
			}
			// When no row has this idServico, nothing changes and no error is raised.
			db.update("entrega", values, "idServico = ?", new String[]{idServico});
			db.close();
		}catch(Exception e){
			Log.d("se", "erro ao alterar statusApp = "+e);
		}
	}

}
