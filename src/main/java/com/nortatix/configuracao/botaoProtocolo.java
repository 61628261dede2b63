/*
 * Reads one on/off setting for the photo-protocol button once, in the constructor, from the app's
 * stored preferences. After construction the value never changes: a preference saved later is seen
 * only by a new instance.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

/**
 * Whether the delivery screens show the "Foto Protocolo" button ("S") or not ("N"). Read like the
 * sibling settings: with a non-empty usarConfig the stored preference "botaoProtocolo" decides;
 * otherwise the default "S" stays (there is no per-client table for this setting).
 */
public class botaoProtocolo {
	/**
	 * Default used whenever usarConfig is stored as "".
	 */
	private String botaoProtocolo = "S";
	Context contexto;

	public botaoProtocolo(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);

		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");

		// Only a stored config switches the source. Without it the stored "botaoProtocolo" value
		// is ignored even if present.
		if(!"".equals(isUsarConfig)){
			// Takes the preference as stored, "" when the server config did not carry it.
			botaoProtocolo = prefs.RecuperaPreferencias("botaoProtocolo");
		}
	}

	public String getBotaoProtocoloEixbe() {
		return botaoProtocolo;
	}

}
