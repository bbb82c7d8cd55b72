/*
 * Groups two typed lists, articles and podcasts, with a single MatinPremiere, each null until its
 * setter runs.
 */
package models;

import java.util.ArrayList;

/**
 * Stored as Gson JSON, so the lists keep their element types.
 */
public class Radio {

    /**
     * The getters hand out the stored list objects themselves, so a change a caller makes to one
     * shows here too.
     */
    private ArrayList<Article> articles;
    private MatinPremiere matinPremiere;
    private ArrayList<Podcast> podcasts;

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public MatinPremiere getMatinPremiere() {
        return matinPremiere;
    }

    public void setMatinPremiere(MatinPremiere matinPremiere) {
        this.matinPremiere = matinPremiere;
    }

    public ArrayList<Podcast> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(ArrayList<Podcast> podcasts) {
        this.podcasts = podcasts;
    }
}
