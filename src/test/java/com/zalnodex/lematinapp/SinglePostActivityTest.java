/*
 * Follows an article from the way it is opened to its reading screen: a deep-link intent through
 * SplashActivity and the main screen, or a tap on the home feed's first row. The tests then work
 * the pager of article pages, with its related-article slider, gallery, ads, video, favourites,
 * night mode, zoom, comments, share and attachments. Pages are found by their "myview<position>"
 * tags, and waits poll state because every load is asynchronous. Each screen opened goes into
 * opened so that tearDown can detach its window, and setUp empties the static
 * SinglePostActivity.posts. Tests that edit the server's JSON put it back in a finally block.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import RestAPI.ArticleCallAPI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.viewpagerindicator.LoopingPagerAdapter;
import dao.FavoritDao;
import fragments.HomeFragmentTest;
import models.Article;
import newsapi.NewsServer;
import testsupport.Api;
import utils.ConnectivityUtil;
import utils.Global;

/** Reading an article: opened by a deep link through the start, with its toolbar and page actions. */
@RunWith(RobolectricTestRunner.class)
public class SinglePostActivityTest {

    /**
     * The shared test server; tests read its data and flip its down flag.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        // The list is static, so it would still hold the previous test's articles; clearing it
        // makes the size checks count only this test's articles.
        SinglePostActivity.posts.clear();
    }

    /** Robolectric keeps every started screen laid out; they share the static list of articles. */
    @After
    public void tearDown() {
        server.down = false;
        while (!opened.isEmpty()) close(opened.get(0));
    }

    /**
     * The screens this test started and has not yet closed; link, fromHomeFeed and the tests add
     * to it.
     */
    final List<Activity> opened = new ArrayList<>();
    /**
     * The main screen from the last link call; the favourites test clicks its favourites button.
     */
    MainActivity main;

    private void close(Activity activity) {
        // Removing the decor view takes the screen's window away at once, so it is no longer laid
        // out; the gallery test depends on this to check that auto-advance stops.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        opened.remove(activity);
    }

    /** The start given the link https://www.news.example/nation/<id>.html, up to the article screen. */
    private SinglePostActivity link(int id) throws Exception {
        return link(id, false);
    }

