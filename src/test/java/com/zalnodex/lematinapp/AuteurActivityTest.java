package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import fragments.AuteurFragment;
import models.Article;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;

/** An author's page, opened from the editorial team as the app does. */
@RunWith(RobolectricTestRunner.class)
public class AuteurActivityTest {

    @After
    public void tearDown() throws Exception {
        Api.start().down = false;
    }

    /** Karim Alaoui's page, opened online or, once the team has loaded, offline. */
    private static AuteurActivity openKarim(boolean offline) throws Exception {
        RedactionActivity team = RedactionActivityTest.openTeam(false);
        Api.waitFor(() -> team.auteurs.size() == 5);
        if (offline) {
            Api.start().down = true;
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        RedactionActivityTest.row(team, 3).findViewById(R.id.btnShowPost).performClick();
        return Api.next(AuteurActivity.class);
    }

    private static String tab(AuteurActivity page, int position) {
        return ((TextView) page.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_text)).getText().toString();
    }

    @Test
    public void theAuthorPageShowsMostReadAndRecentArticlesAndMailsTheAuthor() throws Exception {
        AuteurActivity page = openKarim(false);
        assertEquals("Karim Alaoui", page.txtAuteur.getText().toString());
        assertEquals("Articles les + lus", tab(page, 0));
        assertEquals("Articles récents", tab(page, 1));

        Fragment mostRead = page.adapterPager.getItem(0), recent = page.adapterPager.getItem(1);
        Api.waitFor(() -> SearchActivityTest.posts(mostRead).size() == 5 && SearchActivityTest.posts(recent).size() >= 5);
        // His articles are every third from 1000, both the newest and the most read first.
        List<Article> read = SearchActivityTest.posts(mostRead), newest = SearchActivityTest.posts(recent);
        for (int i = 0; i < 5; i++) {
            assertEquals(1000 + 3 * i, read.get(i).getId());
            assertEquals(1000 + 3 * i, newest.get(i).getId());
        }

        // All 33 of his articles, 5 a page, down to the oldest; nothing is asked past the last page.
        Api.scrollToEnd(((AuteurFragment) recent).recyclerView, () -> SearchActivityTest.posts(recent).size(), 33);
        assertEquals(2000, newest.get(32).getId());
        assertTrue(((AuteurFragment) recent).hasLoadedAllItems());

        assertEquals(View.VISIBLE, page.btnEmail.getVisibility());
        page.btnEmail.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:k.alaoui@news.example", mail.getDataString());

        // No app here opens his social page: the tap starts nothing, and the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.btnFb.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutNetworkTheTabsSaySo() throws Exception {
        AuteurActivity page = openKarim(true);
        // The author comes from the team already loaded; his articles can't be had.
        assertEquals("Karim Alaoui", page.txtAuteur.getText().toString());
        for (int i = 0; i < 2; i++) {
            TextView empty = page.adapterPager.getItem(i).getView().findViewById(R.id.txtFavEmpty);
            Api.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertTrue(empty.getText().toString().startsWith("Absence de connexion internet"));
        }
    }
}
