/*
 * Builds the JSON text for one delivery: its client color, urgency flag, summary line and
 * collection address. The address rows come from ControllerEntrega. Missing colors get defaults
 * and address fields stored as 0 are blanked before being written. Every string value goes through
 * json so that quotes and control characters cannot break the text.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoEnderecoXml;
import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.dao.ControllerEntrega;

import java.util.ArrayList;

public class CriaJsonEntrega {
    Context contexto;

    public CriaJsonEntrega(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Produces a one-element entregas array. For a non-urgent delivery with no address row, the
     * result is {"entregas":[{"corCliente":"#ffffff","urgente":"N","dadosEntrega":"..."}]}. For an
     * urgent one, a second corCliente entry holding the urgent color follows the first. The comma
     * before the address is added only when dadosEndereco returned text.
     */
    public String formaJsonEntrega(ServicoXml sx) {
        String d = "";
        sx = corCliente(sx);

        d = "{\"entregas\":[{\"corCliente\":\"" + json(sx.getCorCliente()) + "\",";
        if ("S".equals(sx.getUrgente())) {
            d = d + "\"corCliente\":\"" + json(sx.getCorClienteUrgente()) + "\",";
            d = d + "\"urgente\":\"S\",";
        } else {
            d = d + "\"urgente\":\"N\",";
        }
        String endereco = dadosEndereco(sx, "C");
        d = d + "\"dadosEntrega\":\"" + json(dadosEntrega(sx)) + "\"" + (endereco.isEmpty() ? "" : ",");
        d = d + endereco;
        d = d + "}]}";

        return d;
    }

    private static String json(Object valor) {
        String s = String.valueOf(valor);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\' || c == '<' || c == '>' || c == '\''
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Changes the given object in place and returns it. A null, empty or 0 color becomes #ffffff,
     * and a null, empty or 0 urgent color becomes #ffff00.
     */
    public ServicoXml corCliente(ServicoXml sx) {


        if (sx.getCorCliente() == null || "0".equals(sx.getCorCliente()) || "".equals(sx.getCorCliente())) {
            sx.setCorCliente("#ffffff");
        }
        if (sx.getCorClienteUrgente() == null || "0".equals(sx.getCorClienteUrgente()) || "".equals(sx.getCorClienteUrgente())) {
            sx.setCorClienteUrgente("#ffff00");
        }


        return sx;
    }

    public String dadosEntrega(ServicoXml sx) {
        String ds = "";
        String urgente = "";

        if ("S".equals(sx.getUrgente())) {
            urgente = " URGENTE, coletar até :";
        } else {
            urgente = " Coletar até :";
        }

        // For example, id 7, not urgent, with urgencia 10:00 gives Código :7   Coletar até :
        // 10:00.
        ds = "Código :" + sx.getId() + "  " + urgente + "  " + sx.getUrgencia();

        return ds;
    }

    public String dadosSolicitante(ServicoXml sx) {
        String ds = "";
        ds = sx.getSolicitante();

        Log.i("ce", " solicitante = " + ds);

        return ds;
    }

    /**
     * Reads the address rows of the given type for this service. Each row adds an endColeta entry
     * with the display text, a link text without complement and responsible person, and both
     * phones. The result is empty when no row matches.
     */
    public String dadosEndereco(ServicoXml sx, String tipo) {
        String ds = "";

        ControllerEntrega ce = new ControllerEntrega(contexto);
        ArrayList<ServicoEnderecoXml> dados = new ArrayList<>();
        dados = ce.buscarEndereco("idServico =" + sx.getId() + " and tipo = '" + tipo + "'  ");

        for (ServicoEnderecoXml it : dados) {


            if ("0".equals(it.getRua())) {
                it.setRua("");
            }
            if ("0".equals(it.getNumero())) {
                it.setNumero("");
            }
            if ("0".equals(it.getComplemento())) {
                it.setComplemento("");
            }
            if ("0".equals(it.getBairro())) {
                it.setBairro("");
            }
            if ("0".equals(it.getCidade())) {
                it.setCidade("");
            }
            if ("0".equals(it.getResponsavel())) {
                it.setResponsavel("");
            }

            String endereco = " " + it.getRua() + " " + it.getNumero() + " " + it.getComplemento() + " " + it.getBairro() + " " + it.getCidade() + " " + it.getResponsavel();
            String enderecoLink = " " + it.getRua() + " " + it.getNumero() + " " + it.getBairro() + " " + it.getCidade();
            ds = ds + "\"endColeta\":[{\"enderecoTela\":\"" + json(endereco) + "\",";
            ds = ds + "\"enderecoLink\":\"" + json(enderecoLink) + "\",";
            ds = ds + "\"tel1\":\"" + json(it.getTel1()) + "\",";
            ds = ds + "\"tel2\":\"" + json(it.getTel2()) + "\"}]";

        }

        return ds;
    }
}
