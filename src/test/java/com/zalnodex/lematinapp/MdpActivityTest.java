/*
 * Tests a password-reset web link opened as a view intent. The link enters through SplashActivity,
 * then MainActivity, and reaches MdpActivity. The test checks that MdpActivity's WebView loads the
 * link's page with the query dropped, and loads the same page again when the activity is created
 * anew with no intent.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class MdpActivityTest {

    @Test
    public void passwordResetLinkOpensItsPage() throws Exception {
        Api.start();
        // The push setting is stored as 1 before the splash screen runs.
        ConnectivityUtil.setPush(RuntimeEnvironment.getApplication(), 1);
        // The "?x=1" query is absent from the expected page below, so the screen loads the link's
        // path without its query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/compte/modifiermdp/ab12?x=1"));
        // setup drives the splash through its whole lifecycle, and the activities it launches are
        // then taken in order with Api.next.
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Api.next(MainActivity.class);
        MdpActivity mdp = Api.next(MdpActivity.class);
        // The WebView drops the leading space the screen puts before the scheme, as URL parsing does.
        String page = "https://www.news.example/compte/modifiermdp/ab12";
        assertEquals(page, shadowOf((WebView) mdp.findViewById(R.id.webView)).getLastLoadedUrl().trim());

        // Created again (a rotation), it loads the same page.
        MdpActivity again = Robolectric.buildActivity(MdpActivity.class).setup().get();
        assertEquals(page, shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadedUrl().trim());
    }
}
