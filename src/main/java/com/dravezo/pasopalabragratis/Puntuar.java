package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Asks for a rating of the package in extra "paquete". Rating now or "No" stops AppRater from
 * asking again.
 */
public class Puntuar extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puntuar);
	}

	public void bpuntuarclick(View v) {
		nopreguntarmas();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getIntent().getStringExtra("paquete"))));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No tiene configurado Google Play.", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	public void bmastardeclick(View v) {
		finish();
	}

	public void bnoclick(View v) {
		nopreguntarmas();
		finish();
	}

	// AppRater reads this flag and asks no more.
	private void nopreguntarmas() {
		getSharedPreferences("apprater", MODE_PRIVATE).edit().putBoolean("dontshowagain", true).commit();
	}
}
