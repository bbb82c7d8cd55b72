/*
 * Drives the app's start under Robolectric against a test NewsServer that Api.start() brings up
 * before each test. The splash screen asks the push question and stores unread counters and menus,
 * and only an answer hands over to MainActivity. The tests check several things: the menus and
 * badges built from the server's data, that the push answer is stored and not asked again, that
 * late menus still wait for the answer, that a start with no network or with the server down still
 * reaches the main screen, and that an article link opens the article. The server's down flag is
 * shared state, set by some tests and reset after each one.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dao.NotifDao;
import newsapi.NewsServer;
import testsupport.Api;
import utils.ConnectivityUtil;

/** The start: splash, push choice, then the main screen with the server's menus. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The test server; setting its public down flag to true plays a server that can't be reached,
     * as the cache test does.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
    }

    @After
    public void tearDown() {
        // Reset after every test, even a failed one, so that later tests are served normally.
        server.down = false;
    }

    /** First start: the push choice, then MainActivity once both menus are in. */
    private MainActivity firstStart(int button) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = splash.findViewById(R.id.dialogPush);
        // The click below must not come before the dialog is shown.
        Api.waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        // The unread counters stored by the splash, which the main screen shows.
        Api.waitFor(() -> new NotifDao(splash).getNotifs().size() > 0);
        // The button passed in, allow or deny, answers the question; only the answer lets the
        // splash go on to MainActivity.
        splash.findViewById(button).performClick();
        return Api.next(MainActivity.class);
    }

    @Test
    public void startShowsServerMenusWithUnreadCounts() throws Exception {
        MainActivity main = firstStart(R.id.btnAllowPush);

        LinearLayout topMenu = main.findViewById(R.id.topMenu);
        // Seven entries built from the server's menu data; the second is "Dernière heure".
        assertEquals(7, topMenu.getChildCount());
        assertEquals("Dernière heure", ((TextView) topMenu.getChildAt(1)).getText().toString());

        // "Culture" sends a null sub-menu, as a leaf may: it and "Web TV" after it are still in.
        RecyclerView side = main.findViewById(R.id.recyclerSideMenu);
        // All 8 rubriques are listed, so a null sub-menu neither drops its entry nor stops the
        // list before "Web TV".
        assertEquals(8, side.getAdapter().getItemCount());
        assertEquals("Web TV", main.global.sideMenu.get(7).getLibelle());
        RecyclerView services = main.findViewById(R.id.recyclerServices);
        assertEquals(8, services.getAdapter().getItemCount());

        // The last entry, a web link, looks like a rubrique and opens its page.
        services.measure(0, 0);
        // Measuring and laying out gives the list a size, so it binds rows and
        // findViewHolderForAdapterPosition can return them.
        services.layout(0, 0, 400, 800);
        View link = services.findViewHolderForAdapterPosition(7).itemView;
        // The row's label sits in a view with the support library's text id, not an app id.
        assertEquals("Gouvernement", ((TextView) link.findViewById(android.support.v4.R.id.text)).getText().toString());
        assertEquals(View.GONE, link.findViewById(R.id.imgIcon).getVisibility());
        link.findViewById(R.id.btnOpen).performClick();
        // Robolectric records the intent the click started, so its target and extras can be
        // checked without running the page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Gouvernement", page.getStringExtra("title"));
        assertEquals("https://portal.example/gouvernement", page.getStringExtra("url"));

        // "Nation" (third) holds three sub-rubriques of 8 articles each, all unread on a first start.
        View nation = side.findViewHolderForAdapterPosition(2).itemView;
        // Worked: 3 sub-rubriques × 8 unread = 24, which the badge shows capped as "10+".
        assertEquals("10+", ((TextView) nation.findViewById(R.id.txtNotif)).getText().toString());
        nation.findViewById(R.id.menuItem).performClick();
        RecyclerView sousMenu = main.findViewById(R.id.recyclerSousMenu);
        assertEquals(View.VISIBLE, sousMenu.getVisibility());
        sousMenu.measure(0, 0);
        sousMenu.layout(0, 0, 400, 800);
        // Clicking "Nation" shows its sub-menu with the three sub-rubriques.
        assertEquals(3, sousMenu.getAdapter().getItemCount());
        View politique = sousMenu.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("8", ((TextView) politique.findViewById(R.id.txtNotif)).getText().toString());

        // Opening a sub-rubrique clears its badge and lowers its parent's count.
        politique.findViewById(R.id.btnOpen).performClick();
        // Worked: opening Politique takes its 8 off the parent's 24, leaving 16.
        assertEquals(16, main.global.sideMenu.get(2).getNotif());
        Api.next(RubriqueActivity.class);
        // RubriqueActivity keeps the opened rubrique in a static field, which gives the
        // sub-rubrique's id.
        assertEquals(11, RubriqueActivity.rubrique.getIdRub());
    }

    @Test
    public void pushChoiceIsKeptAndNotAskedAgain() throws Exception {
        firstStart(R.id.btnDenyPush);
        // A denied push is stored as 0; the late-menus test checks that allowing stores 1.
        assertEquals(0, ConnectivityUtil.getPush(RuntimeEnvironment.getApplication()));

        // Second start with a stored answer: the splash goes on to MainActivity and the dialog
        // stays hidden.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Api.next(MainActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.dialogPush).getVisibility());
    }

    @Test
    public void menusArrivingAfterThePushQuestionWaitForTheAnswer() throws Exception {
        // The server answers only once the question is on screen.
        List<Runnable> requests = new CopyOnWriteArrayList<>();
        // Robolectric hands each AsyncTask to this collector instead of running it, so the server
        // requests wait here.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = splash.findViewById(R.id.dialogPush);
        Api.waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        // Restores the normal executor, then runs the held requests now that the question is on
        // screen.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable request : requests) AsyncTask.THREAD_POOL_EXECUTOR.execute(request);
        // Both flags are set once the top and side menus have arrived.
        Api.waitFor(() -> splash.topLoaded && splash.sideLoaded);

        // Menus loaded, question unanswered: the dialog is still up and no activity has started.
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        splash.findViewById(R.id.btnAllowPush).performClick();
        Api.next(MainActivity.class);
        assertEquals(1, ConnectivityUtil.getPush(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void firstStartWithoutNetworkReachesTheMainScreen() throws Exception {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the app sees no connection, so nothing is fetched.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = splash.findViewById(R.id.dialogPush);
        Api.waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.btnDenyPush).performClick();
        MainActivity main = Api.next(MainActivity.class);
        // No menu could be fetched and nothing was cached on a first start, so the top menu is
        // empty.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.topMenu)).getChildCount());
    }

    @Test
    public void articleLinkEndingWithASlashOpensTheArticle() throws Exception {
        // A stored push answer, so the splash skips the question and goes straight on.
        ConnectivityUtil.setPush(RuntimeEnvironment.getApplication(), 1);
        // The trailing slash after "1000.html" must not stop the article id from being read.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/nation/1000.html/"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Api.next(MainActivity.class);
        // The splash opens MainActivity first, then the article with postId 1000.
        SinglePostActivity single = Api.next(SinglePostActivity.class);
        assertEquals(1000, single.getIntent().getIntExtra("postId", 0));
        // Robolectric keeps the screen laid out, and its pager shares the static list of articles
        // with the tests that follow.
        single.getWindowManager().removeViewImmediate(single.getWindow().getDecorView());
    }

    @Test
    public void menusComeFromTheCacheWhenTheServerIsDown() throws Exception {
        // A full first start stores the menus before the server goes down.
        firstStart(R.id.btnAllowPush);
        server.down = true;

        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Api.next(MainActivity.class);
        // The same 7 top entries and 8 side entries as served live, now read from the cache.
        assertEquals(7, ((LinearLayout) main.findViewById(R.id.topMenu)).getChildCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerSideMenu)).getAdapter().getItemCount() == 8);
    }
}
