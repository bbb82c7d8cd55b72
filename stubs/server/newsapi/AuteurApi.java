package newsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The editorial team (the "auteurs" of articles.json; id -1 is a section title) and each author's
 * articles: one answer holds a page of the recent ones (data) and the most read (plus_lus).
 */
class AuteurApi {

    static final int PER_PAGE = 5;

    static void register(NewsServer server) {
        server.route("auteurs", request -> NewsServer.ok(server.data("articles").get("auteurs")));
        server.route("auteur", request -> articles(server, request.getInt("id", 0), request.getInt("page", 1)));
    }

    private static JsonObject articles(NewsServer server, int id, int page) {
        List<JsonObject> written = new ArrayList<>();
        for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.has("auteurs") && article.getAsJsonObject("auteurs").get("id").getAsInt() == id) {
                written.add(article);
            }
        }
        written.sort(SearchApi.NEWEST_FIRST);
        JsonObject answer = NewsServer.page(SearchApi.sent(written), page, PER_PAGE);
        written.sort(Comparator.comparing((JsonObject article) -> article.get("nombre_vus").getAsInt()).reversed());
        answer.add("plus_lus", SearchApi.sent(written.subList(0, Math.min(PER_PAGE, written.size()))));
        return answer;
    }
}
