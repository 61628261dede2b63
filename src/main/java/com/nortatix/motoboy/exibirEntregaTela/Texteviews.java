/*
 * Creates plain Android views for building a delivery screen in code: a centered subtitle, a
 * label-styled data text, a blue centered phone text and a full-width dark divider. Each call
 * returns a new view not yet attached to any layout, built from the stored context. The caller
 * sets the text and adds the view to a layout.
 */
package com.nortatix.motoboy.exibirEntregaTela;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortatix.motoboy.R;

public class Texteviews {

	Context contexto;
	public Texteviews(Context contexto)
	{
		this.contexto = contexto;
	}
	
	public TextView retornaTitulo(){
		TextView title = new TextView(contexto);
		title.setTextAppearance(contexto, R.style.subTitulo);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		return title;
	}
	public TextView retornaDados(){
		
		TextView dados =  new TextView(contexto);
		dados.setTextAppearance(contexto, R.style.label);
		return dados;
	}
	public TextView retornaTel(){
		TextView tel =  new TextView(contexto);
		tel.setTextColor(Color.BLUE);
		tel.setGravity(Gravity.CENTER);
		return tel;
	}
	
	/**
	 * The argument is the line's height in pixels, because LayoutParams takes pixel values. The
	 * width always matches the parent.
	 */
	public View retornaLinha(int horizontal) {
		View linha = new View(contexto);
		ViewGroup.LayoutParams lp =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, horizontal);
		linha.setLayoutParams(lp);
		linha.setBackgroundColor(Color.rgb(51, 51, 51));
		return linha;
	}
	
}
