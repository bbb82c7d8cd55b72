/*
 * Fetches prayer times and returns a single Priere. Each element of data replaces p, so only the
 * last element is returned. An empty array, a false status, or a failure before the first element
 * returns null. A failure inside an element returns that element partly filled.
 */
package RestAPI;

import models.Priere;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class PriereCallAPI {
    public static Priere getPriere(String url){
        String response= ConnectivityUtil.getRequest(url);
        Priere p= null;
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray array= object.getJSONArray("data");
                // publicite is read once from the top level and is required. Its absence throws
                // before any element is built, so the result is null.
                String publicite= object.getString("publicite");
                for(int i=0;i<array.length();i++){
                    JSONObject o= array.getJSONObject(i);
                    p= new Priere();
                    p.setPub(publicite);
                    p.setIdVille(o.getInt("idville"));
                    p.setDate(o.getString("date1"));
                    p.setDateHijri(o.getString("date_hijri"));
                    p.setImage(o.getString("image_mosquee"));
                    // horaires is optional, and without it the six time fields stay unset. When it
                    // is present, all six keys must exist, or the throw leaves this Priere partly
                    // filled.
                    if(o.has("horaires")) {
                        JSONObject horaires = o.getJSONObject("horaires");

                        p.setAlfajr(horaires.getString("As-sobh"));
                        p.setSobeh(horaires.getString("choroq"));
                        p.setDoher(horaires.getString("dohr"));
                        p.setAsser(horaires.getString("asr"));
                        p.setMaghreb(horaires.getString("maghrib"));
                        p.setIshae(horaires.getString("ichae"));

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }
}
