package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

/**
 * The cinemas, their films and showtimes. A film's "seances" give its showtimes in each cinema;
 * it is shown on the days of the week in its "jours" (1 Monday to 7 Sunday; every day without it).
 */
class CinemaApi {

    private static final String[] FILM_KEYS = {"ID", "libelle_fr", "description_fr", "path_photo", "duree", "date_sortie", "realisateur", "bandAnnonce", "slug", "genres"};

    static void register(NewsServer server) {
        server.route("cinema/salles", request -> NewsServer.ok(server.data("cinema").get("salles")));
        server.route("cinema/films", request -> films(server, request.get("slug-salle"), request.get("date"), request.get("seance")));
        server.route("cinema/horaires", request -> horaires(server, request.get("slug"), request.get("slug-salle")));
    }

    /** The films shown in the cinema, on the date, at the showtime; an empty value filters nothing. */
    private static JsonObject films(NewsServer server, String salle, String date, String seance) {
        JsonArray films = new JsonArray();
        for (JsonElement element : server.data("cinema").getAsJsonArray("films")) {
            JsonObject film = element.getAsJsonObject();
            JsonObject seances = film.getAsJsonObject("seances");
            if (!salle.isEmpty() && !seances.has(salle)) continue;
            if (!date.isEmpty() && !shownOn(film, LocalDate.parse(date))) continue;
            boolean atSeance = seance.isEmpty();
            for (Map.Entry<String, JsonElement> entry : seances.entrySet()) {
                if ((salle.isEmpty() || salle.equals(entry.getKey()))
                        && Arrays.asList(entry.getValue().getAsString().split(",")).contains(seance)) atSeance = true;
            }
            if (!atSeance) continue;
            JsonObject item = new JsonObject();
            for (String key : FILM_KEYS) item.add(key, film.get(key));
            JsonArray salles = new JsonArray();
            for (JsonElement s : server.data("cinema").getAsJsonArray("salles")) {
                JsonObject cinema = s.getAsJsonObject();
                if (!seances.has(cinema.get("slug").getAsString())) continue;
                JsonObject copy = new JsonObject();
                for (String key : new String[]{"ID", "libellefr", "adresse", "slug"}) copy.add(key, cinema.get(key));
                salles.add(copy);
            }
            item.add("salles", salles);
            films.add(item);
        }
        JsonObject actuels = new JsonObject();
        actuels.add("data", films);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("films_actuels", actuels);
        return answer;
    }

    /** The film's showtimes in the cinema for the coming week, day by day. */
    private static JsonObject horaires(NewsServer server, String slug, String salle) {
        JsonArray horaires = new JsonArray();
        for (JsonElement element : server.data("cinema").getAsJsonArray("films")) {
            JsonObject film = element.getAsJsonObject();
            JsonObject seances = film.getAsJsonObject("seances");
            if (!film.get("slug").getAsString().equals(slug) || !seances.has(salle)) continue;
            for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(7)); day = day.plusDays(1)) {
                if (!shownOn(film, day)) continue;
                JsonObject horaire = new JsonObject();
                horaire.addProperty("date", day.toString());
                horaire.add("seances", seances.get(salle));
                horaires.add(horaire);
            }
        }
        JsonObject data = new JsonObject();
        data.add("horaires", horaires);
        return NewsServer.ok(data);
    }

    private static boolean shownOn(JsonObject film, LocalDate day) {
        return !film.has("jours") || film.getAsJsonArray("jours").contains(new JsonPrimitive(day.getDayOfWeek().getValue()));
    }
}
