/*
 * Holds one label and its time as plain strings, each null until set; neither value is parsed or
 * checked here.
 */
package models;

/**
 * One row of the prayer times list.
 */
public class PriereModel {

    private String label;
    private String time;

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
}
