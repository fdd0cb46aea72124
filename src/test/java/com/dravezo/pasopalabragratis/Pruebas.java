package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the main looper, background work, dialogs. */
final class Pruebas {

	private Pruebas() {}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(Duration tiempo) {
		shadowOf(Looper.getMainLooper()).idleFor(tiempo);
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
			idle();
			Thread.sleep(25);
		}
		idle();
		assertTrue(condicion.getAsBoolean());
	}

	static String mensajeDialogo() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
	}
}
