/*
 * Downloads a JSON envelope from the given URL and turns each entry of data.programmes into a
 * ProgrammeTv, keeping the server's order; nothing is stored locally. The list is filled only when
 * the envelope's status flag is true, and otherwise it comes back empty.
 */
package RestAPI;

import java.util.ArrayList;

import models.ProgrammeTv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class ProgrammeTvCallAPI {

    public static ArrayList<ProgrammeTv> getProgrammeTv(String url) {

        ArrayList<ProgrammeTv> list = new ArrayList<>();

        String response = ConnectivityUtil.getRequest(url);

        // A JSONException from the parse or from a missing or mistyped field ends the loop, but
        // programmes already added are still returned.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean status = jsonResponse.getBoolean("status");

            if (status == true) {

                JSONObject object = jsonResponse.getJSONObject("data");
                JSONArray programmesJsonArray = object.getJSONArray("programmes");

                for (int i = 0; i < programmesJsonArray.length(); i++) {
                    JSONObject jsonObj = programmesJsonArray.getJSONObject(i);
                    ProgrammeTv programmeTv = new ProgrammeTv();
                    programmeTv.setId(jsonObj.getInt("ID"));
                    programmeTv.setLabel(jsonObj.getString("libelle"));
                    programmeTv.setTime(jsonObj.getString("dateHeure"));

                    // An absent or JSON null "image" leaves the image unset instead of throwing.
                    if (!jsonObj.isNull("image")) {
                        programmeTv.setImage(jsonObj.getString("image"));
                    }
                    list.add(programmeTv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
