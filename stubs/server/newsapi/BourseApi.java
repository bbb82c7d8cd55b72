package newsapi;

/**
 * The stock market: indices, values and banners.
 */
class BourseApi {

    static void register(NewsServer server) {
    }
}
