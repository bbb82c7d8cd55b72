package models;

import java.util.ArrayList;

/**
 * Today's weather; each forecast day is another Meteo.
 */
public class Meteo {

    private String ville;
    private String temp;
    private String temp_f;
    private String icon;
    private String day;
    private String situation;
    /**
     * Starts as an empty list, so a weather read that failed has no days rather than null.
     */
    private ArrayList<Meteo> forecastday = new ArrayList<>();

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTemp_f(String temp_f) {
        this.temp_f = temp_f;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public ArrayList<Meteo> getForecastday() {
        return forecastday;
    }

    public void setForecastday(ArrayList<Meteo> forecastday) {
        this.forecastday = forecastday;
    }
}
