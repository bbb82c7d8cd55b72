/*
 * Builds a Meteo for today from the weather feed and attaches a forecast list holding one Meteo
 * per day. The method returns null only when temp_c is JSON null. A false status returns a Meteo
 * with no fields set. A JSONException returns the Meteo with whatever fields were set before it.
 */
package RestAPI;

import java.util.ArrayList;
import java.util.Collections;

import models.Meteo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class MeteoCallAPI {
    public static Meteo getMeteo(String url){
        String response= ConnectivityUtil.getRequest(url);

        Meteo meteo= new Meteo();
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                ArrayList<Meteo> weeks= new ArrayList<>();
                JSONObject data= object.getJSONObject("data");
                // A null current temperature skips all remaining fields, including the forecast,
                // and returns null instead of a Meteo.
                if(data.isNull("temp_c"))
                    return null;
                meteo.setVille(data.getString("nom_fr"));
                meteo.setTemp(data.getString("temp_c"));
                meteo.setTemp_f(data.getString("temp_f"));
                meteo.setIcon(data.getString("weather_icon"));
                meteo.setDay("Aujourd'hui");
                meteo.setSituation(data.getString("situation_fr"));
                JSONArray array= data.getJSONArray("forecastday");
                for(int i=0;i<array.length();i++){
                    JSONObject o=array.getJSONObject(i);
                    Meteo day=new Meteo();
                    day.setIcon(o.getString("icon_url"));
                    // situation_fr also supplies the day's temperature below. For example, text
                    // ending in "max 25ºC" gives " 25", leading space included. A one-digit value
                    // brings in one extra preceding character.
                    day.setSituation(o.getString("situation_fr"));
                    day.setDay(o.getString("jour_fr"));
                    // Temperature is the three characters before the last "ºC" in the situation text
                    day.setTemp(day.getSituation().substring(day.getSituation().lastIndexOf("ºC")-3,day.getSituation().lastIndexOf("ºC")));
                    // Upper-cases only the first character, for example lundi becomes Lundi.
                    day.setDay(day.getDay().substring(0,1).toUpperCase()+day.getDay().substring(1));
                    weeks.add(day);
                }
                // Reverses the feed's day order before storing, so the last forecast day comes
                // first.
                Collections.reverse(weeks);
                meteo.setForecastday(weeks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meteo;
    }
}
