/*
 * Lists authors fetched from a remote endpoint in a staggered grid whose column count follows the
 * screen orientation. onCreate binds the views, builds the adapter around the shared auteurs list
 * and then calls getAuteurs. getAuteurs loads the data on a background thread. Back on the UI
 * thread it refills that same list, refreshes the adapter and shows the empty-state text when
 * nothing came back.
 */
package com.zalnodex.lematinapp;

import RestAPI.AuteurCallAPI;

import adapters.AuteurAdapter;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Auteur;

import utils.Config;

public class RedactionActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    AuteurAdapter auteurAdapter;
    RecyclerView.LayoutManager mLayoutManager; // Layout Manager
    /**
     * Created once and handed to the adapter in onCreate; getAuteurs only clears and refills this
     * same instance and never assigns a new list to the field.
     */
    ArrayList<Auteur> auteurs = new ArrayList<>();
    AVLoadingIndicatorView avi2;
    TextView txtEmpty;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redaction);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        avi2 = (AVLoadingIndicatorView) findViewById(R.id.avi2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedactionActivity.this.onBackPressed();
            }
        });

        recyclerView.setHasFixedSize(false);

        // Landscape and undefined orientation give three columns; portrait and any other value
        // give two.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                break;
            default:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        auteurAdapter = new AuteurAdapter(RedactionActivity.this, auteurs, recyclerView);
        // Wraps the real adapter so items scale in; with setFirstOnly(true) each position animates
        // only the first time it appears, not on every scroll back.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(auteurAdapter);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setDuration(800);
        // This call replaces the interpolator set two lines above, so the overshoot tension in
        // effect is 0.5.
        scaleAdapter.setInterpolator(new OvershootInterpolator(.5f));

        recyclerView.setAdapter(scaleAdapter);

        // Started only after the adapter is attached, so onPostExecute always has an adapter to
        // notify.
        getAuteurs();
    }

    private void getAuteurs() {
        AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<Auteur> auteurArrayList = new ArrayList<>();
            // Built with the activity as context when the task object is created, before any
            // background work starts.
            AuteurCallAPI auteurCallAPI = new AuteurCallAPI(RedactionActivity.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi2.smoothToShow();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread; the result replaces the task's initial empty list and is
                // only read later in onPostExecute.
                auteurArrayList = auteurCallAPI.getAuteurs(Config.URL_ALL_AUTEURS);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                Log.e("auteurs ===>", auteurArrayList + "");

                // onPostExecute runs on the UI thread, so the shared list, the adapter and the
                // views may be changed here.
                auteurs.clear();
                auteurs.addAll(auteurArrayList);
                auteurAdapter.notifyDataSetChanged();
                avi2.smoothToHide();

                // Checks the refreshed list, so an empty response shows txtEmpty and any result
                // hides it again.
                if (auteurs.size() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                } else {
                    txtEmpty.setVisibility(View.GONE);
                }
            }
        };

        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread-pool executor
        // is requested to let this load run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            myTask.execute();
        }
    }
}
