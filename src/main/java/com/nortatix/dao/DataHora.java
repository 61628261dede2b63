/*
 * Formats the current moment as text: the 24-hour time or the full date and time, using formatters
 * each instance holds, in the device's default time zone.
 */
package com.nortatix.dao;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataHora {
	SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");
	SimpleDateFormat dateFormat_data_hora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	Context contexto;
	public DataHora( Context c){
		contexto = c;
	}
	
	public String retornaHoraAtual(){
		String data_Hora;
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// The Calendar round trip returns the same instant as d, so the result equals formatting
		// new Date() directly; for example 2:05:09 in the afternoon becomes 14:05:09.
		Date data_GMT = calendar.getTime();
		
		data_Hora = dateFormat_hora.format(data_GMT);
		
		return data_Hora;
	}	
	
	public String retornaDataHoraAtual(){
		String data_Hora;
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		Date data_GMT = calendar.getTime();
		
		data_Hora = dateFormat_data_hora.format(data_GMT);
		Log.d("dt", "Classe dataHora data_Hora = "+data_Hora);
		return data_Hora;
	}	
}
