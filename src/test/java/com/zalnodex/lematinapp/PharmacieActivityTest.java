/*
 * Tests the pharmacies-on-duty screen, opened as service 2 from the main screen. Each tab is a
 * PharmacieFragment found by its garde value. text flattens the tab's expandable list into
 * "district: names | ..." so that a whole list fits in one assert, and listed waits until that
 * text exists. search opens the panel, picks a spinner row, waits for the pick to take effect,
 * then taps search. tearDown presses back after each test, which clears the city and district that
 * the fragments share as static state.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fragments.PharmacieFragment;
import models.Pharmacie;
import testsupport.Api;

/** Pharmacies on duty: the drawer's shortcut -3, by city and district, in the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class PharmacieActivityTest {

    /**
     * open assigns this field as well as returning the screen, so tests that keep their own local
     * copy still get cleaned up.
     */
    private PharmacieActivity activity;

    /** Leaves the screen as the back button does, which clears its shared city and district. */
    @After
    public void tearDown() {
        if (activity != null) activity.onBackPressed();
    }

    private PharmacieActivity open() throws Exception {
        // Api.openService is given index 2 and the class it expects to start.
        return activity = Api.openService(Api.startApp(), 2, PharmacieActivity.class);
    }

    /** The shown page of a tab (jour, nuit, garde24). */
    private static View page(PharmacieActivity activity, String garde) {
        // Pages are matched by garde, not by tab position, because the fragment manager's list
        // order is not relied on.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PharmacieFragment && ((PharmacieFragment) fragment).garde.equals(garde)) return fragment.getView();
        }
        return null;
    }

    /** "district: pharmacy, pharmacy | district: ..." as a tab lists them ("" when empty; null before). */
    private static String text(PharmacieActivity activity, String garde) {
        View page = page(activity, garde);
        // A null result means the page is not built yet, which listed treats as "keep waiting".
        if (page == null) return null;
        // The empty message wins over the list, so a city with no pharmacy reads as "" even if an
        // old adapter remains.
        if (page.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE) return "";
        ExpandableListAdapter adapter = ((ExpandableListView) page.findViewById(R.id.listPharmacie)).getExpandableListAdapter();
        // The page exists but its list has not been filled yet.
        if (adapter == null) return null;
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> names = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) names.add(((Pharmacie) adapter.getChild(g, c)).getName());
            // For example, group "Anfa" with the single child "Pharmacie d'Anfa" gives "Anfa:
            // Pharmacie d'Anfa". Two groups are joined as "Maârif: ... | Anfa: ...".
            groups.add(adapter.getGroup(g) + ": " + String.join(", ", names));
        }
        return String.join(" | ", groups);
    }

    private static String listed(PharmacieActivity activity, String garde) throws Exception {
        // text is computed afresh on each call, so the value returned is the one read just after
        // the wait succeeds.
        Api.waitFor(() -> text(activity, garde) != null);
        return text(activity, garde);
    }

    /** Opens the search panel, picks a row of a spinner as a tap would, then runs the search. */
    private static void search(PharmacieActivity activity, int id, int position, BooleanSupplier picked) throws Exception {
        activity.findViewById(R.id.btnShowSearch).performClick();
        Spinner spinner = activity.findViewById(id);
        // The spinner's rows arrive asynchronously. Selecting position 2, for example, needs at
        // least three rows.
        Api.waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // The caller's condition confirms that the selection reached the activity's state, so the
        // search tap uses the new choice.
        Api.waitFor(picked);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void listsPharmaciesOnDutyByCityAndDistrictInEachTab() throws Exception {
        PharmacieActivity activity = open();
        assertEquals("Maârif: Pharmacie du Maârif | Anfa: Pharmacie d'Anfa | Hay Hassani: Pharmacie Al Amal", listed(activity, "jour"));
        assertEquals("Casablanca", ((TextView) activity.findViewById(R.id.txtheader)).getText().toString());
        assertEquals("Maârif: Pharmacie Ibn Sina | Anfa: Pharmacie de la Corniche", listed(activity, "nuit"));
        assertEquals("Anfa: Pharmacie d'Anfa | Hay Hassani: Pharmacie Centrale", listed(activity, "garde24"));

        // The district spinner holds its placeholder, then Casablanca's districts: Anfa is the third row.
        search(activity, R.id.listQuartier, 2, () -> PharmacieFragment.quartier != null);
        // The list reloads after the search, so the test waits for the district-filtered text
        // rather than reading it once.
        Api.waitFor(() -> "Anfa: Pharmacie d'Anfa".equals(text(activity, "jour")));
        assertEquals("Anfa: Pharmacie de la Corniche", listed(activity, "nuit"));
    }

    @Test
    public void aCityWithNoPharmacyShowsTheEmptyMessage() throws Exception {
        PharmacieActivity activity = open();
        // Lets the first city's lists arrive before searching, so the search does not race the
        // initial load.
        listed(activity, "jour");
        // Cities listed in Pharmacies: Casablanca, Rabat, Marrakech, Fès, Tanger, Oujda.
        search(activity, R.id.listVille, 5, () -> ((TextView) activity.findViewById(R.id.txtheader)).getText().toString().equals("Oujda"));
        assertEquals("", listed(activity, "jour"));
        assertEquals("", listed(activity, "garde24"));
    }

    @Test
    public void searchBeforeTheCitiesAreInOpensThePanel() throws Exception {
        MainActivity main = Api.startApp();
        // No city stored and none to be had: the pages are never built.
        Api.start().down = true;
        // The finally block clears the flag, so later tests in the same run reach a working
        // server.
        try {
            activity = Api.openService(main, 2, PharmacieActivity.class);
            // With no pages built, tapping search shows the relSearch panel instead of running a
            // search.
            activity.findViewById(R.id.btnSearch).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.relSearch).getVisibility());
        } finally {
            Api.start().down = false;
        }
    }

    @Test
    public void aPharmacysMapShowsItsMarker() throws Exception {
        PharmacieActivity activity = open();
        listed(activity, "jour");
        ExpandableListView list = page(activity, "jour").findViewById(R.id.listPharmacie);
        // Builds the row for group 1, child 0, which in the Casablanca day list is Anfa's
        // "Pharmacie d'Anfa".
        View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        row.findViewById(R.id.btnCarte).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.relPopup).getVisibility());
        assertEquals("Pharmacie d'Anfa", ((TextView) activity.findViewById(R.id.titlePh)).getText().toString());
        // A one-element array lets the map callback hand its GoogleMap back to the test's own
        // code.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Api.waitFor(() -> map[0] != null);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Pharmacie d'Anfa", marker.getTitle());
        // The 1e-9 tolerance in effect demands the exact coordinates.
        assertEquals(33.592, marker.getPosition().latitude, 1e-9);
        assertEquals(-7.64, marker.getPosition().longitude, 1e-9);
        // The camera is centred on the marker's latitude.
        assertEquals(33.592, map[0].getCameraPosition().target.latitude, 1e-9);
    }
}
