package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Hand-over screen between turns: shows whose turn it is (extra "nombre"). Rosco starts the turn
 * when this screen closes.
 */
public class CambioJugador extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambio_jugador);
		((TextView) findViewById(R.id.tvjugadorcambio)).setText(getIntent().getStringExtra("nombre"));
	}

	public void bcontinuarclick(View v) {
		setResult(RESULT_OK);
		finish();
	}
}
