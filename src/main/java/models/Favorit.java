package models;

/**
 * One favorite row: the article id and the whole Article as JSON.
 */
public class Favorit {

    public static final String TABLE = "FAVORIT";
    public static final String ID_FAV = "id_fav";
    public static final String VALUE_FAV = "value_fav";

    private int idFav;
    private String valueFav;

    public int getIdFav() {
        return idFav;
    }

    public void setIdFav(int idFav) {
        this.idFav = idFav;
    }

    public String getValueFav() {
        return valueFav;
    }

    public void setValueFav(String valueFav) {
        this.valueFav = valueFav;
    }
}
