/*
 * Drives the pack screens on the shipped question data and checks both the widgets and the rows
 * stored afterwards. Rows are built by calling the adapter's getView directly through fila and
 * read by id with texto, so no layout pass is needed. consulta opens the preg database through
 * DataBaseHelper and joins the first column of each result row with commas. The choices made on a
 * screen are checked in the Seleccionado column of Roscos or Asignaturas.
 */
package com.dravezo.pasopalabragratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The pack screens: Niveles, Extras, Preferencias and Temas, on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {

	static View fila(AdapterView<?> lista, int posicion) {
		// Returns a fresh row view, not the one on screen, so performClick on it runs only the
		// listeners the adapter set on that row.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	static String consulta(String sql) throws IOException {
		// A throwaway activity supplies the Context, and Robolectric builds a new one on each
		// call.
		DataBaseHelper ayudante = new DataBaseHelper(Robolectric.setupActivity(Activity.class), "preg");
		// createDataBase returns at once when the file exists, so the query sees the rows the
		// screens already changed.
		ayudante.createDataBase();
		SQLiteDatabase db = ayudante.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder filas = new StringBuilder();
		while (c.moveToNext())
			filas.append(filas.length() > 0 ? "," : "").append(c.getString(0));
		c.close();
		ayudante.close();
		return filas.toString();
	}

	@Test
	public void unJugadorEligeUnRoscoDeUnPackGratuito() throws IOException {
		ActivityController<Niveles> control = Robolectric.buildActivity(Niveles.class).setup();
		Niveles niveles = control.get();
		AdapterView<?> packs = niveles.findViewById(R.id.listaniveles2);
		// Six packs are listed by default; the free one hides its lock with INVISIBLE, so the lock
		// still keeps its space in the row.
		assertEquals(6, packs.getAdapter().getCount());
		View gratis = fila(packs, 0);
		assertEquals("Nivel básico", texto(gratis, R.id.tttitulo));
		assertEquals(View.INVISIBLE, gratis.findViewById(R.id.imCandado).getVisibility());

		gratis.performClick();
		// Picking a pack with one player moves to the second tab, index 1, which lists that pack's
		// roscos.
		assertEquals(1, ((TabHost) niveles.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals("Nivel básico", texto(niveles.findViewById(R.id.tvRoscosNivel), R.id.tvRoscosNivel));
		ListView roscos = niveles.findViewById(R.id.listaroscosglobal);
		assertEquals(2, roscos.getAdapter().getCount());
		View segundo = fila(roscos, 1);
		assertEquals("Rosco 2", texto(segundo, R.id.tttitulo));
		segundo.performClick();
		assertTrue(niveles.isFinishing());
		// Result code 2 and the Seleccionado rows are checked together; with one player, no
		// Asignaturas row is left selected.
		assertEquals(2, shadowOf(niveles).getResultCode());
		assertEquals("2", consulta("SELECT _id FROM Roscos WHERE Seleccionado=1"));
		assertEquals("", consulta("SELECT _id FROM Asignaturas WHERE Seleccionado=1"));
	}

	@Test
	public void variosJugadoresEligenUnPackYLosBloqueadosNo() throws IOException {
		Niveles niveles = Robolectric.buildActivity(Niveles.class,
				new android.content.Intent().putExtra("jugadores", 3)).setup().get();
		AdapterView<?> packs = niveles.findViewById(R.id.listaniveles2);
		View bloqueado = fila(packs, 2);
		assertEquals(View.VISIBLE, bloqueado.findViewById(R.id.imCandado).getVisibility());
		bloqueado.performClick();
		assertTrue(Pruebas.mensajeDialogo().startsWith("No ha comprado el artículo"));
		// A locked pack keeps the screen open behind its purchase message.
		assertFalse(niveles.isFinishing());

		fila(packs, 1).performClick();
		assertTrue(niveles.isFinishing());
		assertEquals(2, shadowOf(niveles).getResultCode());
		// Only the picked pack stays selected, though both free packs start so.
		assertEquals("2", consulta("SELECT _id FROM Asignaturas WHERE Seleccionado=1"));
	}

	@Test
	public void mostrarYOcultarLosPacksAntiguosYAtrasCancela() {
		Niveles niveles = Robolectric.buildActivity(Niveles.class).setup().get();
		AdapterView<?> packs = niveles.findViewById(R.id.listaniveles2);
		Button boton = niveles.findViewById(R.id.bmostrarocultarniveles);
		// The first click hides the older packs and leaves one; the button text then offers to
		// show them again.
		boton.performClick();
		assertEquals(1, packs.getAdapter().getCount());
		assertEquals("Mostrar también packs de la versión anterior", boton.getText().toString());
		boton.performClick();
		assertEquals(6, packs.getAdapter().getCount());
		assertEquals("Mostrar solo packs de la versión nueva", boton.getText().toString());
		// The older packs come back in their order.
		assertEquals("Pack 1", texto(fila(packs, 1), R.id.tttitulo));
		assertEquals("Medio-Alto", texto(fila(packs, 5), R.id.tttitulo));

		fila(packs, 0).performClick();
		// Back from the roscos tab returns to the packs tab, and only a second back finishes with
		// RESULT_CANCELED.
		niveles.onBackPressed();
		assertFalse(niveles.isFinishing());
		assertEquals(0, ((TabHost) niveles.findViewById(android.R.id.tabhost)).getCurrentTab());
		niveles.onBackPressed();
		assertTrue(niveles.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(niveles).getResultCode());
	}

	@Test
	public void extrasMuestraLosCuatroPacksYNoPuedeComprar() {
		Extras extras = Robolectric.buildActivity(Extras.class).setup().get();
		// The ProgressDialog created during setup must no longer be showing once setup returns.
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		ListView lista = extras.findViewById(R.id.lvlistaextras);
		Adapter adaptador = lista.getAdapter();
		assertEquals(4, adaptador.getCount());
		View fila = fila(lista, 3);
		assertEquals("Medio-Alto", texto(fila, R.id.tvextraspack));
		// The price text has a comma as decimal mark and the euro sign.
		assertEquals("0,50€", texto(fila, R.id.tvextrasprecio));
		fila.findViewById(R.id.tvextrasbotoncomprar).performClick();
		// Without purchase support, the buy button answers with a message dialog.
		assertEquals("Su dispositivo no está configurado para hacer compras.", Pruebas.mensajeDialogo());
	}

	@Test
	public void lasOpcionesAbrenTemasQueGuardaLaSeleccion() throws IOException {
		PreferenceActivity opciones = Robolectric.buildActivity(Preferencias.class).setup().get();
		ListView entradas = opciones.getListView();
		// performItemClick with the adapter's row for position 0 fires that preference's click,
		// which starts Temas.
		entradas.performItemClick(fila(entradas, 0), 0, 0);
		assertEquals(Temas.class.getName(),
				shadowOf(opciones).getNextStartedActivity().getComponent().getClassName());

		// Robolectric only records the intent passed to startActivity, so Temas is built here on
		// its own.
		Temas temas = Robolectric.buildActivity(Temas.class).setup().get();
		ListView lista = temas.findViewById(R.id.listaroscos);
		assertEquals(6, lista.getAdapter().getCount());
		View primero = fila(lista, 0), segundo = fila(lista, 1), bloqueado = fila(lista, 2);
		// ttid2 shows each pack's key rather than its title.
		assertEquals("roscosgratis", texto(primero, R.id.ttid2));
		assertEquals("pack1gratis", texto(segundo, R.id.ttid2));
		assertEquals("(No comprado)", texto(bloqueado, R.id.ttsubtit1));
		bloqueado.performClick();
		assertTrue(Pruebas.mensajeDialogo().startsWith("No ha comprado el artículo"));

		// Both free packs start selected: with none left, back refuses to leave.
		primero.performClick();
		// Unticking both free packs leaves no theme selected, and the checkbox of the same row
		// view shows the change.
		segundo.performClick();
		assertFalse(((CheckBox) primero.findViewById(R.id.ttcheck)).isChecked());
		temas.onBackPressed();
		// Back is refused while nothing is selected: the screen stays and shows the minimum-one
		// message.
		assertFalse(temas.isFinishing());
		assertEquals("Tiene que seleccionar como mínimo 1 tema del que se hacen las preguntas", Pruebas.mensajeDialogo());

		// Ticking pack1gratis again lets back finish, and its row, _id 2, is then the only one
		// flagged in Asignaturas.
		segundo.performClick();
		temas.onBackPressed();
		assertTrue(temas.isFinishing());
		assertEquals("2", consulta("SELECT _id FROM Asignaturas WHERE Seleccionado=1"));
	}
}
