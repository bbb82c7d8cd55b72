package newsapi;

import com.google.gson.JsonObject;

/**
 * Reads the articles of stubs/data/newsdata/articles.json.
 */
class ArticleStore {

    /** The article's rubrique: the first of its "rubriques". */
    static int rubrique(JsonObject article) {
        return article.getAsJsonArray("rubriques").get(0).getAsJsonObject().get("idRubrique").getAsInt();
    }
}
