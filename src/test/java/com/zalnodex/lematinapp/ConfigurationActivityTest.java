/*
 * Tests the settings screen opened from the main activity's settings button. The first three page
 * slots hold the side menu's pages, and each one opens an AproposActivity with its own title and
 * web content; only the contact page shows the contact form. The fixed entries start the
 * notification screen, the editorial team screen and a browser view of the publisher's site.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;

/** The settings, reached from the drawer's "Réglages": the server's pages and the fixed entries. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    /**
     * Also used by AproposActivityTest to reach the contact page.
     */
    static ConfigurationActivity openSettings() throws Exception {
        MainActivity main = Api.startApp();
        main.findViewById(R.id.btnSettings).performClick();
        return Api.next(ConfigurationActivity.class);
    }

    @Test
    public void settingsOpenEachPage() throws Exception {
        ConfigurationActivity settings = openSettings();

        // The side menu's three pages fill the first slots, each opening its own title and content.
        int[] slots = {R.id.page1, R.id.page2, R.id.page3};
        String[] titles = {"Qui sommes-nous", "Mentions légales", "contact"};
        String[] contents = {"Un quotidien", "Les contenus", "Écrivez à la rédaction"};
        for (int i = 0; i < slots.length; i++) {
            settings.findViewById(slots[i]).performClick();
            AproposActivity page = Api.next(AproposActivity.class);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            // The page's HTML is loaded with loadDataWithBaseURL, so the check looks at the data
            // of the last such call.
            assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains(contents[i]));
            // Only the third page, contact, shows the contact form block.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, page.findViewById(R.id.lnContact).getVisibility());
        }
        assertEquals("Mentions légales", ((TextView) settings.findViewById(R.id.page2)).getText().toString());
        // With three pages from the server, the ln4 slot stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.ln4).getVisibility());

        settings.findViewById(R.id.btnNotif).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.page6).performClick();
        assertEquals(RedactionActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.btnNextMedia).performClick();
        Intent publisher = nextStarted();
        assertEquals(Intent.ACTION_VIEW, publisher.getAction());
        assertEquals("http://publisher.example", publisher.getDataString());
    }

    private static Intent nextStarted() {
        // Takes the next intent started from the application, so each call returns the intent for
        // the click just before it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
