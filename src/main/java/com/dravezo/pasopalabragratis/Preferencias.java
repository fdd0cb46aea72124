/*
 * Settings screen built from the preferencias XML, also holding static purchase state shared
 * across screens.
 */
package com.dravezo.pasopalabragratis;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public class Preferencias extends PreferenceActivity{
	/**
	 * Premium flag, rebuilt by NuevaPartida from owned purchases.
	 */
	public static boolean mIsFunciones;
	public static List<PurchaseHistoryRecord> listaComprados;
	public Preferencias() {
	}
	
    @Override
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        addPreferencesFromResource(R.xml.preferencias);
	}


}
