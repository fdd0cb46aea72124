package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.os.Bundle;

/**
 * Troubleshooting tips for the speech engines: plain text.
 */
public class SolucionProblemas extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solucion_problemas);
	}
}
