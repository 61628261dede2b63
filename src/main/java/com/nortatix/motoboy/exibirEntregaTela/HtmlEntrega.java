/*
 * Builds the HTML for one delivery card in a WebView page, returning each fragment as a string. A
 * caller opens a card with divEntregaInicio, appends title, data, phone, address and button divs,
 * and closes it with divEntregaFim. The involved part is divDadosLinkMaps. It decides which action
 * buttons go beside the map link from the action passed in, the stored arrival time and several
 * layers of settings. Each setting starts from a stored default and is replaced whenever the
 * per-service configuration lookup returns a non-empty value. Buttons call JavaScript handlers by
 * name and pass their own element id.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.configuracao.BotaoChegueiEndereco;
import com.nortatix.configuracao.BotaoColetar;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.configuracao.botaoProtocolo;
import com.nortatix.controller.ControleEnderecoEntrega;
import com.nortatix.controller.ControleEntregarEntrega;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.util.SharedPreferences;
import com.nortatix.util.Util;

public class HtmlEntrega {

	/**
	 * Every settings, controller and preferences object the methods create is built from this
	 * context. It must be set before divDadosLinkMaps, buscarExibeBotao or divBotaoFinalizar run.
	 */
	Context contexto; 
	
	/**
	 * CONSTRUTOR
	 * @param contexto
	 */
	public HtmlEntrega(Context contexto)
	{ 
		this.contexto = contexto;
	}
	
	/**
	 * DIV DE CADA ENTREGA CONJUNTO DE TODAS AS OUTRAS DIVS
	 * @return
	 */
	public String divEntregaInicio(String cor)
	{
		// The color goes into an inline style exactly as given, so the caller supplies a CSS color
		// value. The returned div stays open until divEntregaFim appends its closing tag.
		String style = "style=\"background-color: "+ cor +";\""; // add cor 
		return "<div class=\"entrega divAddressLine\" "+style+">";
	}
	
	/**
	 * DIV COM LINHA COLORIDA
	 * @return
	 */
	public String divLinhaCor() //linhaCor   - linhaCorFina(div mais fina)
	{
		return "<div class="+"\"linhaCor\""+"></div>";
	}
	
	/**
	 * DIV COM LINHA COLORIDA
	 * @return
	 */
	public String divLinhaCorFina()
	{	
		// Differs from divLinhaCor only in its CSS class, linhaCorFina.
		return "<div class="+"\"linhaCorFina\""+"></div>";
	}
	
	/**
	 * Div do titulo
	 * @return
	 */
	public String divTitulo(String valor)
	{
		String html =  "<div class=\"titulo\">"+ valor +"</div>";
		return html;
	}
	
	/**
	 * btnDocumentos design 
	 * @param valor
	 * @return
	 */
	public String divDocumentosFiscais(String valor)
	{
		// The value becomes the button id, and chamarActivityDocFiscais receives it through
		// this.id. The caller therefore passes the identifier that handler needs, not display
		// text.
		String html =  "<div class=\"docFiscais\"><button type=\"button\" id=\"" +valor+  "\" "
				+ "value=\"Documentos Fiscais\"   class=\"botaoDocFiscais\" onclick=\"chamarActivityDocFiscais"
				+ "(this.id);\" >Documentos Fiscais</button></div>";
		return html;
	}
	
	/**
	 * Div do titulo do cliente
	 * @return
	 */
	public String divTituloCliente(String valor)
	{
		// Carries both the titulo and tituloCliente classes, so it keeps the base title styling
		// and adds the client-specific one.
		String html =  "<div class=\"titulo tituloCliente\">"+ valor +"</div>";
		return html;
	}

	
	/**
	 * DIV DOS DADOS
	 * @param string
	 * @return
	 */
	public String divDados(String string) 
	{
		String html =  "<div class=\"dados dados-desc\">"+string+"</div>";
		return html;
	}
	/**
	 * div DE valorFrete
	 */
	public String divValorFrete(String string)
	{
		// Shares the valorFrete class with divAgendamento; only the second class differs.
		String html =  "<div class=\"valorFrete divValorFrete\">"+string+"</div>";
		return html;
	}
	
	/**
	 * div DE valorFrete agendamento
	 */
	public String divAgendamento(String string)
	{
		String html =  "<div class=\"valorFrete divAgendamento\">"+string+"</div>";
		return html;
	}
	
	/**
	 * DIV DO SOLICITANTE
	 * @param string
	 * @param telefone1
	 * @param telefone2
	 * @return
	 */
	public String divDadosSolicitante(String string, String telefone1, String telefone2)
	{
		// Both links are built before the emptiness checks. The number is HTML-encoded both in the
		// tel: id that abrirTel reads through this.id and in the visible text.
		String htmlTel1 = "<linkTel id=" +"\""  + "tel:"+codificarHtml(telefone1)+"\"" + " onclick=\"abrirTel(this.id);\" >"+ codificarHtml(telefone1) +"</linkTel>";
		String htmlTel2 = "<linkTel id=" +"\""  + "tel:"+codificarHtml(telefone2)+"\"" + " onclick=\"abrirTel(this.id);\" >"+ codificarHtml(telefone2) +"</linkTel>";
		
		//se telefone1 estiver vazio
		if("".equals(telefone1) || "null".equals(telefone1) || telefone1 == null)
		{
			// The literal text "null" counts as empty too, so a number stored as that text gives
			// no link instead of one that dials it.
			htmlTel1 = "";
		}
		
		//se telefone2 estiver vazio
		if("".equals(telefone2) || "null".equals(telefone2) || telefone2 == null)
		{
			htmlTel2 = "";
		}
		 
		// The description goes unencoded into a span, followed by whichever phone links remain.
		// Example: telefone1 "9999" and telefone2 null give the span, one linkTel and the spacing;
		// with both phones empty only the span is left.
		String html =  "<div class=\"dados divCliente\"><span>"+ string +"</span>  "+
		htmlTel1 +"  "+
		htmlTel2 +
		"</div>";
		return html;
	}
	
	/**
	 * DIV COM LINKS DE MAPA
	 * @param string
	 * @param idServico
	 * @param idEndereco 
	 * @return
	 */
	public String divDadosLinkMaps(String string, String idServico, String acaoInformada, String idEndereco, ServicoEnderecoXml motoboyEndereco, String idServicoEndereco)
	{
		// Starts empty so that any branch that picks no main button still yields just the map
		// link.
		String htmlBotoesColeta = "";
		String html = "";

		BotaoChegueiEndereco botaoChegueiEndereco = new BotaoChegueiEndereco(contexto); 
		String nome = botaoChegueiEndereco.getBotaoChegueiEndereco();
		// Arrival-button visibility starts from the stored setting and is replaced by the
		// per-service value under key bce when that value is non-empty.
		String exibeConfigBtnCheguei = Util.configAppProfissionalPorCategoria(contexto, "", "bce",idServicoEndereco);

		Log.d("CONFIG_APP", "1 vaidadorbtnCheguei ::: " + exibeConfigBtnCheguei + " | btnCheguei :: " + nome );

		if(! "".equals(exibeConfigBtnCheguei))
		{
			nome = exibeConfigBtnCheguei;
		}

		ControleEntregarEntrega controleEntrega = new ControleEntregarEntrega(contexto);
		String farmacia = controleEntrega.saberSeEntregaFarmacia(idServicoEndereco);

		// Any answer other than "0" forces the arrival button hidden, overriding the settings
		// above.
		if("0".equals(farmacia)){
			Log.d("cf", "entrega farmacia nao");
		}else{
			Log.d("cf", "entrega farmacia sim");
			nome = "N";
		}

		// When visibility is not exactly "S", a non-empty arrival time is written into the
		// caller's object. The coleta branch below then skips the arrival button and goes straight
		// to the finish and extra buttons.
		if("S".equals(nome)==false)
		{
			//se N o btn nao é visivel
			motoboyEndereco.setHoraChegou("222");
		}   

		// coletarComBotao shows the arrival button until an arrival time exists. After that it
		// shows the coletar finish button plus the optional signature, barcode and protocol-photo
		// buttons.
		if("coletarComBotao".equals(acaoInformada))   {

			Log.d("sms", "horaChegou = "+motoboyEndereco.getHoraChegou());

			//se ainda nao chegou em algum endereco -- exibir botao
			if( "".equals(motoboyEndereco.getHoraChegou()) || motoboyEndereco.getHoraChegou() == null )
			{
				Log.d("cm", "entrou = "+motoboyEndereco.getHoraChegou());
				NomeBotao nomeBotao = new NomeBotao(contexto);
				String rotuloBotao = nomeBotao.getBotaoIniciar();
				String rotuloCheguei = Util.configAppProfissionalPorCategoria(contexto, "", "btnis",idServicoEndereco);
				Log.d("CONFIG_APP", " 1 rotuloCheguei ::: " + rotuloCheguei + " | rotuloBotao :: " + rotuloBotao );

				if(! "".equals(rotuloCheguei))
				{
					rotuloBotao = rotuloCheguei;
				}

				//se tiver mais de 9 letras o rótulo vai num button com fonte menor
				if(rotuloBotao.length() > 9)
				{
					// Labels over nine characters (ten letters, for example) use a button element
					// with an 11px font. Shorter labels use an input button; both call
					// chegouEndereco with idEndereco.
					htmlBotoesColeta =  "<div class=\"div30\"><button type=\"button\" id=\"" +idEndereco+  "\" value=\"" + rotuloBotao + "\"  "
							+ "style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
							+ "(this.id);\" >"+rotuloBotao+"</button></div>";	    
				}
				else
				{
					htmlBotoesColeta =  "<div class=\"div30\"><input type=\"button\" id=\"" +idEndereco+  "\" "
							+ "value=\"" + rotuloBotao + "\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
							+ "(this.id);\" /></div>";
				}  
			}
			else
			{
				//só exibe o botão finalizar depois de passar o botão de cheguei
				Log.d("cm", "não entrou---- = "+motoboyEndereco.getHoraChegou());
				Log.d("sms", "idServico "+idServicoEndereco);

				BotaoColetar botaoColetar = new BotaoColetar(contexto);
				String exibeBotaoColetar = botaoColetar.getBotaoColetar();
				Util util = new Util();
				//EXIBIR OU NAO O BOTAO DE FINALIZAR
				String rotuloFS = ""; 
				// A non-empty value under key fin replaces the stored finish visibility; only "S"
				// shows the button.
				String exibeFinalizar = util.configAppProfissionalPorCategoria(contexto, "", "fin",idServicoEndereco);

				if(! "".equals(exibeFinalizar) )
				{
					exibeBotaoColetar = exibeFinalizar;
				}

				//se o botao estiver visivel  
				if("S".equals(exibeBotaoColetar))
				{
					NomeBotao nomeBotao = new NomeBotao(contexto);
					rotuloFS = nomeBotao.getBotaoColetar();

					// Label precedence is the stored coletar label first, then a non-empty value
					// under key btnfs.
					String botaoFinalizar = Util.configAppProfissionalPorCategoria(contexto, "", "btnfs",idServicoEndereco);

					Log.d("CONFIG_APP", "2 rotulofINALIZARcOLETA ::: " + botaoFinalizar + " | rotuloBotao :: " + rotuloFS );

					if(! "".equals(botaoFinalizar))
					{ 
						rotuloFS = botaoFinalizar;
					}

					if(rotuloFS.length() > 9)
					{
						htmlBotoesColeta =  "<div class=\"div30\"><button type=\"button\" id=\"" +idEndereco+  "\" value=\"" + rotuloFS + "\" "
								+ "style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"coletar"
								+ "(this.id);\" >"+ rotuloFS + "</button></div>";    
					}
					else
					{
						htmlBotoesColeta =  "<div class=\"div30\"><input type=\"button\" id=\"" +idEndereco+  "\" "
								+ "value=\"" + rotuloFS + "\" class=\"botaoOcuparColetarFinalizar\" onclick=\"coletar(this.id);\" /></div>";
					}
				}
				else
				{
					// Even with the finish button hidden, the extra buttons below can still be
					// appended, so the result may contain them without a main button.
					htmlBotoesColeta = "";
				}

				//outros botões
				if("S".equals(buscarExibeBotao("ASS", idServicoEndereco)))
				{ 
					// Each button here reuses idEndereco as its id, so the handlers tell the
					// actions apart by function name, not by id.
					htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" id=\"" +idEndereco+  "\" value=\"Assinatura\""
							+ " class=\"botaoAssinatura\" onclick=\"assinatura(this.id);\" /></div>";
				}

				//gerar codigo barras
				if("S".equals(buscarExibeBotao("QRCODE", idServicoEndereco)))
				{
					Log.v("tag", "idServico_idEndereco "+idEndereco+"  -- idServico  "+idServicoEndereco+""); 
					NomeBotao nBotao = new NomeBotao(contexto);
					String botaoQrCode = nBotao.getBotaoQRCode();

					// The barcode label is the stored QR label unless key btncb returns a
					// non-empty value.
					String exibeConfigBtnQRCode = Util.configAppProfissionalPorCategoria(contexto, "", "btncb",idServicoEndereco);
					Log.d("CONFIG_APP", "rotuloQrc ::: " + exibeConfigBtnQRCode + " | rotuloBotao :: " + botaoQrCode );

					if("".equals(exibeConfigBtnQRCode) == false)
					{ 
						botaoQrCode = exibeConfigBtnQRCode;
					}	   

					htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" "
							+ "id=\"" +idEndereco+  "\" value=\"" + botaoQrCode + "\" class=\"botaoAssinatura\" onclick="
							+"\"btnQrcode(this.id);\" /></div>";
				}

				//exibir botão protocolo
				botaoProtocolo btnProt = new botaoProtocolo(contexto);
				String exibeBtnProtocolo = btnProt.getBotaoProtocoloEixbe(); 
				// The protocol photo needs two gates: the protocol setting (stored, overridden by
				// key pro) must be "S", and buscarExibeBotao for PT must also return "S".
				String exibeCOnfigBtnProt = Util.configAppProfissionalPorCategoria(contexto, "", "pro",idServicoEndereco);
				Log.d("CONFIG_APP", "1 exibeCOnfigBtnProt ::: " + exibeCOnfigBtnProt + " | btnProtocolo :: " + exibeBtnProtocolo );

				if(! "".equals(exibeCOnfigBtnProt))
				{
					exibeBtnProtocolo = exibeCOnfigBtnProt;
				}

				if("S".equals(exibeBtnProtocolo)){

					// buscarExibeBotao has no PT-specific branch, so here it returns "S" unless
					// the client-and-vehicle rule set "N".
					if("S".equals(buscarExibeBotao("PT", idServicoEndereco)))
					{
						//exibir foto protocolo
						htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" id=\"" +idEndereco+  "\" "
								+ "value=\"Foto Protocolo\" class=\"botaoProtocolo\" onclick"
								+"=\"protocoloFoto"
								+"(this.id);\" /></div>";  
					}
				} 
			}

			// The map div carries idServico, not idEndereco, as the id for abrirMaps and uses
			// class linkEnderecoP. The button divs follow it as siblings.
			String link = "<div id=" + "\"" + idServico + "\"" + " "
					+ "class=\"addressLine linkEnderecoP\" onclick=\"abrirMaps(this.id);\">" + string
					+ " <i class=\"icon icon-pin-alt\"></i> </div>";

			html = link+htmlBotoesColeta;
			Log.d("we", "entrega farmacia nao");

		} 
		else if ("entregarComBotao"
				.equals(acaoInformada))
		{
			// entregarComBotao mirrors the coleta branch. The difference is that the finish button
			// calls entregarEndereco and its labels come from other preference and config keys.
			ControleEnderecoEntrega controleEndereco = new ControleEnderecoEntrega(contexto);
			// A non-empty result means another address of this service was reached and not
			// finished. It matters only when this address has no arrival time, where it suppresses
			// the arrival button.
			String verificarEnderecoChegado = controleEndereco.verificarSeChegouAlgumEnderecoENaoFinalizou(idServicoEndereco);
			Log.d("cm", "exibir ou não o botão de cheguei ="+verificarEnderecoChegado);

			if("".equals(verificarEnderecoChegado) == false)
			{
				Log.d("cm", "não exibir o botão de cheguei ="+verificarEnderecoChegado);
			}

			//se chegou
			if("".equals(motoboyEndereco.getHoraChegou()) == false && motoboyEndereco.getHoraChegou() != null)
			{
				// This address has an arrival time, so the method builds the finish button and
				// then the same optional signature, barcode and protocol buttons as in coleta.
				Log.d("CONFIG_APP", "FINALIZAAAAAAAR");
				BotaoColetar botaoColetar = new BotaoColetar(contexto);
				String exibeBotaoColetar = botaoColetar.getBotaoColetar();
				String rotuloFS = "";

				String exibeFinalizar = Util.configAppProfissionalPorCategoria(contexto, "", "fin",idServicoEndereco);

				if(! "".equals(exibeFinalizar) )
				{
					exibeBotaoColetar = exibeFinalizar;
				}

				if("S".equals(exibeBotaoColetar))
				{
					NomeBotao nomeBotao = new NomeBotao(contexto);
					rotuloFS = nomeBotao.getBotaoColetar();

					//buscar se tem algum nome customizado
					BotaoColetar  botaoParametro  = new BotaoColetar(contexto);
					// A saved custom label under btnfinalizarendentrega replaces the default,
					// which is passed in as the fallback. Key btnfe then overrides both when
					// non-empty.
					if(Util.getSharedPreferences("btnfinalizarendentrega", rotuloFS, contexto) != null && Util.getSharedPreferences("btnfinalizarendentrega", rotuloFS, contexto).length() > 0)
					{
						rotuloFS=Util.getSharedPreferences("btnfinalizarendentrega", rotuloFS, contexto);
					}

					String btnFinalizar = Util.configAppProfissionalPorCategoria(contexto, "", "btnfe",idServicoEndereco);

					Log.d("CONFIG_APP", "1 rotuloFinalizarCleta ::: " + btnFinalizar + " | rotuloBotao :: " + rotuloFS );

					if(! "".equals(btnFinalizar) )
					{
						rotuloFS = btnFinalizar;
					}

					// The fin value is fetched again and set on botaoParametro. Only its getter
					// returning "S" shows the button, so both this check and the outer one must
					// pass.
					exibeFinalizar = Util.configAppProfissionalPorCategoria(contexto, "", "fin",idServicoEndereco);

					if(! "".equals(exibeFinalizar))
					{
						botaoParametro.setBotaoColetar(exibeFinalizar);
					}

					//só vai deixar visivel quando for S
					if("S".equals(botaoParametro.getBotaoColetar()))
					{
						// Same nine-character rule as above, but the handler is entregarEndereco.
						if(rotuloFS.length() > 9)
						{
							htmlBotoesColeta = "<div class=\"div30\"><button type=\"button\" id=\"" +idEndereco+  "\" value=\"" + rotuloFS + "\" "
									+ "style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"entregarEndereco"
									+ "(this.id);\" >"+ rotuloFS + "</button></div>";    
						}
						else
						{
							htmlBotoesColeta = "<div class=\"div30\"><input type=\"button\" id=\"" +idEndereco+  "\" "
									+ "value=\"" + rotuloFS + "\" class=\"botaoOcuparColetarFinalizar\" onclick=\"entregarEndereco(this.id);\" /></div>";  
						}   
					} else {
						htmlBotoesColeta = "";
					}

				} else{
					htmlBotoesColeta = "";
				}

				if("S".equals(buscarExibeBotao("ASS", idServicoEndereco)))
				{
					htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" id=\"" +idEndereco+  "\" value=\"Assinatura\""
							+ " class=\"botaoAssinatura\" onclick=\"assinatura(this.id);\" /></div>";
				}

				//gerar codigo barras
				if("S".equals(buscarExibeBotao("QRCODE", idServicoEndereco)))
				{
					Log.v("tag", "idServico_idEndereco "+idEndereco+"  -- idServico  "+idServicoEndereco+""); 
					NomeBotao nBotao = new NomeBotao(contexto);
					String botaoQrCode = nBotao.getBotaoQRCode();

					String exibeConfigBtnQRCode = Util.configAppProfissionalPorCategoria(contexto, "", "btncb",idServicoEndereco);
					Log.d("CONFIG_APP", "rotuloQrc ::: " + exibeConfigBtnQRCode + " | rotuloBotao :: " + botaoQrCode );

					if("".equals(exibeConfigBtnQRCode) == false)
					{ 
						botaoQrCode = exibeConfigBtnQRCode;
					}  

					htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" "
							+ "id=\"" +idEndereco+  "\" value=\"" + botaoQrCode + "\" class=\"botaoAssinatura\" onclick="
							+"\"btnQrcode(this.id);\" /></div>";
				}

				//exibir botão protocolo
				botaoProtocolo btnProt = new botaoProtocolo(contexto);
				String exibeBtnProtocolo = btnProt.getBotaoProtocoloEixbe(); 
				String exibeCOnfigBtnProt = Util.configAppProfissionalPorCategoria(contexto, "", "pro",idServicoEndereco);
				Log.d("CONFIG_APP", "2 exibeCOnfigBtnProt ::: " + exibeCOnfigBtnProt + " | btnProtocolo :: " + exibeBtnProtocolo );

				if(! "".equals(exibeCOnfigBtnProt))
				{
					exibeBtnProtocolo = exibeCOnfigBtnProt;
				}
				if("S".equals(exibeBtnProtocolo)){

					if("S".equals(buscarExibeBotao("PT", idServicoEndereco)))
					{
						//exibir foto protocolo
						htmlBotoesColeta = htmlBotoesColeta + "<div class=\"divMetadeLinhaCentro\"><input type=\"button\" id=\"" +idEndereco+  "\" "
								+ "value=\"Foto Protocolo\" class=\"botaoProtocolo\" onclick"
								+"=\"protocoloFoto"
								+"(this.id);\" /></div>";  
					}
				} 

			} else { 

				Log.d("cm", "entrou = "+motoboyEndereco.getHoraChegou());

				// With no arrival time, the arrival button appears only when no other address of
				// the service is pending. Otherwise htmlBotoesColeta stays empty and only the map
				// link is returned.
				if("".equals(verificarEnderecoChegado))
				{
					//nome do botão
					NomeBotao nomeBotao = new NomeBotao(contexto);
					String rotuloBotao = nomeBotao.getBotaoIniciar();

					// Label precedence is the default, then the saved btniniciarserventrega value,
					// then key btnie.
					if(Util.getSharedPreferences("btniniciarserventrega", rotuloBotao, contexto) != null && Util.getSharedPreferences("btniniciarserventrega", rotuloBotao, contexto).length() > 0)
					{
						rotuloBotao = Util.getSharedPreferences("btniniciarserventrega", rotuloBotao, contexto);
					}

					String rotuloCheguei = Util.configAppProfissionalPorCategoria(contexto, "", "btnie",idServicoEndereco);
					Log.d("CONFIG_APP", "2 rotuloCheguei ::: " + rotuloCheguei + " | rotuloBotao :: " + rotuloBotao );

					if(! "".equals(rotuloCheguei))
					{
						rotuloBotao = rotuloCheguei;
					}

					/*
					 * Buscando endereço correspondente
					 */
					if(motoboyEndereco.getResponsavel().contains("retorno"))
					{
						// When responsavel contains "retorno", the arrival button shows only if
						// verificaExisteEndRetorno returns false. getResponsavel must not be null
						// here, because contains is called on it.
						ControllerEntrega controller =  new ControllerEntrega(contexto);
						boolean existe = controller.verificaExisteEndRetorno(idServicoEndereco);

						if(! existe)
						{
							if(rotuloBotao.length() > 9)
							{
								htmlBotoesColeta =  "<div class=\"div30\"><button type=\"button\" id=\"" +idEndereco+  "\" value=\"" + rotuloBotao + "\"  "
										+ "style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
										+ "(this.id);\" >"+rotuloBotao+"</button></div>";      
							}
							else
							{
								htmlBotoesColeta =  "<div class=\"div30\"><input type=\"button\" id=\"" +idEndereco+  "\" "
										+ "value=\"" + rotuloBotao + "\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
										+ "(this.id);\" /></div>";
							}    
						}

					} else {

						if(rotuloBotao.length() > 9)
						{
							htmlBotoesColeta =  "<div class=\"div30\"><button type=\"button\" id=\"" +idEndereco+  "\" value=\"" + rotuloBotao + "\" "
									+ "style=\"font-size: 11px;\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
									+ "(this.id);\" >"+rotuloBotao+"</button></div>";      
						}
						else
						{
							htmlBotoesColeta =  "<div class=\"div30\"><input type=\"button\" id=\"" +idEndereco+  "\" "
									+ "value=\"" + rotuloBotao + "\" class=\"botaoOcuparColetarFinalizar\" onclick=\"chegouEndereco"
									+ "(this.id);\" /></div>";
						}
					} 
				}
			}

			String link = "<div id=" + "\"" + idServico + "\"" + " "
					+ "class=\"addressLine linkEnderecoP\" onclick=\"abrirMaps(this.id);\">" + string
					+ " <i class=\"icon icon-pin-alt\"></i></div>";

			html = link+htmlBotoesColeta;
		}

		//se nao exibir nenhum botao 
		else{

			// Any other action gets only the map link, with class linkEndereco instead of
			// linkEnderecoP and no buttons.
			html =  "<div id=" + "\"" + idServico + "\"" + " "
					+ "class=\"addressLine linkEndereco\" onclick=\"abrirMaps(this.id);\">" + string
					+ " <i class=\"icon icon-pin-alt\"></i></div>";

		}

		Log.d("ce", "link =" + html);

		return html;
	}
   
	/**
	 * Returns the visibility flag for an extra button type, starting at "S". For one specific
	 * client name, a service whose vehicle type is "A" gets "N". ASS may be replaced by the stored
	 * assinatura value and then by key ass. QRCODE discards the earlier result. Any other
	 * validator returns the initial result unchanged.
	 */
	public String buscarExibeBotao(String validador, String idServico)
	{
	 ConfiguracaoCliente conf = new ConfiguracaoCliente(); 
	 String retorno = "S";
	 Log.d("CONFIG_APP", "BOTÕES INICIOOOOUU :: "+retorno);
	  
	 //especifico central2000 
	 if("central2000".equals(conf.getNomeCliente()))
	 { 
	   ControleEnderecoEntrega enderecoEntrega = new ControleEnderecoEntrega(contexto);
	      //verificar o tipo de veiculo do serviço
	      String tipoVeiculo = enderecoEntrega.buscarTipoVeiculoServico(idServico); 
	      Log.d("sms", "tipoVeiculo = "+tipoVeiculo);
	      if("A".equals(tipoVeiculo))
	      {
		retorno = "N";
	      }
	 } 
	  
	   
	 Log.d("CONFIG_APP", "1 INICIOOOOUU :: "+retorno);
	 if("ASS".equals(validador))
	 {
	    SharedPreferences pref = new SharedPreferences(contexto);
	    String usarallConfigLocal= pref.RecuperaPreferencias("usarConfig");
	    
	    if("".equals(usarallConfigLocal) == false) 
	    {
	      // Used only when the usarConfig preference is non-empty; a non-empty ass value below
	      // still takes precedence.
	      retorno = pref.RecuperaPreferencias("assinatura"); 
	    }
	     
	    String validadorAss = Util.configAppProfissionalPorCategoria(contexto, "", "ass",idServico);
	    Log.d("CONFIG_APP", "validadorAss ::: " + validadorAss + " | retorno :: " + retorno );
	     
	    if("".equals(validadorAss) == false)
	    {
	     retorno = validadorAss;
	    }
	 } 
	  
	 Log.d("CONFIG_APP", "2 INICIOOOOUU :: "+retorno);
	 //se o validador for pra o qrcode
	 if("QRCODE".equals(validador))
	 {
	   // Example: with codigoBarras and cb both empty the result is "N", even if the vehicle rule
	   // left "S".
	   String padraoQrCode = "N";
	   SharedPreferences pref = new SharedPreferences(contexto); 
	    
	    if("".equals(pref.RecuperaPreferencias("codigoBarras")) == false)
	    {
	     padraoQrCode = pref.RecuperaPreferencias("codigoBarras");
	    }
	  
	    String validadorcb = Util.configAppProfissionalPorCategoria(contexto, "", "cb",idServico);
	    Log.d("CONFIG_APP", "validadorcb ::: " + validadorcb + " | retorno :: " + padraoQrCode );
	     
	    if("".equals(validadorcb))
	    { 
	     retorno = padraoQrCode;
	    }
	    else
	    { 
	     retorno = validadorcb;
	    }
	 } 
	   
	 Log.d("CONFIG_APP", "3 INICIOOOOUU :: "+retorno);
	 
	 return retorno;
	}
	
	/**
	 * EXIBIR O ENDERECO MAS SEM O BOTAO
	 * @param string
	 * @return
	 */
	public String divEnderecoSemBotao(String string, String idServico, String liberarBotoes, String idEndereco) { 
	  
	 // Only string and idServico are used. The div has no pin icon and no buttons.
	 String html= "<div id=" + "\"" + idServico + "\"" + " "
	    + "class=\"linkEndereco\" onclick=\"abrirMaps(this.id);\">" + string + "</div>";
	  
	 return html;
	}
	

	
	
	/*=========================================DIV DOS BOTÕES ==================================================================
	 *
	 */
	/**
	 * botão acertar
	 * @return
	 */
	public String divBotaoAcertar(String valor)
	{
		// The value is both the id passed to acertarEntrega and the suffix of a btn_ class name,
		// so it must be usable in both places.
		String html = "<input type=\"button\" id=" + "\""+ valor +"\"" + " value=\"Informar acertei\" class=\"botao btn_"+valor+"\" onclick=\"acertarEntrega(this.id);\" />";
		html = "<div class=\"dados\">"+ html +"</div>";
		Log.d("ac", "html =" + html);
		return html;
	}

	/**
	 * btn Cancelar parametro recebe idservico
	 * @return
	 */
	public String divBotaoCancelar(String valor)
	{
		String html = "<input type=\"button\" id=" + "\""+valor+"\"" + " value=\"Cancelar\" class=\"botao\" onclick=\"cancelarEntrega(this.id);\" />";
		// Wrapped in a titulo div, unlike divBotaoAcertar, which uses a dados div.
		html = "<div class=\"titulo\">"+html+"</div>";
		Log.d("mf", "link =" + html);
		return html;
	}
	
	/**
	 * btn Aceitar Recusar parametro recebe idservico
	 * @return
	 */
	public String divBotaoAceitarRecusar(String valor)
	{
		// Returns a bare input with no wrapping div.
		String html = "<input type=\"button\" id=" + "\""+valor+"\"" + " value=\"Aceitar / Recusar\" class=\"botao\" onclick=\"aceitarRecusar(this.id);\" />";
		return html;
	}
	
	/**
	 * botão finalizar, exibido somente quando configurado como S
	 * @param valor
	 * @return
	 */
	public String divBotaoFinalizar(String valor)
	{
		String htmlIniciar = ""; 
		String rotulo = "";
	    //verificar nome do botao
	    NomeBotao nomeBotao = new NomeBotao(contexto);
	    rotulo = nomeBotao.getBotaoColetar();
	    BotaoColetar botaoColetar = new BotaoColetar(contexto);
	    // valor serves both as the service id for the fin lookup and as the button id passed to
	    // finalizar. When the button is hidden the result is an empty string, and when shown its
	    // text is always Finalizar.
	    String exibeFinalizar = Util.configAppProfissionalPorCategoria(contexto, "", "fin",valor);
	    
	    if(! "".equals(exibeFinalizar))
	    {
	     botaoColetar.setBotaoColetar(exibeFinalizar);
	    } 
	    
	    if("S".equals(botaoColetar.getBotaoColetar()))
	    {
	     htmlIniciar = "<input type=\"button\" id=" + "\""+valor+"\"" + " value=\"Finalizar\" class=\"botaoOcuparColetarFinalizar\" onclick=\"finalizar(this.id);\" />";
	    }
	   
		return htmlIniciar;
	}
	
	
	/**
	 * EXIBIR O TELEFONE
	 * @param string
	 * @return
	 */
	 public String divDadosLinkTel(String string, String valor)
	 {
	  //verificamos se o telefone é diferente de vazio
	  String link="";
	  
	  if(! string.equals(""))
	  {
	    // Both the id and the visible text are HTML-encoded. valor is what abrirTel receives, and
	    // an empty display string gives an empty result.
	    link = "<div id=" +"\"" +codificarHtml(valor) +"\""+" class=\"linkTelefone\" onclick=\"abrirTel(this.id);\">"+ codificarHtml(string) +"</div>";
	     
	  }
	  return link;
	 }
	
	/**
	 * DIV COM VALORES DISCRIMINADOS DO SERVIÇO
	 * @param string
	 * @return
	 */
	public String divValores(String string)
	{
		String html =  "<div class=\"dados\">"+string+"</div>";
		return html;
	}
 
	/**
	 * DIV FIM 
	 * @return
	 */
	public String divEntregaFim()
	{
		// Closes the div opened by divEntregaInicio; one call per card keeps the nesting balanced.
		return "</div>";
	}

	private static String codificarHtml(String texto)
	{
		// Returns null for null input rather than an empty string. Other text is escaped with
		// TextUtils.htmlEncode, which turns < into &lt;, for example.
		return texto == null ? null : TextUtils.htmlEncode(texto);
	}
}
