/*
 * Builds a Radio from three parts of one JSON response and makes it the only radio held by
 * RadioDao. The parts are articles (parsed by ArticleCallAPI), podcasts and the live-stream info.
 * The two static readers turn single JSON objects into a Podcast or a MatinPremiere and need no
 * instance.
 */
package RestAPI;

import android.content.Context;

import dao.RadioDao;

import java.util.ArrayList;

import models.Article;
import models.MatinPremiere;
import models.Podcast;
import models.Radio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class RadioCallAPI {

    /**
     * Both helpers are created from the constructor's Context and are used by every getRadio call.
     */
    RadioDao radioDao;
    ArticleCallAPI articleCallAPI;

    public RadioCallAPI(Context context){
        radioDao = new RadioDao(context);
        articleCallAPI = new ArticleCallAPI(context);
    }

    public Radio getRadio(String url) {

        String response = ConnectivityUtil.getRequest(url);
        // Stays null unless status is true and every part parses, so callers must handle a null
        // result.
        Radio radio = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean status = jsonResponse.getBoolean("status");
            if (status == true) {
                ArrayList<Article> articles = new ArrayList<>();
                //articles radios
                JSONArray jsonArrayArticle = jsonResponse.getJSONArray("data_articles");
                for (int i = 0; i < jsonArrayArticle.length(); i++) {
                    JSONObject jsonObject = jsonArrayArticle.getJSONObject(i);
                    Article article = articleCallAPI.readObject(jsonObject);
                    // Articles the reader returns as null are dropped, so the list can be shorter
                    // than data_articles.
                    if (article != null){
                        articles.add(article);
                    }
                }
                ArrayList<Podcast> podcastArrayList = new ArrayList<>();
                JSONArray jsonArrayPodcast = jsonResponse.getJSONArray("podcasts");
                for (int i = 0; i < jsonArrayPodcast.length(); i++) {
                    JSONObject jsonObject = jsonArrayPodcast.getJSONObject(i);
                    Podcast podcast = readPosCast(jsonObject);
                    if (podcast != null){
                        podcastArrayList.add(podcast);
                    }
                }
                JSONObject jsonObjectPre = jsonResponse.getJSONObject("matinpremiere_info");
                MatinPremiere matinPremiere = readMatinPremier(jsonObjectPre);
                radio = new Radio();
                radio.setArticles(articles);
                radio.setMatinPremiere(matinPremiere);
                radio.setPodcasts(podcastArrayList);
                // The delete runs only after all parsing has succeeded, so a bad response leaves
                // the previously stored radio in place. After a good one, the store holds just
                // this radio.
                radioDao.deleteAll();
                radioDao.insert(radio);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radio;
    }

    public static Podcast readPosCast(JSONObject jsonObject) {
        Podcast podcast = null;
        try {
            // The object exists before any field is read, so this never returns null. If a field
            // is missing, for example "description", filling stops there and the podcast keeps
            // only the id, titre and photo set before it.
            podcast = new Podcast();
            podcast.setIdPod(jsonObject.getInt("idPodcast"));
            podcast.setTitre(jsonObject.getString("titre"));
            podcast.setPhoto(jsonObject.getString("photo"));
            podcast.setDesc(jsonObject.getString("description"));
            podcast.setAnimateur(jsonObject.getString("animateur"));
            podcast.setFlux(jsonObject.getString("flux"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return podcast;
    }

    public static MatinPremiere readMatinPremier(JSONObject jsonObject) {
        MatinPremiere matinPremiere = null;
        try {
            // The same partial-object rule applies: if "facebook" is missing, facebook and siteweb
            // stay unset while the earlier fields keep their values.
            matinPremiere = new MatinPremiere();
            matinPremiere.setIcon((jsonObject.getString("logo")));
            matinPremiere.setText(jsonObject.getString("texte"));
            matinPremiere.setCouleur(jsonObject.getString("background_radio"));
            matinPremiere.setFlux(jsonObject.getString("flux_son"));
            matinPremiere.setTextDirect(jsonObject.getString("texte_direct"));

            matinPremiere.setFacebook(jsonObject.getString("facebook"));
            matinPremiere.setSiteWeb(jsonObject.getString("siteweb"));



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return matinPremiere;
    }

}
