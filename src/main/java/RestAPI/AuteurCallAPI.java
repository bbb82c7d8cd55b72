/*
 * Downloads author data as JSON, maps each entry to an Auteur with the static readObject, and
 * stores every parsed author through auteurDao. getAuteurs treats a missing "status" as success
 * and returns all parsed authors, while getAuteur needs status true and keeps only the first
 * entry. Both article parsers also call the static readObject for embedded authors.
 */
package RestAPI;

import android.content.Context;

import dao.AuteurDao;

import java.util.ArrayList;

import models.Auteur;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class AuteurCallAPI {

    AuteurDao auteurDao;

    public AuteurCallAPI(Context context) {
        this.auteurDao = new AuteurDao(context);
    }

    public ArrayList<Auteur> getAuteurs(String url) {
        ArrayList<Auteur> auteurs = new ArrayList<Auteur>();
        String response = ConnectivityUtil.getRequest(url);
        try {

            JSONObject data = new JSONObject(response);
            // Defaults to true, so a reply without a "status" key is still read; only an explicit
            // false skips it.
            boolean status = true;
            if (data.has("status")) {
                status = data.getBoolean("status");
            }
            if (status) {
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Auteur itemAuteur = readObject(array.getJSONObject(i));
                    if (itemAuteur != null) {
                        // Authors keep array order, and each non-null one is inserted as soon as
                        // it is added.
                        auteurs.add(itemAuteur);
                        auteurDao.insert(itemAuteur);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auteurs;
    }

    public Auteur getAuteur(String url) {
        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject data = new JSONObject(response);
            if (data.getBoolean("status")) {
                JSONArray array = data.getJSONArray("data");
                // An empty array, status false or a parse error all give null.
                if (array.length() > 0) {
                    Auteur itemAuteur = readObject(array.getJSONObject(0));
                    if (itemAuteur != null) {
                        auteurDao.insert(itemAuteur);
                    }
                    // The parsed value is returned as is, so a first entry with a null id also
                    // gives null.
                    return itemAuteur;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null when "id" is missing or JSON null, since isNull is true for both. Apart from
     * the name, every field is optional and read only when present and non-null.
     */
    public static Auteur readObject(JSONObject itemAuteur) {
        Auteur auteur = null;
        try {
            if (!itemAuteur.isNull("id")) {
                auteur = new Auteur();
                auteur.setId(itemAuteur.getInt("id"));
                if (itemAuteur.has("civilite") && !itemAuteur.isNull("civilite"))
                    auteur.setCivilite(itemAuteur.getString("civilite"));
                // Without "nomcomplet", the name is nom, a space, then prenom, e.g. nom "X" and
                // prenom "Y" give "X Y". A missing nom or prenom throws, and the author is
                // returned with only its id and civilite set.
                if (itemAuteur.has("nomcomplet"))
                    auteur.setNomcomplet(itemAuteur.getString("nomcomplet"));
                else
                    auteur.setNomcomplet(itemAuteur.getString("nom") + " " + itemAuteur.getString("prenom"));
                if (itemAuteur.has("path_photo") && !itemAuteur.isNull("path_photo"))
                    auteur.setPhoto(itemAuteur.getString("path_photo"));
                if (itemAuteur.has("bio") && !itemAuteur.isNull("bio"))
                    auteur.setBio(itemAuteur.getString("bio"));
                if (itemAuteur.has("count_articles") && !itemAuteur.isNull("count_articles"))
                    auteur.setCount_articles(itemAuteur.getInt("count_articles"));
                if (itemAuteur.has("slug") && !itemAuteur.isNull("slug"))
                    auteur.setSlug(itemAuteur.getString("slug"));
                if (itemAuteur.has("email") && !itemAuteur.isNull("email"))
                    auteur.setEmail(itemAuteur.getString("email"));
                if (itemAuteur.has("lien_fb") && !itemAuteur.isNull("lien_fb"))
                    auteur.setFb(itemAuteur.getString("lien_fb"));
                if (itemAuteur.has("lien_linkedin") && !itemAuteur.isNull("lien_linkedin"))
                    auteur.setLinkedin(itemAuteur.getString("lien_linkedin"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auteur;
    }
}
