/*
 * Reads, once in the constructor, whether a rejection reason is mandatory, from the app's stored
 * preferences. The value is fixed for the life of the object, so a fresh instance is needed to see
 * a newer preference.
 */
package com.nortatix.configuracao;

import android.content.Context;

import com.nortatix.util.SharedPreferences;

/**
 * Whether rejecting an offer needs a reason: "N" lets SolicitacaoNova send "Não informado" for an
 * empty reason, any other value makes the reason mandatory. Read like the sibling settings: with
 * a non-empty usarConfig the stored preference "motivoRecusarObrigatorio" decides; otherwise the
 * default "S" stays.
 */
public class recusarCotacaoMotivo {
	/**
	 * Mandatory by default, so without a stored config a reason is always required.
	 */
	private String motivoRecusarObrigatorio = "S";
	Context contexto;

	public recusarCotacaoMotivo(Context cxt) {
		contexto = cxt;

		SharedPreferences prefs = new SharedPreferences(contexto);

		String isUsarConfig = prefs.RecuperaPreferencias("usarConfig");

		// If usarConfig is non-empty but "motivoRecusarObrigatorio" was saved as "", the value
		// becomes "", which is not "N" and so still counts as mandatory.
		if(!"".equals(isUsarConfig)){
			// Takes the preference as stored, "" when the server config did not carry it.
			motivoRecusarObrigatorio = prefs.RecuperaPreferencias("motivoRecusarObrigatorio");
		}
	}

	public String getMotivoRecusarObrigatorio() {
		return motivoRecusarObrigatorio;
	}

}
