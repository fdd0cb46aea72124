/*
 * Runs a spelling-circle quiz for a list of players taken from Globales. Each player answers one
 * question per letter against a pausable countdown, by typing or by speech recognition, and
 * text-to-speech can read the questions and the feedback. Control passes from empezarpartida to
 * IrASiguienteJugador and mostrarrosco, which may open a player-change screen or wait for
 * text-to-speech to start. It then goes through empezarjuego and hacerpreguntadeletra to responde,
 * which either asks the next letter or calls cambiarturno. All of these methods share
 * jugadoractual, njugadoractual, the timer contador, contadorpausado, recienterminado and ronda.
 * When questions are spoken, the step after feedback waits for the text-to-speech onDone callback,
 * which picks it by the first letter of the utterance id.
 */
package com.dravezo.pasopalabragratis;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class Rosco extends Activity implements TextToSpeech.OnInitListener {
	
	/**
	 * Request code passed to the RECORD_AUDIO permission request in checkPermission.
	 */
	public final static Integer RecordAudioRequestCode=1;
	static int reconocedor=2;
	/**
	 * Per-letter states read and written through LetraRosco.getEstado/setEstado and passed to
	 * miView.marcarletra; dibujarrosco fills untouched slots with 3, the value of
	 * ESTADONORESPONDIDA.
	 */
	static int ESTADOACERTADA=1;
	static int ESTADOFALLADA=2;
	static int ESTADONORESPONDIDA=3;

	DibujoRosco miView;			//La clase DibujoRosco se utilizara para dibujar circulos
	ArrayList<jugador> listajugadores=new ArrayList<jugador>();
	private CountDownTimerPausable contador;
	/**
	 * Starts at -1 so that the first incrementarjugador call in empezarpartida lands on index 0.
	 */
	private int njugadoractual=-1;
	private jugador jugadoractual;
	TextToSpeech tts;
	AnimationDrawable animacionecualizador;
	ImageView iecualizador;
	SpeechRecognizer sr;
	private TextView tvEstadoReconocimiento;
	Button botonvoz;
	private boolean vozactivadapreguntas;	
	SharedPreferences pref;
	AdView mAdView;
	
	//Abecedario del rosco
	String[] letras={"A","B","C","D","E","F","G","H","I","J","L","M","N","Ñ","O","P","Q","R","S","T","U","V","X","Y","Z"};		
	/**
	 * Counts calls to cambiarturno that reach the else branch; on the fifth one with more than one
	 * player it is reset and the scoreboard is shown.
	 */
	int ronda=0;	//Para saber si toca mostrar el recuento en medio del juego
	//Para controlar si acaba uno o la partida completa
	boolean recienterminado=false;	
	private boolean vozactivadaresp;
	float velocidadvoz;
	/**
	 * True while the clock was stopped on purpose (spoken failure feedback, end of speech), so
	 * onResume does not restart it; listening callbacks clear it again.
	 */
	private boolean contadorpausado;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rosco);
		// The completion listener is empty; the banner below is only requested when
		// Preferencias.mIsFunciones is false, while the ad listener is attached in both cases and
		// only logs events.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    }
		});
		mAdView = findViewById(R.id.adView);
		if (Preferencias.mIsFunciones==false){
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}


		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				// Code to be executed when the user clicks on an ad.
				Log.d("Juego","onAdClicked");
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				Log.d("Juego","onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Code to be executed when an ad request fails.
				Log.d("Juego","onAdFailedToLoad");
			}

			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
				Log.d("Juego","onAdImpression");

			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				Log.d("Juego","onAdLoaded");
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				Log.d("Juego","onAdOpened");

			}
		});

		botonvoz=((Button) findViewById(R.id.bvoz));
		tvEstadoReconocimiento=((TextView) findViewById(R.id.tvestado));

		iecualizador=(ImageView) findViewById(R.id.iecualizador);
        animacionecualizador=(AnimationDrawable) iecualizador.getBackground();
		// Keeps the display on during play, and routes the hardware volume keys to the music
		// stream the spoken questions use.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		miView= ((DibujoRosco) findViewById(R.id.dibujoRosco1));
		
		//Recuperamos la informacion:
		listajugadores=(ArrayList)Globales.getObjectForKey("jugadores");
		pref=this.getSharedPreferences("preferencias", MODE_PRIVATE);
		vozactivadapreguntas=pref.getBoolean("vozactivadapreguntas", true);
		vozactivadaresp=pref.getBoolean("vozactivadaresp", true);
		// Maps the stored speed setting to a speech rate: the default 1 gives 1*0.5+1 = 1.5, 0
		// gives 1.0, 2 gives 2.0.
		velocidadvoz=(float) (((pref.getInt("velocidadvoz", 1)*0.5)+1));
		// One 10 s timer ticking each second is shared by all players. inicializarrosco overwrites
		// millisRemaining with the current player's seconds before each turn. A tick at 7400 ms
		// shows "7", and onFinish hands over to tiempoacabado.
		contador = new CountDownTimerPausable(10000,1000) {	
			public void onTick(long millisUntilFinished) {	
				TextView tv=((TextView) findViewById(R.id.tvtiempo)); 
				tv.setText(millisUntilFinished/1000+"");
			}	
			public void onFinish() {	
				TextView tv=((TextView) findViewById(R.id.tvtiempo)); 
				tv.setText("0");	
				tiempoacabado();
			}	
		};
		((Button) findViewById(R.id.brepetirpreg)).setVisibility(View.GONE);	//Definido en el xml
		//Si esta activada la voz automatica, ocultamos el edittext y el boton de comprobar
		//Por defecto el ocultamiento del recuadro de respuesta sera activado	

		if (vozactivadapreguntas){
			((LinearLayout) findViewById(R.id.LinearLayoutpreg)).setVisibility(View.GONE);	//Definido en el xml
		}
		//Si esta activada el reconocimiento de voz automatica, ocultamos ciertas views
		if (vozactivadaresp){
			((LinearLayout) findViewById(R.id.LinearLayoutresp)).setVisibility(View.GONE);	//Definido en el xml
			((Button) findViewById(R.id.bpasapalabra)).setVisibility(View.GONE);
		}
		//Creamos el reconocedor de voz
		if (vozactivadaresp){
			// Built before empezarpartida so that the recognizer exists when the first question
			// triggers listening; contador already exists here, so the pause inside
			// inicializarreconocedor applies.
			inicializarreconocedor();
		}
		// Must run last: it needs contador, the player list and the voice flags loaded above.
		empezarpartida();
    }



	/**
	 * Ends the game screen, handing the code to the caller: 11 from cambiarturno when no player is
	 * active, 13 from a confirmed back press.
	 */
	public void finalizartodo(int codigotodo){
    	setResult(codigotodo);
    	this.finish();
    }
    
	/**
	 * Loads the player at njugadoractual into jugadoractual and the score views. It seeds the
	 * shared timer with that player's stored seconds, so 7 s becomes 7000 ms. It then redraws the
	 * circle with the current letter highlighted. Exceptions from the photo lookup are swallowed,
	 * so the circle is still drawn.
	 */
	private void inicializarrosco(){
		//Recuperamos la información del jugador actual
				jugadoractual=listajugadores.get(njugadoractual);
				//Actualizamos la información de la puntuación
				((TextView) findViewById(R.id.tvnombrej)).setText(jugadoractual.getNombrejugador());
				((TextView) findViewById(R.id.tvnaciertos)).setText(""+jugadoractual.numeroaciertos());
				((TextView) findViewById(R.id.tvtiempo)).setText(""+jugadoractual.getSegundosrestantes());
				contador.millisRemaining=jugadoractual.getSegundosrestantes()*1000;		
				try{
				sacarfotodebasededatos();
				}catch(Exception ex){};
				
			//Pintamos y resaltamos la letra actual
			miView.resaltarletra(jugadoractual.getLetraActual());
			//pintamos el rosco
			dibujarrosco(jugadoractual.getRoscoarray());
	}
	
	/**
	 * Opens the bundled database for each call, looks up the row in fotos whose _id equals the
	 * player's foto value, and decodes column 1 as an image blob. The cursor, database and helper
	 * are closed before returning.
	 */
	public void sacarfotodebasededatos(){
		int posicion=jugadoractual.getFoto();
		ImageView viewcara=((ImageView) findViewById(R.id.viewcara));
		DataBaseHelper myDbHelper;
		myDbHelper = new DataBaseHelper(this);
		 try {	 
			 myDbHelper.createDataBase();
		 	} catch (IOException ioe) {	 
		 		throw new Error("Unable to create database");	 
		 	}
		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM fotos WHERE _id="+posicion, null);
		// Only an exact single match is shown; zero rows (or, in principle, several) clear the
		// face image instead of leaving the previous player's photo.
		if (c.getCount()==1){
			c.moveToFirst();
			Bitmap bitmap = BitmapFactory.decodeByteArray(c.getBlob(1), 0, c.getBlob(1).length);
			viewcara.setImageBitmap(bitmap);
	    }else{
	    	viewcara.setImageBitmap(null);
	    }
		if (c != null && !c.isClosed())
	         c.close();
		db.close();
		myDbHelper.close();
	}
	
	
	/**
	 * Asks the current letter first and only then starts the clock; contadorpausado is cleared so
	 * onResume may restart it.
	 */
	private void empezarjuego(){
		
		//Empezamos el juego por una letra
		hacerpreguntadeletra(jugadoractual.getLetraActual());
		contador.start();
		contadorpausado=false;
	}
	
	/**
	 * Fills the letter, hint prefix and question for the given index and highlights that letter.
	 * It then either reads the question aloud or, when only voice answers are on, starts listening
	 * at once. With spoken questions, listening starts later, from onDone for the "pregunta"
	 * utterance.
	 */
	private void hacerpreguntadeletra(int letraactual){
			TextView tvletra=((TextView) findViewById(R.id.tvletra));
			TextView tvpregunta =((TextView) findViewById(R.id.tvpregunta));
			TextView tvempieza =((TextView) findViewById(R.id.tempieza));
			String letra=jugadoractual.getRoscoarray().get(letraactual).getTextoletra();
			String pregunta=jugadoractual.getRoscoarray().get(letraactual).getTextopregunta();
			tvletra.setText(letra);
			tvpregunta.setText(pregunta);
			String textoempieza="";
			// Tipo 0 means the answer starts with the letter; any other tipo shows "Contiene la".
			if (jugadoractual.getRoscoarray().get(letraactual).getTipo()==0){
				
				textoempieza="Empieza por ";
			}
			else{
				textoempieza="Contiene la ";
			}
			tvempieza.setText(textoempieza);
			miView.resaltarletra(letraactual);	//Actualizamos la letra resaltada en el Circulo
			
			if (vozactivadapreguntas==true){
				leerpregunta(textoempieza,letra,pregunta);
			}
			else{
				if (vozactivadaresp==true){
					bvozclick(null);
				}
			}
	}
 
	/**
	 * Builds the 25-slot state array the drawing view expects, one slot per entry of letras. Slots
	 * past roscoarray's size keep 3 and are drawn as unanswered.
	 */
	public void dibujarrosco(ArrayList<LetraRosco> roscoarray){
		int[] miRosco={3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3};
		for(int i=0;i<roscoarray.size();i++){
			miRosco[i]=roscoarray.get(i).getEstado();
		}
		miView.cargarrosco(miRosco);
	}
	
	
	public void bcomprobarrespuestaclick(View v){
		EditText et= (EditText) findViewById(R.id.ETRespuesta);
		responde(et.getText().toString());		
	}
	/**
	 * Called from the timer's onFinish. It zeroes the player's saved time.
	 */
	private void tiempoacabado(){
		jugadoractual.setSegundosrestantes(0);
		// Stops listening so that no recognition result arrives for the turn that has just
		// expired.
		if (vozactivadaresp){
			sr.cancel();
		}
		// With spoken questions the turn change is deferred: the "terminado" utterance id starts
		// with 't', and onDone then runs the same jugadoresactivos check and cambiarturno as the
		// else branch.
		if (vozactivadapreguntas){
			String textoparavoz="Se ha acabado el tiempo.";
			if (Preferencias.mIsFunciones==false){
				textoparavoz="Se ha acabado el tiempo. Si quieres tener mas tiempo. Compra la versión ampliada.";
				
			}
			if (tts!=null){
				tts.speak(textoparavoz, TextToSpeech.QUEUE_FLUSH, null,"terminado");
			}
		}
		else{
			Toast.makeText(this, "Se ha acabado el tiempo.", Toast.LENGTH_SHORT).show();
			// With one active player left, the flag forces mostrarrosco to go through the
			// player-change screen instead of resuming directly.
			if (jugadoresactivos()==1){
				recienterminado=true;
			}
			cambiarturno();
		}
	}
	/**
	 * Central answer handler for typed, button, list-picked and recognized answers. It pauses the
	 * clock and stores the remaining whole seconds, so 7400 ms left saves 7. It then handles a
	 * pass, a correct answer or a wrong one. After a correct answer with letters left, the same
	 * player continues; a pass or a miss hands the turn over when more than one player is active.
	 */
	private void responde(String Respuesta){
		if (contador!=null){
			if (!contador.isPaused()){
				contador.pause();
			}
		} 
		jugadoractual.setSegundosrestantes((int) (contador.millisRemaining/1000));
		// The literal "pasapalabra" is the pass signal used by the pass button and by recognized
		// pass phrases.
		if (Respuesta.equals("pasapalabra")){
    		pasapalabra();
    		incrementarletra();
    		if (jugadoresactivos()>1){
    			cambiarturno();
    		}
    		else{
    			hacersiguientepregunta();
    		}
		}
		else{
			//Comprobamos la palabra dada con el estado del circulo
    		if(jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).comprobarrespuesta(Respuesta)==true)
    		{
    			// With no letters left after a correct answer, the circle is complete:
    			// recienterminado is set and the turn moves on.
    			acierto();
    			//Miramos si quedan letras
    			if (jugadoractual.comprobarquedanletras()==false){
    				recienterminado=true;
    				campeon();
    				cambiarturno();
    			}
    			else{
    				//Avanzamos a la siguiente letra
    				incrementarletra();
    				hacersiguientepregunta();
    			}
    		}
    		else
    		{												
    			fallo();
    			// With spoken questions, nothing more happens here; the "fallo" utterance's onDone
    			// later performs this same remaining-letters check and advance.
    			if (vozactivadapreguntas==false){
	    			if (jugadoractual.comprobarquedanletras()==false)
	    			{
	    				recienterminado=true;
	    				campeon();
	    				cambiarturno();
	    			}
	    			else
	    			{
	    				incrementarletra();
	    				if (jugadoresactivos()>1){
	    					cambiarturno();
	    				}
	    				else{
	    					hacersiguientepregunta();
	    				}
	    			}
    			}
    		}
		}
		
	}	
	
    /**
     * Moves to the next letter whose state is still ESTADONORESPONDIDA, skipping answered ones.
     * Callers reach it only after checking that letters remain or after a pass, which leaves the
     * current letter unanswered.
     */
    private void incrementarletra(){
    	do{
			jugadoractual.incrementarLetraActual();
		}while(jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).getEstado()!=ESTADONORESPONDIDA);
    }

    /**
     * Clears the typed answer and restarts the clock before asking, so the countdown runs while
     * the question is read.
     */
    public void hacersiguientepregunta(){
    	//Limpiamos el editText una vez acertada
		((EditText) findViewById(R.id.ETRespuesta)).setText("");
		//Si aun quedan letras reanudamos el tiempo
		contador.start();
		contadorpausado=false;
		//Preparamos la pregunta de la siguiente letra
		hacerpreguntadeletra(jugadoractual.getLetraActual());
    }
    /**
     * Feedback is spoken with QUEUE_FLUSH, which drops anything still queued; the next question is
     * then added behind it by leerpregunta.
     */
    public void pasapalabra(){
    	if (vozactivadapreguntas){
    		tts.speak("Pasamos palabra", TextToSpeech.QUEUE_FLUSH, null,null);
    	}
    	else{
    		Toast.makeText(this, "Pasamos palabra", Toast.LENGTH_SHORT).show();
    	}
    }
    /**
     * Marks the letter correct in both the model and the drawing, then refreshes the hit counter
     * from jugadoractual.numeroaciertos().
     */
    public void acierto(){
    	jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).setEstado(ESTADOACERTADA);
    	miView.marcarletra(jugadoractual.getLetraActual(),ESTADOACERTADA);
    	((TextView) findViewById(R.id.tvnaciertos)).setText(""+jugadoractual.numeroaciertos());
        if (vozactivadapreguntas){
    		tts.speak("Sí", TextToSpeech.QUEUE_FLUSH, null,null);
    	}
    	else{
    		Toast.makeText(this, "Acertó", Toast.LENGTH_SHORT).show();
    	}
    }
    /**
     * Marks the letter failed in the model and the drawing. With spoken questions it also stops
     * the clock and sets contadorpausado, so the correct answer can be read without the time
     * running. The game then continues from onDone once the "fallo" utterance ends.
     */
    public void fallo(){
    	jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).setEstado(ESTADOFALLADA);
    	miView.marcarletra(jugadoractual.getLetraActual(),ESTADOFALLADA);
    	if (vozactivadapreguntas){
    		if (contador.isPaused()==false){
    			contador.pause();
    		}
    		contadorpausado=true;
    		// Both the spoken version and the toast below show the accented answer.
    		String textoparavoz="No! La respuesta correcta es: "+ jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).respuestacorrectaacentos+". Bueno, continuamos: ";    		

    		tts.speak(textoparavoz, TextToSpeech.QUEUE_FLUSH, null,"fallo");


    	}
    	else{
    		Toast.makeText(this, "Falló, la respuesta correcta es: "+ jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).respuestacorrectaacentos, Toast.LENGTH_SHORT).show();
    	}
    }

	/**
	 * Pass button handler; routes through responde so the clock is paused and seconds saved like
	 * any answer.
	 */
	public void bpasapalabraclick(View v){
		responde("pasapalabra");
	}
	
    public void campeon(){
    	Toast.makeText(this, "Ha completado el rosco", Toast.LENGTH_SHORT).show();
    }

    /**
     * When reconocedor is 1, it only queries for a speech-recognition activity and ignores the
     * count. Otherwise it pauses the clock, asks for microphone permission if missing, and creates
     * the in-app recognizer with MyRecognitionListener. The recognizer is also rebuilt here after
     * a busy error.
     */
    public void inicializarreconocedor(){
    	if (reconocedor==1){
		try {
		 
		 //Comprobamos si hay alguna actividad de reconocimiento de voz
		 
		 PackageManager packManager = getPackageManager();
		 Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		 packManager.queryIntentActivities(intent, 0).size();
		} catch (Exception e) {
		}
    	}
    	else
    	{
    		if (contador!=null){
	    		if (contador.isPaused()==false){
	    			contador.pause();
	    		}
	    	}
			// Create an instance of SpeechRecognizer

		    //Coprobamos primero si tenemos permisos para acceder al microfono
		    //Garantizamos que tenemos permisos
		    if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 
		            PackageManager.PERMISSION_GRANTED){
		    	
		            // The permission request is asynchronous; the recognizer below is created
		            // whether or not permission is granted yet.
		            checkPermission();
		            
		    }
		    sr = SpeechRecognizer.createSpeechRecognizer(this);
		    MyRecognitionListener listener = new MyRecognitionListener();
		    sr.setRecognitionListener(listener);
    	}
    }
 
    private void checkPermission(){
    	
        ActivityCompat.requestPermissions(Rosco.this,
            new String[]{Manifest.permission.RECORD_AUDIO},
                RecordAudioRequestCode);
    }
    
    /**
     * Starts one listening attempt. When reconocedor is 1, it opens the system recognition dialog
     * for up to 4 matches under request code 4. Otherwise it starts the in-app recognizer on the
     * UI thread and shows a dialog if that throws.
     */
    public void bvozclick(View v){
    	
    if (reconocedor==1){
		//Preguntamos por voz
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Diga la respuesta...");
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 4);
		startActivityForResult(intent, 4);
    }
	else
	{
		runOnUiThread(new Runnable(){
			public void run() {

				try{
				    Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					 i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					 i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
								"com.dravezo.pasopalabragratis");
					 sr.startListening(i);
				}
				catch(Exception e){
			    	AlertDialog.Builder mensaje = new AlertDialog.Builder(Rosco.this);
					mensaje.setMessage("Ha habido un error al iniciar el reconocimiento de voz. Por favor, ves a 'Solucion de problemas' para arreglarlo.");
		   			mensaje.setNeutralButton("OK", null);
		   			mensaje.create().show();
				}
			}
		});
	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Dispatches on the request codes this screen uses: 20 from the player-change screen, 150
    	// from the scoreboard, 9 from the recognized-words list and 4 from the system recognition
    	// dialog.
    	switch (requestCode){
    	// After the player-change screen, play starts at once unless text-to-speech still has to
    	// be created; in that case onInit calls empezarjuego.
    	case 20:
    			if (vozactivadapreguntas==true){
    				if (tts==null){
    		    		tts =  new TextToSpeech(this, this);
    		    		tts.setOnUtteranceProgressListener(mProgressListener);
    		    		
    				}
    				else{
    					empezarjuego();
    				}
    			}
    			else{
    				empezarjuego();
    			}
    			break;
    	// The scoreboard was shown instead of a turn change by cambiarturno, so the player advance
    	// it skipped is done now.
    	case 150:
    	{
    		IrASiguienteJugador();
			mostrarrosco(listajugadores.get(njugadoractual));  
    		
    	}
			
    			break;
    	// Result 2 carries the chosen word under "palabra" and is answered; result 3 means none
    	// fitted, so listening starts again.
    	case 9:
    		   if (resultCode==2){
    			   Bundle bundle=data.getExtras();
    			   String Respuesta=bundle.getString("palabra");
    			   responde(Respuesta);
    		   }
    		   if (resultCode==3){
    			   //No llega buena --intentarlo otra vez
    			   bvozclick(null);
    		   }
    		   break;
    	case 4:
    	    if (resultCode == RESULT_OK) {
    	        ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    	        ProcesarResultadosVoz(textMatchList);
    	    }
    		   break;

    	}
    	
    }	
    /**
     * Turns recognition candidates into one answer. Any of four pass phrases counts as a pass. A
     * candidate containing the first stored answer or the accented answer counts as that first
     * answer; otherwise the first candidate accepted by comprobarrespuesta is used.
     */
    private void ProcesarResultadosVoz(ArrayList<String> textMatchList){
    	try{
	        //Por si llega pasapalabra
	        if (textMatchList.contains("pasapalabra")||textMatchList.contains("Pasapalabra")||textMatchList.contains("pasa palabra")||textMatchList.contains("paso palabra")){
	        	responde("pasapalabra");
	        	 
	        }else
	        {
	        //Comprobar si alguna coincide con la respuesta correcta
	            String pal="";
	            // Example: with the first answer "casa", the candidate "una casa" contains it, so
	            // responde gets "casa" and the surrounding words are ignored.
	            for (String palabra : textMatchList)
	         	{
	            	if (palabra.contains(jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).getRespuestas().get(0))||palabra.contains(jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).respuestacorrectaacentos)){
	            		pal=jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).getRespuestas().get(0);
	            	    break;
	            	}
	            	else{
	            		if (jugadoractual.getRoscoarray().get(jugadoractual.getLetraActual()).comprobarrespuesta(palabra)){
	            			pal=palabra;
		            	    break;
	            		}
	            	}
	         	}
	            if (pal!=""){
	            	responde(pal);
	            }
	            else{
		            //Quitar las letras que sean iniciales
		        	ArrayList<String> nuevalista=new ArrayList<String>();
		        	
		        	// Keeps only one-word candidates that do not start with the uppercase letter
		        	// being asked. For B, "Barco" and "el barco" are dropped and "barco" is kept,
		        	// because startsWith is case-sensitive.
		        	for (String palabra : textMatchList)
		        	{	
		        		//Quitamos las que empiecen por la letra de la pregunta
		        		if((palabra.contains(" ")==false)&&(palabra.startsWith(letras[jugadoractual.getLetraActual()])==false))
		        		{
		        				nuevalista.add(palabra);
		        		}
		        	}
		            
		        	// Anything but exactly one survivor is ambiguous. In easy mode, the default
		        	// when unset, the list screen lets the player pick under request 9. Otherwise
		        	// the first entry is taken; an empty list throws there and ends in the catch
		        	// below.
		        	if (nuevalista.size()!=1){
		        		//si vienen varias, resultado ambiguo
		        		if (pref.getBoolean("modofacil", true)){
		       		    Intent intent = new Intent(this, ListaPalabrasReconocidas.class); 
		       			Bundle bundle = new Bundle();
		       			bundle.putStringArrayList("listapalabras", nuevalista);
		       		    intent.putExtras(bundle); 
		       		    startActivityForResult(intent, 9);
		        		}
		        		else{
		        			responde(nuevalista.get(0));
		        		}
		        	}
		        	else{
		        		//lo cojo solo
		        		responde(nuevalista.get(0));
		        	}
	            	}
	        	
	        }
    	}catch(Exception ex){
    		// Any exception, such as a null candidate list or an empty filtered list, is answered
    		// with an empty string, so the turn still advances through responde.
    		responde("");
    	}
    }
    
    /**
     * Speaks the hint prefix with the letter, then the question. Both use QUEUE_ADD, so they play
     * after feedback already queued. Only the second carries the "pregunta" id, so onDone starts
     * listening once the whole question has been read.
     */
    private void leerpregunta(String textoempieza,String letra,String pregunta){
    	if (vozactivadapreguntas==true){
    		((Button) findViewById(R.id.brepetirpreg)).setVisibility(View.GONE);
    	}
    	if (letra=="Y"){
    		letra="Y griega";
    	}
    	tts.speak(textoempieza+ letra, TextToSpeech.QUEUE_ADD, null,null);
		tts.speak(pregunta, TextToSpeech.QUEUE_ADD, null,"pregunta");
    }
    
    /**
     * Called once from onCreate; it picks the first active player and shows their circle.
     */
    public void empezarpartida(){
		IrASiguienteJugador();
		mostrarrosco(listajugadores.get(njugadoractual));  
    }
    /**
     * Loads the current player's circle, then either starts play or opens the player-change screen
     * under request 20.
     */
    public void mostrarrosco(jugador jugador){
    	//Cargamos al jugador actual
		inicializarrosco();
		// Play starts directly only for a single active player who has not just finished.
		// Otherwise recienterminado is cleared and the player-change screen runs first. If
		// text-to-speech is still null, it is created here and its onInit starts the game.
		if (jugadoresactivos()<=1 && recienterminado==false){
	    	if (vozactivadapreguntas==true){
	    		if (tts==null){
		    		tts =  new TextToSpeech(this, this);
		    	}
	    		else{
	    			empezarjuego();
	    		}
	    	}
	    	else{
	    		empezarjuego();
	    	}
		}
		else{
			recienterminado=false;
			Intent loadActivity1 = new Intent(this,CambioJugador.class);
         	loadActivity1.putExtra("nombre",listajugadores.get(njugadoractual).getNombrejugador() );
			startActivityForResult(loadActivity1, 20);	
		}    	
    }
    
    /**
     * Ends the game with code 11 when nobody is active. Otherwise, every fifth call with several
     * players stores the list in Globales and opens the scoreboard under request 150; all other
     * calls switch to the next active player at once. Turns 1 to 4 switch directly, and the fifth
     * shows the tally.
     */
    public void cambiarturno(){
    	
    	if (jugadoresactivos()==0){
    		finalizartodo(11);
    	}
    	else{
    		
    		ronda++;
    		if (ronda==5&&listajugadores.size()>1){
	    		ronda=0;
	    		//tendriamos que mostrar un recuento. 
	    		Globales.addObjectForKey(listajugadores, "jugadores");
				Intent loadActivity2 = new Intent(this,RecuentoMarcadores.class); 
		    	loadActivity2.putExtra("fin",false );
		        startActivityForResult(loadActivity2, 150);
	    	}
    		else{
	    		IrASiguienteJugador();
				mostrarrosco(listajugadores.get(njugadoractual));    		
	    	}
    	}
    }
    
    /**
     * Advances cyclically until it reaches a player whose esactivo() is true, so inactive players
     * are skipped; callers check that at least one is active.
     */
    public void IrASiguienteJugador(){
		do{
			incrementarjugador();
		}while(listajugadores.get(njugadoractual).esactivo()==false);
		
	}
    /**
     * Wraps at the end of the list: with 3 players the index goes 0, 1, 2, 0.
     */
    public void incrementarjugador(){
		//incrementar el jugador
		njugadoractual++;
		//si alcanza el tamano maximo, volvemos al jugador 0
		if (njugadoractual==listajugadores.size()){
			njugadoractual=0;
		}
	}
    
    /**
     * Counts players reporting esactivo(); cambiarturno, responde and mostrarrosco base their turn
     * decisions on this number.
     */
    public int jugadoresactivos(){
		int jugadoresactivos=0;
		for(int i=0;i<listajugadores.size();i++){
			if (listajugadores.get(i).esactivo()==true){
				jugadoresactivos++;
			}
		}
		return jugadoresactivos;
	}
    @Override
    public void onBackPressed() {
    	// Back press asks for confirmation; "Sí" finishes with code 13, and "No" just closes the
    	// dialog and leaves the game running.
    	AlertDialog.Builder builder=new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Saliendo...")
                .setMessage("¿Seguro que quieres salir?")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener(){
                	public void onClick(DialogInterface dialog, int which){
                		finalizartodo(13);
                	}
                })
                .setNegativeButton("No", null);
    	builder.show();    
    }
    /**
     * Text-to-speech ready callback. On success it uses Spanish when isLanguageAvailable returns a
     * non-negative support level, attaches the progress listener, applies velocidadvoz and starts
     * play.
     */
    @Override
    public void onInit(int status) {	
    	Log.i("Juego","oninit");
    	if(status == TextToSpeech.SUCCESS){

    		Locale loc = new Locale("es", "", "");
		    
		    if(tts.isLanguageAvailable(loc)>=0){
		    	tts.setLanguage(loc);
		    }
		    tts.setOnUtteranceProgressListener(mProgressListener);
		    tts.setSpeechRate(velocidadvoz);
		    empezarjuego();
    	}
    }
    
    /**
     * Releases the speech engine and the recognizer, ignoring errors so that super.onDestroy still
     * runs.
     */
    @Override
	protected void onDestroy() {
		try{
			if (tts!=null){
				tts.shutdown(); 
			}    
			}
			catch(Exception e){}
		
		try{
			if (sr!=null){
				sr.destroy();
			}
		}	
			catch(Exception e){}
		super.onDestroy();
	}  
    /**
     * Stops the clock whenever the screen leaves the foreground, so time does not run behind
     * another activity or dialog.
     */
    @Override
    protected void onPause(){
    	if (contador!=null){
    		if (contador.isPaused()==false){
    			contador.pause();
    		}
    	}
    	super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarts the clock only if it was not stopped on purpose; contadorpausado keeps it
        // stopped during spoken failure feedback and after end of speech.
        if (contadorpausado==false){
	        if (contador!=null){
	        	contador.start();
	        }
        }
    }
    
    /**
     * Repeat-question button: hides itself, stops any listening in progress and asks the current
     * letter again, which reads it aloud or listens again.
     */
    public void lanzarrepetirpregunta(View v){
    	((Button) findViewById(R.id.brepetirpreg)).setVisibility(View.GONE);
    	if (vozactivadaresp==true){
    		sr.cancel();
    		((LinearLayout) findViewById(R.id.linearescucha)).setVisibility(View.INVISIBLE);
    	}
		hacerpreguntadeletra(jugadoractual.getLetraActual());
    }
    /**
     * Stores the list in Globales for the scoreboard screen and opens it with request code 88.
     */
    public void lanzarrecuento(){
		Globales.addObjectForKey(listajugadores, "jugadores");
		startActivityForResult(new Intent(this, RecuentoMarcadores.class),88);
    }
    //Segunda idea para reconocimiento de voz
    class MyRecognitionListener implements RecognitionListener
    {
        /**
         * Listener for the in-app recognizer. It keeps the clock, the equalizer animation and the
         * status text in step with listening, and feeds final results to ProcesarResultadosVoz.
         */
        @Override
        public void onBeginningOfSpeech()
        {
        	iecualizador.setVisibility(View.VISIBLE);
        	animacionecualizador.start();
        }

        @Override
        public void onBufferReceived(byte[] buffer) 
        {

        }

        /**
         * The clock is stopped and flagged while the speech is being turned into text, so that
         * processing time is not charged to the player.
         */
        @Override
        public void onEndOfSpeech()
        {
        	contadorpausado=true;
        	if (contador!=null){
        		if (contador.isPaused()==false){
        			contador.pause();
        		}
        	}
        	animacionecualizador.stop();
            iecualizador.setVisibility(View.GONE);
            tvEstadoReconocimiento.setText("Espere");
            if (vozactivadaresp==true){
            	sr.stopListening();
            }

        }

        /**
         * Maps each recognizer error to a status message. Audio, client, network, timeout and
         * server errors show the voice button again so the player can retry by hand.
         */
        @Override
        public void onError(int error)
        {
            String errorMessage = "";
            switch (error)
            {
                case SpeechRecognizer.ERROR_AUDIO:
                    errorMessage = "Error de audio";
                    botonvoz.setVisibility(View.VISIBLE);
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    errorMessage = "Error del cliente";
                    botonvoz.setVisibility(View.VISIBLE);
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errorMessage = "Permisos insuficientes";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    errorMessage = "Error de red. Compruebe que se puede conectar con internet";
                    ((LinearLayout) findViewById(R.id.linearescucha)).setVisibility(View.VISIBLE);
                    botonvoz.setVisibility(View.VISIBLE);
                    // aqui mostrariamos el boton
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    errorMessage = "El servidor no responde. Compruebe que se puede conectar con internet";
                    botonvoz.setVisibility(View.VISIBLE);
                    break;
                // No match or speech timeout waits 1 s, without holding up the screen, then, unless the
                // game has been left, resumes the clock and listens again.
                case SpeechRecognizer.ERROR_NO_MATCH:
                    errorMessage = "Ningun resultado para lo que he oido";
                		botonvoz.postDelayed(new Runnable() {
                			public void run() {
                		   if (isFinishing()) return;
                		   contadorpausado=false;
                		   if (contador!=null){
               	    		if (contador.isPaused()==true){
               	    			contador.start();
               	    		}
               	    	}
                		   bvozclick(null);
                		}
                		}, 1000);
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    errorMessage = "Error del servidor";
                    bvozclick(null);
                    botonvoz.setVisibility(View.VISIBLE);
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errorMessage = "No he oido nada";
                    botonvoz.postDelayed(new Runnable() {
                		public void run() {
                		   if (isFinishing()) return;
                		   contadorpausado=false;
                		   if (contador!=null){
                	    		if (contador.isPaused()==true){
                	    			contador.start();
                	    		}
                	    	}
                		   bvozclick(null);
                		}
                	}, 1000);
                    break;
                // A busy recognizer is destroyed and rebuilt before a new listening attempt;
                // inicializarreconocedor also pauses the clock.
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    errorMessage = "El reconocimiento de voz esta ocupado";
                    sr.destroy();
        			inicializarreconocedor();
        			bvozclick(null);
                    break;
                default:
                    break;
            }
            tvEstadoReconocimiento.setText(errorMessage+"\n");

        }

        @Override
        public void onEvent(int eventType, Bundle params) 
        {

        }

        /**
         * Shows the last string of the partial result list as live feedback.
         */
        @Override
        public void onPartialResults(Bundle partialResults) 
        {
        	 ArrayList<String> highestRecommendedResultText = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
             String text = highestRecommendedResultText.get(highestRecommendedResultText.size() - 1);
 			 tvEstadoReconocimiento.setText(text);
 			
        }

        /**
         * Once the recognizer is listening, the clock resumes if it was paused, so the player's
         * time runs only while they can speak.
         */
        @Override
        public void onReadyForSpeech(Bundle params)
        {
        	((LinearLayout) findViewById(R.id.linearescucha)).setVisibility(View.VISIBLE);
            tvEstadoReconocimiento.setText("Hable ahora...");
            if (contador!=null){
        		if (contador.isPaused()==true){
        			contador.start();
        		}
        	}
            
            
            
        }

        /**
         * Resumes the clock and hides the listening panel before judging, because responde pauses
         * the clock again and saves the remaining seconds.
         */
        @Override
        public void onResults(Bundle results)
        {
        	ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
           
        	contadorpausado=false;
        	if (contador!=null){
        		if (contador.isPaused()==true){
        			contador.start();
        		}
        	}
        	
        	((LinearLayout) findViewById(R.id.linearescucha)).setVisibility(View.GONE);
        	
        	ProcesarResultadosVoz(matches);


        }

        @Override
        public void onRmsChanged(float rmsdB) 
        {

        }  
    }   

    /**
     * Text-to-speech completion drives the game whenever questions are spoken. The utterance id's
     * first character selects the step: 'p' after a question, 'f' after failure feedback, 't'
     * after the time-up message. Utterances with a null id are not handled by onDone.
     */
    private UtteranceProgressListener mProgressListener = new UtteranceProgressListener() {
    	  @Override
    	  public void onStart(String utteranceId) {
    	  }

    	  @Override
    	  public void onDone(final String utteranceId) {
    	    // The callback is moved to the UI thread because it changes views and calls into the
    	    // game flow.
    	    runOnUiThread(new Runnable() {
    	      @Override
    	      public void run() {	    	      
    	    	botonvoz.setVisibility(View.GONE);  
    	    	//Si ha acabado de leer una pregunta
    	        if (utteranceId.charAt(0)=='p'){
    	        	((Button) findViewById(R.id.brepetirpreg)).setVisibility(View.VISIBLE);
    	        	if (vozactivadaresp==true){
    	        		bvozclick(null);
    	        	}
    	        }
    	        //Si ha acabado de leer titulo de fallo
    	        if (utteranceId.charAt(0)=='f'){
    	        	//Le damos tiempo para que lea la palabra correcta
    	        	if (jugadoractual.comprobarquedanletras()==false){
 	    				// Same follow-up as the text path in responde after a miss: finish the
 	    				// circle if no letters remain, otherwise advance and change turn or ask
 	    				// the next letter.
 	    				recienterminado=true;
 	    				campeon();
 	    				cambiarturno();
 	    			}
	    			else{
	    				incrementarletra();
	    				if (jugadoresactivos()>1){
	    					cambiarturno();
	    				}
	    				else{
	    					hacersiguientepregunta();
	    				}
	    			}
    			}
    	        // Time-up message finished: the same single-player check and turn change as the
    	        // text path in tiempoacabado.
    	        if (utteranceId.charAt(0)=='t'){
    	        	if (jugadoresactivos()==1){
	    				recienterminado=true;
	    			}
    				cambiarturno();
    			}
    	      }
    	    });
    	  }

    	  @Override
    	  public void onError(String utteranceId) {
    	  }
    };   
    
    
    
}
