package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

/**
 * The TV channels and their programme: a weekly grid, each programme on the days of the week in
 * its "jours" (1 Monday to 7 Sunday; every day without it).
 */
class TvApi {

    static void register(NewsServer server) {
        server.route("tv/chaines", request -> NewsServer.ok(server.data("tv").get("chaines")));
        server.route("tv/programme", request -> programme(server, request.getInt("idchaine", 0), request.get("date")));
    }

    private static JsonObject programme(NewsServer server, int chaine, String date) {
        LocalDate day = LocalDate.parse(date);
        JsonArray programmes = new JsonArray();
        for (JsonElement element : server.data("tv").getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            if (programme.get("chaine").getAsInt() != chaine) continue;
            if (programme.has("jours") && !programme.getAsJsonArray("jours").contains(new JsonPrimitive(day.getDayOfWeek().getValue()))) continue;
            JsonObject item = new JsonObject();
            item.add("ID", programme.get("ID"));
            item.add("libelle", programme.get("libelle"));
            item.addProperty("dateHeure", day + " " + programme.get("heure").getAsString());
            if (programme.has("image")) item.add("image", programme.get("image"));
            programmes.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("programmes", programmes);
        return NewsServer.ok(data);
    }
}
