package models;

/**
 * The flags tell which fields the promotion form asks for.
 */
public class Promotion {

    private String banniere;
    private String titre;
    private String lien;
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

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public void setCivilisation(boolean civilisation) {
        this.civilisation = civilisation;
    }

    public void setNom(boolean nom) {
        this.nom = nom;
    }

    public void setPrenom(boolean prenom) {
        this.prenom = prenom;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setTele(boolean tele) {
        this.tele = tele;
    }
}
