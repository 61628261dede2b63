/*
 * Builds, in code and without a layout file, a scrolling list of text messages. At the top is the
 * text passed in the intent, if any; below come the stored messages, newest first; and a
 * placeholder appears when there is neither. The notification that launched the screen is
 * dismissed first. The stored rows are read once in onCreate, so messages that arrive while the
 * screen is open appear only when it is created again.
 */
package com.nortatix.mensagemInformativa;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the central's messages to the courier. Notifications (Notificacao, NotificacaoErroApp,
 * NotificacaoMsgInfo) open it with the text in the extra "mensagem_recebida" and the id of their
 * notification in "notificarionId" (that spelling), which is cancelled here; the menus of the
 * WebView screens open it with no extra. Below that text come the messages the central sent
 * (table mensagem of bancoMotoboy.db, written by BuscarEntrega), newest first; the courier's own
 * outgoing messages (status 'M') are left out. Plain TextViews, like MostraMensagemActivity.
 */
public class MensagemInformativa extends AppCompatActivity {

    private static final String TAG = "MensagemInformativa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("APP_MAPP2", " Activity MensagemInformativa ");

        String mensagemRecebida = getIntent().getStringExtra("mensagem_recebida");
        // The default 0 means the intent carried no id. In that case nothing is cancelled, since 0
        // is taken as "none".
        int notificacaoId = getIntent().getIntExtra("notificarionId", 0);
        if (notificacaoId != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificacaoId);
            }
        }

        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels for this screen and truncated by the cast. For example, at a
        // density of 2.0 it gives 32 px. The same value pads the list and spaces the messages.
        int margem = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        lista.setPadding(margem, margem, margem, margem);

        // A null or empty extra adds no heading. The list then starts directly with the stored
        // messages.
        if (mensagemRecebida != null && !"".equals(mensagemRecebida)) {
            lista.addView(criaTexto(mensagemRecebida, 20, margem));
        }

        List<String> mensagens = buscarMensagens();
        for (String texto : mensagens) {
            // The notified message is also stored; it is shown once, at the top.
            if (!texto.equals(mensagemRecebida)) {
                lista.addView(criaTexto(texto, 16, margem));
            }
        }

        // Counts only the views added above, so the placeholder appears only when there is neither
        // an intent text nor a stored message.
        if (lista.getChildCount() == 0) {
            lista.addView(criaTexto("Nenhuma mensagem", 16, margem));
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(lista);
        setContentView(scrollView);
    }

    private TextView criaTexto(String texto, int tamanho, int margem) {
        TextView textView = new TextView(this);
        textView.setText(texto);
        textView.setTextSize(tamanho);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(0, 0, 0, margem);
        return textView;
    }

    /**
     * Any failure, such as a missing table or file, yields an empty list instead of an exception,
     * and the screen then shows the placeholder.
     */
    private List<String> buscarMensagens() {
        List<String> mensagens = new ArrayList<String>();
        try {
            SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            // IS NULL is needed because in SQL comparing NULL with <> yields NULL, which would
            // drop rows whose status was never set.
            Cursor c = db.rawQuery("SELECT descricao FROM mensagem WHERE status IS NULL OR status <> ? ORDER BY _id DESC", new String[]{"M"});
            while (c.moveToNext()) {
                String descricao = c.getString(0);
                // Null or empty descriptions are skipped so they never add blank lines.
                if (descricao != null && !"".equals(descricao)) {
                    mensagens.add(descricao);
                }
            }
            c.close();
            db.close();
        } catch (Exception e) {
            // No mensagem table yet: no message has come.
            Log.d(TAG, "nao buscou mensagens " + e);
        }
        return mensagens;
    }
}
