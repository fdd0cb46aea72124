package com.dravezo.pasopalabragratis;

import java.util.Hashtable;

/**
 * Process-wide table for handing objects between screens.
 */
public class Globales {
	   // singleton
	   private Hashtable<String, Object> hash;

	   private static Globales _instance; // *** this is the only object of this class

	   // private constructor
	   private Globales() {
	      hash = new Hashtable<String, Object>();
	   }

	   // This is the static access point to the class.
	   private static Globales getInstance() {
	      if (_instance == null) {
	         // Create our single instance.
	         _instance = new Globales();
	      }
	      return _instance; // Return the instance.
	   }

	   /**
	    * Hashtable rejects null keys and values with a NullPointerException.
	    */
	   public static void addObjectForKey(Object o, String k) {
	      Globales G = getInstance();
	      G.hash.put(k, o);
	   }

	   // Devuelve el objeto y lo elimina de la tabla
	   public static Object getObjectForKey(String k) {
	      Globales G = getInstance();
	      Object o = G.hash.get(k);            
	      G.hash.remove(k);      
	      return o;
	   }
	}
