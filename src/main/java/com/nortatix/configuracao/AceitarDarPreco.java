/*
 * Fixes, once at construction, whether the price mode is "A" or "P" and keeps it in the
 * aceitoPreco field for later reads. A usarConfig preference that is not the empty string makes
 * the stored aceitarPreco preference the source. Otherwise the client name from
 * ConfiguracaoCliente is compared against a fixed series of names, and a name with no block keeps
 * the "A" default. The setter replaces the field value without writing anything back to the
 * preferences.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

public class AceitarDarPreco {
	/**
	 * Survives only when usarConfig is empty and the client name matches none of the checks in the
	 * constructor.
	 */
	private String aceitoPreco = "A"; // A- aceitar preço  e P - permitir dar preço
	Context contexto;
	
	public AceitarDarPreco(Context cxt) {
		contexto = cxt;
		// Preferences are read again on every construction, so a setting changed later is seen
		// only by a new instance.
		SharedPreferences prefs = new SharedPreferences(contexto);
		String isUsarConfig = "";
		isUsarConfig = prefs.RecuperaPreferencias("usarConfig");
		// Any value other than the empty string takes this branch, including null, because
		// "".equals(null) is false; the result is then whatever aceitarPreco holds, with no check
		// that it is "A" or "P".
		if(!"".equals(isUsarConfig)){				
			aceitoPreco = prefs.RecuperaPreferencias("aceitarPreco");				
		}else{
			// Putting the literal first keeps a null client name from throwing: it matches no
			// block and leaves "A". Each check is a separate if, so a name mapped to "P" changes
			// the result, while one mapped to "A" only restates the default.
			String cliente  =  new ConfiguracaoCliente().getNomeCliente();
			if("fretway".equals(cliente)){
				aceitoPreco = "P";
			}
			if("77moto".equals(cliente)){
				aceitoPreco = "P";
			}
			if("meleva".equals(cliente)){
				aceitoPreco = "A";
			}
			if("mototaxionlineprofissional".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motoboyonlinedelivery".equals(cliente)){
				aceitoPreco = "P";
			}
			if("motofreterastreado".equals(cliente)){
				aceitoPreco = "A";
			}
			if("qualintregas".equals(cliente)){
				aceitoPreco = "A";
			}
			if("immediatomotoboy".equals(cliente)){
				aceitoPreco = "A";
			}
			if("heldtransportesmotoboy".equals(cliente)){
				aceitoPreco = "A";
			}
			if("edumotoboy".equals(cliente)){
				aceitoPreco = "A";
			}
			if("pedirapido".equals(cliente)){
				aceitoPreco = "A";
			}
			if("rapidextransportes".equals(cliente)){
				aceitoPreco = "P";
			}
			if("carretourbano".equals(cliente)){
				aceitoPreco = "P";
			}
			if("mexsolog".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motosinal".equals(cliente)){
				aceitoPreco = "P";
			}
			if("mamotoboy".equals(cliente)){
				aceitoPreco = "A";
			}
			if("exmoto".equals(cliente)){
				aceitoPreco = "A";
			}
			if("conexoexpresso".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motoboybhonline".equals(cliente)){
				aceitoPreco = "A";
			}
			if("zoomentregas".equals(cliente)){
				aceitoPreco = "A";
			}
			if("adrexpress".equals(cliente)){
				aceitoPreco = "A";
			}
			if("appmasterboysmotos".equals(cliente)){
				aceitoPreco = "A";
			}
			if("santafemensageiros".equals(cliente)){
				aceitoPreco = "A";
			}
			if("appbeaexpress".equals(cliente)){
				aceitoPreco = "A";
			}
			if("jpaexpress".equals(cliente)){
				aceitoPreco = "P";
			}
			if("megaboys".equals(cliente)){
				aceitoPreco = "A";
			}
			if("megaboys".equals(cliente)){
				aceitoPreco = "A";
			}
			if("pemmototaxi".equals(cliente)){
				aceitoPreco = "A";
			}
			if("central2000".equals(cliente)){
				aceitoPreco = "A";
			}
			if("aliancaserviceapp".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motoexpressbeijaflor".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motoboyjuizdefora".equals(cliente)){
				aceitoPreco = "A";
			}
			if("neclacerdas".equals(cliente)){
				aceitoPreco = "A";
			}
			if("motoboywv".equals(cliente)){
				aceitoPreco = "A";
			}
			if("rondamototaxi".equals(cliente)){
				aceitoPreco = "P";
			}
			if("goldonlineapp".equals(cliente)){
				aceitoPreco = "A";
			}
			if("meumototaxi".equals(cliente)){
				aceitoPreco = "A";
			}
			if("smartdelapp".equals(cliente)){
				aceitoPreco = "P";
			}
			if("moblyexpress".equals(cliente)){
				aceitoPreco = "P";
			}
		}
	}
	/**
	 * Returns the value fixed by the constructor, or by the last setAceitoPreco call if there was
	 * one.
	 */
	public String getAceitoPreco() {
		return aceitoPreco;
	}

	public void setAceitoPreco(String aceitoPreco) {
		this.aceitoPreco = aceitoPreco;
	}
}
