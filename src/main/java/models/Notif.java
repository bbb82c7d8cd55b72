package models;

/**
 * The unread counter of one rubrique (id is the rubrique id).
 */
public class Notif {

    private int id;
    private int count;
    private String libelle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
