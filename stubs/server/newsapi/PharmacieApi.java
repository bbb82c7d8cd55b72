package newsapi;

/**
 * The pharmacies on duty and the districts of a city.
 */
class PharmacieApi {

    static void register(NewsServer server) {
    }
}
