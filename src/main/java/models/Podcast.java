/*
 * Holds an idPod and five strings (titre, photo, desc, animateur, flux); idPod and desc have only
 * setters, and the other four are read through getters.
 */
package models;

public class Podcast {

    private int idPod;
    private String titre;
    private String photo;
    private String desc;
    private String animateur;
    private String flux;

    public void setIdPod(int idPod) {
        this.idPod = idPod;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAnimateur() {
        return animateur;
    }

    public void setAnimateur(String animateur) {
        this.animateur = animateur;
    }

    public String getFlux() {
        return flux;
    }

    public void setFlux(String flux) {
        this.flux = flux;
    }
}
