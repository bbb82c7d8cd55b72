package newsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads the articles of stubs/data/newsdata/articles.json.
 */
class ArticleStore {

    /** The article's rubrique: the first of its "rubriques". */
    static int rubrique(JsonObject article) {
        return article.getAsJsonArray("rubriques").get(0).getAsJsonObject().get("idRubrique").getAsInt();
    }

    /** A copy of the article without its server-only "_" keys, as it is sent. */
    static JsonObject sent(JsonObject article) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : article.entrySet()) {
            if (!entry.getKey().startsWith("_")) copy.add(entry.getKey(), entry.getValue());
        }
        return copy;
    }
}
