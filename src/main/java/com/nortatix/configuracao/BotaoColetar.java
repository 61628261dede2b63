/*
 * Holds a botaoColetar flag that defaults to "S" and is replaced only when the usarConfig
 * preference is not the empty string; unlike its sibling classes, it has no client-name fallback.
 */
package com.nortatix.configuracao;

import android.content.Context;
import android.util.Log;

import com.nortatix.util.SharedPreferences;

public class BotaoColetar {
	private String botaoColetar = "S";
	Context contexto;

	public BotaoColetar(Context cxt) {
		contexto = cxt;
		
		Log.d("cf","botao coletar"+ botaoColetar);
		
		SharedPreferences prefs = new SharedPreferences(contexto);
		
		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");		
		
		if(!"".equals(isUsarConfig)){			
			
			// The value comes from the "finalizar" key, not from a key named after the button, and
			// is taken as stored, null included.
			botaoColetar = prefs.RecuperaPreferencias("finalizar");
			Log.d("cf","botao coletar"+ botaoColetar);
			
		}
			
	}

	public String getBotaoColetar() {
		return botaoColetar;
	}

	public void setBotaoColetar(String botaoColetar) {
		this.botaoColetar = botaoColetar;
	}

}
