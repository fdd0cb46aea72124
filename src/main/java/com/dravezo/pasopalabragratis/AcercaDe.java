/*
 * Shows the about screen, whose whole content is the static text of its layout.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: plain text.
 */
public class AcercaDe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acerca_de);
	}
}
