/*
 * Wraps a list of quotes and a list of banners, both starting empty. The getters return the live
 * lists, and the setters replace them by reference. toString prints both lists through their own
 * toString.
 */
package models;

import java.util.ArrayList;

public class BourseResponse {
    private ArrayList<Bourse> bourses = new ArrayList<>();
    private ArrayList<BourseBanniere> bourseBannieres = new ArrayList<>();

    public ArrayList<Bourse> getBourses() {
        return bourses;
    }

    public void setBourses(ArrayList<Bourse> bourses) {
        this.bourses = bourses;
    }

    public ArrayList<BourseBanniere> getBourseBannieres() {
        return bourseBannieres;
    }

    public void setBourseBannieres(ArrayList<BourseBanniere> bourseBannieres) {
        this.bourseBannieres = bourseBannieres;
    }

    @Override
    public String toString() {
        return "BourseResponse{" +
                "bourseBannieres=" + bourseBannieres +
                ", bourses=" + bourses +
                '}';
    }
}
