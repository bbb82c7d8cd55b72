package models;

/**
 * A cached value of one service type; the types must differ since one row is kept per type.
 */
public class Service {

    public static final int priere = 1;
    public static final int bourse = 2;

    private int type;
    private String key;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
