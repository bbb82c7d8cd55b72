package models;

/**
 * Stored as one Gson JSON row in TABLE. The flags are 1 when the ville has weather or
 * pharmacies.
 */
public class Ville {

    public static final String TABLE = "Ville";
    public static final String COLUMN_VALUE = "value";

    private int id;
    private String name;
    private int flagMeteo;
    private int flagPharmacie;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlagMeteo() {
        return flagMeteo;
    }

    public void setFlagMeteo(int flagMeteo) {
        this.flagMeteo = flagMeteo;
    }

    public int getFlagPharmacie() {
        return flagPharmacie;
    }

    public void setFlagPharmacie(int flagPharmacie) {
        this.flagPharmacie = flagPharmacie;
    }
}
