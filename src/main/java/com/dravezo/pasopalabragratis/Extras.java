/*
 * Activity that lists purchasable question packs. onCreate shows a wait dialog, then
 * cargaroscoslocales builds four fixed rows as string maps through añadirlinea and wraps them in a
 * CustomAdapter, and updateUi attaches that adapter and dismisses the dialog. Each row shows the
 * pack data and a buy button whose look depends on its "comprado" field. While
 * InicializadaFacturacionOk is false, tapping a buy button only shows an alert.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Extras extends Activity {
	
	
	static final int RC_REQUEST = 10001; 
	
	ProgressDialog dialog; 
	
	ListView lvlistaextras;
	HashMap<String, String> map;
	ArrayList<HashMap<String, String>> datos;
	CustomAdapter adapter;
	LayoutInflater inflater;
	ProgressDialog wait;
	
	TextView tvcomprados;
	/**
	 * Read by every buy button's click handler; while false, a tap shows an alert and returns.
	 */
	boolean InicializadaFacturacionOk=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extras);
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lvlistaextras=(ListView) findViewById(R.id.lvlistaextras);
		tvcomprados=(TextView) findViewById(R.id.tvcomprados);
		
		wait = new ProgressDialog(this);
		// Order matters: the dialog must be shown before updateUi dismisses it, and
		// cargaroscoslocales must create adapter before updateUi sets it on the list.
		setWaitScreen(true);
		cargaroscoslocales();
		updateUi();
		
		// clave pública de la tienda en base64 (no se usa)
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

	}
	
	// Updates the screen.
	   public void updateUi() {
		   // Uses whatever adapter cargaroscoslocales last built.
		   lvlistaextras.setAdapter(adapter);
			// Cerrar la ventana de mensaje de espera
		   setWaitScreen(false);
	   }
	   
	// Enables or disables the "please wait" screen.
    void setWaitScreen(boolean set) {
       // One ProgressDialog is reused: true shows it with fixed texts, false dismisses it.
       if (set) {
           wait.setTitle("Actualizando...");
           wait.setMessage("Por favor, espera mientras se cargan los detalles...");
           wait.show();
       } else {
           wait.dismiss();
       }
    }
	
    // Funciones que manejan las alertas y los mensajes de error
    void complain(String message) {
       
           // Prefixes "Error: " and hands the text to alert.
           alert("Error: " + message);
	   
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means the button just closes the dialog.
        bld.setNeutralButton("OK", null);
        bld.create().show();
     }


	/**
	 * getView reads rows from the outer field datos, not from the list given to the constructor,
	 * so both must be the same list, as cargaroscoslocales arranges.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

		public CustomAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String, String>> data) {

			super(context, textViewResourceId, data);

		}

		private class ViewHolder {
			TextView _idSKU;
			TextView Pack;
			TextView Descripcion;
			TextView Precio;
			CheckBox checkBox;
			Button botoncomprar;
		}


		/**
		 * Overwritten on each getView call; it holds the holder of the row being bound.
		 */
		ViewHolder viewHolder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// inflate the layout


			if (v == null) {

				v = inflater.inflate(R.layout.rowextras, null);

				viewHolder = new ViewHolder();

				viewHolder._idSKU = (TextView) v.findViewById(R.id.tvextrasidsku);

				viewHolder.Pack = (TextView) v.findViewById(R.id.tvextraspack);

				viewHolder.Descripcion = (TextView) v.findViewById(R.id.tvextrasdescripcion);
				
				viewHolder.Precio = (TextView) v.findViewById(R.id.tvextrasprecio);
				
				viewHolder.checkBox = (CheckBox) v.findViewById(R.id.tvextrascheck);
				
				viewHolder.botoncomprar = (Button) v.findViewById(R.id.tvextrasbotoncomprar);
				

				v.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) v.getTag();

			}


			// Each row map needs the keys _idSKU, Pack, Descripcion, Precio, Seleccionado and
			// comprado; a missing key yields null and toString throws NullPointerException.
			viewHolder._idSKU.setText(datos.get(position).get("_idSKU").toString());

			viewHolder.Pack.setText(datos.get(position).get("Pack").toString());

			viewHolder.Descripcion.setText(datos.get(position).get("Descripcion").toString());
			
			viewHolder.Precio.setText(datos.get(position).get("Precio").toString());
			

			// "Seleccionado" is parsed as an int: 1 checks the box, any other number unchecks it,
			// and non-numeric text throws NumberFormatException.
			viewHolder.checkBox.setChecked(Integer.parseInt(datos.get(position).get("Seleccionado"))==1?true:false);
			// A row with comprado "1" gets the green background, the text "Comprado", a disabled
			// button and a hidden description.
			if(Integer.parseInt(datos.get(position).get("comprado").toString())==1){
				viewHolder.botoncomprar.setBackgroundResource(R.drawable.selectobotonmenuverde);// Boton de comprado
				viewHolder.botoncomprar.setText("Comprado");
				viewHolder.botoncomprar.setEnabled(false);
				viewHolder.Descripcion.setVisibility(View.GONE);
			}else{
				viewHolder.botoncomprar.setBackgroundResource(R.drawable.selectobotoncompra);// Boton de compra
				viewHolder.botoncomprar.setText("Comprar");
				viewHolder.botoncomprar.setEnabled(true);
			}

			// A new listener is set on each bind, replacing the one a recycled view carried.
			viewHolder.botoncomprar.setOnClickListener(new View.OnClickListener() {// El botón comprar/comprado

			@Override
         	public void onClick(View v) {
				if (InicializadaFacturacionOk!=true) 
	        	 {
	        		 alert("Su dispositivo no está configurado para hacer compras.");
	        		 return;
	        	 }
				
			}});
			return v;

		}
		

		
	}

/**
 * Every row starts with comprado "0", so it shows as buyable; the map field is reassigned on each
 * call and ends up pointing at the last row added.
 */
public void añadirlinea(ArrayList<HashMap<String, String>> roscos,String sku,String pack,String precio,String seleccionado,String descripcion){
	
    map= new HashMap<String, String>();
    map.put("_idSKU",sku);
    map.put("Pack", pack);
    map.put("Descripcion", descripcion);
    map.put("Precio", precio);
    map.put("Seleccionado", seleccionado);
    map.put("comprado", "0"); // 0 para los no comprados
    roscos.add(map);
}

public void cargaroscoslocales(){

	datos = new ArrayList<HashMap<String, String>>();
	
	
    // Prices are display strings only; Seleccionado "0" leaves each checkbox unchecked.
    añadirlinea(datos,"packpreguntas2","Básico","0,99€","0","300 preguntas (Incluye antiguo Pack1) 0,99€");
    añadirlinea(datos,"packpreguntas3","Intermedio","0,50€","0","5 Roscos (125 preguntas) de nivel medio 0,50€");
    añadirlinea(datos,"packpreguntas4","Alto","0,50€","0","5 Roscos (125 preguntas) de nivel alto 0,50€");
    añadirlinea(datos,"packpreguntas5","Medio-Alto","0,50€","0","5 Roscos (125 preguntas) nivel Medio-Alto 0,50€");
    // The row layout id goes to the superclass, but getView inflates rowextras itself.
    adapter = new CustomAdapter(this, R.layout.rowextras, datos);
}
	

}
