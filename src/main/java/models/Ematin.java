/*
 * Holds one edition's date, image, link, number, support and title, plus the two paging values,
 * each with a setter. date_edition and support have no getter here, so they can be written but not
 * read back through this class.
 */
package models;

/**
 * One e-edition. totalCount and perPage are the paging values of the list it came with.
 */
public class Ematin {

    private String date_edition;
    private String imageEdition;
    private String lienEdition;
    private int numeroEdition;
    private String support;
    private String titre;
    /**
     * Both paging ints stay 0 when never set.
     */
    private int totalCount;
    private int perPage;

    public void setDate_edition(String date_edition) {
        this.date_edition = date_edition;
    }

    public String getImageEdition() {
        return imageEdition;
    }

    public void setImageEdition(String imageEdition) {
        this.imageEdition = imageEdition;
    }

    public String getLienEdition() {
        return lienEdition;
    }

    public void setLienEdition(String lienEdition) {
        this.lienEdition = lienEdition;
    }

    public int getNumeroEdition() {
        return numeroEdition;
    }

    public void setNumeroEdition(int numeroEdition) {
        this.numeroEdition = numeroEdition;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }
}
