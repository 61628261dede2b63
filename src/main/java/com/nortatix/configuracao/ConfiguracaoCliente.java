/*
 * Holds per-client settings: a client name, app version, a uid string, a web domain and an
 * action-bar colour, each with a default in its field initializer. getDominio and getCorActionBar
 * compute their results from nomeCliente at call time and write them back into their own fields,
 * so setNomeCliente has to come before those calls for the derived values to follow a new name.
 * The remaining getters and setters just read and replace fields.
 */
package com.nortatix.configuracao;

public class ConfiguracaoCliente {

	/**
	 * Default client name; NomeBotao builds a fresh instance and reads this value when no stored
	 * configuration is active.
	 */
	private String nomeCliente = "nortatix";
    private String versaoApp = "25";
    /**
     * Value returned by getDominio when no client branch matches; setDominio and every matching
     * branch overwrite it.
     */
    private String dominio = "nortatix";
    private String uid = "YOUR_FIREBASE_UID";
	private String corActionBar = "#000000";
	
	public String getNomeCliente() {
		return nomeCliente;
	}
    /**
     * Runs every if in turn with no else, so if several branches match, the last one wins. A match
     * also stores its domain in the field, so it stays after nomeCliente is later changed to a
     * name that matches nothing. When no branch matches, the default or the value from setDominio
     * comes back unchanged.
     */
    public String getDominio() {

        if(nomeCliente == "entreggapp") {
            dominio = "entregg";
        }
        if(nomeCliente == "guacuexpress") {
            dominio = "bibiexpress";
        }
        if(nomeCliente == "motofreteappp") {
            dominio = "motofrete";
        }
        if(nomeCliente == "papaleguasexpress") {
            dominio = "papa-leguasexpress";
        }
        if(nomeCliente == "servicexpressapp") {
            dominio = "servicexpress";
        }
        if(nomeCliente == "suldeliveriapp") {
            dominio = "suldeliveri";
        }
        if(nomeCliente == "eficacialogs") {
            dominio = "eficacialog";
        }
        if(nomeCliente == "gruponavs") {
            dominio = "sistemanavs";
        }
        if(nomeCliente == "entregaonapp") {
            dominio = "entregaon";
        }
        if(nomeCliente == "speedboy") {
            dominio = "speedboys";
        }
        if(nomeCliente == "immediato") {
            dominio = "appimmediato";
        }
        if(nomeCliente == "rap10appmotoboy") {
            dominio = "appmotoboy";
        }
        if(nomeCliente == "tresmguinchos") {
            dominio = "3mguinchos";
        }
        if(nomeCliente == "coopertransportes") {
            dominio = "zapptransportes";
        }
        if(nomeCliente == "liderancaexpressrastreia") {
            dominio = "liderancalog";
        }
        if(nomeCliente == "mileumcorridas") {
            dominio = "1001corridas";
        }
        if(nomeCliente == "mileumcorridas") {
            dominio = "1001corridas";
        }
        if(nomeCliente == "macedexprof") {
            dominio = "macedex";
        }
        if(nomeCliente == "myfenixapp") {
            dominio = "myfenix";
        }
        if(nomeCliente == "doismileumlog") {
            dominio = "app-2001log";
        }
        if(nomeCliente == "apprafamotoboy") {
            dominio = "app-rafamotoboy";
        }
        if(nomeCliente == "jpaexpressnovo") {
            dominio = "jpaexpress";
        }
        if(nomeCliente == "mototazlognovo") {
            dominio = "mototazlog";
        }
        if(nomeCliente == "immediatomotoboy") {
            dominio = "immediato";
        }
        if(nomeCliente == "expressoboys") {
            dominio = "expresso-jonas-boy";
        }
        if(nomeCliente == "central2000novo") {
            dominio = "central2000";
        }
        if(nomeCliente == "seteexpressapp") {
            dominio = "7expressapp";
        }
        if(nomeCliente == "heldtransportesmotoboy") {
            dominio = "heldtransportes";
        }
        if(nomeCliente == "eliteexp") {
            dominio = "eliteexpress";
        }
        if(nomeCliente == "lfmotoboyexp") {
            dominio = "lfmotoboyexpress";
        }
        if(nomeCliente == "mototaxionlineprofissional") {
            dominio = "mototaxionline";
        }
        if(nomeCliente == "expressoboys") {
            dominio = "expresso-jonas-boy";
        }
        if(nomeCliente == "mappsistemas") {
            dominio = "mototaxionline";
        }
        if(nomeCliente == "rondamototaxiapp") {
            dominio = "rondamototaxi";
        }


		return dominio;
	}

    public String getUid() {
        return uid;
    }
    public void setUId(String uid) {
        this.uid = uid;
    }

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

    /**
     * A value set here is returned only while no client branch in getDominio matches; otherwise
     * the next getDominio call replaces it.
     */
    public void setDominio(String dominio) {
        this.dominio = dominio;
    }


    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    /**
     * Recomputes corActionBar on every call: one specific client name gives #ff6600, and any other
     * name gives #000000. Because the literal is the receiver of equals, a null name also gives
     * #000000. The field is overwritten each time, so a colour passed to setCorActionBar is not
     * what this getter returns.
     */
    public String getCorActionBar() {
		if("motoboyuberboy".equals(nomeCliente)){
			corActionBar ="#ff6600";
		}else{
			corActionBar = "#000000";
		}


		return corActionBar;
	}

	public void setCorActionBar(String corActionBar) {
		this.corActionBar = corActionBar;
	}
}
