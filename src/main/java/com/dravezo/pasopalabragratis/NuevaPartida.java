/*
 * Sets up a new game: the player rows, the voice toggles, the starting time, and the one-time
 * premium purchase through Play Billing. onCreate restores the stored settings, adds the first
 * player row and connects the billing client. Once the owned purchases are known, it sets the
 * static Preferencias.mIsFunciones flag, and updateui uses that flag to enable the start and
 * add-player buttons and the time slider. The start button goes through Niveles (request 199) to
 * bempezarclick and then empezar, which resets the asked questions, builds the player list, shares
 * it through Globales and opens Rosco, going first through RecuentoMarcadores when there are
 * several players. onActivityResult chains these screens by request code, and for a single player
 * it stores the best score and opens Campeon.
 */
package com.dravezo.pasopalabragratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NuevaPartida extends Activity {


    /**
     * Product id used both to request product details and to recognise the premium purchase among
     * owned purchases.
     */
    static final String SKU_FUNCIONES = "packfunciones";
    private BillingClient billingClient;
    /**
     * Filled 2 seconds after the product-details answer arrives; comprarFunciones refuses to buy
     * while this is null or empty.
     */
    private List<ProductDetails> myList;
    Button bComprarFunciones;

    ProgressDialog wait;
    /**
     * Created in onCreate without a looper argument, so it posts to the main thread; queryProducts
     * uses it to delay storing the product details.
     */
    Handler handler;

    /**
     * Null until the first empezar; onActivityResult reads it for request codes 1 and 100, so
     * those results assume a game was started from here.
     */
    ArrayList<jugador> listajugadores;
    CheckBox cbmodofacil;
    ToggleButton tbPreg, tbResp;
    SharedPreferences settings;
    EditText etCompras;
    LinearLayout llpadre;
    SeekBar seekvelocidad;
    TextView tvsegundos;
    SeekBar seeksegundos;
    /**
     * Starting seconds given to every player in empezar, kept so the single-player score can
     * compute elapsed time as segundosinicales minus the remaining seconds.
     */
    int segundosinicales;


    AlertDialog.Builder mensajerevancha;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nueva_partida);

        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        wait = new ProgressDialog(this);

        tbPreg = (ToggleButton) findViewById(R.id.togtts);
        etCompras=(EditText)findViewById(R.id.edCompras);



        bComprarFunciones=(Button)findViewById(R.id.bComprarFunciones);
        // Stays hidden until updateui learns the purchase state, which decides whether to show it.
        bComprarFunciones.setVisibility(View.GONE);
        tbResp = (ToggleButton) findViewById(R.id.togreconoce);

        settings = getSharedPreferences("preferencias", MODE_PRIVATE);
        // The toggles store the inverse of the setting: checked means voice is off, matching
        // microclick and altavozclick, which write false when their toggle is checked.
        tbPreg.setChecked(!settings.getBoolean("vozactivadapreguntas", true));
        tbResp.setChecked(!settings.getBoolean("vozactivadaresp", true));
        cbmodofacil= (CheckBox)findViewById(R.id.cbmodofacil);
        cbmodofacil.setChecked(settings.getBoolean("modofacil", true));
        cbmodofacil.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    // commit writes synchronously, so the choice is stored before the listener
                    // returns.
                    settings.edit().putBoolean("modofacil", true).commit();
                }
                else{
                    settings.edit().putBoolean("modofacil", false).commit();
                }

            }
        });


        llpadre = (LinearLayout) findViewById(R.id.layoutpadredejugadores);

        // Creates the first player row; with llpadre still empty the free-user limit does not
        // apply, so the screen always opens with one row.
        banadirjugclick(null);

        seeksegundos = (SeekBar) findViewById(R.id.seeksegundos);
        tvsegundos = (TextView) findViewById(R.id.tvsegundos);
        seekvelocidad = (SeekBar) findViewById(R.id.seekBarvelocidadvoz);
        seekvelocidad.setProgress(settings.getInt("velocidadvoz", 1));

        seekvelocidad.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The speed is only saved when the user releases the thumb, not on every
                // intermediate step.
                settings.edit().putInt("velocidadvoz", seekvelocidad.getProgress()).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });


        // Handles purchases made during this session through launchBillingFlow. The thank-you
        // dialog appears for any OK result with a purchase list, before the loop checks the
        // products. The flag is then reset and only a PURCHASED packfunciones purchase sets it
        // back, so a pending purchase leaves it false and skips updateui.
        PurchasesUpdatedListener procesarCompras = (BillingResult billingResult, List<Purchase> purchases) -> {
            Log.d("Dami", "onPurchasesUpdated");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                alert("Gracias por la compra. Ahora eres usuario premium. Puedes elegir el tiempo del rosco, sin publicidad y puedes añadir varios jugadores.");
                Preferencias.mIsFunciones = false;
                Log.d("Dami", "onPurchasesUpdated ha comprado algo");
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains(SKU_FUNCIONES)
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Preferencias.mIsFunciones = true;
                        reconocerCompra(purchase);
                    }

                }
                if (Preferencias.mIsFunciones)
                    NuevaPartida.this.updateui();
            }
        };
        // Establish connection to billing client
        billingClient = BillingClient.newBuilder(this).setListener(procesarCompras).enablePendingPurchases().build();
        // Must exist before the connection starts, because the product-details callback triggered
        // by a successful setup posts on it.
        handler = new Handler();
        startBillingConection();
        Log.d("Dami", "Dami actividad creada");
    }


    /**
     * Shows the wait dialog and connects. On an OK setup it requests product details and the owned
     * INAPP purchases. On a disconnect it calls itself again, which shows the wait dialog once
     * more. When setup does not return OK, neither query runs and updateui is not called.
     */
    private void startBillingConection() {
        setWaitScreen(true);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),(billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Process the result.
                                    Log.d("testOffer", list.size() + " size");
                                    int index = 0;
                                    // The premium flag is rebuilt from the owned list each time,
                                    // so a purchase that is no longer owned turns premium off.
                                    Preferencias.mIsFunciones=false;
                                    if(list.size()>0)
                                    {
                                        for (Purchase purchase:list) {
                                            Log.d("testOffer", purchase.getProducts().toString());
                                            Log.d("testOffer", " index" + index++);
                                            if(purchase.getProducts().contains(SKU_FUNCIONES)
                                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                                Preferencias.mIsFunciones=true;
                                                reconocerCompra(purchase);
                                            }
                                            // Appends every owned purchase's product list to the
                                            // hidden text field, whatever its product or state.
                                            etCompras.setText(etCompras.getText()+" "+purchase.getProducts().toString());
                                        }

                                    }
                                    // The dialog and views are touched through runOnUiThread
                                    // because this callback is not guaranteed to run on the main
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setWaitScreen(false);
                                            updateui();
                                        }
                                    });

                                }
                            });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Dami", "Dami se esta desdonectando");
                startBillingConection();
            }
        });
    }

    /**
     * Play requires every completed purchase to be acknowledged or it is refunded; already
     * acknowledged ones are skipped, and the acknowledgement result is only logged.
     */
    private void reconocerCompra(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult ->
                Log.d("Dami", "acknowledgePurchase " + billingResult.getResponseCode()));
    }

    /**
     * Requests details for the single INAPP product. The answer is stored on the handler after
     * 2000 ms whatever its response code, so a purchase attempt in the first two seconds, or after
     * a failed query, only shows the "cannot access" toast.
     */
    private void queryProducts() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(SKU_FUNCIONES)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> ls) {
                        Log.d("Dami ", "Dami onProductDetailsResponse");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                myList =ls;
                                Log.d("Dami ", "Dami onProductDetailsResponse RUN"+ myList.toString());
                            }
                        }, 2000);
                    }
                }
        );
    }

    /**
     * Sets up the time slider and unlocks the start and add-player buttons once purchase state is
     * known. The start time shown is 155 s for free users and, for premium, the stored one (300 s
     * when none was set).
     */
    public void updateui(){
        int segundos;
        Log.d("Dami updateui ", "Dami mIsFunciones:"+Preferencias.mIsFunciones);
        segundos = settings.getInt("segundosiniciales",300);
        if(!Preferencias.mIsFunciones) {
            bComprarFunciones.setVisibility(View.VISIBLE);
            segundos = 155;
        }
        else{
            bComprarFunciones.setVisibility(View.INVISIBLE);
        }
        if(Preferencias.mIsFunciones)
            settings.edit().putBoolean("versionprueba", false).commit();
        Button b =(Button)findViewById(R.id.bempezar1);
        // These buttons are enabled only here, so they keep their layout state until the purchase
        // query finishes.
        b.setEnabled(true);
        b =(Button)findViewById(R.id.banadirjugador);
        b.setEnabled(true);
        seeksegundos.setVisibility(View.VISIBLE);
        // The slider works in steps of 10 seconds starting at 100: 300 gives progress 20, and 155
        // gives 5 through integer division, which reads back as 150.
        seeksegundos.setProgress((segundos-100)/10);
        // The label is set after setProgress because a listener left from an earlier call would
        // have written progress*10+100, for example 150 instead of 155.
        tvsegundos.setText(""+segundos);
        Log.d("Dami updateui5 ", "Dami segundos:"+segundos);
        seeksegundos.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Premium users store the label value, which onProgressChanged keeps equal to
                // progress*10+100, for example 250 for progress 15.
                if(Preferencias.mIsFunciones) {
                    settings.edit().putInt("segundosiniciales", Integer.parseInt(tvsegundos.getText().toString())).commit();
                }
                else{
                    // Free users are snapped back to 155: setProgress(5) fires onProgressChanged,
                    // which writes 150, hence the label is set again afterwards.
                    tvsegundos.setText("155");
                    seekBar.setProgress((Integer.parseInt(tvsegundos.getText().toString())-100)/10);
                    // Progress 5 reads back as 150 in onProgressChanged: the label keeps 155.
                    tvsegundos.setText("155");
                    alertaCompra("En la versión gratuita no puedes añadir tiempo.");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                tvsegundos.setText(""+((progress)*10+100));

            }
        });

    }

    /**
     * Free users cannot add a row once one exists. For premium users the button is hidden when a
     * click finds more than 4 rows, but that click still adds a row, so the button allows up to 6
     * rows. The new row's name and label number come from the row count plus one, read before the
     * row is added.
     */
    public void banadirjugclick(View v){
        if(!Preferencias.mIsFunciones && llpadre.getChildCount()!=0){
            alertaCompra("En la versión gratuita no puedes añadir más jugadores.");
        }else {
            if (llpadre.getChildCount() > 4) {
                Button b = (Button) findViewById(R.id.banadirjugador);
                b.setVisibility(View.GONE);
            }
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) vi.inflate(R.layout.item_nueva_partida, llpadre, false);
            ((EditText) view.findViewById(R.id.ED1r2)).setText("Jugador " + (llpadre.getChildCount() + 1));
            ((TextView) view.findViewById(R.id.tvnumejugadorr2)).setText((llpadre.getChildCount() + 1) + ": ");
            Button b = (Button) view.findViewById(R.id.bhacerfotor2);
            // The row's index is captured so the photo result, which only carries the photo id,
            // can find its row through the tag of llpadre.
            final int posicion = llpadre.getChildCount();
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Preferencias.mIsFunciones) {
                        Intent i = new Intent(NuevaPartida.this, SeleccionarFoto.class);
                        startActivityForResult(i, 77);
                        llpadre.setTag(posicion);
                    } else {
                        alertaCompra("En la versión gratuita no puedes añadir fotos.");
                    }
                }
            });
            llpadre.addView(view);
        }
    }
    /**
     * Creating or copying the database can fail with IOException, which is rethrown as an Error
     * and ends the app. Every question's Preguntada flag is reset to 0 before a new game.
     */
    public void empezar(){
        // Mark every question as not asked yet
        DataBaseHelper myDbHelper = new DataBaseHelper(this,"preg");

        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        myDbHelper.openDataBase();
        SQLiteDatabase db=myDbHelper.getWritableDatabase();
        db.execSQL("UPDATE Preguntas SET Preguntada=0");
        db.close();
        myDbHelper.close();

        if(listajugadores!=null)
            listajugadores.clear();
        listajugadores = new ArrayList<jugador>();
        for(int j=0;j<llpadre.getChildCount();j++){
            View v=llpadre.getChildAt(j);
            EditText et=(EditText)v.findViewById(R.id.ED1r2);
            TextView tv=(TextView) v.findViewById(R.id.tvfotoselinvisible);
            // A player without a chosen photo gets -1; otherwise the id comes from the row's
            // hidden TextView.
            int foto=-1;
            if(tv.getText().length()!=0)
                foto=Integer.parseInt(tv.getText().toString());
            listajugadores.add(new jugador(et.getText().toString(), foto,this));
        }

        segundosinicales = settings.getInt("segundosiniciales",200);
        // Free users always start with 155 seconds; premium users start with the slider label
        // value, so an unsaved slider move still counts.
        if(!Preferencias.mIsFunciones) {
            segundosinicales = 155;
        }
        else{
            segundosinicales = Integer.parseInt(tvsegundos.getText().toString());
        }

            for(jugador jg :listajugadores) {
                jg.setSegundosrestantes(segundosinicales);
            }
            // Several players first see RecuentoMarcadores with fin=false (request 100), whose
            // result opens Rosco. A single player goes straight to Rosco (request 1). Both paths
            // publish the list to Globales under "jugadores" first.
            if(listajugadores.size()>1 ){
                Globales.addObjectForKey(listajugadores, "jugadores");
                Intent myIntent = new Intent(this, RecuentoMarcadores.class);
                myIntent.putExtra("fin",false);
                startActivityForResult(myIntent, 100);
            }
            else{
                Globales.addObjectForKey(listajugadores, "jugadores");
                setWaitScreen(false);
                Intent myIntent = new Intent(this, Rosco.class);
                startActivityForResult(myIntent, 1);
            }
    }

    /**
     * When voice answers are on and no activity handles RECOGNIZE_SPEECH, this only shows an
     * install prompt and the game does not start; the user must press start again. In every other
     * case the game starts, because both branches on the question-voice setting call empezar.
     */
    public void bempezarclick(View v){
        if(settings.getBoolean("vozactivadaresp", true)){
            PackageManager pm = this.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
            if (activities.size() == 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Setting Dialog Title
                alertDialog.setTitle("Informacion");
                // Setting Dialog Message
                alertDialog.setMessage("No esta instalada la 'Busqueda por voz'."
                        + " Es gratuita y es necesaria para que funcione el juego. Presione Sí para instalarla. Se abrirá el market");
                // On pressing the install button
                alertDialog.setPositiveButton("Sí",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent market = new Intent(
                                        "android.intent.action.VIEW");
                                // Opens the Play Store page for voice search; the alert below
                                // covers devices with no app to handle the market scheme.
                                market.setData(Uri.parse("market://details?id=com.google.android.voicesearch"));
                                try{
                                    startActivity(market);
                                }
                                catch(Exception e)
                                {
                                    alert("No tiene configurado Google Play.");
                                }

                            }
                        });
                // on pressing cancel button
                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // "No" taps the answer-voice toggle through code, flipping it as
                                // if the user had pressed it.
                                tbResp.performClick();
                                dialog.cancel();
                            }
                        });
                // Showing Alert Message
                alertDialog.show();
            } else{
                if(settings.getBoolean("vozactivadapreguntas", true)){
                    empezar();
                }
                else
                    empezar();
            }
        }
        else if(settings.getBoolean("vozactivadapreguntas", true)){
            empezar();
        }
        else
            empezar();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if(requestCode==10){
            // On a passing text-to-speech check the game starts. Otherwise a dialog offers to
            // install voice data, and "No" taps the question-voice toggle instead.
            if(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS){
                empezar();
            }
            else{
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                alt_bld.setMessage("No tienes instalada la Síntesis de voz. Esto es necesario para que se lean las preguntas por voz. Normalmente viene instalada, pero en algunas ROMS personalizadas la quitan para ahorrar espacio.\nPara búscala en el market o pulsa en Sí.\nTe llevará al google play e instala la sistesis de voz\nSi pulsas tambien puedes jugar pero se deshabilitará el icono del altavoz y no se leerán las preguntas.");
                alt_bld.setCancelable(false);
                alt_bld.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Intent installIntent = new Intent();
                        installIntent.setAction(
                                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        try{
                            startActivity(installIntent);
                        }
                        catch(Exception e)
                        {
                            alert("No tiene configurado Google Play.");
                        }
                    }

                });
                alt_bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        tbPreg.performClick();
                        dialog.dismiss();
                    }
                });
                alt_bld.show();
            }
        }

        // Result from Rosco. Code 13 closes this screen. Several players go to the final
        // scoreboard with fin=true under request 88, which this method does not handle further. A
        // single player gets the score saved and the Campeon screen.
        if(requestCode==1 ){
            if(resultCode==13){
                finish();
            }
            else if(listajugadores.size()>1){

                Globales.addObjectForKey(listajugadores, "jugadores");
                Intent myIntent = new Intent(this, RecuentoMarcadores.class);
                myIntent.putExtra("fin",true);
                myIntent.putExtra("mIsFunciones",Preferencias.mIsFunciones);
                startActivityForResult(myIntent, 88);

            }
            else{
                //Guardar la puntuacion: buscar el rosco seleccionado y guardar la puntuacion
                DataBaseHelper myDbHelper = new DataBaseHelper(this,"preg");

                try {
                    myDbHelper.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }

                myDbHelper.openDataBase();
                SQLiteDatabase db=myDbHelper.getWritableDatabase();
                // Overwrites the selected rosco's score only when the new hit count is higher, so
                // the stored value is the best result.
                db.execSQL("UPDATE Roscos SET Puntuacion="+listajugadores.get(0).numeroaciertos()+" WHERE Roscos.Seleccionado=1 AND Puntuacion<"+listajugadores.get(0).numeroaciertos());
                db.close();
                myDbHelper.close();

                //ir a la pantalla campeon
                Intent myIntent = new Intent(this, Campeon.class);
                int p=0;
                // Each hit is worth 50, each miss costs 50, and each second used costs 1. For
                // example, 20 hits, 3 misses and 40 of 155 seconds left gives 1000-150-115=735.
                // The result is floored at 0, and the 25-hit bonus of 100 is added after that
                // floor.
                p=listajugadores.get(0).numeroaciertos()*50-listajugadores.get(0).numerofallos()*50-(segundosinicales-listajugadores.get(0).getSegundosrestantes());
                if(p<0)
                    p=0;
                if( listajugadores.get(0).numeroaciertos()==25)
                    p=p+100;
                myIntent.putExtra("nombre",listajugadores.get(0).getNombrejugador());
                myIntent.putExtra("aciertos",listajugadores.get(0).numeroaciertos());
                myIntent.putExtra("fallos",listajugadores.get(0).numerofallos());
                myIntent.putExtra("segundos",segundosinicales-listajugadores.get(0).getSegundosrestantes());
                myIntent.putExtra("puntuaciontotal",p);
                myIntent.putExtra("mIsFunciones",Preferencias.mIsFunciones);
                startActivity(myIntent);
                // This screen closes after starting Campeon, so going back from Campeon does not
                // return here.
                finish();
            }
        }
        // The photo picker returns the chosen photo's _id as the result code, so only positive
        // codes count. The id is written into the fifth child of the row whose index was stored in
        // the tag of llpadre. The fourth child, an ImageView, shows the image decoded from column
        // 1 of that fotos row, limited to 100 by 100.
        if(requestCode==77&&resultCode>0){
            ((TextView)((LinearLayout)llpadre.getChildAt((int) llpadre.getTag())).getChildAt(4)).setText(resultCode+"");
            DataBaseHelper myDbHelper = new DataBaseHelper(this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            myDbHelper.openDataBase();
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT * FROM fotos WHERE _id="+resultCode,null);
            cur.moveToFirst();
            ((ImageView)((LinearLayout)llpadre.getChildAt((int) llpadre.getTag())).getChildAt(3)).setImageBitmap(BitmapFactory.decodeByteArray(cur.getBlob(1), 0, cur.getBlob(1).length));
            ((ImageView)((LinearLayout)llpadre.getChildAt((int) llpadre.getTag())).getChildAt(3)).setAdjustViewBounds(true);
            ((ImageView)((LinearLayout)llpadre.getChildAt((int) llpadre.getTag())).getChildAt(3)).setMaxHeight(100);
            ((ImageView)((LinearLayout)llpadre.getChildAt((int) llpadre.getTag())).getChildAt(3)).setMaxWidth(100);
            cur.close();
            db.close();
            myDbHelper.close();
        }
        // After the pre-game scoreboard, Rosco is started with request 1 so its result takes the
        // branch above.
        if(requestCode==100){
            Globales.addObjectForKey(listajugadores, "jugadores");
            Intent myIntent = new Intent(this, Rosco.class);
            startActivityForResult(myIntent, 1);
        }
        if (requestCode==199){
            // Any result but RESULT_CANCELED from the level screen starts the game.
            if (resultCode != RESULT_CANCELED){
                setWaitScreen(true);
                bempezarclick(null);
                // Whichever way the start went (game, scoreboard or install prompt), the wait ends.
                setWaitScreen(false);
            }
        }

    }


    public void lanzarmasopciones(View v){

        startActivity(new Intent(this,Preferencias.class));
    }

    public void botonempezarclick(View v){

        Intent myIntent = new Intent(this, Niveles.class);
        // Niveles receives the number of player rows.
        myIntent.putExtra("jugadores",llpadre.getChildCount());
        startActivityForResult(myIntent, 199);
    }


    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        AlertDialog alertDialog = bld.create();
        alertDialog.show();
    }
    void alertaCompra(String message){
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        // Appends the upgrade pitch to every gated-feature message; "Comprar" opens the purchase
        // flow.
        bld.setMessage(message+"Si quieres habilitar esa función, compra la versión ampliada y (sin anuncios y más tiempo).");
        bld.setNeutralButton("OK", null);
        bld.setPositiveButton("Comprar",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                comprarFunciones();
            }
        });
        AlertDialog alertDialog = bld.create();
        alertDialog.show();
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    public void microclick(View v){
        // Stores the inverse of the toggle: checked means voice answers are off.
        if(tbResp.isChecked()){
            settings.edit().putBoolean("vozactivadaresp", false).commit();
            Toast.makeText(getApplicationContext(), "Desactivado el reconocimiento de voz",Toast.LENGTH_SHORT).show();
        }
        else{
            settings.edit().putBoolean("vozactivadaresp", true).commit();
            Toast.makeText(getApplicationContext(), "Activado el reconocimiento de voz",Toast.LENGTH_SHORT).show();
        }
    }
    public void altavozclick(View v){
        // Same inverse mapping as microclick: checked means questions are not read aloud.
        if(tbPreg.isChecked()){
            settings.edit().putBoolean("vozactivadapreguntas", false).commit();
            Toast.makeText(getApplicationContext(), "Desactivada la lectura de preguntas",Toast.LENGTH_SHORT).show();
        }
        else{
            settings.edit().putBoolean("vozactivadapreguntas", true).commit();
            Toast.makeText(getApplicationContext(), "Activada la lectura de preguntas",Toast.LENGTH_SHORT).show();
        }
    }


    void setWaitScreen(boolean set) {
        // Any exception from show or dismiss is printed and swallowed, so it never reaches the
        // callers, including the billing callbacks.
        try {
            if (set) {
                wait.setTitle("Espere...");
                wait.setMessage("Por favor, espera mientras se cargan los detalles...");
                wait.show();
            } else {
                wait.dismiss();
            }
        } catch (Exception ex) {
            System.out.println("Error " + ex.getMessage());
        }
    }

    /**
     * Buys the first stored product, the only one requested. The outcome arrives in the
     * PurchasesUpdatedListener built in onCreate, and only a failed launch is reported here.
     */
    public void comprarFunciones(){
        Log.d("Dami ","comprarFunciones");
        if (myList!=null && !myList.isEmpty()) {

            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(myList.get(0))
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            BillingResult billingResult = billingClient.launchBillingFlow((Activity) this, billingFlowParams);
            if (!(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                Toast.makeText(getApplicationContext(), "No se ha podido acceder a tus compras", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "No se puede acceder a información de compras.",Toast.LENGTH_SHORT).show();
        }
    }

    public void bComprarClick(View v){
        comprarFunciones ();
    }
}
