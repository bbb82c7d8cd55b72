/*
 * Tests ArticleHomeCallAPI, whose getArticles takes only a URL and a block type, with the results
 * read back through ArticleHomeDao. The home total lives on rubrique -1 and must stay at the
 * server's totalCount even after the slider and exclusive blocks are fetched. Fetching the first
 * page again must not change the stored order. A successful exclusive answer replaces that block,
 * and a failed one leaves it as it was.
 */
package RestAPI;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import dao.ArticleHomeDao;
import dao.RubriqueDao;

import java.util.Arrays;
import java.util.List;

import models.Article;
import newsapi.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.Config;
import utils.ConnectivityUtil;

/** The home feeds as ArticleHomeCallAPI reads and caches them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleHomeCallAPITest {

    NewsServer server;
    Context context = RuntimeEnvironment.getApplication();
    ArticleHomeCallAPI api;
    ArticleHomeDao dao;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        // Stores the rubriques first, because the home total is read back from rubrique -1 through
        // RubriqueDao.
        new RubriqueCallAPI(context).getRubriques(Config.URL_SIDE_MENU, false);
        api = new ArticleHomeCallAPI(context);
        dao = new ArticleHomeDao(context);
    }

    @After
    public void tearDown() {
        // Clears the down flag set by the failure test.
        server.down = false;
    }

    @Test
    public void homeTotalIsKeptOnRubriqueMinusOneWhateverTheBlocksAnswer() throws Exception {
        // The expected total comes straight from the server's JSON (info.totalCount), so the check
        // does not depend on any fixed number.
        int total = new JSONObject(ConnectivityUtil.getRequest(Config.URL_HOME)).getJSONObject("info").getInt("totalCount");
        api.getArticles(Config.URL_HOME, 0);
        api.getArticles(Config.URL_HOME_SLIDER, 1);
        api.getArticles(Config.URL_POSTS_EXCLUSIF, 2);
        // The slider (type 1) and exclusive (type 2) answers come after the list, yet rubrique -1
        // still holds the list's total.
        assertEquals(total, new RubriqueDao(context).getById(-1).getTotalPosts());
        assertEquals(20, dao.getListArticles().size());
        assertEquals(Arrays.asList(1000, 1001, 1002, 1003), ArticleCallAPITest.ids(dao.getListSliderByRub()));
        assertEquals(Arrays.asList(1004, 1005), ArticleCallAPITest.ids(dao.getExclusifPosts()));
    }

    @Test
    public void homeListKeepsItsOrderWhenItsFirstPageComesAgain() {
        // Page 2 is added after page 1; the order stored at that point is the reference.
        api.getArticles(Config.URL_HOME + "?page=1", 0);
        api.getArticles(Config.URL_HOME + "?page=2", 0);
        List<Integer> stored = ArticleCallAPITest.ids(dao.getListArticles());
        api.getArticles(Config.URL_HOME + "?page=1", 0);
        assertEquals(stored, ArticleCallAPITest.ids(dao.getListArticles()));
    }

    @Test
    public void exclusifAnswerReplacesTheBlockAndAFailedOneKeepsIt() {
        // A stale article marked slider 2 sits in the exclusive block until an exclusive answer
        // replaces it.
        Article stale = new Article();
        stale.setId(1900);
        stale.setSlider(2);
        dao.insert(stale);
        api.getArticles(Config.URL_POSTS_EXCLUSIF, 2);
        assertEquals(Arrays.asList(1004, 1005), ArticleCallAPITest.ids(dao.getExclusifPosts()));

        server.down = true;
        // While the server is down the call returns nothing, and the block keeps 1004 and 1005.
        assertEquals(0, api.getArticles(Config.URL_POSTS_EXCLUSIF, 2).size());
        assertEquals(Arrays.asList(1004, 1005), ArticleCallAPITest.ids(dao.getExclusifPosts()));
    }
}
