package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One article, its related articles and its view counter.
 */
class ArticleApi {

    /** How many related articles are sent. */
    static final int RELATED = 5;

    static void register(NewsServer server) {
        // post?id=<id>&article_annee=<year>: the article, if it exists (and was written that year
        // when a year is given).
        server.route("post", request -> {
            JsonObject article = find(server, request.getInt("id", 0));
            String year = request.get("article_annee");
            if (article == null || !article.get("date_creation").getAsString().startsWith(year))
                return NewsServer.refuse("Article introuvable");
            return NewsServer.ok(ArticleStore.sent(article));
        });
        // similaires?id=<id>: the latest other articles of its rubrique.
        server.route("similaires", request -> {
            JsonObject article = find(server, request.getInt("id", 0));
            if (article == null) return NewsServer.refuse("Article introuvable");
            List<JsonObject> same = new ArrayList<>();
            for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
                JsonObject other = element.getAsJsonObject();
                if (other != article && ArticleStore.rubrique(other) == ArticleStore.rubrique(article)) same.add(other);
            }
            same.sort((a, b) -> b.get("date_creation").getAsString().compareTo(a.get("date_creation").getAsString()));
            JsonArray related = new JsonArray();
            for (JsonObject other : same.subList(0, Math.min(RELATED, same.size()))) related.add(ArticleStore.sent(other));
            return NewsServer.ok(related);
        });
        // increment?id=<id>: one more view, kept for the later answers.
        server.route("increment", request -> {
            JsonObject article = find(server, request.getInt("id", 0));
            if (article == null) return NewsServer.refuse("Article introuvable");
            article.addProperty("nombre_vus", article.get("nombre_vus").getAsInt() + 1);
            return NewsServer.ok(article.get("nombre_vus"));
        });
    }

    private static JsonObject find(NewsServer server, int id) {
        for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("idOut").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }
}
