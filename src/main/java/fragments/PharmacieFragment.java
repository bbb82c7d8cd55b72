/*
 * Lists the pharmacies of the city held in the static ville, grouped by district in an expandable
 * list. onCreateView binds the views and, only when ville is set, starts prepareData. Its
 * background task fetches pharmacies, narrowed by the static quartier when one is chosen, and on
 * first use also fetches the district list. Back on the main thread, getPharmacie groups the
 * results and getQuarties supplies the group titles, and both feed the adapter. The static ville,
 * quartier and quartiers are shared by every instance and must be set before the view is created.
 */
package fragments;

import RestAPI.PharmacieCallAPI;

import adapters.PharmacieAdapter;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.PharmacieActivity;
import com.zalnodex.lematinapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import models.Pharmacie;
import models.Quartier;
import models.Ville;

import utils.Config;
import utils.ConnectivityUtil;

public class PharmacieFragment extends Fragment {

    ExpandableListView expandableListView;
    PharmacieAdapter adapter;
    ArrayList<Pharmacie> pharmacies;
    /**
     * Selected city; while it is null, onCreateView skips loading and the list stays empty.
     */
    public static Ville ville;
    TextView titlePh, txtEmpty;
    ImageButton btnClosePopup;
    RelativeLayout relPopup;
    AVLoadingIndicatorView avi;
    PharmacieActivity pharmacieActivity;
    /**
     * Appended directly after the base pharmacy URL and ahead of the idville parameter, so it must
     * carry its own query syntax.
     */
    public  String garde = "";
    /**
     * Group titles filled by getPharmacie in order of first appearance; getQuarties returns this
     * list when no district is selected.
     */
    ArrayList<String> quartiersFitched;
   /**
    * Cached district list, fetched only when it is empty and no district is selected, so later
    * loads reuse it.
    */
   public static  ArrayList<Quartier> quartiers = new ArrayList<>();
    public static Quartier quartier;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_pharmacie, container, false);
        expandableListView = (ExpandableListView)rootView.findViewById(R.id.listPharmacie);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
        pharmacieActivity = (PharmacieActivity)getActivity();
        // The request URL needs the city id, so nothing is fetched without a city.
        if (ville != null) {
            prepareData();
        }
        return rootView;

    }

    private void prepareData() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reset on the main thread before the fetch replaces it, so onPostExecute never
                // reads the results of a previous load.
                pharmacies = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // A chosen district narrows the request; otherwise the whole city is fetched, and
                // the district list is loaded if it is not cached.
                if (quartier != null) {
                    pharmacies = PharmacieCallAPI.getPharmacie(Config.URL_PHARMACIE + garde + "&idville=" + ville.getId() +  "&quartier=" + quartier.getId());
                }else {
                    pharmacies = PharmacieCallAPI.getPharmacie(Config.URL_PHARMACIE + garde + "&idville=" + ville.getId() );
                    if (quartiers.size() == 0) {
                        quartiers = PharmacieCallAPI.getQuartie(Config.URL_QUARTIER + ville.getId());

                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e("pharmacies ========>", "" + pharmacies);

                // Being offline only changes the message text; the result size below still decides
                // whether the message is visible.
                if (!ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");

                }
                if (pharmacies.size() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                }else{
                    txtEmpty.setVisibility(View.GONE);
                    // getPharmacie must be evaluated before getQuarties because it fills
                    // quartiersFitched; Java evaluates arguments left to right, so swapping them
                    // would pass the titles of the previous load.
                    adapter = new PharmacieAdapter(pharmacieActivity, getActivity(), getPharmacie(), getQuarties());
                    expandableListView.setAdapter(adapter);

                }
                avi.smoothToHide();
            }
        };

        // On Honeycomb and later this runs on the thread pool, so it is not queued behind other
        // AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();

    }

    private ArrayList<String> getQuarties() {
        ArrayList<String> arr;
        // With a district selected there is one title, that district's name; otherwise the titles
        // are those found in the results.
        if (quartier != null) {
            arr = new ArrayList<>();
            arr.add(quartier.getNom() + "");
        } else {
            arr = quartiersFitched;
        }
        return arr;
    }



    /**
     * Groups pharmacies by district name, e.g. p1 in A, p2 in B and p3 in A give {A: [p1, p3], B:
     * [p2]} and quartiersFitched [A, B]; the map itself keeps no order, so the title list carries
     * it.
     */
    private HashMap<String, ArrayList<Pharmacie>> getPharmacie(){

        HashMap<String, ArrayList<Pharmacie>> map = new HashMap<>();
        quartiersFitched = new ArrayList<>();
        for (Pharmacie pharmacie : pharmacies) {

            if (map.containsKey(getQuartierName(pharmacie))) {
                map.get(getQuartierName(pharmacie)).add(pharmacie);
            }else {
                ArrayList<Pharmacie> ph = new ArrayList<>();
                ph.add(pharmacie);
                map.put(getQuartierName(pharmacie), ph);
                quartiersFitched.add(getQuartierName(pharmacie));

            }
        }
        return map;
    }


    private String  getQuartierName(Pharmacie pharmacie) {
        return pharmacie.getQuartierName();
    }
}
