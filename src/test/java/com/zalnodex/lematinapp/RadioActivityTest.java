/*
 * Tests the radio screen against the test server, using Robolectric's fake media players. setUp
 * reads the server's own radio info object and gives every stream a ten-minute duration with no
 * preparation delay. It also records each MediaPlayer in the order it is created. radioScreen
 * opens the main screen, waits for the radio data, taps btnRadio and builds RadioActivity from the
 * recorded intent. plays checks that the newest player has started on a given URL. Some tests swap
 * the create listener or media-info provider for ones that block on latches, which lets a test
 * hold a stream mid-opening while it taps, leaves or pauses the screen.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dao.RadioDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import newsapi.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testsupport.Api;
import utils.NotificationService;

/** The radio screen from the main screen's "Radio" button: programme, live stream, live text, podcasts. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    NewsServer server;
    String stream;
    /**
     * Later tests block player creation on a latch while the test thread goes on, so players are
     * created on other threads. The copy-on-write list lets both sides use it at once.
     */
    List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * This is the server's live object, so editing it changes what the server serves next.
     * tearDown undoes such edits.
     */
    JsonObject info;
    /**
     * The original live text, kept so tearDown can put it back.
     */
    JsonElement liveText;

    @Before
    public void setUp() throws Exception {
        server = Api.start();
        stream = server.url() + "radio/live.mp3";
        info = server.data("radio").getAsJsonObject("matinpremiere_info");
        liveText = info.get("texte_direct");
        // Every stream plays for ten minutes, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Players are appended in creation order, so indexes in the tests count players created
        // since setUp.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Restoring the field after each test keeps an edited live text from leaking into later
        // tests that share the server data.
        info.add("texte_direct", liveText);
    }

    private RadioActivity openRadio() throws Exception {
        return radioScreen().get();
    }

    /** The radio screen as the main screen opens it, with its lifecycle at hand. */
    private ActivityController<RadioActivity> radioScreen() throws Exception {
        MainActivity main = Api.startApp();
        // Waits until RadioDao returns radio data, so the button tap does not come before that
        // data is in.
        Api.waitFor(() -> new RadioDao(main).getRadio() != null);
        main.findViewById(R.id.btnRadio).performClick();
        // Under Robolectric the tap only records the intent. The activity is then built from that
        // intent by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RadioActivity.class, started).setup();
    }

    private boolean plays(String url) {
        if (players.isEmpty()) return false;
        // Only the newest player counts, so an earlier player that is still playing does not
        // satisfy the check.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        return player.getState() == ShadowMediaPlayer.State.STARTED && DataSource.toDataSource(url).equals(player.getDataSource());
    }

    @Test
    public void programmeShowsTheLatestWebTvArticles() throws Exception {
        List<JsonObject> videos = new ArrayList<>();
        // Keeps articles whose first rubric has idRubrique 60, then sorts them newest first by
        // comparing their date_creation strings.
        for (JsonElement article : server.data("articles").getAsJsonArray("articles")) {
            JsonObject object = article.getAsJsonObject();
            if (object.getAsJsonArray("rubriques").get(0).getAsJsonObject().get("idRubrique").getAsInt() == 60) videos.add(object);
        }
        videos.sort((a, b) -> b.get("date_creation").getAsString().compareTo(a.get("date_creation").getAsString()));

        RadioActivity radio = openRadio();
        assertEquals(3, radio.arrPosts.size());
        // The screen keeps the first three in the same order, compared by their idOut values.
        for (int i = 0; i < 3; i++) assertEquals(videos.get(i).get("idOut").getAsInt(), radio.arrPosts.get(i).getId());
        ViewPager pager = radio.findViewById(R.id.pager);
        boolean shown = false;
        // The pager's children need not follow page order, so any child showing the newest title
        // passes.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= videos.get(0).get("titre").getAsString().equals(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void theProgrammeStopsSwipingOnceTheScreenIsGone() throws Exception {
        ActivityController<RadioActivity> screen = radioScreen();
        RadioActivity radio = screen.get();
        screen.pause().stop().destroy();
        // Runs whatever the destroy left pending on the main looper before time is allowed to
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The slider swiped every 5 s.
        Thread.sleep(5500);
        assertFalse(radio.handler.hasCallbacks(radio.Update));
    }

    @Test
    public void playButtonStartsAndStopsTheLiveStream() throws Exception {
        RadioActivity radio = openRadio();
        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> radio.isPLAYING);
        assertTrue(plays(stream));

        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> !radio.isPLAYING);
        assertNull(radio.mp);
        // END means the first player was released, not merely paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void liveTextFollowsTheServer() throws Exception {
        RadioActivity radio = openRadio();
        WebView web = radio.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(liveText.getAsString()));

        // Changes the server's data in place. The screen must then fetch and show it again without
        // being reopened.
        info.addProperty("texte_direct", "En direct : la revue de presse");
        Api.waitFor(() -> shadowOf(web).getLastLoadData().data.contains("la revue de presse"));
    }

    /** Taps a podcast's play button and waits for its task to end. */
    private void tap(RecyclerView list, int row) throws InterruptedException {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(R.id.btnPlay).performClick();
        // The row's loader going GONE marks the end of the play or stop task started by the tap.
        Api.waitFor(() -> item.findViewById(R.id.avi).getVisibility() == View.GONE);
    }

    @Test
    public void podcastPlaysAndStopsFromItsRow() throws Exception {
        RadioActivity radio = openRadio();
        RecyclerView list = radio.findViewById(R.id.recyclerView);
        // Layout makes the RecyclerView bind holders, so rows can be found by position.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getAdapter().getItemCount());

        tap(list, 0);
        assertTrue(plays(server.url() + "radio/podcast-1.mp3"));
        tap(list, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // After a stop, another row plays and its next tap stops it.
        tap(list, 1);
        assertTrue(plays(server.url() + "radio/podcast-2.mp3"));
        tap(list, 1);
        // Each play makes its own player. Two plays and two stops leave exactly two players, both
        // ended.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // A row tapped while the first row's stream still loads plays alone.
        CountDownLatch loading = new CountDownLatch(1);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // The third player, row 0's next one, stays blocked in creation until loading is
            // counted down.
            if (players.size() == 3) Uninterruptibles.awaitUninterruptibly(loading);
        });
        // Tapped directly, not through tap, because tap would wait for a loader that cannot finish
        // while creation is blocked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> players.size() == 3);
        tap(list, 2);
        loading.countDown();
        ShadowMediaPlayer first = shadowOf(players.get(2));
        Api.waitFor(() -> first.getState() == ShadowMediaPlayer.State.END || first.getState() == ShadowMediaPlayer.State.STARTED);
        // Row 0's player, once unblocked, ends up released and not started, because row 2 was
        // tapped meanwhile.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertTrue(plays(server.url() + "radio/podcast-3.mp3"));

        // A row still loading when the screen is left does not start afterwards.
        CountDownLatch leaving = new CountDownLatch(1);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // Every new player now blocks until leaving counts down. The fifth player is row 1's.
            Uninterruptibles.awaitUninterruptibly(leaving);
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> players.size() == 5);
        // The screen is left while row 1's player is still blocked in creation.
        radio.onBackPressed();
        leaving.countDown();
        ShadowMediaPlayer last = shadowOf(players.get(4));
        Api.waitFor(() -> last.getState() == ShadowMediaPlayer.State.END || last.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, last.getState());
    }

    @Test
    public void aStreamStillOpeningGetsOnePlayerAndNoneWhenTheScreenLeaves() throws Exception {
        // The stream opens only once the test lets it.
        CountDownLatch[] opening = {new CountDownLatch(1)};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // Every data-source lookup waits here, which holds a stream in its opening phase
                // until the test counts down.
                opening[0].await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        ActivityController<RadioActivity> screen = radioScreen();
        RadioActivity radio = screen.get();
        View loader = radio.findViewById(R.id.avi);

        // A second tap while the stream opens makes no second player.
        radio.findViewById(R.id.btnPlay).performClick();
        // The second tap lands while the first stream is still opening.
        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> !players.isEmpty());
        opening[0].countDown();
        Api.waitFor(() -> radio.isPLAYING && loader.getVisibility() == View.GONE);
        assertEquals(1, players.size());
        assertTrue(plays(stream));
        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> !radio.isPLAYING);

        // Home while the stream opens: the released player is not started, nothing plays.
        opening[0] = new CountDownLatch(1);
        radio.findViewById(R.id.btnPlay).performClick();
        // Waits until the second player exists and is the activity's current one, so the pause
        // below hits a stream mid-opening.
        Api.waitFor(() -> players.size() == 2 && radio.mp == players.get(1));
        // Pausing stands for pressing home.
        screen.pause();
        opening[0].countDown();
        Api.waitFor(() -> loader.getVisibility() == View.GONE);
        assertFalse(radio.isPLAYING);
        assertFalse(plays(stream));
        screen.stop();
        // Since nothing was playing, stopping the screen starts no service. Compare this with
        // leaving while playing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void leavingWhilePlayingHandsTheStreamToTheService() throws Exception {
        RadioActivity radio = openRadio();
        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> radio.isPLAYING);
        // Leaving through btnBackMenu while the stream plays starts NotificationService with the
        // stream URL.
        radio.findViewById(R.id.btnBackMenu).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(stream, started.getStringExtra("url"));

        // The service plays the stream with a player of its own, in the foreground with its
        // notification, which opens the radio.
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).get();
        // The second player is the service's own, separate from the activity's.
        Api.waitFor(() -> plays(stream) && players.size() == 2);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification is also posted to the NotificationManager under its
        // foreground id.
        assertEquals(notification, shadowOf((NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(shadowOf(service).getLastForegroundNotificationId()));
        assertEquals(RadioActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Opening the radio as that notification does clears it.
        Robolectric.buildActivity(RadioActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        assertTrue(shadowOf((NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void streamThatFailsShowsThePlayerError() throws Exception {
        // Opening the stream's data source now throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(stream), new IOException("unreachable"));
        RadioActivity radio = openRadio();
        radio.findViewById(R.id.btnPlay).performClick();
        Api.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(radio.getString(R.string.error_player), ShadowToast.getTextOfLatestToast());
        assertFalse(radio.isPLAYING);
        radio.onBackPressed();
        // A failed stream leaves nothing to hand over, so leaving starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
