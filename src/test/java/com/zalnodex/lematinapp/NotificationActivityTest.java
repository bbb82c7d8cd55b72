/*
 * Tests the notification settings screen, reached from the settings screen's btnNotif. Tapping
 * desac stores push 0 and tapping act stores 1 through ConnectivityUtil. Each tap swaps which
 * radio image is shown as active. A new instance of the screen reads the stored value to pick its
 * images. imageOf compares images by the resource id each drawable was created from.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.ConnectivityUtil;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void switchStoresAllowAndDeny() throws Exception {
        // Reuses ConfigurationActivityTest's helper, so this test depends on that screen opening
        // the same way.
        ConfigurationActivity settings = ConfigurationActivityTest.openSettings();
        settings.findViewById(R.id.btnNotif).performClick();
        NotificationActivity notifications = Api.next(NotificationActivity.class);
        // With no choice stored yet, the screen shows allow as selected.
        assertEquals(R.mipmap.radio_active, imageOf(notifications, R.id.imgAct));

        // One tap both stores the choice and updates the images, with no save step in between.
        notifications.findViewById(R.id.desac).performClick();
        assertEquals(0, ConnectivityUtil.getPush(RuntimeEnvironment.getApplication()));
        assertEquals(R.mipmap.radio_inactive, imageOf(notifications, R.id.imgAct));
        assertEquals(R.mipmap.radio_active, imageOf(notifications, R.id.imgDesc));

        // Opened again, the screen shows the stored choice.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(R.mipmap.radio_active, imageOf(again, R.id.imgDesc));

        // Switching back in the new instance stores 1, so choices round-trip both ways.
        again.findViewById(R.id.act).performClick();
        assertEquals(1, ConnectivityUtil.getPush(RuntimeEnvironment.getApplication()));
        assertEquals(R.mipmap.radio_active, imageOf(again, R.id.imgAct));
    }

    private static int imageOf(Activity activity, int id) {
        // Robolectric's shadow records the resource a drawable came from, so images can be
        // compared as mipmap ids and not by their pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
