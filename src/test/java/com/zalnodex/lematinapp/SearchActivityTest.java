/*
 * Exercises the search screen opened from the main screen's search button: its suggestion list,
 * and the SearchFragment in R.id.frame that shows results. The helpers reach into that fragment:
 * posts reads its private postList by reflection, and waitForResults polls until the fragment's
 * adapter exists and its empty text has the asked visibility. Tests wait on these states rather
 * than on fixed delays, because the server answers on background threads. setUp resets the static
 * SearchFragment.criteria and tearDown clears the server's down flag, so neither carries into the
 * next test.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fragments.SearchFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** Search from the main screen: suggestions, typed words, paging, no match and no network. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The shared test server, kept so a test can mark it down and tearDown can restore it.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        // Static: each test's search screen is left without the back button that clears it.
        SearchFragment.criteria = "";
    }

    @After
    public void tearDown() {
        server.down = false;
    }

    private SearchActivity openSearch() throws Exception {
        return openSearch(Api.startApp());
    }

    private SearchActivity openSearch(MainActivity main) throws Exception {
        main.findViewById(R.id.btnSearch).performClick();
        return Api.next(SearchActivity.class);
    }

    private static SearchFragment results(SearchActivity search) {
        return (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static List<Article> posts(SearchActivity search) {
        return posts(results(search));
    }

    /** The articles a list fragment (search or author) shows. */
    @SuppressWarnings("unchecked")
    public static List<Article> posts(Fragment fragment) {
        try {
            // getDeclaredField looks only at the fragment's own class, so the fragment must
            // declare postList itself; if it doesn't, the ReflectiveOperationException becomes an
            // AssertionError and the test fails.
            Field field = fragment.getClass().getDeclaredField("postList");
            field.setAccessible(true);
            List<Article> posts = (List<Article>) field.get(fragment);
            // A list still null, as before any load, counts as empty, so callers can compare sizes
            // without a null check.
            return posts == null ? new ArrayList<>() : posts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the results of a search: its empty state shown, or not. */
    private static void waitForResults(SearchActivity search, int emptyState) throws InterruptedException {
        // Both checks are needed: the adapter appears once results arrive, and the empty text
        // tells a no-match or failed search apart from one with results.
        Api.waitFor(() -> results(search).recyclerView.getAdapter() != null
                && results(search).getView().findViewById(R.id.txtFavEmpty).getVisibility() == emptyState);
    }

    private static void assertAllTitlesHave(String word, List<Article> posts) {
        // The title is the assertion message, so a failure names the article that does not match.
        for (Article article : posts) assertTrue(article.getTitre(), article.getTitre().contains(word));
    }

    @Test
    public void aTappedSuggestionListsItsArticles() throws Exception {
        SearchActivity search = openSearch();
        // The test waits for the six suggestions before laying out the list; done any earlier, the
        // layout would find no row to click.
        Api.waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, search.lnSugg.getVisibility());

        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 480, 800);
        TextView first = (TextView) search.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Parlement", first.getText().toString());
        first.performClick();

        // Its 8 articles: page 1 is shorter than the list's scroll threshold, so page 2 follows.
        Api.waitFor(() -> posts(search).size() == 8);
        assertAllTitlesHave("Parlement", posts(search));
        // The order is checked as well as the words: id 1000 comes first.
        assertEquals(1000, posts(search).get(0).getId());
        assertEquals(View.GONE, search.lnSugg.getVisibility());
    }

    @Test
    public void aSearchScreenTurnedOrRebuiltKeepsItsSearch() throws Exception {
        Api.startApp().findViewById(R.id.btnSearch).performClick();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Asserting before the suggestions arrive would race their background load.
        Api.waitFor(() -> controller.get().recyclerView.getAdapter().getItemCount() == 6);
        // The device is turned before any search; the screen handles that itself.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.get().recyclerView.measure(0, 0);
        controller.get().recyclerView.layout(0, 0, 480, 800);
        // Position 2 of the suggestion list is the word this test searches for.
        TextView hopital = (TextView) controller.get().recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("hôpital", hopital.getText().toString());
        hopital.performClick();
        Api.waitFor(() -> posts(controller.get()).size() == 8);

        // A change the screen does not handle itself (e.g. the system's dark theme) rebuilds it,
        // its search included: the word asked for is still "hôpital".
        controller.recreate();
        // Either outcome ends the wait, so a rebuilt screen that lost its word fails on the size
        // assertion below instead of timing out.
        Api.waitFor(() -> results(controller.get()).recyclerView.getAdapter() != null
                && (posts(controller.get()).size() == 8 || results(controller.get()).getView().findViewById(R.id.txtFavEmpty).getVisibility() == View.VISIBLE));
        assertEquals(8, posts(controller.get()).size());
        assertAllTitlesHave("hôpital", posts(controller.get()));
    }

    @Test
    public void typedWordsListMatchesAndMoreOnScrolling() throws Exception {
        SearchActivity search = openSearch();
        // "ouvre" is in 16 titles, 5 a page. Page 1 is shorter than the list's scroll threshold, so
        // drawing it asks for page 2; the 4th page holds the last one.
        ((EditText) search.findViewById(R.id.txtSearch)).setText("ouvre");
        // Ten means two pages of five are in before any scrolling.
        Api.waitFor(() -> posts(search).size() == 10);
        // scrollToEnd scrolls the results list until the size supplier reaches 16; get(15) below
        // is then the last of them, the one on the fourth page.
        Api.scrollToEnd(results(search).recyclerView, () -> posts(search).size(), 16);
        assertAllTitlesHave("ouvre", posts(search));
        assertEquals("Le festival ouvre ses portes (8)", posts(search).get(15).getTitre());
        // All items loaded means the list stops asking for further pages.
        assertTrue(results(search).hasLoadedAllItems());
    }

    @Test
    public void noMatchShowsTheEmptyState() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.txtSearch)).setText("girafe");
        waitForResults(search, View.VISIBLE);
        assertEquals(0, posts(search).size());
    }

    @Test
    public void anEmptyOrShortSearchWordSearchesNothing() throws Exception {
        SearchActivity search = openSearch();
        Api.waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 6);
        // The screen opens on an empty word, then three letters are typed: no search either time.
        ((EditText) search.findViewById(R.id.txtSearch)).setText("abc");
        // idleFor runs a second of main-looper time, so a delayed search would have started by
        // now; the adapter staying null shows that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(results(search).recyclerView.getAdapter());
        assertEquals(View.VISIBLE, search.lnSugg.getVisibility());
    }

    @Test
    public void withoutNetworkNoSuggestionsAndTheSearchSaysSo() throws Exception {
        MainActivity main = Api.startApp();
        // The server goes down only after the main screen is up, so only the search screen's calls
        // fail; clearing the active network as well makes the app see no connection, which picks
        // the message checked at the end.
        server.down = true;
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SearchActivity search = openSearch(main);
        TextView noSuggestion = search.findViewById(R.id.txtFavEmpty);
        // With no network, the screen shows its empty text in place of the suggestions.
        Api.waitFor(() -> noSuggestion.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.lnSugg.getVisibility());

        ((EditText) search.findViewById(R.id.txtSearch)).setText("Parlement");
        waitForResults(search, View.VISIBLE);
        TextView empty = results(search).getView().findViewById(R.id.txtFavEmpty);
        assertTrue(empty.getText().toString().startsWith("Absence de connexion internet"));
    }
}
