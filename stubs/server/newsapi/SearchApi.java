package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Search: without mot_cle, the suggested words (search.json); with it, the articles whose title or
 * summary has, for each word asked for, a word starting with it (case and accents aside), newest
 * first, paged.
 */
class SearchApi {

    static final int PER_PAGE = 5;
    static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.comparing((JsonObject article) -> article.get("date_creation").getAsString()).reversed();

    static void register(NewsServer server) {
        server.route("search", request -> request.params.containsKey("mot_cle")
                ? NewsServer.page(matching(server, words(request.get("mot_cle"))), request.getInt("page", 1), PER_PAGE)
                : NewsServer.ok(server.data("search").get("suggestions")));
    }

    private static JsonArray matching(NewsServer server, List<String> asked) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            List<String> words = words(text(article, "titre") + " " + text(article, "resume"));
            if (!asked.isEmpty() && asked.stream().allMatch(word -> words.stream().anyMatch(w -> w.startsWith(word)))) {
                found.add(article);
            }
        }
        found.sort(NEWEST_FIRST);
        return sent(found);
    }

    private static String text(JsonObject article, String key) {
        return article.has(key) ? article.get(key).getAsString() : "";
    }

    private static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>(Arrays.asList(plain.split("\\P{L}+")));
        words.remove("");
        return words;
    }

    /** The articles as sent: without the server's own keys ("_..."). */
    static JsonArray sent(List<JsonObject> articles) {
        JsonArray sent = new JsonArray();
        for (JsonObject article : articles) sent.add(ArticleStore.sent(article));
        return sent;
    }
}
