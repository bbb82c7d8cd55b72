/*
 * Stores rubriques (menu sections) in the RUBRIQUE table and reads them back as Rubrique objects
 * for a side menu, a top menu and single lookups. Each public method gets its own database handle
 * from the shared helper and closes it before returning. The idSource column holds the rubrique id
 * and links every operation: insert checks it through getById, update and delete match on it, and
 * side submenus are found by matching parent against it. getSideMenu builds a two-level tree by
 * calling getListSideSousMenu once for each top-level entry.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Rubrique;

public class RubriqueDao {
    /**
     * Stays null when the constructor gets a null context; every method checks it and returns 0,
     * null or nothing instead of touching the database.
     */
    private DBHelper dbHelper;

    public RubriqueDao(Context context) {
        if (context == null)
            return;
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns 0 for a null rubrique, for an id that is already stored, or when there is no helper.
     * Otherwise it returns the row id from SQLiteDatabase.insert cast to int, which is -1 if the
     * insert fails.
     */
    public int insert(Rubrique rubrique) {
        if (rubrique == null)
            return 0;

        // skip rubriques that are already stored
        if (getById(rubrique.getIdRub()) != null)
            return 0;

// get writable database as we want to write data
        if (dbHelper == null)
            return 0;
        // The duplicate check above has already opened and closed its own readable handle through
        // getById, so this writable handle is separate from it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The rubrique id goes into idSource, the key that getById, delete and updateRubrique all
        // match on; parent 0 marks a top-level entry for getSideMenu.
        values.put("idSource", rubrique.getIdRub());
        values.put("parent", rubrique.getId_parent());
        values.put("titre", rubrique.getLibelle());
        values.put("rub_couleur", rubrique.getCouleur());
        values.put("rub_icon", rubrique.getIcon());
        values.put("m_top_ordre", rubrique.getOrderTop());

        values.put("m_side_ordre", rubrique.getOrderSide());
        values.put("m_side", rubrique.getIsSide());
        values.put("m_top", rubrique.getIsTop());
        values.put("type", rubrique.getType());
        values.put("total_posts", rubrique.getTotalPosts());
        values.put("is_comment", rubrique.getIsComment());
// insert row
        long id = db.insert("RUBRIQUE", null, values);

        // close db connection
        db.close();

        // return row id
        return (int) id;
    }

    /**
     * Removes every row whose idSource equals the argument; an unknown id deletes nothing and
     * raises no error.
     */
    public void delete(int idSource) {
        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        db.delete("RUBRIQUE", "idSource= ?", new String[]{String.valueOf(idSource)});
        db.close(); // Closing database connection
    }
    /**
     * A null where clause with SQLiteDatabase.delete removes every row in RUBRIQUE.
     */
    public void deleteAll() {
        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete("RUBRIQUE", null, null);
        db.close(); // Closing database connection
    }

    /**
     * met à jour le nombre de posts d'une rubrique existante
     *
     * @param rub
     */
    public synchronized void updateRubrique(Rubrique rub) {
        // Only total_posts is copied from rub; its other fields are ignored. rub must not be null
        // because it is dereferenced before any check, and an id that is not stored returns
        // without writing.
        int nb = rub.getTotalPosts();
        Rubrique rubrique = getById(rub.getIdRub());

        if (rubrique == null)
            return;

        if (dbHelper == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("total_posts", nb);

        // The id comes from the stored row, which getById matched on rub.getIdRub(), so it is the
        // same value as the argument's id.
        db.update("RUBRIQUE", values, "idSource= ?", new String[]{String.valueOf(rubrique.getIdRub())});
        db.close();
    }

    /**
     * Returns top-level entries (parent 0, m_side 1) ordered by m_side_ordre, each with its side
     * children attached; returns an empty list when none match and null with no helper. Example:
     * A(id 1, order 2), B(id 2, order 1) and child C(id 5, parent 1, m_side 1) give [B, A], with
     * A's submenu [C] and B's submenu empty.
     */
    public synchronized ArrayList<Rubrique> getSideMenu() {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Rubrique> list_rubrique = new ArrayList<>();
        // top-level side menu entries
        String selectQuery = "SELECT  idSource,parent,titre,rub_icon,type,m_top_ordre,m_side_ordre,m_side,m_top,total_posts,is_comment,rub_couleur FROM RUBRIQUE WHERE m_side = 1 AND parent = 0  ORDER BY m_side_ordre ASC";

        // Columns are read by name through getColumnIndex, so the order of columns in the SELECT
        // does not matter.
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Rubrique rubrique = new Rubrique();
                rubrique.setIdRub(c.getInt(c.getColumnIndex("idSource")));
                rubrique.setId_parent(c.getInt(c.getColumnIndex("parent")));
                rubrique.setLibelle(c.getString(c.getColumnIndex("titre")));
                rubrique.setCouleur(c.getString(c.getColumnIndex("rub_couleur")));
                rubrique.setIcon(c.getString(c.getColumnIndex("rub_icon")));
                rubrique.setOrderTop(c.getInt(c.getColumnIndex("m_top_ordre")));
                rubrique.setOrderSide(c.getInt(c.getColumnIndex("m_side_ordre")));
                rubrique.setIsSide(c.getInt(c.getColumnIndex("m_side")));
                rubrique.setIsTop(c.getInt(c.getColumnIndex("m_top")));
                rubrique.setType(c.getString(c.getColumnIndex("type")));
                rubrique.setTotalPosts(c.getInt(c.getColumnIndex("total_posts")));
                rubrique.setIsComment(c.getInt(c.getColumnIndex("is_comment")));

                // Runs one extra query per top-level entry while this cursor is still open. The
                // nested synchronized call does not block because Java monitors are reentrant for
                // the same instance.
                rubrique.setSousMenu(getListSideSousMenu(rubrique.getIdRub()));

                list_rubrique.add(rubrique);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return rubriques list
        return list_rubrique;
    }

    /**
     * Returns the children of id_parent that have m_side 1, ordered by m_side_ordre, or an empty
     * list. Their own submenus are never filled in, so the side tree is at most two levels deep.
     */
    private synchronized ArrayList<Rubrique> getListSideSousMenu(int id_parent) {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Rubrique> list_rubrique = new ArrayList<>();
        // side menu children of the given parent
        String selectQuery = "SELECT  idSource,parent,titre,rub_icon,type,m_top_ordre,m_side_ordre,m_side,total_posts,m_top,is_comment,rub_couleur FROM RUBRIQUE WHERE m_side = 1 AND parent = ?  ORDER BY m_side_ordre ASC";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id_parent)});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Rubrique rubrique = new Rubrique();
                rubrique.setIdRub(c.getInt(c.getColumnIndex("idSource")));
                rubrique.setId_parent(c.getInt(c.getColumnIndex("parent")));
                rubrique.setLibelle(c.getString(c.getColumnIndex("titre")));
                rubrique.setCouleur(c.getString(c.getColumnIndex("rub_couleur")));
                rubrique.setIcon(c.getString(c.getColumnIndex("rub_icon")));
                rubrique.setOrderTop(c.getInt(c.getColumnIndex("m_top_ordre")));
                rubrique.setOrderSide(c.getInt(c.getColumnIndex("m_side_ordre")));
                rubrique.setIsSide(c.getInt(c.getColumnIndex("m_side")));
                rubrique.setIsTop(c.getInt(c.getColumnIndex("m_top")));
                rubrique.setType(c.getString(c.getColumnIndex("type")));
                rubrique.setTotalPosts(c.getInt(c.getColumnIndex("total_posts")));
                rubrique.setIsComment(c.getInt(c.getColumnIndex("is_comment")));

                list_rubrique.add(rubrique);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return rubriques list
        return list_rubrique;
    }

    /**
     * Returns every row with m_top 1, at any level, ordered by m_top_ordre, as a flat list; no
     * submenus are attached.
     */
    public synchronized ArrayList<Rubrique> getTopMenu() {

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Rubrique> list_rubrique = new ArrayList<>();
        // top menu entries
        String selectQuery = "SELECT  idSource,parent,titre,rub_icon,type,m_top_ordre,m_side_ordre,m_side,total_posts,m_top,is_comment,rub_couleur FROM RUBRIQUE WHERE m_top = 1 ORDER BY m_top_ordre ASC";

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Rubrique rubrique = new Rubrique();
                rubrique.setIdRub(c.getInt(c.getColumnIndex("idSource")));
                rubrique.setId_parent(c.getInt(c.getColumnIndex("parent")));
                rubrique.setLibelle(c.getString(c.getColumnIndex("titre")));
                rubrique.setCouleur(c.getString(c.getColumnIndex("rub_couleur")));
                rubrique.setIcon(c.getString(c.getColumnIndex("rub_icon")));
                rubrique.setOrderTop(c.getInt(c.getColumnIndex("m_top_ordre")));
                rubrique.setOrderSide(c.getInt(c.getColumnIndex("m_side_ordre")));
                rubrique.setIsSide(c.getInt(c.getColumnIndex("m_side")));
                rubrique.setIsTop(c.getInt(c.getColumnIndex("m_top")));
                rubrique.setType(c.getString(c.getColumnIndex("type")));
                rubrique.setTotalPosts(c.getInt(c.getColumnIndex("total_posts")));
                rubrique.setIsComment(c.getInt(c.getColumnIndex("is_comment")));

                list_rubrique.add(rubrique);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return rubriques list
        return list_rubrique;
    }

    /**
     * Returns null when no row has this idSource or there is no helper. Fields the query does not
     * fill, such as the submenu, keep the defaults Rubrique gives them.
     */
    public synchronized Rubrique getById(int id) {
        Rubrique rubrique = null;

        if (dbHelper == null)
            return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  idSource,parent,titre,rub_icon,type,m_top_ordre,m_side_ordre,m_side,total_posts,m_top,is_comment,rub_couleur FROM RUBRIQUE where idSource = ?";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // keeps the last matching row
        if (c.moveToFirst()) {
            do {
                rubrique = new Rubrique();
                rubrique.setIdRub(c.getInt(c.getColumnIndex("idSource")));
                rubrique.setId_parent(c.getInt(c.getColumnIndex("parent")));
                rubrique.setLibelle(c.getString(c.getColumnIndex("titre")));
                rubrique.setCouleur(c.getString(c.getColumnIndex("rub_couleur")));
                rubrique.setIcon(c.getString(c.getColumnIndex("rub_icon")));
                rubrique.setOrderTop(c.getInt(c.getColumnIndex("m_top_ordre")));
                rubrique.setOrderSide(c.getInt(c.getColumnIndex("m_side_ordre")));
                rubrique.setIsSide(c.getInt(c.getColumnIndex("m_side")));
                rubrique.setIsTop(c.getInt(c.getColumnIndex("m_top")));
                rubrique.setTotalPosts(c.getInt(c.getColumnIndex("total_posts")));
                rubrique.setType(c.getString(c.getColumnIndex("type")));
                rubrique.setIsComment(c.getInt(c.getColumnIndex("is_comment")));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return rubrique;

    }
}
