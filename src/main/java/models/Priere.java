/*
 * Holds one day's data for the city given by idVille: five named time fields, the date in two
 * forms, an image and a pub string. All values are stored as set, with no parsing. There is no
 * constructor with arguments, and no equals or toString, so objects are compared by identity.
 */
package models;

public class Priere {

    /**
     * The time values are Strings in whatever format was supplied, so ordering them or finding the
     * next one needs parsing by the caller.
     */
    private String alfajr, asser;
    private String date;
    private String dateHijri;
    private String doher;
    /**
     * Stays 0 until setIdVille is called, so an unset record cannot be told apart from a city
     * whose id is 0.
     */
    private int idVille;
    private String image;
    private String ishae;
    private String maghreb;
    private String pub;
    private String sobeh;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getDateHijri() {
        return dateHijri;
    }

    public void setDateHijri(String dateHijri) {
        this.dateHijri = dateHijri;
    }

    public String getAlfajr() {
        return alfajr;
    }

    public void setAlfajr(String alfajr) {
        this.alfajr = alfajr;
    }

    public String getAsser() {
        return asser;
    }

    public void setAsser(String asser) {
        this.asser = asser;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDoher() {
        return doher;
    }

    public void setDoher(String doher) {
        this.doher = doher;
    }

    public int getIdVille() {
        return idVille;
    }

    public void setIdVille(int idVille) {
        this.idVille = idVille;
    }

    public String getIshae() {
        return ishae;
    }

    public void setIshae(String ishae) {
        this.ishae = ishae;
    }

    public String getMaghreb() {
        return maghreb;
    }

    public void setMaghreb(String maghreb) {
        this.maghreb = maghreb;
    }

    public String getSobeh() {
        return sobeh;
    }

    public void setSobeh(String sobeh) {
        this.sobeh = sobeh;
    }
}
