package newsapi;

/**
 * The e-edition: its sign-in (refused), password, promotion and editions.
 */
class EmatinApi {

    static void register(NewsServer server) {
    }
}
