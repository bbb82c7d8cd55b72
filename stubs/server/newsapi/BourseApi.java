package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

/**
 * The stock market: indices and values of today's session, each with its variation on the day
 * before and since 31 December (a number of %, sent without the sign), and the banners of the market pages.
 */
class BourseApi {

    private static final String[] PRIX = {"valeur", "veille", "ouverture", "plusHaut", "plusBas"};

    static void register(NewsServer server) {
        server.route("bourse", request -> {
            JsonObject bourse = server.data("bourse");
            LocalDate today = LocalDate.now();
            JsonArray data = new JsonArray();
            for (JsonElement element : bourse.getAsJsonArray("cotations")) {
                JsonObject cotation = element.getAsJsonObject();
                JsonObject vals = new JsonObject();
                vals.add("ID", cotation.get("ID"));
                vals.addProperty("dateHeure", today + " 15:30:00");
                vals.addProperty("depuis", "31/12/" + (today.getYear() - 1));
                vals.addProperty("publier", "1");
                vals.addProperty("date_crea", today + " 09:30:00");
                vals.addProperty("date_modif", today + " 15:30:00");
                vals.add("indice_id", cotation.get("indice_id"));
                for (String prix : PRIX) vals.addProperty(prix, decimal(cotation.get(prix).getAsDouble()));
                double valeur = cotation.get("valeur").getAsDouble();
                vals.addProperty("variation", decimal((valeur / cotation.get("veille").getAsDouble() - 1) * 100));
                vals.addProperty("var31", decimal((valeur / cotation.get("au31").getAsDouble() - 1) * 100));
                JsonObject item = new JsonObject();
                item.add("libelle", cotation.get("libelle"));
                item.add("slug", cotation.get("slug"));
                item.add("vals", vals);
                data.add(item);
            }
            JsonObject answer = NewsServer.ok(data);
            for (JsonElement element : bourse.getAsJsonArray("bannieres")) {
                JsonObject banniere = element.getAsJsonObject();
                String section = banniere.get("section").getAsString();
                JsonObject images = new JsonObject();
                for (String size : new String[]{"small", "medium", "large"}) {
                    images.addProperty("lien_" + size, "{base}img/" + banniere.get("couleur").getAsString() + ".png");
                }
                JsonObject page = new JsonObject();
                page.add("images", images);
                page.addProperty("lien", "https://www.news.example/bourse/" + section);
                answer.add(section, page);
            }
            return answer;
        });
    }

    private static String decimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
