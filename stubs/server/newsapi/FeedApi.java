package newsapi;

/**
 * The feeds: home, rubriques, sliders, exclusif blocks, videos and latest news.
 */
class FeedApi {

    static void register(NewsServer server) {
    }
}
