/*
 * Finds the launcher activity through the package manager instead of naming it, so the test
 * follows the manifest. It then runs that activity through setup(), which covers create, start and
 * resume. textosVisibles gathers the texts, which are printed, and the decor view is sized and
 * drawn into a bitmap. The asserts come last, so the printed texts and the picture are produced
 * even when an assert then fails.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher activity that the manifest names, as Android would, prints the
 * texts it shows and saves a picture of it to target/pantalla-inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {

	@Test
	public void arrancaElMenuConVersionYPrueba() throws Exception {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.dravezo.pasopalabragratis");
		List<ResolveInfo> encontradas = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(lanzador, 0);
		// Exactly one launcher match is required; with several, taking the first would be
		// arbitrary.
		assertEquals(1, encontradas.size());
		Class<? extends Activity> clase = Class.forName(encontradas.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();

		List<String> textos = new ArrayList<String>();
		textosVisibles(pantalla.getWindow().getDecorView(), textos);
		System.out.println("Pantalla " + clase.getSimpleName() + ":");
		for (String texto : textos)
			System.out.println("  " + texto);

		View raiz = pantalla.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// measure and layout must run before draw to give the view tree the same 480 by 800 size
		// as the bitmap; without them the tree would draw at zero size.
		raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		raiz.layout(0, 0, 480, 800);
		raiz.draw(new android.graphics.Canvas(imagen));
		File png = new File("target/pantalla-inicio.png");
		try (FileOutputStream salida = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Imagen: " + png.getAbsolutePath());

		assertEquals(Menu.class, clase);
		assertTrue(textos.contains("V.20"));
		assertTrue(textos.contains("Versión gratuita de prueba"));
	}

	static void textosVisibles(View vista, List<String> textos) {
		// A view that is not VISIBLE is skipped together with all its children, so texts inside an
		// invisible group are not collected.
		if (vista.getVisibility() != View.VISIBLE)
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			textos.add(((TextView) vista).getText().toString());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				textosVisibles(((ViewGroup) vista).getChildAt(i), textos);
	}
}
