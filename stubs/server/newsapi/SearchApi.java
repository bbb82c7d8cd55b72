package newsapi;

/**
 * Search: suggestions, and the articles matching the words asked for.
 */
class SearchApi {

    static void register(NewsServer server) {
    }
}
