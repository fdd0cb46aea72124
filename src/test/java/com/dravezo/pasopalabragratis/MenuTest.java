/*
 * Tests the main menu under Robolectric: that each button opens its screen, and when the update
 * check shows its dialog. The update tests build ServidorJuegos with 20 and then 21. They read the
 * outcome after esperarComprobacion joins the menu's checkUpdate thread and runs Pruebas.idle. The
 * time of the last check is kept under lastUpdateTime in the preferencias file, which one test
 * rewrites to allow a new check. @After stops any server a test left running.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servidores.ServidorJuegos;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ServidorJuegos servidor;

	@After
	public void pararServidor() {
		if (servidor != null)
			servidor.parar();
	}

	@Test
	public void cadaBotonAbreSuPantalla() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// The buttons are taken as siblings of the version label in layout order; children that
		// are not buttons are skipped.
		ViewGroup botones = (ViewGroup) menu.findViewById(R.id.tvversionprueba).getParent();
		String[][] esperadas = { { "Jugar", "NuevaPartida" }, { "Puntuaciones", "Puntuaciones" },
				{ "Extras", "Extras" }, { "Sugerencias", "Sugerencias" }, { "Acerca de", "AcercaDe" } };
		int i = 0;
		for (int hijo = 0; hijo < botones.getChildCount(); hijo++) {
			View vista = botones.getChildAt(hijo);
			if (!(vista instanceof Button))
				continue;
			assertEquals(esperadas[i][0], ((Button) vista).getText().toString());
			vista.performClick();
			assertEquals(getClass().getPackage().getName() + "." + esperadas[i][1],
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			i++;
		}
		// Fewer than five buttons fail here, and a sixth would already have failed on the array
		// index.
		assertEquals(5, i);
	}

	@Test
	public void ofreceLaActualizacionSoloSiHayUnaVersionMayorCadaSeisHoras() throws Exception {
		servidor = new ServidorJuegos(20, null);
		servidor.arrancar();
		// This first check also records the time of the check, and that time keeps the second menu
		// from asking again.
		esperarComprobacion(Robolectric.buildActivity(Menu.class).setup().get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		servidor.parar();
		servidor = new ServidorJuegos(21, null);
		servidor.arrancar();
		// Within six hours of the last check nothing is asked.
		esperarComprobacion(Robolectric.buildActivity(Menu.class).setup().get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Seven hours later the number is read again.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", 0).edit()
				.putLong("lastUpdateTime", System.currentTimeMillis() - Duration.ofHours(7).toMillis()).commit();
		esperarComprobacion(Robolectric.buildActivity(Menu.class).setup().get());
		// Only the third menu, past the six-hour window, sees the 21 and shows the dialog with
		// this title.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Actualización disponible", shadowOf(dialogo).getTitle().toString());
	}

	@Test
	public void sinServidorNoOfreceNada() throws Exception {
		esperarComprobacion(Robolectric.buildActivity(Menu.class).setup().get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void dejarElMenuAntesDeLaRespuestaNoOfreceNada() throws Exception {
		// Listening on loopback port 80 lets the test accept the menu's request itself and hold
		// back the reply; the 10 s timeout stops accept from blocking forever.
		try (ServerSocket lento = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
			lento.setSoTimeout(10000);
			ActivityController<Menu> control = Robolectric.buildActivity(Menu.class).setup();
			try (Socket peticion = lento.accept()) {
				BufferedReader lineas = new BufferedReader(new InputStreamReader(peticion.getInputStream()));
				// Reading up to the blank line consumes the request headers, so the request has
				// surely arrived before the menu is destroyed.
				while (!lineas.readLine().isEmpty())
					;
				// The menu is left while the check still waits for the answer.
				control.pause().stop().destroy();
				// A minimal HTTP/1.0 reply whose body is 21, the number that brings the offer in
				// the previous test.
				peticion.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n21".getBytes());
			}
			esperarComprobacion(control.get());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void esperarComprobacion(Menu menu) throws Exception {
		// checkUpdate is read by reflection, and the join waits at most 10 s for the check to end.
		Field hilo = Menu.class.getDeclaredField("checkUpdate");
		hilo.setAccessible(true);
		((Thread) hilo.get(menu)).join(10000);
		Pruebas.idle();
	}
}