    /** The same, with the server down once the main screen is up. */
    private SinglePostActivity link(int id, boolean down) throws Exception {
        // Set before the splash screen is built, so the value is in place when the start runs.
        ConnectivityUtil.setPush(RuntimeEnvironment.getApplication(), 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/nation/" + id + ".html"));
        // setup takes the splash screen through create, start and resume; it starts MainActivity,
        // which Api.next builds, and the main screen in turn starts the article screen for the
        // linked id.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        main = Api.next(MainActivity.class);
        // The down flag is set only after the main screen is up, so only the article screen's own
        // loads fail.
        server.down = down;
        SinglePostActivity single = Api.next(SinglePostActivity.class);
        opened.add(single);
        return single;
    }

    /** The article screen once its page is in and its related articles loaded. */
    private SinglePostActivity open(int id) throws Exception {
        SinglePostActivity single = link(id);
        // The article has loaded only once page 0 exists, its related card is visible and the
        // related pager has an adapter.
        Api.waitFor(() -> page(single) != null && page(single).findViewById(R.id.relCardV).getVisibility() == View.VISIBLE
                && ((ViewPager) page(single).findViewById(R.id.pager)).getAdapter() != null);
        return single;
    }

    private static View page(SinglePostActivity single) {
        // Each page is tagged "myview" plus its position, so 0 is the first page.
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
    public void anArticleOpensFromTheHomeFeedAndSwipingShowsTheNextOne() throws Exception {
        SinglePostActivity single = fromHomeFeed();
        ViewPager pager = single.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Une entreprise locale ouvre une usine (1)", text(page(single), R.id.title));

        // A drag of -1 moves to the next page, item 1, whose title is checked next.
        swipe(pager, -1);
        assertEquals("L'équipe nationale se qualifie pour la finale (1)", text(pager.findViewWithTag("myview1"), R.id.title));
        // The toolbar now acts on that article.
        single.findViewById(R.id.btnFav).performClick();
        // The stored favourite is 1005, the swiped-to page, not the first page's article.
        assertEquals(1005, new FavoritDao(single).getList().get(0).getId());

        // On to the third, then back to the first, let go meanwhile and built again: each page
        // shown gets its own related articles.
        Api.waitFor(() -> related(pager, 1));
        swipe(pager, -1);
        // One more swipe forward reaches item 2; two swipes back then return to item 0, whose page
        // must fetch its related articles again.
        Api.waitFor(() -> pager.getCurrentItem() == 2 && related(pager, 2));
        swipe(pager, 1);
        swipe(pager, 1);
        Api.waitFor(() -> pager.getCurrentItem() == 0 && related(pager, 0));
    }

    /** The start, up to the home feed's first article opened from its row. */
    private SinglePostActivity fromHomeFeed() throws Exception {
        RecyclerView list = Api.startApp().findViewById(R.id.recycler_view);
        // The first row is the first of the two "exclusif" articles, once the feed is in.
        View[] row = new View[1];
        // The one-element array lets the lambda keep the row it bound, so the click below uses the
        // row whose title matched.
        Api.waitFor(() -> list.getAdapter().getItemCount() > 0
                && text(row[0] = firstRow(list), R.id.title).equals("Une entreprise locale ouvre une usine (1)"));
        row[0].findViewById(R.id.btnShowPost).performClick();
        SinglePostActivity single = Api.next(SinglePostActivity.class);
        opened.add(single);
        return single;
    }

    private static View firstRow(RecyclerView list) {
        // A fresh holder is created and bound for position 0 outside the list's layout, so the row
        // can be read and clicked before the list is laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        return row.itemView;
    }

    @Test
    public void unknownIdOrNoServerLeavesThePagerEmpty() throws Exception {
        // A placeholder goes in first, so the wait below shows the screen cleared the list rather
        // than never filling it.
        SinglePostActivity.posts.add(new Article());
        SinglePostActivity unknown = link(9999);
        ViewPager unknownPager = unknown.findViewById(R.id.viewpager);
        // Both an unknown id and a down server end with the static list empty and no pages in the
        // pager.
        Api.waitFor(() -> SinglePostActivity.posts.isEmpty() && unknownPager.getChildCount() == 0);
        // Closed before the second link, so its window is gone before the next screen is built.
        close(unknown);

        SinglePostActivity.posts.add(new Article());
        SinglePostActivity down = link(1000, true);
        ViewPager downPager = down.findViewById(R.id.viewpager);
        Api.waitFor(() -> SinglePostActivity.posts.isEmpty() && downPager.getChildCount() == 0);
    }

    /**
     * Swipes by most of a page, toward the next page (-1) or the previous one (1), then lets it
     * settle for a second of frames: this host draws none, so the pager's scroll is run as each
     * frame drawn would run it.
     */
    private static void swipe(ViewPager pager, int direction) {
        // The fake drag stands in for a touch drag; 0.8 of the pager's width is enough to carry it
        // to the neighbouring page on release.
        pager.beginFakeDrag();
        pager.fakeDragBy(direction * pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // 60 frames of 16 ms each come to about a second; computeScroll moves the pager's scroller
        // one step per frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** Whether the article page at that position is there with its related articles in. */
    private static boolean related(ViewPager pager, int position) {
        View page = pager.findViewWithTag("myview" + position);
        // The related pager gets its adapter only once that page's related articles are in.
        return page != null && ((ViewPager) page.findViewById(R.id.pager)).getAdapter() != null;
    }

    @Test
    public void relatedArticlesLoadAndOpen() throws Exception {
        SinglePostActivity single = open(1000);
        ViewPager related = page(single).findViewById(R.id.pager);
        // The other "Politique" articles, latest first; a tap opens the one shown.
        assertEquals(5, ((LoopingPagerAdapter) related.getAdapter()).getRealCount());
        // Slides are tagged with their real index, so the current item modulo 5 finds the one
        // shown.
        View shown = related.findViewWithTag(related.getCurrentItem() % 5);
        // The title is read from the tagged view's parent, the whole slide.
        assertEquals("Le Parlement adopte la loi de finances (2)", text((View) shown.getParent(), R.id.title));
        shown.performClick();
        InnerPostActivity inner = Api.next(InnerPostActivity.class);
        opened.add(inner);
        // The inner screen's static list starts with the tapped article, id 1010.
        assertEquals(1010, InnerPostActivity.posts.get(0).getId());
        View innerPage = inner.findViewById(R.id.viewpager).findViewWithTag("myview0");
        assertEquals("Le Parlement adopte la loi de finances (2)", text(innerPage, R.id.title));
    }

    @Test
    public void anArticleAndItsRelatedOnesOpenWhenTheirRubriqueHasNoColour() throws Exception {
        // Article 2000 and its related articles are in Entreprises, here without a colour.
        JsonObject entreprises = server.data("menus").getAsJsonArray("rubriques").get(3).getAsJsonObject()
                .getAsJsonArray("sousMenu").get(1).getAsJsonObject();
        assertEquals("Entreprises", entreprises.get("titre").getAsString());
        // remove returns the removed value, which the finally block adds back.
        JsonElement colour = entreprises.remove("rub_couleur");
        try {
            SinglePostActivity single = open(2000);
            // Three slides: the main image and the two gallery images.
            assertEquals(3, ((LoopingPagerAdapter) ((ViewPager) page(single).findViewById(R.id.pagerTop)).getAdapter()).getRealCount());
            assertTrue(((LoopingPagerAdapter) ((ViewPager) page(single).findViewById(R.id.pager)).getAdapter()).getRealCount() > 0);
        } finally {
            entreprises.add("rub_couleur", colour);
        }
    }

    @Test
    public void galleryAndRelatedArrowsMoveOneSlideATap() throws Exception {
        SinglePostActivity single = open(2000);
        // From slide 0, previous stays at 0, then next goes to 1 and 2, and previous goes back to
        // 1; previous at the first slide does not wrap.
        assertEquals(Arrays.asList(0, 1, 2, 1), taps(page(single), R.id.pagerTop, R.id.btnLeftTop, R.id.btnRightTop));
        assertEquals(Arrays.asList(0, 1, 2, 1), taps(page(single), R.id.pager, R.id.btnLeft, R.id.btnRight));
    }

    /** The slide shown after each tap: previous, next, next, previous. */
    private static List<Integer> taps(View page, int slider, int previous, int next) {
        ViewPager pager = page.findViewById(slider);
        List<Integer> shown = new ArrayList<>();
        for (int arrow : new int[] {previous, next, next, previous}) {
            page.findViewById(arrow).performClick();
            shown.add(pager.getCurrentItem());
        }
        return shown;
    }

    @Test
    public void eachPageKeepsItsOwnAdVideoAndGallery() throws Exception {
        // The home feed's first three articles: the first this site's own video, with an ad
        // shown for a second; the next two each with a gallery.
        JsonArray articles = server.data("articles").getAsJsonArray("articles");
        JsonObject video = HomeFragmentTest.article(articles, 1004), second = HomeFragmentTest.article(articles, 1005), third = HomeFragmentTest.article(articles, 1006);
        JsonElement images = HomeFragmentTest.article(articles, 2000).get("images");
        List<JsonObject> originals = new ArrayList<>();
        // Deep copies are taken before any edit, so the finally block can put the untouched
        // articles back.
        for (JsonObject article : Arrays.asList(video, second, third)) originals.add(article.deepCopy());
        video.addProperty("is_video", 1);
        video.addProperty("source_video", "lematin");
        video.addProperty("youtubeid", "https://www.news.example/video/1004.mp4");
        video.addProperty("mobpub_hideafter", 1);
        // The second and third articles share article 2000's images array, so each gets a gallery.
        second.add("images", images);
        third.add("images", images);
        try {
            SinglePostActivity single = fromHomeFeed();
            ViewPager pager = single.findViewById(R.id.viewpager);
            // The neighbouring page is built along with the first one, so both views are there
            // right after opening.
            View first = pager.findViewWithTag("myview0");
            View next = pager.findViewWithTag("myview1");

            // No ad loads: each page's ad block goes. The first page's ad goes after its second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.GONE, first.findViewById(R.id.relPub).getVisibility());
            assertEquals(View.GONE, first.findViewById(R.id.publisherAdView).getVisibility());
            assertEquals(View.VISIBLE, next.findViewById(R.id.publisherAdView).getVisibility());

            // The video plays on its own page.
            first.findViewById(R.id.iv_vid).performClick();
            assertEquals(View.VISIBLE, first.findViewById(R.id.natifVideo).getVisibility());
            assertEquals(View.GONE, next.findViewById(R.id.natifVideo).getVisibility());

            // The second page's gallery moves on by itself, though the third page's is built; once
            // the screen is closed, it stops.
            pager.setCurrentItem(1);
            ViewPager gallery = next.findViewById(R.id.pagerTop);
            // Moving off slide 0 without any tap shows that the gallery advances by itself.
            Api.waitFor(() -> gallery.getCurrentItem() > 0);
            close(single);
            int shown = gallery.getCurrentItem();
            // The loop lets eight seconds of both looper time and real time go by, so an advance
            // timed either way would have shown by now.
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            assertEquals(shown, gallery.getCurrentItem());
        } finally {
            for (int i = 0; i < articles.size(); i++) {
                for (JsonObject original : originals) {
                    // The copies are matched on idOut, and set puts each one back at its place in
                    // the server's array.
                    if (original.get("idOut").equals(articles.get(i).getAsJsonObject().get("idOut"))) articles.set(i, original);
                }
            }
        }
    }

    @Test
    public void favouriteIsStoredShownAndRemoved() throws Exception {
        SinglePostActivity single = open(1000);
        ImageButton fav = single.findViewById(R.id.btnFav);
        fav.performClick();
        // getCreatedFromResId tells which resource the button's drawable came from: the selected
        // icon after adding.
        assertEquals(R.mipmap.ic_fav_s, shadowOf(fav.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.btnFavoris).performClick();
        RubriqueActivity favoris = Api.next(RubriqueActivity.class);
        opened.add(favoris);
        // A hidden empty text means the favourites screen lists at least the stored article.
        assertEquals(View.GONE, favoris.findViewById(R.id.txtFavEmpty).getVisibility());
        assertEquals(1000, new FavoritDao(single).getList().get(0).getId());

        // A second click on the same button removes the favourite.
        fav.performClick();
        assertEquals(R.mipmap.ic_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertFalse(new FavoritDao(single).isFav(1000));
    }

    @Test
    public void nightModeSwitchesColoursAndIsKept() throws Exception {
        SinglePostActivity single = open(1000);
        // The mode is kept on the Application object (Global), which is how a screen opened later
        // reads it.
        Global global = (Global) single.getApplication();
        single.findViewById(R.id.btnNight).performClick();
        assertEquals(1, global.modeNight);
        assertEquals(single.getResources().getColor(R.color.gray_light), background(single));

        // The related article's screen opens in night mode, and switches back to day.
        View shown = ((ViewPager) page(single).findViewById(R.id.pager)).findViewWithTag(0);
        shown.performClick();
        InnerPostActivity inner = Api.next(InnerPostActivity.class);
        opened.add(inner);
        assertEquals(single.getResources().getColor(R.color.gray_light), background(inner));
        inner.findViewById(R.id.btnNight).performClick();
        assertEquals(0, global.modeNight);
        assertEquals(single.getResources().getColor(R.color.white), background(inner));
    }

    private static int background(Activity activity) {
        // The article pager's background is a plain colour, read here as a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.viewpager).getBackground()).getColor();
    }

    @Test
    public void textZoomChangesTheArticleTextSize() throws Exception {
        SinglePostActivity single = open(1000);
        WebView content = page(single).findViewById(R.id.content);
        int size = content.getSettings().getTextZoom();
        page(single).findViewById(R.id.btnZoomIn).performClick();
        // Each tap changes the zoom by 10: one in and two out come to 10 below the start.
        assertEquals(size + 10, content.getSettings().getTextZoom());
        page(single).findViewById(R.id.btnZoomOut).performClick();
        page(single).findViewById(R.id.btnZoomOut).performClick();
        assertEquals(size - 10, content.getSettings().getTextZoom());

        // On the related article's screen, its own text.
        ((ViewPager) page(single).findViewById(R.id.pager)).findViewWithTag(0).performClick();
        InnerPostActivity inner = Api.next(InnerPostActivity.class);
        opened.add(inner);
        View innerPage = inner.findViewById(R.id.viewpager).findViewWithTag("myview0");
        innerPage.findViewById(R.id.btnZoomIn).performClick();
        assertEquals(size + 10, ((WebView) innerPage.findViewById(R.id.content)).getSettings().getTextZoom());
        // Zooming on the inner screen leaves the first screen's text zoom where it was.
        assertEquals(size - 10, content.getSettings().getTextZoom());
    }

    @Test
    public void commentButtonScrollsToTheComments() throws Exception {
        SinglePostActivity single = open(1000);
        NestedScrollView nested = page(single).findViewById(R.id.nested);
        View comments = page(single).findViewById(R.id.contentDisqus);
        // The first scroll after the page is built snaps back to the top; the second one stays.
        nested.scrollTo(0, 300);
        nested.scrollTo(0, 300);
        // The second scroll stays, so the button's later move starts from 300.
        assertEquals(300, nested.getScrollY());
        single.findViewById(R.id.btnComment).performClick();
        // This host lays out no WebView, so the comments' top is 0 here.
        Api.waitFor(() -> nested.getScrollY() == comments.getTop());
    }

    @Test
    public void shareSendsTheLinkOrElseTheTitle() throws Exception {
        // Article 1000 is shared by its link; 2000 is shared by its title.
        assertEquals("https://www.news.example/article/1000.html", shared(open(1000)));
        assertEquals("Le groupe publie son rapport annuel", shared(open(2000)));
    }

    private static String shared(SinglePostActivity single) {
        single.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(single).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent carries the shared
        // text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void playingAVideoOpensVideoActivityAndCountsAView() throws Exception {
        SinglePostActivity single = open(1009);
        // The view count is read from the API before playing, so the rise of one can be measured.
        int views = new ArticleCallAPI(single).getArticleById(1009, "").getNbrVus();
        page(single).findViewById(R.id.iv_vid).performClick();
        VideoActivity video = Api.next(VideoActivity.class);
        opened.add(video);
        assertEquals("https://www.youtube.com/embed/vid1009", shadowOf(video.webView).getLastLoadedUrl());
        // The view is counted in the background, so the new count is polled for.
        Api.waitFor(() -> new ArticleCallAPI(single).getArticleById(1009, "").getNbrVus() == views + 1);
    }

    @Test
    public void attachmentOpensWebViewActivity() throws Exception {
        SinglePostActivity single = open(2000);
        // The main image first, then the article's two gallery images; its video below the text.
        assertEquals(3, ((LoopingPagerAdapter) ((ViewPager) page(single).findViewById(R.id.pagerTop)).getAdapter()).getRealCount());
        LinearLayout videos = page(single).findViewById(R.id.lnVideos);
        // The first child of lnVideos is a WebView that loads the article's video.
        assertEquals("https://www.youtube.com/embed/vid2000", shadowOf((WebView) videos.getChildAt(0)).getLastLoadedUrl());

        LinearLayout files = page(single).findViewById(R.id.lnPdf);
        assertEquals(View.VISIBLE, files.getVisibility());
        // Each attachment is a row in lnPdf; the first one's button carries its title.
        Button file = files.getChildAt(0).findViewById(R.id.btnPdf);
        assertEquals("Rapport annuel (PDF)", file.getText().toString());
        file.performClick();
        WebViewActivity web = Api.next(WebViewActivity.class);
        opened.add(web);
        assertEquals("Rapport annuel (PDF)", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.news.example/files/rapport-annuel.pdf", shadowOf(web.webView).getLastLoadedUrl());
    }
}
