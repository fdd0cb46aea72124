/*
 * Main menu that opens the other screens and, at most once every six hours, checks a remote file
 * for a newer version code. onCreate saves the check time in the "preferencias" preferences before
 * starting checkUpdate on a background thread. That thread posts showUpdate through mHandler,
 * which was created on the main thread, so the dialog is built on the UI thread. onDestroy
 * interrupts the thread if it is still running.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class Menu extends Activity {	


	/**
	 * Epoch milliseconds of the last update check, loaded from preferences.
	 */
	Long lastUpdateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    }
		});
		// Configura la barra de volumen para que actúe sobre los media
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must be assigned before checkUpdate starts, because the thread posts through it.
		mHandler = new Handler();

		// 6h = 21600000
		SharedPreferences prefs = getSharedPreferences("preferencias", MODE_PRIVATE);
		// A missing key gives 0, so the first launch always checks; with a stored value of 1000, a
		// check happens once the clock passes 21601000.
		lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
		Long curTime = lastUpdateTime + 21600000;
		Long check = System.currentTimeMillis();
		if (curTime < check) {
			// The time is saved before the check starts, so a failed or unreachable check still
			// waits the full six hours.
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();

			editor.putLong("lastUpdateTime", lastUpdateTime);
			editor.commit();

			// The Thread object belongs to this activity instance, and onCreate runs once per
			// instance, so it is started at most once.
			checkUpdate.start();
		}
		
		// Defaults to true, so the trial label shows unless the preference was set to false.
		boolean versionprueba=prefs.getBoolean("versionprueba", true);
		TextView tv=(TextView) findViewById(R.id.tvversionprueba);
		if(versionprueba)
			tv.setVisibility(View.VISIBLE);
		else
			tv.setVisibility(View.GONE);
		
		//mostramos el número de version
		TextView tvBuildVersion = (TextView) findViewById(R.id.tvBuildVersion);
		PackageManager pms = this.getPackageManager();
		try {
			PackageInfo pInfo = pms.getPackageInfo(this.getPackageName(), 0);
			// Shows the integer version code, for example "V.42".
			tvBuildVersion.setText("V." + pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		
	}

	public void blanzarjuegoclick(View view) {
		Intent i = new Intent(this, NuevaPartida.class);
		startActivity(i);
	}

	public void blanzaracercade(View view) {
		Intent i = new Intent(this, AcercaDe.class);
		startActivity(i);
	}

	public void bpreferencias(View v) {
		Intent i = new Intent(this, Puntuaciones.class);
		startActivity(i);
	}

	public void extrasclick(View v) {
		Intent i = new Intent(this, Extras.class);
		startActivity(i);
	}

	public void sugerenciasclick(View v) {
		Intent i = new Intent(this, Sugerencias.class);
		startActivity(i);
	}

	private Handler mHandler;

	/**
	 * Reads the whole response, parses it as a version code and compares it with the installed
	 * one; any exception, including a body that is not a bare integer, ends the check silently.
	 */
	private Thread checkUpdate = new Thread() {

		public void run() {
			InputStream is = null;
			try {
				URL updateURL = new URL(
						"http://www.updates.example/pasopalabra/updatepasopalabragratis");
				URLConnection conn = updateURL.openConnection();
				is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);

				int current = 0;
				while ((current = bis.read()) != -1) {
					// Reads one byte at a time into a buffer that grows from 50 bytes; the bytes
					// are then decoded with the platform default charset.
					baf.append((byte) current);
				}

				/* Convert the Bytes read to a String. */
				final String s = new String(baf.toByteArray());
				PackageInfo pInfo;
				int mCurrentVerison = 1;
				pInfo = getPackageManager().getPackageInfo(
						"com.dravezo.pasopalabragratis", 0);
				mCurrentVerison = pInfo.versionCode;
				/* Latest published version number */
				int endApiVersion = Integer.valueOf(s);

				// Only a strictly higher remote code shows the dialog; an equal code shows
				// nothing.
				if (endApiVersion > mCurrentVerison) {
					/* If the new version number is higher than the currently used one show the alertdialog. */
					mHandler.post(showUpdate);
				}

			} catch (Exception e) {
				return;
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}
		}

	};

	private Runnable showUpdate = new Runnable() {
		@Override
		public void run() {
			// A menu left while the check was still reading shows nothing.
			if (isFinishing() || isDestroyed())
				return;
			// Not cancelable, and the only button opens the store search for this package.
			new AlertDialog.Builder(Menu.this)
					.setCancelable(false)
					.setTitle("Actualización disponible")
					.setMessage(
							"Una actualización de Pasopalabra está disponible!\n"
									+ "Pulse en Actualizar e instálela de Google Play")
					.setPositiveButton("Actualizar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent viewIntent = new Intent(
											"android.intent.action.VIEW",
											Uri.parse("market://search?q=pname:com.dravezo.pasopalabragratis"));
									startActivity(viewIntent);
								}
							}).show();
		}
	};
	
	@Override
    protected void onDestroy() {
	 
		if(checkUpdate.isAlive()){
			// Interrupt only asks the thread to stop; a result that still arrives is handled by
			// the finishing check in showUpdate.
			checkUpdate.interrupt();
		}
		super.onDestroy();
        
    }// end onDestroy
	

}// end class Menu
