/*
 * Shows the game's scores in three tabs: a local table read from the bundled SQLite database, and
 * a monthly and a yearly online ranking downloaded as JSON. The local tab is filled once in
 * onCreate. Each online tab is filled every time it is selected, by an AsyncTask that downloads
 * and parses on a background thread and then binds the rows to its ListView on the UI thread. The
 * tab listener opens the shared progress dialog before starting a task, and that task's
 * onPostExecute dismisses it. Every list begins with a header row built as an ordinary map, so the
 * column titles go through the same row layout as the data.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Puntuaciones extends Activity {

	/**
	 * Opened by the tab listener and dismissed by the task it started; one field serves both
	 * online tabs.
	 */
	ProgressDialog dialog;
	/**
	 * Rows for the monthly tab, rebuilt in the background by MiTarearankingmensual and read on the
	 * UI thread in its onPostExecute.
	 */
	ArrayList<HashMap<String, String>> datos2;
	/**
	 * Rows for the yearly tab, rebuilt in the background by MiTarearankinganual and read in its
	 * onPostExecute.
	 */
	ArrayList<HashMap<String, String>> datos3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puntuaciones);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
		tabs.setup();

		TabHost.TabSpec spec1 = tabs.newTabSpec("mitab1");
		spec1.setContent(R.id.tab1);
		spec1.setIndicator("Puntuaciones Locales", res.getDrawable(android.R.drawable.btn_star_big_on));		
		tabs.addTab(spec1);

		TabHost.TabSpec spec2 = tabs.newTabSpec("mitab2");
		spec2.setContent(R.id.tab2);
		spec2.setIndicator("Ranking Mensual Global", res.getDrawable(android.R.drawable.ic_dialog_map));		
		tabs.addTab(spec2);
		
		TabHost.TabSpec spec3 = tabs.newTabSpec("mitab3");
		spec3.setContent(R.id.tab3);
		spec3.setIndicator("Ranking Anual Global", res.getDrawable(android.R.drawable.ic_dialog_map));		
		tabs.addTab(spec3);
		
		// The activity opens on the local tab, so nothing is downloaded until the user switches
		// tabs.
		tabs.setCurrentTab(0);
		
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener()
	 	 {
	 	 public void onTabChanged(String tabId)
	 	  {
	 		 // Every selection of an online tab starts a new download, so returning to a tab
	 		 // fetches its ranking again. The dialog is indeterminate and cancelable, so back
	 		 // dismisses it while the task keeps running.
	 		 if(tabId=="mitab2") {
	 			dialog = ProgressDialog.show(Puntuaciones.this, "", 
	 	                "Cargando puntuaciones de internet...", true);
	 			dialog.setCancelable(true);
	 			new MiTarearankingmensual().execute("http://www.ranking.example/pasopalabra/obtenerpunt2.php");
	 		 }
	 		 if(tabId=="mitab3") {
		 			dialog = ProgressDialog.show(Puntuaciones.this, "", 
		 	                "Cargando puntuaciones de internet...", true);
		 			dialog.setCancelable(true);
		 			new MiTarearankinganual().execute("http://www.ranking.example/pasopalabra/obtenerpunt.php");
		 		 }
	 	  }}
	 	 );		

		
		// mostrando puntuaciones locales
		
		DataBaseHelper myDbHelper;
			myDbHelper = new DataBaseHelper(this);

		try { 
			// A failure to create the database becomes an Error, which stops the activity instead
			// of showing an empty table.
			myDbHelper.createDataBase(); 
		} catch (IOException ioe) {
			throw new Error("Unable to create database"); 
		}

		myDbHelper.openDataBase();
		
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		// The CAST makes scores compare as numbers, so 100 sorts above 95.
		Cursor c = db.rawQuery("SELECT _Id,Nombre,Puntuacion,Fecha,Segundos,Aciertos,Fallos FROM Scores ORDER BY CAST(Puntuacion AS UNSIGNED) DESC", null);
		
		ArrayList<HashMap<String, String>> datos = new ArrayList<HashMap<String, String>>();  
		
		// The loop below runs getCount times and advances with moveToNext, so an empty table
		// leaves only the header row.
		c.moveToFirst();
		HashMap<String, String> map = new HashMap<String, String>(); 
        map.put("pos", "Nº");
        map.put("fecha", "Fecha");
        map.put("jugador", "Jugador");
        map.put("puntuacion", "Punt");
        map.put("segundos", "Seg");
        map.put("aciertos", "Acer");
        map.put("fallos", "Fall");
        datos.add(map);
        
		for(int x=0; x<c.getCount(); x++) {
	        map = new HashMap<String, String>();  
	        // Position is the rank in the sorted result, counted from 1.
	        map.put("pos", Integer.toString((x+1)));
	        // Only the first five characters of Fecha are shown, so every stored date needs at
	        // least five characters.
	        map.put("fecha", c.getString(3).substring(0, 5));
	        map.put("jugador", c.getString(1));
	        map.put("puntuacion", c.getString(2));
	        map.put("segundos", c.getString(4));
	        String aciertos = c.getString(5);
	        // Aciertos must parse as an integer; exactly 25 correct answers is shown as "Compl".
	        if(Integer.parseInt(aciertos)==25) {
	        	aciertos = "Compl";
	        }
	        map.put("aciertos", aciertos);
	        map.put("fallos", c.getString(6));	        
	        datos.add(map);
	        c.moveToNext();
		}
		
	     ListView lv = (ListView) findViewById(R.id.list);
	     
	     // Keys are paired in order with view ids, so aciertos lands in TNivel, fallos in
	     // TComodines and segundos in TSegundos; the header row fills the same cells.
	     lv.setAdapter(new SimpleAdapter(this, datos, R.layout.row2, new String[] { "pos", "fecha", "jugador", "puntuacion","aciertos","fallos","segundos"}, 
	    		 new int[] { R.id.TPos, R.id.TRAIN_CELL,R.id.FROM_CELL, R.id.TO_CELL, R.id.TNivel, R.id.TComodines, R.id.TSegundos})); 
		
	     // The rows already hold the strings read from the cursor, so closing it after binding the
	     // adapter leaves the list intact.
	     c.close();
	     myDbHelper.close();
	     db.close();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}	
	
    /**
     * Builds the yearly ranking in two stages: it fetches the list of months, then for each month
     * fetches that month's top players and appends them as a block of rows.
     */
    private class MiTarearankinganual extends AsyncTask<String, Float, Integer> {

        @Override
		protected Integer doInBackground(String... params) {
        	// A fresh list on each run, so reselecting the tab does not append to earlier results.
        	datos3 = new ArrayList<HashMap<String, String>>();
        	
    		HashMap<String, String> map = new HashMap<String, String>(); 
    		// An empty form, so the POST body carries no parameters.
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		InputStream is = null;
    		HttpClient httpclient = new DefaultHttpClient();
    		
    		try
            {
                HttpPost httppost = new HttpPost("http://www.ranking.example/pasopalabra/obtenermesano.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {  
            }       

            // If the request failed, is is still null, reading it throws, the exception is
            // swallowed, and result stays empty.
            String result = "";
            try
            {
                // The reader's buffer holds eight characters; each line is joined back with a
                // newline, which JSON parsing ignores.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch(Exception e)
            {
            }
            httpclient.getConnectionManager().shutdown();
            
            // The header is added before parsing, so an empty or invalid result throws
            // JSONException, is caught below, and the tab shows only the header.
            try {
        		map.put("fecha", "Mes");
        		map.put("pos", "Nº");
        		map.put("jugador", "Jugador");
        		map.put("puntuacion", "Puntos");
        		datos3.add(map);
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject json_data = jArray.getJSONObject(i);  
                    HttpClient httpclient2 = new DefaultHttpClient();
                    // A failed month gets neither the last month's stream nor its answer: like a
                    // failed month list, it ends the ranking there.
                    is = null;
                    result = "";
                    try
                    {
                        // The month value is appended to the query string as it is, while the body
                        // stays empty.
                        HttpPost httppost2 = new HttpPost("http://www.ranking.example/pasopalabra/obtenertopmes.php?fecha="+json_data.getString("Mes"));
                        httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response2 = httpclient2.execute(httppost2);
                        HttpEntity entity2 = response2.getEntity();
                        is = entity2.getContent();
                    }
                    catch(Exception e)
                    {  
                    } 
                    try
                    {
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                        StringBuilder sb2 = new StringBuilder();
                        String line2 = null;
                        while ((line2 = reader2.readLine()) != null)
                        {
                            sb2.append(line2 + "\n");
                        }
                        is.close();
                        result = sb2.toString();
                    }
                    catch(Exception e)
                    {
                    }         
                    httpclient2.getConnectionManager().shutdown();
                    JSONArray jArray2 = new JSONArray(result);
                    for (int i2 = 0; i2 < jArray2.length(); i2++)
                    {
                        JSONObject json_data2 = jArray2.getJSONObject(i2);  
            			map = new HashMap<String, String>(); 
            	        // Positions restart at 1 for each month: two months with three players
            	        // each give 1, 2, 3, 1, 2, 3, with Mes shown in the date column.
            	        map.put("pos", Integer.toString((i2+1)));
            	        map.put("fecha", json_data.getString("Mes"));
            	        map.put("jugador", json_data2.getString("Nombre"));
            	        map.put("puntuacion", json_data2.getString("Puntuacion"));
            	        datos3.add(map);
                    }
                    
                }
            }
            catch(JSONException e)
            {
            }
            
        	// The returned value is not read by onPostExecute.
        	return 1;
        }
        
        /**
         * Nothing calls publishProgress here, so this never runs.
         */
        @Override
		protected void onProgressUpdate(Float... values) {        	
        }

        @Override
        protected void onPostExecute(Integer valor) {
        	ListView lv = (ListView) findViewById(R.id.listanual);
   
		     // Uses the four-column row3 layout: month, position, player and points.
		     lv.setAdapter(new SimpleAdapter(Puntuaciones.this, datos3, R.layout.row3, new String[] { "fecha", "pos", "jugador", "puntuacion"}, 
		    		 new int[] { R.id.TRAIN_CELL, R.id.TPos,R.id.FROM_CELL, R.id.TO_CELL})); 
		     // Closes the dialog that the tab listener opened before starting this task.
		     dialog.dismiss();	     
        }

    }
    
    /**
     * Builds the monthly ranking from one request, whose JSON array already holds the ordered
     * entries.
     */
    private class MiTarearankingmensual extends AsyncTask<String, Float, Integer> {

        @Override
		protected Integer doInBackground(String... params) {
        	datos2 = new ArrayList<HashMap<String, String>>();
    		HashMap<String, String> map = new HashMap<String, String>(); 
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		InputStream is = null;
    		HttpClient httpclient = new DefaultHttpClient();
    		try
            {
                HttpPost httppost = new HttpPost("http://www.ranking.example/pasopalabra/obtenerpunt2.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
            }       
            String result = "";
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch(Exception e)
            {
            }
            httpclient.getConnectionManager().shutdown();
            try {
        		map.put("pos", "Nº");
        		// The date column is titled "Día" because each entry shows only the first two
        		// characters of Fecha.
        		map.put("fecha", "Día");
        		map.put("jugador", "Jugador");
        		map.put("puntuacion", "Punt");
        		map.put("segundos", "Seg");
        		map.put("aciertos", "Acer");
        		map.put("fallos", "Fall");	        
        		datos2.add(map);
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++)
                {
                    // Only NumberFormatException is caught per entry, so an entry with a
                    // non-numeric Aciertos is dropped while pos still uses i+1: if the second
                    // entry is dropped, the list shows 1, 3, 4. A JSONException, such as a missing
                    // key, reaches the outer catch and ends the loop, keeping the rows already
                    // added.
                    try
                    {
                        JSONObject json_data = jArray.getJSONObject(i);  
            			map = new HashMap<String, String>(); 
            	        map.put("pos", Integer.toString((i+1)));
            	        map.put("fecha", json_data.getString("Fecha").substring(0, 2));
            	        map.put("jugador", json_data.getString("Nombre"));
            	        map.put("puntuacion", json_data.getString("Puntuacion"));
            	        map.put("segundos", json_data.getString("Segundos"));
            	        String aciertos = json_data.getString("Aciertos");
            	        // As in the local table, 25 correct answers is shown as "Compl".
            	        if(Integer.parseInt(aciertos)==25) {
            	        	aciertos = "Compl";
            	        }            	        
            	        map.put("aciertos", aciertos);
            	        map.put("fallos", json_data.getString("Fallos"));	        
            	        datos2.add(map);
                    }
                    catch(NumberFormatException e)
                    {
                    } 
                }
            }
            catch(JSONException e)
            {
            }

        	return 1;
        }
        
        @Override
		protected void onProgressUpdate(Float... values) {        	
        }

        @Override
        protected void onPostExecute(Integer valor) {
        	ListView lv = (ListView) findViewById(R.id.listglobal);
	     // Same row2 layout and key order as the local tab, so both tables show the same columns.
	     lv.setAdapter(new SimpleAdapter(Puntuaciones.this, datos2, R.layout.row2, new String[] { "pos", "fecha", "jugador", "puntuacion","aciertos","fallos","segundos"}, 
	    		 new int[] { R.id.TPos, R.id.TRAIN_CELL,R.id.FROM_CELL, R.id.TO_CELL, R.id.TNivel, R.id.TComodines, R.id.TSegundos})); 
	     dialog.dismiss();
        }

    }    
}
