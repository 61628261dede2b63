/*
 * Reports whether the name of the person receiving a delivery must be filled in, returning "O"
 * when it must and the empty string when it need not. The answer is recomputed on each call. When
 * usarConfig is not the empty string, the result depends only on whether
 * nomePessoaEntregandoObrigatorio is exactly "S". Otherwise "O" applies unless the client name is
 * one of the few mapped to the empty string.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

public class ComQuemEstaEntregando {
	Context contexto;

	public String nomePessoaObrigatorio(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);
		
		// Stays empty in the preference branch unless the stored value is exactly "S", so a
		// missing or unexpected value means the name is not required.
		String retorno = "";
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");
		
		if(!"".equals(isUsarConfig)){				
			if("S".equals(prefs.RecuperaPreferencias("nomePessoaEntregandoObrigatorio"))){
				retorno = "O";
			}	
		}else{
			// obrigatório por padrão, exceto para os clientes abaixo
			retorno = "O";
			// A null name matches nothing under literal-first equals and returns "O". Of all the
			// blocks below, only the ones that assign the empty string change the outcome.
			String cliente  =  new ConfiguracaoCliente().getNomeCliente();
			if("heldtransportesmotoboy".equals(cliente)){
				retorno = "O";
			}
			if("mexsolog".equals(cliente)){
				retorno = "O";
			}
			if("mamotoboy".equals(cliente)){
				retorno = "O";
			}
			if("conexoexpresso".equals(cliente)){
				retorno = "O";
			}	
			if("motoboybhonline".equals(cliente)){
				retorno = "O";
			}	
			if("zoomentregas".equals(cliente)){
				retorno = "O";
			}	
			if("appmasterboysmotos".equals(cliente)){
				retorno = "O";
			}	
			if("adrexpress".equals(cliente)){
				retorno = "O";
			}	
			if("santafemensageiros".equals(cliente)){
				retorno = "O";
			}	
			if("appbeaexpress".equals(cliente)){
				retorno = "O";
			}	
			if("jpaexpress".equals(cliente)){
				retorno = "O";
			}	
			if("megaboys".equals(cliente)){
				retorno = "O";
			}
			if("aliancaserviceapp".equals(cliente)){
				retorno = "O";
			}
			if("central2000".equals(cliente)){
				retorno = "";
			}
			if("meumototaxi".equals(cliente)){
				retorno = "";
			}
			if("ligmototaxifortaleza".equals(cliente)){
				retorno = "";
			}
			if("sosmototaxiemgoiania".equals(cliente)){
				retorno = "";
			}
		}
		// Either "O" or the empty string; no other value is produced.
		return retorno;
	}

}
