/*
 * Downloads the list of cities, stores each one through VilleDao as it is read and returns them in
 * server order. Nothing is deleted before inserting.
 */
package RestAPI;

import android.content.Context;

import dao.VilleDao;

import java.util.ArrayList;

import models.Ville;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class VilleCallAPI {

    VilleDao villeDao;

    public VilleCallAPI(Context context) {
        villeDao = new VilleDao(context);
    }
    public ArrayList<Ville> getVilles(String url) {
        ArrayList<Ville> villes = new ArrayList<>();
        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean status = jsonResponse.getBoolean("status");
            if (status == true) {
                JSONArray jsonArrayVille = jsonResponse.getJSONArray("data");
                for (int i=0 ; i< jsonArrayVille.length(); i++){
                    JSONObject object = jsonArrayVille.getJSONObject(i);
                    Ville ville = new Ville();
                    ville.setId(object.getInt("id"));
                    ville.setName(object.getString("nom_fr"));
                    ville.setFlagMeteo(object.getInt("flag_meteo"));
                    // The pharmacy flag is taken from the "publier" key, while the weather flag
                    // comes from "flag_meteo".
                    ville.setFlagPharmacie(object.getInt("publier"));
                    // Each city is inserted before the next entry is read. A failure partway
                    // leaves the earlier cities stored and returned, and the rest are skipped.
                    villeDao.insert(ville);
                    villes.add(ville);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return villes;
    }
}
