/*
 * Stores Article objects in the ARTICLE table and rebuilds them from it, keyed by the idOut
 * column. Writes copy the fields of an Article into a ContentValues row. Reads select a fixed
 * column list, then turn id_rub and id_aut into full objects through RubriqueDao and AuteurDao,
 * one lookup each per row. The slider column splits rows into the groups 0, 1 and 2 that the
 * queries filter on, is_video splits them further, and orderArt gives slider lists a stable
 * position that insert and update assign through orderValue. Every method opens its own database
 * handle from the shared helper and closes it before returning, so nested calls such as update
 * into getById, or insert into orderValue, open and close a handle in turn. A null Context at
 * construction leaves the helper null, and the methods that guard on it return early with 0, null,
 * -1 or nothing.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Article;

/**
 * Holds no cached rows: its only state is the helper and the two lookup DAOs, all set once in the
 * constructor. The synchronized reads lock only this instance, not other ArticleDao objects.
 */
public class ArticleDao {

	/**
	 * Stays null when the constructor got a null Context; the guarded methods treat that as having
	 * no database and return their empty result.
	 */
	private DBHelper dbHelper;
	/**
	 * Used during every read to turn a stored id_rub into the Rubrique set on the Article; each
	 * returned row costs one call here.
	 */
	private RubriqueDao rubriqueDao;
	/**
	 * Turns each row's id_aut into the Auteur set on the Article, one call per row, the same way
	 * as the rubrique lookup.
	 */
	private AuteurDao auteurDao;

	/**
	 * Builds its own helper and lookup DAOs from the given Context, so each ArticleDao opens its
	 * handles on its own.
	 */
	public ArticleDao(Context context) {
		// On null the constructor returns before any field is set, leaving all three null.
		if(context == null)
			return;
		dbHelper = new DBHelper(context);
		rubriqueDao = new RubriqueDao(context);
		auteurDao = new AuteurDao(context);
	}

	/**
	 * Returns the row id that SQLiteDatabase.insert reports, cast to int, or -1 when that insert
	 * fails. A return of 0 means a null article or no helper, so nothing was attempted.
	 */
	public int insert(Article article) {

		if(article == null)
			return 0;
		if(dbHelper == null)
			return 0; 

		// Always replaces the article's order with the next free value, so any order the caller
		// set is lost; with stored orders 1 to 5 the new row gets 6. orderValue opens and closes
		// its own handle, and the writable handle below is taken only after it has returned.
		article.setOrder(orderValue());
		// Opened only after orderValue has closed the handle it used, so this handle is not one
		// that an earlier close has already shut.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// idOut holds the article's own id, not the table's row id; update, delete and getById all
		// match on this column.
		values.put("idOut", article.getId());
		// The rubrique and author links, and the five text columns further down, are put only when
		// present; an omitted key leaves that column to the table's default on insert.
		if(article.getRubrique() != null)
			values.put("id_rub", article.getRubrique().getIdRub());
		values.put("surTitre", article.getSurTitre());
		values.put("titre", article.getTitre());
		values.put("sousTitre", article.getSousTitre());
		values.put("resume", article.getResume());
		values.put("contenu", article.getContenu());
		values.put("date_creation", article.getDate_creation());
		values.put("image", article.getImage());
		values.put("is_video", article.is_video());
		values.put("nombre_vus", article.getNbrVus());
		if(article.getAuteur() != null)
			values.put("id_aut", article.getAuteur().getId());
		values.put("slider", article.getSlider());
		values.put("is_fav", article.getFav());
		values.put("mobpub_fixed", article.getPubFixed());
		values.put("mobpub_hideafter", article.getPubHideAfter());
		values.put("mobpub_category_nbr", article.getPubNbr());
		values.put("mobpub_refreche", article.getPubRefresh());
		values.put("bloctemplate", article.getTemplate());
		values.put("url", article.getUrl());
		values.put("youtubeid", article.getYoutubeId());
		values.put("exclusif", article.getExclusif());
		values.put("related", article.getRelated());
		if(article.getSource() != null)
			values.put("sources", article.getSource());
		if(article.getImages() != null)
			values.put("images", article.getImages());
		if(article.getVideos() != null)
			values.put("videos", article.getVideos());
		if(article.getSourceVideo() != null)
			values.put("source_video", article.getSourceVideo());
		if(article.getAttachements() != null)
			values.put("attachements", article.getAttachements());
		values.put("orderArt", article.getOrder());
		// Every key put above must be a column of ARTICLE; SQLiteDatabase.insert reports a failed
		// insert as -1 instead of throwing.
		long id = db.insert("ARTICLE", null, values);
		db.close();
		// The row id is a long; the cast keeps it unchanged while it stays within the int range.
		return (int) id;
	}

