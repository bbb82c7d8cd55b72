package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The contact form's messages (contact, POST): a message holding every required field is kept in
 * memory (the "messages" of contact.json) and acknowledged; one lacking a field is refused.
 */
class ContactApi {

    private static final String[] REQUIRED = {"nom", "prenom", "email", "telephone", "objet", "message"};

    static void register(NewsServer server) {
        server.route("contact", request -> {
            for (String field : REQUIRED) {
                if (request.get(field).isEmpty()) return NewsServer.refuse("Remplir les champs requis");
            }
            JsonObject message = new JsonObject();
            for (String field : REQUIRED) message.addProperty(field, request.get(field));
            message.addProperty("ip_adresse", request.get("ip_adresse"));
            JsonArray messages = server.data("contact").getAsJsonArray("messages");
            synchronized (messages) {
                messages.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", true);
            answer.addProperty("message", "Votre message a bien été envoyé");
            return answer;
        });
    }
}
