/*
 * Gathers seven strings, six icon_ values and a qr_code value, each with its own getter and setter
 * and each null until set. The snake_case field names carry over into the accessor names.
 */
package models;

public class ServicesIcons {

    /**
     * Each value is returned as stored; nothing here checks whether it is empty or well formed.
     */
    private String icon_bourse;
    private String icon_cinema;
    private String icon_meteo;
    private String icon_pharmacie;
    private String icon_priere;
    private String icon_programme_tv;
    /**
     * Unlike the six fields above, this one has no icon_ prefix, so its accessors are getQr_code
     * and setQr_code.
     */
    private String qr_code;

    public String getIcon_bourse() {
        return icon_bourse;
    }

    public void setIcon_bourse(String icon_bourse) {
        this.icon_bourse = icon_bourse;
    }

    public String getIcon_cinema() {
        return icon_cinema;
    }

    public void setIcon_cinema(String icon_cinema) {
        this.icon_cinema = icon_cinema;
    }

    public String getIcon_meteo() {
        return icon_meteo;
    }

    public void setIcon_meteo(String icon_meteo) {
        this.icon_meteo = icon_meteo;
    }

    public String getIcon_pharmacie() {
        return icon_pharmacie;
    }

    public void setIcon_pharmacie(String icon_pharmacie) {
        this.icon_pharmacie = icon_pharmacie;
    }

    public String getIcon_priere() {
        return icon_priere;
    }

    public void setIcon_priere(String icon_priere) {
        this.icon_priere = icon_priere;
    }

    public String getIcon_programme_tv() {
        return icon_programme_tv;
    }

    public void setIcon_programme_tv(String icon_programme_tv) {
        this.icon_programme_tv = icon_programme_tv;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
