/*
 * Shows a market screen with three lists: a two-column grid of Bourse entries, a horizontal strip
 * of BourseBanniere items, and a popup list with the values of one tapped entry. getBourse first
 * fills the grid and strip from today's cached Service row, decoded with Gson. It then fetches
 * fresh data on a background thread and replaces both lists when the result arrives. Each adapter
 * is built over one of the activity's own lists, which the code clears, refills and then notifies,
 * without assigning new lists.
 */
package com.zalnodex.lematinapp;

import RestAPI.BourseCallAPI;

import adapters.BourseAdapter;
import adapters.BourseBannierAdapter;
import adapters.BourseValuesAdapter;

import android.animation.Animator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import dao.ServiceDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.Bourse;
import models.BourseBanniere;
import models.BourseResponse;
import models.Service;

import utils.Config;

public class BourseActivity extends AppCompatActivity {

    ImageButton btnBack, btnClose;
    RecyclerView recyclerView1, recyclerView2, listView;
    BourseCallAPI bourseCallAPI;
    BourseAdapter bourseAdapter;
    BourseBannierAdapter bourseBannierAdapter;
    BourseValuesAdapter bourseValuesAdapter;
    TextView txtTime, txtSceance, txtLabel;
    RelativeLayout relPopUp;
    /**
     * Backing list for the two-column grid, filled from the cache and then from the network.
     */
    ArrayList<Bourse> bourses = new ArrayList<>();
    ArrayList<BourseBanniere> bourseBannieres = new ArrayList<>();
    /**
     * Holds only the entries of the Bourse last passed to showPopup.
     */
    ArrayList<BourseBanniere> bourseValues = new ArrayList<>();
    /**
     * Written on a background thread in doInBackground and read on the main thread in
     * onPostExecute; each fetch overwrites it, null included.
     */
    BourseResponse bourseResponse;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bourse);
        bourseCallAPI = new BourseCallAPI(this);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtSceance = (TextView) findViewById(R.id.txtSceance);
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        listView = (RecyclerView) findViewById(R.id.listV);
        btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        relPopUp = (RelativeLayout) findViewById(R.id.relPopUp);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Besides the list, the grid adapter also receives this activity itself as its third
        // argument.
        bourseAdapter = new BourseAdapter(this, bourses, this);
        bourseBannierAdapter = new BourseBannierAdapter(this, bourseBannieres);
        bourseValuesAdapter = new BourseValuesAdapter(this, bourseValues);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView1.setLayoutManager(manager);
        recyclerView1.setAdapter(bourseAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(manager1);
        recyclerView2.setAdapter(bourseBannierAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager2);
        listView.setAdapter(bourseValuesAdapter);
        // Runs before the listeners are set; the cached part runs synchronously, so stored data
        // can be shown before the network call finishes.
        getBourse();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relPopUp.setVisibility(View.GONE);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The clock and session date are captured once at creation; nothing here refreshes them
        // while the screen stays open.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        String currentTime = sdf.format(new Date());
        String currentDate = sdf2.format(new Date());
        txtTime.setText(currentTime);
        txtSceance.setText("Séance du "+currentDate);
    }

    private void getBourse(){
        // Show today's cached data first, then refresh from the network
        String t = new SimpleDateFormat("ddMMyyyy").format(new Date());
        ServiceDao serviceDao = new ServiceDao(this);
        Service service = serviceDao.getService(Service.bourse, t);
        if(service!=null){
            Gson gson = new Gson();
            BourseResponse _bourse  = gson.fromJson(service.getValue(), BourseResponse.class);
            if(_bourse!=null){
               // The loader is hidden early only when the cache holds at least one entry;
               // otherwise it keeps spinning until the network task ends.
               if(_bourse.getBourses().size() > 0){
                   avi.smoothToHide();
               }
                bourses.clear();
                bourses.addAll(_bourse.getBourses());
                bourseAdapter.notifyDataSetChanged();

                bourseBannieres.clear();
                bourseBannieres.addAll(_bourse.getBourseBannieres());
                bourseBannierAdapter.notifyDataSetChanged();

            }

        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread and only stores the result; the lists are touched later
                // in onPostExecute.
                bourseResponse  = bourseCallAPI.getBourse(Config.URL_BOURSE);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On a null result, the lists keep whatever the cache put in them, or stay empty
                // if there was no cache.
                if(bourseResponse !=null) {
                    bourses.clear();
                    bourses.addAll(bourseResponse.getBourses());
                    bourseAdapter.notifyDataSetChanged();

                    bourseBannieres.clear();
                    bourseBannieres.addAll(bourseResponse.getBourseBannieres());
                    bourseBannierAdapter.notifyDataSetChanged();
                }
                // Hidden whether or not the fetch succeeded, so a failed call does not leave the
                // indicator spinning.
                avi.smoothToHide();
            }
        };
        // From Honeycomb on, plain execute() runs tasks one after another, so the thread pool
        // executor is chosen to let this fetch run alongside other AsyncTasks.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }

    /**
     * Fills the popup title and value list from the given entry, then slides the panel in over
     * 1000 ms. The panel is made visible only when the animation starts, and btnClose hides it
     * again with no animation.
     */
    public void showPopup(Bourse bourse){
        txtLabel.setText(bourse.getLibelle());
        bourseValues.clear();
        bourseValues.addAll(bourse.getBourseBannieres());
        bourseValuesAdapter.notifyDataSetChanged();
        YoYo.with(Techniques.SlideInDown)
                .duration(1000)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        relPopUp.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(relPopUp);

    }

}
