/*
 * Looks for one delivery whose reminder time has passed and that has no collection time, and
 * reminds the user of it once. It reads the current time and asks ControllerEntrega for a matching
 * delivery. Depending on the alert type, it either only clears the reminder time or also posts a
 * notification through NotificacaoEntrega. In every branch, tempoNotificar is set to an empty
 * string so the same delivery is not picked again.
 */
package com.nortatix.controller;

import android.content.Context;
import android.util.Log;

import com.nortatix.buscarEntrega.ServicoXml;
import com.nortatix.dao.ControllerEntrega;
import com.nortatix.dao.DataHora;
import com.nortatix.dao.UpdateGenerico;
import com.nortatix.notificacao.NotificacaoEntrega;

public class ControleNotificarAntesColeta {

    Context contexto;

    public ControleNotificarAntesColeta(Context contexto) {
        this.contexto = contexto;
    }

    public void verificarSeTemNotificarAntesColeta() {
        // pegar horas atual

        Log.d("nt", "verificar se tem entrega para notificar ");
        DataHora dataHora = new DataHora(contexto);
        String horaAtual = dataHora.retornaHoraAtual();

        Log.d("nt", "horaAtual = " + horaAtual);

        // buscar a entrega a alertar e atualizar a tabela entrega para nao notificar mais a entrega

        ServicoXml servico = new ControllerEntrega(contexto).buscarEntregaParaAlertar("tempoNotificar < '" + horaAtual + "' and tempoNotificar > '0' and horaColetado is null ");

        // A returned id of "0" means no match; a null id is handled by the inner check.
        if (!"0".equals(servico.getId())) {

            if (servico.getId() != null) {

                Log.d("nt", "tem entrega para notificar id = " + servico.getId() + " tempoNotificar = " + servico.getTempoNotificacaoAntesColeta() + " ");
                UpdateGenerico update = new UpdateGenerico(contexto);


                String idServico = servico.getId();
                // idServico is copied before setId below overwrites the id with the message text,
                // and the WHERE clauses use the copy.
                String sWhere = "idServico = '" + idServico + "' ";

                Log.d("nt", "tipoAlerta = " + servico.getTipoAlerta());
                // With alert type "0" no notification is posted; the reminder time is only
                // cleared.
                if ("0".equals(servico.getTipoAlerta())) {
                    // so atualizar a tabela entrega
                    String colunaValor = "tempoNotificar = '' ";
                    // Clearing to '' makes the row fail the tempoNotificar > '0' filter, because
                    // an empty string sorts before '0', so it is not selected again.
                    sWhere = "idServico = '" + idServico + "' ";
                    update.update(colunaValor, "entrega", sWhere);

                } else {

                    servico.setUrgente("alerta");
                    String mensagem = "Entrega, " + servico.getId() + " deverá ser coletada as " + servico.getUrgencia() + "  ";
                    // From here the id field carries the message, which is passed as two of the
                    // notEntrega arguments.
                    servico.setId(mensagem);




                    // Type "1" posts the notification with the flag "N", and any other non-"0"
                    // type posts it with "S". Both branches then clear the reminder.
                    if ("1".equals(servico.getTipoAlerta())) {
                        //O alerta deve enviar uma notificação para o painel de notificações
                        NotificacaoEntrega.notEntrega("Lembrete: ", servico.getId(), servico.getId(), servico.getUrgente(), 2, "N", contexto);

                        // enviar para tabela de entrega para nao notificar mais
                        String colunaValor = "tempoNotificar = '' ";
                        sWhere = "idServico = '" + idServico + "' ";
                        update.update(colunaValor, "entrega", sWhere);
                    } else {
                        NotificacaoEntrega.notEntrega("Lembrete: ", servico.getId(), servico.getId(), servico.getUrgente(), 2, "S", contexto);

                        String colunaValor = "tempoNotificar = '' ";
                        sWhere = "idServico = '" + idServico + "' ";
                        update.update(colunaValor, "entrega", sWhere);
                    }
                }
            }else {
                Log.d("nt", "Não tem entrega para notificar 1");
            }

        } else {
            Log.d("nt", "Não tem entrega para notificar 2");
        }

    }


}
