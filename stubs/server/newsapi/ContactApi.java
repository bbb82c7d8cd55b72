package newsapi;

/**
 * The contact form's messages.
 */
class ContactApi {

    static void register(NewsServer server) {
    }
}
