/*
 * Tests the cinema screen opened through Api.openService: the film list, the search by cinema,
 * showing and date, a film's detail and a cinema's showtimes. Lists are read by forcing a fixed
 * layout, so that every row has a view holder, and then taking its title or header text. Spinner
 * picks and the date dialog change the activity's selectedSceance and selectedTime, and the test
 * waits on those fields before searching. Expected showtimes are rebuilt from the coming seven
 * days, so the checks hold whatever day the test runs.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.Api;

/** Cinema: the drawer's shortcut -5, films by cinema, date and showing, a film's detail and showtimes. */
@RunWith(RobolectricTestRunner.class)
public class CinemaActivityTest {

    private static CinemaActivity open() throws Exception {
        return Api.openService(Api.startApp(), 4, CinemaActivity.class);
    }

    /** The rows of a list once laid out. */
    private static List<View> rows(RecyclerView list) {
        // Lays the list out in a 480 by 4000 frame so that findViewHolderForAdapterPosition
        // returns a bound holder for each row read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    /** The titles of the films shown after their section header, "" for the empty message. */
    private static String films(CinemaActivity activity) {
        // When the empty message is visible the list is not read at all, and "" stands for no
        // films.
        if (activity.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE) return "";
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.recyclerView))) titles.add(title(row));
        return String.join(", ", titles);
    }

    /** A film card's title, or a section header's. */
    private static String title(View row) {
        TextView title = row.findViewById(R.id.txtTitle);
        // Film cards have txtTitle; section headers have only txtheader, which is used when
        // txtTitle is absent.
        return (title != null ? title : (TextView) row.findViewById(R.id.txtheader)).getText().toString();
    }

    private static void pick(CinemaActivity activity, int id, int position, BooleanSupplier picked) throws Exception {
        Spinner spinner = activity.findViewById(id);
        // Spinner entries arrive asynchronously, so the test waits until the wanted position
        // exists before selecting it.
        Api.waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // The caller's condition confirms that the selection took effect, for example the header
        // text or selectedSceance changing.
        Api.waitFor(picked);
    }

    private static FilmDetailActivity openFilm(CinemaActivity activity, String title) throws Exception {
        // Waits until the film is listed, then clicks every row whose title matches exactly.
        Api.waitFor(() -> films(activity).contains(title));
        for (View row : rows(activity.findViewById(R.id.recyclerView))) {
            if (title(row).equals(title)) row.findViewById(R.id.btnShowPost).performClick();
        }
        return Api.next(FilmDetailActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFilmsByCinemaDateAndShowing() throws Exception {
        CinemaActivity activity = open();
        // The first entry is the "Films Actuels" section header, followed by the four film titles.
        Api.waitFor(() -> films(activity).equals("Films Actuels, Le Grand Voyage, Nuit à Casablanca, Les Petits Héros, Atlas"));

        // Mégarama (after the "Choisir une salle" row) at its fourth showing, 21:30.
        activity.findViewById(R.id.btnShowSearch).performClick();
        pick(activity, R.id.listVille, 1, () -> text(activity, R.id.txtheader).equals("Mégarama Casablanca"));
        // Position 3 of the showing spinner is the fourth showing, 21:30.
        pick(activity, R.id.listQuartier, 3, () -> "21:30".equals(activity.selectedSceance));
        activity.findViewById(R.id.btnSearch).performClick();
        Api.waitFor(() -> films(activity).equals("Films Actuels, Nuit à Casablanca"));

        // At 14:00 on a Monday: Les Petits Héros shows on Wednesdays and at the weekend only.
        activity.findViewById(R.id.btnShowSearch).performClick();
        pick(activity, R.id.listQuartier, 0, () -> "14:00".equals(activity.selectedSceance));
        // Starts from tomorrow, so this is the next Monday strictly after today: on a Monday it
        // gives the Monday a week later.
        LocalDate monday = LocalDate.now().plusDays(1);
        while (monday.getDayOfWeek() != DayOfWeek.MONDAY) monday = monday.plusDays(1);
        activity.findViewById(R.id.Birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence getMonthValue() - 1.
        dialog.updateDate(monday.getYear(), monday.getMonthValue() - 1, monday.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String date = monday.toString();
        // The activity stores the picked date as yyyy-MM-dd, the same form as
        // LocalDate.toString().
        Api.waitFor(() -> date.equals(activity.selectedTime));
        activity.findViewById(R.id.btnSearch).performClick();
        Api.waitFor(() -> films(activity).equals("Films Actuels, Le Grand Voyage"));
    }

    @Test
    public void aFilmsDetailShowsItsGenresCinemasAndTrailer() throws Exception {
        FilmDetailActivity detail = openFilm(open(), "Le Grand Voyage");
        assertEquals("Le Grand Voyage", text(detail, R.id.txtTitre));
        assertEquals("Drame, Aventure", text(detail, R.id.txtGenre));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtSalle).getVisibility());
        assertEquals("Mégarama Casablanca", text(detail, R.id.btn1));
        assertEquals("Cinéma Rif", text(detail, R.id.btn2));
        assertEquals("Colisée", text(detail, R.id.btn3));
        // Three cinemas fill three slots: c3 is shown and c4 stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.c3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.c4).getVisibility());

        detail.findViewById(R.id.btnShow).performClick();
        VideoActivity video = Api.next(VideoActivity.class);
        // The trailer button opens VideoActivity, which loads the embed URL in its WebView.
        assertEquals("https://www.youtube.com/embed/gv7Kq2Xy9", shadowOf(video.webView).getLastLoadedUrl());
    }

    @Test
    public void aCinemasShowtimesShowDayByDay() throws Exception {
        FilmDetailActivity detail = openFilm(open(), "Les Petits Héros");
        // This film has no trailer, so its trailer button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btnShow).getVisibility());
        detail.findViewById(R.id.btn1).performClick();
        SalleActivity salle = Api.next(SalleActivity.class);
        assertEquals("Mégarama Casablanca", text(salle, R.id.txtSalle));

        // The coming week's Wednesday, Saturday and Sunday, each at 14:00 and 16:30.
        List<String> expected = new ArrayList<>();
        // Covers today and the six days after it; getValue() is 3 for Wednesday and 6 or 7 for
        // Saturday and Sunday, each formatted in the default locale.
        for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(7)); day = day.plusDays(1)) {
            if (day.getDayOfWeek().getValue() == 3 || day.getDayOfWeek().getValue() >= 6) {
                expected.add(new SimpleDateFormat("dd MMMM yyyy").format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())) + ": 14:00 16:30");
            }
        }
        RecyclerView list = salle.findViewById(R.id.recyclerView);
        Api.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            // Each row is rendered as "date: time time", built from its nested list of times.
            StringBuilder times = new StringBuilder(text(row, R.id.txtName2) + ":");
            for (View time : rows(row.findViewById(R.id.recyclerView1))) times.append(" ").append(((TextView) time.findViewById(R.id.txtTime)).getText());
            shown.add(times.toString());
        }
        assertEquals(expected, shown);
    }

    /**
     * The View overload reads a TextView inside a list row rather than an activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
