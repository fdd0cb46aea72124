package com.dravezo.pasopalabragratis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens one of the app's databases. "preg" holds the packs, roscos, questions and answers; the
 * default one holds the player's own data (Scores, fotos). On first use createDataBase builds it
 * from the SQL script of the same name in assets (preg.sql, datosjugador.sql).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_DEFAULT = "datosjugador";
	private static final int DB_VERSION = 1;

	private final Context myContext;
	private final String dbName;

	public DataBaseHelper(Context context) {
		this(context, DB_DEFAULT);
	}

	public DataBaseHelper(Context context, String name) {
		super(context, name, null, DB_VERSION);
		this.myContext = context;
		this.dbName = name;
	}

	/**
	 * Builds the database from its script unless it already exists. A failed build leaves no
	 * file behind, so the next call tries again.
	 */
	public void createDataBase() throws IOException {
		File file = myContext.getDatabasePath(dbName);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		File temporal = new File(file.getPath() + ".tmp");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temporal, null);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					myContext.getAssets().open(dbName + ".sql"), "UTF-8"));
			db.beginTransaction();
			StringBuilder sentencia = new StringBuilder();
			String linea;
			// Statements end with ';' at the end of a line.
			while ((linea = reader.readLine()) != null) {
				if (linea.trim().length() == 0 || linea.trim().startsWith("--"))
					continue;
				sentencia.append(linea).append('\n');
				if (linea.trim().endsWith(";")) {
					db.execSQL(sentencia.toString());
					sentencia.setLength(0);
				}
			}
			reader.close();
			db.setVersion(DB_VERSION);
			db.setTransactionSuccessful();
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			db.close();
		}
		if (!temporal.renameTo(file))
			throw new IOException("No se pudo crear " + file);
	}

	/**
	 * Opens the built database. getReadableDatabase and getWritableDatabase then hand on this
	 * same connection, and close() closes it.
	 */
	public void openDataBase() {
		getWritableDatabase();
	}

	// The schema comes from the script in createDataBase.
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
