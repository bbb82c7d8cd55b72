/*
 * Describes one menu section and, through sousMenu, its child sections, forming a tree of Rubrique
 * nodes. Placement on the top and side menus is held as the int flags isTop and isSide, each with
 * its own sort key, orderTop and orderSide. Every getter returns its field exactly as stored;
 * nothing is checked or derived here.
 */
package models;

import java.util.ArrayList;

/**
 * A menu section. notif and seen are not kept in the RUBRIQUE table; sousMenu holds the child sections.
 */
public class Rubrique {

    private int idRub;
    /**
     * Kept under this underscore spelling, so its accessors are getId_parent and setId_parent,
     * unlike the camel-case fields around it.
     */
    private int id_parent;
    private String libelle;
    private String type;
    private String icon;
    private String couleur;
    private int orderTop;
    private int orderSide;
    /**
     * isTop, isSide and isComment are ints rather than booleans, so callers compare them with a
     * value; all three start at 0.
     */
    private int isTop;
    private int isSide;
    private int isComment;
    /**
     * totalPosts and notif are counts with no range check here; both start at 0.
     */
    private int totalPosts;
    private int notif;
    /**
     * Defaults to false, so a new section counts as not seen until setSeen(true) is called.
     */
    private boolean seen;
    /**
     * Null until setSousMenu runs, so a section without children may have no list at all rather
     * than an empty one; check for null before iterating.
     */
    private ArrayList<Rubrique> sousMenu;

    public int getIdRub() {
        return idRub;
    }

    public void setIdRub(int idRub) {
        this.idRub = idRub;
    }

    public int getId_parent() {
        return id_parent;
    }

    public void setId_parent(int id_parent) {
        this.id_parent = id_parent;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCouleur() {
        return couleur;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public int getOrderTop() {
        return orderTop;
    }

    public void setOrderTop(int orderTop) {
        this.orderTop = orderTop;
    }

    public int getOrderSide() {
        return orderSide;
    }

    public void setOrderSide(int orderSide) {
        this.orderSide = orderSide;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsSide() {
        return isSide;
    }

    public void setIsSide(int isSide) {
        this.isSide = isSide;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getTotalPosts() {
        return totalPosts;
    }

    public void setTotalPosts(int totalPosts) {
        this.totalPosts = totalPosts;
    }

    public int getNotif() {
        return notif;
    }

    public void setNotif(int notif) {
        this.notif = notif;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public ArrayList<Rubrique> getSousMenu() {
        return sousMenu;
    }

    public void setSousMenu(ArrayList<Rubrique> sousMenu) {
        this.sousMenu = sousMenu;
    }
}
