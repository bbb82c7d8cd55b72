package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The menus (menu/top: every rubrique of the top menu, flat; menu/side: the side menu's tree),
 * both with the same settings sections, and the unread counters per rubrique (compteurs).
 */
class MenuApi {

    static void register(NewsServer server) {
        server.route("menu/top", request -> menu(server, true));
        server.route("menu/side", request -> menu(server, false));
        server.route("compteurs", request -> compteurs(server, request.get("date")));
    }

    private static JsonObject menu(NewsServer server, boolean top) {
        JsonObject menus = server.data("menus");
        JsonArray rubriques = new JsonArray();
        for (JsonElement element : menus.getAsJsonArray("rubriques")) {
            JsonObject rubrique = element.getAsJsonObject();
            if (top) {
                addTop(rubrique, rubriques);
            } else if (rubrique.get("m_side").getAsInt() == 1) {
                rubriques.add(rubrique);
            }
        }
        JsonObject answer = NewsServer.ok(rubriques);
        for (String section : new String[]{"pages", "socialmedia", "matinpermiere", "icons_services"}) {
            answer.add(section, menus.get(section));
        }
        return answer;
    }

    private static void addTop(JsonObject rubrique, JsonArray into) {
        if (rubrique.get("m_top").getAsInt() == 1) {
            JsonObject flat = rubrique.deepCopy();
            flat.remove("sousMenu");
            into.add(flat);
        }
        if (rubrique.has("sousMenu") && rubrique.get("sousMenu").isJsonArray()) {
            for (JsonElement child : rubrique.getAsJsonArray("sousMenu")) addTop(child.getAsJsonObject(), into);
        }
    }

    /** The articles of each rubrique published after the given date (yyyyMMddHHmmss; all without one). */
    private static JsonObject compteurs(NewsServer server, String date) {
        JsonArray counts = new JsonArray();
        for (JsonElement element : server.data("menus").getAsJsonArray("rubriques")) {
            count(server, element.getAsJsonObject(), date, counts);
        }
        return NewsServer.ok(counts);
    }

    private static void count(NewsServer server, JsonObject rubrique, String date, JsonArray counts) {
        int id = rubrique.get("idSource").getAsInt();
        int count = 0;
        for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            String published = article.get("date_creation").getAsString().replaceAll("[^0-9]", "");
            if (ArticleStore.rubrique(article) == id && published.compareTo(date) > 0) count++;
        }
        if (count > 0) {
            JsonObject counter = new JsonObject();
            counter.addProperty("idRubrique", id);
            counter.addProperty("compteur", count);
            counter.addProperty("libelle", rubrique.get("titre").getAsString());
            counts.add(counter);
        }
        if (rubrique.has("sousMenu") && rubrique.get("sousMenu").isJsonArray()) {
            for (JsonElement child : rubrique.getAsJsonArray("sousMenu")) count(server, child.getAsJsonObject(), date, counts);
        }
    }
}
