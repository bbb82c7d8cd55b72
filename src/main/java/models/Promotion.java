/*
 * Holds a promotion's banner, title and link together with five boolean flags, one per form field,
 * each with a plain getter and setter.
 */
package models;

/**
 * The flags tell which fields the promotion form asks for.
 */
public class Promotion {

    /**
     * The three strings stay null until set, and their getters return them as stored, with no
     * default substituted.
     */
    private String banniere;
    private String titre;
    private String lien;
    /**
     * This flag and the four after it start false, so every field is off until its setter is
     * called with true.
     */
    private boolean civilisation;
    private boolean nom;
    private boolean prenom;
    private boolean email;
    private boolean tele;

    public String getBanniere() {
        return banniere;
    }

    public void setBanniere(String banniere) {
        this.banniere = banniere;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getLien() {
        return lien;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public boolean isCivilisation() {
        return civilisation;
    }

    public void setCivilisation(boolean civilisation) {
        this.civilisation = civilisation;
    }

    public boolean isNom() {
        return nom;
    }

    public void setNom(boolean nom) {
        this.nom = nom;
    }

    public boolean isPrenom() {
        return prenom;
    }

    public void setPrenom(boolean prenom) {
        this.prenom = prenom;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isTele() {
        return tele;
    }

    public void setTele(boolean tele) {
        this.tele = tele;
    }
}
