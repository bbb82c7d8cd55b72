/*
 * Holds one salle row: id, name, slug, address and town id, with all its showing times packed into
 * one string. adresse and idVille can be set but have no getter here.
 */
package models;

/**
 * sceances is one string of comma-separated times. An id of -1 marks the placeholder row.
 */
public class Salle {

    private int id;
    private String nom;
    /**
     * No splitting or parsing happens here; callers break the string apart themselves.
     */
    private String sceances;
    private String slug;
    private String adresse;
    private int idVille;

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

    public String getSceances() {
        return sceances;
    }

    public void setSceances(String sceances) {
        this.sceances = sceances;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public void setIdVille(int idVille) {
        this.idVille = idVille;
    }
}
