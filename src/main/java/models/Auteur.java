/*
 * Holds one author's profile together with the table and column names used to store it. Objects
 * are built either empty, then filled through setters, or through the seven-argument constructor.
 * equals and hashCode compare id, civilite, nomcomplet, slug, bio, photo and count_articles. They
 * leave out email, fb and linkedin, so two authors that differ only in those links are equal.
 */
package models;

public class Auteur {

    public static final String TABLE = "Auteur";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CIVILITE = "civilite";
    public static final String COLUMN_NOM = "nomcomplet";
    public static final String COLUMN_SLUG = "slug";
    /**
     * The photo column is "path_photo" and the link columns are "lien_fb" and "lien_linkedin", so
     * column names do not match the field names photo, fb and linkedin.
     */
    public static final String COLUMN_PHOTO = "path_photo";
    public static final String COLUMN_BIO = "bio";
    public static final String COLUMN_ART_COUNT = "count_articles";
    public static final String COLUMN_FB = "lien_fb";
    public static final String COLUMN_LINKEDIN = "lien_linkedin";
    public static final String COLUMN_EMAIL = "email";

    private String bio;
    private int id;
    private String civilite;
    private String nomcomplet;
    private String slug;
    private String photo;
    private int count_articles;
    /**
     * These three are set only through setters. They are absent from the constructor, equals,
     * hashCode and toString.
     */
    private String linkedin ;
    private String fb ;
    private String email ;

    public Auteur() {
    }

    /**
     * Arguments come in the order id, civilite, nomcomplet, photo, slug, bio, count_articles, with
     * photo before slug. Swapping the two String arguments compiles silently. The three link
     * fields stay null.
     */
    public Auteur(int id, String civilite, String nomcomplet, String photo , String slug,   String bio, int count_articles) {
        this.bio = bio;
        this.civilite = civilite;
        this.count_articles = count_articles;
        this.id = id;
        this.nomcomplet = nomcomplet;
        this.photo = photo ;
        this.slug = slug ;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public int getCount_articles() {
        return count_articles;
    }

    public void setCount_articles(int count_articles) {
        this.count_articles = count_articles;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomcomplet() {
        return nomcomplet;
    }

    public void setNomcomplet(String nomcomplet) {
        this.nomcomplet = nomcomplet;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }


    @Override
    public String toString() {
        return "Auteur{" +
                "bio='" + bio + '\'' +
                ", id=" + id +
                ", civilite='" + civilite + '\'' +
                ", nomcomplet='" + nomcomplet + '\'' +
                ", slug='" + slug + '\'' +
                ", photo='" + photo + '\'' +
                ", count_articles=" + count_articles +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Auteur auteur = (Auteur) o;

        if (id != auteur.id) return false;
        if (count_articles != auteur.count_articles) return false;
        // Each String comparison is null-safe: two nulls count as equal, while a null against a
        // non-null does not.
        if (civilite != null ? !civilite.equals(auteur.civilite) : auteur.civilite != null)
            return false;
        if (nomcomplet != null ? !nomcomplet.equals(auteur.nomcomplet) : auteur.nomcomplet != null)
            return false;
        if (slug != null ? !slug.equals(auteur.slug) : auteur.slug != null) return false;
        if (bio != null ? !bio.equals(auteur.bio) : auteur.bio != null) return false;
        return photo != null ? photo.equals(auteur.photo) : auteur.photo == null;

    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals with a multiplier of 31, and a null field adds 0.
        // Example: id 5, all strings null and count_articles 2 gives 5·31⁶ + 2. That overflows int
        // and wraps to 142551111, which is expected, as only consistency with equals matters.
        int result = id;
        result = 31 * result + (civilite != null ? civilite.hashCode() : 0);
        result = 31 * result + (nomcomplet != null ? nomcomplet.hashCode() : 0);
        result = 31 * result + (slug != null ? slug.hashCode() : 0);
        result = 31 * result + (bio != null ? bio.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + count_articles;
        return result;
    }
}
