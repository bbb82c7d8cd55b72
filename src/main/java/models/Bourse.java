/*
 * Holds one market quote or index entry, and possibly a list of banner objects. Every price,
 * variation and date value is kept as a String exactly as set, with no parsing or checks. The
 * banner list starts empty, so its getter does not return null unless a caller sets null. Without
 * an equals or hashCode override, two Bourse objects are equal only when they are the same
 * instance.
 */
package models;

import java.util.ArrayList;

public class Bourse {

    /**
     * Dates are kept as plain strings, so any sorting or comparison by date needs parsing first.
     */
    private String date, date_crea, date_modif, depuis;
    private int id, indice_id;
    private String libelle, ouverture, plusHaut, plusBas, publier;
    private String slug;
    /**
     * Numeric-looking values such as valeur, variation and veille are Strings, so arithmetic or
     * ordering on them needs conversion by the caller.
     */
    private String valeur, var31, variation, veille;
    /**
     * Starting from an empty list lets callers add to it or iterate it without a null check.
     */
    private ArrayList<BourseBanniere> bourseBannieres = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_crea() {
        return date_crea;
    }

    public void setDate_crea(String date_crea) {
        this.date_crea = date_crea;
    }

    public String getDate_modif() {
        return date_modif;
    }

    public void setDate_modif(String date_modif) {
        this.date_modif = date_modif;
    }

    public String getDepuis() {
        return depuis;
    }

    public void setDepuis(String depuis) {
        this.depuis = depuis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndice_id() {
        return indice_id;
    }

    public void setIndice_id(int indice_id) {
        this.indice_id = indice_id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getOuverture() {
        return ouverture;
    }

    public void setOuverture(String ouverture) {
        this.ouverture = ouverture;
    }

    public String getPlusHaut() {
        return plusHaut;
    }

    public void setPlusHaut(String plusHaut) {
        this.plusHaut = plusHaut;
    }

    public String getPlusBas() {
        return plusBas;
    }

    public void setPlusBas(String plusBas) {
        this.plusBas = plusBas;
    }

    public String getPublier() {
        return publier;
    }

    public void setPublier(String publier) {
        this.publier = publier;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }

    public String getVar31() {
        return var31;
    }

    public void setVar31(String var31) {
        this.var31 = var31;
    }

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }

    public String getVeille() {
        return veille;
    }

    public void setVeille(String veille) {
        this.veille = veille;
    }

    public ArrayList<BourseBanniere> getBourseBannieres() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return bourseBannieres;
    }

    public void setBourseBannieres(ArrayList<BourseBanniere> bourseBannieres) {
        // Stores the given reference as is, null included, which replaces the initial empty list.
        this.bourseBannieres = bourseBannieres;
    }

    @Override
    public String toString() {
        // The banner list is left out of this string.
        return "Bourse{" +
                "date='" + date + '\'' +
                ", id=" + id +
                ", libelle='" + libelle + '\'' +
                ", slug='" + slug + '\'' +
                ", valeur='" + valeur + '\'' +
                ", veille='" + veille + '\'' +
                ", ouverture='" + ouverture + '\'' +
                ", plusHaut='" + plusHaut + '\'' +
                ", plusBas='" + plusBas + '\'' +
                ", variation='" + variation + '\'' +
                ", var31='" + var31 + '\'' +
                ", depuis='" + depuis + '\'' +
                ", publier='" + publier + '\'' +
                ", date_crea='" + date_crea + '\'' +
                ", date_modif='" + date_modif + '\'' +
                ", indice_id=" + indice_id +
                '}';
    }
}
