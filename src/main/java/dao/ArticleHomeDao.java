/*
 * Stores home-screen articles in the ARTICLE_HOME SQLite table and reads them back as Article
 * objects. insert and update turn an Article into ContentValues. The readers run a raw SELECT,
 * rebuild each cursor row field by field, and pass the stored id_rub and id_aut to RubriqueDao and
 * AuteurDao to get the linked objects back. The slider column splits the rows into groups:
 * getListArticles and getListArticleByRub read group 0, getListSliderByRub reads group 1 and
 * getExclusifPosts reads group 2. orderArt comes from one counter over the whole table and sets
 * the display order. Each method opens its own database handle and closes it before it returns.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import models.Article;

//recuperation et ajout des articles a la home

public class ArticleHomeDao {

    /**
     * Null only when the constructor got no Context. Every public method tests this field first
     * and returns early, so nothing touches the database. All three fields are set together, so
     * this test also covers the two DAO fields used by the readers.
     */
    private DBHelper dbHelper;
    /**
     * Turns each stored id_rub back into a rubrique object while rows are read. It runs one extra
     * lookup per row in every reader.
     */
    private RubriqueDao rubriqueDao;
    /**
     * Turns each stored id_aut back into an author object, one lookup per row read, in the same
     * way as rubriqueDao.
     */
    private AuteurDao auteurDao;

    /**
     * A null Context does not throw. It leaves all fields null, so the object exists but every
     * call then returns 0, null, -1 or nothing.
     */
    public ArticleHomeDao(Context context){
        if(context == null) return;
        dbHelper = new DBHelper(context);
        rubriqueDao = new RubriqueDao(context);
        auteurDao = new AuteurDao(context);
    }

    ///////////////////////////////////////// insert ////////////////////////////////////////

    // insert a new article
    public int insert(Article articleArticle)
    {
        // An article already stored under the same idOut is refused with 0, so insert never makes
        // a second row for one id; changes to stored articles go through update. getById opens and
        // closes its own handle, which is why it runs before this method takes its writable
        // handle.
        if(articleArticle == null || this.getById(articleArticle.getId()) != null ) return 0;
        if(dbHelper == null) return 0;
        // Each new row takes the next value of the table-wide counter, whatever its slider group.
        // With stored orders 3, 7 and 5 the new article gets 8. The passed object is changed too,
        // so the caller can read back the order it was saved with.
        articleArticle.setOrder(this.orderValue());
        // Logs the whole article at error level on every insert that gets past the checks above.
        Log.e("art insert", ""+articleArticle);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The keys put here must match the table's column names exactly, because the readers below
        // fetch rows with the same names through getColumnIndex.
        ContentValues values = new ContentValues();

        // the article id
        values.put("idOut", articleArticle.getId());

        // the  id of the rubrique
        if(articleArticle.getRubrique() != null)
            values.put("id_rub", articleArticle.getRubrique().getIdRub());

        values.put("surTitre", articleArticle.getSurTitre());
        values.put("titre", articleArticle.getTitre());
        values.put("sousTitre", articleArticle.getSousTitre());
        values.put("resume", articleArticle.getResume());
        values.put("contenu", articleArticle.getContenu());
        values.put("is_video", articleArticle.is_video());
        values.put("image", articleArticle.getImage());
        values.put("date_creation", articleArticle.getDate_creation());
        values.put("nombre_vus", articleArticle.getNbrVus());
        // The author id is written only when an author object exists, in the same way as the
        // rubrique id above. A missing author therefore leaves id_aut out of the inserted values
        // instead of failing on a null object.
        if(articleArticle.getAuteur() != null)
            values.put("id_aut", articleArticle.getAuteur().getId());
        values.put("slider", articleArticle.getSlider());
        values.put("is_fav", articleArticle.getFav());

        // The four ad settings are stored as separate columns and read back into the same four
        // setters by every reader.
        values.put("mobpub_fixed", articleArticle.getPubFixed());
        values.put("mobpub_hideafter", articleArticle.getPubHideAfter());
        values.put("mobpub_category_nbr", articleArticle.getPubNbr());
        values.put("mobpub_refreche", articleArticle.getPubRefresh());

        values.put("bloctemplate", articleArticle.getTemplate());
        values.put("url", articleArticle.getUrl());
        // A missing home bloc becomes "flux". The default is set on the caller's object as well as
        // in the row, so both agree after the call.
        if(articleArticle.getBlocHome() == null)
            articleArticle.setBlocHome("flux");
        values.put("home_bloc", articleArticle.getBlocHome());

        values.put("youtubeid", articleArticle.getYoutubeId());
        values.put("exclusif", articleArticle.getExclusif());
        values.put("related", articleArticle.getRelated());

        // These five text columns are put only when they are non-null. A null value leaves the key
        // out of the ContentValues entirely instead of writing it.
        if(articleArticle.getSource() != null)
            values.put("sources", articleArticle.getSource());
        if(articleArticle.getImages() != null)
            values.put("images", articleArticle.getImages());
        if(articleArticle.getVideos() != null)
            values.put("videos", articleArticle.getVideos());
        if(articleArticle.getSourceVideo() != null)
            values.put("source_video", articleArticle.getSourceVideo());
        if(articleArticle.getAttachements() != null)
            values.put("attachements", articleArticle.getAttachements());
        // The value written is the one orderValue gave above, never a caller-supplied order.
        values.put("orderArt", articleArticle.getOrder());
        // insert row
        long article_id = db.insert("ARTICLE_HOME", null, values);
        // Closed right after the write, so the DAO holds no open handle between calls.
        db.close();

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and it is narrowed to
        // int here. Callers get 0 only from the early refusals above.
        return (int) article_id;
    }


    ///////////////////////////////////////// update ////////////////////////////////////////

    // update an existing article
    public int update(Article articleArticle, int slider)
    {

        // Returns 0, meaning no row changed, when there is no article, no helper or no stored row
        // with this id. update never creates a row, so new ids have to go through insert.
        if(articleArticle == null) return 0;
        if(dbHelper == null) return 0;
        Article oldArt = this.getById(articleArticle.getId());
        if(oldArt == null) return 0;

        // The stored order is kept so that editing an article does not move it in the lists. A
        // stored 0 counts as unset and takes the next counter value: if the highest order in the
        // table is 12, the article gets 13.
        int order = oldArt.getOrder();
        if(order == 0){
            order = this.orderValue();
        }
        // With slider 0 the stored article is rewritten and only its home bloc is taken from the
        // incoming one. With any other value the incoming article is written but keeps the stored
        // home bloc. Either way the WHERE clause uses the same idOut.
        if(slider ==0){
            oldArt.setBlocHome(articleArticle.getBlocHome());
            articleArticle = oldArt;
        }else{
            articleArticle.setBlocHome(oldArt.getBlocHome());
        }
        // The order is set on whichever object the branch above chose, so the written row always
        // carries the kept or newly drawn order.
        articleArticle.setOrder(order);

        // Taken only after getById and possibly orderValue have opened and closed their own
        // handles.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // the article id
        values.put("idOut", articleArticle.getId());
        // the  id of the rubrique
        if(articleArticle.getRubrique() != null)
            values.put("id_rub", articleArticle.getRubrique().getIdRub());

        values.put("surTitre", articleArticle.getSurTitre());
        values.put("titre", articleArticle.getTitre());
        values.put("sousTitre", articleArticle.getSousTitre());
        values.put("resume", articleArticle.getResume());
        values.put("contenu", articleArticle.getContenu());
        values.put("is_video", articleArticle.is_video());
        values.put("image", articleArticle.getImage());
        values.put("date_creation", articleArticle.getDate_creation());
        values.put("nombre_vus", articleArticle.getNbrVus());

        // An UPDATE changes only the columns present in the values. A null author or rubrique here
        // therefore keeps the id already stored instead of clearing it.
        if(articleArticle.getAuteur() != null)
            values.put("id_aut", articleArticle.getAuteur().getId());
        values.put("slider", articleArticle.getSlider());
        values.put("is_fav", articleArticle.getFav());

        values.put("mobpub_fixed", articleArticle.getPubFixed());
        values.put("mobpub_hideafter", articleArticle.getPubHideAfter());
        values.put("mobpub_category_nbr", articleArticle.getPubNbr());
        values.put("mobpub_refreche", articleArticle.getPubRefresh());

        values.put("bloctemplate", articleArticle.getTemplate());
        values.put("url", articleArticle.getUrl());
        // Same "flux" default as insert, applied after the branch above. A stored null bloc, or a
        // null from the incoming article, both end up as "flux".
        if(articleArticle.getBlocHome() == null)
            articleArticle.setBlocHome("flux");
        values.put("home_bloc", articleArticle.getBlocHome());

        values.put("youtubeid", articleArticle.getYoutubeId());
        values.put("exclusif", articleArticle.getExclusif());
        values.put("related", articleArticle.getRelated());

        // Null media and source fields are left out for the same reason as the author: the stored
        // text stays as it was, so these columns cannot be cleared to null through update.
        if(articleArticle.getSource() != null)
            values.put("sources", articleArticle.getSource());
        if(articleArticle.getImages() != null)
            values.put("images", articleArticle.getImages());
        if(articleArticle.getVideos() != null)
            values.put("videos", articleArticle.getVideos());
        if(articleArticle.getSourceVideo() != null)
            values.put("source_video", articleArticle.getSourceVideo());
        if(articleArticle.getAttachements() != null)
            values.put("attachements", articleArticle.getAttachements());
        values.put("orderArt", articleArticle.getOrder());

        // Matches on idOut, the article's own id, not on the SQLite row id. The count returned is
        // the number of rows changed, and insert's duplicate check keeps it at one per id.
        long nbr  = db.update("ARTICLE_HOME", values, "idOut = ?",
                new String[] { String.valueOf(articleArticle.getId()) });
        db.close();
        return (int) nbr;
    }


    ///////////////////////////////////////// delete ////////////////////////////////////////

    public void delete(int articleId)
    {
        // Removes every row with this idOut. An unknown id just deletes nothing, and no result is
        // returned either way.
        if(dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("ARTICLE_HOME", "idOut= ?",
                new String[] { String.valueOf(articleId) });
        db.close();

    }

    /**
     * Clears a whole slider group. The argument is compared with the slider column, so 1 removes
     * every row getListSliderByRub returns and 2 every row getExclusifPosts returns.
     */
    public void deleteSliderRubrique(int slide_id)
    {
        if(dbHelper == null) return;
        // Logs each call at error level with the group value that is about to be cleared.
        Log.e("delete invoked", "slide id : "+ slide_id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("ARTICLE_HOME", "slider= ? ",
                new String[] { String.valueOf(slide_id)});
        db.close();

    }

    /**
     * Empties the table for every slider group at once.
     */
    public void deleteAll()
    {
        if(dbHelper == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause with null arguments deletes every row.
        db.delete("ARTICLE_HOME", null, null);
        db.close();
    }



    ///////////////////////////////////////// getters ////////////////////////////////////////

    // get exclusive posts
    synchronized public ArrayList<Article> getExclusifPosts(){
        // Group 2 rows come back in ascending orderArt. An empty group gives an empty list, while
        // a missing helper gives null, so callers must handle both.
        ArrayList<Article> listArt;
        if(dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        listArt= new ArrayList<>();
        // home_bloc and orderArt are not selected here, so those fields keep the Article defaults.
        // Any column read below must be in this list, because getColumnIndex returns -1 for a name
        // the cursor does not have.
        String query = "SELECT  idOut,id_rub,id_aut,"+
                "surTitre,titre,sousTitre,"+
                "resume,contenu,date_creation,"+
                "image,is_video,slider,"+
                "mobpub_fixed,"
                +"mobpub_hideafter,"
                +"mobpub_category_nbr,"
                +"mobpub_refreche,"
                +"bloctemplate,"
                +"url,"
                +"is_fav,"
                +"exclusif,"
                +"related,"
                +"youtubeid,"
                +"sources,"
                +"source_video,"
                +"videos,"
                +"images,"
                +"attachements,"
                +"nombre_vus "
                +"FROM ARTICLE_HOME WHERE slider = 2 ORDER BY "
                +"orderArt ASC";

        // No arguments are bound, because the group value is written into the SQL text itself.
        Cursor c = db.rawQuery(query, null);
        Log.e("cursor", "=======>"+ c.getCount());
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // moveToFirst is false on an empty result, so the do-while body runs only when at
            // least one row exists.
            do {
                Article  art = new Article();
                art.setId(c.getInt(c.getColumnIndex("idOut")));
                // Each row triggers two more queries, one per linked DAO, to rebuild the rubrique
                // and author objects from their stored ids.
                art.setRubrique(rubriqueDao.getById( c.getInt(c.getColumnIndex("id_rub")) ));
                art.setAuteur(auteurDao.getById( c.getInt(c.getColumnIndex("id_aut")) ));
                art.setSurTitre(c.getString(c.getColumnIndex("surTitre")));
                art.setTitre(c.getString(c.getColumnIndex("titre")));
                art.setSousTitre(c.getString(c.getColumnIndex("sousTitre")));
                art.setResume(c.getString(c.getColumnIndex("resume")));
                art.setContenu(c.getString(c.getColumnIndex("contenu")));
                art.setImage(c.getString(c.getColumnIndex("image")));
                art.setDate_creation(c.getString(c.getColumnIndex("date_creation")));
                // Integer flags such as is_video, is_fav and exclusif go back into int setters,
                // matching what insert put into the row.
                art.setIs_video(c.getInt(c.getColumnIndex("is_video")));
                art.setNbrVus(c.getInt(c.getColumnIndex("nombre_vus")));
                art.setSlider(c.getInt(c.getColumnIndex("slider")));

                art.setPubNbr(c.getInt(c.getColumnIndex("mobpub_category_nbr")));
                art.setPubFixed(c.getInt(c.getColumnIndex("mobpub_fixed")));
                art.setPubHideAfter(c.getInt(c.getColumnIndex("mobpub_hideafter")));
                art.setPubRefresh(c.getInt(c.getColumnIndex("mobpub_refreche")));
                art.setTemplate(c.getInt(c.getColumnIndex("bloctemplate")));
                art.setUrl(c.getString(c.getColumnIndex("url")));

                art.setFav(c.getInt(c.getColumnIndex("is_fav")));
                art.setYoutubeId(c.getString(c.getColumnIndex("youtubeid")));
                art.setExclusif(c.getInt(c.getColumnIndex("exclusif")));
                art.setRelated(c.getInt(c.getColumnIndex("related")));

                art.setSource(c.getString(c.getColumnIndex("sources")));
                art.setSourceVideo(c.getString(c.getColumnIndex("source_video")));
                art.setVideos(c.getString(c.getColumnIndex("videos")));
                art.setImages(c.getString(c.getColumnIndex("images")));
                art.setAttachements(c.getString(c.getColumnIndex("attachements")));

                // Each row makes a fresh Article, so the list has one object per stored row, in
                // cursor order.
                listArt.add(art);
            } while (c.moveToNext());
        }
        // The cursor and handle are both closed before the list is returned, so nothing stays open
        // for the caller to release.
        c.close();
        db.close();
        return listArt;
    }

    // get all articles
    synchronized public ArrayList<Article> getListArticles(){
        // Rows with slider 0 come back in ascending orderArt. This list reader and getById fill
        // the order field from the table.
        ArrayList<Article> listArt;
        // Returns null, not an empty list, when there is no helper.
        if(dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        listArt= new ArrayList<>();
        // This column list must stay in step with the getters below. It adds home_bloc and
        // orderArt to the columns the exclusive query reads.
        String query = "SELECT  idOut,id_rub,id_aut,"+
                "surTitre,titre,sousTitre,"+
                "resume,contenu,date_creation,"+
                "image,is_video,slider,"+
                "mobpub_fixed,"
                +"mobpub_hideafter,"
                +"mobpub_category_nbr,"
                +"mobpub_refreche,"
                +"bloctemplate,"
                +"url,"
                +"is_fav,"
                +"home_bloc,"
                +"exclusif,"
                +"related,"
                +"youtubeid,"
                +"sources,"
                +"source_video,"
                +"videos,"
                +"images,"
                +"orderArt,"
                +"attachements,"
                +"nombre_vus "
                +"FROM ARTICLE_HOME WHERE slider = 0 ORDER BY "
                +"orderArt ASC";

        // Like the other group queries, the slider value is fixed in the SQL text, so no arguments
        // are bound.
        Cursor c = db.rawQuery(query, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // The body runs once per group 0 row, and the rows are already sorted by orderArt.
            do {
                Article  art = new Article();
                art.setId(c.getInt(c.getColumnIndex("idOut")));
                art.setRubrique(rubriqueDao.getById( c.getInt(c.getColumnIndex("id_rub")) ));
                art.setAuteur(auteurDao.getById( c.getInt(c.getColumnIndex("id_aut")) ));
                art.setSurTitre(c.getString(c.getColumnIndex("surTitre")));
                art.setTitre(c.getString(c.getColumnIndex("titre")));
                art.setSousTitre(c.getString(c.getColumnIndex("sousTitre")));
                art.setResume(c.getString(c.getColumnIndex("resume")));
                art.setContenu(c.getString(c.getColumnIndex("contenu")));
                art.setImage(c.getString(c.getColumnIndex("image")));
                art.setDate_creation(c.getString(c.getColumnIndex("date_creation")));
                art.setIs_video(c.getInt(c.getColumnIndex("is_video")));
                art.setNbrVus(c.getInt(c.getColumnIndex("nombre_vus")));
                art.setSlider(c.getInt(c.getColumnIndex("slider")));

                art.setPubNbr(c.getInt(c.getColumnIndex("mobpub_category_nbr")));
                art.setPubFixed(c.getInt(c.getColumnIndex("mobpub_fixed")));
                art.setPubHideAfter(c.getInt(c.getColumnIndex("mobpub_hideafter")));
                art.setPubRefresh(c.getInt(c.getColumnIndex("mobpub_refreche")));
                art.setTemplate(c.getInt(c.getColumnIndex("bloctemplate")));
                art.setUrl(c.getString(c.getColumnIndex("url")));

                art.setFav(c.getInt(c.getColumnIndex("is_fav")));
                art.setOrder(c.getInt(c.getColumnIndex("orderArt")));
                art.setBlocHome(c.getString(c.getColumnIndex("home_bloc")));
                art.setYoutubeId(c.getString(c.getColumnIndex("youtubeid")));
                art.setExclusif(c.getInt(c.getColumnIndex("exclusif")));
                art.setRelated(c.getInt(c.getColumnIndex("related")));

                art.setSource(c.getString(c.getColumnIndex("sources")));
                art.setSourceVideo(c.getString(c.getColumnIndex("source_video")));
                art.setVideos(c.getString(c.getColumnIndex("videos")));
                art.setImages(c.getString(c.getColumnIndex("images")));
                art.setAttachements(c.getString(c.getColumnIndex("attachements")));
                listArt.add(art);
            } while (c.moveToNext());
        }
        // Closed before returning, as in every reader, so the next call opens a fresh handle.
        c.close();
        db.close();
        return listArt;
    }

    /**
     * Reads group 0 rows whose id_rub equals rub_id, highest idOut first. Unlike getListArticles,
     * this ignores the stored orderArt.
     */
    synchronized public ArrayList<Article> getListArticleByRub(int rub_id){
        ArrayList<Article> listArt;
        if(dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        listArt= new ArrayList<>();
        // youtubeid and orderArt are not selected here, so neither field is filled in the returned
        // articles. Reading either below would need it added to this list first.
        String query = "SELECT  idOut,id_rub,id_aut,"+
                "surTitre,titre,sousTitre,"+
                "resume,contenu,date_creation,"+
                "image,is_video,slider,"+
                "mobpub_fixed,"
                +"mobpub_hideafter,"
                +"mobpub_category_nbr,"
                +"mobpub_refreche,"
                +"bloctemplate,"
                +"url,"
                +"is_fav,"
                +"home_bloc,"
                +"exclusif,"
                +"related,"
                +"sources,"
                +"source_video,"
                +"videos,"
                +"images,"
                +"attachements,"
                +"nombre_vus "
                +"FROM ARTICLE_HOME WHERE slider = 0 AND "
                +"id_rub = ? "
                +"ORDER BY idOut DESC";

        // rub_id is bound as a query argument instead of being joined into the SQL text.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(rub_id)});
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Article  art = new Article();
                art.setId(c.getInt(c.getColumnIndex("idOut")));
                // The rubrique lookup runs for every row, even though all rows here share the same
                // id_rub.
                art.setRubrique(rubriqueDao.getById( c.getInt(c.getColumnIndex("id_rub")) ));
                art.setAuteur(auteurDao.getById( c.getInt(c.getColumnIndex("id_aut")) ));
                art.setSurTitre(c.getString(c.getColumnIndex("surTitre")));
                art.setTitre(c.getString(c.getColumnIndex("titre")));
                art.setSousTitre(c.getString(c.getColumnIndex("sousTitre")));
                art.setResume(c.getString(c.getColumnIndex("resume")));
                art.setContenu(c.getString(c.getColumnIndex("contenu")));
                art.setImage(c.getString(c.getColumnIndex("image")));
                art.setDate_creation(c.getString(c.getColumnIndex("date_creation")));
                art.setIs_video(c.getInt(c.getColumnIndex("is_video")));
                art.setNbrVus(c.getInt(c.getColumnIndex("nombre_vus")));
                art.setSlider(c.getInt(c.getColumnIndex("slider")));

                art.setPubNbr(c.getInt(c.getColumnIndex("mobpub_category_nbr")));
                art.setPubFixed(c.getInt(c.getColumnIndex("mobpub_fixed")));
                art.setPubHideAfter(c.getInt(c.getColumnIndex("mobpub_hideafter")));
                art.setPubRefresh(c.getInt(c.getColumnIndex("mobpub_refreche")));
                art.setTemplate(c.getInt(c.getColumnIndex("bloctemplate")));
                art.setUrl(c.getString(c.getColumnIndex("url")));

                art.setFav(c.getInt(c.getColumnIndex("is_fav")));
                art.setBlocHome(c.getString(c.getColumnIndex("home_bloc")));
                art.setExclusif(c.getInt(c.getColumnIndex("exclusif")));
                art.setRelated(c.getInt(c.getColumnIndex("related")));

                art.setSource(c.getString(c.getColumnIndex("sources")));
                art.setSourceVideo(c.getString(c.getColumnIndex("source_video")));
                art.setVideos(c.getString(c.getColumnIndex("videos")));
                art.setImages(c.getString(c.getColumnIndex("images")));
                art.setAttachements(c.getString(c.getColumnIndex("attachements")));
                listArt.add(art);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // An unknown rubrique id gives an empty list, not null.
        return listArt;
    }

    // get articles in slider
    synchronized public ArrayList<Article> getListSliderByRub(){
        // Takes no rubrique argument: it returns every group 1 row in ascending orderArt.
        ArrayList<Article> listArt;
        if(dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        listArt= new ArrayList<>();
        // Selects home_bloc and youtubeid but not orderArt, so the order field of these articles
        // stays at its default.
        String query = "SELECT  idOut,id_rub,id_aut,"+
                "surTitre,titre,sousTitre,"+
                "resume,contenu,date_creation,"+
                "image,is_video,slider,"+
                "mobpub_fixed,"
                +"mobpub_hideafter,"
                +"mobpub_category_nbr,"
                +"mobpub_refreche,"
                +"bloctemplate,"
                +"url,"
                +"is_fav,"
                +"home_bloc,"
                +"exclusif,"
                +"related,"
                +"youtubeid,"
                +"sources,"
                +"source_video,"
                +"videos,"
                +"images,"
                +"attachements,"
                +"nombre_vus "
                +"FROM ARTICLE_HOME WHERE slider = 1 ORDER BY "
                +"orderArt ASC";

        // Runs without bound arguments. The fixed slider value 1 picks the group.
        Cursor c = db.rawQuery(query, null);
        // Logs the number of group 1 rows at error level before they are read.
        Log.e("wiwi 1", ""+ c.getCount());
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Article  art = new Article();
                art.setId(c.getInt(c.getColumnIndex("idOut")));
                art.setRubrique(rubriqueDao.getById( c.getInt(c.getColumnIndex("id_rub")) ));
                art.setAuteur(auteurDao.getById( c.getInt(c.getColumnIndex("id_aut")) ));
                art.setSurTitre(c.getString(c.getColumnIndex("surTitre")));
                art.setTitre(c.getString(c.getColumnIndex("titre")));
                art.setSousTitre(c.getString(c.getColumnIndex("sousTitre")));
                art.setResume(c.getString(c.getColumnIndex("resume")));
                art.setContenu(c.getString(c.getColumnIndex("contenu")));
                art.setImage(c.getString(c.getColumnIndex("image")));
                art.setDate_creation(c.getString(c.getColumnIndex("date_creation")));
                art.setIs_video(c.getInt(c.getColumnIndex("is_video")));
                art.setNbrVus(c.getInt(c.getColumnIndex("nombre_vus")));
                art.setSlider(c.getInt(c.getColumnIndex("slider")));

                art.setPubNbr(c.getInt(c.getColumnIndex("mobpub_category_nbr")));
                art.setPubFixed(c.getInt(c.getColumnIndex("mobpub_fixed")));
                art.setPubHideAfter(c.getInt(c.getColumnIndex("mobpub_hideafter")));
                art.setPubRefresh(c.getInt(c.getColumnIndex("mobpub_refreche")));
                art.setTemplate(c.getInt(c.getColumnIndex("bloctemplate")));
                art.setUrl(c.getString(c.getColumnIndex("url")));

                art.setFav(c.getInt(c.getColumnIndex("is_fav")));
                art.setBlocHome(c.getString(c.getColumnIndex("home_bloc")));
                art.setYoutubeId(c.getString(c.getColumnIndex("youtubeid")));
                art.setExclusif(c.getInt(c.getColumnIndex("exclusif")));
                art.setRelated(c.getInt(c.getColumnIndex("related")));

                art.setSource(c.getString(c.getColumnIndex("sources")));
                art.setSourceVideo(c.getString(c.getColumnIndex("source_video")));
                art.setVideos(c.getString(c.getColumnIndex("videos")));
                art.setImages(c.getString(c.getColumnIndex("images")));
                art.setAttachements(c.getString(c.getColumnIndex("attachements")));
                listArt.add(art);
            } while (c.moveToNext());
        }
        // Closed before returning, so the caller gets a finished list and no open cursor.
        c.close();
        db.close();
        return listArt;
    }

    // get article by id
    synchronized public Article getById(int idArt)
    {
        // Returns null both when there is no helper and when no row matches. insert and update
        // both read null as "not stored".
        if(dbHelper == null) return null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Article art = null;
        // This selects the same columns as getListArticles plus youtubeid, so the returned Article
        // is the most complete of all the readers'.
        String query = "SELECT  idOut,id_rub,id_aut,"+
                "surTitre,titre,sousTitre,"+
                "resume,contenu,date_creation,"+
                "image,is_video,slider,"+
                "mobpub_fixed,"
                +"mobpub_hideafter,"
                +"mobpub_category_nbr,"
                +"mobpub_refreche,"
                +"bloctemplate,"
                +"url,"
                +"is_fav,"
                +"home_bloc,"
                +"exclusif,"
                +"related,"
                +"youtubeid,"
                +"sources,"
                +"source_video,"
                +"videos,"
                +"images,"
                +"orderArt,"
                +"attachements,"
                +"nombre_vus "
                +"FROM ARTICLE_HOME where idOut = ?";

        // orderArt is selected too: update reads the stored order from this article.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(idArt)});
        // read the matching row
        if (c.moveToFirst()) {
            // With one row per idOut the loop runs once. If several rows shared the id, each pass
            // would build a new Article and the last row read would be returned.
            do {
                art = new Article();
                art.setId(c.getInt(c.getColumnIndex("idOut")));
                art.setRubrique(rubriqueDao.getById( c.getInt(c.getColumnIndex("id_rub")) ));
                art.setAuteur(auteurDao.getById( c.getInt(c.getColumnIndex("id_aut")) ));
                art.setSurTitre(c.getString(c.getColumnIndex("surTitre")));
                art.setTitre(c.getString(c.getColumnIndex("titre")));
                art.setSousTitre(c.getString(c.getColumnIndex("sousTitre")));
                art.setResume(c.getString(c.getColumnIndex("resume")));
                art.setContenu(c.getString(c.getColumnIndex("contenu")));
                art.setImage(c.getString(c.getColumnIndex("image")));
                art.setDate_creation(c.getString(c.getColumnIndex("date_creation")));
                art.setIs_video(c.getInt(c.getColumnIndex("is_video")));
                art.setNbrVus(c.getInt(c.getColumnIndex("nombre_vus")));
                art.setSlider(c.getInt(c.getColumnIndex("slider")));

                art.setPubNbr(c.getInt(c.getColumnIndex("mobpub_category_nbr")));
                art.setPubFixed(c.getInt(c.getColumnIndex("mobpub_fixed")));
                art.setPubHideAfter(c.getInt(c.getColumnIndex("mobpub_hideafter")));
                art.setPubRefresh(c.getInt(c.getColumnIndex("mobpub_refreche")));
                art.setTemplate(c.getInt(c.getColumnIndex("bloctemplate")));
                art.setUrl(c.getString(c.getColumnIndex("url")));

                art.setFav(c.getInt(c.getColumnIndex("is_fav")));
                art.setBlocHome(c.getString(c.getColumnIndex("home_bloc")));
                art.setYoutubeId(c.getString(c.getColumnIndex("youtubeid")));
                art.setExclusif(c.getInt(c.getColumnIndex("exclusif")));
                art.setRelated(c.getInt(c.getColumnIndex("related")));

                art.setSource(c.getString(c.getColumnIndex("sources")));
                art.setSourceVideo(c.getString(c.getColumnIndex("source_video")));
                art.setVideos(c.getString(c.getColumnIndex("videos")));
                art.setImages(c.getString(c.getColumnIndex("images")));
                art.setAttachements(c.getString(c.getColumnIndex("attachements")));
                // The stored order read here is what update keeps. A row stored with 0 gets a new
                // value there.
                art.setOrder(c.getInt(c.getColumnIndex("orderArt")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // Still null when the cursor had no rows, because art is assigned only inside the loop.
        return art;
    }

    // next order value: highest stored order plus one
    synchronized public int orderValue(){
        // Without a helper, -1 is returned as it is and not -1 + 1. insert and update return
        // before they could call this in that case.
        if(dbHelper == null) return -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int order = -1;
        // MAX runs over the whole table, across all slider groups. orderArt is therefore one
        // rising sequence shared by group 0, 1 and 2 rows.
        String query = "SELECT  MAX(orderArt) as  orderArt FROM ARTICLE_HOME";

        Cursor c = db.rawQuery(query, null);
        // An aggregate query without GROUP BY returns a single row even when no rows match, so
        // this loop runs once.
        if (c.moveToFirst()) {
            do {
                order = c.getInt(c.getColumnIndex("orderArt"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // Returns the highest stored order plus one. For example, if the highest order is 7, the
        // next article gets 8.
        return order+1;
    }
}
