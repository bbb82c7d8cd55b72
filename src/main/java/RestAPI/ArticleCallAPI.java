/*
 * Fetches article lists and single articles from JSON endpoints and turns each entry into an
 * Article linked to a locally stored Rubrique and Auteur, using three DAOs built from one Context.
 * Every fetch follows the same path: ConnectivityUtil.getRequest returns the body, the body is
 * parsed as a JSONObject, and nothing is read unless its "status" flag is true. Each element then
 * goes through readObject. getArticles also writes to storage: it clears old slider rows, upserts
 * each article and updates a category's post total, while the other fetches only return what they
 * parsed. A JSONException is printed, and the articles gathered so far, or null, are returned.
 */
package RestAPI;

import android.content.Context;
import android.util.Log;

import dao.ArticleDao;
import dao.AuteurDao;
import dao.RubriqueDao;

import java.util.ArrayList;

import models.Article;
import models.Auteur;
import models.Rubrique;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Config;
import utils.ConnectivityUtil;

public class ArticleCallAPI {

    /**
     * These DAOs are created once per instance and shared by all fetches; readObject reads
     * rubriques and inserts authors through them, so even parsing needs a constructed instance.
     */
    public ArticleDao articleDao;
    public RubriqueDao rubriqueDao;
    public AuteurDao auteurDao;

    public ArticleCallAPI(Context context) {
        this.articleDao = new ArticleDao(context);
        this.rubriqueDao = new RubriqueDao(context);
        this.auteurDao = new AuteurDao(context);
    }

