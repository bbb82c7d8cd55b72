package RestAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

/**
 * Loads the search suggestions: {"status":true,"data":["word", ...]}.
 */
public class SearchCallAPI {
    public static ArrayList<String> getSuggestion(String url){
        ArrayList<String> suggestions = new ArrayList<>();
        // A failed request, a parse error or a false status leaves the list empty (or holding the
        // words read before the error); it is never null.
        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject object = new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray list = object.getJSONArray("data");
                for(int i=0;i<list.length();i++){
                    suggestions.add(list.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return suggestions;
    }
}
