/*
 * Pushes deliveries recorded on the device to the server and cleans up local data once a whole
 * service is done. entregarEndereco takes one pending address row and posts it with
 * httpClienteConfirmarServicoJaFezProtocolo. On success it marks the row 'S'. It then always calls
 * finalizarServicoServidor, which finalizes a fully served service on the server and then either
 * deletes its local rows or marks them '9'. Last, it hands pending protocols to ControleQRCode.
 * All three HTTP senders share one reply rule: a short body whose digits read 1 means success. The
 * la and lo fields carry the last position from one finalization call to the next.
 */
package com.nortatix.controller;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.nortatix.configuracao.ConfiguracaAcertar;
import com.nortatix.dao.BancoEndereco;
import com.nortatix.dao.DataHora;
import com.nortatix.dao.DeletarEntregaBanco;
import com.nortatix.dao.NotificacaoAppDB;
import com.nortatix.dao.RotaServicoDB;
import com.nortatix.dao.SelectGenerico;
import com.nortatix.dao.SelectGenericoArray;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.maps.Gps;
import com.nortatix.maps.PegarLocalizacao;
import com.nortatix.maps.PegarLocalizacaoProvedor;
import com.nortatix.motoboy.ConexaoOkHttpClient;
import com.nortatix.motoboy.Url;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;

