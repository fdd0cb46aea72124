/*
 * Shows the candidate words passed in the launching intent's "listapalabras" extra and hands one
 * word back to the caller. Tapping a row, or pressing accept after typing, both go through
 * seleccionar, which returns result code 2 with the word in the "palabra" extra. Back or a touch
 * outside the window returns result code 3 with no data.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListaPalabrasReconocidas extends Activity {

	EditText etrespuesta;
	Button bontonaceptar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_palabras_reconocidas);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		ArrayList<String> lista = extra.getStringArrayList("listapalabras");
		
		
		ListView lv = (ListView) findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lista);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String palabraelegida = "";
				try {
					// Rows use simple_list_item_1, whose view is a TextView, so the row text is
					// the chosen word; any failure is only printed and the screen stays open.
					TextView tvpalabra = (TextView) view;
					palabraelegida = tvpalabra.getText().toString();
					seleccionar(palabraelegida);

				} catch (Exception nfe) {
					System.out.println("Nay, cannot get the selected index");
				}
			}
		});
		
		etrespuesta = (EditText) findViewById(R.id.respuestatv);
		bontonaceptar=(Button) findViewById(R.id.button1);
		bontonaceptar.setEnabled(false);
		etrespuesta.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so clearing the field disables accept again and an empty
				// answer cannot be sent.
				if(s.length()>0)
					bontonaceptar.setEnabled(true);
				else
					bontonaceptar.setEnabled(false);
			}
		});
	}

	public void baceptarclick(View v) {
		TextView tvRespuesta = (TextView) findViewById(R.id.respuestatv);
		String respuesta = tvRespuesta.getText().toString();
		seleccionar(respuesta);
	}

	public void bintenterdenuevoclick(View v) {
		// Result code 3 means try again; v is unused, so onBackPressed and dispatchTouchEvent pass
		// null.
		setResult(3);
		finish();
	}

	private void seleccionar(String respuesta) {
		// The word is added to this activity's own launch intent, which becomes the result data,
		// so the caller also gets back the original extras.
		Intent respuestaacierto = getIntent().putExtra("palabra", respuesta);
		setResult(2, respuestaacierto);
		TextView tvRespuesta = (TextView) findViewById(R.id.respuestatv);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tvRespuesta.getWindowToken(), 0);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		bintenterdenuevoclick(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Un toque fuera de la ventana equivale a volver a intentarlo
		Rect rect = new Rect();
		this.getWindow().getDecorView().getHitRect(rect);
		// Only ACTION_DOWN outside the decor view's rect ends the screen; the event is still
		// dispatched normally.
		boolean is_inside = rect.contains((int) ev.getX(), (int) ev.getY());
		if (!is_inside && ev.getAction() == MotionEvent.ACTION_DOWN) {
			bintenterdenuevoclick(null);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	

}// end class
