/*
 * Keeps service entries (type, key, value) in the Service table. insert first removes every row of
 * the same type, so each type holds at most one entry, and getService looks up an entry by type
 * and key together.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import models.Service;

public class ServiceDao {
    private DBHelper dbHelper;

    public ServiceDao(Context context) {
        if (context == null)
            return;
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns 0 for a null service or no helper, otherwise the row id cast to int (-1 on failure).
     * Example: inserting (3, "a") then (3, "b") leaves only "b", so getService(3, "a") then
     * returns null.
     */
    public int insert(Service service) {
        if (service == null)
            return 0;


// get writable database as we want to write data
        if (dbHelper == null)
            return 0;

        // only one service is kept per type
        deleteByType(service.getType());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("type", service.getType());
        values.put("key", service.getKey());
        values.put("value", service.getValue());

// insert row
        long id = db.insert("Service", null, values);

        // close db connection
        db.close();

        // return row id
        return (int) id;
    }

    /**
     * delete all services of the given type
     * @param type
     */
    public void deleteByType(int type) {
        // Called by insert before it opens its own writable handle; this method closes its handle
        // first.
        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("Service","type = "+type, null);
        db.close(); // Closing database connection
    }

    /**
     * Returns null when no row has both this type and this key; when several rows match, the last
     * one the cursor reads is returned.
     */
    public synchronized Service getService( int type,String key) {
        Service service = null;

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  key,value,type FROM Service WHERE type = ?  AND key = ? ";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(type),key});

        if (c.moveToFirst()) {
            do {
                service = new Service();
                service.setType(c.getInt(c.getColumnIndex("type")));
                service.setKey(c.getString(c.getColumnIndex("key")));
                service.setValue(c.getString(c.getColumnIndex("value")));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return service;
    }

}
