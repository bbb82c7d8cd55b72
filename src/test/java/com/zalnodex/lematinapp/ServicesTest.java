/*
 * Opens three services from the main screen's drawer with Api.openService, by position, and checks
 * what each screen shows from the test server's data. row forces a list layout and day finds a
 * forecast page by the fragment tag its pager gives it, so their views can be read. The prayer
 * test also takes over AsyncTask scheduling through hold and answerLastFirst, so that two answers
 * arrive out of order. tearDown clears the down flag that the Bourse test sets.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import models.Ville;
import testsupport.Api;

/** The service shortcuts of the side drawer: Météo, Prière and Bourse against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @After
    public void tearDown() throws Exception {
        Api.start().down = false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // A wide and tall layout binds every row the tests read, up to position 5.
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Page i of the forecast, as the pager shows it. */
    private static View day(MeteoActivity meteo, int i) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
        // fragment; until that page is created the lookup finds nothing, which is why the
        // city-change wait checks for null first.
        return meteo.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    @Test
    public void meteoShowsTodayAndForecastOfTheChosenCity() throws Exception {
        MeteoActivity meteo = Api.openService(Api.startApp(), 0, MeteoActivity.class);
        // Five forecast pages, today plus four days, mean the first city's answer has been bound.
        Api.waitFor(() -> meteo.viewPager.getAdapter() != null && meteo.viewPager.getAdapter().getCount() == 5);
        // The cities with the weather flag, the first one chosen.
        assertEquals(6, meteo.spinner.getCount());
        assertEquals("Casablanca", ((Ville) meteo.spinner.getSelectedItem()).getName());
        assertEquals("Aujourd'hui", text(meteo.tabLayout.getTabAt(0).getCustomView(), R.id.txtDay));
        assertEquals("22°C", text(day(meteo, 0), R.id.txtTmp));
        assertEquals("Ensoleillé 20ºC", text(day(meteo, 4), R.id.txtSituation));

        meteo.spinner.setSelection(3);
        // A new city reloads the forecast, so the wait needs the first page to exist and its
        // temperature to have changed.
        Api.waitFor(() -> day(meteo, 0) != null && text(day(meteo, 0), R.id.txtTmp).equals("8°C"));
        assertEquals("Orages  8ºC", text(meteo.tabLayout.getTabAt(0).getCustomView(), R.id.txtSituation));

        // Agadir has no temperature now: no forecast, the empty text instead.
        meteo.spinner.setSelection(5);
        Api.waitFor(() -> meteo.txtEmpty.getVisibility() == View.VISIBLE);
        // The adapter stays in place, but with zero pages.
        assertEquals(0, meteo.viewPager.getAdapter().getCount());
    }

    /** Holds the background tasks the app starts from now on, until answerLastFirst runs them. */
    private static List<Runnable> hold() {
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor swaps the executor used by paused AsyncTasks, so each execute adds its
        // runnable to this list instead of running it; the list is returned as is, so callers can
        // watch its size grow.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks, the last started first, and delivers their answers in that order; holds no more. */
    private static void answerLastFirst(List<Runnable> held) {
        // Walking backward from the last index runs the second task before the first; idling the
        // main looper then delivers their results on the main thread in that same order.
        for (int i = held.size() - 1; i >= 0; i--) held.get(i).run();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void priereShowsTheTimesOfTheCityForTodayThenThePickedDate() throws Exception {
        PriereActivity priere = Api.openService(Api.startApp(), 1, PriereActivity.class);
        // The expected text is built from the current day with the French locale and the screen's
        // pattern, so the test passes on any day.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRANCE));
        Api.waitFor(() -> today.equals(priere.txtDate.getText().toString()));
        assertEquals(8, priere.spinner.getCount());
        assertEquals("Casablanca", priere.txtVille.getText().toString());
        // Six rows, one for each prayer time of the day.
        assertEquals(6, priere.recyclerView.getAdapter().getItemCount());

        priere.findViewById(R.id.fab).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is the third month, which the French text below
        // spells out.
        dialog.updateDate(2025, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Api.waitFor(() -> priere.txtDate.getText().toString().equals("mercredi 5 mars 2025"));
        assertEquals("5 Ramadan 1446", priere.txtDateHijri.getText().toString());
        View sobh = row(priere.recyclerView, 0);
        assertEquals("As-sobh", text(sobh, R.id.txtName));
        assertEquals("06:28", text(sobh, R.id.txtTime));
        assertEquals("20:48", text(row(priere.recyclerView, 5), R.id.txtTime));

        // Oujda, further east, prays earlier on the same date.
        priere.spinner.setSelection(6);
        Api.waitFor(() -> text(row(priere.recyclerView, 0), R.id.txtTime).equals("06:06"));
        assertEquals("Oujda", priere.txtVille.getText().toString());

        // Rabat then Marrakech picked in quick succession, Marrakech answered first: its times stay.
        List<Runnable> held = hold();
        priere.spinner.setSelection(1);
        // Each selection is left to queue its task before the next is made, so exactly two are
        // held, in start order.
        Api.waitFor(() -> held.size() == 1);
        priere.spinner.setSelection(2);
        Api.waitFor(() -> held.size() == 2);
        answerLastFirst(held);
        // Rabat's answer is delivered after Marrakech's, yet the screen keeps Marrakech, the city
        // now selected.
        assertEquals("Marrakech", priere.txtVille.getText().toString());
        assertEquals("06:32", text(row(priere.recyclerView, 0), R.id.txtTime));
    }

    @Test
    public void bourseShowsRisesAndFallsAndItsCacheWhenTheServerIsDown() throws Exception {
        MainActivity main = Api.startApp();
        BourseActivity bourse = Api.openService(main, 5, BourseActivity.class);
        // Six indices and six banners mean both lists are loaded.
        Api.waitFor(() -> bourse.bourses.size() == 6 && bourse.bourseBannieres.size() == 6);
        View masi = row(bourse.recyclerView1, 0);
        assertEquals("MASI", text(masi, R.id.txtNameBourse));
        assertEquals("13245.67", text(masi, R.id.txtValeur));
        assertEquals("0.50%", text(masi, R.id.txtVar));
        // A positive change (0.50%) gets one colour and a negative one (-1.89% below) gets the
        // other.
        assertEquals(Color.parseColor("#4CE28A"), ((TextView) masi.findViewById(R.id.txtVar)).getCurrentTextColor());
        View telecom = row(bourse.recyclerView1, 4);
        assertEquals("-1.89%", text(telecom, R.id.txtVar));
        assertEquals(Color.parseColor("#CE3636"), ((TextView) telecom.findViewById(R.id.txtVar)).getCurrentTextColor());

        // A banner opens its page.
        row(bourse.recyclerView2, 3).findViewById(R.id.img).performClick();
        WebViewActivity page = Api.next(WebViewActivity.class);
        assertEquals("https://www.news.example/bourse/indices", page.getIntent().getStringExtra("url"));

        Api.start().down = true;
        BourseActivity cached = Api.openService(main, 5, BourseActivity.class);
        // The cast holds because THREAD_POOL_EXECUTOR is a ThreadPoolExecutor; waiting until it
        // has no active or queued work and then idling the main looper lets the failed request and
        // its fallback post their results before the asserts.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Api.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The same six rows as the live load, kept from the earlier successful answer, show while
        // the server is down.
        assertEquals(6, cached.bourses.size());
        assertEquals("-1.89%", text(row(cached.recyclerView1, 4), R.id.txtVar));
    }
}
