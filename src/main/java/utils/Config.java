/*
 * Every constant is a plain string concatenation done once when the class loads, so changing the
 * lematin.api property after that has no effect. Addresses ending in '=' or '?' expect the caller
 * to append a value or a list of parameters; the others are used as they stand. Nothing here
 * encodes what callers append.
 */
package utils;

/**
 * Addresses of the news API. They are all built on one base URL, taken from the system property
 * "lematin.api" when it is set (the start command and the tests point it at the local server) and
 * from the news site otherwise. Each address ends the way its callers append to it.
 */
public class Config {

    public static final String BASE_URL = System.getProperty("lematin.api", "https://api.news.example/");

    public static final String URL_TOP_MENU = BASE_URL + "menu/top";
    public static final String URL_SIDE_MENU = BASE_URL + "menu/side";
    /**
     * Ends in 'date=', ready for a date string such as the one ConnectivityUtil.getLastDate
     * returns.
     */
    public static final String URL_NOTIF = BASE_URL + "compteurs?date=";
    public static final String URL_RADIO = BASE_URL + "radio";
    public static final String URL_RADIO_DIRECT_TEXT = BASE_URL + "radio/direct";

    public static final String URL_HOME = BASE_URL + "home";
    public static final String URL_HOME_SLIDER = BASE_URL + "home/slider";
    public static final String URL_POSTS_EXCLUSIF = BASE_URL + "home/exclusif";
    public static final String URL_POSTS = BASE_URL + "posts?rubrique=";
    public static final String URL_SLIDER = BASE_URL + "slider?rubrique=";
    public static final String URL_POSTS_EXCLUSIF_RUB = BASE_URL + "exclusif?rubrique=";
    /**
     * Ending in '?', the caller appends whole parameter pairs, such as 'a=1&b=2'; the other
     * addresses that end in '?' work the same way.
     */
    public static final String URL_VIDEOS = BASE_URL + "videos?";
    public static final String URL_SLIDER_MATINTV = BASE_URL + "videos/slider";
    public static final String URL_DERNIERE_HEURE = BASE_URL + "derniere-heure?";
    public static final String URL_POST = BASE_URL + "post?id=";
    public static final String GET_ARTICLE_SIMILAIRE_URL = BASE_URL + "similaires?id=";
    public static final String URL_INCREMENT = BASE_URL + "increment?id=";
    public static final String URL_SEARCH = BASE_URL + "search";

    public static final String URL_AUTEURS = BASE_URL + "auteur?id=";
    public static final String URL_ALL_AUTEURS = BASE_URL + "auteurs";

    public static final String URL_VILLES = BASE_URL + "villes";
    public static final String URL_METEO = BASE_URL + "meteo?";
    public static final String URL_PRIERE = BASE_URL + "priere?";
    public static final String URL_BOURSE = BASE_URL + "bourse";
    /**
     * Ends in 'garde=': the appended value fills that one parameter, and any further parameters
     * must start with '&'.
     */
    public static final String URL_PHARMACIE = BASE_URL + "pharmacies?garde=";
    public static final String URL_QUARTIER = BASE_URL + "quartiers?idville=";
    public static final String URL_CHAINES = BASE_URL + "tv/chaines";
    public static final String URL_PROGRAMME_TV = BASE_URL + "tv/programme?";
    public static final String URL_SALLES = BASE_URL + "cinema/salles";
    public static final String URL_FILMS = BASE_URL + "cinema/films?";
    public static final String URL_HORAIRE = BASE_URL + "cinema/horaires?";

    /**
     * These five e-edition addresses share the ematin prefix and end with neither '=' nor '?', so
     * they are used exactly as written.
     */
    public static final String URL_EMATIN = BASE_URL + "ematin";
    public static final String URL_LOGIN = BASE_URL + "ematin/login";
    public static final String URL_MDP = BASE_URL + "ematin/mdp";
    public static final String URL_PROMO = BASE_URL + "ematin/promo";
    public static final String URL_ABONNER = BASE_URL + "ematin/abonner";

    public static final String URL_CONTACT = BASE_URL + "contact";
}
