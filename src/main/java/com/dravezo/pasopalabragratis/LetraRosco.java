package com.dravezo.pasopalabragratis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One letter of the ring. Creating it picks and reserves a question from the database.
 */
public class LetraRosco {
	/**
	 * Static, so each new letter replaces the context for all instances.
	 */
	static Context contexto;
	static int ESTADOACERTADA=1;
	static int ESTADOFALLADA=2;
	static int ESTADONORESPONDIDA=3;
	private String textoletra;
	private String textopregunta;
	private int tipo;
	private int estado;// 1=bien,2=mal,3=no respondida
	ArrayList<String> respuestas=new ArrayList<String>();
	public String respuestacorrectaacentos; // Esta respuesta es la que se usará como texto visible de la letra si se ha acertado o fallado
	int idpregunta;
	
	/**
	 * numeroletra is 1..25. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public LetraRosco(int numeroletra,Context con){
		contexto=con;
		String[] vector={"A","B","C","D","E","F","G","H","I","J","L","eMe","eNe","eñe","O","Pe","Q","R","S","T","U","V","X","Y","Z"};
		textoletra=vector[numeroletra-1];
		this.setEstado(ESTADONORESPONDIDA); // Por defecto al ser una nueva letra, es no respondida

        this.obtenerpreguntadeBD(numeroletra);

	}

	private  void obtenerpreguntadeBD(int letra){

        DataBaseHelper myDbHelper = new DataBaseHelper(contexto,"preg");// Base de datos


        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            // A failed database copy is turned into an Error, which callers do not catch as an
            // Exception.
            throw new Error("Unable to create database");
        }

        myDbHelper.openDataBase();
        SQLiteDatabase db=myDbHelper.getWritableDatabase();// escritura y lectura

        // Search order: unasked questions in selected roscos, then unasked ones in selected
        // subjects, then any in selected subjects. If all three are empty, reading the cursor
        // fails.
        Cursor preguntaactual = db.rawQuery("SELECT * FROM Preguntas,Roscos,Asignaturas WHERE Preguntas.idRosco=Roscos._id AND Roscos.IdAsignatura=Asignaturas._id and Roscos.Seleccionado=1 and Preguntada=0 and letra="+letra, null);

        if (preguntaactual.getCount()==0){// En caso de no tener ninguna pregunta, busco en todos los roscos de las asignaturas seleccionadas
            preguntaactual.close();
            preguntaactual = db.rawQuery("SELECT * FROM Preguntas,Roscos,Asignaturas WHERE Preguntas.idRosco=Roscos._id AND Roscos.IdAsignatura=Asignaturas._id and Asignaturas.Seleccionado=1 and Preguntada=0 and letra="+letra, null);
        }
        if (preguntaactual.getCount()==0){// Si no tiene preguntas porque ya han sido todas contestadas las vuelvo a buscar sin el control de haber sido preguntadas
            preguntaactual.close();
            preguntaactual = db.rawQuery("SELECT * FROM Preguntas,Roscos,Asignaturas WHERE Preguntas.idRosco=Roscos._id AND Roscos.IdAsignatura=Asignaturas._id and Asignaturas.Seleccionado=1 and letra="+letra, null);
        }
        // Posiciono en un registro aleatorio de la consulta
        preguntaactual.moveToPosition((int)(preguntaactual.getCount()*Math.random()));
        // Column numbers are positions in SELECT * over three tables. Preguntas is listed first,
        // so its columns come first. Reordering the FROM list shifts them.
        this.setTextopregunta(preguntaactual.getString(2));
        this.setTipo(preguntaactual.getInt(3));
        // Modifico para que esta pregunta ahora tenga preguntada=1 para que no vuelva a ser elegida
        idpregunta=preguntaactual.getInt(0);// Reservo el valor de la pregunta que me ha salido a mi letra
        // Marks the question as asked so the first two searches skip it next time.
        db.execSQL("UPDATE Preguntas SET Preguntada=1 WHERE _id="+preguntaactual.getInt(0));
        preguntaactual.close();
        // Obtengo la respuesta asociada a esa pregunta
        preguntaactual = db.rawQuery("SELECT * FROM Respuestas WHERE IdPregunta=" +idpregunta, null);
        preguntaactual.moveToFirst();
        // Column 3 holds the accented answer for display. Column 2 of every row is an accepted
        // answer.
        respuestacorrectaacentos=preguntaactual.getString(3);
        for(int b=0;b<preguntaactual.getCount();b++)
        {
            this.respuestas.add(preguntaactual.getString(2));
            preguntaactual.moveToNext();
        }

        preguntaactual.close();
        db.close();
        myDbHelper.close();


    }

	public boolean comprobarrespuesta(String entrada){
		// Only the input is normalised, and its surrounding spaces are ignored. Stored answers must
		// already be lowercase and unaccented to match.
		if(respuestas.contains(quitaracentosymayus(entrada.trim()))){ return true; } return false;
	}

	private static String quitaracentosymayus(String entrada){
		String salida=entrada;
		try{
			// Both strings pair characters by position, so they must stay the same length. ñ is
			// not listed and is kept.
			String original = "áàäéèëíìïóòöúùüÁÀÄÉÈËÍÌÏÓÒÖÚÙÜçÇ";
			String ascii = "aaaeeeiiiooouuuAAAEEEIIIOOOUUUcC";
			for (int i=0; i<original.length(); i++) {
				salida = salida.replace(original.charAt(i), ascii.charAt(i));
			}
		}catch(Exception e){
		}
		return salida.toLowerCase();
	}



	public int getEstado() {
		return estado;
	}


	public ArrayList<String> getRespuestas() {
		return respuestas;
	}


	public String getTextoletra() {
		return textoletra;
	}


	public String getTextopregunta() {
		return textopregunta;
	}


	public int getTipo() {
		return tipo;
	}


	public void setEstado(int estado) {
		this.estado = estado;
	}


	public void setRespuestas(ArrayList<String> respuestas) {
		this.respuestas = respuestas;
	}


	public void setTextoletra(String textoletra) {
		this.textoletra = textoletra;
	}


	public void setTextopregunta(String textopregunta) {
		this.textopregunta = textopregunta;
	}


	public void setTipo(int tipo) {
		this.tipo = tipo;
	}




}
