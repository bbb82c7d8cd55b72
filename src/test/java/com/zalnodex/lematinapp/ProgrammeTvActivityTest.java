/*
 * Tests the TV programme screen, opened as service 3 from the main screen. open waits for four
 * channel tabs. shown reads a channel's ProgrammeTvFragment and flattens its rows into "time
 * title; ...". aoula builds Al Aoula's expected programme from the weekday. pickWeekendDay sets a
 * coming weekend day in the date dialog and waits until the static ProgrammeTvFragment.time holds
 * that day in LocalDate's ISO form. One test runs under an Arabic default locale to check that the
 * requested day keeps the same form.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fragments.ProgrammeTvFragment;
import testsupport.Api;

/** The TV programme: the drawer's shortcut -4, one tab per channel, for today or a picked day. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeTvActivityTest {

    private static ProgrammeTvActivity open() throws Exception {
        ProgrammeTvActivity activity = Api.openService(Api.startApp(), 3, ProgrammeTvActivity.class);
        // Four tabs means the channel list has arrived, so later lookups by channel id can
        // succeed.
        Api.waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 4);
        return activity;
    }

    /** "time title; ..." as a channel's page shows them ("" for the empty message, null before it shows). */
    private static String shown(ProgrammeTvActivity activity, int chaine) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by idChaine, and pages without a view yet are skipped.
            if (!(fragment instanceof ProgrammeTvFragment) || ((ProgrammeTvFragment) fragment).idChaine != chaine || fragment.getView() == null) continue;
            if (fragment.getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE) return "";
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            // Measuring and laying out at 480 by 4000 px makes the RecyclerView bind a holder for
            // every row. Without it, findViewHolderForAdapterPosition returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                rows.add(((TextView) row.findViewById(R.id.txtTime)).getText() + " " + ((TextView) row.findViewById(R.id.txtName)).getText());
            }
            // No rows yet reads as null, so callers keep waiting rather than see a half-filled
            // page.
            return rows.isEmpty() ? null : String.join("; ", rows);
        }
        return null;
    }

    /** Al Aoula's programme: its series on weekdays, its film at the weekend. */
    private static String aoula(LocalDate day) {
        // DayOfWeek values run from Monday at 1 to Sunday at 7, so 6 and up means Saturday or
        // Sunday.
        boolean weekend = day.getDayOfWeek().getValue() >= 6;
        return "07:00 Bonjour le Maroc; 13:00 Journal de la mi-journée; 20:45 Journal du soir; 21:30 "
                + (weekend ? "Film du week-end" : "Série : Dar Lhadja");
    }

    /** Picks a weekend day of the coming six in the date field's dialog. */
    private static LocalDate pickWeekendDay(ProgrammeTvActivity activity) throws Exception {
        // Starting from tomorrow ensures the picked day differs from today. For example, from a
        // Wednesday the loop tries Thursday and Friday and stops on Saturday, within six days.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) day = day.plusDays(1);
        activity.findViewById(R.id.Birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts them from 1, hence the
        // minus one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String date = day.toString();
        // LocalDate.toString gives yyyy-MM-dd, the form the fragment's time is expected to take.
        Api.waitFor(() -> date.equals(ProgrammeTvFragment.time));
        return day;
    }

    @Test
    public void showsEachChannelsTabAndTodaysProgramme() throws Exception {
        ProgrammeTvActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Channels with a logo show it; Medi 1 TV has none and shows its name.
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_ic).getVisibility());
        TextView medi1 = tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_text);
        assertEquals(View.VISIBLE, medi1.getVisibility());
        assertEquals("Medi 1 TV", medi1.getText().toString());

        // Channel id 1 is Al Aoula, the first tab.
        Api.waitFor(() -> aoula(LocalDate.now()).equals(shown(activity, 1)));
        tabs.getTabAt(3).select();
        Api.waitFor(() -> shown(activity, 4) != null);
        // The fourth tab is channel id 4, whose programme adds a live match only at the weekend.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() >= 6 ? "18:00 Botola Pro : match en direct; 22:00 Sports mag" : "22:00 Sports mag",
                shown(activity, 4));
    }

    @Test
    public void showsTheProgrammeOfAPickedDate() throws Exception {
        ProgrammeTvActivity activity = open();
        // Waiting for today's programme first makes the later wait see a change to the picked day,
        // not the first load.
        Api.waitFor(() -> shown(activity, 1) != null);
        LocalDate day = pickWeekendDay(activity);
        Api.waitFor(() -> aoula(day).equals(shown(activity, 1)));
    }

    @Test
    public void aLocaleWithOtherDigitsAsksForTheSameDay() throws Exception {
        MainActivity main = Api.startApp();
        Locale before = Locale.getDefault();
        // The default locale is changed before the screen opens, so the date it requests is formed
        // under that locale.
        Locale.setDefault(new Locale("ar"));
        try {
            ProgrammeTvActivity activity = Api.openService(main, 3, ProgrammeTvActivity.class);
            Api.waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 4);
            // The stored day must still match the ISO form with ASCII digits, whatever digits the
            // locale would use.
            assertEquals(LocalDate.now().toString(), ProgrammeTvFragment.time);
            Api.waitFor(() -> shown(activity, 1) != null && shown(activity, 1).contains("Bonjour le Maroc"));
        } finally {
            // Restoring the locale in finally keeps other tests from running under Arabic.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aDayWithNoProgrammeShowsTheEmptyMessage() throws Exception {
        ProgrammeTvActivity activity = open();
        pickWeekendDay(activity);
        // Medi 1 TV broadcasts its programmes on weekdays only.
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        Api.waitFor(() -> "".equals(shown(activity, 3)));
    }
}
