/*
 * Displays one player's final figures, read from the launching intent's extras, with each int
 * turned into text by joining it to an empty string. The close button only finishes the screen and
 * sets no result.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * One player's result: name, hits, misses, seconds used and total score, as NuevaPartida passes
 * them.
 */
public class Campeon extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campeon);
		// The intent must carry extras, because getExtras gives null otherwise; an int key that is
		// absent reads as 0.
		Bundle extra = getIntent().getExtras();
		((TextView) findViewById(R.id.TextoNombre)).setText(extra.getString("nombre"));
		((TextView) findViewById(R.id.taciertos)).setText("" + extra.getInt("aciertos"));
		((TextView) findViewById(R.id.tfallos)).setText("" + extra.getInt("fallos"));
		((TextView) findViewById(R.id.tsegundos)).setText("" + extra.getInt("segundos"));
		((TextView) findViewById(R.id.tpuntuacion)).setText("" + extra.getInt("puntuaciontotal"));
	}

	public void bcerrarclick(View v) {
		finish();
	}
}
