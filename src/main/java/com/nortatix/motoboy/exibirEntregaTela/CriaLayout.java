/*
 * Builds HTML fragments that show a delivery or ride to the courier, as one string per call. Each
 * method chains HtmlEntrega helpers and joins their output in order. Addresses come from
 * ControllerEntrega, or from BuscarDadosCorrida for the acceptance prompt. exibeEntregaTela is the
 * full view and calls the adiciona* helpers in a fixed order: a colored wrapper, a code header,
 * pickup ("C") and destination ("E") addresses, optional action blocks, distance, schedule,
 * freight value and client data, then the closing div. Several helpers overwrite fields of the
 * ServicoXml or ServicoEnderecoXml they receive, mostly turning "0" into "", so callers later see
 * the changed values.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.configuracao.ConfiguracaoCliente;
import com.nortatix.configuracao.NomeBotao;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.solicitacaoServico.BuscarDadosCorrida;
import com.nortatix.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CriaLayout {
    /**
     * Passed to every HtmlEntrega, to the preference lookup, to ControllerEntrega and
     * BuscarDadosCorrida, and to the toasts, so it must stay valid while this object is used.
     */
    Context contexto;
    View linha;

    TextView titulo, dados, tel1, tel2;

    public CriaLayout(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Returns true when the stored preference contains the letter "s" anywhere, in either case.
     * For example "S" or "sim" gives true, while the default "N" gives false when nothing is
     * stored.
     */
    private boolean isAtivarModuloConfigCancelar() {
        String ativarModuloConfigCancelar = Util.getSharedPreferences("ativarModuloConfigCancelar", "N", contexto);
        Pattern pattern = Pattern.compile("s", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ativarModuloConfigCancelar);
        boolean matchFound = matcher.find();
        return matchFound;
    }

    /**
     * Builds the accept/reject prompt for a new request. The start and destination texts are
     * looked up by service id through BuscarDadosCorrida, not through adicionaEndereco, and the
     * block ends with accept and reject buttons bound to that id.
     */
    public String exibeSolicitacaoTela(ServicoXml sx, String estagio) {

        BuscarDadosCorrida bdc = new BuscarDadosCorrida(contexto);
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        // The wrapper always uses the urgent color here, and none of the defaulting that
        // exibeEntregaTela applies is done first.
        String htmlEntregaSolicitada = htmlEntrega.divEntregaInicio(sx.getCorClienteUrgente());

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Favor aceitar ou recusar corrida abaixo <br /><br />");

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Endereço de início");
        String endereco = bdc.retornaEnderecoInicio(sx.getId());
        htmlEntregaSolicitada += htmlEntrega.divDados(endereco);
        Log.d("sn", "end inicio  " + endereco);

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Endereço de destino");
        endereco = bdc.retornaEnderecoDestino(sx.getId());
        htmlEntregaSolicitada += htmlEntrega.divDados(endereco);
        Log.d("sn", "destino  " + endereco);

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Valor : " + sx.getValor());

        htmlEntregaSolicitada += htmlEntrega.divBotaoAceitarRecusar(sx.getId());

        htmlEntregaSolicitada += htmlEntrega.divEntregaFim();
        return htmlEntregaSolicitada;
    }


    /**
     * Builds the view of an accepted ride with a finish button instead of stage buttons. The stage
     * "C" matches neither "coletarC" nor "entregarE", so no address gets a collect or deliver
     * button. The destination uses "solicitacao" so that no receipt data is added.
     */
    public String exibeCorridaTela(ServicoXml sx) {

        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        String htmlEntregaSolicitada = htmlEntrega.divEntregaInicio(sx.getCorClienteUrgente());

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Código : " + sx.getId() + " <br />");

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Início");
        htmlEntregaSolicitada += adicionaEndereco(sx, "C", "C");
        Log.d("sn", " estagio C ");
        Log.d("sn", " coleta retorno = " + htmlEntregaSolicitada);

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Destino");
        htmlEntregaSolicitada += adicionaEndereco(sx, "E", "solicitacao");
        Log.d("sn", " estagio E ");

        // informação adicional e forma de pagamento
        if (!"0".equals(sx.getInformacacao())) {
            // "0" in these fields means there is nothing to show, so the line is left out.
            htmlEntregaSolicitada += htmlEntrega.divDados(sx.getInformacacao());
        }

        if (!"0".equals(sx.getFormaPagamento())) {

            String formaPagamento = sx.getFormaPagamento();

            // Only the codes D and C get a readable label. Any other code is shown as it is.
            if ("D".equals(formaPagamento)) {
                formaPagamento = "Forma pagamento: Dinheiro";
            } else if ("C".equals(formaPagamento)) {
                formaPagamento = "Forma pagamento: Cartão";
            }

            htmlEntregaSolicitada += htmlEntrega.divDados(formaPagamento);
        }


        String distancia = sx.getDistancia();
        if (!"0".equals(distancia)) {
            htmlEntregaSolicitada += htmlEntrega.divDados("Distância aproximada: " + distancia);
        }


        String valor = sx.getValor();

        htmlEntregaSolicitada += htmlEntrega.divTitulo("Valor: " + valor);

        String dadosSolicitante = sx.getSolicitante();

        String title = "Solicitante";
        htmlEntregaSolicitada += htmlEntrega.divTitulo(title);
        htmlEntregaSolicitada += htmlEntrega.divDadosSolicitante(dadosSolicitante, sx.getTelFixo(), sx.getCelular());

        String id = sx.getId();


        // The finish button is bound to the service id. The note that follows tells the courier
        // that the ride disappears after finishing.
        htmlEntregaSolicitada += htmlEntrega.divBotaoFinalizar(id);
        htmlEntregaSolicitada += htmlEntrega.divDados("Ao finalizar os dados da corrida não irá mais aparecer para você");

        htmlEntregaSolicitada += htmlEntrega.divEntregaFim();
        return htmlEntregaSolicitada;
    }


    /**
     * Main delivery view. The stage string decides which address buttons and action blocks appear.
     * With estagio "coletar", pickup addresses are built with "coletarC" and destinations with
     * "coletarE", so only pickup addresses still lacking horaColetado get a button.
     */
    public String exibeEntregaTela(ServicoXml sx, String estagio) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        String html;
        // A missing, empty or "0" color is replaced in sx itself: white for normal and yellow for
        // urgent. The cancel block below relies on this, because white is treated as a client
        // without a cancel button.
        if (sx.getCorCliente() == null || "0".equals(sx.getCorCliente()) || "".equals(sx.getCorCliente())) {
            sx.setCorCliente("#ffffff");
        }
        if (sx.getCorClienteUrgente() == null || "0".equals(sx.getCorClienteUrgente()) || "".equals(sx.getCorClienteUrgente())) {
            sx.setCorClienteUrgente("#ffff00");
        }
        Log.i("ol", "cor cliente = " + sx.getCorCliente() + " urg = " + sx.getCorClienteUrgente());

        // The urgent flag "S" picks which of the two colors paints the wrapper.
        if ("S".equals(sx.getUrgente())) {
            html = htmlEntrega.divEntregaInicio(sx.getCorClienteUrgente());
        } else {
            html = htmlEntrega.divEntregaInicio(sx.getCorCliente());
        }
        Log.d("we", "retorno 1 = " + html);

        /////codigo dados  0 -----------------------------------------------------------------
        html += adicionaDadosEntrega(sx);
        Log.d("we", "retorno 2 = " + html);

        html += htmlEntrega.divLinhaCor();


        /////coleta  1 -----------------------------------------------------------------
        html += htmlEntrega.divTitulo("Início");
        Log.d("ce", "retorno 3 = " + html);

        // The stage is joined with the address type letter, for example "entregar" + "E" =
        // "entregarE", which adicionaEndereco compares against.
        String coleta = adicionaEndereco(sx, "C", "" + estagio + "C");
        html += coleta;

        html += htmlEntrega.divLinhaCor();
        Log.d("ac", " estagio C " + estagio);
        Log.d("ce", " coleta retorno = " + html);

        /////entrega 2 -----------------------------------------------------------------

        html += htmlEntrega.divTitulo("Destino");
        String entrega = adicionaEndereco(sx, "E", "" + estagio + "E");
        html += entrega;

        html += htmlEntrega.divLinhaCorFina();

        Log.d("ac", " estagio E " + estagio);
        Log.d("ce", " entrega retorno = " + html);


        Log.d("ac", " nota ==== " + sx.getNota());
        // The adjust button appears only when the stage is "acertar" and the note is neither "A"
        // nor "E".
        if (!"A".equals(sx.getNota()) && !"E".equals(sx.getNota())) {
            if ("acertar".equals(estagio)) {
                html += htmlEntrega.divBotaoAcertar(sx.getId());
            }
        }

        Log.d("mf", "estagio =" + estagio);
        if ("cancelar".equals(estagio)) {
            Log.d("mf", "++++++++vai formar botão cancelar =" + estagio + " corCliente " + sx.getCorCliente());
            // After the defaulting above, a client with no configured color holds "#ffffff", so it
            // reaches the message telling the courier to contact the central. Only a client with
            // its own color gets the cancel button.
            if(!"0".equals(sx.getCorCliente())) {
                if (!"#ffffff".equals(sx.getCorCliente())) {
                    html += htmlEntrega.divBotaoCancelar(sx.getId());
                } else {
                    html += "<div class=\"titulo\"><br>" +
                            "PARA CANCELAR<br><br>" +
                            " Favor entrar em contato com a central<br>" +
                            "</div>";
                }
            }else {
                html += "<div class=\"titulo\"><br>" +
                        "PARA CANCELAR<br><br>" +
                        " Favor entrar em contato com a central<br>" +
                        "</div>";
            }
        }

        //distância da rota 4///////////////////////
        html += adicionaDistanciaRota(sx);

        html += adicionaAgendado(sx);

        /////valor frete////////////////////////
        html += adicionaValorFrete(sx);
        Log.i("we", "valor frete =" + html);

        /////dados do solicitante 5///////////////////////
        html += adicionaDadosSolicitante(sx);
        Log.i("ce", "dados solicitante =" + html);

        html += htmlEntrega.divEntregaFim();
        Log.i("ce", "pronto =" + html);
        return html;
    }

    /**
     * Builds the code header line and writes the trimmed urgency back into sx. For example, with
     * id 12, urgente "S" and urgencia "14:00", it gives "Código :12   URGENTE :  " followed by a
     * span reading "Para: 14:00". "Quando puder" clears both the urgent label and the urgency,
     * which leaves an empty "Para: " span, since only "-" produces the bare span.
     */
    public String adicionaDadosEntrega(ServicoXml sx) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);
        String urgente = " ";
        if ("S".equals(sx.getUrgente())) {
            urgente = " URGENTE :";
        }

        if ("Quando puder".equals(sx.getUrgencia())) {
            sx.setUrgencia(" ");
            urgente = "";
        }
        String urgencia = sx.getUrgencia().trim();
        sx.setUrgencia(urgencia);
        Log.i("ce", " urgencia ou agendamento **************** = " + sx.getUrgencia());

        String agendado = "";
        if (!"-".equals(sx.getUrgencia())) {
            agendado = "<span class=\"spanAgendadoHide \">Para: " + sx.getUrgencia() + "</span>";
        } else {
            agendado = "<span class=\"spanAgendadoHide \"></span>";
        }

        String dadosEntrega = "<div class=\"div-codigo\">Código :" + sx.getId() + "  " + urgente + "  " + agendado + "</div>";

        // When the preference is on, a cancel button is added whose element id is the service id.
        // Its onclick passes that id to the page's dialogoConfirmarCancelar function.
        if (isAtivarModuloConfigCancelar()) {
            dadosEntrega += "<div class=\"div-btn-cancelar\">" +
                    "<input " +
                    "type=\"button\" " +
                    " value=\"Cancelar\"  " +
                    " class=\"buttonCancel\" " +
                    "id=\"" + sx.getId() + "\" " +
                    "onclick=\"dialogoConfirmarCancelar(this.id);" +
                    "\" />" +
                    "</div>";
        }

        // These three divs are always emitted empty, and nothing in this class fills them.
        dadosEntrega += "<div class=\"div-valor-servico\"></div>";
        dadosEntrega += "<div class=\"div-agendado\"></div>";
        dadosEntrega += "<div class=\"div-desc-service\"></div>";


        // The whole header, including the optional button, is wrapped in a single title div.
        return htmlEntrega.divTitulo(dadosEntrega);

    }

    /**
     * Builds the client block. Phone values of "0" are blanked in sx itself before they are handed
     * to divDadosSolicitante.
     */
    public String adicionaDadosSolicitante(ServicoXml sx) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);
        String title = "Cliente";
        String html = htmlEntrega.divTituloCliente(title);

        String dadosSolicitante = sx.getSolicitante();
        if ("0".equals(sx.getTelFixo())) {
            sx.setTelFixo("");
        }
        if ("0".equals(sx.getCelular())) {
            sx.setCelular("");
        }

        Log.d("ce", "telfixo = " + sx.getTelFixo() + " celular " + sx.getCelular() + " dadosSolicitante " + dadosSolicitante);

        html += htmlEntrega.divDadosSolicitante(dadosSolicitante, sx.getTelFixo(), sx.getCelular());
        return html;
    }

    /**
     * A label configured per category under key "tvf" takes priority over the default title. The
     * value is appended with no separator, so a label "Frete: " and value "15,00" give "Frete:
     * 15,00".
     */
    public String adicionaValorFrete(ServicoXml sx) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);
        String valor = sx.getValor();
        String tituloValorFrete = new NomeBotao(contexto).getTituloValorFrete();
        // rótulo configurado por categoria tem prioridade sobre o título padrão
        String rotuloValorFrete = Util.configAppProfissionalPorCategoria(contexto, "", "tvf", sx.getId());
        Log.d("CONFIG_APP", "rotuloValorFrete ::: " + rotuloValorFrete + " | tituloValorFrete :: " + tituloValorFrete);
        Log.d("CONFIG_APP1", "servicoXml.getId() " + sx.getId());

        String html = "";
        if (!"".equals(rotuloValorFrete)) {
            html += htmlEntrega.divValorFrete(rotuloValorFrete + valor);
        } else {
            html += htmlEntrega.divValorFrete(tituloValorFrete + valor);
        }
        return html;
    }

    public String adicionaAgendado(ServicoXml sx) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);
        String html = "";
        String agendado = sx.getAgendadaOS();
        // "0" means the order is not scheduled. Otherwise the date text is shown, followed by a
        // line break.
        if (!"0".equals(agendado)) {

            html += htmlEntrega.divAgendamento("Agendado para: " + agendado);
            html += "<br />";
        }

        return html;
    }

    public String adicionaDistanciaRota(ServicoXml sx) {
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        /////distância//////////////////////--------------------------------------------------------
        String html = "";
        String distancia = sx.getDistancia();
        // A distance of "0" hides the line. Any other value is shown exactly as received, after
        // "Distância:".
        if (!"0".equals(distancia)) {
            html += htmlEntrega.divDados("Distância:" + sx.getDistancia());
        }
        Log.i("we", " solicitante = " + html);
        return html;
    }

    /**
     * Loads the addresses of one type ("C" or "E") for the service and renders each one: the
     * address text with its map link and optional button, its phone links, and, for delivery
     * addresses outside the request view, the receipt data. The where clause is built by joining
     * the id and type into the string.
     */
    public String adicionaEndereco(ServicoXml sx, String tipo, String estagio) {
        Log.i("ce", " adiciona end estagio " + estagio);
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        ControllerEntrega controllerEntrega = new ControllerEntrega(contexto);
        ArrayList<ServicoEnderecoXml> seXml = new ArrayList<ServicoEnderecoXml>();
        seXml = controllerEntrega.buscarEndereco("idServico =" + sx.getId() + " and tipo = '" + tipo + "'  ");

        Iterator<ServicoEnderecoXml> seIterator = seXml.iterator();
        String html = "";
        while (seIterator.hasNext()) {

            ServicoEnderecoXml se = seIterator.next();

            // "0" marks an empty field, so each such field is blanked in the object before the
            // display text is composed.
            if ("0".equals(se.getRua())) {
                se.setRua("");
            }
            if ("0".equals(se.getNumero())) {
                se.setNumero("");
            }
            if ("0".equals(se.getComplemento())) {
                se.setComplemento("");
            }
            if ("0".equals(se.getBairro())) {
                se.setBairro("");
            }
            if ("0".equals(se.getCidade())) {
                se.setCidade("");
            }
            if ("0".equals(se.getResponsavel())) {
                se.setResponsavel("");
            }
            if ("0".equals(se.getTel1())) {
                se.setTel1("");
            }
            if ("0".equals(se.getTel2())) {
                se.setTel2("");
            }
            if ("0".equals(se.getLa())) {
                se.setLa("");
            }
            if ("0".equals(se.getLo())) {
                se.setLo("");
            }
            // Phones may also arrive as the literal text "null". Those are blanked too, so no
            // "tel:null" link is produced.
            if ("null".equals(se.getTel1())) {
                se.setTel1("");
            }
            if ("null".equals(se.getTel2())) {
                se.setTel2("");
            }

            String prefixoNumbRua = "";

            // The street number enters the address text only through this prefix, which is set
            // just for the two client names checked here.
            String clienteNome = new ConfiguracaoCliente().getNomeCliente();
            if (clienteNome == "motoboydelivery") {
                prefixoNumbRua = "<fa>Nº " + se.getNumero() + "</fa> ";
            }
            if (clienteNome == "motofreterastreado") {
                prefixoNumbRua = "<fa>Nº " + se.getNumero() + "</fa> ";
            }


            // Pieces are joined with spaces even when empty. For example, street "Av X", empty
            // complement, district "Centro", city "Y" and an empty contact give "Av X  Centro Y ".
            String rua = se.getRua() + " " + prefixoNumbRua +
                    se.getComplemento() + " " +
                    se.getBairro() + " " + se.getCidade() + " " + se.getResponsavel();

            // After the text is built, empty street, number and city go back to "0". The object
            // handed to divDadosLinkMaps therefore carries "0" in these three fields, while the
            // others stay empty.
            if ("".equals(se.getRua())) {
                se.setRua("0");
            }
            if ("".equals(se.getNumero())) {
                se.setNumero("0");
            }
            if ("".equals(se.getCidade())) {
                se.setCidade("0");
            }
            // Coordinates become " la,lo" with a leading space, for example " -23.5,-46.6".
            // Blanked coordinates leave just " ,".
            String endJavascript = " " + se.getLa() + "," + se.getLo();
            Log.i("mp", " endJavascript " + endJavascript);

            // Joins the service id and the address id with an underscore, for example service 12
            // and address 3 give "12_3".
            String idServicoEndereco = sx.getId() + "_" + se.getIdEndereco();
            if (!"".equals(rua)) {
                String estagioBotao = "";

                Log.i("ee", "estagio = " + estagio);
                Log.d("ee", "rua = " + se.getRua());
                Log.i("ee", "horaColetado = " + se.getHoraColetado() + " horaEntregue = " + se.getHoraEntregue());
                // A button is offered only when the stage matches the address type and that step
                // has no timestamp yet. Addresses already collected or delivered show no button.
                if ("coletarC".equals(estagio)) {
                    if (se.getHoraColetado() == null) {
                        estagioBotao = "coletarComBotao";
                    }
                }
                if ("entregarE".equals(estagio)) {
                    if (se.getHoraEntregue() == null) {
                        estagioBotao = "entregarComBotao";
                    }
                }
                Log.i("ee", "estagioBotao = " + estagioBotao);

                Log.i("ce", "verificar se acertarE so entregar estagio = " + estagio);

                Log.i("ce", "retorno " + html);
                html += htmlEntrega.divDadosLinkMaps(rua, endJavascript, estagioBotao, idServicoEndereco, se, sx.getId());
            }
            // Each non-empty phone becomes a "tel:" link, so tapping it opens the dialer.
            if (!"".equals(se.getTel1()) && !"null".equals(se.getTel1())) {
                String end = "tel:" + se.getTel1();
                html += htmlEntrega.divDadosLinkTel(se.getTel1(), end);
            }
            if (!"".equals(se.getTel2()) && !"null".equals(se.getTel2())) {
                String end = "tel:" + se.getTel2();
                html += htmlEntrega.divDadosLinkTel(se.getTel2(), end);
            }

            // dados de recebimento só aparecem nos endereços de entrega fora da solicitação
            if (!"solicitacao".equals(estagio)) {
                // Even outside the request view, only addresses whose own type is "E" get receipt
                // data.
                if ("E".equals(se.getTipo())) {
                    html += adicionaDadosRecebimento(se, sx);
                }
            }
        }

        return html;
    }

    /**
     * Renders the payment and products part of a delivery address. Option "R" shows the amounts
     * and the seller, "T" inserts the trazer text raw with no wrapper, "0" shows nothing, and any
     * other option shows "Só entregar". A products value other than "0" is appended after that,
     * followed by a horizontal rule.
     */
    public String adicionaDadosRecebimento(ServicoEnderecoXml se, ServicoXml sx) {

        String html = "";
        HtmlEntrega htmlEntrega = new HtmlEntrega(contexto);

        String cartao = "";
        if ("S".equals(se.getCartao())) {
            cartao = "Receber por cartão <br />";
        }
        // For example, with card "S", products 50, change 0, total 50 and seller Ana, this reads
        // "Receber por cartão <br /> Valor Produtos : 50 troco : 0 Total receber : 50 Vendedor :
        // Ana".
        String valores = cartao + " Valor Produtos : " + se.getValorProdutos() + " troco : " + se.getTroco() + " Total receber : " + se.getTotalReceber() + " Vendedor : " + sx.getVendedor();
        if ("R".equals(se.getOpcao())) {
            html = htmlEntrega.divValores(valores);
        } else if ("T".equals(se.getOpcao())) {
            String trazer = se.getTrazer();
            html = trazer;
        } else {
            if (!"0".equals(se.getOpcao())) {
                html = htmlEntrega.divValores("Só entregar");
            }
        }

        if (!"0".equals(se.getProdutos())) {

            html += htmlEntrega.divValores(se.getProdutos() + "<hr />");
        }

        return html;
    }

    /**
     * Shows a long toast. As with any Toast, it needs a thread with a Looper, normally the UI
     * thread.
     */
    public void toast(String message) {
        Toast.makeText(contexto, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as toast but with the short duration.
     */
    public void toastBreve(String message) {
        Toast.makeText(contexto, message, Toast.LENGTH_SHORT).show();
    }
}
