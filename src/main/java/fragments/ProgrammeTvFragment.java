/*
 * Shows the TV schedule of one channel for one date in a vertical list. Whoever creates the
 * fragment sets idChaine, the static time and avi beforehand. onCreateView builds the adapter over
 * programmeTvs and calls getProgramme. Its background task fetches the schedule, and on the main
 * thread the result is swapped into that list or the empty message is shown.
 */
package fragments;

import RestAPI.ProgrammeTvCallAPI;

import adapters.ProgrammeTvAdapter;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import models.ProgrammeTv;

import utils.Config;
import utils.ConnectivityUtil;

public class ProgrammeTvFragment extends Fragment{

     ProgrammeTvAdapter programmeTvAdapter;
    ArrayList<ProgrammeTv> programmeTvs = new ArrayList<>();
    RecyclerView recyclerView;
    TextView txtEmpty;
    /**
     * Loading indicator that this fragment never looks up in its layout; onCreate and getProgramme
     * use it, so it must be assigned from outside before the fragment is created.
     */
    public AVLoadingIndicatorView avi;
    public int idChaine;
    public int myPos;
    /**
     * myPos and selectPos are only logged in this file.
     */
    public static int selectPos;
    /**
     * Sent as the date parameter; because it is static, every instance shares it.
     */
    public static String time;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avi.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_programme_tv, container, false);

        // The adapter receives the programmeTvs list object itself, and later loads refill that
        // list in place.
        programmeTvAdapter = new ProgrammeTvAdapter(getActivity(), programmeTvs);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(programmeTvAdapter);
        getProgramme(idChaine, time);
        return rootView;
    }

    private void getProgramme(final int idChaine, final String time) {
        Log.e("myPos", "" + myPos);
        Log.e("selectPos", "" + selectPos);

        avi.setVisibility(View.VISIBLE);
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            ArrayList<ProgrammeTv> arrayList  =  new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                arrayList = ProgrammeTvCallAPI.getProgrammeTv(Config.URL_PROGRAMME_TV + "idchaine=" + idChaine + "&date=" + time);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e("programme tv", "" + arrayList);


                if (arrayList.size()>0) {
                    // Clearing and refilling keeps the same list object that was passed to the
                    // adapter, so notifyDataSetChanged shows the new rows.
                    programmeTvs.clear();
                    programmeTvs.addAll(arrayList);
                    programmeTvAdapter.notifyDataSetChanged();
                    txtEmpty.setVisibility(View.GONE);
                }else{
                    // An empty result also clears the rows of a previous load; the offline message
                    // replaces the text only when there is no network.
                    if (!ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                        txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");
                    }

                    programmeTvs.clear();
                    programmeTvAdapter.notifyDataSetChanged();
                    txtEmpty.setVisibility(View.VISIBLE);
                }
                avi.setVisibility(View.GONE);


            }
        };
        // Uses the thread pool on Honeycomb and later, so schedule loads for several channels can
        // run at the same time instead of one after another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

}
