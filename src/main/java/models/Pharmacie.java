/*
 * Holds an id, name, adresse, tele, three quartier fields and the lat/lang pair, all as plain
 * fields. id, quartier and quartierSlug have only setters; the rest are readable through getters.
 */
package models;

/**
 * lat and lang (longitude) are kept as the strings the feed sends.
 */
public class Pharmacie {

    private int id;
    private String name;
    private String adresse;
    private String tele;
    private String quartier;
    private String quartierName;
    private String quartierSlug;
    /**
     * A caller that needs numeric coordinates must parse these strings, and must handle null when
     * a field was never set.
     */
    private String lat;
    private String lang;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public void setQuartier(String quartier) {
        this.quartier = quartier;
    }

    public String getQuartierName() {
        return quartierName;
    }

    public void setQuartierName(String quartierName) {
        this.quartierName = quartierName;
    }

    public void setQuartierSlug(String quartierSlug) {
        this.quartierSlug = quartierSlug;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
