/*
 * Decides, once at construction, the "S" or "N" botaoAcertar flag, defaulting to "N". A usarConfig
 * preference that is not the empty string makes the stored botaoAcertar preference the source.
 * Otherwise the client name from ConfiguracaoCliente picks the value from a fixed series of
 * checks. It reads the same preference key as BotaoServicosOcultar, but its client mapping
 * differs, so the two classes can disagree when usarConfig is empty.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

public class ConfiguracaAcertar {
	private String botaoAcertar = "N";
	Context contexto;

	public ConfiguracaAcertar(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);
		
		// Read on every construction; an instance keeps the value it saw at that moment.
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");		
		
		// A null usarConfig also takes this branch, since "".equals(null) is false, and the stored
		// botaoAcertar is used unchecked.
		if(!"".equals(isUsarConfig)){			
			
			botaoAcertar = prefs.RecuperaPreferencias("botaoAcertar");
			
		}else{
			
			// Only three names set "S" here; all the other blocks restate the "N" default. For
			// example, the name given "S" at the next-but-one check gets "N" from
			// BotaoServicosOcultar, so the two classes answer differently for that client.
			String cliente  =  new ConfiguracaoCliente().getNomeCliente();
			if("fretway".equals(cliente)){
				botaoAcertar = "N";
			}
			if("meleva".equals(cliente)){
				botaoAcertar = "S";					
			}
			if("mototaxionline".equals(cliente)){
				botaoAcertar = "N";					
			}
			if("motoboyonlinedelivery".equals(cliente)){
				botaoAcertar = "S";					
			}
			if("motofreterastreado".equals(cliente)){
				botaoAcertar = "S";					
			}
			if("qualintregas".equals(cliente)){
				botaoAcertar = "N";					
			}
			if("immediatomotoboy".equals(cliente)){
				botaoAcertar = "N";					
			}
			if("77moto".equals(cliente)){
				botaoAcertar = "N";									
			}
			if("heldtransportesmotoboy".equals(cliente)){
				botaoAcertar = "N";									
			}
			if("edumotoboy".equals(cliente)){
				botaoAcertar = "N";									
			}			
			if("pedirapido".equals(cliente)){
				botaoAcertar = "N";									
			}
			if("rapidextransportes".equals(cliente)){
				botaoAcertar = "N";									
			}
			if("carretourbano".equals(cliente)){
				botaoAcertar = "N";									
			}
			if("mexsolog".equals(cliente)){
				botaoAcertar = "N";	
			}
			if("motosinal".equals(cliente)){
				botaoAcertar = "N";
			}
			if("mamotoboy".equals(cliente)){
				botaoAcertar = "N";
			}
			if("exmoto".equals(cliente)){
				botaoAcertar = "N";
			}
			if("conexoexpresso".equals(cliente)){
				botaoAcertar = "N";
			}
			if("motoboybhonline".equals(cliente)){
				botaoAcertar = "N";
			}
			if("zoomentregas".equals(cliente)){
				botaoAcertar = "N";
			}
			if("adrexpress".equals(cliente)){
				botaoAcertar = "N";
			}
			if("appmasterboysmotos".equals(cliente)){
				botaoAcertar = "N";
			}
			if("santafemensageiros".equals(cliente)){
				botaoAcertar = "N";
			}			
			if("appbeaexpress".equals(cliente)){
				botaoAcertar = "N";
			}
			if("jpaexpress".equals(cliente)){
				botaoAcertar = "N";
			}
			if("megaboys".equals(cliente)){
				botaoAcertar = "N";
			}
			if("pemmototaxi".equals(cliente)){
				botaoAcertar = "N";
			}
			if("central2000".equals(cliente)){
				botaoAcertar = "N";
			}
			if("aliancaserviceapp".equals(cliente)){
				botaoAcertar = "N";
			}
		}
			
	}

	/**
	 * Returns the constructor's decision, unless setBotaoAcertar has replaced it since.
	 */
	public String getBotaoAcertar() {
		return botaoAcertar;
	}

	/**
	 * Changes only this instance's field; the stored preference is left as it was.
	 */
	public void setBotaoAcertar(String botaoAcertar) {
		this.botaoAcertar = botaoAcertar;
	}

}
