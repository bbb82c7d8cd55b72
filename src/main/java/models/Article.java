/*
 * Holds one article's data together with the table and column names used to store articles.
 * Instances are filled field by field through setters and read back through getters; nothing is
 * validated, converted or derived on the way. Equality and hashing use only the id, so two
 * articles with the same id but different text compare equal and collapse into one entry in a set
 * or map. For example, two fresh `new Article()` objects both carry the default id 0 and so are
 * equal. toString reports no field values.
 */
package models;

public class Article {

    /**
     * Two table names are declared, while the column constants below are bare column names with no
     * table qualifier.
     */
    public static final String TABLE = "ARTICLE";
    public static final String TABLE_HOME = "ARTICLE_HOME";

    /**
     * The id column is named "idOut", not after the Java field id, so any mapping between rows and
     * objects must use this constant rather than the field name.
     */
    public static final String COLUMN_ID_ART = "idOut";

    public static final String COLUMN_ORDER = "orderArt";
    public static final String COLUMN_SUR_TITRE = "surTitre";
    public static final String COLUMN_SOUS_TITRE = "sousTitre";
    public static final String COLUMN_TITRE = "titre";
    public static final String COLUMN_CONTENU = "contenu";
    public static final String COLUMN_RELATED = "related";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_SOURCE = "sources";
    public static final String COLUMN_IMAGES = "images";
    public static final String COLUMN_ATTACHEMENT = "attachements";
    public static final String COLUMN_VIDEOS = "videos";
    public static final String COLUMN_SOURCE_VIDEO = "source_video";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_RESUME = "resume";
    public static final String COLUMN_ID_AUTEUR = "id_aut";
    public static final String COLUMN_ID_RUBRIQUE = "id_rub";
    public static final String COLUMN_VUS = "nombre_vus";
    public static final String COLUMN_RUBRIQUES = "rubriques";
    public static final String COLUMN_AUTEURS = "auteurs";
    public static final String COLUMN_SLIDER = "slider";
    public static final String COLUMN_IS_VIDEO = "is_video";
    public static final String COLUMN_PUB_FIXED = "mobpub_fixed";
    public static final String COLUMN_PUB_HIDE_AFTER = "mobpub_hideafter";
    public static final String COLUMN_PUB_NBR = "mobpub_category_nbr";
    public static final String COLUMN_PUB_refresh = "mobpub_refreche";
    public static final String COLUMN_TEMPLATE = "bloctemplate";
    public static final String COLUMN_IS_FAV = "is_fav";
    /**
     * Two date column names exist, but the class holds only the single date_creation field.
     */
    public static final String COLUMN_DATE = "date_creation";
    public static final String COLUMN_DATE1 = "date_crea";
    public static final String COLUMN_BLOC_HOME = "home_bloc";
    public static final String COLUMN_YOUTUBE_ID = "youtubeid";
    public static final String COLUMN_EXCLUSIF = "exclusif";

    /**
     * The only field read by equals and hashCode. Changing it while the article sits in a HashSet
     * or is used as a HashMap key leaves the entry under the old hash, where lookups will not find
     * it.
     */
    private int id;
    private String surTitre;
    private String sousTitre;
    private String titre;
    private String contenu;
    private int related;
    private String image;
    /**
     * An int flag, not a boolean. It is read by both is_video() and getIsVideo() and written by
     * both setIs_video() and setIsVideo(), so whichever setter runs last wins.
     */
    private int isVideo;
    private String url;
    private String resume;
    private String date_creation;
    private int order;
    private String videos;
    private String sourceVideo;
    private String source;
    private String attachements;
    private String images;
    // Pagination attributes
    private int perPage;
    private int totalPage;
    // objects
    private Auteur auteur;
    private Rubrique rubrique;
    private int slider;
    private int pubFixed;
    private int pubHideAfter;
    private int pubNbr;
    private int pubRefresh;
    private int nbrVus;
    private int template;
    /**
     * Held as an int; it pairs with the is_fav column.
     */
    private int fav;
    private String blocHome;
    private String youtubeId;
    private int exclusif;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAttachements() {
        return attachements;
    }

    public void setAttachements(String attachements) {
        this.attachements = attachements;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getSourceVideo() {
        return sourceVideo;
    }

    public void setSourceVideo(String sourceVideo) {
        this.sourceVideo = sourceVideo;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public Auteur getAuteur() {
        return auteur;
    }

    public void setAuteur(Auteur auteur) {
        this.auteur = auteur;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public String getDate_creation() {
        return date_creation;
    }

    public void setDate_creation(String date_creation) {
        this.date_creation = date_creation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNbrVus() {
        return nbrVus;
    }

    public void setNbrVus(int nbrVus) {
        this.nbrVus = nbrVus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This accessor and getIsVideo() return the same field.
     */
    public int is_video() {
        return isVideo;
    }

    public void setIs_video(int is_video) {
        this.isVideo = is_video;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public Rubrique getRubrique() {
        return rubrique;
    }

    public void setRubrique(Rubrique rubrique) {
        this.rubrique = rubrique;
    }

    public String getSousTitre() {
        return sousTitre;
    }

    public void setSousTitre(String sousTitre) {
        this.sousTitre = sousTitre;
    }

    public String getSurTitre() {
        return surTitre;
    }

    public void setSurTitre(String surTitre) {
        this.surTitre = surTitre;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    /**
     * Static, so the authors column name can be read without an instance; it returns the same
     * value as COLUMN_AUTEURS.
     */
    public static String getColumnAuteurs() {
        return COLUMN_AUTEURS;
    }

    public int getSlider() {
        return slider;
    }

    public void setSlider(int slider) {
        this.slider = slider;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getPubFixed() {
        return pubFixed;
    }

    public void setPubFixed(int pubFixed) {
        this.pubFixed = pubFixed;
    }

    public int getPubHideAfter() {
        return pubHideAfter;
    }

    public void setPubHideAfter(int pubHideAfter) {
        this.pubHideAfter = pubHideAfter;
    }

    public int getPubNbr() {
        return pubNbr;
    }

    public void setPubNbr(int pubNbr) {
        this.pubNbr = pubNbr;
    }

    public int getPubRefresh() {
        return pubRefresh;
    }

    public void setPubRefresh(int pubRefresh) {
        this.pubRefresh = pubRefresh;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public String getBlocHome() {
        return blocHome;
    }

    public void setBlocHome(String blocHome) {
        this.blocHome = blocHome;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public int getExclusif() {
        return exclusif;
    }

    public void setExclusif(int exclusif) {
        this.exclusif = exclusif;
    }

    public int getRelated() {
        return related;
    }

    public void setRelated(int related) {
        this.related = related;
    }

    @Override
    public String toString() {
        // Always returns "Article{}", whatever the fields hold, so logs cannot tell articles apart
        // by this string.
        return "Article{" +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain Article,
        // even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        Article article = (Article) o;

        return id == article.id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps it consistent with equals. Articles with the same id
        // land in the same hash bucket.
        return id;
    }
}
