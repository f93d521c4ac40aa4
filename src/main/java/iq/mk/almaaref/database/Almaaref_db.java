/*
 * Opens the app's SQLite database at version 1 and creates the books table on first open. Each row
 * pairs a book's server id and name with its downloaded file name. getBooksRecords returns a
 * cursor over all rows, which the caller must close.
 */
package iq.mk.almaaref.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Almaaref_db extends SQLiteOpenHelper {

    public Almaaref_db(Context context) {
        super(context, "almaaref.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY AUTOINCREMENT, b_id TEXT, b_name TEXT, f_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getBooksRecords() {
        return getReadableDatabase().rawQuery("SELECT * FROM books", null);
    }
}
