/*
 * Holds an id, libelle, titre, content and order; libelle, titre and content are readable, while
 * id and order have only setters here.
 */
package models;

public class Page {

    private int id;
    private String libelle;
    private String titre;
    private String content;
    private int order;

    public void setId(int id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
