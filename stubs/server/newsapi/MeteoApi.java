package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * The weather of a city: today and the forecast. Each situation_fr ends with the temperature
 * before "ºC", padded to three characters; the days are listed last to first.
 */
class MeteoApi {

    static void register(NewsServer server) {
        server.route("meteo", request -> {
            JsonObject meteo = server.data("meteo");
            for (JsonElement element : meteo.getAsJsonArray("villes")) {
                JsonObject ville = element.getAsJsonObject();
                if (ville.get("idville").getAsInt() == request.getInt("idville", 0)) {
                    return NewsServer.ok(meteo(server, ville, meteo.getAsJsonObject("situations")));
                }
            }
            return NewsServer.refuse("Pas de météo pour cette ville");
        });
    }

    private static JsonObject meteo(NewsServer server, JsonObject ville, JsonObject situations) {
        JsonObject data = new JsonObject();
        for (JsonElement v : server.data("villes").getAsJsonArray("villes")) {
            if (v.getAsJsonObject().get("id").equals(ville.get("idville"))) data.add("nom_fr", v.getAsJsonObject().get("nom_fr"));
        }
        String situation = ville.get("situation").getAsString();
        data.add("temp_c", ville.get("temp_c"));
        data.addProperty("temp_f", ville.get("temp_c").isJsonNull() ? null : Math.round(ville.get("temp_c").getAsInt() * 1.8 + 32) + "");
        data.addProperty("weather_icon", icon(situations, situation));
        data.addProperty("situation_fr", situation);
        JsonArray days = new JsonArray();
        JsonArray jours = ville.getAsJsonArray("jours");
        LocalDate today = LocalDate.now();
        for (int i = jours.size() - 1; i >= 0; i--) {
            JsonArray jour = jours.get(i).getAsJsonArray();
            JsonObject day = new JsonObject();
            day.addProperty("icon_url", icon(situations, jour.get(0).getAsString()));
            day.addProperty("situation_fr", String.format("%s %2dºC", jour.get(0).getAsString(), jour.get(1).getAsInt()));
            day.addProperty("jour_fr", i == 0 ? "aujourd'hui" : today.plusDays(i).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRANCE));
            days.add(day);
        }
        data.add("forecastday", days);
        return data;
    }

    private static String icon(JsonObject situations, String situation) {
        return "{base}img/" + situations.get(situation).getAsString() + ".png";
    }
}
