/*
 * Shows a grid of every player read from the global store under the key "jugadores", with each
 * player's name, correct answers, remaining seconds, a ring of letter states, a photo from the
 * local database and, once that player is done, a final score. The grid, the local save and the
 * upload all use one score formula: 50 points per correct answer, minus 50 per wrong one, minus
 * the seconds used, floored at zero. Two Intent extras steer the screen: "fin" shows the ranking
 * layout and runs the rating prompt on destroy, and "mIsFunciones" decides whether saving is
 * allowed or an alert explains that it is not.
 */
package com.dravezo.pasopalabragratis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RecuentoMarcadores  extends Activity {

	/**
	 * Filled by bempezarclick from the global store and shared by the grid adapter, the local save
	 * loop and the upload button.
	 */
	ArrayList<jugador> listajugadores=new ArrayList<jugador>();
	/**
	 * Starting time per player in seconds, read from preferences with a default of 300; seconds
	 * used are this minus the player's remaining seconds.
	 */
	int segundosinicales;
	
	SharedPreferences settings;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recuento_marcadores);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Builds the grid before segundosinicales is loaded; the adapter reads that field only
		// when rows are laid out, which happens after onCreate returns.
		bempezarclick();
		settings=getSharedPreferences("preferencias", MODE_PRIVATE);		
		segundosinicales=settings.getInt("segundosiniciales", 300);
		LinearLayout layoutffinaliz=(LinearLayout)findViewById(R.id.layoutranking);
		// The activity must be started with an extras bundle; otherwise getExtras() returns null
		// and this line throws.
		if (getIntent().getExtras().getBoolean("fin")==true){
			layoutffinaliz.setVisibility(android.view.View.VISIBLE);
		}
		else{
			layoutffinaliz.setVisibility(android.view.View.GONE);
		}
			
	}		
		
	/**
	 * Binds one jugador per grid cell; the given list is cast to ArrayList, so callers must pass
	 * an ArrayList or the constructor throws.
	 */
	public class jugadoresAdapter extends BaseAdapter {
	    private Context mContext;
	    private ArrayList<jugador> mListjugadores;
	   
	    public jugadoresAdapter(Context context, List<jugador> lista) {
	        mContext = context;	        
	        mListjugadores= (ArrayList<jugador>) lista;	       
	    }
	 
	    public int getCount() {
	        return mListjugadores.size();
	    }
	 
	    public Object getItem(int position) {
	        return mListjugadores.get(position);
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @SuppressLint("ResourceType")
		public View getView(int position, View convertView, ViewGroup parent) {
	        View grid;	         
	        final jugador miJugador=mListjugadores.get(position);
	        
	        // Reuses a recycled cell when the grid offers one, so every view below is set again on
	        // each call, which is why both visibility branches set both views.
	        if (convertView == null) { 	            
	        	LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            grid = inflater.inflate(R.layout.activity_rosco_para_recuento, null);	           	
	        }
	        else{
	        	grid = convertView;
	        }
	        
	        LinearLayout layoutffinaliz=(LinearLayout)grid.findViewById(R.id.linearfinalizado);	        
	        TextView tv3=(TextView)grid.findViewById(R.id.tvpuntuaciontotal);
	        
	        
	        // A player still has play left only when letters remain and the remaining seconds are
	        // non-zero; otherwise the finished marker and score are shown.
	        if ((miJugador.comprobarquedanletras() ) && (miJugador.getSegundosrestantes()!=0)){ //Aun le quedan tiempo
	        	layoutffinaliz.setVisibility(android.view.View.GONE);
	        	tv3.setVisibility(android.view.View.GONE);
	        	
	        }else{
	        	layoutffinaliz.setVisibility(android.view.View.VISIBLE);
	        	tv3.setVisibility(android.view.View.VISIBLE);
	        	// Example: 20 correct, 3 wrong, 300 initial and 60 remaining seconds gives 1000 -
	        	// 150 - 240 = 610; a negative result is shown as 0.
	        	int puntuaciontotal=(miJugador.numeroaciertos()*50)-(miJugador.numerofallos()*50)-(segundosinicales-miJugador.getSegundosrestantes());
	        	if (puntuaciontotal<0){
	        		puntuaciontotal=0;
	        	}
	        	tv3.setText("puntuación: "+puntuaciontotal);
	        	
	        }
	        
	        TextView tv1=(TextView)grid.findViewById(R.id.tvnombrejr);
	        tv1.setText(miJugador.getNombrejugador());
	        
	        TextView tvn1=(TextView)grid.findViewById(R.id.tvnaciertosr);
	        tvn1.setText(miJugador.numeroaciertos()+"");	        
	        
	        TextView tvn2=(TextView)grid.findViewById(R.id.tvtiempor);
	        tvn2.setText(miJugador.getSegundosrestantes()+"");
	        
	        
	        ArrayList<LetraRosco> roscoarray=miJugador.getRoscoarray();	        
	        DibujoRosco dr=(DibujoRosco)grid.findViewById(R.id.dibujoRosco1r);
	        
	        // Slots not covered by the player's letters keep the state 3; the array has 25 slots,
	        // so roscoarray must hold no more than 25 letters or the loop throws.
	        int coloresletra[]={3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3};
	        for (int i=0;i<roscoarray.size();i++){
	        	coloresletra[i]=roscoarray.get(i).getEstado();         
	        }
	        dr.cargarrosco(coloresletra);
	       
	        
	        ImageView iv1=(ImageView)grid.findViewById(R.id.viewcarar);
	        // The database is opened for each cell drawn, and the cursor, database and helper are
	        // all closed before the view is returned.
	        DataBaseHelper myDbHelper = new DataBaseHelper(RecuentoMarcadores.this);
			
	        try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
	 		myDbHelper.openDataBase();
	 		SQLiteDatabase db = myDbHelper.getReadableDatabase();
	 		// Looks up the player's photo by id; column 1 of the single matching row holds the
	 		// image bytes, and any other row count clears the image.
	 		String selectQuery = "SELECT * FROM fotos WHERE _id="+miJugador.getFoto();
	 		Cursor cursordefoto = db.rawQuery(selectQuery, null);
	 
	 		if (cursordefoto.getCount() == 1) {	 
	 			cursordefoto.moveToFirst();
	 			iv1.setImageBitmap(BitmapFactory.decodeByteArray(cursordefoto.getBlob(1), 0, cursordefoto.getBlob(1).length));
	 		}else{
	 			iv1.setImageBitmap(null);
	 		}	 
	 		if (cursordefoto != null && !cursordefoto.isClosed()) {
	 			cursordefoto.close();
	 		}
	 		db.close();
	 		myDbHelper.close();	              
	        return grid;
	    }     
	}
	
	
	
	@SuppressWarnings("unchecked")
	public void bempezarclick(){
		
		// The unchecked cast relies on the value stored under "jugadores" being an ArrayList of
		// jugador.
		listajugadores= (ArrayList<jugador>)Globales.getObjectForKey("jugadores");
		
		
		GridView gridView=(GridView)findViewById(R.id.gv1);
		gridView.setAdapter(new jugadoresAdapter(this, listajugadores)); 		
		
	}  
	
	public void bcerrarclick(View v){
		finish();
	}

	/**
	 * When the "mIsFunciones" extra is true, saves every player's result locally and closes the
	 * screen; otherwise shows an alert explaining the limit.
	 */
	public void banadir(View v){
		if (getIntent().getExtras().getBoolean("mIsFunciones")==true){
			for (jugador miJugador: listajugadores){
				anadirresultadolocal(miJugador);
			}		
			finish();			
		} else{
			alert("En la versión gratuita no puedes añadir los resultados locales. Si quieres ves al menu principal y entra en 'Extras'.");	
		}	
	}
	
	/**
	 * Posts each player's score as a form off the UI thread and returns 1 when every post
	 * succeeded, 2 when any failed, and 0 for an empty list.
	 */
	private class MiTareapuntuacionglobal extends AsyncTask<ArrayList<jugador>,Float,Integer> {
		
		ProgressDialog dialog;
		int ret;
		
		@Override
	    protected Integer doInBackground(ArrayList<jugador>... listas) {
			ArrayList<jugador> listajugadores = listas[0];
			for (jugador miJugador:listajugadores){
				String nombre=miJugador.getNombrejugador();
				String aciertos=String.valueOf(miJugador.numeroaciertos());
				// Seconds used are sent alongside the score, which repeats the grid's formula so
				// the uploaded value matches the one shown.
				String segundos=String.valueOf(segundosinicales-miJugador.getSegundosrestantes());
				
				int puntuaciontotal=(miJugador.numeroaciertos()*50)-(miJugador.numerofallos()*50)-(segundosinicales-miJugador.getSegundosrestantes());				
				if (puntuaciontotal<0){
					puntuaciontotal=0;
				}				
				String puntuacion=String.valueOf(puntuaciontotal);
				String fallos=String.valueOf(miJugador.numerofallos());
							
				ArrayList<NameValuePair> datos = new ArrayList<NameValuePair>();
				datos.add(new BasicNameValuePair("nombre",nombre));
				datos.add(new BasicNameValuePair("puntuacion",puntuacion));
				datos.add(new BasicNameValuePair("segundos", segundos));
				datos.add(new BasicNameValuePair("aciertos", aciertos));
				datos.add(new BasicNameValuePair("fallos", fallos));
				
				UrlEncodedFormEntity entity;
				// A new client is made for each player, and the finally block shuts its connection
				// manager down whether the post worked or not.
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost("http://www.juegos-online.example/pasopalabra/anadirpunt.php");	
					entity = new UrlEncodedFormEntity(datos);
					httppost.setEntity(entity);					
					HttpResponse resp2 = httpclient.execute(httppost);
					HttpEntity ent = resp2.getEntity();					
					// The response body is opened and closed unread; any exception on the way,
					// including a failed connection, counts as a failed upload.
					InputStream is = ent.getContent();					
					is.close();
					// One failed upload is reported even when a later one succeeds.
					if (ret!=2)
						ret=1;
				
				} catch (Exception e1) {	
					ret=2;
					
				} finally {
					httpclient.getConnectionManager().shutdown();
				}				
			}			
			return ret;
		}
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			
			// Indeterminate progress dialog that the user can cancel; onPostExecute dismisses it.
			dialog = ProgressDialog.show(RecuentoMarcadores.this, "", "Grabando puntuacion en internet...", true);		 
			dialog.setCancelable(true);						
		}
		 
		@Override
		protected void onProgressUpdate(Float... valores) {			
		 
		}
		
		@Override
		protected void onPostExecute(Integer valor) {
			dialog.dismiss();
			
			if (valor==2){
				Toast.makeText(RecuentoMarcadores.this, "No se ha grabado tu puntuacion global. Comprueba tu conexion de internet y vuelve a intentarlo.", Toast.LENGTH_LONG).show();	
			}
			
			// The screen closes after the upload whatever the outcome, so a failure is reported
			// only through the toast.
			finish();
		}		
	}
	
	/**
	 * Local saves run first and the upload second, so each player ends up in the local Scores
	 * table and is also sent online; the screen closes when the upload task ends.
	 */
	public void banadirglobal(View v){
		if (getIntent().getExtras().getBoolean("mIsFunciones")==true){
			for (jugador miJugador: listajugadores){
				anadirresultadolocal(miJugador);  //Para añadir tambien los resultados locales
			}	
		
			anadirresultadoglobal(listajugadores);	
		} else{
			alert("En la versión gratuita no puedes añadir los resultados online. Si quieres ves al menu principal y entra en 'Extras'.");	
		}
	}
	
	public void anadirresultadolocal(jugador miJugador){
	
		String nombre=miJugador.getNombrejugador();
		int puntuaciontotal=(miJugador.numeroaciertos()*50)-(miJugador.numerofallos()*50)-(segundosinicales-miJugador.getSegundosrestantes());
		if (puntuaciontotal<0){
			puntuaciontotal=0;
		}
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
 		myDbHelper.openDataBase();
 		SQLiteDatabase db2 = myDbHelper.getReadableDatabase(); 		
 		// Values travel as bound string parameters, and the date is filled in by SQLite as
 		// day-month-year of the current day rather than by the app.
 		db2.execSQL("INSERT INTO Scores (Nombre,Puntuacion,Fecha,Segundos,Aciertos,Fallos)" + "VALUES(?,?,strftime('%d-%m-%Y', 'now'),?,?,?)",
 				new Object[]{nombre, String.valueOf(puntuaciontotal), String.valueOf(segundosinicales-miJugador.getSegundosrestantes()), String.valueOf(miJugador.numeroaciertos()), String.valueOf(miJugador.numerofallos())});
 		db2.close(); 		
 		myDbHelper.close();	
	
 		// Runs once per saved player, so saving three players shows this toast three times.
 		Toast.makeText(this, "Se ha guardado tu puntuación", Toast.LENGTH_LONG).show();	
 		
	}
	
	public void anadirresultadoglobal(ArrayList<jugador> miListajugadores){
		new MiTareapuntuacionglobal().execute(miListajugadores);
	}
	
	
	
	void alert( String message ) {
		AlertDialog.Builder bld = new AlertDialog.Builder( this );
		bld.setMessage( message );
		bld.setNeutralButton( "OK", null);			
		bld.create().show();
	}
	
	 
	@Override
	protected void onDestroy() {	
		if (getIntent().getExtras().getBoolean("fin")==true){  //EN ESTE CASO HACEMOS LA COMPROBACIÓN DE SI DEBEMOS MOSTRAR LA VENTANA DE PUNTUAR
			AppRater apprater=new AppRater();	
			apprater.app_launched(this);
		}
		
		super.onDestroy();
	}
	
	
	public class AppRater {
		   
		private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days
		private final static int LAUNCHES_UNTIL_PROMPT = 1;//Min number of launches

		@SuppressLint("SimpleDateFormat")	
		public void app_launched(Context mContext) {
			
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// A stored "dontshowagain" flag stops both the launch counting and the prompt.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first-launch time has been stored yet, so the current time becomes the
		// first launch.
		if (date_firstLaunch == 0) {
		date_firstLaunch = System.currentTimeMillis();
		editor.putLong("date_firstlaunch", date_firstLaunch);
		}
	 	editor.commit();	
		
		//Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
		// With DAYS_UNTIL_PROMPT at 0 and LAUNCHES_UNTIL_PROMPT at 1, the count check passes from
		// the first call, and the time check passes unless the clock reads earlier than the stored
		// first launch.
		if (System.currentTimeMillis() >= date_firstLaunch + 
		(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
		//mostrar dialogo
			showRateDialog(mContext, editor);
		}
		}
		}  
		
		
		
		
		/**
		 * Opens the Puntuar activity and passes this app's package name as the "paquete" extra.
		 */
		public void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
					
		Intent intentpuntuar = new Intent(RecuentoMarcadores.this,Puntuar.class);
	    intentpuntuar.putExtra("paquete", "com.dravezo.pasopalabragratis");
	    startActivity(intentpuntuar);    	
		}
		}
	
	
	
	

}
