package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The radio: its live stream, programme (the latest videos), podcasts, and the live text.
 */
class RadioApi {

    static final int TV = 60;

    static void register(NewsServer server) {
        server.route("radio", request -> radio(server));
        server.route("radio/direct", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.add("texte_direct", server.data("radio").getAsJsonObject("matinpremiere_info").get("texte_direct"));
            return answer;
        });
    }

    private static JsonObject radio(NewsServer server) {
        JsonObject radio = server.data("radio");
        JsonArray programme = new JsonArray();
        for (JsonElement article : server.data("articles").getAsJsonArray("articles")) {
            if (ArticleStore.rubrique(article.getAsJsonObject()) == TV && programme.size() < 3) programme.add(article);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data_articles", programme);
        answer.add("podcasts", radio.get("podcasts"));
        answer.add("matinpremiere_info", radio.get("matinpremiere_info"));
        return answer;
    }
}
