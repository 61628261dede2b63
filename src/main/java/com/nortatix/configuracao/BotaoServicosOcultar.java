/*
 * Decides, at construction, two "S" or "N" flags, botaoAcertar and botaoCancelar, and exposes them
 * through getters and setters. A usarConfig preference that is not the empty string makes both
 * flags come from their stored preferences. Otherwise the client name from ConfiguracaoCliente is
 * matched against a fixed series of checks, and each block sets both flags together. Both flags
 * stay "N" when no name matches. Log lines trace which branch was taken.
 */
package com.nortatix.configuracao;

import android.content.Context;
import android.util.Log;

import com.nortatix.util.SharedPreferences;

public class BotaoServicosOcultar {
	/**
	 * Both defaults remain in force when usarConfig is empty and the client has no block below.
	 */
	private String botaoAcertar = "N";
	private String botaoCancelar = "N";
	Context contexto;

	public BotaoServicosOcultar(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);		
				
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");		
		Log.i("mf"," usarConfig = "+isUsarConfig);
		// A null usarConfig counts as set too, because "".equals(null) is false; each flag is then
		// read independently, so one key may hold a value while the other does not.
		if(!"".equals(isUsarConfig)){
			
			botaoAcertar = prefs.RecuperaPreferencias("botaoAcertar");
			botaoCancelar = prefs.RecuperaPreferencias("botaoCancelar");
			Log.i("mf"," botaoAcertar tinha usarConfig = "+botaoAcertar + " botaoCancelar ="+botaoCancelar);
						
		}else{
			Log.i("mf"," botaoAcertar não tinha usarConfig = "+botaoAcertar);
			
			// A null name matches no literal-first comparison and leaves both flags at "N".
			// Because every block assigns both flags, adding a client means setting both values in
			// its block.
			String cliente  =  new ConfiguracaoCliente().getNomeCliente();
			if("fretway".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("77moto".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("meleva".equals(cliente)){
				botaoAcertar = "N";	
				botaoCancelar = "N";
			}
			if("mototaxionline".equals(cliente)){
				botaoAcertar = "N";	
				botaoCancelar = "N";
			}
			if("motoboyonlinedelivery".equals(cliente)){
				// One of only two names here that turn both flags to "S"; every other listed name
				// keeps them at "N", the same as the defaults.
				botaoAcertar = "S";	
				botaoCancelar = "S";
			}
			if("motofreterastreado".equals(cliente)){
				botaoAcertar = "S";	
				botaoCancelar = "S";
			}
			if("qualintregas".equals(cliente)){
				botaoAcertar = "N";	
				botaoCancelar = "N";
			}
			if("immediatomotoboy".equals(cliente)){
				botaoAcertar = "N";	
				botaoCancelar = "N";
			}
			if("heldtransportesmotoboy".equals(cliente)){
				botaoCancelar = "N";
				botaoAcertar = "N";	
			}
			if("edumotoboy".equals(cliente)){
				botaoCancelar = "N";
				botaoAcertar = "N";	
			}
			if("pedirapido".equals(cliente)){
				botaoCancelar = "N";
				botaoAcertar = "N";
			}
			if("rapidextransportes".equals(cliente)){
				botaoCancelar = "N";
				botaoAcertar = "N";
			}
			if("carretourbano".equals(cliente)){
				botaoCancelar = "N";
				botaoAcertar = "N";
			}
			if("mexsolog".equals(cliente)){
				botaoAcertar = "N";	
				botaoCancelar = "N";
			}
			if("motosinal".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("mamotoboy".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("exmoto".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("conexoexpresso".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("motoboybhonline".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("zoomentregas".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("adrexpress".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("appmasterboysmotos".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("santafemensageiros".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}			
			if("appbeaexpress".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("jpaexpress".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("megaboys".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("pemmototaxi".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("central2000".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			if("aliancaserviceapp".equals(cliente)){
				botaoAcertar = "N";
				botaoCancelar = "N";
			}
			// Logs only botaoAcertar after the checks, so botaoCancelar's final value does not
			// appear in this branch's log.
			Log.i("mf"," botaoAcertar não tinha usarConfig 2 = "+botaoAcertar);
			
		}
			
	}

	public String getBotaoAcertar() {
		return botaoAcertar;
	}

	public void setBotaoAcertar(String botaoAcertar) {
		this.botaoAcertar = botaoAcertar;
	}

	/**
	 * Returns the value fixed by the constructor, or by setBotaoCancelar if it was called
	 * afterwards.
	 */
	public String getBotaoCancelar() {
		return botaoCancelar;
	}

	public void setBotaoCancelar(String botaoCancelar) {
		this.botaoCancelar = botaoCancelar;
	}

}
