package newsapi;

/**
 * The cities, with their weather (flag_meteo) and pharmacy (publier) flags.
 */
class VilleApi {

    static void register(NewsServer server) {
        server.route("villes", request -> NewsServer.ok(server.data("villes").get("villes")));
    }
}
