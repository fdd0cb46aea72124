/*
 * Checks the screens that reach the network: sending suggestions and fault reports from
 * Sugerencias, the news line, and the three ranking lists of Puntuaciones with no server running.
 * It also checks that the help screen and the about screen show their text. Tests that need a
 * server start a local ServidorJuegos, and the @After method stops it so the next test starts
 * without one. Replies arrive on background threads, so checks go through Pruebas.esperar. That
 * method runs the main looper every 25 ms until the condition holds, and gives up after 400
 * rounds, about 10 s.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servidores.ServidorJuegos;

/** Suggestions, troubleshooting, about, and the rankings without a server. */
@RunWith(RobolectricTestRunner.class)
public class PantallasDeRedTest {

	/**
	 * Stays null in tests that never start a server, which is why pararServidor checks it before
	 * calling parar.
	 */
	private ServidorJuegos servidor;

	@After
	public void pararServidor() {
		if (servidor != null)
			servidor.parar();
	}

	@Test
	public void sugerenciasMuestraLaNovedadEnviaAlServidorYRechazaCamposVacios() throws Exception {
		// The second argument is the text the test later expects in tvnovedad, so the news line
		// shown by the screen comes from this server.
		servidor = new ServidorJuegos(1, "Nuevos roscos cada mes");
		servidor.arrancar();
		Sugerencias sugerencias = Robolectric.buildActivity(Sugerencias.class).setup().get();
		// The news arrives asynchronously, so a single assertion right after setup could run
		// before the text view is filled.
		Pruebas.esperar(() -> "Nuevos roscos cada mes".equals(RoscoTest.texto(sugerencias, R.id.tvnovedad)));
		// Only the tips tab is added: the sending fields stay hidden.
		assertEquals("tab1", ((TabHost) sugerencias.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// The second tab's content is hidden because only the tips tab is added to the TabHost.
		assertEquals(View.GONE, sugerencias.findViewById(R.id.tabtt2).getVisibility());
		sugerencias.enviarsugerenciaclick(null);
		// An empty suggestion is refused with a dialog, and nothing is sent.
		assertEquals("Debe rellenar los campos", Pruebas.mensajeDialogo());
		((EditText) sugerencias.findViewById(R.id.ettfallo)).setText("No se oye la pregunta");
		sugerencias.enviarfalloclick(null);
		// A fault text without an address is still refused, so a fault report needs both fields
		// filled.
		assertEquals("Debe rellenar los campos", Pruebas.mensajeDialogo());

		((EditText) sugerencias.findViewById(R.id.ettdireccion)).setText("ana@correo.example");
		sugerencias.enviarfalloclick(null);
		// The screen finishes only after the server has answered, so waiting on isFinishing
		// guarantees the submission is recorded before the next lines read it.
		Pruebas.esperar(sugerencias::isFinishing);
		assertEquals("ana@correo.example", servidor.getSugerencias().get(0).get("correo"));
		assertEquals("No se oye la pregunta", servidor.getSugerencias().get(0).get("sugerencia"));
		// The fault report is stored under "nombre" with the fixed prefix and version shown here,
		// which tells it apart from a plain suggestion.
		assertEquals("fallo(pago) Version:2.0", servidor.getSugerencias().get(0).get("nombre"));

		Sugerencias otra = Robolectric.buildActivity(Sugerencias.class).setup().get();
		((EditText) otra.findViewById(R.id.ettsugerencia)).setText("Más roscos");
		otra.enviarsugerenciaclick(null);
		Pruebas.esperar(otra::isFinishing);
		// Index 1 shows the plain suggestion was appended after the fault report on the same
		// server, and that it needs no address.
		assertEquals("Más roscos", servidor.getSugerencias().get(1).get("sugerencia"));
	}

	@Test
	public void sinServidorAvisaDelFalloYLosRankingsSoloTienenCabecera() throws Exception {
		Sugerencias sugerencias = Robolectric.buildActivity(Sugerencias.class).setup().get();
		((EditText) sugerencias.findViewById(R.id.ettsugerencia)).setText("Más roscos");
		// No server is running here, so the send fails.
		sugerencias.enviarsugerenciaclick(null);
		String aviso = "No se podido enviar. Comprueba tu conexion de internet y vuelve a intentarlo.";
		Pruebas.esperar(() -> aviso.equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the screen stays open, and the text is kept for another try.
		assertFalse(sugerencias.isFinishing());

		Puntuaciones puntuaciones = Robolectric.buildActivity(Puntuaciones.class).setup().get();
		// Without a server the local ranking holds a single row, the header.
		assertEquals(1, ((ListView) puntuaciones.findViewById(R.id.list)).getAdapter().getCount());
		TabHost pestanas = puntuaciones.findViewById(android.R.id.tabhost);
		pestanas.setCurrentTab(1);
		ListView global = puntuaciones.findViewById(R.id.listglobal);
		// The global list is loaded only after its tab is selected, and its adapter stays null
		// until that load ends, even when it fails.
		Pruebas.esperar(() -> global.getAdapter() != null);
		assertEquals(1, global.getAdapter().getCount());
		// The only row is the header, whose name column reads "Jugador".
		assertEquals("Jugador", PacksTest.texto(PacksTest.fila(global, 0), R.id.FROM_CELL));
		pestanas.setCurrentTab(2);
		ListView anual = puntuaciones.findViewById(R.id.listanual);
		Pruebas.esperar(() -> anual.getAdapter() != null);
		assertEquals(1, anual.getAdapter().getCount());
	}

	@Test
	public void solucionDeProblemasYAcercaDeMuestranSuTexto() {
		Sugerencias sugerencias = Robolectric.buildActivity(Sugerencias.class).setup().get();
		// The click only records an intent on the shadow, so the help screen is built separately
		// below to check its text.
		sugerencias.solucionclick(null);
		assertEquals(SolucionProblemas.class.getName(),
				shadowOf(sugerencias).getNextStartedActivity().getComponent().getClassName());
		assertTrue(textos(Robolectric.setupActivity(SolucionProblemas.class)).get(0).contains("síntesis de voz"));
		assertTrue(textos(Robolectric.setupActivity(AcercaDe.class)).get(0).contains("rosco"));
	}

	/**
	 * Collects the visible texts under the layout's root view, the first child of
	 * android.R.id.content. Callers check only the first text collected.
	 */
	static List<String> textos(android.app.Activity pantalla) {
		List<String> textos = new ArrayList<String>();
		ArranqueTest.textosVisibles(((ViewGroup) pantalla.findViewById(android.R.id.content)).getChildAt(0), textos);
		return textos;
	}
}
