/*
 * Shows the text from the mensagem_recebida intent extra in a single black TextView, with no
 * layout file.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class MostraMensagemActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView label = new TextView(getApplicationContext());

        final String TAG = "APP_MAPP2";
        Log.v(TAG, " Activity MostraMensagemActivity ");
        Log.d("texto"," = "+label);

        // Show the message passed in the intent extra.
        label.setText(getIntent().getStringExtra("mensagem_recebida"));


        // Set the text size to 20sp.
        label.setTextSize(20);
        label.setTextColor(Color.BLACK);

        // The label becomes the whole content view; a missing extra leaves the screen blank.
        setContentView(label);

    }
}
