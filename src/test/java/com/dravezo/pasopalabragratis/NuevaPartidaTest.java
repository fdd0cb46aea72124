/*
 * Tests the new-game screen under Robolectric for a free user, for a buyer, and for the stored
 * options. BillingClient.vaciarDePrueba runs before each test, which leaves the store knowing no
 * product, and the buy test calls anadirProductoDePrueba with SKU_FUNCIONES before building the
 * screen. Options are checked both on the widgets and in the preferencias shared preferences, and
 * a freshly built screen must read them back. Dialog texts are read with Pruebas.mensajeDialogo,
 * and posted work is run with Pruebas.idle or idleFor before results are checked.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NuevaPartidaTest {

	@Before
	public void tiendaVacia() {
		BillingClient.vaciarDePrueba();
	}

	/**
	 * Opens the same preferences file the screen writes, through the application context.
	 */
	static SharedPreferences preferencias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", 0);
	}

	@Test
	public void usuarioGratuitoTieneUnJugador155SegundosYLaAlertaDeCompra() {
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		LinearLayout filas = partida.findViewById(R.id.layoutpadredejugadores);
		assertEquals(1, filas.getChildCount());
		assertEquals("Jugador 1", ((EditText) filas.getChildAt(0).findViewById(R.id.ED1r2)).getText().toString());
		assertEquals("155", ((TextView) partida.findViewById(R.id.tvsegundos)).getText().toString());
		assertTrue(partida.findViewById(R.id.bempezar1).isEnabled());
		assertEquals(View.VISIBLE, partida.findViewById(R.id.bComprarFunciones).getVisibility());

		// The add-player click is refused: the row count stays at 1 and a purchase message appears
		// instead.
		partida.findViewById(R.id.banadirjugador).performClick();
		assertEquals(1, filas.getChildCount());
		assertTrue(Pruebas.mensajeDialogo().startsWith("En la versión gratuita no puedes añadir más jugadores.Si quieres"));
		filas.getChildAt(0).findViewById(R.id.bhacerfotor2).performClick();
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Pruebas.mensajeDialogo().startsWith("En la versión gratuita no puedes añadir fotos.Si quieres"));
		// The photo button opens the purchase dialog instead of SeleccionarFoto, so no activity
		// was started.
		assertEquals(null, shadowOf(partida).getNextStartedActivity());

		// The store knows no product: "Comprar" can't buy anything.
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast is read only after Pruebas.idle, so work posted by the Comprar click has had a
		// chance to run.
		Pruebas.idle();
		assertEquals("No se puede acceder a información de compras.", ShadowToast.getTextOfLatestToast());

		// More time is refused too.
		SeekBar tiempo = partida.findViewById(R.id.seeksegundos);
		tiempo.setProgress(30);
		// setProgress alone never calls onStopTrackingTouch, so the test makes that call itself,
		// as the end of a drag would.
		shadowOf(tiempo).getOnSeekBarChangeListener().onStopTrackingTouch(tiempo);
		assertEquals("155", ((TextView) partida.findViewById(R.id.tvsegundos)).getText().toString());
		// The free limit shows twice: the label stays at 155 and the bar is forced back to 5.
		assertEquals(5, tiempo.getProgress());
	}

	@Test
	public void lasOpcionesSeGuardanEnPreferencias() {
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		// A fresh install shows what the game plays by default: easy mode, voice rate 1.
		assertTrue(((CheckBox) partida.findViewById(R.id.cbmodofacil)).isChecked());
		assertEquals(1, ((SeekBar) partida.findViewById(R.id.seekBarvelocidadvoz)).getProgress());
		// Each of these three clicks turns a stored option off, and the values below are read
		// straight from preferences rather than from the widgets.
		partida.findViewById(R.id.togtts).performClick();
		partida.findViewById(R.id.togreconoce).performClick();
		partida.findViewById(R.id.cbmodofacil).performClick();
		SeekBar velocidad = partida.findViewById(R.id.seekBarvelocidadvoz);
		velocidad.setProgress(2);
		shadowOf(velocidad).getOnSeekBarChangeListener().onStopTrackingTouch(velocidad);
		// getBoolean is given true as its default, so false can only come from a value the screen
		// stored.
		assertFalse(preferencias().getBoolean("vozactivadapreguntas", true));
		assertFalse(preferencias().getBoolean("vozactivadaresp", true));
		assertFalse(preferencias().getBoolean("modofacil", true));
		assertEquals(2, preferencias().getInt("velocidadvoz", 0));

		// A new screen shows what was stored.
		partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		// After the click stored vozactivadapreguntas as false, a new screen shows togtts as
		// checked, so a checked toggle goes with that stored false.
		assertTrue(((ToggleButton) partida.findViewById(R.id.togtts)).isChecked());
		assertEquals(2, ((SeekBar) partida.findViewById(R.id.seekBarvelocidadvoz)).getProgress());
	}

	@Test
	public void comprarConvierteEnPremiumYDejaSeisJugadoresFotoYTiempo() {
		// The product is added before the screen is built so that the screen's setup can already
		// find it.
		BillingClient.anadirProductoDePrueba(NuevaPartida.SKU_FUNCIONES);
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		// mIsFunciones is static on Preferencias, so it is shared by all screens, and it stays
		// false until the buy click.
		assertFalse(Preferencias.mIsFunciones);
		// The buy click comes only after three simulated seconds, which leaves time for work the
		// screen started during setup.
		Pruebas.idleFor(Duration.ofSeconds(3));
		partida.findViewById(R.id.bComprarFunciones).performClick();
		assertTrue(Preferencias.mIsFunciones);
		assertTrue(Pruebas.mensajeDialogo().startsWith("Gracias por la compra"));
		assertEquals("300", ((TextView) partida.findViewById(R.id.tvsegundos)).getText().toString());
		// The default here is true, so false means the purchase stored versionprueba.
		assertFalse(preferencias().getBoolean("versionprueba", true));

		LinearLayout filas = partida.findViewById(R.id.layoutpadredejugadores);
		View anadir = partida.findViewById(R.id.banadirjugador);
		// Five clicks added to the first row make six, and the add button is hidden once that
		// count is reached.
		for (int i = 0; i < 5; i++)
			anadir.performClick();
		assertEquals(6, filas.getChildCount());
		assertEquals(View.GONE, anadir.getVisibility());
		assertEquals("Jugador 6", ((EditText) filas.getChildAt(5).findViewById(R.id.ED1r2)).getText().toString());

		SeekBar tiempo = partida.findViewById(R.id.seeksegundos);
		tiempo.setProgress(30);
		shadowOf(tiempo).getOnSeekBarChangeListener().onStopTrackingTouch(tiempo);
		// After the purchase, progress 30 is kept and stored as 400 seconds, while the free user's
		// screen forced it back.
		assertEquals(400, preferencias().getInt("segundosiniciales", 0));

		// For a buyer, the third row's photo button opens SeleccionarFoto instead of the purchase
		// dialog.
		filas.getChildAt(2).findViewById(R.id.bhacerfotor2).performClick();
		assertEquals(SeleccionarFoto.class.getName(),
				shadowOf(partida).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void masOpcionesAbreLasPreferenciasYEmpezarLosNiveles() {
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		// Called directly with a null View, as a layout click handler would be called.
		partida.lanzarmasopciones(null);
		assertEquals(Preferencias.class.getName(),
				shadowOf(partida).getNextStartedActivity().getComponent().getClassName());
		partida.findViewById(R.id.bempezar1).performClick();
		Intent niveles = shadowOf(partida).getNextStartedActivity();
		assertEquals(Niveles.class.getName(), niveles.getComponent().getClassName());
		// The player count reaches Niveles in the jugadores extra, so one row gives 1.
		assertEquals(1, niveles.getIntExtra("jugadores", 0));
	}

	@Test
	public void sinReconocimientoDeVozPideInstalarloYNoApagaLaVoz() {
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		partida.findViewById(R.id.bempezar1).performClick();
		Intent niveles = shadowOf(partida).getNextStartedActivity();
		// Niveles is made to answer with result code 1 and no data; with no speech-recognition
		// activity registered, the screen asks to install one and starts nothing.
		shadowOf(partida).receiveResult(niveles, 1, null);
		assertTrue(Pruebas.mensajeDialogo().startsWith("No esta instalada la 'Busqueda por voz'"));
		assertEquals(null, shadowOf(partida).getNextStartedActivity());
		// The negative button declines the install, and the check below reads vozactivadaresp with
		// true as its default.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Pruebas.idle();
		assertFalse(preferencias().getBoolean("vozactivadaresp", true));
	}

	/** Makes the speech recognition app known to the package manager. */
	static void instalarReconocimientoDeVoz() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.google.android.voicesearch";
		info.activityInfo.name = "Reconocedor";
		// The entry is bound to the RECOGNIZE_SPEECH action, so a query for an intent with that
		// action finds this one activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("android.speech.action.RECOGNIZE_SPEECH"), info);
	}
}
