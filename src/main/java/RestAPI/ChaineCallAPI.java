/*
 * Downloads the channel list from Config.URL_CHAINES and maps each entry to a Chaine with its ID,
 * channel_fr name and logo. The returned list is never null. A false status gives an empty list,
 * and a JSONException keeps the channels parsed before the entry that failed.
 */
package RestAPI;

import java.util.ArrayList;

import models.Chaine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Config;
import utils.ConnectivityUtil;

public class ChaineCallAPI {
    public static ArrayList<Chaine> getChaines(){
        ArrayList<Chaine> chaines= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(Config.URL_CHAINES);
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray list= object.getJSONArray("data");
                for(int i=0;i<list.length();i++){
                    JSONObject o= list.getJSONObject(i);
                    Chaine chaine = new Chaine();
                    chaine.setId(o.getInt("ID"));
                    chaine.setName(o.getString("channel_fr"));
                    chaine.setLogo(o.getString("logo"));
                    chaines.add(chaine);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chaines;
    }
}
