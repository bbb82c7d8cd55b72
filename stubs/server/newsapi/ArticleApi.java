package newsapi;

/**
 * One article, its related articles and its view counter.
 */
class ArticleApi {

    static void register(NewsServer server) {
    }
}