	/**
	 * Rewrites the row whose idOut equals the article's id. It returns 0 for a null article, for
	 * no helper, or when no row has that id, because the lookup below refuses to update a row it
	 * cannot find.
	 */
	public int update(Article article) {

		if(article == null)
			return 0;
		if(dbHelper == null)
			return 0; 

		// keep the stored order, or take the next one if none was set
		Article stored = getById(article.getId());
		// getById opens and closes its own handle and is the only read that loads orderArt, which
		// is why the stored order is fetched through it before the writable handle is opened.
		if(stored == null)
			return 0;
		int order = stored.getOrder();
		// Example: a stored order of 4 stays 4, while a stored 0 with the current maximum at 9
		// becomes 10, so a row gets a new position only while it has none.
		article.setOrder(order == 0 ? orderValue() : order);
		// Taken after getById and any orderValue call have closed their handles.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Writing idOut again with the same id leaves the key as it was; the where clause below
		// matches on that same value.
		values.put("idOut", article.getId());
		// As in insert, null links and null text columns are left out, so on update a null field
		// keeps what the row already stores instead of clearing it.
		if(article.getRubrique() != null)
			values.put("id_rub", article.getRubrique().getIdRub());
		values.put("surTitre", article.getSurTitre());
		values.put("titre", article.getTitre());
		values.put("sousTitre", article.getSousTitre());
		values.put("resume", article.getResume());
		values.put("contenu", article.getContenu());
		values.put("date_creation", article.getDate_creation());
		values.put("image", article.getImage());
		values.put("is_video", article.is_video());
		values.put("nombre_vus", article.getNbrVus());
		if(article.getAuteur() != null)
			values.put("id_aut", article.getAuteur().getId());
		values.put("slider", article.getSlider());
		values.put("is_fav", article.getFav());
		values.put("mobpub_fixed", article.getPubFixed());
		values.put("mobpub_hideafter", article.getPubHideAfter());
		values.put("mobpub_category_nbr", article.getPubNbr());
		values.put("mobpub_refreche", article.getPubRefresh());
		values.put("bloctemplate", article.getTemplate());
		values.put("url", article.getUrl());
		values.put("youtubeid", article.getYoutubeId());
		values.put("exclusif", article.getExclusif());
		values.put("related", article.getRelated());
		if(article.getSource() != null)
			values.put("sources", article.getSource());
		if(article.getImages() != null)
			values.put("images", article.getImages());
		if(article.getVideos() != null)
			values.put("videos", article.getVideos());
		if(article.getSourceVideo() != null)
			values.put("source_video", article.getSourceVideo());
		if(article.getAttachements() != null)
			values.put("attachements", article.getAttachements());
        values.put("orderArt", article.getOrder());
		// The count of changed rows.
		long nbr = db.update("ARTICLE", values, "idOut = ?", new String[] {String.valueOf(article.getId())});
		db.close();
		return (int) nbr;
	}

	/**
	 * Removes each row whose idOut equals id. An id with no row changes nothing, and nothing is
	 * reported back to the caller.
	 */
	public void delete(int id){
		if(dbHelper == null)
			return; 
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("ARTICLE", "idOut= ?", new String[]{ String.valueOf(id)});
		db.close();
	}
	
