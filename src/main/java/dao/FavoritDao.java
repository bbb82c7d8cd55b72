/*
 * Saves favorite articles by serializing each Article to JSON with Gson and storing it under the
 * article's id in the Favorit table. getList reverses this, parsing each stored string back into
 * an Article. getCount and isFav only count rows. Each call opens and closes its own database
 * connection.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;

import models.Article;
import models.Favorit;

public class FavoritDao {

    private DBHelper dbHelper;

    public FavoritDao(Context context) {
        if (context == null) return;
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the new row id, or 0 for a null article. SQLiteDatabase.insert gives -1 when the id
     * is already stored, because the id column is the primary key.
     */
    public int insert(Article o) {

        if (o == null) return 0;

        Favorit f = new Favorit();
        f.setIdFav(o.getId());
        // The whole article is stored, so a favorite holds the article as it was when it was
        // saved, not any later changes.
        f.setValueFav(new Gson().toJson(o));

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(Favorit.ID_FAV, f.getIdFav());
        values.put(Favorit.VALUE_FAV, f.getValueFav());

        long lastId = db.insert(Favorit.TABLE, null, values);
        db.close();
        return (int) lastId;
    }

    public void delete(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Favorit.TABLE, Favorit.ID_FAV + "= ?", new String[]{String.valueOf(id)});
        db.close();
    }


    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Favorit.TABLE, null, null);
        db.close();
    }

    public ArrayList<Article> getList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  " + Favorit.ID_FAV + "," + Favorit.VALUE_FAV + " FROM " + Favorit.TABLE;

        ArrayList<Favorit> liste = new ArrayList<>();

        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
            do {
                Favorit r = new Favorit();
                r.setIdFav(cur.getInt(cur.getColumnIndex(Favorit.ID_FAV)));
                r.setValueFav(cur.getString(cur.getColumnIndex(Favorit.VALUE_FAV)));
                liste.add(r);
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();

        // Favorites are stored as JSON-serialized articles
        Gson gson = new Gson();
        ArrayList<Article> articles = new ArrayList<>();
        // Rows whose JSON parses to null are skipped, so the result can be shorter than getCount.
        for (Favorit p : liste) {
            Article article = gson.fromJson(p.getValueFav(), Article.class);
            if (article != null) {
                articles.add(article);
            }
        }
        return articles;
    }



    /**
     * Counts the rows by loading all of them into a cursor.
     */
    public int getCount(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT *  FROM " + Favorit.TABLE;
        Cursor cur = db.rawQuery(selectQuery, null);
        int count = cur.getCount();
        cur.close();
        db.close();
        return count;
    }

    /**
     * True when a row with this article id exists; the primary key allows at most one.
     */
    public boolean isFav(int articleID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT *  FROM " + Favorit.TABLE + " where "+Favorit.ID_FAV+" = ?";
        Cursor cur = db.rawQuery(selectQuery,new String[]{String.valueOf(articleID)});
        int count = cur.getCount();
        cur.close();
        db.close();
        return count > 0;
    }



}
