package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The feeds: home, rubriques, sliders, exclusif blocks, videos and latest news, newest first.
 * Server-only keys of articles.json place an article: "_home" ("slider" or "exclusif", else the
 * home list) and "_rub" (likewise within its own rubrique, or the video feed). An article is in one
 * group of each, so the list, slider and exclusif of one screen never share an id. Keys starting
 * with "_" are never sent.
 */
class FeedApi {

    /**
     * The app counts the home's pages at 20 a page; and its lists ask for the next page 15 rows
     * before their end, so that smaller pages would all load at once.
     */
    static final int PER_PAGE = 20;

    static void register(NewsServer server) {
        server.route("home", request -> NewsServer.page(home(server, ""), page(request), PER_PAGE));
        server.route("home/slider", request -> block(home(server, "slider")));
        server.route("home/exclusif", request -> block(home(server, "exclusif")));
        server.route("posts", request -> NewsServer.page(rubrique(server, request.getInt("rubrique", 0), "", true), page(request), PER_PAGE));
        server.route("slider", request -> block(rubrique(server, request.getInt("rubrique", 0), "slider", false)));
        server.route("exclusif", request -> block(rubrique(server, request.getInt("rubrique", 0), "exclusif", false)));
        server.route("videos", request -> NewsServer.page(videos(server, ""), page(request), PER_PAGE));
        server.route("videos/slider", request -> block(videos(server, "slider")));
        server.route("derniere-heure", request -> NewsServer.page(select(server, article -> true), page(request), PER_PAGE));
    }

    /** A missing page number is page 1. */
    private static int page(NewsServer.Request request) {
        return request.getInt("page", 1);
    }

    /**
     * A slider or exclusif block, not paged: its info carries no totalCount, which the app would
     * store as the rubrique's (or the home's) article count and page by.
     */
    private static JsonObject block(JsonArray items) {
        JsonObject info = new JsonObject();
        info.addProperty("perPage", Math.max(items.size(), 1));
        JsonObject answer = NewsServer.ok(items);
        answer.add("info", info);
        return answer;
    }

    private static JsonArray home(NewsServer server, String group) {
        return select(server, article -> group.equals(placed(article, "_home")));
    }

    /** A rubrique's list holds its sub-rubriques' articles too; its slider and exclusif only its own. */
    private static JsonArray rubrique(NewsServer server, int id, String group, boolean withChildren) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        if (withChildren) {
            for (JsonElement top : server.data("menus").getAsJsonArray("rubriques")) {
                JsonObject parent = top.getAsJsonObject();
                if (parent.get("idSource").getAsInt() == id && parent.has("sousMenu") && parent.get("sousMenu").isJsonArray()) {
                    for (JsonElement child : parent.getAsJsonArray("sousMenu")) {
                        ids.add(child.getAsJsonObject().get("idSource").getAsInt());
                    }
                }
            }
        }
        return select(server, article -> ids.contains(ArticleStore.rubrique(article)) && group.equals(placed(article, "_rub")));
    }

    private static JsonArray videos(NewsServer server, String group) {
        return select(server, article -> (article.has("youtubeid") || article.get("is_video").getAsInt() == 1)
                && group.equals(placed(article, "_rub")));
    }

    private static String placed(JsonObject article, String key) {
        return article.has(key) ? article.get(key).getAsString() : "";
    }

    /** The matching articles, newest first, as sent. */
    private static JsonArray select(NewsServer server, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.data("articles").getAsJsonArray("articles")) {
            if (filter.test(element.getAsJsonObject())) found.add(element.getAsJsonObject());
        }
        found.sort((a, b) -> b.get("date_creation").getAsString().compareTo(a.get("date_creation").getAsString()));
        JsonArray items = new JsonArray();
        for (JsonObject article : found) items.add(ArticleStore.sent(article));
        return items;
    }
}
