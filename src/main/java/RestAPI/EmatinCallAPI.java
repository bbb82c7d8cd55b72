/*
 * Fetches a page of editions (Ematin) and stamps each one with the feed's paging totals. getEmatin
 * walks the data array and passes each object to readObject, which maps the edition fields. The
 * returned list is never null, and a false status yields an empty list.
 */
package RestAPI;

import java.util.ArrayList;

import models.Ematin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class EmatinCallAPI {
    public static ArrayList<Ematin> getEmatin(String url){
        String response= ConnectivityUtil.getRequest(url);
        ArrayList<Ematin> ematins= new ArrayList<Ematin>();
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray array=object.getJSONArray("data");
                // info is required: if it is missing, the method throws before the loop and
                // returns an empty list. totalCount and perPage inside it are optional and default
                // to 0.
                JSONObject infoObject= object.getJSONObject("info");
                int total=0;
                if(infoObject.has("totalCount"))
                    total=infoObject.getInt("totalCount");
                int perpage=0;
                if(infoObject.has("perPage"))
                    perpage=infoObject.getInt("perPage");
                for (int i=0;i<array.length();i++){
                    JSONObject o=array.getJSONObject(i);
                    Ematin ematin=readObject(o);
                    if(ematin!=null){
                        // Every edition in one response receives the same total and per-page
                        // values.
                        ematin.setTotalCount(total);
                        ematin.setPerPage(perpage);
                        ematins.add(ematin);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ematins;
    }

    /**
     * Maps one edition object to an Ematin. Errors are caught here, so the caller's loop continues
     * with the next element.
     */
    public static Ematin readObject(JSONObject object){
        Ematin ematin=null;
        try {
             // The object is created before any key is read. A missing key therefore returns a
             // partly filled Ematin rather than null, and the fields after the failing key stay
             // unset.
             ematin= new Ematin();
            ematin.setDate_edition(object.getString("date_edition"));
            ematin.setImageEdition(object.getString("image_edition"));
            ematin.setLienEdition(object.getString("lien_edition"));
            ematin.setNumeroEdition(object.getInt("numero_edition"));
            ematin.setSupport(object.getString("support"));
            ematin.setTitre(object.getString("titre"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ematin;
    }
}
