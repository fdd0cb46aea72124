-- The player's own data (DataBaseHelper(ctx)). Columns are read by position: keep their order.
CREATE TABLE Scores (_Id INTEGER PRIMARY KEY, Nombre TEXT, Puntuacion UNSIGNED, Fecha TEXT, Segundos INTEGER, Aciertos INTEGER, Fallos INTEGER);
CREATE TABLE fotos (_id INTEGER PRIMARY KEY, imagen BLOB);
