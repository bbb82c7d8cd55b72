/*
 * Tests the screen behind the login: the editions list, which loads 20 a page as it is scrolled,
 * the reader that opens an edition, the logout button and the offline message. A helper waits for
 * the adapter to reach an item count, then lays the list out so its visible holders can be read.
 * Across the three pages, 20, 20 and 15 editions make 55 in all, after which the fragment reports
 * that everything is loaded. The server's down flag, together with a null active network, produces
 * the offline case.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fragments.EmatinFragment;
import models.User;
import newsapi.NewsServer;
import testsupport.Api;
import utils.ConnectivityUtil;

/** Behind the login: the editions, 20 a page, their reader and the logout. */
@RunWith(RobolectricTestRunner.class)
public class EmatinActivityTest {

    NewsServer server;

    @Before
    public void setUp() throws Exception {
        // The local server must be running before each activity is built, since the activity
        // requests editions as soon as it starts.
        server = Api.start();
    }

    @After
    public void tearDown() {
        // Clears the down flag set by noNetworkSaysSo.
        server.down = false;
    }

    private RecyclerView editions(EmatinActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Pages arrive asynchronously, so the test waits for the exact item count before laying
        // out a 320 by 400 frame, which makes the visible rows readable.
        Api.waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list;
    }

    @Test
    public void listsEditionsWithMoreOnScrolling() throws Exception {
        EmatinActivity activity = Robolectric.buildActivity(EmatinActivity.class).setup().get();
        RecyclerView list = editions(activity, 20);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Editions are listed newest first, starting at N°25120.
        assertEquals("N°25120", ((TextView) first.findViewById(R.id.txtNum)).getText().toString());

        // Page 2 comes once the list is scrolled near its end.
        list.scrollToPosition(19);
        // The new layout applies the scroll, which brings the end of the list into view and
        // triggers the load of page 2.
        list.layout(0, 0, 320, 400);
        editions(activity, 40);
        // N°25103 came without its image: its recycled card shows and opens no other edition.
        View noImage = list.findViewHolderForAdapterPosition(17).itemView;
        assertEquals("", ((TextView) noImage.findViewById(R.id.txtNum)).getText().toString());
        noImage.findViewById(R.id.btnShowPost).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The last page holds 15.
        Api.scrollToEnd(list, () -> list.getAdapter().getItemCount(), 55);
        list.scrollToPosition(54);
        // The list is laid out again at its last position, so the holder for item 54 exists.
        editions(activity, 55);
        assertEquals("N°25066", ((TextView) list.findViewHolderForAdapterPosition(54).itemView.findViewById(R.id.txtNum)).getText().toString());
        // After a last page shorter than 20, the fragment reports that no further page is needed.
        assertTrue(((EmatinFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).hasLoadedAllItems());
    }

    @Test
    public void anEditionOpensTheReaderOnItsLink() throws Exception {
        EmatinActivity activity = Robolectric.buildActivity(EmatinActivity.class).setup().get();
        RecyclerView list = editions(activity, 20);
        // Position 1 is the second-newest edition, N°25119, which is the number the reader's URL
        // must end with.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnShowPost).performClick();
        EmatinEditionsActivity reader = Api.next(EmatinEditionsActivity.class);
        WebView page = reader.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/ematin/edition?numero=25119"));
    }

    @Test
    public void closeButtonLogsOut() throws Exception {
        EmatinActivity activity = Robolectric.buildActivity(EmatinActivity.class).setup().get();
        // A stored user makes the close button's logout observable: after the click no user is
        // left.
        ConnectivityUtil.setUser(activity, new User("lecteur@mail.example", "secret"));
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        assertNull(ConnectivityUtil.getUser(activity));
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        server.down = true;
        // Both the server and the device network are made unavailable before the activity is
        // built, so its first load fails.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EmatinActivity activity = Robolectric.buildActivity(EmatinActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.txtFavEmpty);
        Api.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.getText().toString().startsWith("Absence de connexion internet"));
    }
}
