/*
 * Lists the showtimes of one film at one venue in a vertical list. onCreate reads the film slug,
 * venue slug and venue name from the intent extras, puts the name in the header and calls
 * getHoraire. getHoraire builds the query URL, fetches on a background thread and copies a
 * non-empty result into the list the adapter was built with. Without extras nothing is requested
 * and the list stays empty.
 */
package com.zalnodex.lematinapp;

import RestAPI.CinemaCallAPI;

import adapters.HoraireAdapter;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import models.Horaire;

import utils.Config;

public class SalleActivity extends AppCompatActivity {

    ImageButton btnBack;
    TextView txtSalle;
    /**
     * The list passed to HoraireAdapter; only cleared and refilled in place by getHoraire.
     */
    ArrayList<Horaire> horaires = new ArrayList<>();
    RecyclerView recyclerView;
    HoraireAdapter horaireAdapter;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salle);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        txtSalle = (TextView) findViewById(R.id.txtSalle);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        horaireAdapter = new HoraireAdapter(this, horaires);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SalleActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(horaireAdapter);

        // No extras means no request at all; absent keys fall back to empty strings, which still
        // go into the URL.
        if (getIntent().getExtras() != null) {
            String film = getIntent().getExtras().getString("film", "");
            String salle = getIntent().getExtras().getString("salle", "");
            String salleName = getIntent().getExtras().getString("salleName", "");

            txtSalle.setText(salleName);

            getHoraire(film, salle);
        }

    }

    private void getHoraire(final String film, final String salle) {

        AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {

            // Stays null until doInBackground assigns it, and is read only in onPostExecute, which
            // runs after that.
            ArrayList<Horaire> horaire;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Values are appended as-is. For example, film "abc" and salle "xyz" give
                // Config.URL_HORAIRE followed by "slug=abc&slug-salle=xyz".
                horaire = CinemaCallAPI.getHoraires(Config.URL_HORAIRE + "slug=" + film + "&slug-salle=" + salle);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                // Only a non-empty result replaces the list; an empty one leaves any earlier rows
                // and shows no empty-state message.
                if (horaire.size() > 0) {
                    horaires.clear();
                    horaires.addAll(horaire);
                    horaireAdapter.notifyDataSetChanged();
                }

                // Runs whether or not rows were added, so the spinner always stops.
                avi.hide();
            }
        };

        // On Honeycomb and later, asks for the parallel thread pool instead of the default serial
        // executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            myTask.execute();
        }
    }
}
