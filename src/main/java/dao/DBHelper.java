/*
 * Defines the local SQLite schema for the app's cached content and settings, and each DAO creates
 * one to open the same database file. onCreate builds every table once for a fresh file. On any
 * schema version change, onUpgrade drops all those tables and rebuilds them. Stored authors,
 * articles, favorites, counters and the saved radio are therefore lost on upgrade rather than
 * migrated.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import models.Favorit;
import models.Ville;

public class DBHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "lematin.db";

    /**
     * Raising this number triggers onUpgrade on the next open, which wipes and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 10;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE RUBRIQUE(idSource INTEGER PRIMARY KEY,parent INTEGER,titre TEXT, type TEXT, rub_icon TEXT, rub_couleur TEXT, m_side_ordre INTEGER, m_side INTEGER, m_top INTEGER, total_posts INTEGER, is_comment INTEGER, m_top_ordre INTEGER )");


        // These column names must match the strings AuteurDao uses in its inserts and queries.
        db.execSQL("CREATE TABLE Auteur(id INTEGER PRIMARY KEY,nomcomplet TEXT,civilite TEXT, slug TEXT, bio TEXT, path_photo TEXT, email TEXT, lien_fb TEXT, lien_linkedin TEXT, count_articles INTEGER )");


        db.execSQL("CREATE TABLE ARTICLE(idOut INTEGER PRIMARY KEY,id_rub INTEGER, id_aut INTEGER, slider INTEGER, contenu TEXT, date_creation DATETIME, image TEXT, is_video INTEGER, nombre_vus INTEGER, titre TEXT, sousTitre TEXT, surTitre TEXT, mobpub_fixed INTEGER, mobpub_category_nbr INTEGER, mobpub_refreche INTEGER, mobpub_hideafter INTEGER, bloctemplate INTEGER, is_fav INTEGER, exclusif INTEGER, orderArt INTEGER , related INTEGER, url TEXT, youtubeid TEXT, sources TEXT, source_video TEXT, images TEXT, videos TEXT, attachements TEXT, resume TEXT )");


        // Has the same columns as ARTICLE plus home_bloc, in a different order.
        db.execSQL("CREATE TABLE ARTICLE_HOME(idOut INTEGER PRIMARY KEY,id_rub INTEGER, id_aut INTEGER, slider INTEGER, contenu TEXT, date_creation DATETIME, image TEXT, is_video INTEGER, nombre_vus INTEGER, titre TEXT, sousTitre TEXT, surTitre TEXT, mobpub_fixed INTEGER, orderArt INTEGER , mobpub_category_nbr INTEGER, mobpub_refreche INTEGER, mobpub_hideafter INTEGER, bloctemplate INTEGER, is_fav INTEGER, exclusif INTEGER, related INTEGER, url TEXT, home_bloc TEXT, youtubeid TEXT, sources TEXT, source_video TEXT, images TEXT, videos TEXT, attachements TEXT, resume TEXT )");


        // Table and column names come from the Favorit model. The id column is the primary key, so
        // there is at most one row per article id.
        db.execSQL("CREATE TABLE " + Favorit.TABLE + "(" + Favorit.ID_FAV + " INTEGER PRIMARY KEY," + Favorit.VALUE_FAV + " TEXT)");
        db.execSQL("CREATE TABLE Setting(value TEXT)");
        db.execSQL("CREATE TABLE Radio(value TEXT)");
        db.execSQL("CREATE TABLE " + Ville.TABLE + "(" + Ville.COLUMN_VALUE + " TEXT)");
        // COMPTEUR has no primary key. NotifDao keeps one row per ID by updating an existing row
        // instead of inserting a second one.
        db.execSQL("CREATE TABLE  Service ( type INTEGER, key TEXT, value TEXT )");

        db.execSQL("CREATE TABLE  COMPTEUR ( ID INTEGER, NBR INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table created in onCreate must also be dropped here. Otherwise its plain CREATE
        // TABLE fails because the table still exists.
        db.execSQL("DROP TABLE IF EXISTS RUBRIQUE");
        db.execSQL("DROP TABLE IF EXISTS Auteur");
        db.execSQL("DROP TABLE IF EXISTS ARTICLE");
        db.execSQL("DROP TABLE IF EXISTS ARTICLE_HOME");
        db.execSQL("DROP TABLE IF EXISTS Setting");

        db.execSQL("DROP TABLE IF EXISTS " + Favorit.TABLE);
        db.execSQL("DROP TABLE IF EXISTS Radio");

        db.execSQL("DROP TABLE IF EXISTS " + Ville.TABLE);
        db.execSQL("DROP TABLE IF EXISTS Service");

        db.execSQL("DROP TABLE IF EXISTS COMPTEUR");

        onCreate(db);
    }
}
