/*
 * Keeps author records in the SQLite Auteur table that DBHelper creates, mapping each Auteur field
 * to a column and back. Every method opens the database through its own DBHelper, runs one
 * statement or query, and closes it before returning, so no connection stays open between calls.
 * insert first looks the id up through getById and writes nothing if a row is already there. A
 * null Context leaves the helper unset, and each method then returns 0, null or nothing without
 * touching storage. Methods are synchronized on the DAO instance, so calls through one instance do
 * not interleave.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Auteur;

public class AuteurDao {


    /**
     * Stays null when the constructor gets a null Context; every method checks it before opening
     * the database.
     */
    private DBHelper dbHelper;

    public AuteurDao(Context context) {
        if (context == null) return;
        dbHelper = new DBHelper(context);
    }

   

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails. It
     * returns 0 when o is null, the id is already stored or there is no helper. Example: inserting
     * id 12 twice returns 12 the first time and 0 the second, because getById finds the row.
     */
    public synchronized int insert(Auteur o) {

        if (o == null) return 0;
        // getById opens and closes the database itself, so this lookup finishes before the write
        // below opens it again.
        Auteur r = getById(o.getId());
        if (r != null) return 0;
        if (dbHelper == null) return 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The caller's id is written explicitly. Since id is the INTEGER PRIMARY KEY, it also
        // becomes the row id returned below.
        values.put("id", o.getId());

        values.put("nomcomplet", o.getNomcomplet());
        values.put("path_photo", o.getPhoto());
        values.put("civilite", o.getCivilite());
        values.put("bio", o.getBio());
        values.put("slug", o.getSlug());
        values.put("count_articles", o.getCount_articles());
        values.put("email", o.getEmail());
        values.put("lien_fb", o.getFb());
        values.put("lien_linkedin", o.getLinkedin());


        long lastId = db.insert("Auteur", null, values);
        db.close();
        return (int) lastId;
    }


    public synchronized void delete(int id) {

        if (dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("Auteur", "id= ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Passing a null where clause deletes every author row in the table.
     */
    public synchronized void deleteAll() {
        if (dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("Auteur", null, null);
        db.close();
    }


    /**
     * Returns null only when there is no helper; an empty table gives an empty list. The query has
     * no ORDER BY, so rows come back in SQLite's own order.
     */
    public synchronized ArrayList<Auteur> getList() {
        if (dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Auteur> auteurs = new ArrayList<>();


        String selectQuery = "SELECT  id,nomcomplet,civilite,bio,slug,path_photo,email,lien_fb,lien_linkedin,count_articles FROM Auteur";


        Cursor curParent = db.rawQuery(selectQuery, null);

        if (curParent.moveToFirst()) {
            do {
                Auteur auteur = new Auteur();
                // Columns are read by name, so the order of the select list does not matter. Every
                // name read here must appear in the query, or getColumnIndex returns -1.
                int id = curParent.getInt(curParent.getColumnIndex("id"));
                String nom = curParent.getString(curParent.getColumnIndex("nomcomplet"));
                String civilite = curParent.getString(curParent.getColumnIndex("civilite"));
                String bio = curParent.getString(curParent.getColumnIndex("bio"));
                String photo = curParent.getString(curParent.getColumnIndex("path_photo"));
                int count_articles = curParent.getInt(curParent.getColumnIndex("count_articles"));
                String slug = curParent.getString(curParent.getColumnIndex("slug"));

                String linkedin = curParent.getString(curParent.getColumnIndex("lien_linkedin"));
                String fb = curParent.getString(curParent.getColumnIndex("lien_fb"));
                String email = curParent.getString(curParent.getColumnIndex("email"));


                auteur.setId(id);
                auteur.setNomcomplet(nom);
                auteur.setCivilite(civilite);
                auteur.setBio(bio);
                auteur.setPhoto(photo);
                auteur.setCount_articles(count_articles);
                auteur.setSlug(slug);

                auteur.setLinkedin(linkedin);
                auteur.setFb(fb);
                auteur.setEmail(email);


                auteurs.add(auteur);
            } while (curParent.moveToNext());
        }

        curParent.close();
        db.close();

        return auteurs;
    }


    /**
     * Returns null when no row matches or there is no helper. The loop keeps the last row read,
     * and because id is the primary key there is at most one.
     */
    public synchronized Auteur getById(int idAuteur) {
        if (dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Auteur auteur = null;
        String selectQuery = "SELECT  id,nomcomplet,civilite,bio,slug,path_photo,email,lien_fb,lien_linkedin,count_articles FROM Auteur where id = ?";


        Cursor curParent = db.rawQuery(selectQuery, new String[]{String.valueOf(idAuteur)});

        if (curParent.moveToFirst()) {
            do {

                int id = curParent.getInt(curParent.getColumnIndex("id"));
                String nom = curParent.getString(curParent.getColumnIndex("nomcomplet"));
                String civilite = curParent.getString(curParent.getColumnIndex("civilite"));
                String bio = curParent.getString(curParent.getColumnIndex("bio"));
                String photo = curParent.getString(curParent.getColumnIndex("path_photo"));
                int count_articles = curParent.getInt(curParent.getColumnIndex("count_articles"));
                String slug = curParent.getString(curParent.getColumnIndex("slug"));

                String linkedin = curParent.getString(curParent.getColumnIndex("lien_linkedin"));
                String fb = curParent.getString(curParent.getColumnIndex("lien_fb"));
                String email = curParent.getString(curParent.getColumnIndex("email"));

                auteur = new Auteur();

                auteur.setId(id);
                auteur.setNomcomplet(nom);
                auteur.setCivilite(civilite);
                auteur.setBio(bio);
                auteur.setPhoto(photo);
                auteur.setCount_articles(count_articles);
                auteur.setSlug(slug);

                auteur.setLinkedin(linkedin);
                auteur.setFb(fb);
                auteur.setEmail(email);

            } while (curParent.moveToNext());
        }

        curParent.close();
        db.close();
        return auteur;
    }


}
