/*
 * Tests HomeFragment as the main screen's feed and as a rubrique's feed in RubriqueActivity,
 * against JSON the test server serves from its data. Some tests edit that data in place and
 * restore it in a finally block, so later tests see it unchanged. The static helpers are shared
 * with the other fragment tests: content fetches the fragment shown in R.id.content, titles binds
 * every row afresh to read its title, openFromTopMenu clicks a top-menu entry and returns the
 * opened rubrique's fragment, and count totals the articles grouped in the fragment's arts map.
 * The tests cover paging to the end, the slider's arrows and taps, rows missing an image or a
 * colour, the slider timer on close, refresh and the cached feed.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnodex.lematinapp.MainActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.RubriqueActivity;
import com.zalnodex.lematinapp.SearchActivityTest;
import com.zalnodex.lematinapp.SinglePostActivity;
import com.zalnodex.lematinapp.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import models.Article;
import newsapi.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Api;

/** The home feed on the main screen, and a rubrique's feed in RubriqueActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The test server from Api.start(); down set to true plays an unreachable server.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
    }

    @After
    public void tearDown() {
        // Reset after each test, even a failed one, so later tests get a working server.
        server.down = false;
    }

    /**
     * The cast is unchecked: a wrong type surfaces at the caller's assignment. With no fragment in
     * R.id.content the result is null.
     */
    static <T> T content(FragmentActivity activity) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        return fragment;
    }

    /** The titles the list shows, each row bound as the RecyclerView binds it. */
    static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder for each position reads every item, including rows off screen,
            // without laying out the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.title);
            // Rows with no title view are skipped, so the result can be shorter than
            // getItemCount().
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    static List<Integer> ids(List<Article> articles) {
        List<Integer> ids = new ArrayList<>();
        for (Article article : articles) ids.add(article.getId());
        return ids;
    }

    static <T> T openFromTopMenu(MainActivity main, String libelle) throws InterruptedException {
        LinearLayout topMenu = main.findViewById(R.id.topMenu);
        for (int i = 0; i < topMenu.getChildCount(); i++) {
            // The label must match exactly; the matching entry's click starts the RubriqueActivity
            // fetched below.
            if (libelle.equals(((TextView) topMenu.getChildAt(i)).getText().toString())) topMenu.getChildAt(i).performClick();
        }
        return content(Api.next(RubriqueActivity.class));
    }

    /**
     * arts groups articles under a key: a lone article under its id (such as "1006") or a shared
     * slider row (such as "s_video"). The sum counts articles whatever the grouping, so 20 means
     * one full page.
     */
    private static int count(HomeFragment home) {
        int count = 0;
        for (List<Article> group : home.arts.values()) count += group.size();
        return count;
    }

    @Test
    public void homeShowsSliderExclusifAndListThenTheNextPageOnScrolling() throws Exception {
        MainActivity main = Api.startApp();
        HomeFragment home = content(main);
        // Worked: count goes 20, then 40, and ends at 92, so pages of 20 give 20+20+20+20+12.
        Api.waitFor(() -> home.arrPosts.size() > 0 && home.exclusifPostsListHome.size() > 0 && count(home) == 20);

        // The slider takes 1000–1003 and the exclusif block takes 1004–1005, so the list starts at
        // 1006.
        assertEquals(Arrays.asList(1000, 1001, 1002, 1003), ids(home.arrPosts));
        assertEquals(Arrays.asList(1004, 1005), ids(home.exclusifPostsListHome));
        // "flux" articles stand alone; the videos ("une") share one slider row.
        assertEquals("1006", home.arts.keySet().iterator().next());
        assertEquals(Arrays.asList(1009, 1019), ids(home.arts.get("s_video")));
        List<String> titles = titles(home.recyclerView);
        assertEquals("Une entreprise locale ouvre une usine (1)", titles.get(0));
        assertEquals("Une joueuse remporte le tournoi (1)", titles.get(2));

        // Each tap on the slider's arrows moves it one slide, never before its first.
        ViewPager slider = home.getView().findViewById(R.id.pager);
        // Starting at slide 0 makes the expected positions known; the first left tap stays at 0.
        slider.setCurrentItem(0);
        List<Integer> shown = new ArrayList<>();
        for (int arrow : new int[] {R.id.btnLeft, R.id.btnRight, R.id.btnRight, R.id.btnRight, R.id.btnLeft, R.id.btnLeft}) {
            home.getView().findViewById(arrow).performClick();
            shown.add(slider.getCurrentItem());
        }
        assertEquals(Arrays.asList(0, 1, 2, 3, 2, 1), shown);

        // Scrolling to the last row asks for the next page.
        home.recyclerView.scrollToPosition(home.recyclerView.getAdapter().getItemCount() - 1);
        Api.waitFor(() -> count(home) == 40);
        // The next page's videos, 1029 and 1039, join the existing video row rather than starting
        // a new one.
        assertEquals(Arrays.asList(1009, 1019, 1029, 1039), ids(home.arts.get("s_video")));

        // 92 articles: the last page holds 12. It ends on the oldest, and nothing is asked past it.
        Api.scrollToEnd(home.recyclerView, () -> count(home), 92);
        // The last group is the oldest article, 2000, and no further page is asked for.
        assertEquals("2000", new ArrayList<>(home.arts.keySet()).get(home.arts.size() - 1));
        assertTrue(home.hasLoadedAllItems());
    }

    @Test
    public void rubriqueShowsItsOwnSliderExclusifAndList() throws Exception {
        // Its third list article comes without an image.
        JsonArray articles = server.data("articles").getAsJsonArray("articles");
        // The article without an image is 1057; remove returns the image element so the finally
        // block can restore it.
        JsonObject noImage = article(articles, 1057);
        JsonElement image = noImage.remove("image");
        try {
            HomeFragment monde = openFromTopMenu(Api.startApp(), "Monde");
            Api.waitFor(() -> monde.arrPosts.size() > 0 && monde.exclusifPostsList.size() > 0
                    && monde.recyclerView.getAdapter().getItemCount() >= 20);

            assertEquals(Arrays.asList(1007, 1017, 1027), ids(monde.arrPosts));
            assertEquals(Arrays.asList("Sommet international sur le climat (4)", "Sommet international sur le climat (5)",
                    "Sommet international sur le climat (6)", "Sommet international sur le climat (7)",
                    "Sommet international sur le climat (8)"), titles(monde.recyclerView).subList(0, 5));

            // A row showing an image, bound again for the article without one, shows none.
            RecyclerView.Adapter adapter = monde.recyclerView.getAdapter();
            // Position 0 is bound first so the holder shows a loaded image before being rebound.
            RecyclerView.ViewHolder row = adapter.createViewHolder(monde.recyclerView, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            ImageView thumbnail = row.itemView.findViewById(R.id.image);
            Api.waitFor(() -> thumbnail.getDrawable() != null);
            // Rebinding the same holder to position 2, the article without an image, must clear
            // the old image, as a recycled row would.
            adapter.bindViewHolder(row, 2);
            assertEquals("Sommet international sur le climat (6)", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            assertNull(thumbnail.getDrawable());

            // Its 21st article is alone on page 2; the list, with its exclusif article and ads, ends on it.
            List<Article> posts = SearchActivityTest.posts(monde);
            // Worked: 20 articles on page 1 and 1 on page 2 make 21.
            Api.scrollToEnd(monde.recyclerView, posts::size, 21);
            assertEquals("Les ministres se réunissent à Genève (17)", posts.get(20).getTitre());
            List<String> titles = titles(monde.recyclerView);
            // 22 titled rows against 21 loaded articles, and the last titled row is the 21st
            // article.
            assertEquals(22, titles.size());
            assertEquals("Les ministres se réunissent à Genève (17)", titles.get(21));
            assertTrue(monde.hasLoadedAllItems());
        } finally {
            // Restores the image so the shared server data is unchanged for later tests.
            noImage.add("image", image);
        }
    }

    /** The article of that id in the server's data. */
    public static JsonObject article(JsonArray articles, int id) {
        // Linear search on "idOut"; an id missing from the data fails the test with an
        // AssertionError.
        for (JsonElement article : articles) {
            if (article.getAsJsonObject().get("idOut").getAsInt() == id) return article.getAsJsonObject();
        }
        throw new AssertionError("no article " + id);
    }

    @Test
    public void homeSliderRowWithoutRubriqueColourShowsOneIndicator() throws Exception {
        // Football, whose articles share a slider row on the home list, comes without a colour.
        JsonObject football = server.data("menus").getAsJsonArray("rubriques").get(4).getAsJsonObject()
                .getAsJsonArray("sousMenu").get(0).getAsJsonObject();
        // Checks the path into the menu data, so a change in that data fails here and not after
        // the wrong rubrique loses its colour.
        assertEquals("Football", football.get("titre").getAsString());
        JsonElement colour = football.remove("rub_couleur");
        try {
            HomeFragment home = content(Api.startApp());
            Api.waitFor(() -> count(home) == 20);
            RecyclerView.Adapter adapter = home.recyclerView.getAdapter();
            RecyclerView.ViewHolder row = null;
            for (int i = 0; i < adapter.getItemCount() && row == null; i++) {
                // Only rows of view type 3, the type these tests treat as slider rows, are bound
                // and checked for the Football label.
                if (home.recyclerView.getAdapter().getItemViewType(i) != 3) continue;
                RecyclerView.ViewHolder slider = adapter.createViewHolder(home.recyclerView, 3);
                adapter.bindViewHolder(slider, i);
                if ("Football".equals(((TextView) slider.itemView.findViewById(R.id.nameRub)).getText().toString())) {
                    // Bound again, as a list rebinds a row it shows.
                    adapter.bindViewHolder(slider, i);
                    row = slider;
                }
            }
            // Without rub_couleur the card still gets this fixed colour value.
            assertEquals(0xFF0B9444, ((CardView) row.itemView.findViewById(R.id.cardBg)).getCardBackgroundColor().getDefaultColor());
            assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.relIndicator)).getChildCount());
        } finally {
            football.add("rub_couleur", colour);
        }
    }

    @Test
    public void slidesOpenTheirOwnArticlesEachTime() throws Exception {
        // SinglePostActivity.posts is a static list shared across tests, so it is cleared before
        // and after.
        SinglePostActivity.posts.clear();
        HomeFragment home = content(Api.startApp());
        Api.waitFor(() -> home.arrPosts.size() == 4 && count(home) == 20);

        // The slider at the top, tapped twice: its four articles, on the one tapped.
        ViewPager slider = home.getView().findViewById(R.id.pager);
        slider.setCurrentItem(1);
        for (int tap = 0; tap < 2; tap++) {
            // Slides are tagged with their position; tapping slide 1 opens SinglePostActivity on
            // index 1 of the slider's four articles.
            slider.findViewWithTag(1).performClick();
            // Doing this twice checks that the second tap gives the same list, not one grown or
            // replaced by the first.
            assertEquals(1, closed(Api.next(SinglePostActivity.class)).getIntent().getIntExtra("article", -1));
            assertEquals(Arrays.asList(1000, 1001, 1002, 1003), ids(SinglePostActivity.posts));
        }

        // The videos' slider row in the list, tapped twice: its own articles.
        RecyclerView list = home.recyclerView;
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != 3) row++;
        list.scrollToPosition(row);
        // A copy is needed because row changes in the loop and so can't be captured by the lambda.
        int shown = row;
        Api.waitFor(() -> list.findViewHolderForAdapterPosition(shown) != null);
        ViewPager videos = list.findViewHolderForAdapterPosition(shown).itemView.findViewById(R.id.pager);
        for (int tap = 0; tap < 2; tap++) {
            videos.findViewWithTag(0).performClick();
            assertEquals(0, closed(Api.next(SinglePostActivity.class)).getIntent().getIntExtra("article", -1));
            // The list row's slider opens its own video articles, not the top slider's.
            assertEquals(ids(home.arts.get("s_video")), ids(SinglePostActivity.posts));
        }
        SinglePostActivity.posts.clear();
    }

    /** Robolectric keeps a started screen laid out: closed, it no longer reads the shared list of articles. */
    private static Activity closed(Activity activity) {
        // Detaching the decor view stops the closed screen from reading the shared static list.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void aClosedRubriqueStopsItsSliderTimer() throws Exception {
        LinearLayout topMenu = Api.startApp().findViewById(R.id.topMenu);
        for (int i = 0; i < topMenu.getChildCount(); i++) {
            if ("Monde".equals(((TextView) topMenu.getChildAt(i)).getText().toString())) topMenu.getChildAt(i).performClick();
        }
        // Built through an ActivityController from the recorded intent, so the test can drive its
        // lifecycle down to destroy.
        ActivityController<RubriqueActivity> controller = Robolectric.buildActivity(RubriqueActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        HomeFragment monde = content(controller.get());
        Api.waitFor(() -> monde.arrPosts.size() > 0 && monde.recyclerView.getAdapter().getItemCount() >= 20);

        // Back finishes the screen, which Android then destroys: its slider's timer takes no more ticks.
        controller.get().findViewById(R.id.btnBack).performClick();
        // Robolectric does not destroy a finished activity by itself, so the lifecycle is run by
        // hand.
        controller.pause().stop().destroy();
        try {
            // java.util.Timer rejects new tasks once cancelled, so this throws only if the
            // fragment cancelled swipeTimer while being destroyed.
            monde.swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the slider's timer still runs");
        } catch (IllegalStateException cancelled) {
            assertEquals("Timer already cancelled.", cancelled.getMessage());
        }
    }

    @Test
    public void tvRubriqueShowsTheVideos() throws Exception {
        HomeFragment tv = openFromTopMenu(Api.startApp(), "Web TV");
        Api.waitFor(() -> tv.arrPosts.size() > 0 && tv.exclusifPostsList.size() > 0
                && tv.recyclerView.getAdapter().getItemCount() == 5);

        // The Web TV slider takes videos 1009, 1019 and 1029, and its list holds 5 rows.
        assertEquals(Arrays.asList(1009, 1019, 1029), ids(tv.arrPosts));
        List<String> titles = titles(tv.recyclerView);
        assertEquals("Reportage vidéo au cœur de la médina (4)", titles.get(0));
        assertEquals("Reportage vidéo au cœur de la médina (8)", titles.get(4));
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        MainActivity main = Api.startApp();
        HomeFragment home = content(main);
        Api.waitFor(() -> count(home) == 20);

        JsonArray articles = server.data("articles").getAsJsonArray("articles");
        // A deep copy so editing the new article leaves the original intact.
        JsonObject fresh = articles.get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("idOut", 1999);
        // Given a later date than the served articles, so it must come first after refresh.
        fresh.addProperty("date_creation", "2026-12-17 08:00:00");
        fresh.remove("_home");
        articles.add(fresh);
        try {
            home.onRefresh();
            Api.waitFor(() -> home.arts.containsKey("1999"));
            // The refreshed feed starts with the new article, so the list is ordered newest first.
            assertEquals("1999", home.arts.keySet().iterator().next());
        } finally {
            // Removes the added article so later tests see the original data.
            articles.remove(fresh);
        }
    }

    @Test
    public void cachedFeedShowsWhenTheServerIsDown() throws Exception {
        HomeFragment first = content(Api.startApp());
        // Waits for a full first load, so the cache holds the whole feed before the server goes
        // down.
        Api.waitFor(() -> first.arrPosts.size() == 4 && first.exclusifPostsListHome.size() == 2 && count(first) == 20);
        server.down = true;

        // A new start through the splash, which now reaches the server's down state.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeFragment home = content(Api.next(MainActivity.class));
        assertEquals(Arrays.asList(1000, 1001, 1002, 1003), ids(home.arrPosts));
        assertEquals(Arrays.asList(1004, 1005), ids(home.exclusifPostsListHome));
        assertEquals(20, count(home));
        assertTrue(titles(home.recyclerView).contains("Une joueuse remporte le tournoi (1)"));
        // With cached articles shown, the empty message stays hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.txtFavEmpty).getVisibility());
    }
}
