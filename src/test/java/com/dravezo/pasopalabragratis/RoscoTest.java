/*
 * Plays whole roscos through the UI: typed answers starting from NuevaPartida, a game that runs
 * out of time, a game by voice, the list of heard words, and the result screen. The static helpers
 * (texto, letraActual, escribir, roscoDe, sinVoz, oido) are also used by ReglasTest and
 * VariosJugadoresTest. A game gets its players either from roscoDe, through the Globales key
 * "jugadores", or from NuevaPartida's flow. The results of Niveles, Rosco and the word list are
 * passed back by hand with receiveResult, in the order the real screens would send them.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Playing a rosco: typed, by voice, the word list, the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RoscoTest {

	/**
	 * Works for any screen and returns the text as a String.
	 */
	static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	static LetraRosco letraActual(jugador j) {
		// getLetraActual is an index into the player's list of letters.
		return j.getRoscoarray().get(j.getLetraActual());
	}

	/**
	 * Fills the answer box and clicks the check button, the same path a player takes, so a wrong
	 * answer and "pasapalabra" go through the same code.
	 */
	static void escribir(Rosco rosco, String respuesta) {
		((EditText) rosco.findViewById(R.id.ETRespuesta)).setText(respuesta);
		rosco.findViewById(R.id.bcomprobar).performClick();
	}

	static Rosco roscoDe(String... nombres) {
		ArrayList<jugador> jugadores = new ArrayList<jugador>();
		for (String nombre : nombres)
			jugadores.add(new jugador(nombre, -1, RuntimeEnvironment.getApplication()));
		// Players must be in Globales before the Rosco is built, because its setup reads them
		// there.
		Globales.addObjectForKey(jugadores, "jugadores");
		return Robolectric.buildActivity(Rosco.class).setup().get();
	}

	/**
	 * Turns off both spoken questions and spoken answers, so Rosco runs in typed mode. commit
	 * writes the preferences at once, before the next screen reads them.
	 */
	static void sinVoz() {
		NuevaPartidaTest.preferencias().edit().putBoolean("vozactivadapreguntas", false)
				.putBoolean("vozactivadaresp", false).commit();
	}

	@Test
	public void partidaEscritaDeUnJugadorHastaElResultado() throws IOException {
		sinVoz();
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		partida.findViewById(R.id.bempezar1).performClick();
		Intent aNiveles = shadowOf(partida).getNextStartedActivity();
		Niveles niveles = Robolectric.buildActivity(Niveles.class, aNiveles).setup().get();
		PacksTest.fila(niveles.findViewById(R.id.listaniveles2), 0).performClick();
		PacksTest.fila(niveles.findViewById(R.id.listaroscosglobal), 0).performClick();
		// The first pack and its first rosco are chosen, and Niveles's result code is handed back
		// to NuevaPartida, which then starts the Rosco.
		shadowOf(partida).receiveResult(aNiveles, shadowOf(niveles).getResultCode(), null);

		Intent aRosco = shadowOf(partida).getNextStartedActivity();
		Rosco rosco = Robolectric.buildActivity(Rosco.class, aRosco).setup().get();
		jugador j = rosco.listajugadores.get(0);
		assertEquals("A", texto(rosco, R.id.tvletra));
		assertEquals("Empieza por ", texto(rosco, R.id.tempieza));
		assertEquals("Insecto que fabrica miel y cera.", texto(rosco, R.id.tvpregunta));
		int reloj = Integer.parseInt(texto(rosco, R.id.tvtiempo));
		// The clock shows 155 or 154, because a first tick may have run during setup.
		assertTrue(reloj == 155 || reloj == 154);

		escribir(rosco, "avispa");
		// A wrong answer marks the letter as missed, shows the right answer in a toast, and moves
		// on to B.
		assertEquals(jugador.ESTADOFALLADA, j.getRoscoarray().get(0).getEstado());
		assertEquals("Falló, la respuesta correcta es: Abeja", ShadowToast.getTextOfLatestToast());
		assertEquals("B", texto(rosco, R.id.tvletra));
		rosco.findViewById(R.id.bpasapalabra).performClick();
		assertEquals("C", texto(rosco, R.id.tvletra));
		// The pass button leaves B unanswered and moves on to C.
		assertEquals(jugador.ESTADONORESPONDIDA, j.getRoscoarray().get(1).getEstado());

		Pruebas.idleFor(Duration.ofSeconds(10));
		// Ten seconds of looper time take exactly ten off the displayed clock.
		assertEquals(String.valueOf(reloj - 10), texto(rosco, R.id.tvtiempo));
		// Accents and capitals don't matter.
		escribir(rosco, "CORAZÓN");
		assertEquals("1", texto(rosco, R.id.tvnaciertos));
		// "pasapalabra" typed passes the word too.
		escribir(rosco, "pasapalabra");
		assertEquals("E", texto(rosco, R.id.tvletra));
		assertEquals(jugador.ESTADONORESPONDIDA, j.getRoscoarray().get(3).getEstado());
		while (!rosco.isFinishing())
			escribir(rosco, letraActual(j).getRespuestas().get(0));
		assertEquals(11, shadowOf(rosco).getResultCode());
		// 24 hits: all 25 letters except A, which was missed.
		assertEquals(24, j.numeroaciertos());

		shadowOf(partida).receiveResult(aRosco, 11, null);
		// On result 11, NuevaPartida stores the hits as the Puntuacion of rosco 1, the one chosen
		// in Niveles.
		assertEquals("24", PacksTest.consulta("SELECT Puntuacion FROM Roscos WHERE _id=1"));
		Intent aCampeon = shadowOf(partida).getNextStartedActivity();
		Campeon campeon = Robolectric.buildActivity(Campeon.class, aCampeon).setup().get();
		assertEquals("Jugador 1", texto(campeon, R.id.TextoNombre));
		assertEquals("24", texto(campeon, R.id.taciertos));
		assertEquals("1", texto(campeon, R.id.tfallos));
		int segundos = 155 - j.getSegundosrestantes();
		// 10 or 11 seconds were used, depending on when the first tick ran.
		assertTrue(segundos == 10 || segundos == 11);
		assertEquals(String.valueOf(segundos), texto(campeon, R.id.tsegundos));
		// 24 hits * 50 - 1 miss * 50 - the seconds used.
		assertEquals(String.valueOf(1150 - segundos), texto(campeon, R.id.tpuntuacion));
		assertTrue(partida.isFinishing());
	}

	@Test
	public void seAcabaElTiempo() {
		sinVoz();
		Rosco rosco = roscoDe("Ana");
		Pruebas.idleFor(Duration.ofSeconds(199));
		// A roscoDe game still runs after 199 s of looper time.
		assertFalse(rosco.isFinishing());
		Pruebas.idleFor(Duration.ofSeconds(1));
		assertEquals("Se ha acabado el tiempo.", ShadowToast.getTextOfLatestToast());
		// The timeout ends the game with the same result code 11 as a completed rosco.
		assertEquals(11, shadowOf(rosco).getResultCode());
	}

	@Test
	public void partidaPorVozConLaListaDePalabras() {
		// The microphone permission and an installed recognizer make NuevaPartida start the game
		// in voice mode.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		NuevaPartidaTest.instalarReconocimientoDeVoz();
		NuevaPartida partida = Robolectric.buildActivity(NuevaPartida.class).setup().get();
		partida.findViewById(R.id.bempezar1).performClick();
		Intent aNiveles = shadowOf(partida).getNextStartedActivity();
		// Niveles is not opened; result code 1 is passed back straight away.
		shadowOf(partida).receiveResult(aNiveles, 1, null);
		Intent aRosco = shadowOf(partida).getNextStartedActivity();
		Rosco rosco = Robolectric.buildActivity(Rosco.class, aRosco).setup().get();
		jugador j = rosco.listajugadores.get(0);
		// In voice mode the typed-question panel is hidden.
		assertEquals(View.GONE, rosco.findViewById(R.id.LinearLayoutpreg).getVisibility());
		ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Nothing is spoken until init success is reported by hand, and the first question is read
		// only then.
		voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Pruebas.idle();
		assertEquals(letraActual(j).getTextopregunta(), voz.getLastSpokenText());
		SpeechRecognizer reconocedor = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// The recognizer intent names the app's package as its caller.
		assertEquals("com.dravezo.pasopalabragratis",
				shadowOf(reconocedor).getLastRecognizerIntent().getStringExtra("calling_package"));

		shadowOf(reconocedor).triggerOnReadyForSpeech(new Bundle());
		Pruebas.idle();
		// Ready-for-speech changes the status line.
		assertEquals("Hable ahora...", texto(rosco, R.id.tvestado));
		// A heard phrase that holds the answer counts.
		shadowOf(reconocedor).triggerOnResults(oido("la " + letraActual(j).respuestacorrectaacentos));
		Pruebas.idle();
		assertEquals(jugador.ESTADOACERTADA, j.getRoscoarray().get(0).getEstado());
		// The third spoken text is the "Sí" that confirms the hit. After idling, the next question
		// is spoken.
		assertEquals("Sí", voz.getSpokenTextList().get(2));
		Pruebas.idle();
		assertEquals(letraActual(j).getTextopregunta(), voz.getLastSpokenText());

		// Two words heard, neither right: the player chooses.
		shadowOf(reconocedor).triggerOnResults(oido("mesa", "silla"));
		Pruebas.idle();
		// Two heard words, neither of them right, open ListaPalabrasReconocidas with both words in
		// "listapalabras".
		Intent aLista = shadowOf(rosco).getNextStartedActivity();
		assertEquals(Arrays.asList("mesa", "silla"), aLista.getStringArrayListExtra("listapalabras"));
		ListaPalabrasReconocidas lista = Robolectric.buildActivity(ListaPalabrasReconocidas.class, aLista)
				.setup().get();
		// The confirm button is disabled until an answer is typed.
		assertFalse(lista.findViewById(R.id.button1).isEnabled());
		((EditText) lista.findViewById(R.id.respuestatv)).setText(letraActual(j).getRespuestas().get(0));
		lista.findViewById(R.id.button1).performClick();
		assertEquals(2, shadowOf(lista).getResultCode());
		// Result 2 carries the typed word back, and the Rosco checks it as B's answer.
		shadowOf(rosco).receiveResult(aLista, 2, shadowOf(lista).getResultIntent());
		assertEquals(jugador.ESTADOACERTADA, j.getRoscoarray().get(1).getEstado());

		// "Pasapalabra" by voice moves on and leaves the letter unanswered.
		Pruebas.idle();
		shadowOf(reconocedor).triggerOnResults(oido("pasa palabra"));
		Pruebas.idle();
		// "pasa palabra", heard as two words, also passes: C stays unanswered and the current
		// index moves to 3, D.
		assertEquals(jugador.ESTADONORESPONDIDA, j.getRoscoarray().get(2).getEstado());
		assertEquals(3, j.getLetraActual());

		// The rest is answered by voice to the end of the game.
		while (!rosco.isFinishing()) {
			shadowOf(reconocedor).triggerOnResults(oido(letraActual(j).respuestacorrectaacentos));
			Pruebas.idle();
		}
		// 25 hits: C was answered when the rosco came back to it.
		assertEquals(25, j.numeroaciertos());
		shadowOf(partida).receiveResult(aRosco, shadowOf(rosco).getResultCode(), null);
		// NuevaPartida passes the hit count to the next screen as "aciertos".
		assertEquals(25, shadowOf(partida).getNextStartedActivity().getIntExtra("aciertos", 0));
	}

	@Test
	public void laListaDevuelveLaPalabraElegidaOPideRepetir() {
		Intent conPalabras = new Intent().putStringArrayListExtra("listapalabras",
				new ArrayList<String>(Arrays.asList("mesa", "silla")));
		ListaPalabrasReconocidas lista = Robolectric.buildActivity(ListaPalabrasReconocidas.class, conPalabras)
				.setup().get();
		ListView palabras = lista.findViewById(R.id.list);
		// Clicking row 1 returns result 2 with that row's word under "palabra".
		palabras.performItemClick(PacksTest.fila(palabras, 1), 1, 1);
		assertEquals(2, shadowOf(lista).getResultCode());
		assertEquals("silla", shadowOf(lista).getResultIntent().getStringExtra("palabra"));

		lista = Robolectric.buildActivity(ListaPalabrasReconocidas.class, conPalabras).setup().get();
		lista.onBackPressed();
		// Going back returns result 3 instead.
		assertEquals(3, shadowOf(lista).getResultCode());
	}

	/**
	 * Builds the results Bundle the way SpeechRecognizer delivers it, as a string list under
	 * RESULTS_RECOGNITION.
	 */
	static Bundle oido(String... palabras) {
		Bundle resultados = new Bundle();
		resultados.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Arrays.asList(palabras)));
		return resultados;
	}
}