    //Extract Category Slider Data from API
    public ArrayList<Article> getArticles(String url, int slider, int categoryId) {
        // Articles come back in the order of the "data" array; slider is stamped on each one and,
        // when non-zero, also selects which stored rows are cleared.
        ArrayList<Article> articles = new ArrayList<Article>();

        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONArray array = data.getJSONArray("data");
                // getJSONObject throws when "info" is absent, so such a reply is skipped entirely,
                // whereas the two list fetches below treat "info" as optional.
                JSONObject info = data.getJSONObject("info");
                if (slider == 2)
                    Log.e("exclusif ===>", "====================================    HERE    ============================================");

                //Delete Old Items
                if (array.length() > 0 && slider != 0) {
                    // Old rows are removed only when the reply holds at least one item, so an
                    // empty reply keeps the cached list; slider 0 never clears anything.
                    articleDao.deleteSliderRubrique(slider, categoryId);
                }

                //Save items
                for (int i = 0; i < array.length(); i++) {
                    Article itemArticle = readObject(array.getJSONObject(i));
                    if (itemArticle != null) {
                        itemArticle.setSlider(slider);
                        // The same categoryId is looked up for every item; the result decides
                        // which branch below updates the post total.
                        Rubrique rubrique = rubriqueDao.getById(categoryId);

                        if (slider == 2)
                            Log.e("exclusif ===>", "" + itemArticle);

                        //Si c'est une catégorie TV
                        if (rubrique != null && rubrique.getLibelle() != null && rubrique.getLibelle().toLowerCase().contains("tv")) {
                            // A category whose label contains "tv" in any case, e.g. "Web TV",
                            // takes its total from the requested category; any other takes it from
                            // the article's own first rubrique, set by readObject. perPage is read
                            // without a check, so a reply with totalCount but no perPage throws
                            // and ends the whole loop, returning the items added so far.
                            if (info.has("totalCount") && !info.isNull("totalCount")) {
                                rubrique.setTotalPosts(info.getInt("totalCount"));
                                itemArticle.setTotalPage(info.getInt("totalCount"));
                                itemArticle.setPerPage(info.getInt("perPage"));
                                rubriqueDao.updateRubrique(rubrique);
                            }
                        } else {
                            if (info.has("totalCount") && !info.isNull("totalCount")) {
                                // Skipped when the entry had no rubriques or its idRubrique is not
                                // stored locally, because readObject then leaves the rubrique
                                // null.
                                if (itemArticle.getRubrique() != null) {
                                    itemArticle.getRubrique().setTotalPosts(info.getInt("totalCount"));
                                    itemArticle.setTotalPage(info.getInt("totalCount"));
                                    itemArticle.setPerPage(info.getInt("perPage"));
                                    rubriqueDao.updateRubrique(itemArticle.getRubrique());
                                }
                            }
                        }

                        // The article joins the result before the storage write; the row is
                        // updated when its id is already stored, otherwise inserted.
                        articles.add(itemArticle);
                        if (articleDao.getById(itemArticle.getId()) == null) {
                            articleDao.insert(itemArticle);
                        } else {
                            articleDao.update(itemArticle);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Returns related articles without storing them. "info" is optional, and because isNull is
     * true for a missing key as well as a JSON null, either case leaves the value at 0. For
     * example, info {"perPage":10,"totalCount":null} gives perPage 10 and total 0 on every item.
     */
    public ArrayList<Article> getArticlesSimilaire(String url) {
        ArrayList<Article> articles = new ArrayList<Article>();
        String response = ConnectivityUtil.getRequest(url);
        try {

            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONArray array = data.getJSONArray("data");
                int perPage = 0, totalCount = 0;
                if (data.has("info")) {
                    JSONObject info = data.getJSONObject("info");
                    if (!info.isNull("perPage"))
                        perPage = info.getInt("perPage");
                    if (!info.isNull("totalCount"))
                        totalCount = info.getInt("totalCount");
                }

                for (int i = 0; i < array.length(); i++) {
                    // readObject creates its Article before reading any key, so it returns a
                    // possibly partial Article rather than null, and every array entry ends up in
                    // the list.
                    Article itemArticle = readObject(array.getJSONObject(i));
                    Log.e("art similaire====>", "" + itemArticle.getAttachements());
                    if (itemArticle != null) {
                        itemArticle.setPerPage(perPage);
                        itemArticle.setTotalPage(totalCount);
                        articles.add(itemArticle);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }

    /**
     * Works like getArticlesSimilaire but reads the "plus_lus" array; a reply with status true and
     * no such key throws and returns an empty list.
     */
    public ArrayList<Article> getArticlesPlusLus(String url) {
        ArrayList<Article> articles = new ArrayList<Article>();
        String response = ConnectivityUtil.getRequest(url);
        try {

            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONArray array = data.getJSONArray("plus_lus");
                int perPage = 0, totalCount = 0;
                if (data.has("info")) {
                    JSONObject info = data.getJSONObject("info");
                    if (!info.isNull("perPage"))
                        perPage = info.getInt("perPage");
                    if (!info.isNull("totalCount"))
                        totalCount = info.getInt("totalCount");
                }

                for (int i = 0; i < array.length(); i++) {
                    Article itemArticle = readObject(array.getJSONObject(i));
                    Log.e("art similaire====>", "" + itemArticle.getAttachements());
                    if (itemArticle != null) {
                        itemArticle.setPerPage(perPage);
                        itemArticle.setTotalPage(totalCount);
                        articles.add(itemArticle);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return articles;
    }


    /**
     * The id is appended directly to Config.URL_POST; null is returned when status is false or the
     * body fails to parse.
     */
    public Article getArticleById(int id) {
        String response = ConnectivityUtil.getRequest(Config.URL_POST + id);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONObject item = data.getJSONObject("data");
                return readObject(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the one-argument form, with the archive value added as an "article_annee" parameter
     * after the id.
     */
    public Article getArticleById(int id, String archive) {
        String response = ConnectivityUtil.getRequest(Config.URL_POST + id + "&article_annee=" + archive);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONObject item = data.getJSONObject("data");
                return readObject(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies only the keys that are present, so absent keys keep the Article defaults. The Article
     * exists before any read, so a JSONException part way through returns it with only the earlier
     * fields set.
     */
    public Article readObject(JSONObject item) {
        Article article = null;
        try {
            article = new Article();
            // "idOut" wins when both ids are present, e.g. {"idOut":7,"id":3} gives id 7; with
            // neither, the id stays at its default.
            if (item.has("idOut")) {
                article.setId(item.getInt("idOut"));
            } else if (item.has("id")) {
                article.setId(item.getInt("id"));
            }
            if (item.has("surTitre")) {
                article.setSurTitre(item.getString("surTitre"));
            }
            if (item.has("titre")) {
                article.setTitre(item.getString("titre"));
            }
            if (item.has("sousTitre")) {
                article.setSousTitre(item.getString("sousTitre"));
            }
            if (item.has("resume")) {
                article.setResume(item.getString("resume"));
            }
            if (item.has("contenu")) {
                article.setContenu(item.getString("contenu"));
            }
            // "date_creation" is preferred and "date_crea" is read only when it is missing.
            if (item.has("date_creation")) {
                article.setDate_creation(item.getString("date_creation"));
            } else if (item.has("date_crea")) {
                article.setDate_creation(item.getString("date_crea"));
            }
            if (item.has("image")) {
                article.setImage(item.getString("image"));
            }
            // Only the French name, "nom_fr", of the sources object is kept; a sources object
            // without it throws and ends the parse here.
            if (item.has("sources") && !item.isNull("sources")) {
                JSONObject sources = item.getJSONObject("sources");
                article.setSource(sources.getString("nom_fr"));
            }

            if (item.has("is_video")) {
                article.setIs_video(item.getInt("is_video"));
            }
            // Any youtubeid marks the article as a video, overriding an is_video of 0 read just
            // above, so these two blocks must stay in this order.
            if (item.has("youtubeid")) {
                article.setYoutubeId(item.getString("youtubeid"));
                article.setIs_video(1);
            }
            if (item.has("nombre_vus")) {
                article.setNbrVus(item.getInt("nombre_vus"));
            }
            if (item.has("mobpub_fixed")) {
                article.setPubFixed(item.getInt("mobpub_fixed"));
            }
            if (item.has("mobpub_refreche")) {
                article.setPubRefresh(item.getInt("mobpub_refreche"));
            }
            if (item.has("mobpub_hideafter")) {
                article.setPubHideAfter(item.getInt("mobpub_hideafter"));
            }
            if (item.has("mobpub_category_nbr")) {
                article.setPubNbr(item.getInt("mobpub_category_nbr"));
            }
            if (item.has("bloctemplate")) {
                article.setTemplate(item.getInt("bloctemplate"));
            }
            if (item.has("images") && !item.isNull("images")) {
                article.setImages(item.getString("images"));
            }
            if (item.has("videos") && !item.isNull("videos")) {
                article.setVideos(item.getString("videos"));
            }
            if (item.has("source_video") && !item.isNull("source_video")) {
                article.setSourceVideo(item.getString("source_video"));
            }
            if (item.has("attachements") && !item.isNull("attachements")) {
                article.setAttachements(item.getString("attachements"));
            }
            if (item.has("url")) {
                article.setUrl(item.getString("url"));
            }
            if (item.has("home_bloc")) {
                article.setBlocHome(item.getString("home_bloc"));
            }
            // Only the first rubrique counts, and it is looked up in local storage only; an
            // unknown idRubrique leaves the rubrique null, unlike ArticleHomeCallAPI, which
            // inserts it.
            if (item.has("rubriques")) {
                JSONArray arrayRub = item.getJSONArray("rubriques");
                if (arrayRub.length() > 0) {
                    Rubrique rub = rubriqueDao.getById(arrayRub.getJSONObject(0).getInt("idRubrique"));
                   article.setRubrique(rub);
                }
            }
            // The author is inserted through auteurDao on every parse, before the article itself
            // is saved; AuteurCallAPI.readObject returns null when the author id is missing or
            // null.
            if (item.has("auteurs")) {
                JSONObject auteur = item.getJSONObject("auteurs");
                Auteur itemAuteur = AuteurCallAPI.readObject(auteur);
                auteurDao.insert(itemAuteur);
                article.setAuteur(itemAuteur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return article;
    }
}
