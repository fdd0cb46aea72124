/*
 * Follows a player photo from NuevaPartida through SeleccionarFoto and back. The player row's
 * button opens the photo list, a camera result adds a photo, and choosing that photo returns to
 * the row. The paid-features purchase is recorded in the BillingClient stub first, and the @After
 * method clears it so other tests start as free users.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeleccionarFotoTest {

	@After
	public void tiendaVacia() {
		BillingClient.vaciarDePrueba();
	}

	@Test
	public void guardaLaFotoDeLaCamaraYDevuelveLaElegida() {
		BillingClient.anadirCompraDePrueba(NuevaPartida.SKU_FUNCIONES);
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		LinearLayout filas = partida.findViewById(R.id.layoutpadredejugadores);
		// The photo button of the first player row.
		filas.getChildAt(0).findViewById(R.id.bhacerfotor2).performClick();
		Intent aFoto = shadowOf(partida).getNextStartedActivity();

		SeleccionarFoto fotos = Robolectric.buildActivity(SeleccionarFoto.class, aFoto).setup().get();
		LinearLayout lista = fotos.findViewById(R.id.layoutpadre);
		// The photo list starts empty.
		assertEquals(0, lista.getChildCount());
		fotos.bhacerfotoclick(null);
		Intent aCamara = shadowOf(fotos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, aCamara.getAction());
		Bitmap miniatura = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera returns its thumbnail under "data", as ACTION_IMAGE_CAPTURE does. Once it is
		// received, one row appears in the list.
		shadowOf(fotos).receiveResult(aCamara, Activity.RESULT_OK, new Intent().putExtra("data", miniatura));
		assertEquals(1, lista.getChildCount());

		lista.getChildAt(0).performClick();
		// Picking a photo returns result 1.
		assertEquals(1, shadowOf(fotos).getResultCode());
		shadowOf(partida).receiveResult(aFoto, 1, null);
		LinearLayout fila = (LinearLayout) filas.getChildAt(0);
		assertEquals("1", ((TextView) fila.getChildAt(4)).getText().toString());
		// Once the result is back, the row's fifth child shows "1" and its fourth child holds the
		// chosen bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) fila.getChildAt(3)).getDrawable()).getBitmap());
	}
}
