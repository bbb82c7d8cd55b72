package models;

/**
 * A labelled entry of the stock-market page. For a quote row url holds the value text,
 * for a section banner it holds the link and image the banner picture.
 */
public class BourseBanniere {

    private String nom;
    private String url;
    private String image;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
