/*
 * Plays a two-player game from NuevaPartida to saving the scores. It covers the mid-game and final
 * scoreboards, the hand-over screen between turns, separate clocks, local and online rankings, and
 * the rating prompt. The server and the BillingClient purchases are shared across steps and
 * cleared in limpiar. cambioDeJugador is also used by ReglasTest. It must be called right after
 * the Rosco has launched the hand-over screen, because it reads that as the next started activity.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servidores.ServidorJuegos;

/** Several players: scoreboards, turns, hand-over, saving the scores, the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class VariosJugadoresTest {

	/**
	 * Null unless a test starts a server, hence the check in limpiar.
	 */
	private ServidorJuegos servidor;

	@After
	public void limpiar() {
		BillingClient.vaciarDePrueba();
		if (servidor != null)
			servidor.parar();
	}

	/** The hand-over screen for the next player: checks the name, then starts the turn. */
	static void cambioDeJugador(Rosco rosco, String nombre) {
		Intent aCambio = shadowOf(rosco).getNextStartedActivity();
		CambioJugador cambio = Robolectric.buildActivity(CambioJugador.class, aCambio).setup().get();
		assertEquals(nombre, RoscoTest.texto(cambio, R.id.tvjugadorcambio));
		cambio.bcontinuarclick(null);
		shadowOf(rosco).receiveResult(aCambio, shadowOf(cambio).getResultCode(), null);
	}

	@Test
	public void partidaDeDosJugadoresHastaGuardarLasPuntuaciones() throws Exception {
		// The paid-features purchase allows adding a second player and saving the scores.
		BillingClient.anadirCompraDePrueba(NuevaPartida.SKU_FUNCIONES);
		RoscoTest.sinVoz();
		// The start time set earlier with the slider: the screen, the game and the scores use it.
		NuevaPartidaTest.preferencias().edit().putInt("segundosiniciales", 240).commit();
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		assertEquals("240", RoscoTest.texto(partida, R.id.tvsegundos));
		partida.findViewById(R.id.banadirjugador).performClick();
		partida.findViewById(R.id.bempezar1).performClick();
		Intent aNiveles = shadowOf(partida).getNextStartedActivity();
		// One added player makes two, and NuevaPartida passes that count to Niveles.
		assertEquals(2, aNiveles.getIntExtra("jugadores", 0));
		Niveles niveles = Robolectric.buildActivity(Niveles.class, aNiveles).setup().get();
		PacksTest.fila(niveles.findViewById(R.id.listaniveles2), 0).performClick();
		shadowOf(partida).receiveResult(aNiveles, shadowOf(niveles).getResultCode(), null);

		// The scoreboard comes first, without the saving buttons.
		Intent aMarcador = shadowOf(partida).getNextStartedActivity();
		// getBooleanExtra defaults to true here, so false proves "fin" was set explicitly for the
		// mid-game scoreboard.
		assertFalse(aMarcador.getBooleanExtra("fin", true));
		RecuentoMarcadores marcador = Robolectric.buildActivity(RecuentoMarcadores.class, aMarcador).setup().get();
		assertEquals(2, ((GridView) marcador.findViewById(R.id.gv1)).getAdapter().getCount());
		assertEquals(View.GONE, marcador.findViewById(R.id.layoutranking).getVisibility());
		// Cancelling the scoreboard lets NuevaPartida start the Rosco.
		shadowOf(partida).receiveResult(aMarcador, Activity.RESULT_CANCELED, null);

		Intent aRosco = shadowOf(partida).getNextStartedActivity();
		Rosco rosco = Robolectric.buildActivity(Rosco.class, aRosco).setup().get();
		cambioDeJugador(rosco, "Jugador 1");
		// The second player also starts with the 240 s chosen.
		assertEquals(240, rosco.listajugadores.get(1).getSegundosrestantes());
		// Each miss hands the turn over; the fifth change shows the scoreboard.
		for (int cambio = 1; cambio <= 4; cambio++) {
			RoscoTest.escribir(rosco, "no");
			cambioDeJugador(rosco, cambio % 2 == 1 ? "Jugador 2" : "Jugador 1");
		}
		RoscoTest.escribir(rosco, "no");
		// Misses 1 to 4 each lead to a hand-over. After the fifth, the Rosco opens the scoreboard
		// first.
		Intent aMarcadorIntermedio = shadowOf(rosco).getNextStartedActivity();
		assertEquals(RecuentoMarcadores.class.getName(), aMarcadorIntermedio.getComponent().getClassName());
		shadowOf(rosco).receiveResult(aMarcadorIntermedio, Activity.RESULT_CANCELED, null);
		cambioDeJugador(rosco, "Jugador 2");
		assertEquals(3, rosco.listajugadores.get(0).numerofallos());
		// The five misses alternate from Jugador 1, so Jugador 1 has 3 and Jugador 2 has 2.
		assertEquals(2, rosco.listajugadores.get(1).numerofallos());

		// Both run out of time: the game ends.
		Pruebas.idleFor(Duration.ofSeconds(241));
		// Only the player on turn loses time. The first 241 s use up Jugador 2's clock, and the
		// game hands over to Jugador 1, whose 240 s are intact.
		cambioDeJugador(rosco, "Jugador 1");
		Pruebas.idleFor(Duration.ofSeconds(241));
		// Once both clocks are spent, the game ends with result 11.
		assertEquals(11, shadowOf(rosco).getResultCode());
		shadowOf(partida).receiveResult(aRosco, 11, null);

		Intent aFinal = shadowOf(partida).getNextStartedActivity();
		assertTrue(aFinal.getBooleanExtra("fin", false));
		ActivityController<RecuentoMarcadores> controlFinal = Robolectric.buildActivity(RecuentoMarcadores.class, aFinal)
				.setup();
		RecuentoMarcadores marcadorFinal = controlFinal.get();
		assertEquals(View.VISIBLE, marcadorFinal.findViewById(R.id.layoutranking).getVisibility());
		// No hits: the score stops at 0.
		GridView jugadores = marcadorFinal.findViewById(R.id.gv1);
		// With no hits the 50 points per miss and the seconds used would make the score negative,
		// but it shows 0.
		assertEquals("puntuación: 0", PacksTest.texto(PacksTest.fila(jugadores, 0), R.id.tvpuntuaciontotal));
		servidor = new ServidorJuegos(1, null);
		servidor.arrancar();
		marcadorFinal.banadirglobal(null);
		// The screen finishes only after the server has accepted the global upload.
		Pruebas.esperar(marcadorFinal::isFinishing);

		// Leaving the final scoreboard asks for a rating until the player rates.
		controlFinal.pause().stop().destroy();
		Intent aPuntuar = shadowOf(marcadorFinal).getNextStartedActivity();
		assertEquals(Puntuar.class.getName(), aPuntuar.getComponent().getClassName());
		Puntuar puntuar = Robolectric.buildActivity(Puntuar.class, aPuntuar).setup().get();
		puntuar.bpuntuarclick(null);
		assertEquals("market://details?id=com.dravezo.pasopalabragratis",
				shadowOf(puntuar).getNextStartedActivity().getDataString());
		// Choosing to rate opens the store entry and sets "dontshowagain", which stops later
		// prompts.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0)
				.getBoolean("dontshowagain", false));
		Globales.addObjectForKey(rosco.listajugadores, "jugadores");
		ActivityController<RecuentoMarcadores> otro = Robolectric.buildActivity(RecuentoMarcadores.class,
				new Intent().putExtra("fin", true)).setup();
		otro.pause().stop().destroy();
		// A new final scoreboard, built with the same players, is destroyed without starting
		// anything.
		assertNull(shadowOf(otro.get()).getNextStartedActivity());

		// The scores are in both rankings.
		Puntuaciones puntuaciones = Robolectric.buildActivity(Puntuaciones.class).setup().get();
		ListView locales = puntuaciones.findViewById(R.id.list);
		// Three rows: the header and the two players saved by banadirglobal.
		assertEquals(3, locales.getAdapter().getCount());
		// Both used all their 240 s.
		assertEquals("240", PacksTest.texto(PacksTest.fila(locales, 1), R.id.TSegundos));
		TabHost pestanas = puntuaciones.findViewById(android.R.id.tabhost);
		pestanas.setCurrentTab(1);
		ListView global = puntuaciones.findViewById(R.id.listglobal);
		Pruebas.esperar(() -> global.getAdapter() != null);
		// The global list comes from the server that received the upload: the header and the two
		// scores.
		assertEquals(3, global.getAdapter().getCount());
		assertEquals("Jugador 1", PacksTest.texto(PacksTest.fila(global, 1), R.id.FROM_CELL));
		pestanas.setCurrentTab(2);
		ListView anual = puntuaciones.findViewById(R.id.listanual);
		Pruebas.esperar(() -> anual.getAdapter() != null);
		assertEquals(3, anual.getAdapter().getCount());
	}

	@Test
	public void elUsuarioGratuitoNoGuarda() {
		// An empty player list is enough for the screen to build. "mIsFunciones" false marks a
		// free user.
		Globales.addObjectForKey(new java.util.ArrayList<jugador>(), "jugadores");
		RecuentoMarcadores marcador = Robolectric.buildActivity(RecuentoMarcadores.class,
				new Intent().putExtra("fin", true).putExtra("mIsFunciones", false)).setup().get();
		marcador.banadir(null);
		// Each save button shows a dialog instead of saving.
		assertTrue(Pruebas.mensajeDialogo().startsWith("En la versión gratuita no puedes añadir los resultados locales"));
		marcador.banadirglobal(null);
		assertTrue(Pruebas.mensajeDialogo().startsWith("En la versión gratuita no puedes añadir los resultados online"));
		assertFalse(marcador.isFinishing());
	}
}
