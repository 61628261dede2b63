/*
 * Displays the collection address, delivery address and requester of one delivery, taken from the
 * intent extras "endColeta", "endEntrega" and "solicitante", in three text views. ok_Click closes
 * this screen and opens BuscarMensagem.
 */
package com.nortatix.motoboy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AgendaEntrega extends Activity{
	
	TextView txtventrega,txtvcoleta,txtvsolicitante;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.agenda_entrega);
	    
	    Log.d("APP_MAPP2", " Activity AgendaEntrega ");
	    
	    txtventrega = (TextView) findViewById(R.id.txtventrega);
	    txtvcoleta = (TextView) findViewById(R.id.txtvcoleta);
	    txtvsolicitante = (TextView) findViewById(R.id.txtvsolicitante);
	    
	    Intent intent = getIntent();
	    
	    String id = intent.getStringExtra("id");
		String endEntrega = intent.getStringExtra("endEntrega");
		String endColeta = intent.getStringExtra("endColeta");
		String solicitante  = intent.getStringExtra("solicitante");
		
	    // A missing extra arrives as null, which leaves that text view empty instead of failing.
	    txtventrega.setText(endEntrega);
	    txtvcoleta.setText(endColeta);
	    txtvsolicitante.setText(solicitante);
	    
	    
	    

		}
	
	public void ok_Click(View v) {
		
		// finish() only marks the activity to close once this method returns, so the startActivity
		// call that follows still runs.
		finish();
		startActivity(new Intent(getBaseContext(), BuscarMensagem.class));
	
	}
	
	
	

}
