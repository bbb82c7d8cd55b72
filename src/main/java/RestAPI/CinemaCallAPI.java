/*
 * Reads cinema data from three kinds of feed: a list of theatres (Salle), the current films with
 * their genres and theatres (Film), and dated showtime lists (Horaire). Each public method takes a
 * URL, fetches it through ConnectivityUtil and returns a list that is never null. On a false
 * status or a parse error, that list holds whatever was built before the failure. getFilmes hands
 * per-film parsing to readFilms and puts a header entry in front of the films.
 */
package RestAPI;

import java.util.ArrayList;
import java.util.Arrays;

import models.Film;
import models.Genre;
import models.Horaire;
import models.Salle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class CinemaCallAPI {
    public static ArrayList<Salle> getSalles(String url){
        ArrayList<Salle>salles= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray list= object.getJSONArray("data");
                // The catch is outside the loop, so one bad entry stops the loop. Theatres parsed
                // before it are still returned.
                for(int i=0;i<list.length();i++){
                    JSONObject o= list.getJSONObject(i);
                    Salle salle= new Salle();
                    salle.setId(o.getInt("ID"));
                    salle.setNom(o.getString("libellefr"));
                    salle.setSceances(o.getString("seance_fr"));
                    salle.setSlug(o.getString("slug"));
                    salle.setAdresse(o.getString("adresse"));
                    salle.setIdVille(o.getInt("ville_id"));
                    salles.add(salle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salles;
    }
    public static ArrayList<Film> getFilmes(String url){
        ArrayList<Film>films= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                // Only the films_actuels block is read. If it is missing, getJSONObject throws and
                // the result is an empty list.
                JSONObject FIlmsActuel= object.getJSONObject("films_actuels");
                // readFilms catches its own errors, so here it yields a possibly partial list
                // instead of throwing.
                ArrayList<Film> FIlmesActuels= readFilms(FIlmsActuel);
                // The header is added only when at least one film was parsed, so an empty feed
                // returns an empty list with no lone header.
                if(FIlmesActuels.size()>0){
                    Film headerFilmes = new Film();
                    // The header has id -1 and only a libelle. Real films carry the ID value from
                    // the feed.
                    headerFilmes.setId(-1);
                    headerFilmes.setLibelle("Films Actuels");
                    films.add(headerFilmes);
                    films.addAll(FIlmesActuels);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return films;
    }
    private static ArrayList<Film> readFilms(JSONObject object){
        ArrayList<Film> FIlmesActuels= new ArrayList<>();
        try {
            JSONArray filmes= object.getJSONArray("data");
            for(int i=0;i<filmes.length();i++){
                JSONObject o= filmes.getJSONObject(i);
                Film film= new Film();
                film.setId(o.getInt("ID"));
                film.setLibelle(o.getString("libelle_fr"));
                film.setDesc(o.getString("description_fr"));
                film.setPhoto(o.getString("path_photo"));
                film.setDuree(o.getString("duree"));
                // When date_sortie is JSON null, the date stays unset. Without this check,
                // getString would return the text "null".
                if(!o.isNull("date_sortie")){
                    film.setDate(o.getString("date_sortie"));
                }
                film.setRealisateur(o.getString("realisateur"));
                film.setBandannonce(o.getString("bandAnnonce"));
                film.setSlug(o.getString("slug"));

                // Both arrays are required. A film lacking either one throws, and because the
                // catch is outside the loop, the remaining films are lost too.
                JSONArray g= o.getJSONArray("genres");
                JSONArray s= o.getJSONArray("salles");
                ArrayList<Genre>genres= new ArrayList<>();
                ArrayList<Salle>salles= new ArrayList<>();
                for(int j=0;j<g.length();j++){
                    JSONObject genre=g.getJSONObject(j);
                    Genre g1 = new Genre();
                    // Genres use the lowercase key id, while films and theatres use uppercase ID.
                    g1.setId(genre.getInt("id"));
                    g1.setLibelle(genre.getString("genre_fr"));
                    g1.setSlug(genre.getString("slug"));
                    genres.add(g1);
                }
                for(int h=0;h<s.length();h++){
                   // Nested theatres read no seance_fr or ville_id, so those fields stay unset on
                   // these Salle objects.
                   JSONObject s1=s.getJSONObject(h);
                   Salle salle= new Salle();
                   salle.setId(s1.getInt("ID"));
                   salle.setNom(s1.getString("libellefr"));
                   salle.setAdresse(s1.getString("adresse"));
                   salle.setSlug(s1.getString("slug"));
                   salles.add(salle);
                }
                film.setGenres(genres);
                film.setSalles(salles);
                // Relative photo paths are prefixed with the image CDN base
                if(!film.getPhoto().contains("http"))
                    film.setPhoto("https://s1.news.example/cdn/images/"+film.getPhoto());
                FIlmesActuels.add(film);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return FIlmesActuels;
    }
    public static ArrayList<Horaire> getHoraires(String url){
        ArrayList<Horaire>horaires= new ArrayList<>();
        String response= ConnectivityUtil.getRequest(url);
        try {
            JSONObject object= new JSONObject(response);
            if(object.getBoolean("status")){
                JSONObject data= object.getJSONObject("data");
                // Showtimes sit under data.horaires, with one object per date.
                JSONArray horairesArray= data.getJSONArray("horaires");
                for(int i=0;i<horairesArray.length();i++){
                    JSONObject o= horairesArray.getJSONObject(i);
                    Horaire horaire= new Horaire();
                    horaire.setDate(o.getString("date"));
                    String seances=o.getString("seances");
                    // seances is a comma-separated string split into one entry per showtime. For
                    // example, "14:00,17:30,21:00" gives three entries. Entries are not trimmed,
                    // so a space after a comma stays in the next entry. An empty string gives one
                    // empty entry.
                    horaire.setSceances(new ArrayList<>(Arrays.asList(seances.split(","))));
                    horaires.add(horaire);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return horaires;
    }
}
