package newsapi;

/**
 * The prayer times of a city on a date.
 */
class PriereApi {

    static void register(NewsServer server) {
    }
}
