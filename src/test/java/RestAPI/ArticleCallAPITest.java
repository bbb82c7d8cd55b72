/*
 * Tests ArticleCallAPI against the local news server started by Api.start(), reading results back
 * through ArticleDao and RubriqueDao. Each test stores the side-menu rubriques first, then fetches
 * list, slider, exclusive or video feeds and checks what is returned and what is cached. As the
 * calls pair with their read-backs, the second argument of getArticles picks the block: 0 for the
 * list, 1 for the slider and 2 for the exclusive posts. Setting the server's down flag makes a
 * call fail, which shows that a failed answer leaves the cache as it was.
 */
package RestAPI;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import dao.ArticleDao;
import dao.RubriqueDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.Article;
import newsapi.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.Config;

/** A rubrique's feeds as ArticleCallAPI reads and caches them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCallAPITest {

    NewsServer server;
    Context context = RuntimeEnvironment.getApplication();
    ArticleCallAPI api;
    ArticleDao dao;

    @Before
    public void setUp() throws Exception {
        // The rubriques must be stored before any article call, because the tests read rubriques
        // 40 and 60 back through RubriqueDao.
        server = Api.start();
        new RubriqueCallAPI(context).getRubriques(Config.URL_SIDE_MENU, false);
        api = new ArticleCallAPI(context);
        dao = new ArticleDao(context);
    }

    @After
    public void tearDown() {
        // Clears the down flag that a test may set, so the next test starts with a server that
        // answers.
        server.down = false;
    }

    /**
     * Keeps the articles' order, so comparing two id lists also checks the order;
     * ArticleHomeCallAPITest uses this helper as well.
     */
    static List<Integer> ids(List<Article> articles) {
        List<Integer> ids = new ArrayList<>();
        for (Article article : articles) ids.add(article.getId());
        return ids;
    }

    @Test
    public void listPagesCarryTheirPagingAndAreCachedByRubrique() {
        // The first page gives 12 articles, and each one carries the paging (here totalPage 12,
        // perPage 20); the stored list for rubrique 11 is then read back in its cached order.
        ArrayList<Article> first = api.getArticles(Config.URL_POSTS + 10 + "&page=1", 0, 10);
        assertEquals(12, first.size());
        assertEquals(12, first.get(0).getTotalPage());
        assertEquals(20, first.get(0).getPerPage());
        assertEquals(Arrays.asList(1070, 1060, 1050, 1040), ids(dao.getListArticleByRub(11)));
    }

    @Test
    public void sliderAnswerReplacesTheRubriqueSliderAndAFailedOneKeepsIt() {
        // A stale slider entry (slider 1) in rubrique 40 shows whether a later slider answer
        // replaces it.
        Article stale = new Article();
        stale.setId(1900);
        stale.setSlider(1);
        stale.setRubrique(new RubriqueDao(context).getById(40));
        dao.insert(stale);
        // A slider answer for rubrique 11 must leave rubrique 40's slider alone, so 1900 is still
        // there.
        api.getArticles(Config.URL_SLIDER + 11, 1, 11);
        assertEquals(Arrays.asList(1900), ids(dao.getListSliderByRub(40)));

        api.getArticles(Config.URL_SLIDER + 40, 1, 40);
        api.getArticles(Config.URL_POSTS_EXCLUSIF_RUB + 40, 2, 40);
        assertEquals(Arrays.asList(1007, 1017, 1027), ids(dao.getListSliderByRub(40)));
        assertEquals(Arrays.asList(1037), ids(dao.getExclusifPostsByRub(40)));

        // With the server down the call returns an empty list, and rubrique 40's slider keeps its
        // three cached ids.
        server.down = true;
        assertEquals(0, api.getArticles(Config.URL_SLIDER + 40, 1, 40).size());
        assertEquals(Arrays.asList(1007, 1017, 1027), ids(dao.getListSliderByRub(40)));
    }

    @Test
    public void videosAreCachedAsVideosWithTheTvTotal() {
        // Rubrique 60 gets the video page: 4 videos at 20 per page, and the rubrique's totalPosts
        // is set to 4.
        ArrayList<Article> videos = api.getArticles(Config.URL_VIDEOS + "&page=1", 0, 60);
        assertEquals(4, videos.size());
        assertEquals(20, videos.get(0).getPerPage());
        assertEquals(4, new RubriqueDao(context).getById(60).getTotalPosts());
        api.getArticles(Config.URL_SLIDER_MATINTV, 1, 60);
        assertEquals(Arrays.asList(1009, 1019, 1029), ids(dao.getSliderMatinTv()));
        assertEquals(7, dao.getMatinTv().size());
    }
}
