package models;

import java.util.ArrayList;

/**
 * The show times of one day, one string per time.
 */
public class Horaire {

    private String date;
    private ArrayList<String> sceances;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getSceances() {
        return sceances;
    }

    public void setSceances(ArrayList<String> sceances) {
        this.sceances = sceances;
    }
}