public class ControleEntregarEntrega {
	Context contexto ;
	/**
	 * Last position sent by finalizarServicoServidor, kept on the instance. It is null until the
	 * first finalizarServicoServidor call sets it, and a later call with GPS off reuses the
	 * previous value.
	 */
	Double la ;
	Double lo ;
	public ControleEntregarEntrega(Context context) {
		this.contexto =context ;
	}
	/**
	 * Wraps any value as a quoted SQL string literal with embedded single quotes doubled, so ids
	 * go into WHERE clauses as text. String.valueOf turns a null argument into the text null
	 * rather than SQL NULL.
	 */
	private static String literal(String valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
	/**
	 * Handles at most one pending address per call, so a backlog of three delivered addresses
	 * needs three calls. Returns the outcome of finalizarServicoServidor, not of the address post,
	 * so false can also mean there was nothing to finalize.
	 */
	public boolean entregarEndereco(){
		Log.d("se", "ENTROU NO :: entregarEndereco()");
		Log.d("se","entregar endereco");
		SelectGenericoArray scA = new SelectGenericoArray(contexto);
		UpdateGenerico uG = new UpdateGenerico(contexto);
		boolean update=false;
		String coluna ="idServico,idEndereco,entreguePara,horaEntregue,la,lo,protocolo, jsonMotivo";
		String tabela ="endereco" ;
		// Pending means delivered on the device (horaEntregue set) but not yet acknowledged by the
		// server (entregueServidor null).
		String where ="horaEntregue is not null and entregueServidor is null";
		// The result is read below by position in this same order: 0 idServico, 1 idEndereco, 2
		// entreguePara, 3 horaEntregue, 4 la, 5 lo, 6 protocolo, 7 jsonMotivo.
		String [] args={"idServico","idEndereco","entreguePara","horaEntregue","la","lo","protocolo", "jsonMotivo"};
		String [] selectRetornaArray =scA.selectRetornaArray(coluna, tabela, where, args);
		String idServicoFinalizar="";
		// A null first element, or one equal to the column name idServico, is treated as no
		// pending row.
		if(selectRetornaArray[0]== null || "idServico".equals(selectRetornaArray[0])){
			Log.d("se","não tem entrega para entregar "+selectRetornaArray[0]);
			ConfiguracaAcertar cA = new ConfiguracaAcertar(contexto);
			String botaoAcertar = cA.getBotaoAcertar();
			Log.d("se", "botaoAcertar dentro do serviço =  "+botaoAcertar);
			// Only when the configured button is N is the entrega table searched for a service
			// with status EA and statusApp AC. Its id goes into idServicoFinalizar, which is only
			// logged below.
			if("N".equals(botaoAcertar)){
				
				SelectGenerico sg = new SelectGenerico(contexto);
				String coluna2="idServico";
				String tabela2= "entrega";
				String where2="status = 'EA' and statusApp = 'AC' ";
				String idServicoDeletar = sg.selectCampoTabela(coluna2, tabela2, where2);
				idServicoFinalizar = idServicoDeletar;
				Log.d("se", "idServicoDeletar =  "+idServicoDeletar);
				if(!"".equals(idServicoDeletar)){
					Log.d("se", "deletar serviço  ");
				}
			}
		}else{
			Log.d("se", "tem endereço para entregar  id = "+selectRetornaArray[0]+" idEnd "+selectRetornaArray[1]);
			idServicoFinalizar = selectRetornaArray[0];
			// Positions 6 and 7 (protocolo, jsonMotivo) may be null; the sender replaces them with
			// empty strings in the form body.
			boolean entregarServAcertar = httpClienteConfirmarServicoJaFezProtocolo(selectRetornaArray[0], selectRetornaArray[1], selectRetornaArray[2], selectRetornaArray[3], selectRetornaArray[4], selectRetornaArray[5],selectRetornaArray[6], selectRetornaArray[7]);	
			if(entregarServAcertar){
				// The row is marked sent only after the server replies 1. On any failure
				// entregueServidor stays null, so the same row is picked and posted again on a
				// later call.
				update = alterarEntregueServidor(selectRetornaArray[0], selectRetornaArray[1]);
				if(update){
					SharedPreferences sp = new SharedPreferences(contexto);
					Log.d("se"," deletado shared idS = "+selectRetornaArray[0]+" idEnd= "+selectRetornaArray[1]+" ControleEntregarEntrega");
					// The shared preference entry keyed by this idEndereco is removed only when
					// the local update also succeeded.
					sp.deletaPreferencia(selectRetornaArray[1]);
				}
				Log.d("se","entregou com sucesso");
			}else{
				//nao entregou servidor
				Log.d("se", "erro ao entregar");
			}
		}
		Log.d("eem", "verificar se tem o.s para finalizar idServicoFinalizar="+idServicoFinalizar);
		// Runs after the address update, so the row just marked S is already stored when
		// BancoEndereco looks for a service whose addresses are all finished.
		boolean finaServicoServ = finalizarServicoServidor();
		Url url1 = new Url();
		String urlPostRecebeServicoEnderecoProtocolo = url1.getUrlPostRecebeServicoEnderecoProtocolo();
		ControleQRCode c = new ControleQRCode(contexto);
		// Runs on every call, whether or not an address was posted or a service finalized.
		c.enviarServicoEnderecoProtocolo(urlPostRecebeServicoEnderecoProtocolo);
		return finaServicoServ ;
	}
	/**
	 * Picks one finished service, posts its finalization, then cleans up locally. Returns false
	 * when there is no such service or the post fails; otherwise it returns the result of the
	 * local delete or update chosen below.
	 */
	public boolean finalizarServicoServidor(){
		Log.d("se","ENTROU NO :: finalizarServicoServidor()");
		boolean update=false;
		BancoEndereco bE = new BancoEndereco(contexto);
		String idServicoFinalizar= bE.buscaServicosTodosEnderecosForamFinalizados();
		Log.d("se", "idServico finalizar = "+idServicoFinalizar);
		if(!"".equals(idServicoFinalizar)){
			Log.i("se", "tem serviço para finalizar no servidor = "+idServicoFinalizar);
			DataHora data = new DataHora(contexto);
			String horaEntregue = data.retornaDataHoraAtual();
			String coluna="tentouChegarFinalizar";
			String tabela="entrega";
			String where= "idServico = "+literal(idServicoFinalizar)+" ";
			SelectGenerico sg = new SelectGenerico(contexto);
			String tentouChegarFinalizar = sg.selectCampoTabela(coluna, tabela, where);
			Log.d("se"," tentouChegarFinalizar "+tentouChegarFinalizar);
			int tam = 0;
			// tentouChegarFinalizar may be null; tam then stays 0, and the sender later turns the
			// null into an empty string.
			if(tentouChegarFinalizar !=null){tam = tentouChegarFinalizar.length();}
			Log.d("se"," tentouChegarFinalizar tamanho = "+tam);
			// Caps the text at its first 1000 characters. For example, a 1500-character value is
			// sent as characters 0 to 999.
			if(tam>1000){
				Log.d("se","  tamanho maior "+tam);
				tentouChegarFinalizar =tentouChegarFinalizar.substring(0, 1000);
				Log.d("se","  tentouChegarFinalizar cortado = "+tentouChegarFinalizar);
			}
			Gps g = new Gps(contexto);
			Log.d("se","  instanciou gps ");
			boolean gpsStatusS = g.gpsStatus();
			// With GPS off, la and lo keep whatever the previous call left in them.
			if(gpsStatusS){
				la =PegarLocalizacao.LA ;
				lo = PegarLocalizacao.LO;
				Log.d("se","  la = "+la);
				// A zero latitude from PegarLocalizacao counts as no fix, so the provider reading
				// is tried instead.
				if(la ==0){
					PegarLocalizacaoProvedor pLp = new PegarLocalizacaoProvedor(contexto);
					pLp.pegarLaLoProvedor();
					la = PegarLocalizacaoProvedor.LA;
					lo = PegarLocalizacaoProvedor.LO;
					Log.d("se","  la provedor = "+la);
				}
			}
			// Sends 1.0/1.0 instead of 0 when no position was found, including when la is still
			// null because GPS was off on the first call.
			if(la == null || la ==0){la =1.0;lo =1.0;}
			String laS = String.valueOf(la);
			String loS = String.valueOf(lo);
			Log.d("se","  laString = "+laS+" loString "+loS);
			boolean entregarServAcertar = httpClienteFinalizarOs(idServicoFinalizar, horaEntregue,laS, loS, tentouChegarFinalizar);
			update = entregarServAcertar;
			if(entregarServAcertar){
				Log.d("se"," finalizou no servidor com sucesso ");
				// Even after the server has accepted the finalization, local rows are kept when
				// the button is S and the service opcao is R or T.
				boolean pdfd =saberSePodeFinalizarEnderecoQuandoTemMenuAcertar(idServicoFinalizar);
				Log.d("se","verificou se pode deletar banco = "+idServicoFinalizar);
				if(pdfd){
					Log.d("se","Pode deletar banco = "+idServicoFinalizar);
					DeletarEntregaBanco dL= new DeletarEntregaBanco(contexto) ;
					// update now carries the delete result, replacing the server result.
					update = dL.deletarEntregaBanco(idServicoFinalizar);
					if(update){Log.d("se","deletou com sucesso");}else{Log.d("se","não deletou ");}
					// The notification and route entries are removed whether or not the delete
					// succeeded.
					NotificacaoAppDB naDB = new NotificacaoAppDB(contexto);
					naDB.remove(idServicoFinalizar);
					RotaServicoDB rDB = new RotaServicoDB(contexto);
					rDB.remove(idServicoFinalizar);
				}else{
					Log.d("se","nao pode deletar banco  = "+idServicoFinalizar);
					// Instead of deleting, every address of the service is marked entregueServidor
					// '9'. That value is not null, so the pending query in entregarEndereco no
					// longer picks these rows.
					String where2 = " idServico ="+literal(idServicoFinalizar)+" ";
					String sql = " entregueServidor='9' ";
					update = new UpdateGenerico(contexto).update(sql, " endereco ", where2);
					if(update){
						Log.d("se", "alterado  = "+sql);
					}else{
						Log.d("se", "erro ao alterar  = "+sql);
					}
				}
			}else{
				Log.d("se", " erro ao finalizar no servidor");
			}
		}
		return update;
	}
	/**
	 * Posts the service finalization with finalizarOS S and the token, and returns true only if
	 * the reply reads 1; an exception during the post returns false.
	 */
	public boolean httpClienteFinalizarOs(String idServico, String horaEntregue, String la,
			String lo,String tentouChegarFinalizar) {
		Log.d("se", "ENTROU NO :: httpClienteFinalizarOs()");
			boolean result= false;
			Log.d("jf"," vai buscar url ");
			ControleDadosMotoboy cDM = new ControleDadosMotoboy(contexto);
			String id = cDM.retornaIdMotoboy();
			Log.d("jf", "idMotoboy = "+ id);
			
			Url url = new Url();
			String getJaFezFinalizarOS = url.getJaFezFinalizarOS();
			Util u = new Util();
			String tokenPost = u.tokenPost(contexto);
			
			
			Log.d("jf", "FINALIZAR OS");
			Log.d("jf", " url "+getJaFezFinalizarOS);
			// lista usada apenas para o log, sem o token
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("idServico", idServico));
			params.add(new BasicNameValuePair("horaEntregue", horaEntregue));
			params.add(new BasicNameValuePair("finalizarOS", "S"));
			params.add(new BasicNameValuePair("la", la));
			params.add(new BasicNameValuePair("lo", lo));
			params.add(new BasicNameValuePair("tentouChegarFinalizar", tentouChegarFinalizar));

			// id, idServico, horaEntregue, la and lo are added unchanged, while a null
			// tentouChegarFinalizar becomes an empty string.
			FormBody formBody = new FormBody.Builder()
			.add("id", id)
			.add("idServico", idServico)
			.add("horaEntregue", horaEntregue)
			.add("finalizarOS", "S")
			.add("la", la)
			.add("lo", lo)
			.add("tentouChegarFinalizar", (tentouChegarFinalizar==null)?"":tentouChegarFinalizar)
			.add("token", tokenPost)
			.build();
			Log.d("jf", "url = "+getJaFezFinalizarOS+params.toString());
				try {
					String resposta = ConexaoOkHttpClient.executaHttpPost(getJaFezFinalizarOS, formBody).toString();
					Log.i("jf", "resposta = "+resposta );
					// CR, tab and LF are removed before the length is measured, so a body of 1
					// followed by CR LF becomes just 1.
					resposta = resposta.replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "");
					int i = resposta.length();
					Log.i("jf", "resposta sem espaço = "+resposta);
					// Only bodies shorter than 3 characters are parsed; a reply such as 100 or a
					// longer error text returns false.
					if(i<3){
						Log.d("jf","  entrou < 3 ");
							// Non-digits are dropped before parsing, so 1 followed by a space
							// gives 1. A body with no digits leaves an empty string whose parse
							// throws NumberFormatException, which is caught below as a failure.
							String resposta2 =resposta.replaceAll("[\\D]", "");
							int r = Integer.parseInt(resposta2);
							Log.i("jf", "resposta inteiro = "+r);
							if(r==1){
								Log.d("jf"," finalizou no  servidor  ");
								result = true;
							}
					}
				} catch (Exception e) {
					Log.i("jf", "erro = "+ e);
				}
			return result;
	}
	/**
	 * Posts one delivered address with protocolo and jsonMotivo (null becomes empty) plus a fixed
	 * versaoApp value. It uses the same reply rule as httpClienteFinalizarOs.
	 */
	public boolean httpClienteConfirmarServicoJaFezProtocolo(String idServico, String idEndereco, String entreguePara, String horaEntregue, String la, String lo, String protocolo, String jsonMotivo) {
		// finaliza uma entrega determinada
		Log.d("se", "ENTROU NO :: httpClienteFinalizarOs()");
			boolean result=false;
			Log.d("pt"," entrege para "+entreguePara);
			Log.d("pt"," vai buscar url ");
			ControleDadosMotoboy cDM = new ControleDadosMotoboy(contexto);
			String id = cDM.retornaIdMotoboy();
			Log.d("pt", id);
			Url url = new Url();
			String getJaFezFinalizarEnd = url.getJaFezFinalizarEnd();
			Util u = new Util();
			String tokenPost = u.tokenPost(contexto);
			
			
			Log.d("cf", " url "+getJaFezFinalizarEnd);
			Log.d("JF", " JA FEZ ENTREGA");
			// lista usada apenas para o log, sem o token
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("idServico", idServico));
			params.add(new BasicNameValuePair("idEndereco", idEndereco));
			params.add(new BasicNameValuePair("horaEntregue", horaEntregue));
			params.add(new BasicNameValuePair("entreguePara", entreguePara));
			params.add(new BasicNameValuePair("finalizar", "S"));
			params.add(new BasicNameValuePair("la", la));
			params.add(new BasicNameValuePair("lo", lo));
			params.add(new BasicNameValuePair("protocolo", protocolo));
			params.add(new BasicNameValuePair("versaoApp", "7.2"));	
			params.add(new BasicNameValuePair("jsonMotivo", jsonMotivo));
			FormBody formBody = new FormBody.Builder()
			.add("id", id)
			.add("idServico", idServico)
			.add("idEndereco", idEndereco)
			.add("horaEntregue", horaEntregue)
			.add("entreguePara", entreguePara)
			.add("finalizar", "S")
			.add("la", la)
			.add("lo", lo)
			.add("protocolo", (protocolo!=null)?protocolo:"")
			.add("versaoApp", "7.2")
			.add("token", tokenPost)
			.add("jsonMotivo", (jsonMotivo!=null)?jsonMotivo:"")
			.build();
			Log.d("cf", "url = "+getJaFezFinalizarEnd+params.toString());
			Log.d("pt", "url = "+getJaFezFinalizarEnd+params.toString());
				try {
					String resposta = ConexaoOkHttpClient.executaHttpPost(getJaFezFinalizarEnd, formBody).toString();
					Log.i("cf", "resposta = "+resposta );
					resposta = resposta.replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "");
					Log.i("cf", "resposta = "+resposta );
					int i = resposta.length();
					Log.i("cf", "resposta sem espaço = "+resposta);
					if(i<3){
						Log.d("cf","  entrou < 3 ");
							String resposta2 =resposta.replaceAll("[\\D]", "");
							int r = Integer.parseInt(resposta2);
							Log.i("pt", "resposta inteiro = "+r);
							if(r==1){
								Log.d("cf"," informou servidor  ");
								result =true;
							}
					}
				} catch (Exception e) {
					Log.i("pt", "erro = "+ e);
					Log.i("erro", "erro = "+ e);
				}
			
			return result;
	}
	/**
	 * Posts one address without protocolo or jsonMotivo to the URL returned by getUrlPostRealizou.
	 */
	public boolean httpClienteConfirmarServicoJaFez(String idServico, String idEndereco, String entreguePara, String horaEntregue, String la, String lo) {
	// finaliza uma entrega determinada
		Log.d("se", "ENTROU NO :: httpClienteConfirmarServicoJaFez()");
		boolean result=false;
		Log.d("pt"," entrege para sem protocolo "+entreguePara);
		Log.d("pt"," vai buscar url ");
		ControleDadosMotoboy cDM = new ControleDadosMotoboy(contexto);
		String id = cDM.retornaIdMotoboy();
		Log.d("pt", id);
		Url url = new Url();
		String urlPostRealizou = url.getUrlPostRealizou();
		Log.d("pt","SERVICO jaFez 5");
		Util u = new Util();
		String tokenPost = u.tokenPost(contexto);
		
		
		// lista usada apenas para o log, sem o token
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("idServico", idServico));
		params.add(new BasicNameValuePair("idEndereco", idEndereco));
		params.add(new BasicNameValuePair("horaEntregue", horaEntregue));
		params.add(new BasicNameValuePair("entreguePara", entreguePara));
		params.add(new BasicNameValuePair("finalizar", "S"));
		params.add(new BasicNameValuePair("la", la));
		params.add(new BasicNameValuePair("lo", lo));

		FormBody formBody = new FormBody.Builder()
		.add("id", id)
		.add("idServico", idServico)
		.add("idEndereco", idEndereco)
		.add("horaEntregue", horaEntregue)
		.add("entreguePara", entreguePara)
		.add("finalizar", "S")
		.add("la", la)
		.add("lo", lo)
		.add("token", tokenPost)
		.build();
		Log.d("pt", "url = "+urlPostRealizou+params.toString());
			try {
				String resposta = ConexaoOkHttpClient.executaHttpPost(urlPostRealizou, formBody).toString();
				Log.i("pt", "resposta aqui = "+resposta );
				// Unlike the two other senders, this body is not stripped of CR, tab and LF first,
				// so 1 followed by CR LF has length 3 and gives false.
				int i = resposta.length();
				Log.i("pt", "resposta sem espaço aqui = "+resposta);
				if(i<3){
					Log.d("pt","  entrou < 3 ");
						String resposta2 =resposta.replaceAll("[\\D]", "");
						int r = Integer.parseInt(resposta2);
						Log.i("pt", "resposta inteiro = "+r);
						if(r==1){
							result =true;
							Log.d("pt"," informou servidor  ");
						}
				}
			} catch (Exception e) {
				Log.i("erro", "erro = "+ e);
			}
		
		return result;
	}
	/**
	 * Marks the row matched by idServico and idEndereco with entregueServidor 'S', which takes it
	 * out of the pending query in entregarEndereco. Returns the update result.
	 */
	public boolean alterarEntregueServidor(String idServico,String idEndereco) {
		boolean alterou=false;
		UpdateGenerico uG = new UpdateGenerico(contexto);
		String nomeTabela = "endereco";
		String campos = "entregueServidor = 'S'";
		String where = "idServico = "+literal(idServico)+" and idEndereco = "+literal(idEndereco)+" ";
		alterou = uG.update(campos, nomeTabela, where);
		return alterou;
	}
	/**
	 * Returns true unless a delete of the service was attempted and failed.
	 */
	public boolean saberSeEraSoEntregar(String idServico, String idEndereco){
		boolean retorno=true;
		SelectGenerico s = new SelectGenerico(contexto);
		String coluna ="opcao";
		String tabela = "endereco";
		String where3 = "idServico = "+literal(idServico)+" and idEndereco = "+literal(idEndereco)+" ";
		String opcao = s.selectCampoTabela(coluna, tabela, where3);
		Log.d("ee", "opcao = "+opcao);
		// Options S, empty or 0 mean delivery only; any other opcao returns true with nothing
		// changed.
		if("S".equals(opcao) || "".equals(opcao) || "0".equals(opcao)){
			//verificar se tem mais entregas
			Log.d("ee", "opcao = so entregar verificar se tem mais endereços para entrega");
			coluna ="idEndereco";
			String where2 = "idServico ="+literal(idServico)+" and entregueServidor is null and tipo = 'E' ";
			String seTemMaisEnd= s.selectCampoTabela(coluna, tabela, where2);
			Log.d("ee", "entregueServidor = "+seTemMaisEnd);
			if("".equals(seTemMaisEnd) || seTemMaisEnd== null){
				Log.d("ee", "nao tem mais endereço para entregar deste serviço");
				// With no unsent delivery rows (tipo E) left, the service is deleted only if no
				// pickup rows (tipo C) with coletadoServidor null remain either.
				String where22 = "idServico ="+literal(idServico)+" and coletadoServidor is null and tipo = 'C' ";
				String seTemMaisEnd2= s.selectCampoTabela(coluna, tabela, where22);
				if("".equals(seTemMaisEnd2) || seTemMaisEnd2== null){
					Log.d("ee", "nem para coletar vai deletar");
					DeletarEntregaBanco db = new DeletarEntregaBanco(contexto);
					retorno = db.deletarEntregaBanco(idServico);
					if(retorno){Log.d("ee", "deletou");}else{Log.d("ee", "nao deletou");}
				}
			}
		}else{
			Log.d("ee", "opcao = R ou S ");
		}
		return retorno;
	}
	/**
	 * Returns true, which allows deletion, unless the configured button is S and the opcao read
	 * for the service is R or T.
	 */
	public boolean saberSePodeFinalizarEnderecoQuandoTemMenuAcertar(String idServico){
		boolean pdfd =true;
		ConfiguracaAcertar cA  = new ConfiguracaAcertar(contexto);
		String seTemBotaoAcertar2= cA.getBotaoAcertar();//retornar o botao
		Log.d("ee","botao acertar = "+seTemBotaoAcertar2);
		if("S".equals(seTemBotaoAcertar2)){
			SelectGenerico s = new SelectGenerico(contexto);
			String tabela = "endereco";
			Log.d("ee","buscar opcao banco.----------- ");
			String where3 = "idServico = "+literal(idServico)+" ";
			String coluna ="opcao";
			String opcao2 = s.selectCampoTabela(coluna, tabela, where3);
			Log.d("ee", "opcao = "+opcao2);
			if("R".equals(opcao2) || "T".equals(opcao2)){
				pdfd =false;
				Log.d("ee", "opcao = receber ");
			}else{
				Log.d("ee", "opcao = S ou vazio ");
			}
		}
		return pdfd;
	}
	/**
	 * Returns 0 when the button is not S; otherwise it returns the opcao value that
	 * selectCampoTabela gives for the service.
	 */
	public String saberSeEntregaFarmacia(String idServico){
		String opcao2="0";
		ConfiguracaAcertar cA = new ConfiguracaAcertar(contexto);
		String seTemBotaoAcertar2 = cA.getBotaoAcertar();//retornar o botao
		Log.d("cf","botao acertar = "+seTemBotaoAcertar2);
		if("S".equals(seTemBotaoAcertar2)){
		
		SelectGenerico s = new SelectGenerico(contexto);
		String tabela = "endereco";
		Log.d("cf","buscar opcao banco.----------- ");
		String coluna ="opcao";
		String where3 = "idServico = "+literal(idServico)+" ";
		opcao2 = s.selectCampoTabela(coluna, tabela, where3);
		Log.d("cf", "opcao = "+opcao2);
		}
		return opcao2;
	}
/**
 * Deletes the service only when its entrega row has mototaxi S, and then returns the delete
 * result. Any other value returns true without deleting.
 */
public boolean seCorridaMototaxiDeletarBanco(String idServico){
	boolean deletado =false;
	SelectGenerico selectGenerico = new SelectGenerico(contexto);
	String selectCampoTabela = selectGenerico.selectCampoTabela("mototaxi", "entrega", "idServico = "+literal(idServico)+" ");
	Log.d("pt", "mototaxi = "+selectCampoTabela);
	if("S".equals(selectCampoTabela)){
		Log.d("pt", "vai deletar entrega banco");
		DeletarEntregaBanco deletarEntregaBanco = new DeletarEntregaBanco(contexto);
		deletado = deletarEntregaBanco.deletarEntregaBanco(idServico);
		if(deletado){Log.d("pt", "deletou");}else{Log.d("pt", "nao deletou");}
	}else{
		Log.d("pt", "nao era corrida mototaxi");
		deletado =true;
	}
	return deletado;
}
}
