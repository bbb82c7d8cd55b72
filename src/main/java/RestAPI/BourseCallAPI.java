/*
 * Fetches the stock-market feed and builds a BourseResponse from it: one Bourse per index entry,
 * plus a list of section banners. The response is then cached as JSON through ServiceDao under
 * today's date. The constructor captures the DAO and the screen density from the Context.
 * getBourse later uses that density to choose the image size each banner links to. Parsing fully
 * finishes before anything is cached, so every early return leaves the store as it was.
 */
package RestAPI;

import android.content.Context;

import com.google.gson.Gson;

import dao.ServiceDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.Bourse;
import models.BourseBanniere;
import models.BourseResponse;
import models.Service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class BourseCallAPI {
    /**
     * Store for cached service payloads. getBourse inserts one Service row for each call that
     * parses successfully.
     */
    ServiceDao serviceDao;
    /**
     * Display density factor. It is compared against 1.75 and 2 to pick the small, medium or large
     * banner image.
     */
    float density;
    public BourseCallAPI(Context context){

        serviceDao= new ServiceDao(context);
        // Read once here, so this instance keeps the same density for its whole lifetime and
        // always picks the same image size.
        density = context.getResources().getDisplayMetrics().density;


    }
    /**
     * Parses the feed into a BourseResponse and then caches its JSON. On a false status or a
     * JSONException (no answer) it returns null and the cache is kept.
     */
    public BourseResponse getBourse(String url){
        // Filled entry by entry and attached to the response only after the loop completes.
        ArrayList<Bourse>bourses=new ArrayList<>();
        BourseResponse bourseResponse= new BourseResponse();
        // Malformed text makes the JSONObject constructor throw JSONException. That lands in the
        // catch and returns null.
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object= new JSONObject(response);
            // A missing status key also throws, giving the same null result as a false status.
            if(object.getBoolean("status")){
                JSONArray array= object.getJSONArray("data");
                // Each required key is read with a throwing getter. One item missing a key exits
                // the loop before setBourses runs, so a single bad entry drops the whole answer.
                for(int i=0;i<array.length();i++){
                    JSONObject o= array.getJSONObject(i);
                    Bourse b=new Bourse();
                    b.setLibelle(o.getString("libelle"));
                    b.setSlug(o.getString("slug"));
                    JSONObject vals=o.getJSONObject("vals");
                    ArrayList<BourseBanniere>banners= new ArrayList<>();
                    b.setId(vals.getInt("ID"));
                    b.setDate(vals.getString("dateHeure"));
                    b.setDepuis(vals.getString("depuis"));
                    b.setPublier(vals.getString("publier"));
                    b.setDate_crea(vals.getString("date_crea"));
                    b.setDate_modif(vals.getString("date_modif"));
                    b.setIndice_id(vals.getInt("indice_id"));
                    // The seven optional value keys each add a banner named after the key, with
                    // the raw value stored in its url slot. Banner order is fixed: Valeur, Veille,
                    // Ouverture, Plus Haut, Plus Bas, Variation, Var31. A Bourse can have zero to
                    // seven banners. For example, vals holding only valeur and variation gives two
                    // banners, Valeur then Variation.
                    if(vals.has("valeur")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Valeur");
                        banner.setUrl(vals.getString("valeur"));
                        banners.add(banner);
                        // The same string also goes into the matching Bourse field, so the banner
                        // url and the field always hold equal values.
                        b.setValeur(vals.getString("valeur"));
                    }
                    if(vals.has("veille")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Veille");
                        banner.setUrl(vals.getString("veille"));
                        banners.add(banner);
                        b.setVeille(vals.getString("veille"));
                    }
                    if(vals.has("ouverture")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Ouverture");
                        banner.setUrl(vals.getString("ouverture"));
                        banners.add(banner);
                        b.setOuverture(vals.getString("ouverture"));
                    }
                    if(vals.has("plusHaut")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Plus Haut");
                        banner.setUrl(vals.getString("plusHaut"));
                        banners.add(banner);
                        b.setPlusHaut(vals.getString("plusHaut"));
                    }
                    if(vals.has("plusBas")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Plus Bas");
                        banner.setUrl(vals.getString("plusBas"));
                        banners.add(banner);
                        b.setPlusBas(vals.getString("plusBas"));
                    }
                    if(vals.has("variation")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Variation");
                        banner.setUrl(vals.getString("variation"));
                        banners.add(banner);
                        b.setVariation(vals.getString("variation"));
                    }
                    if(vals.has("var31")) {
                        BourseBanniere banner = new BourseBanniere();
                        banner.setNom("Var31");
                        banner.setUrl(vals.getString("var31"));
                        banners.add(banner);
                        b.setVar31(vals.getString("var31"));
                    }
                    b.setBourseBannieres(banners);

                    bourses.add(b);
                }
                bourseResponse.setBourses(bourses);
                // Banner images are picked by screen density
                ArrayList<BourseBanniere>banners= new ArrayList<>();
                // Each section is optional. A present one must carry "images" with the link for
                // the chosen size, plus "lien". Otherwise the throw skips setBourseBannieres
                // and the whole response is dropped.
                if(object.has("matiere_premiere")){
                    JSONObject o=object.getJSONObject("matiere_premiere");
                    BourseBanniere b= new BourseBanniere();
                    // Image size by density: below 1.75 uses lien_small, from 1.75 up to just
                    // under 2 uses lien_medium, and 2 or more uses lien_large. For example,
                    // density 1.5 gives small and 3.0 gives large.
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Matières premières");
                    banners.add(b);
                }
                if(object.has("societe_cote")){
                    JSONObject o=object.getJSONObject("societe_cote");
                    BourseBanniere b= new BourseBanniere();
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Sociétés cotées");
                    banners.add(b);
                }
                if(object.has("indice_sectoriels")){
                    JSONObject o=object.getJSONObject("indice_sectoriels");
                    BourseBanniere b= new BourseBanniere();
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Indices sectoriels");
                    banners.add(b);
                }
                if(object.has("indices")){
                    JSONObject o=object.getJSONObject("indices");
                    BourseBanniere b= new BourseBanniere();
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Indices");
                    banners.add(b);
                }
                if(object.has("devises")){
                    JSONObject o=object.getJSONObject("devises");
                    BourseBanniere b= new BourseBanniere();
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Devises");
                    banners.add(b);
                }
                if(object.has("transactions")){
                    JSONObject o=object.getJSONObject("transactions");
                    BourseBanniere b= new BourseBanniere();
                    if (density < 1.75) {
                        b.setImage(o.getJSONObject("images").getString("lien_small"));
                    } else if (density < 2) {
                        b.setImage(o.getJSONObject("images").getString("lien_medium"));
                    } else {
                        b.setImage(o.getJSONObject("images").getString("lien_large"));
                    }
                    b.setUrl(o.getString("lien"));
                    b.setNom("Transactions");
                    banners.add(b);
                }
                // Set even when no section key is present, so the banner list is empty rather than
                // null.
                bourseResponse.setBourseBannieres(banners);
            }else{
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // The key is the current date as two-digit day, two-digit month and four-digit year with
        // no separators, using the default time zone. All fetches made on the same day produce the
        // same key.
        String date = new SimpleDateFormat("ddMMyyyy").format(new Date());

        Gson gson= new Gson();
        Service service= new Service();
        // The bourse type tag separates this row from other kinds of Service entries kept in the
        // same store.
        service.setType(Service.bourse);
        service.setKey(date);
        // Serialises the parsed bourses and banners.
        service.setValue(gson.toJson(bourseResponse));
        // Reached only on the success path, after both lists have been set on the response.
        serviceDao.insert(service);
        return bourseResponse;
    }
}
