/*
 * Offers a tips tab plus forms to send a suggestion or a bug report as a form POST, and fetches a
 * news text from the server when the screen opens. Each send button first checks its fields, then
 * shows the shared progress dialog and starts a background task. That task returns 1 for success
 * or 2 for failure, and in onPostExecute this code decides whether the screen closes or a toast
 * asks the user to retry. The dialog field is set by the click handler just before each task
 * starts and is dismissed by that task, so the send tasks must be started only through those
 * handlers.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sugerencias extends Activity {
	
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sugerencias);
		
		getResources();
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		// Setup item Tab 1
		View tabview = createTabView(this, "Consejos");		
		TabSpec tabSpec = tabHost.newTabSpec("tab1").setIndicator(tabview).setContent(R.id.tabtt1);		
		tabHost.addTab(tabSpec);
		// Setup item Tab 2 (no se añade)
		tabview = createTabView(this, "Sugerencias");
		TabSpec relSpec = tabHost.newTabSpec("tab2").setIndicator(tabview).setContent(R.id.tabtt2);
		// Setup item Tab 3 (no se añade)
		tabview = createTabView(this, "Errores");
		TabSpec musSpec = tabHost.newTabSpec("tab3").setIndicator(tabview).setContent(R.id.tabtt3);		
			
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
			}
		});
		// Starts the news fetch once per creation; its result goes into the tvnovedad view.
		new mitarealeernovedades().execute("");
	}	
	  
	/**
	 * Inflates the custom tab layout and writes the title into it; static because it needs nothing
	 * but the given context.
	 */
	private static View createTabView(final Context context, final String text) {
	    View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
	    TextView tv = (TextView)view.findViewById(R.id.tabTitleText);
	    
	    tv.setText(text);
	    
	    return view;
	}
	  
	public void solucionclick(View v){
		Intent inten=new Intent(this,SolucionProblemas.class);
		// Opens the problem-solving screen with request code 0.
		startActivityForResult(inten, 0);			
	}
	
	private class MiTareasugerencia extends AsyncTask<String,Float,Integer> {		
		
		@Override
	    protected Integer doInBackground(String... string) {			
			
			// The suggestion text is read when the task runs, not at the moment the button was
			// pressed.
			EditText etensugerencia=(EditText)findViewById(R.id.ettsugerencia);
			String sugerencia=(etensugerencia.getText().toString());
			PackageInfo pInfo = null;
			
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Labels the message with its kind and the installed version name.
			String nombre = "Sugerencia(pago) Version:" + pInfo.versionName;
			
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			// The suggestion form sends an empty correo field; only the bug report fills it.
			datos.add(new BasicNameValuePair("correo","" ));
			datos.add(new BasicNameValuePair("sugerencia",sugerencia));
			datos.add(new BasicNameValuePair("nombre", nombre));
			UrlEncodedFormEntity entity;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost("http://www.juegos-online.example/pasopalabra/anadirsugpasapalabra.php");
				entity = new UrlEncodedFormEntity(datos);
				httppost.setEntity(entity);					
				HttpResponse resp2 = httpclient.execute(httppost);
				HttpEntity ent = resp2.getEntity();					
				InputStream is = ent.getContent();					
				is.close();
				
				// 1 means the post went through; any exception, including a failed connection,
				// returns 2, and the finally block shuts the client down on both paths.
				return 1;
			} catch (Exception e) {		
				return 2;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}		
		}
		
		protected void onProgressUpdate(Float... values) {			 
		}
		
		protected void onPostExecute(Integer valor) {						
					
			// Dismisses the dialog opened by enviarsugerenciaclick; on failure the screen stays
			// open with the text kept so the user can retry, and on success it closes.
			dialog.dismiss();
			if (valor==2){
				Toast.makeText(Sugerencias.this, "No se podido enviar. Comprueba tu conexion de internet y vuelve a intentarlo.", Toast.LENGTH_LONG).show();	
			}else{
				finish();
			}
		}		
	}
	
	public void enviarsugerenciaclick (View v){		
		EditText et=(EditText)findViewById(R.id.ettsugerencia);
		
		// An empty suggestion is refused with an alert and nothing is sent.
		if (et.getText().length()==0){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Debe rellenar los campos");
			builder.setNeutralButton("OK", null);
			builder.create().show();
		}else{			
			dialog = ProgressDialog.show(Sugerencias.this, "", "Enviando...", true); 		 
			dialog.setCancelable(true);
			new MiTareasugerencia().execute("");			
		}
	}
	

	/**
	 * Posts to the same script as the suggestion task, but puts the user's address in correo, the
	 * bug text in sugerencia and a name marked as a failure report.
	 */
	private class MiTareafallo extends AsyncTask<String,Float,Integer> {
		
		
		@Override
	    protected Integer doInBackground(String... string) {
			EditText etendireccion=(EditText)findViewById(R.id.ettdireccion);
			String direccion=(etendireccion.getText().toString());
			
			EditText etenfallo=(EditText)findViewById(R.id.ettfallo);
			String fallo=(etenfallo.getText().toString());
			PackageInfo pInfo = null;
			
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String nombre = "fallo(pago) Version:" + pInfo.versionName;
					
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
			datos.add(new BasicNameValuePair("correo",direccion));
			datos.add(new BasicNameValuePair("sugerencia",fallo));
			datos.add(new BasicNameValuePair("nombre", nombre));
			UrlEncodedFormEntity entity;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost("http://www.juegos-online.example/pasopalabra/anadirsugpasapalabra.php");
				entity = new UrlEncodedFormEntity(datos);
				httppost.setEntity(entity);					
				HttpResponse resp2 = httpclient.execute(httppost);
				HttpEntity ent = resp2.getEntity();					
				InputStream is = ent.getContent();					
				is.close();
				return 1;
			} catch (Exception e) {
				return 2;
			} finally {
				httpclient.getConnectionManager().shutdown();
			}		
		}

		protected void onPostExecute(Integer valor) {
			dialog.dismiss();
			if (valor==2){
				Toast.makeText(Sugerencias.this, "No se podido enviar. Comprueba tu conexion de internet y vuelve a intentarlo.", Toast.LENGTH_LONG).show();	
			}else{
				finish();
			}
		}		
	}
	
	public void enviarfalloclick (View v){		
		EditText et=(EditText)findViewById(R.id.ettdireccion);
		EditText et2=(EditText)findViewById(R.id.ettfallo);
		// The address and the bug description must both be non-empty before anything is sent.
		if ((et2.getText().length()==0)||(et.getText().length()==0)){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Debe rellenar los campos");
			builder.setNeutralButton("OK", null);
			builder.create().show();
		}else{
			
			dialog = ProgressDialog.show(Sugerencias.this, "", "Enviando...", true);		 
			dialog.setCancelable(true);
			new MiTareafallo().execute("");
			
		}		
		
	}

	/**
	 * Fetches the news text in the background; textonovedad is written there and read in
	 * onPostExecute.
	 */
	private class mitarealeernovedades extends AsyncTask<String,Float,Integer> {		
		String textonovedad;
		String fechanovedad;
		 
		@Override
	    protected Integer doInBackground(String... string) {
        		
			ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();			
			HttpEntity ent =null;
			InputStream is = null;
			HttpClient httpclient = new DefaultHttpClient();
			
	        // A failed request is ignored and leaves is null; the read below then fails inside its
	        // own catch, result stays empty, the JSON parse fails too, and no news is shown.
	        try {
				 HttpPost httppost = new HttpPost("http://www.juegos-online.example/pasopalabra/obtenernovedad.php");	
				
				 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(datos);
				 httppost.setEntity(entity);					
				 HttpResponse resp2 = httpclient.execute(httppost);
				 ent = resp2.getEntity();					
				 is = ent.getContent();					
			 
	        } catch (Exception e) {}
				 
	        BufferedReader reader = null;
	        StringBuilder sb = null;
			String result="";
	        try {
	        	// Reads the body as UTF-8 line by line with an 8-character buffer and rebuilds it
	        	// with newline endings.
	        	reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
	        	sb = new StringBuilder();
	        	String line = null;
	            while ((line = reader.readLine()) != null) {
	            	sb.append(line + "\n");
	            }	          
	            is.close();
	        	result = sb.toString();
	        } catch (Exception e) {}
	        httpclient.getConnectionManager().shutdown();
        	
        	try{			
        		JSONArray jArray = new JSONArray(result);	
        		// The response is parsed as a JSON array of objects with a "Novedad" key; when
        		// there are several, the last one's text is kept.
        		for (int i=0; i<jArray.length(); i++) {	
					JSONObject json_data = jArray.getJSONObject(i);
					
					textonovedad = json_data.getString("Novedad");
					
				}	
			}catch(JSONException e){
				}
			
           // Always returns 1, so whether textonovedad was set is what tells if news arrived.
           return 1;
		}
		
		
		protected void onProgressUpdate(Float... values) {			 
		}
		
		protected void onPostExecute(Integer valor) {
		
					TextView tv=(TextView)findViewById(R.id.tvnovedad);
					// The view keeps its existing text when no news was read.
					if (textonovedad!=null){
						tv.setText(textonovedad);
					}
			
		}
	}
	
}
