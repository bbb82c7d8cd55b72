package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import com.zalnodex.lematinapp.MainActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.SplashActivity;

import newsapi.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import utils.ConnectivityUtil;

/**
 * The stubs/ news API for the tests and the start: one server on this machine, whose URL the
 * app's setting "lematin.api" is given before the app reads it.
 */
public final class Api {

    private static NewsServer server;

    public static synchronized NewsServer start() throws Exception {
        if (server == null) {
            server = new NewsServer(0).start();
            System.setProperty("lematin.api", server.url());
        }
        return server;
    }

    /** The app started from its launcher, the push choice already made: its main screen. */
    public static MainActivity startApp() throws Exception {
        start();
        ConnectivityUtil.setPush(RuntimeEnvironment.getApplication(), 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(MainActivity.class);
    }

    /** Waits for the app to start an activity of that class, and starts it as Android would. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Taps the main screen's service shortcut at that position and returns the screen it opens. */
    public static <T extends Activity> T openService(MainActivity main, int position, Class<T> type) throws InterruptedException {
        RecyclerView services = main.findViewById(R.id.recyclerServices);
        services.measure(0, 0);
        services.layout(0, 0, 400, 800);
        services.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnOpen).performClick();
        return next(type);
    }

    /** Runs the main looper (and its clock) until the condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Scrolls a list to its end, page after page as the app loads them, until it shows total rows. */
    public static void scrollToEnd(RecyclerView list, IntSupplier shown, int total) throws InterruptedException {
        while (shown.getAsInt() < total) {
            int before = shown.getAsInt();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> shown.getAsInt() > before);
        }
    }
}