	/**
	 * Clears one slider group of one rubrique: slider 1 and id_rub 4 give the statement DELETE
	 * FROM ARTICLE WHERE slider=1 AND id_rub = 4.
	 */
	public void deleteSliderRubrique(int slider, int id_rub){
		if(dbHelper == null)
		return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM ARTICLE WHERE slider=" + slider
		    + " AND id_rub = " + id_rub);
		db.close();
	}
	
	public void deleteAll(){
        if(dbHelper == null)
            return;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause makes SQLiteDatabase.delete remove every row of ARTICLE; only this
        // table is touched.
        db.delete("ARTICLE", null, null);
        db.close();
    }
	
	/**
	 * Returns the slider-1 video rows in ascending orderArt. It returns an empty list when none
	 * match, and null only when there is no helper.
	 */
	public synchronized ArrayList<Article> 	getSliderMatinTv(){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		// orderArt sorts the rows but is not in this column list and is never set on the results.
		// Every name read below must appear here, because getColumnIndex returns -1 for a column
		// the query did not select.
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,exclusif,related,youtubeid,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE slider = 1 AND is_video = 1 ORDER BY orderArt ASC";

		// No arguments are bound; the whole filter is fixed in the query text.
		Cursor cursor = db.rawQuery(SelectQuery, null);
		// moveToFirst is false on an empty result, which skips the loop and leaves the list empty
		// rather than null.
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				// Each row triggers a rubrique lookup and an author lookup through the other DAOs,
				// so a list of n rows makes 2n further queries.
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		// The list holds plain objects, so it stays usable after the cursor and handle are closed
		// here.
		cursor.close();
		db.close();
		return returnArray;
	}
	
	/**
	 * Lists every video row whatever its slider value, highest idOut first; unlike
	 * getSliderMatinTv it does not sort by orderArt.
	 */
	public synchronized ArrayList<Article> 	getMatinTv(){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,exclusif,related,youtubeid,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE is_video = 1 ORDER BY idOut DESC";

		Cursor cursor = db.rawQuery(SelectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return returnArray;
	}
	
	/**
	 * Returns the slider-0 rows of one rubrique, highest idOut first. The id is bound as a string
	 * argument, so id_rub 4 is passed as "4".
	 */
	public synchronized ArrayList<Article> getListArticleByRub(int id_rub){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,youtubeid,exclusif,related,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE slider = 0 AND id_rub = ? ORDER BY idOut DESC";

		Cursor cursor = db.rawQuery(SelectQuery, new String[] {String.valueOf(id_rub)});
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return returnArray;
	}
	
	/**
	 * Returns the non-video slider-1 rows of one rubrique in ascending orderArt. getSliderMatinTv
	 * takes the video rows of slider 1 across all rubriques instead.
	 */
	public synchronized ArrayList<Article> getListSliderByRub(int id_rub){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		// As in the other lists, orderArt only sorts the rows and is not selected, so the returned
		// objects carry no stored order.
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,youtubeid,exclusif,related,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE slider = 1 AND is_video = 0 AND id_rub = ? ORDER BY orderArt ASC";

		Cursor cursor = db.rawQuery(SelectQuery, new String[] {String.valueOf(id_rub)});
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return returnArray;
	}

	
	/**
	 * Returns the rows of one rubrique with slider 2, highest idOut first. The filter is the
	 * slider value, not the exclusif column, which is only copied onto each Article.
	 */
	public synchronized ArrayList<Article> getExclusifPostsByRub(int id_rub){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,youtubeid,exclusif,related,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE slider = 2 AND id_rub = ? ORDER BY idOut DESC";

		Cursor cursor = db.rawQuery(SelectQuery, new String[] {String.valueOf(id_rub)});
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return returnArray;
	}
	
	/**
	 * Uses the same slider-2 filter as getExclusifPostsByRub without the rubrique condition, so it
	 * covers every rubrique.
	 */
	public synchronized ArrayList<Article> getExclusifPosts(){

		if(dbHelper == null)
			return null; 
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Article> returnArray = new ArrayList<Article>();
		
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,youtubeid,exclusif,related,sources,source_video,videos,images,attachements,nombre_vus FROM ARTICLE"
		+ " WHERE slider = 2 ORDER BY idOut DESC" ;

		Cursor cursor = db.rawQuery(SelectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Article  articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				returnArray.add(articl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return returnArray;
	}
	
	/**
	 * Returns the article whose idOut matches, or null when no row matches or there is no helper;
	 * update relies on that null to refuse unknown ids.
	 */
	public synchronized Article getById(int id){
		
		if(dbHelper == null)
			return null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Article articl = null;
		// The only query here that selects orderArt, so this is the one method that fills in the
		// stored order.
		String SelectQuery = "SELECT  idOut,id_rub,id_aut,surTitre,titre,sousTitre,resume,contenu,date_creation,image,is_video,slider,mobpub_fixed,mobpub_hideafter,mobpub_category_nbr,mobpub_refreche,bloctemplate,url,is_fav,exclusif,related,youtubeid,sources,source_video,videos,images,attachements,nombre_vus,orderArt FROM ARTICLE where idOut = ?" ;
		Cursor cursor = db.rawQuery(SelectQuery, new String[] {String.valueOf(id)});
		// The loop runs once per matching row; if several rows shared an idOut, each pass would
		// build a new Article and the last one would be returned.
		if (cursor.moveToFirst()) {
			do {
				articl = new Article();
				articl.setId(cursor.getInt(cursor.getColumnIndex("idOut")));
				articl.setRubrique(rubriqueDao.getById(cursor.getInt(cursor.getColumnIndex("id_rub"))));
				articl.setAuteur(auteurDao.getById(cursor.getInt(cursor.getColumnIndex("id_aut"))));
				articl.setSurTitre(cursor.getString(cursor.getColumnIndex("surTitre")));
				articl.setTitre(cursor.getString(cursor.getColumnIndex("titre")));
				articl.setSousTitre(cursor.getString(cursor.getColumnIndex("sousTitre")));
				articl.setResume(cursor.getString(cursor.getColumnIndex("resume")));
				articl.setContenu(cursor.getString(cursor.getColumnIndex("contenu")));
				articl.setImage(cursor.getString(cursor.getColumnIndex("image")));
				articl.setDate_creation(cursor.getString(cursor.getColumnIndex("date_creation")));
				articl.setIs_video(cursor.getInt(cursor.getColumnIndex("is_video")));
				articl.setNbrVus(cursor.getInt(cursor.getColumnIndex("nombre_vus")));
				articl.setSlider(cursor.getInt(cursor.getColumnIndex("slider")));
				articl.setPubNbr(cursor.getInt(cursor.getColumnIndex("mobpub_category_nbr")));
				articl.setPubFixed(cursor.getInt(cursor.getColumnIndex("mobpub_fixed")));
				articl.setPubHideAfter(cursor.getInt(cursor.getColumnIndex("mobpub_hideafter")));
				articl.setPubRefresh(cursor.getInt(cursor.getColumnIndex("mobpub_refreche")));
				articl.setTemplate(cursor.getInt(cursor.getColumnIndex("bloctemplate")));
				articl.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				articl.setFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				articl.setYoutubeId(cursor.getString(cursor.getColumnIndex("youtubeid")));
				articl.setExclusif(cursor.getInt(cursor.getColumnIndex("exclusif")));
				articl.setRelated(cursor.getInt(cursor.getColumnIndex("related")));
				articl.setSource(cursor.getString(cursor.getColumnIndex("sources")));
				articl.setSourceVideo(cursor.getString(cursor.getColumnIndex("source_video")));
				articl.setVideos(cursor.getString(cursor.getColumnIndex("videos")));
				articl.setImages(cursor.getString(cursor.getColumnIndex("images")));
				articl.setAttachements(cursor.getString(cursor.getColumnIndex("attachements")));
				articl.setOrder(cursor.getInt(cursor.getColumnIndex("orderArt")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// articl is still null when moveToFirst found no row.
		return articl;

	}

	/**
	 * Counts the rows with slider 1 and id_rub 4 by loading them with SELECT * and reading the
	 * cursor's row count; both values are fixed in the query text.
	 */
	public  int getCount() {
		int count = 0;
		String selectQuery = "SELECT *  FROM ARTICLE WHERE slider= 1 AND id_rub = 4";

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}
	
	// next free value for orderArt: current maximum plus one
	public synchronized int orderValue() {

		// -1 tells the caller that no value could be read. insert and update check the helper
		// first, so they never reach this return through a null helper.
		if(dbHelper == null)
			return - 1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db == null)
		   return - 1;
		// An aggregate without GROUP BY returns exactly one row even on an empty table, so the
		// loop below runs once.
		String SelectQuery = "SELECT  MAX(orderArt) as  orderArt FROM ARTICLE";
		// Starting at -1 means a result with no row would give 0 after the increment.
		int order_ = - 1;
		Cursor cursor = db.rawQuery(SelectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				order_ = cursor.getInt(cursor.getColumnIndex("orderArt"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Closes the handle it opened, which is why insert and update take their writable handle
		// only after calling here.
		db.close();
		// The pre-increment returns the maximum plus one: a maximum of 5 yields 6.
		return ++order_;
	}
	

}
