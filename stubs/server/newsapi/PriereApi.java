package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * The prayer times of a city on a date (yyyy-MM-dd, zero-padded or not): Casablanca's times on the
 * 15th of each month, taken between the two nearest 15ths, shifted by the city's offset.
 */
class PriereApi {

    private static final String[] NAMES = {"As-sobh", "choroq", "dohr", "asr", "maghrib", "ichae"};

    static void register(NewsServer server) {
        server.route("priere", request -> {
            JsonObject priere = server.data("priere");
            JsonObject decalages = priere.getAsJsonObject("decalage_minutes");
            LocalDate date;
            try {
                date = LocalDate.parse(request.get("date"), DateTimeFormatter.ofPattern("uuuu-M-d"));
            } catch (Exception e) {
                return NewsServer.refuse("Date invalide");
            }
            if (!decalages.has(request.get("idville"))) return NewsServer.refuse("Ville introuvable");
            int decalage = decalages.get(request.get("idville")).getAsInt();

            LocalDate from = date.getDayOfMonth() >= 15 ? date.withDayOfMonth(15) : date.minusMonths(1).withDayOfMonth(15);
            LocalDate to = from.plusMonths(1);
            double part = (double) ChronoUnit.DAYS.between(from, date) / ChronoUnit.DAYS.between(from, to);
            JsonArray mois = priere.getAsJsonArray("casablanca_le_15");
            JsonArray a = mois.get(from.getMonthValue() - 1).getAsJsonArray();
            JsonArray b = mois.get(to.getMonthValue() - 1).getAsJsonArray();
            JsonObject horaires = new JsonObject();
            for (int i = 0; i < NAMES.length; i++) {
                int start = LocalTime.parse(a.get(i).getAsString()).toSecondOfDay() / 60;
                int end = LocalTime.parse(b.get(i).getAsString()).toSecondOfDay() / 60;
                horaires.addProperty(NAMES[i], LocalTime.ofSecondOfDay((start + Math.round((end - start) * part) + decalage) * 60).toString());
            }

            HijrahDate hijri = HijrahDate.from(date);
            JsonObject jour = new JsonObject();
            jour.addProperty("idville", request.getInt("idville", 0));
            jour.addProperty("date1", date.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRANCE)));
            jour.addProperty("date_hijri", hijri.get(ChronoField.DAY_OF_MONTH) + " "
                    + priere.getAsJsonArray("mois_hijri").get(hijri.get(ChronoField.MONTH_OF_YEAR) - 1).getAsString()
                    + " " + hijri.get(ChronoField.YEAR));
            jour.add("image_mosquee", priere.get("image_mosquee"));
            jour.add("horaires", horaires);
            JsonArray data = new JsonArray();
            data.add(jour);
            JsonObject answer = NewsServer.ok(data);
            answer.add("publicite", priere.get("publicite"));
            return answer;
        });
    }
}
