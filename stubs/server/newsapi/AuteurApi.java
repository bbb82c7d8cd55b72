package newsapi;

/**
 * The editorial team and each author's articles.
 */
class AuteurApi {

    static void register(NewsServer server) {
    }
}
