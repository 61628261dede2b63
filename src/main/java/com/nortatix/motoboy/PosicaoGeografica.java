/*
 * Returns the latest known latitude and longitude as strings, read from static values. It holds no
 * state of its own.
 */
package com.nortatix.motoboy;

import com.nortatix.maps.PegarLocalizacao;

/**
 * The courier's last position as text. It reads the fix that PegarLocalizacao keeps in its static
 * LA/LO (filled by PegarLocalizacao.pegarLaLo), so it needs no Context; before the first fix both
 * values are "0.0".
 */
public class PosicaoGeografica {

    public PosicaoGeografica() {
    }

    /**
     * Each call reads the current value, so latitude() and longitude() called one after the other
     * can come from different fixes if an update lands in between.
     */
    public String latitude() {
        return String.valueOf(PegarLocalizacao.LA);
    }

    public String longitude() {
        return String.valueOf(PegarLocalizacao.LO);
    }
}
