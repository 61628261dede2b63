/*
 * Reports whether the name of the person at pickup must be filled in, returning "O" when it must
 * and the empty string when it need not. The answer is computed fresh on each call. When
 * usarConfig is not the empty string, only a stored value of exactly "S" gives "O". Otherwise "O"
 * is the default and a short series of client names turns it back to the empty string.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

public class ComQuemEstaColetando {
	Context contexto;

	/**
	 * The context is kept in a field, but each call builds its own preferences wrapper, so
	 * repeated calls can give different answers if the preferences change.
	 */
	public String nomePessoaColetandoObrigatorio(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);
		
		// Starting empty means that, in the preference branch, any stored value other than "S"
		// (such as "N", null or an unexpected text) gives "not required".
		String retorno = "";
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");
		
		if(!"".equals(isUsarConfig)){				
			if("S".equals(prefs.RecuperaPreferencias("nomePessoaColetandoObrigatorio"))){
				retorno = "O";
			}	
		}else{
			// obrigatório por padrão, exceto para os clientes abaixo
			retorno = "O";
			// Blocks that assign "O" restate the default; only the names that assign the empty
			// string change the result. For example, a name in no block returns "O".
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
			if("neclacerdas".equals(cliente)){
				retorno = "O";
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
		// Callers compare against "O"; the empty string means the field may be left blank.
		return retorno;
	}

}
