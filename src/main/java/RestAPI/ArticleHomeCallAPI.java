/*
 * Fetches the home page article lists, stores them through ArticleHomeDao and returns them.
 * getArticles downloads and parses the body and requires status true. When the reply is not empty
 * and slider is non-zero, it clears the slider's stored rows, then runs each entry through
 * readObject and inserts or updates it. Post totals go to the rubrique stored under id -1 rather
 * than to a requested category. readObject maps the same keys as ArticleCallAPI.readObject, but it
 * inserts a rubrique it cannot find locally and leaves is_video as sent.
 */
package RestAPI;

import android.content.Context;

import dao.ArticleHomeDao;
import dao.AuteurDao;
import dao.RubriqueDao;

import java.util.ArrayList;

import models.Article;
import models.Auteur;
import models.Rubrique;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class ArticleHomeCallAPI {
    public ArticleHomeDao articleDaoHome;
    public RubriqueDao rubriqueDao;
    public AuteurDao auteurDao;

    public ArticleHomeCallAPI(Context context) {
        this.articleDaoHome = new ArticleHomeDao(context);
        this.rubriqueDao = new RubriqueDao(context);
        this.auteurDao = new AuteurDao(context);
    }

    //Extract Category Slider Data from API
    public ArrayList<Article> getArticles(String url, int slider) {
        // Items keep the order of the "data" array; "info" is required here, and its absence skips
        // the whole reply.
        ArrayList<Article> articles = new ArrayList<Article>();
        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONArray array = data.getJSONArray("data");
                JSONObject info = data.getJSONObject("info");
                //Delete Old Items
                if (array.length() > 0 && slider != 0) {
                    // Rows are cleared by slider alone, with no category; an empty array or slider
                    // 0 leaves stored rows in place.
                    articleDaoHome.deleteSliderRubrique(slider);
                }
                //Save items
                for (int i = 0; i < array.length(); i++) {
                    Article itemArticle = readObject(array.getJSONObject(i));
                    if (itemArticle != null) {
                        itemArticle.setSlider(slider);
                        // The rubrique stored under id -1 receives the home total; it is read and
                        // rewritten for every item with the same totalCount, and skipped when it
                        // is not stored.
                        Rubrique rubrique = rubriqueDao.getById(-1);
                        if (rubrique != null) {
                            if (info.has("totalCount") && !info.isNull("totalCount")) {
                                rubrique.setTotalPosts(info.getInt("totalCount"));
                                rubriqueDao.updateRubrique(rubrique);
                            }
                        }
                        articles.add(itemArticle);
                        // Rows are upserted by id, and the update path is also given the slider.
                        if (articleDaoHome.getById(itemArticle.getId()) == null) {
                            articleDaoHome.insert(itemArticle);
                        } else {
                            articleDaoHome.update(itemArticle, slider);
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
     * Private mapping from one JSON entry to an Article. The Article is created before any read,
     * so a JSONException returns it partly filled, never null.
     */
    private Article readObject(JSONObject item) {
        Article article = null;
        try {
            article = new Article();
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
            if (item.has("date_creation")) {
                article.setDate_creation(item.getString("date_creation"));
            } else if (item.has("date_crea")) {
                article.setDate_creation(item.getString("date_crea"));
            }  if (item.has("image")) {
                article.setImage(item.getString("image"));
            }
            if (item.has("sources") && !item.isNull("sources")) {
                JSONObject sources = item.getJSONObject("sources");
                article.setSource(sources.getString("nom_fr"));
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
            if (item.has("is_video")) {
                article.setIs_video(item.getInt("is_video"));
            }
            // Unlike ArticleCallAPI, a youtubeid here does not force is_video to 1.
            if (item.has("youtubeid")) {
                article.setYoutubeId(item.getString("youtubeid"));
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
            if (item.has("url")) {
                article.setUrl(item.getString("url"));
            }
            if (item.has("home_bloc")) {
                article.setBlocHome(item.getString("home_bloc"));
            }
            // Embedded authors are parsed by AuteurCallAPI.readObject and inserted at once, before
            // the article row is written.
            if (item.has("auteurs")) {
                JSONObject auteur = item.getJSONObject("auteurs");
                Auteur itemAuteur = AuteurCallAPI.readObject(auteur);
                auteurDao.insert(itemAuteur);
                article.setAuteur(itemAuteur);
            }
            if (item.has("rubriques")) {
                JSONArray arrayRub = item.getJSONArray("rubriques");
                if (arrayRub.length() > 0) {
                    // Only the first rubrique is used. When its idRubrique is not stored locally,
                    // RubriqueCallAPI.readObject builds it from that same JSON entry and it is
                    // inserted before being attached.
                    Rubrique rub = rubriqueDao.getById(arrayRub.getJSONObject(0).getInt("idRubrique"));
                    if (rub == null) {
                        rub = RubriqueCallAPI.readObject(arrayRub.getJSONObject(0));
                        rubriqueDao.insert(rub);
                    }
                    article.setRubrique(rub);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return article;
    }
}
