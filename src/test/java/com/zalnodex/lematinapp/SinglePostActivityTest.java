package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import RestAPI.ArticleCallAPI;
import dao.FavoritDao;
import models.Article;
import newsapi.NewsServer;
import testsupport.Api;
import utils.ConnectivityUtil;
import utils.Global;

/** Reading an article: opened by a deep link through the start, with its toolbar and page actions. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostActivityTest {

    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        SinglePostActivity.posts.clear();
    }

    /** Robolectric keeps every started screen laid out; they share the static list of articles. */
    @After
    public void tearDown() {
        server.down = false;
        while (!opened.isEmpty()) close(opened.get(0));
    }

    final List<Activity> opened = new ArrayList<>();

    private void close(Activity activity) {
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        opened.remove(activity);
    }

    /** The start given the link https://www.news.example/nation/<id>.html, up to the article screen. */
    private SinglePostActivity link(int id) throws Exception {
        return link(id, false);
    }

    /** The same, with the server down once the main screen is up. */
    private SinglePostActivity link(int id, boolean down) throws Exception {
        ConnectivityUtil.setPush(RuntimeEnvironment.getApplication(), 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/nation/" + id + ".html"));
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Api.next(MainActivity.class);
        server.down = down;
        SinglePostActivity single = Api.next(SinglePostActivity.class);
        opened.add(single);
        return single;
    }

    /** The article screen once its page is in and its related articles loaded. */
    private SinglePostActivity open(int id) throws Exception {
        SinglePostActivity single = link(id);
        Api.waitFor(() -> page(single) != null && page(single).findViewById(R.id.relCardV).getVisibility() == View.VISIBLE
                && ((ViewPager) page(single).findViewById(R.id.pager)).getAdapter() != null);
        return single;
    }

    private static View page(SinglePostActivity single) {
        return single.findViewById(R.id.viewpager).findViewWithTag("myview0");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void deepLinkOpensThatArticle() throws Exception {
        SinglePostActivity single = open(1000);
        assertEquals(1, SinglePostActivity.posts.size());
        assertEquals("Le Parlement adopte la loi de finances (1)", text(page(single), R.id.title));
        assertEquals("Karim Alaoui", text(page(single), R.id.authorName));
        assertEquals("16/12/2026 18:00", text(page(single), R.id.txtDate));
    }

    @Test
    public void unknownIdOrNoServerLeavesThePagerEmpty() throws Exception {
        SinglePostActivity.posts.add(new Article());
        SinglePostActivity unknown = link(9999);
        Api.waitFor(() -> SinglePostActivity.posts.isEmpty());
        assertEquals(0, ((ViewPager) unknown.findViewById(R.id.viewpager)).getChildCount());
        close(unknown);

        SinglePostActivity.posts.add(new Article());
        SinglePostActivity down = link(1000, true);
        Api.waitFor(() -> SinglePostActivity.posts.isEmpty());
        assertEquals(0, ((ViewPager) down.findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void relatedArticlesLoadAndOpen() throws Exception {
        SinglePostActivity single = open(1000);
        ViewPager related = page(single).findViewById(R.id.pager);
        // The other "Politique" articles, latest first; a tap opens the one shown.
        assertEquals(5, ((com.viewpagerindicator.LoopingPagerAdapter) related.getAdapter()).getRealCount());
        View shown = related.findViewWithTag(related.getCurrentItem() % 5);
        assertEquals("Le Parlement adopte la loi de finances (2)", text((View) shown.getParent(), R.id.title));
        shown.performClick();
        InnerPostActivity inner = Api.next(InnerPostActivity.class);
        opened.add(inner);
        assertEquals(1010, InnerPostActivity.posts.get(0).getId());
        View innerPage = inner.findViewById(R.id.viewpager).findViewWithTag("myview0");
        assertEquals("Le Parlement adopte la loi de finances (2)", text(innerPage, R.id.title));
    }
}
