/*
 * Stores Ville objects as Gson JSON strings, one per row, in the table and column named by Ville
 * constants, and reads them back as lists. The weather and pharmacy flags live inside the JSON and
 * not in columns, so the filtered readers decode every row and filter in Java. The methods are
 * synchronized on the DAO instance, and each one opens and closes its own database handle.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;

import models.Ville;

public class VilleDao {

    private DBHelper dbHelper;

    public VilleDao(Context context) {
        if (context == null)
            return;
        dbHelper = new DBHelper(context);
    }

    /**
     * Nothing checks for duplicates, so inserting the same ville twice stores two rows and
     * getVilles returns it twice. Returns 0 for a null ville or no helper, otherwise the row id
     * cast to int.
     */
    public synchronized int insert(Ville ville) {
        if (ville == null)
            return 0;

// get writable database as we want to write data
        if (dbHelper == null)
            return 0;

        // each ville is stored as a JSON row
        String data = new Gson().toJson(ville);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Ville.COLUMN_VALUE, data);

// insert row
        long id = db.insert(Ville.TABLE, null, values);

        // close db connection
        db.close();

        // return row id
        return (int) id;
    }

    /**
     * Clears every stored ville with a null where clause, typically before the list is written
     * again with insert.
     */
    public synchronized void deleteAll() {
        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(Ville.TABLE, null, null);
        db.close(); // Closing database connection
    }
    /**
     * Returns all stored villes in cursor order, skipping rows whose JSON decodes to null; returns
     * an empty list for an empty table and null with no helper.
     */
    public synchronized ArrayList<Ville>getVilles() {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  " + Ville.COLUMN_VALUE + " FROM " + Ville.TABLE;
        ArrayList<Ville> villes = new ArrayList<>();

        Gson gson = new Gson();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(Ville.COLUMN_VALUE));

                Ville ville = gson.fromJson(data,Ville.class);
                if (ville != null)
                    villes.add(ville);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return villes list
        return villes;
    }
    /**
     * Reads and decodes every row, then keeps only villes with getFlagMeteo() equal to 1. Example:
     * three rows with flags 1, 0, 1 give a list of two.
     */
    public synchronized ArrayList<Ville>getVillesMeteo() {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  " + Ville.COLUMN_VALUE + " FROM " + Ville.TABLE;
        ArrayList<Ville> villes = new ArrayList<>();

        Gson gson = new Gson();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and keeping villes with the meteo flag
        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(Ville.COLUMN_VALUE));

                Ville ville = gson.fromJson(data,Ville.class);

                if (ville != null && ville.getFlagMeteo()==1)
                    villes.add(ville);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return villes list
        return villes;
    }
    /**
     * Works like getVillesMeteo but filters on getFlagPharmacie() == 1; a ville can appear in both
     * lists if both flags are 1.
     */
    public synchronized ArrayList<Ville>getVillesPharmacie() {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  " + Ville.COLUMN_VALUE + " FROM " + Ville.TABLE;
        ArrayList<Ville> villes = new ArrayList<>();

        Gson gson = new Gson();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and keeping villes with the pharmacie flag
        if (c.moveToFirst()) {
            do {
                String data = c.getString(c.getColumnIndex(Ville.COLUMN_VALUE));

                Ville ville = gson.fromJson(data,Ville.class);

                if (ville !=null && ville.getFlagPharmacie() == 1)
                    villes.add(ville);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return villes list
        return villes;
    }


}
