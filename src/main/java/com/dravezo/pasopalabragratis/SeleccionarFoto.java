/*
 * Lets the player pick a stored photo or add one from the camera. cargarfotos rebuilds the list
 * from the fotos table of the default database, building that database first if needed. Each image
 * gets a click handler that finishes the activity with its row's _id. A capture comes back through
 * onActivityResult, which stores the thumbnail as PNG bytes and calls cargarfotos again, so the
 * list then includes the new row.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Player photos: lists the ones stored in the fotos table, stores a new one taken with the camera
 * app, and returns the chosen photo's _id as the result code.
 */
public class SeleccionarFoto extends Activity {

	/**
	 * Request code that onActivityResult matches to tell the camera's answer apart from other
	 * results.
	 */
	static final int REQUEST_CAMARA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleccionar_foto);
		cargarfotos();
	}

	public void cargarfotos() {
		LinearLayout lista = (LinearLayout) findViewById(R.id.layoutpadre);
		// Clearing first lets a reload after a new photo start from an empty list instead of
		// appending the old rows twice.
		lista.removeAllViews();
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// A database that can't be built is not recovered from: the Error propagates out of
			// onCreate.
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _id, imagen FROM fotos ORDER BY _id", null);
		while (c.moveToNext()) {
			final int id = c.getInt(0);
			byte[] imagen = c.getBlob(1);
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(BitmapFactory.decodeByteArray(imagen, 0, imagen.length));
			iv.setAdjustViewBounds(true);
			iv.setMaxHeight(200);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(id);
					finish();
				}
			});
			lista.addView(iv);
		}
		c.close();
		db.close();
		myDbHelper.close();
	}

	public void bhacerfotoclick(View v) {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMARA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No hay ninguna cámara disponible.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera app returns a thumbnail in extra "data".
		if (requestCode == REQUEST_CAMARA && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, salida);
			DataBaseHelper myDbHelper = new DataBaseHelper(this);
			myDbHelper.openDataBase();
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			db.execSQL("INSERT INTO fotos (imagen) VALUES (?)", new Object[] { salida.toByteArray() });
			db.close();
			myDbHelper.close();
			cargarfotos();
		}
	}
}
