package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement article : server.data("articles").getAsJsonArray("articles")) {
            if (ArticleStore.rubrique(article.getAsJsonObject()) == TV) videos.add(article.getAsJsonObject());
        }
        // The latest three, without the server's own "_" keys.
        videos.sort(Comparator.comparing((JsonObject article) -> article.get("date_creation").getAsString()).reversed());
        JsonArray programme = new JsonArray();
        for (JsonObject article : videos.subList(0, Math.min(3, videos.size()))) programme.add(ArticleStore.sent(article));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data_articles", programme);
        answer.add("podcasts", radio.get("podcasts"));
        answer.add("matinpremiere_info", radio.get("matinpremiere_info"));
        return answer;
    }
}
