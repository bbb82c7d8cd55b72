/*
 * Tests push-message handling. deliver stores a push setting and then hands the service a
 * MESSAGING_EVENT intent whose extras describe one article. With push at 1, a notification
 * appears. Its tap intent, replayed through SplashActivity, makes MainActivity start
 * SinglePostActivity with the article's id and year. With push at 0, the service stops itself and
 * posts nothing.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.ConnectivityUtil;

/** Push messages, handed to the service as the Firebase stand-in does. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Both tests read notifications from the same application's NotificationManager that the
     * service posts to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private MyFirebaseMessagingService deliver(int push) throws Exception {
        // The image extra points at the test server's own URL, so any fetch of the notification
        // picture goes to that server.
        String base = Api.start().url();
        // The setting is stored before the message arrives, since it decides whether a
        // notification is posted.
        ConnectivityUtil.setPush(app, push);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Le Parlement adopte la loi de finances")
                .putExtra("image", base + "img/1e5aa8.png")
                .putExtra("post_id", "1000")
                .putExtra("lien", "https://www.news.example/article/1000.html")
                .putExtra("article_annee", "2026")
                .putExtra("interne", "true");
        // startCommand(0, 1) delivers the message with no flags and start id 1, which is the id
        // the service passes when it stops itself.
        return Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
    }

    @Test
    public void allowedMessagePostsANotificationThatOpensItsArticle() throws Exception {
        deliver(1);
        // The notification is posted after the message is handled, not within startCommand, so the
        // test waits for exactly one.
        Api.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Le Parlement adopte la loi de finances", shadowOf(notification).getContentTitle().toString());

        // Android 12+ refuses a PendingIntent that states no mutability (targetSdk 34).
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The saved intent is what a tap on the notification would send, which lets the test
        // replay it without a real tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Api.next(MainActivity.class);
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePostActivity.class.getName(), article.getComponent().getClassName());
        // The post_id string extra "1000" arrives as the int extra 1000. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(1000, article.getIntExtra("postId", -1));
        assertEquals("2026", article.getStringExtra("article_annee"));
    }

    @Test
    public void deniedMessagePostsNothing() throws Exception {
        MyFirebaseMessagingService service = deliver(0);
        // Checking the count only after the service has stopped itself means a late notification
        // could not slip in after the assert.
        Api.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
    }
}
