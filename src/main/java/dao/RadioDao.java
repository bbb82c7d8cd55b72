/*
 * Stores a single Radio object as a Gson JSON string in the Radio table and reads it back. insert
 * clears the table before writing, so this class keeps at most one row, and getRadio parses
 * whatever row is there.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import models.Radio;

public class RadioDao {

    private DBHelper dbHelper;

    public RadioDao(Context mContext) {
        if (mContext == null) return;
        dbHelper = new DBHelper(mContext);
    }


    /**
     * Returns the new row id, or 0 for a null radio or a missing helper. deleteAll opens and
     * closes its own connection before this one opens.
     */
    public int insert(Radio radio) {
        if (radio == null) return 0;
        if (dbHelper == null) return 0;

        String value = new Gson().toJson(radio);


        // only one radio entry is kept
        deleteAll();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value", value);


        long lastId = db.insert("Radio", null, values);
        db.close();
        return (int) lastId;

    }


    public void deleteAll() {
        if (dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("Radio", null, null);
        db.close();
    }


    /**
     * Returns null when the table is empty or there is no helper. If several rows existed, the
     * last one read would win.
     */
    public synchronized Radio getRadio() {
        if (dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Radio rad = null;
        Gson gson = new Gson();


        String selectQuery = "SELECT  value FROM Radio";

        Cursor curParent = db.rawQuery(selectQuery, null);

        if (curParent.moveToFirst()) {
            do {
                String value = curParent.getString(curParent.getColumnIndex("value"));
                rad = gson.fromJson(value, Radio.class);
            } while (curParent.moveToNext());
        }

        curParent.close();
        db.close();

        return rad;
    }


}
