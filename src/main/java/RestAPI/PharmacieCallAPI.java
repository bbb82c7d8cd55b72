/*
 * Reads pharmacies grouped by quartier and flattens them into one list. Each Pharmacie gets a copy
 * of its quartier's id, name and slug. getQuartie reads only the quartier list from its own URL.
 * Both methods return a non-null list that stops growing at the first JSONException.
 */
package RestAPI;

import java.util.ArrayList;

import models.Pharmacie;
import models.Quartier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class PharmacieCallAPI {
    public static ArrayList<Pharmacie> getPharmacie(String url){
        ArrayList<Pharmacie>pharmacies= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object = new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray array= object.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject o= array.getJSONObject(i);
                    // The quartier id is kept as a string here, while getQuartie reads the same
                    // key as an int.
                    String quartier= o.getString("id");
                    String nomQuartier= o.getString("Nom_fr");
                    String quartierslug= o.getString("slug_quartier");
                    // A quartier with an empty pharmacies array adds nothing, so it does not
                    // appear in the flattened list.
                    JSONArray array1= o.getJSONArray("pharmacies");
                    for(int j=0;j<array1.length();j++){
                        JSONObject o1= array1.getJSONObject(j);
                        Pharmacie pharmacie= new Pharmacie();
                        pharmacie.setId(o1.getInt("id"));
                        pharmacie.setName(o1.getString("nom_pharmacie_fr"));
                        pharmacie.setAdresse(o1.getString("adresse_fr"));
                        pharmacie.setQuartier(quartier);
                        pharmacie.setQuartierName(nomQuartier);
                        pharmacie.setQuartierSlug(quartierslug);
                        pharmacie.setTele(o1.getString("telephone"));
                        // longitude is stored through setLang and latitude through setLat; both
                        // are kept as strings.
                        pharmacie.setLang(o1.getString("longitude"));
                        pharmacie.setLat(o1.getString("latitude"));
                        pharmacies.add(pharmacie);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pharmacies;
    }
    public static ArrayList<Quartier> getQuartie(String url){
        ArrayList<Quartier>quartiers= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray array= object.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    JSONObject o= array.getJSONObject(i);
                    Quartier quartier= new Quartier();
                    // Only id and Nom_fr are read here. slug_quartier is not copied onto Quartier
                    // by this method.
                    quartier.setId(o.getInt("id"));
                    quartier.setNom(o.getString("Nom_fr"));
                    quartiers.add(quartier);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quartiers;
    }
}
