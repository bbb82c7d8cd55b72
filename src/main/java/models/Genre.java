/*
 * Holds an id, libelle and slug; only libelle has a getter, so id and slug can be set but not read
 * here.
 */
package models;

public class Genre {

    private int id;
    private String libelle;
    private String slug;

    public void setId(int id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
