/*
 * Keeps one Setting object as a JSON string in the Setting table. insert serialises it with Gson
 * and clears the table first, and getSetting parses the stored JSON back into a Setting.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import models.Setting;

public class SettingDao {
    private DBHelper dbHelper;

    public SettingDao(Context context) {
        if (context == null)
            return;
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns 0 for a null setting or no helper, otherwise the new row id cast to int. Because
     * deleteAll runs before the insert, the table holds at most one row after a successful call.
     */
    public int insert(Setting setting) {
        if (setting == null)
            return 0;


// get writable database as we want to write data
        if (dbHelper == null)
            return 0;
        Log.e("setting insert",""+setting);
        // settings are stored as a single JSON row
        String data = new Gson().toJson(setting);

        deleteAll();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("value",data);

// insert row
        long id = db.insert("Setting", null, values);

        // close db connection
        db.close();

        // return row id
        return (int) id;
    }
    public void deleteAll() {
        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("Setting", null, null);
        db.close(); // Closing database connection
    }
    /**
     * Returns null when the table is empty or there is no helper; otherwise it returns the Setting
     * decoded by Gson from the value column.
     */
    public synchronized Setting getSetting() {
        Setting setting = null;

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Gson gson = new Gson();
        String selectQuery = "SELECT  value FROM Setting";


        Cursor c = db.rawQuery(selectQuery, null);

        // keeps the last stored row
        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex("value"));

                setting =gson.fromJson(data,Setting.class);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return setting;
    }
}
