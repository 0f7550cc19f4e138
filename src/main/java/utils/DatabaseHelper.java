/*
 * Wraps SQLiteOpenHelper at version 1. onCreate makes the saved table, getSavedId and getSavedRows
 * read it, and execute runs any other statement given as full SQL text.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database holding the table of saved PDF documents.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, "apnakhata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table saved(id integer primary key autoincrement, name text, dist text, tah text, vil text, type text, photo text)");
    }

    /**
     * Runs only when the version passed above is raised, and it has no steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getSavedId(String name) {
        // The name is bound as a parameter; with duplicate names, the first row the query returns
        // wins.
        Cursor cursor = getReadableDatabase().rawQuery("select id from saved where name=?", new String[]{name});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            // "N" stands for no match, so callers compare against it rather than against null.
            return "N";
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the statement as given on the writable database; nothing is bound and nothing is
     * returned.
     */
    public void execute(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public List<String[]> getSavedRows() {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = getReadableDatabase().rawQuery("select name, dist, tah, vil from saved order by id desc", null);
        try {
            // Columns come in select order, name, dist, tah and vil at indexes 0 to 3, newest id
            // first.
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        } finally {
            // Closed in finally, so a failing read still releases the cursor.
            cursor.close();
        }
        return rows;
    }
}
