package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The pharmacies on duty and the districts of a city.
 */
class PharmacieApi {

    private static final String[] KEYS = {"id", "nom_pharmacie_fr", "adresse_fr", "telephone", "longitude", "latitude"};

    static void register(NewsServer server) {
        server.route("quartiers", request -> {
            JsonArray quartiers = new JsonArray();
            for (JsonObject quartier : quartiers(server, request.getInt("idville", 0), 0)) {
                JsonObject item = new JsonObject();
                item.add("id", quartier.get("id"));
                item.add("Nom_fr", quartier.get("Nom_fr"));
                quartiers.add(item);
            }
            return NewsServer.ok(quartiers);
        });
        server.route("pharmacies", request -> pharmacies(server, request.get("garde"),
                request.getInt("idville", 0), request.getInt("quartier", 0)));
    }

    /** The districts of a city, or only the given one (0: all). */
    private static List<JsonObject> quartiers(NewsServer server, int ville, int only) {
        List<JsonObject> quartiers = new ArrayList<>();
        for (JsonElement element : server.data("pharmacies").getAsJsonArray("quartiers")) {
            JsonObject quartier = element.getAsJsonObject();
            int id = quartier.get("id").getAsInt();
            if (quartier.get("ville").getAsInt() == ville && (only == 0 || only == id)) quartiers.add(quartier);
        }
        return quartiers;
    }

    /** The pharmacies on this duty (jour, nuit, garde24) in the city, grouped by district. */
    private static JsonObject pharmacies(NewsServer server, String garde, int ville, int only) {
        JsonArray groups = new JsonArray();
        for (JsonObject quartier : quartiers(server, ville, only)) {
            JsonArray pharmacies = new JsonArray();
            for (JsonElement element : server.data("pharmacies").getAsJsonArray("pharmacies")) {
                JsonObject pharmacie = element.getAsJsonObject();
                if (pharmacie.get("quartier").equals(quartier.get("id")) && pharmacie.getAsJsonArray("garde").contains(new JsonPrimitive(garde))) {
                    JsonObject item = new JsonObject();
                    for (String key : KEYS) item.add(key, pharmacie.get(key));
                    pharmacies.add(item);
                }
            }
            if (pharmacies.size() == 0) continue;
            JsonObject group = new JsonObject();
            group.add("id", quartier.get("id"));
            group.add("Nom_fr", quartier.get("Nom_fr"));
            group.add("slug_quartier", quartier.get("slug_quartier"));
            group.add("pharmacies", pharmacies);
            groups.add(group);
        }
        return NewsServer.ok(groups);
    }
}
