package widgets;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives one slider row: the left/right buttons step the pager, manual swipes are followed, and
 * startTimerUpdate() advances it every 5 s. The pager and buttons are tagged with the row position
 * by the adapter; a pager whose tag no longer matches has been recycled for another row and is left
 * alone.
 */
public class SliderInit {

    private ViewPager pager;
    private int count;
    private int position;
    private int currentPage;
    private Timer swipeTimer;
    private Handler handler;
    private Runnable update;

    public SliderInit(ViewPager pager, int count, int position, ImageButton right, ImageButton left) {
        this.pager = pager;
        this.count = count;
        this.position = position;
        this.currentPage = pager.getCurrentItem();

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 0)
                    SliderInit.this.pager.setCurrentItem(currentPage - 1);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < SliderInit.this.count - 1)
                    SliderInit.this.pager.setCurrentItem(currentPage + 1);
            }
        });

        // Keeps currentPage in step with swipes, button taps and timer steps alike.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }
        });
    }

    /**
     * First step after 5 s, then every 5 s. TimerTask runs on the timer's own thread, so the step is
     * posted to a Handler on the main thread, which alone may touch the pager.
     */
    public void startTimerUpdate() {
        if (count == 0)
            return;
        // Only one timer per slider.
        stop();
        handler = new Handler(Looper.getMainLooper());
        update = new Runnable() {
            public void run() {
                if (!Integer.valueOf(position).equals(pager.getTag()))
                    return;
                // Wraps to the first slide after the last.
                int next = currentPage + 1;
                if (next >= count)
                    next = 0;
                pager.setCurrentItem(next, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 5000, 5000);
    }

    /**
     * Cancels the timer and any step already posted. The buttons keep working.
     */
    public void stop() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
            swipeTimer = null;
        }
        if (handler != null)
            handler.removeCallbacks(update);
    }
}
