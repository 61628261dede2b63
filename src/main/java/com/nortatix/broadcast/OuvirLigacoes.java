package com.nortatix.broadcast;

/**
 * Only the type of BuscarMensagem's ouvirLigacoes field, which is never assigned nor read; no code
 * calls any member of it, so it declares none.
 */
public class OuvirLigacoes {
}
