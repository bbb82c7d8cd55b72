/*
 * Holds an int id, eight strings (libelle, desc, photo, date, duree, realisateur, bandannonce,
 * slug) and two lists, of Genre and of Salle. Each field is read and written only through its
 * getter and setter.
 */
package models;

import java.util.ArrayList;

/**
 * A film passes between screens as Gson JSON, so the lists keep their element types.
 * An id of -1 marks a header row.
 */
public class Film {

    /**
     * A newly constructed Film has id 0, so a header row needs -1 set explicitly.
     */
    private int id;
    private String libelle;
    private String desc;
    private String photo;
    private String date;
    private String duree;
    private String realisateur;
    private String bandannonce;
    private String slug;
    /**
     * Both lists stay null until a setter is called, so a reader must check for null before
     * iterating.
     */
    private ArrayList<Genre> genres;
    private ArrayList<Salle> salles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuree() {
        return duree;
    }

    public void setDuree(String duree) {
        this.duree = duree;
    }

    public String getRealisateur() {
        return realisateur;
    }

    public void setRealisateur(String realisateur) {
        this.realisateur = realisateur;
    }

    public String getBandannonce() {
        return bandannonce;
    }

    public void setBandannonce(String bandannonce) {
        this.bandannonce = bandannonce;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }

    public ArrayList<Salle> getSalles() {
        return salles;
    }

    public void setSalles(ArrayList<Salle> salles) {
        this.salles = salles;
    }
}
