/*
 * Shows the topics stored in the Asignaturas table of the "preg" database as a checkable list
 * under a single tab, and writes the selection back when the user leaves. onCreate loads the rows
 * through cargaroscoslocales into the shared datos list of string maps. updateUi then marks rows
 * whose SKU contains "gratis" as bought and puts bought rows before unbought ones. CustomAdapter
 * draws each map and toggles its "Seleccionado" value on tap. onBackPressed saves those values
 * with guardarroscoslocales and lets the activity close only when at least one topic is selected.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Temas extends Activity {

	ProgressDialog dialog;
    CustomAdapter adapter;
    LayoutInflater inflater;
    ListView lvRoscos;
    HashMap<String,String> map;
    ArrayList<HashMap<String,String>> datos;
    ProgressDialog wait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temas);
		
		// Created up front because updateUi dismisses this dialog at its end.
		wait=new ProgressDialog(this);
		
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		Resources res = getResources();
		TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
		TabHost.TabSpec spec;
		tabs.setup();
		spec=tabs.newTabSpec("mitab1");
		spec.setContent(R.id.tabt1);		
		spec.setIndicator("Mis Roscos",res.getDrawable(android.R.drawable.btn_star_big_on));
		tabs.addTab(spec);
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
			}
		});

		lvRoscos=(ListView)findViewById(R.id.listaroscos);
		// Loading must come first, because updateUi reads datos and relies on lvRoscos and adapter
		// being set.
		cargaroscoslocales();
		updateUi();
		

		
		// compute your public key and store it in base64EncodedPublicKey
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
	
	void setWaitScreen(boolean set) {
    	if (set) {
    		wait.setTitle("Actualizando...");
    		wait.setMessage("Por favor, espera mientras se cargan los detalles...");
    		wait.show();
    	} else {
    		wait.dismiss();
    	}
    }
	
	
	/**
	 * Every row arrives with comprado "0" from añadirlinea, and only free SKUs are switched to "1"
	 * here. Two passes then rebuild the list, keeping the _id order inside each group. Example:
	 * SKUs "pack1", "gratis1", "pack2" end up in the order gratis1, pack1, pack2.
	 */
	public void updateUi(){
		//marcar como comprados los gratis
		for(int i=datos.size()-1;i>=0;i--){
			if(datos.get(i).get("_idSKU").contains("gratis"))
					datos.get(i).put("comprado","1");
		}
		ArrayList<HashMap<String,String>>auxdatos=new ArrayList<HashMap<String,String>>();
		//insertar primero los comprados
		for(int i=0;i<datos.size();i++){
			if(datos.get(i).get("comprado")== "1")
				auxdatos.add(datos.get(i));
		}
		//insertar los no comprados
		for(int i=0;i<datos.size();i++){
			if(datos.get(i).get("comprado")== "0")
				auxdatos.add(datos.get(i));
		}

		datos=auxdatos;
		// Setting the adapter again redraws the list, and getView reads each row by position from
		// the reordered datos.
		lvRoscos.setAdapter(adapter);


        setWaitScreen(false);

    }

	
	
	/**
	 * Draws one row per map using a ViewHolder, so recycled row views do not repeat their
	 * findViewById lookups.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String,String>> {
		ViewHolder viewHolder;
		boolean[] checkBoxState;
		
		public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,String>> objects) {
			super(context, textViewResourceId, objects);
			checkBoxState=new boolean[objects.size()];
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated and its child views are cached in a ViewHolder kept as
			// the view's tag. A recycled view takes the holder back from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rowroscos, null);

				viewHolder=new ViewHolder();
				
				viewHolder._id = (TextView) convertView.findViewById(R.id.tt_id);
				
				viewHolder.SKU = (TextView) convertView.findViewById(R.id.ttid2);
				
				viewHolder.Asignatura = (TextView) convertView.findViewById(R.id.tttitulo);
				
				viewHolder.AsignaturaComentarios= (TextView) convertView.findViewById(R.id.ttsubtit2);
				
				viewHolder.Precio = (TextView) convertView.findViewById(R.id.ttsubtit1);
				
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ttcheck);
				
				viewHolder.llrow = (LinearLayout) convertView.findViewById(R.id.llrowroscos);
				
				convertView.setTag(viewHolder);
				
			} else
				viewHolder = (ViewHolder) convertView.getTag();
						
			viewHolder._id.setText(Temas.this.datos.get(position).get("_id").toString());
			
			viewHolder.SKU.setText(Temas.this.datos.get(position).get("_idSKU").toString());
			
			viewHolder.Asignatura.setText(Temas.this.datos.get(position).get("Asignatura").toString());
			
			viewHolder.AsignaturaComentarios.setText(Temas.this.datos.get(position).get("AsignaturaComentarios").toString());
			
			viewHolder.Precio.setText(Temas.this.datos.get(position).get("Precio").toString());
			
			// Seleccionado and comprado hold the text "0" or "1". Integer.parseInt throws on null
			// or on any non-numeric value.
			viewHolder.checkBox.setChecked(Integer.parseInt(Temas.this.datos.get(position).get("Seleccionado"))==1);
			// Bought rows get the blue background, a visible enabled checkbox and a blank price.
			// Other rows show "(No comprado)" with a hidden, disabled checkbox.
			if(Integer.parseInt(Temas.this.datos.get(position).get("comprado"))==1){
				viewHolder.checkBox.setEnabled(true);
				viewHolder.llrow.setBackgroundResource(R.drawable.fondoazul);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.Precio.setText("");
			}
				else{
					viewHolder.checkBox.setEnabled(false);
					viewHolder.llrow.setBackgroundResource(0);
					viewHolder.checkBox.setVisibility(View.INVISIBLE);
					viewHolder.Precio.setText("(No comprado)");
			}
				
			// A new listener is attached on every bind so that it captures this row's position.
			// The checkbox's enabled state, set above from comprado, decides the outcome: a tap
			// either flips both the checkbox and the map's Seleccionado, or shows a dialog
			// pointing to Extras.
			viewHolder.llrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LinearLayout ll=(LinearLayout) v;
					
					if(((CheckBox)ll.findViewById(R.id.ttcheck)).isEnabled()){
						if(!(((CheckBox)ll.findViewById(R.id.ttcheck)).isChecked())){
							((CheckBox)ll.findViewById(R.id.ttcheck)).setChecked(true);
							datos.get(position).put("Seleccionado","1");
						}else
						{
							((CheckBox)ll.findViewById(R.id.ttcheck)).setChecked(false);
							datos.get(position).put("Seleccionado","0");
						}
					}else{
						AlertDialog.Builder alerta = new AlertDialog.Builder(Temas.this);  
				        alerta.setMessage("No ha comprado el artículo. Entre en Extras en la pantalla principal para comprarlo.");  
				        alerta.setNeutralButton("Ok", null);
				        alerta.create().show();
					}
					
				}
			});

			return convertView;
		}

		private class ViewHolder{
			TextView _id,SKU,Asignatura,AsignaturaComentarios,Precio;
			CheckBox checkBox;
			LinearLayout llrow;
		}
	
	
		
	}

	
	/**
	 * Reads every Asignaturas row in _id order into datos and builds the adapter on that list.
	 * Columns are read by index in SELECT order: 0 is _id, 1 IdSKU, 2 Asignatura, 3
	 * AsignaturaComentarios and 5 Seleccionado. Precio is passed as an empty string.
	 */
	public void cargaroscoslocales(){

		DataBaseHelper myDbHelper =new DataBaseHelper(Temas.this, "preg");
		 
		  try {
		 	myDbHelper.createDataBase();
		  	} catch (IOException ioe) {
		  	 	// A failure to create the database ends the app with an Error, not a checked
		  	 	// exception that callers could handle.
		  	 	throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();

		SQLiteDatabase db=myDbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("SELECT _id,IdSKU,Asignatura,AsignaturaComentarios,Precio,Seleccionado FROM Asignaturas order by _id",null);
		datos= new ArrayList<HashMap<String,String>>();
		cursor.moveToFirst();	
		map=new HashMap<String,String>();
		// The cursor moves once per pass, so each of the getCount rows is visited once. An empty
		// table gives an empty list.
		for(int i=0;i<cursor.getCount();i++){
			añadirlinea(datos,
				cursor.getString(0),//_id
				cursor.getString(1),//IdSKU
				cursor.getString(2),//Asignatura
				"",//Precio
				cursor.getString(5),//Seleccionado
				cursor.getString(3));//AsignaturaComentarios
				cursor.moveToNext();
		}
		cursor.close();
		myDbHelper.close();
		db.close();
		 
		// The adapter keeps this list instance; updateUi later points datos to a reordered list.
		adapter=new CustomAdapter(this, R.layout.rowroscos, datos);

		lvRoscos.setAdapter (adapter);
		
		}


	/**
	 * Clears every Seleccionado flag in the table, then sets it to 1 for each row marked "1" in
	 * datos, and returns how many rows that was. Example: two selected rows run two UPDATEs and
	 * return 2.
	 */
	public int guardarroscoslocales(){
		int cont=0;
		//guardar el rosco localmente
		DataBaseHelper myDbHelper =new DataBaseHelper(Temas.this, "preg");
		 
		  try {
		 	myDbHelper.createDataBase();
		  	} catch (IOException ioe) {
		  	 	throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();

		SQLiteDatabase db=myDbHelper.getWritableDatabase();
		db.execSQL("UPDATE Asignaturas SET Seleccionado=0");
		for(int i=0;i<datos.size();i++){
			if(Integer.parseInt(datos.get(i).get("Seleccionado"))==1){
				db.execSQL("UPDATE Asignaturas SET Seleccionado=1 WHERE _id="+datos.get(i).get("_id"));
				cont++;
			}
		}
		
		db.close();
		myDbHelper.close();
		return cont;
	}
	
	
	public void añadirlinea(
			ArrayList<HashMap<String,String>> datos,
			String _id,
			String IdSKU,
			String Asignatura,
			String Precio,
			String Seleccionado,
			String AsignaturaComentarios){
		// Each row gets a fresh map so that rows share no state; the map field is left pointing at
		// the last row added.
		map=new HashMap<String,String>();
		map.put("_id",_id);
		map.put("_idSKU",IdSKU);
		map.put("Asignatura", Asignatura);
		map.put("AsignaturaComentarios", AsignaturaComentarios);
		map.put("Precio",Precio);
		map.put("Seleccionado",Seleccionado);
		map.put("comprado","0");
		datos.add(map);
	}
	
	
	void alert(String note) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(note);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
	
	void complain(String message) {
        alert("Error: " + message);
    }
	
	@Override
	public void onBackPressed(){

		// The selection is saved on every press, including refused ones. Leaving is allowed only
		// when at least one topic was saved; otherwise the activity stays open and a dialog asks
		// the user to pick one.
		if(guardarroscoslocales()>0)
			super.onBackPressed();
		else{
			AlertDialog.Builder alerta = new AlertDialog.Builder(Temas.this);  
	        alerta.setMessage("Tiene que seleccionar como mínimo 1 tema del que se hacen las preguntas");  
	        alerta.setNeutralButton("OK", null);
	        alerta.create().show();
		}
	}
}
