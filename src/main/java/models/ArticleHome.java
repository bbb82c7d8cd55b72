/*
 * Pairs an id with a list of articles; neither field is exposed.
 */
package models;

import java.util.ArrayList;

public class ArticleHome {

    private int id;
    private ArrayList<Article> articles;


}
