/*
 * Turns <entrega> elements into ServicoXml and their <endereco> children into ServicoEnderecoXml,
 * field by field. The two static helpers do all the reading: filhos keeps the direct child
 * elements with a given name, and texto takes the first of them, trims it and falls back to a
 * default. BuscarEntrega uses the same helpers for <mensagem>, with its own defaults.
 */
package com.nortatix.buscarEntrega;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the services of a server reply (entregas abertas, or the answer to an accepted offer).
 * Sibling of LerXmlMensagem, which reads the <mensagem> elements of the same replies.
 *
 * <entrega>
 *   <cotacao>fechado|solicitacao</cotacao>  fechado = service given to this courier,
 *                                            solicitacao = open offer
 *   <id></id> <urgente></urgente> ... one element per field of ServicoXml that the entrega table
 *   keeps (names as in ServicoXml: tempoNotificacaoAntesColeta is the column tempoNotificar)
 *   <endereco>
 *     <idEndereco></idEndereco> <idServico></idServico> <rua></rua> ... one element per column
 *     of the endereco table that BancoEndereco writes, same names
 *   </endereco>
 * </entrega>
 *
 * Only the direct children of <entrega> and <endereco> are read, since both hold elements of the
 * same name (opcao, cartao, codigo...). A missing or empty element is read as "0", the text the
 * server uses for "empty" and that the screens test; cotacao stays null then.
 */
public class LerXml {

	Context contexto;

	public LerXml(Context context){
		this.contexto = context;
	}

	/**
	 * The first <entrega> of the document; an empty ServicoXml (id and cotacao null) when there
	 * is none.
	 */
	public ServicoXml lerXmlServico(Document doc){
		// Unlike the readers below, this searches the whole document, so a nested <entrega> can
		// also be the first match.
		NodeList nodeList = doc.getElementsByTagName("entrega");
		Log.i("lx", "tamanho nodeList = "+nodeList.getLength()+" entrega");
		if(nodeList.getLength() == 0){
			return new ServicoXml();
		}
		return lerXmlServico((Element) nodeList.item(0));
	}

	public ServicoXml lerXmlServico(Element entrega){
		ServicoXml sx = new ServicoXml();

		// The default here is null, not "0", so BuscarEntrega's cotacao check skips a service
		// without one.
		sx.setCotacao(texto(entrega, "cotacao", null));
		// "0" is the value BuscarEntrega treats as "no id" and skips.
		sx.setId(texto(entrega, "id", "0"));
		sx.setUrgente(texto(entrega, "urgente", "0"));
		sx.setUrgencia(texto(entrega, "urgencia", "0"));
		sx.setValor(texto(entrega, "valor", "0"));
		sx.setSolicitante(texto(entrega, "solicitante", "0"));
		sx.setCorCliente(texto(entrega, "corCliente", "0"));
		sx.setCorClienteUrgente(texto(entrega, "corClienteUrgente", "0"));
		sx.setTelFixo(texto(entrega, "telFixo", "0"));
		sx.setCelular(texto(entrega, "celular", "0"));
		sx.setDelivery(texto(entrega, "delivery", "0"));
		sx.setVendedor(texto(entrega, "vendedor", "0"));
		sx.setMototaxi(texto(entrega, "mototaxi", "0"));
		sx.setTipoVeiculo(texto(entrega, "tipoVeiculo", "0"));
		sx.setStatus(texto(entrega, "status", "0"));
		sx.setTempoNotificacaoAntesColeta(texto(entrega, "tempoNotificacaoAntesColeta", "0"));
		sx.setTipoAlerta(texto(entrega, "tipoAlerta", "0"));
		sx.setDuvida(texto(entrega, "duvida", "0"));
		sx.setInformacacao(texto(entrega, "informacacao", "0"));
		sx.setFormaPagamento(texto(entrega, "formaPagamento", "0"));
		sx.setDistanciaRotaOS(texto(entrega, "distanciaRotaOS", "0"));
		sx.setDuracaoRotaMinOS(texto(entrega, "duracaoRotaMinOS", "0"));
		sx.setAgendadaOS(texto(entrega, "agendadaOS", "0"));
		sx.setDistanciaColeta(texto(entrega, "distanciaColeta", "0"));
		sx.setDistancia(texto(entrega, "distancia", "0"));
		sx.setIdSolicitacaoRotas(texto(entrega, "idSolicitacaoRotas", "0"));

		Log.d("lx", "servico id = "+sx.getId()+" cotacao = "+sx.getCotacao()+" status = "+sx.getStatus());
		return sx;
	}

	/**
	 * The <endereco> children of one <entrega>; an address without its own idServico gets the
	 * service's id.
	 */
	public List<ServicoEnderecoXml> lerXmlEnderecos(Element entrega, String idServico){
		List<ServicoEnderecoXml> lista = new ArrayList<ServicoEnderecoXml>();
		for (Element end : filhos(entrega, "endereco")) {
			ServicoEnderecoXml se = new ServicoEnderecoXml();
			se.setIdEndereco(texto(end, "idEndereco", "0"));
			// For example, an <endereco> without <idServico> inside the service with id 57 gets
			// "57".
			se.setIdServico(texto(end, "idServico", idServico));
			se.setRua(texto(end, "rua", "0"));
			se.setNumero(texto(end, "numero", "0"));
			se.setComplemento(texto(end, "complemento", "0"));
			se.setBairro(texto(end, "bairro", "0"));
			se.setCidade(texto(end, "cidade", "0"));
			se.setEstado(texto(end, "estado", "0"));
			se.setLa(texto(end, "la", "0"));
			se.setLo(texto(end, "lo", "0"));
			se.setResponsavel(texto(end, "responsavel", "0"));
			se.setPonto(texto(end, "ponto", "0"));
			se.setTel1(texto(end, "tel1", "0"));
			se.setTel2(texto(end, "tel2", "0"));
			se.setTipo(texto(end, "tipo", "0"));
			se.setOpcao(texto(end, "opcao", "0"));
			se.setCartao(texto(end, "cartao", "0"));
			se.setValorProdutos(texto(end, "valorProdutos", "0"));
			se.setTroco(texto(end, "troco", "0"));
			se.setTotalReceber(texto(end, "totalReceber", "0"));
			se.setCodigo(texto(end, "codigo", "0"));
			se.setTrazer(texto(end, "trazer", "0"));
			se.setProdutos(texto(end, "produtos", "0"));
			Log.d("lx", "endereco id = "+se.getIdEndereco()+" idServico = "+se.getIdServico()+" ponto = "+se.getPonto());
			lista.add(se);
		}
		return lista;
	}

	/** Direct child elements of pai with the given name, in document order. */
	static List<Element> filhos(Element pai, String nome){
		List<Element> lista = new ArrayList<Element>();
		NodeList nl = pai.getChildNodes();
		// getChildNodes also returns text and whitespace nodes, so only element nodes with exactly
		// this name are kept.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && nome.equals(n.getNodeName())) {
				lista.add((Element) n);
			}
		}
		return lista;
	}

	/** Trimmed text of the first direct child named nome, or padrao when it is missing or empty. */
	static String texto(Element pai, String nome, String padrao){
		List<Element> lista = filhos(pai, nome);
		if (lista.isEmpty()) {
			return padrao;
		}
		// getTextContent joins the text of all descendants. Surrounding spaces are trimmed: " 12 "
		// becomes "12", and "  " becomes the default.
		String valor = lista.get(0).getTextContent().trim();
		return "".equals(valor) ? padrao : valor;
	}

}
