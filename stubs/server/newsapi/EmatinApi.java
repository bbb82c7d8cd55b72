package newsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The e-edition: its sign-in (refused), password, promotion and editions.
 * The sign-in stands in for the subscribers' sign-in service, which is not rebuilt: it knows no
 * account, so it refuses every login and finds no account for a forgotten password.
 */
class EmatinApi {

    static final int PER_PAGE = 20;

    static void register(NewsServer server) {
        server.route("ematin", request -> NewsServer.page(server.data("ematin").getAsJsonArray("editions"),
                request.getInt("page", 1), PER_PAGE));
        server.route("ematin/login", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("auth", "no");
            answer.addProperty("message", "Aucun abonnement pour " + request.get("username"));
            return answer;
        });
        server.route("ematin/mdp", request -> NewsServer.refuse("Aucun compte pour " + request.get("email")));
        server.route("ematin/promo", request -> NewsServer.ok(server.data("ematin").get("promo")));
        server.route("ematin/abonner", request -> "<html><body><h1>S'abonner</h1>"
                + "<p>L'e-édition est réservée aux abonnés.</p></body></html>");
        server.route("ematin/edition", request -> {
            for (JsonElement edition : server.data("ematin").getAsJsonArray("editions")) {
                JsonObject object = edition.getAsJsonObject();
                if (object.get("numero_edition").getAsString().equals(request.get("numero"))) {
                    return "<html><body><h1>N°" + request.get("numero") + "</h1><p>"
                            + object.get("titre").getAsString() + "</p></body></html>";
                }
            }
            return "<html><body><p>Édition introuvable</p></body></html>";
        });
    }
}
