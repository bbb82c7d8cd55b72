package models;

import java.util.ArrayList;

/**
 * Stored as Gson JSON, so the lists keep their element types.
 */
public class Setting {

    /**
     * Starts as an empty list and is never null: callers use it without a check.
     */
    private ArrayList<Page> pages = new ArrayList<>();
    private ArrayList<SocialMedia> socialMedias;
    private ArrayList<MatinPremiere> matinPremieres;
    private ServicesIcons servicesIcons;

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public void setSocialMedias(ArrayList<SocialMedia> socialMedias) {
        this.socialMedias = socialMedias;
    }

    public ArrayList<MatinPremiere> getMatinPremieres() {
        return matinPremieres;
    }

    public void setMatinPremieres(ArrayList<MatinPremiere> matinPremieres) {
        this.matinPremieres = matinPremieres;
    }

    public ServicesIcons getServicesIcons() {
        return servicesIcons;
    }

    public void setServicesIcons(ServicesIcons servicesIcons) {
        this.servicesIcons = servicesIcons;
    }
}
