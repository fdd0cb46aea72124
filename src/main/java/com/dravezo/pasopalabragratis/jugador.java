/*
 * Holds one player's state in the rosco game: name, picture resource id, remaining seconds (200 at
 * start), the index of the current letter, and 25 LetraRosco entries numbered 1 to 25. The
 * counting and check methods scan that list, comparing each entry's state with the ESTADO
 * constants. esactivo combines the check for pending letters with the clock to tell whether the
 * player can still play.
 */
package com.dravezo.pasopalabragratis;

import android.content.Context;

import java.util.ArrayList;

public class jugador {
	/**
	 * State codes compared with LetraRosco.getEstado(); ESTADONORESPONDIDA marks a letter still
	 * pending.
	 */
	static int ESTADONORESPONDIDA=3;
	static int ESTADOFALLADA=2;
	static int ESTADOACERTADA=1;
	private Context contexto;
	private String nombrejugador;
	private int segundosrestantes;
	private ArrayList<LetraRosco> roscoarray;
	private int letraActual;
	private int foto;

	
	public jugador(String nombrejugador,int foto,Context contexto) {
		this.contexto=contexto;
		this.nombrejugador = nombrejugador;
		this.segundosrestantes=200;//default 200 segundos
		this.roscoarray=new ArrayList<LetraRosco>();
		this.letraActual=0;
		this.foto=foto;
		inicializarrosco();
	}
	
	
	private void inicializarrosco(){
		for(int i=0;i<25;i++)
			roscoarray.add(new LetraRosco(i+1,contexto));
	}

	
	/**
	 * Moves to the next index and wraps to 0 after the last one: with 25 letters, index 24 goes
	 * back to 0. Letters that were already answered are not skipped.
	 */
	public void incrementarLetraActual(){
		letraActual++;
		if(letraActual==roscoarray.size())
			letraActual=0;
	}
	
	/**
	 * True only when no letter is failed or pending.
	 */
	public boolean comprobarcampeon(){
		for(int i=0;i<roscoarray.size();i++){
			if((roscoarray.get(i).getEstado()==ESTADOFALLADA)||(roscoarray.get(i).getEstado()==ESTADONORESPONDIDA))
				return false;
		}
		return true;
	}
	
	public int numeroaciertos(){
		int resultado=0;
		for(int i=0;i<roscoarray.size();i++){
			if(roscoarray.get(i).getEstado()==ESTADOACERTADA)
				resultado++;
		}
		return resultado;
	}

	public int numerofallos(){
		int resultado=0;
		for(int i=0;i<roscoarray.size();i++){
			if(roscoarray.get(i).getEstado()==ESTADOFALLADA)
				resultado++;
		}
		return resultado;
	}
	
	public boolean comprobarquedanletras(){
		for(int i=0;i<roscoarray.size();i++){
			if(roscoarray.get(i).getEstado()==ESTADONORESPONDIDA)
				return true;
		}		
		return false;
	}
	
	/**
	 * True while some letter is still pending and more than zero seconds remain.
	 */
	public boolean esactivo(){
		if((comprobarquedanletras())&&(getSegundosrestantes()>0))
			return true;
		return false;
	}
	
	
	
	public int getFoto() {
		return foto;
	}

	public int getLetraActual() {
		return letraActual;
	}
	
	public String getNombrejugador() {
		return nombrejugador;
	}

	public ArrayList<LetraRosco> getRoscoarray() {
		return roscoarray;
	}

	public int getSegundosrestantes() {
		return segundosrestantes;
	}

	public void setFoto(int foto) {
		this.foto = foto;
	}

	public void setLetraActual(int letraActual) {
		this.letraActual = letraActual;
	}
	
	public void setNombrejugador(String nombrejugador) {
		this.nombrejugador = nombrejugador;
	}

	/**
	 * Replaces the whole list; letraActual is left unchanged.
	 */
	public void setRoscoarray(ArrayList<LetraRosco> as) {
		this.roscoarray = as;
	}

	public void setSegundosrestantes(int segundosrestantes) {
		this.segundosrestantes = segundosrestantes;
	}

	
}
