/*
 * Drives the editorial team screen through the app's own navigation under Robolectric, against the
 * test server that Api.start returns. openTeam starts the main screen, can mark that server as
 * down, then clicks settings and its page6 entry to reach the team screen. row forces a layout of
 * the team's list so that view holders exist to read. The tests poll the screen's own fields
 * before asserting, and tearDown clears the server's down flag after each test.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Api;

/** The editorial team, reached from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class RedactionActivityTest {

    @After
    public void tearDown() throws Exception {
        Api.start().down = false;
    }

    /** The team from the main screen's settings, the server up or down once the app has started. */
    static RedactionActivity openTeam(boolean serverDown) throws Exception {
        MainActivity main = Api.startApp();
        // The flag is set only after startApp, so the main screen loads normally and only the team
        // screen's own request meets a down server.
        Api.start().down = serverDown;
        main.findViewById(R.id.btnSettings).performClick();
        Api.next(ConfigurationActivity.class).findViewById(R.id.page6).performClick();
        return Api.next(RedactionActivity.class);
    }

    /** The team's row at that position, the list laid out. */
    static View row(RedactionActivity team, int position) {
        // A RecyclerView has no view holders until it is measured and laid out; the 3000-pixel
        // height leaves room for every position the tests read, so the holder lookup below finds
        // the row.
        team.recyclerView.measure(0, 0);
        team.recyclerView.layout(0, 0, 480, 3000);
        return team.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theTeamListsAuthorsUnderTheirSections() throws Exception {
        RedactionActivity team = openTeam(false);
        // The author list fills from a background request, so the test polls for its five entries
        // instead of asserting at once.
        Api.waitFor(() -> team.auteurs.size() == 5);
        assertEquals(View.GONE, team.txtEmpty.getVisibility());

        assertEquals("Direction de la rédaction", ((TextView) row(team, 0).findViewById(R.id.txtheader)).getText().toString());
        assertEquals("Salma Bennani", ((TextView) row(team, 1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Journalistes", ((TextView) row(team, 2).findViewById(R.id.txtheader)).getText().toString());
        assertEquals("Karim Alaoui", ((TextView) row(team, 3).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void withoutNetworkTheTeamIsEmpty() throws Exception {
        RedactionActivity team = openTeam(true);
        Api.waitFor(() -> team.txtEmpty.getVisibility() == View.VISIBLE);
        // When the server is down the adapter is still set but holds no items, and the empty text
        // is shown.
        assertEquals(0, team.recyclerView.getAdapter().getItemCount());
    }
}
