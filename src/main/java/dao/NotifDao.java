/*
 * Keeps a running count per ID in the COMPTEUR table. insert is the entry point for adding to a
 * count: it reads the current row through getNotifById, then either creates a row or passes the
 * stored count to update, which writes the sum. Each method opens and closes the database for its
 * own statement, so insert uses two separate connections when the row exists. With a null Context
 * the helper stays unset, and insert, update, the deletes and the getters return 0, null or
 * nothing.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Notif;

public class NotifDao {

    private DBHelper dbHelper;


    public NotifDao(Context context) {
        if (context == null) return;
        dbHelper = new DBHelper(context);
    }


    /**
     * Returns the new row id for a first count. When the ID is already stored, it returns the
     * number of rows that update changed. Example: id 5 with count 2 over a stored count of 3
     * writes NBR 5 and returns 1.
     */
    public int insert(Notif o) {

        if (o==null)
            return 0;

        if (dbHelper == null) return 0;

        Notif notif = getNotifById(o.getId());

        if (notif != null){
            // already counted: add to the stored count
            return update(o,notif.getCount());
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ID" ,o.getId());
        values.put("NBR" ,o.getCount());



        long lastId = db.insert("COMPTEUR", null, values);
        db.close();
        return (int) lastId;
    }


    // stores o's count plus oldCount
    public int update(Notif o, int oldCount) {

        if (o==null)
            return 0;

        if (dbHelper == null) return 0;

        // This is plain int addition, so a sum above Integer.MAX_VALUE wraps to a negative count.
        int count = o.getCount()+ oldCount ;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ID" ,o.getId());
        values.put("NBR" ,count);



        // Returns the number of rows changed, which is 0 when no row has this ID.
        long nbr  =  db.update("COMPTEUR", values, "ID = ? ", new String[]{String.valueOf(o.getId())});
        db.close();
        return (int) nbr;
    }


    public void deleteAll() {
        if (dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("COMPTEUR", null, null);
        db.close();
    }


    public void deleteById(int id) {
        if (dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("COMPTEUR", "ID = ? ", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Returns null only without a helper; an empty table gives an empty list.
     */
    public synchronized ArrayList<Notif> getNotifs() {
        if (dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList<Notif> notifs = new ArrayList<>();


        String selectQuery = "SELECT  ID , NBR FROM COMPTEUR";


        Cursor curParent = db.rawQuery(selectQuery, null);

        if (curParent.moveToFirst()) {
            do {


                Notif notif = new Notif();

                notif.setId( curParent.getInt(curParent.getColumnIndex("ID")) );
                notif.setCount( curParent.getInt(curParent.getColumnIndex("NBR")) );

                notifs.add(notif);


            } while (curParent.moveToNext());
        }

        curParent.close();
        db.close();

        return notifs;
    }


    /**
     * Reads every row and compares ID in Java instead of filtering in SQL. The cursor and database
     * are closed both when returning from inside the loop and after it. Returns the first match,
     * or null if none is found.
     */
    public synchronized Notif getNotifById(int id) {
        if (dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        String selectQuery = "SELECT  ID , NBR FROM COMPTEUR";


        Cursor curParent = db.rawQuery(selectQuery, null);

        if (curParent.moveToFirst()) {
            do {

                int idNotif = curParent.getInt(curParent.getColumnIndex("ID"));

                if (idNotif == id){

                    Notif notif = new Notif();
                    notif.setId( curParent.getInt(curParent.getColumnIndex("ID")) );
                    notif.setCount( curParent.getInt(curParent.getColumnIndex("NBR")) );
                    curParent.close();
                    db.close();
                    return notif;
                }



            } while (curParent.moveToNext());
        }

        curParent.close();
        db.close();
        return null;
    }

    /**
     * Counts the rows with this ID through a parameterized query and returns true when at least
     * one exists.
     */
    public boolean exist(int idPost){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT *  FROM COMPTEUR where ID = ?";
        Cursor cur = db.rawQuery(selectQuery,new String[]{String.valueOf(idPost)});
        int count = cur.getCount();
        cur.close();
        db.close();
        return count > 0;
    }
}
