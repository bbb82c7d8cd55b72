/*
 * Pairs a numeric id with a name; id stays 0 and nom stays null until their setters run.
 */
package models;

public class Quartier {

    private int id;
    private String nom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
