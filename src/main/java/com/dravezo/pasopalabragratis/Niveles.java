/*
 * Lets the player pick a level (a subject row in Asignaturas) and, in single-player mode, a rosco
 * within it, from the local "preg" SQLite database. carganiveles fills datos, one string map per
 * level, and updateUi unlocks the rows whose SKU contains "gratis". Clicking an unlocked level
 * with one player loads that level's roscos into the second tab; with more players it saves the
 * selection and finishes with the level id as the result code. Clicking a rosco finishes with the
 * rosco id as the result code.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Niveles extends Activity {

	/**
	 * True while datos holds every level; mostrarocultarniveles flips it when it moves five rows
	 * out or back.
	 */
	boolean mostrartodosniveles = true;

	/**
	 * Read from the "jugadores" extra, default 1; it decides whether a level click opens the
	 * roscos tab or returns at once.
	 */
	int numjugadores;
	TabHost tabs;
	Handler handler;
	LayoutInflater inflater;
	/**
	 * Each row is a map of strings; "Seleccionado" and "c" hold "0" or "1" and are parsed with
	 * Integer.parseInt, so any other value throws.
	 */
	ArrayList<HashMap<String, String>> datos, datosRoscos, datosampliados;
	HashMap<String, String> map;
	GridView lvniveles;
	CustomAdapter adapter;
	CustomAdapterRoscos adaptadorRoscos;
	ProgressDialog dialog;
	ProgressDialog wait;

	
	static final int RC_REQUEST = 10001;
	// The helper object
	private BillingClient billingClient;

	
	ListView lvRoscos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niveles);
		Intent i = getIntent();
		// si numjugadores es 1 mostramos los roscos; si es mayor
		// devolveremos simplemente el nivel
		numjugadores = i.getIntExtra("jugadores", 1);

		wait = new ProgressDialog(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources res = getResources();
		tabs = (TabHost) findViewById(android.R.id.tabhost);
		tabs.setup();

		// creamos la pestaña 1
		TabHost.TabSpec spec = tabs.newTabSpec("mitab1");
		spec.setContent(R.id.tabt1);
		spec.setIndicator("Mis Roscos",
				res.getDrawable(android.R.drawable.btn_star_big_on));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("mitab2");
		spec.setContent(R.id.tabt2);
		spec.setIndicator("Roscos",
				res.getDrawable(android.R.drawable.ic_dialog_map));
		tabs.addTab(spec);

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});

		lvniveles = (GridView) findViewById(R.id.listaniveles2);
		carganiveles();
		updateUi();
		// Keeps the wait dialog closed; nothing here shows it.
		setWaitScreen(false);
	}// end oncreate

	@Override
	public void onBackPressed() {
		// Back leaves with RESULT_CANCELED only from the first tab; from the roscos tab it just
		// returns to the level list.
		if (tabs.getCurrentTab() == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else
			tabs.setCurrentTab(0);
	}

	public void updateUi() {
		// Only sets "c" to "1" and never back to "0", so it can run again after the list is
		// reordered.
		for (int i = datos.size() - 1; i >= 0; i--){
			if(datos.get(i).get("_idSKU").contains("gratis")){
				datos.get(i).put("c", "1");
			}
		}
		// Setting the adapter again makes the grid rebuild its rows from the current datos.
		lvniveles.setAdapter(adapter);
		setWaitScreen(false);
	}

	void setWaitScreen(boolean set) {
		if (set) {
			wait.setTitle("Espere...");
			wait.setMessage("Por favor, espera mientras se cargan los detalles...");
			wait.show();
		} else {
			wait.dismiss();
		}
	}

	/**
	 * Caches one level row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView _id;
		TextView SKU;
		TextView Asignatura;
		TextView Precio;
		TextView AsignaturaComentarios;
		CheckBox checkBox;
		LinearLayout llrow;
		ImageView candado;
	}

	public void carganiveles() {
		DataBaseHelper myDbHelper = new DataBaseHelper(Niveles.this, "preg");
		try {
			// Each database method runs createDataBase and openDataBase before querying, and an
			// IOException there is raised as an Error.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase basedatos = myDbHelper.getReadableDatabase();
		String sqlquery = "SELECT _id,IdSKU,Asignatura,AsignaturaComentarios,Precio,Seleccionado FROM Asignaturas order by _id";

		Cursor c1 = basedatos.rawQuery(sqlquery, null);
		datos = new ArrayList<HashMap<String, String>>();
		datosampliados = new ArrayList<HashMap<String, String>>();
		c1.moveToFirst();
		map = new HashMap<String, String>();
		for (int i = 0; i < c1.getCount(); i++) {
			// Columns by position: 0 _id, 1 IdSKU, 2 Asignatura, 5 Seleccionado, 3
			// AsignaturaComentarios; the price passed in is an empty string, not column 4. Rows
			// keep the order of _id.
			añadirlinea(datos, c1.getString(0), c1.getString(1),
					c1.getString(2), "", c1.getString(5), c1.getString(3));
			c1.moveToNext();
		}

		c1.close();
		myDbHelper.close();
		basedatos.close();

		adapter = new CustomAdapter(Niveles.this, R.layout.rowroscos, datos);

		// The adapter is built on the same datos list that the later methods change in place.
		lvniveles.setAdapter(adapter);
	}

	public void mostrarocultarniveles(View v) {
		Button bmostrarocultar = (Button) findViewById(R.id.bmostrarocultarniveles);
		// Hiding always removes index 1, so the five rows after the first move to datosampliados
		// in their order; with datos [A,B,C,D,E,F,G] this leaves [A,G] and [B,C,D,E,F]. At least
		// six rows must be present.
		if (mostrartodosniveles) {
			datosampliados.add(datos.remove(1));
			datosampliados.add(datos.remove(1));
			datosampliados.add(datos.remove(1));
			datosampliados.add(datos.remove(1));
			datosampliados.add(datos.remove(1));
			mostrartodosniveles = false;
			bmostrarocultar
					.setText("Mostrar también packs de la versión anterior");
		} else {
			// Each restore goes one place further on, so the five come back in their order.
			datos.add(1, datosampliados.remove(0));
			datos.add(2, datosampliados.remove(0));
			datos.add(3, datosampliados.remove(0));
			datos.add(4, datosampliados.remove(0));
			datos.add(5, datosampliados.remove(0));
			mostrartodosniveles = true;
			bmostrarocultar
					.setText("Mostrar solo packs de la versión nueva");
		}
		// Redraws the grid with the shortened or restored list.
		updateUi();
	}

	public void cargaroscos(int idasignatura) {
		DataBaseHelper myDbHelper = new DataBaseHelper(Niveles.this, "preg");
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase basedatos = myDbHelper.getReadableDatabase();
		String sqlquery = "SELECT * FROM Roscos WHERE IdAsignatura="
				+ idasignatura + " Order by _id";
		Cursor c1 = basedatos.rawQuery(sqlquery, null);

		datosRoscos = new ArrayList<HashMap<String, String>>();
		c1.moveToFirst();
		map = new HashMap<String, String>();
		for (int i = 0; i < c1.getCount(); i++) {
			map = new HashMap<String, String>();
			// SELECT * columns by position: 1 id, 2 name, 3 subject id, 6 score. Seleccionado
			// always starts as "0" in memory, whatever the table holds.
			map.put("_id", c1.getString(1));
			map.put("nombrerosco", c1.getString(2));
			map.put("idasignatura", c1.getString(3));
			map.put("Seleccionado", String.valueOf(0));
			map.put("Puntuacion", c1.getString(6));
			datosRoscos.add(map);
			c1.moveToNext();
		}

		c1.close();
		myDbHelper.close();
		basedatos.close();
		adaptadorRoscos = new CustomAdapterRoscos(this, R.layout.rowroscos,
				datosRoscos);
		// The roscos list lives in the second tab, and each call replaces its adapter.
		lvRoscos = (ListView) findViewById(R.id.listaroscosglobal);
		lvRoscos.setAdapter(adaptadorRoscos);
	}

	// METODO QUE GUARDA EL VALOR SELECCIONADO LOCALMENTE Y QUITA LA SELECCION
	// DEL RESTO
	public int guardarniveleslocales() {
		// GUARDAMOS EN LA BBDD LOCAL EL CAMPO seleccionado
		DataBaseHelper myDbHelper = new DataBaseHelper(Niveles.this, "preg");
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase basedatos = myDbHelper.getWritableDatabase();

		// Both tables are cleared first, so after this only the levels marked in datos are
		// selected and no rosco is.
		basedatos.execSQL("UPDATE Asignaturas SET Seleccionado=0");
		basedatos.execSQL("UPDATE Roscos SET Seleccionado=0");

		int nseleccionados = 0;
		for (int i = 0; i < datos.size(); i++) {
			// Counts and stores every row marked "1"; the level click sets exactly one, so it
			// returns 1 there.
			if (Integer.parseInt(datos.get(i).get("Seleccionado")) == 1) {
				basedatos
						.execSQL("UPDATE Asignaturas SET Seleccionado=1 WHERE _id="
								+ datos.get(i).get("_id"));
				nseleccionados++;
			}
		}

		basedatos.close();
		myDbHelper.close();
		return nseleccionados;
	}

	public int guardarroscoslocales() {
		DataBaseHelper myDbHelper = new DataBaseHelper(Niveles.this, "preg");
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase basedatos = myDbHelper.getWritableDatabase();

		// Clears both tables too, so saving a rosco also drops any stored level selection.
		basedatos.execSQL("UPDATE Asignaturas SET Seleccionado=0");
		basedatos.execSQL("UPDATE Roscos SET Seleccionado=0");

		int nseleccionados = 0;
		for (int i = 0; i < datosRoscos.size(); i++) {
			if (Integer.parseInt(datosRoscos.get(i).get("Seleccionado")) == 1) {
				basedatos
						.execSQL("UPDATE Roscos SET Seleccionado=1 WHERE _id="
								+ datosRoscos.get(i).get("_id"));
				nseleccionados++;
			}
		}
		basedatos.close();
		myDbHelper.close();
		return nseleccionados;
	}

	/**
	 * Appends one level row; "c" starts at "0", meaning locked, until updateUi unlocks it.
	 */
	public void añadirlinea(ArrayList<HashMap<String, String>> datos,
			String id, String idsku, String asignatura, String precio,
			String seleccionado, String AsignaturaComentarios) {
		map = new HashMap<String, String>();
		map.put("_id", id);
		map.put("_idSKU", idsku);
		map.put("Asignatura", asignatura);
		map.put("AsignaturaComentarios", AsignaturaComentarios);
		map.put("Precio", precio);
		map.put("Seleccionado", seleccionado);
		map.put("c", "0");
		datos.add(map);
	}

	/**
	 * Binds level rows to datos by position; the checkbox is only enabled on unlocked rows, and
	 * the click handler reads that enabled state to tell locked rows from open ones.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {
		ViewHolder viewHolder;
		boolean[] checkBoxState;

		public CustomAdapter(Context context, int tvResId,
				ArrayList<HashMap<String, String>> list) {
			super(context, tvResId, list);
			checkBoxState = new boolean[list.size()];
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				row = inflater.inflate(R.layout.rowniveles, null);
				viewHolder = new ViewHolder();
				viewHolder._id = (TextView) row.findViewById(R.id.tt_id);
				viewHolder.SKU = (TextView) row.findViewById(R.id.ttid2);
				viewHolder.Asignatura = (TextView) row
						.findViewById(R.id.tttitulo);
				viewHolder.AsignaturaComentarios = (TextView) row
						.findViewById(R.id.ttsubtit2);

				viewHolder.checkBox = (CheckBox) row
						.findViewById(R.id.ttcheck);
				viewHolder.llrow = (LinearLayout) row
						.findViewById(R.id.llrowroscos);
				viewHolder.candado = (ImageView) row.findViewById(R.id.imCandado) ;
				row.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) row.getTag();

			viewHolder._id.setText(datos.get(position).get("_id").toString());
			viewHolder.SKU.setText(datos.get(position).get("_idSKU").toString());
			viewHolder.Asignatura.setText(datos.get(position).get("Asignatura")
					.toString());
			viewHolder.AsignaturaComentarios.setText(datos.get(position).get(
					"AsignaturaComentarios").toString());
			// Checked only when the row's Seleccionado is "1".
			viewHolder.checkBox.setChecked((Integer.parseInt(datos
					.get(position).get("Seleccionado")) == 1));
			// "c" is "1" for unlocked rows, which get an enabled checkbox and no lock; any other
			// value shows a partly transparent lock (alpha 100 out of 255) and a disabled look.
			int es = Integer.parseInt(datos.get(position).get("c"));
			if (es == 1){
				viewHolder.checkBox.setEnabled(true);
				viewHolder.candado.setVisibility(View.INVISIBLE);
				viewHolder.llrow.setBackgroundResource(R.drawable.selectobotoncompra);
				}
			else{
				viewHolder.checkBox.setEnabled(false);
				viewHolder.candado.setVisibility(View.VISIBLE);
				viewHolder.candado.setAlpha(100);
				viewHolder.llrow.setBackgroundResource(R.drawable.selectobotoncompradesactivado);
				}

			// A new listener is set on each bind, so it always uses the position of the row
			// currently shown.
			viewHolder.llrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout llrow = (LinearLayout) v;
					CheckBox cb = (CheckBox) llrow.findViewById(R.id.ttcheck);
					boolean es = cb.isEnabled();
					if (es) {
						if (numjugadores == 1) {
							cargaroscos(Integer.parseInt(datos.get(position)
									.get("_id")));

							TextView tvroscosdel = (TextView) findViewById(R.id.tvRoscosNivel);
							tvroscosdel.setText(datos.get(position)
									.get("Asignatura").toString());

							tabs.setCurrentTab(1);
						} else {
							// el nivel ha sido seleccionado
							for (HashMap<String, String> nivel : datos)
								nivel.put("Seleccionado", "0");
							datos.get(position).put("Seleccionado", "1");
							guardarniveleslocales();
							// Devolvemos el valor del nivel seleccionado
							setResult(Integer.parseInt(datos.get(position).get(
									"_id")));
							finish();
						}// end else
					} else {

						AlertDialog.Builder alte = new AlertDialog.Builder(
								Niveles.this);
						alte.setMessage("No ha comprado el artículo. Entre en Extras en la pantalla principal para comprarlo.");
						alte.setPositiveButton("Comprar",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Both buttons only close the dialog; buying happens
										// elsewhere.
										dialog.cancel();

									}
								});
						alte.setNegativeButton("No comprar", null);
						alte.create().show();
					}

				}
			});

			return row;
		}// end getview
	}// end CustomAdapter

	// CUSTOM ADAPTER PARA LOS ROSCOS
	private class CustomAdapterRoscos extends ArrayAdapter<HashMap<String, String>> {
		ViewHolder viewHolder;
		boolean[] checkBoxState;

		public CustomAdapterRoscos(Context context, int tvResId,
				ArrayList<HashMap<String, String>> list) {
			super(context, tvResId, list);
			checkBoxState = new boolean[list.size()];
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				row = inflater.inflate(R.layout.rowroscos, null);
				viewHolder = new ViewHolder();
				viewHolder._id = (TextView) row.findViewById(R.id.tt_id);
				viewHolder.idRosco = (TextView) row.findViewById(R.id.ttid2);
				viewHolder.Rosco = (TextView) row.findViewById(R.id.tttitulo);
				viewHolder.IdAsignatura = (TextView) row
						.findViewById(R.id.ttsubtit2);
				viewHolder.Precio = (TextView) row.findViewById(R.id.ttsubtit1);
				viewHolder.checkBox = (CheckBox) row
						.findViewById(R.id.ttcheck);
				viewHolder.llrow = (LinearLayout) row
						.findViewById(R.id.llrowroscos);
				viewHolder.rbEstrella = (RatingBar) row
						.findViewById(R.id.ratingBar1);

				row.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) row.getTag();

			viewHolder._id.setText(datosRoscos.get(position).get("_id")
					.toString());

			viewHolder.Rosco.setText(datosRoscos.get(position)
					.get("nombrerosco").toString());
			viewHolder.IdAsignatura.setText(datosRoscos.get(position).get(
					"idasignatura").toString());
			float puntuacion = Float.valueOf(datosRoscos.get(position).get(
					"Puntuacion").toString());
			// The score is divided by 25 for the star bar, so a score of 100 shows 4 stars and 50
			// shows 2.
			puntuacion = puntuacion / 25;
			viewHolder.rbEstrella.setRating(puntuacion);

			viewHolder.llrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout llrow = (LinearLayout) v;

					// actualizamos la base datos el dato de seleccion
					if (!((CheckBox) llrow.findViewById(R.id.ttcheck))
							.isChecked()) {
						((CheckBox) llrow.findViewById(R.id.ttcheck))
								.setChecked(true);
						// el rosco ha sido seleccionado
						datosRoscos.get(position).put("Seleccionado", "1");
						// Saved only when the rosco becomes checked; an uncheck changes the map
						// but not the database.
						guardarroscoslocales();
					} else {
						((CheckBox) llrow.findViewById(R.id.ttcheck))
								.setChecked(false);
						// el rosco ha sido deseleccionado
						datosRoscos.get(position).put("Seleccionado", "0");
					}

					// Devolvemos el valor del rosco seleccionado
					setResult(Integer.parseInt(datosRoscos.get(position).get(
							"_id")));
					finish();
				}
			});

			return row;
		}// end getview

		/**
		 * Declared inside this adapter, so ViewHolder here means this rosco holder rather than the
		 * activity's level holder.
		 */
		private class ViewHolder {
			TextView _id;
			TextView idRosco;
			TextView Rosco;
			TextView IdAsignatura;
			TextView Precio;
			CheckBox checkBox;
			LinearLayout llrow;
			RatingBar rbEstrella;
		}
	}// end CustomAdapterRoscos

	

	


	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	void complain(String message) {
		// Shows the message in an OK dialog with "Error: " before it.
		alert("Error: " + message);
	}

}//end Niveles
