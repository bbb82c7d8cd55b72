/*
 * Carries one TV programme entry: an id, a label, a time string and an optional image, each
 * returned exactly as stored.
 */
package models;

/**
 * time is "yyyy-MM-dd HH:mm:ss"; image stays null when the feed has none.
 */
public class ProgrammeTv {

    /**
     * Write-only: setId stores it, but this class has no getter that reads it back.
     */
    private int id;
    private String label;
    private String time;
    private String image;

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
