/*
 * Checks the game's core rules. Model classes (LetraRosco, jugador, CountDownTimerPausable) are
 * driven directly, and the Rosco and NuevaPartida activities where the rule lives inside them.
 * Every test uses the Robolectric application from contexto(). Players reach Rosco through the
 * Globales map under "jugadores", and main-looper time is advanced by hand through Pruebas.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game rests on: question search, answers, turns, score, clock. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	static Context contexto() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void laBusquedaDePreguntasPasaAOtrosRoscosCuandoSeAgotan() throws IOException {
		// Opens the bundled question database and marks rosco 3 as selected, so the question
		// search has a selected rosco to draw from. The helper is closed before LetraRosco opens
		// the database itself.
		DataBaseHelper ayudante = new DataBaseHelper(contexto(), "preg");
		ayudante.createDataBase();
		SQLiteDatabase db = ayudante.getWritableDatabase();
		db.execSQL("UPDATE Roscos SET Seleccionado=1 WHERE _id=?", new Object[] { 3 });
		ayudante.close();

		String agua = "Líquido sin color ni sabor que es necesario para la vida.";
		// The first A is taken from rosco 3.
		assertEquals(agua, new LetraRosco(1, contexto()).getTextopregunta());
		// Rosco 3's A is used: the other roscos of the selected packs come next, then any again.
		Set<String> preguntas = new HashSet<String>();
		for (int i = 0; i < 2; i++)
			preguntas.add(new LetraRosco(1, contexto()).getTextopregunta());
		// Two more draws give two different questions, and neither repeats the first one.
		assertEquals(2, preguntas.size());
		assertFalse(preguntas.contains(agua));
		preguntas.add(agua);
		// Once agua is added the set holds all three A's seen so far. The check is membership
		// because the question that comes back is not fixed.
		assertTrue(preguntas.contains(new LetraRosco(1, contexto()).getTextopregunta()));
	}

	@Test
	public void lasRespuestasIgnoranMayusculasAcentosYEspaciosPeroNoLaEne() {
		// Letter index 14 is the ñ.
		LetraRosco letra = new LetraRosco(14, contexto());
		assertEquals("eñe", letra.getTextoletra());
		assertEquals(1, letra.getTipo());
		// The answer is taken with its accents and put into capitals, so the check must accept
		// capitals.
		String respuesta = letra.respuestacorrectaacentos.toUpperCase();
		assertTrue(letra.comprobarrespuesta(respuesta));
		// Turning Ñ into N makes the answer wrong, so ñ is not folded away the way accents are.
		assertFalse(letra.comprobarrespuesta(respuesta.replace('Ñ', 'N')));
		assertTrue(letra.comprobarrespuesta(" " + respuesta + " "));
	}

	@Test
	public void losTurnosSaltanALosJugadoresQueHanTerminado() {
		RoscoTest.sinVoz();
		ArrayList<jugador> jugadores = new ArrayList<jugador>();
		for (String nombre : new String[] { "Ana", "Bea", "Carlos" })
			jugadores.add(new jugador(nombre, -1, contexto()));
		// Bea has no time left, so esactivo reports her out before the game starts.
		jugadores.get(1).setSegundosrestantes(0);
		assertFalse(jugadores.get(1).esactivo());
		Globales.addObjectForKey(jugadores, "jugadores");
		Rosco rosco = Robolectric.buildActivity(Rosco.class).setup().get();
		// Each wrong answer hands the turn on. The expected order Ana, Carlos, Ana shows Bea is
		// skipped every round.
		VariosJugadoresTest.cambioDeJugador(rosco, "Ana");
		RoscoTest.escribir(rosco, "no");
		VariosJugadoresTest.cambioDeJugador(rosco, "Carlos");
		RoscoTest.escribir(rosco, "no");
		VariosJugadoresTest.cambioDeJugador(rosco, "Ana");
	}

	@Test
	public void elRoscoCompletoSumaCienPuntos() throws IOException {
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		jugador campeon = new jugador("Ana", -1, contexto());
		for (LetraRosco letra : campeon.getRoscoarray())
			letra.setEstado(jugador.ESTADOACERTADA);
		campeon.setSegundosrestantes(55);
		partida.listajugadores = new ArrayList<jugador>();
		partida.listajugadores.add(campeon);
		partida.segundosinicales = 155;
		// Result code 11 is the one the rosco returns when a game ends.
		partida.onActivityResult(1, 11, null);
		Intent aCampeon = shadowOf(partida).getNextStartedActivity();
		// 25 * 50 - 100 s + 100.
		assertEquals(1250, aCampeon.getIntExtra("puntuaciontotal", 0));
		// The 100 seconds are segundosinicales 155 minus the 55 left. With 25 hits at 50 points
		// the score is 1250 - 100 + 100 = 1250.
		assertEquals(100, aCampeon.getIntExtra("segundos", 0));
	}

	@Test
	public void elRelojSeParaYSigue() {
		final int[] terminado = { 0 };
		// A 10 s countdown ticking every second. Its time only moves when the main looper is
		// advanced.
		CountDownTimerPausable reloj = new CountDownTimerPausable(10000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				terminado[0]++;
			}
		};
		// A timer that has not started reports itself paused.
		assertTrue(reloj.isPaused());
		reloj.start();
		Pruebas.idleFor(Duration.ofSeconds(4));
		reloj.pause();
		assertTrue(reloj.isPaused());
		long quedan = reloj.millisRemaining;
		// After 4 s of looper time about 6 s remain. The lower bound allows for the last tick not
		// having run yet.
		assertTrue(quedan <= 6000 && quedan > 5000);
		Pruebas.idleFor(Duration.ofSeconds(30));
		// While paused, 30 s of looper time change neither the remaining time nor the finish
		// count.
		assertEquals(quedan, reloj.millisRemaining);
		assertEquals(0, terminado[0]);
		reloj.start();
		Pruebas.idleFor(Duration.ofMillis(quedan - 1));
		// Resuming runs exactly the remaining time: 1 ms short of it, onFinish has not run.
		assertEquals(0, terminado[0]);
		Pruebas.idleFor(Duration.ofSeconds(1));
		// One more second makes onFinish run once.
		assertEquals(1, terminado[0]);
		assertNotEquals(quedan, reloj.millisRemaining);
	}
}
