package newsapi;

/**
 * The cinemas, their films and showtimes.
 */
class CinemaApi {

    static void register(NewsServer server) {
    }
}
