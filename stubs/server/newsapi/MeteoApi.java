package newsapi;

/**
 * The weather of a city: today and the forecast.
 */
class MeteoApi {

    static void register(NewsServer server) {
    }
}
