package newsapi;

/**
 * The TV channels and their programme.
 */
class TvApi {

    static void register(NewsServer server) {
    }
}
