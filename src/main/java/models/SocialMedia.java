/*
 * Holds a title, an icon and a link; all three are write-only here, with setters but no getters.
 */
package models;

public class SocialMedia {

    private String titre;
    private String icon;
    private String lien;

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }
}
