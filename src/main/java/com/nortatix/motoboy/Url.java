/*
 * Builds every server address from the current host value each time a getter is called; no address
 * is cached. Almost every address is the domain base plus "/" plus a script name, built by
 * caminho. The exceptions are getHost, which returns the bare host name, and the privacy page,
 * which sits at the host root.
 */
package com.nortatix.motoboy;

import android.net.Uri;

import com.nortatix.UrlCliente;

/**
 * Endereços do servidor usados pelas telas antigas. Todos saem de UrlCliente.host, a única
 * configuração de host do programa, lida a cada chamada: trocar UrlCliente.host em tempo de
 * execução muda todos os endereços daqui em diante.
 *
 * As páginas e os scripts ficam sob getDominio() ("https://" + host + "/mobile/v50"). Nenhum
 * getter traz query string: quem chama acrescenta "?..." (GET, páginas da WebView) ou manda os
 * campos no corpo do POST.
 */
public class Url {

    /**
     * Changing this prefix moves every script address at once, except the privacy page, which is
     * built without it.
     */
    private static final String VERSAO_API = "/mobile/v50";

    /**
     * O nome do host do cliente, sem esquema e sem porta: as WebViews o comparam, como sufixo em
     * endsWith, com Uri.getHost() do link, que também vem sem porta.
     */
    public String getHost() {
        // Parsing with a scheme lets Uri strip a ":port" suffix, so a host stored with a port
        // compares on its name alone. When Uri finds no host name, the raw value is returned
        // instead.
        String nome = Uri.parse("https://" + UrlCliente.host).getHost();
        return nome != null ? nome : UrlCliente.host;
    }

    /** Base dos scripts; quem chama acrescenta "/buscaArrayPolyline.php", "/recebeLogsApp.php"... */
    public String getDominio() {
        return "https://" + UrlCliente.host + VERSAO_API;
    }

    /** "S" quando a base é https (HttpsURLConnection), "N" para http simples. */
    public String getTemHttps() {
        return getDominio().startsWith("https://") ? "S" : "N";
    }

    /** A mesma página de UrlCliente.politicaPrivacidade, sem esquema (quem chama põe "https://"). */
    public String getUrlPoliticaPrivacidade() {
        // Built without VERSAO_API and without a scheme, unlike the addresses from caminho.
        return UrlCliente.host + "/politicaPrivacidadeAndroid.php";
    }

    private String caminho(String script) {
        return getDominio() + "/" + script;
    }

    // ---- páginas abertas na WebView (GET com parâmetros e token acrescentados por quem chama)

    public String getCadastroProfissional() {
        return caminho("cadastroProfissional.php");
    }

    public String getRelatorios() {
        return caminho("relatorios.php");
    }

    public String getFotosDocs() {
        return caminho("fotosDocs.php");
    }

    public String getIndicarCliente() {
        return caminho("indicarCliente.php");
    }

    public String getAssinatura() {
        return caminho("assinatura.php");
    }

    public String getMapaMostrar() {
        return caminho("mapaMostrar.php");
    }

    // ---- envio de imagens (POST de formulário, "?token=" acrescentado por quem chama)

    public String getUploadFoto() {
        return caminho("uploadFoto.php");
    }

    public String getUploadProtocolo() {
        return caminho("uploadProtocolo.php");
    }

    // ---- cadastro e acesso (POST de formulário)

    public String getCadastrarMotoboy() {
        return caminho("cadastrarMotoboy.php");
    }

    public String getRecuperarSenha() {
        return caminho("recuperarSenha.php");
    }

    public String getUrlPostLogar() {
        return caminho("logar.php");
    }

    // ---- configurações (POST de formulário)

    public String getConfigApp() {
        return caminho("configApp.php");
    }

    public String getConfigAppCancelar() {
        return caminho("configAppCancelar.php");
    }

    public String getUrlPostConfigurarApp() {
        return caminho("configurarApp.php");
    }

    // ---- situação do profissional e mensagens

    public String getUrlPostStatusMotoboy() {
        return caminho("statusMotoboy.php");
    }

    public String getUrlPostStatusMotoboyAlterar() {
        return caminho("statusMotoboyAlterar.php");
    }

    public String getUrlPostRespondersms() {
        return caminho("respondersms.php");
    }

    // ---- serviços: ofertas, aceite, recusa, cotação

    public String getUrlPostEntregasAbertas() {
        return caminho("entregasAbertas.php");
    }

    public String getUrlPostResponderSimServico() {
        return caminho("responderSimServico.php");
    }

    public String getUrlPostResponderNaoServico() {
        return caminho("responderNaoServico.php");
    }

    public String getUrlPostrejeitarServico() {
        return caminho("rejeitarServico.php");
    }

    public String getUrlPostResponderCotacaoCliente() {
        return caminho("responderCotacaoCliente.php");
    }

    public String geturlPostConfirmarServicoApp() {
        return caminho("confirmarServicoApp.php");
    }

    // ---- andamento do serviço: chegada, coleta, entrega, acerto, cancelamento

    public String getUrlPostRealizou() {
        return caminho("realizou.php");
    }

    public String getJaFezFinalizarOS() {
        return caminho("jaFezFinalizarOS.php");
    }

    public String getJaFezFinalizarEnd() {
        return caminho("jaFezFinalizarEnd.php");
    }

    public String getUrlPostRecebeServicoEnderecoProtocolo() {
        return caminho("recebeServicoEnderecoProtocolo.php");
    }

    public String getUrlPostCancelamentoApp() {
        return caminho("cancelamentoApp.php");
    }
}
