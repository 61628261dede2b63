/*
 * Decides once, at construction, the "S" or "N" value of the botaoChegueiEndereco flag and holds
 * it for the getter. A usarConfig preference that is not the empty string makes the stored
 * botaoChegueiEndereco preference the source. Otherwise the client name from ConfiguracaoCliente
 * selects a value from a fixed series of checks, and "S" stays when nothing matches. The setter
 * changes only the field.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

public class BotaoChegueiEndereco {
	/**
	 * Default for clients with no block below. For example, a name that appears only in
	 * AceitarDarPreco's list ends up with "S" here.
	 */
	private String botaoChegueiEndereco = "S";
	Context contexto;

	public BotaoChegueiEndereco(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);
		
		// Read once per construction; a later change to the stored preference is not reflected in
		// an existing instance.
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");		
		
		// A null usarConfig also lands here, since "".equals(null) is false; the stored value is
		// then returned as is, without checking that it is "S" or "N".
		if(!"".equals(isUsarConfig)){			
			
			botaoChegueiEndereco = prefs.RecuperaPreferencias("botaoChegueiEndereco");
						
		}else{
			// Literal-first comparisons let a null name fall through to the default without an
			// exception. Entries that set "S" leave the result unchanged, so in practice only the
			// names mapped to "N" change it.
			String cliente  =  new ConfiguracaoCliente().getNomeCliente();
			if("fretway".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("77moto".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("meleva".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("mototaxionline".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("motoboyonlinedelivery".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("motofreterastreado".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("qualintregas".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("immediatomotoboy".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("heldtransportesmotoboy".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("edumotoboy".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("pedirapido".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("rapidextransportes".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("carretourbano".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("mexsolog".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("motosinal".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}			
			if("mamotoboy".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("exmoto".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("conexoexpresso".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("motoboybhonline".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("zoomentregas".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("appmasterboysmotos".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("adrexpress".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("santafemensageiros".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("appbeaexpress".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("jpaexpress".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("megaboys".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("pemmototaxi".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}	
			if("central2000".equals(cliente)){
				botaoChegueiEndereco = "N";				
			}
			if("aliancaserviceapp".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("motoexpressbeijaflor".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("motoboyjuizdefora".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("neclacerdas".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("motoboywv".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("rondamototaxi".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("goldonlineapp".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
			if("meumototaxi".equals(cliente)){
				botaoChegueiEndereco = "S";				
			}
		}
			
	}

	/**
	 * Returns the value decided in the constructor, or the last one passed to the setter.
	 */
	public String getBotaoChegueiEndereco() {
		return botaoChegueiEndereco;
	}

	/**
	 * Overrides the decided value for this instance only; nothing is persisted.
	 */
	public void setBotaoChegueiEndereco(String botaoChegueiEndereco) {
		this.botaoChegueiEndereco = botaoChegueiEndereco;
	}

}
