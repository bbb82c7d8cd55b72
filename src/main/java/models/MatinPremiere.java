/*
 * Holds one set of display and link data: colour, icon, text, a feed string and social and web
 * links. It implements Serializable, and every field is a String or an int, so the whole object
 * can be written and restored as is. The four-argument constructor fills only id, text, icon and
 * flux; the rest come through setters.
 */
package models;

import java.io.Serializable;

public class MatinPremiere implements Serializable {

    private String couleur;
    private String facebook;
    private String siteWeb;
    private String textDirect;
    private String flux;
    private String icon;
    private int id;
    private String text;

    public MatinPremiere() {
    }

    /**
     * Leaves couleur, facebook, siteWeb and textDirect null until their setters are called.
     */
    public MatinPremiere(int id, String text, String icon, String flux) {
        this.flux = flux;
        this.icon = icon;
        this.id = id;
        this.text = text;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public String getFlux() {
        return flux;
    }

    public void setFlux(String flux) {
        this.flux = flux;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getSiteWeb() {
        return siteWeb;
    }

    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }

    public String getTextDirect() {
        return textDirect;
    }

    public void setTextDirect(String textDirect) {
        this.textDirect = textDirect;
    }

    @Override
    public String toString() {
        // couleur is the one field not included here.
        return "MatinPremiere{" +
                "facebook='" + facebook + '\'' +
                ", id=" + id +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", flux='" + flux + '\'' +
                ", textDirect='" + textDirect + '\'' +
                ", siteWeb='" + siteWeb + '\'' +
                '}';
    }
}
