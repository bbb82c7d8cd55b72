/*
 * Lists films for a chosen cinema, showtime and date. At startup, getSalles loads the cinemas,
 * puts a "Choisir une salle" placeholder with id -1 in front of them, and then calls getFilmes.
 * Spinner choices set selectedSalle and selectedSceance, and the date picker sets selectedTime.
 * The search button toggles the filter panel and calls getFilmes again. getFilmes builds its query
 * from those three string fields and replaces the films list the adapter shows.
 */
package com.zalnodex.lematinapp;

import RestAPI.CinemaCallAPI;

import adapters.FilmAdapter;
import adapters.SalleSpinnerAdapter;
import adapters.SceanceAdapter;

import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Film;
import models.Salle;

import utils.Config;

public class CinemaActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    ImageButton btnBack;
    Spinner spinnerSalle, spinnerSceance;
    Button btnSearch, btnShowSearch;
    RecyclerView recyclerView;
    SalleSpinnerAdapter salleAdapter;
    SceanceAdapter sceanceAdapter;
    ArrayList<Salle> salles = new ArrayList<>();
    ArrayList<String> sceances = new ArrayList<>();
    ArrayList<Film> films = new ArrayList<>();
    FilmAdapter filmAdapter;
    RelativeLayout relSearch;
    /**
     * True while the search panel is open; btnShowSearch and btnSearch both flip it and swap the
     * icon to match.
     */
    boolean popupshown;
    ImageView icSearch;
    TextView txtEmpty;
    TextView txtHeader;
    AVLoadingIndicatorView avi, avi2;
    /**
     * An empty selection is still sent, as an empty parameter. selectedTime also starts empty even
     * though the field shows today's date, so queries send "date=" until a date is picked.
     */
    String selectedSalle = "";
    String selectedSceance = "";
    String selectedTime = "";
    RecyclerView.LayoutManager mLayoutManager;
    EditText edittext;

    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog datePickerDialog;

    /**
     * sdf formats the date shown in the field; sdf2 gives the yyyy-MM-dd form sent to the server.
     */
    SimpleDateFormat sdf;
    SimpleDateFormat sdf2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        spinnerSalle = (Spinner) findViewById(R.id.listVille);
        spinnerSceance = (Spinner) findViewById(R.id.listQuartier);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnShowSearch = (Button) findViewById(R.id.btnShowSearch);
        icSearch = (ImageView) findViewById(R.id.icSearch);
        txtHeader = (TextView) findViewById(R.id.txtheader);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        relSearch = (RelativeLayout) findViewById(R.id.relSearch);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi2 = (AVLoadingIndicatorView) findViewById(R.id.avi2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        avi.smoothToHide();
        // The tags let the single onItemSelected below tell the cinema spinner (1) from the
        // showtime spinner (2).
        spinnerSalle.setTag(1);
        spinnerSceance.setTag(2);
        salleAdapter = new SalleSpinnerAdapter(CinemaActivity.this, salles);
        sceanceAdapter = new SceanceAdapter(CinemaActivity.this, sceances);
        spinnerSalle.setAdapter(salleAdapter);
        spinnerSceance.setAdapter(sceanceAdapter);
        spinnerSalle.setOnItemSelectedListener(this);
        spinnerSceance.setOnItemSelectedListener(this);
        btnShowSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (!popupshown) {
                        relSearch.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInDown).playOn(relSearch);
                        popupshown = true;
                        icSearch.setImageResource(R.mipmap.ic_close);
                    } else {
                        relSearch.setVisibility(View.GONE);
                        YoYo.with(Techniques.SlideOutUp).playOn(relSearch);
                        popupshown = false;
                        icSearch.setImageResource(R.mipmap.ic_search);
                    }
            }
        });

        // Toggles the panel the same way btnShowSearch does, then runs a new film query with the
        // current selections.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popupshown) {
                    relSearch.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown).playOn(relSearch);
                    popupshown = true;
                    icSearch.setImageResource(R.mipmap.ic_close);
                } else {
                    relSearch.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutUp).playOn(relSearch);
                    popupshown = false;
                    icSearch.setImageResource(R.mipmap.ic_search);
                }
                getFilmes();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sdf = new SimpleDateFormat("dd MMMM yyyy");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        myCalendar = Calendar.getInstance();

        edittext= (EditText) findViewById(R.id.Birthday);
        edittext.setText(sdf.format(myCalendar.getTime()));
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                edittext.setText(sdf.format(myCalendar.getTime()));
                selectedTime = sdf2.format(myCalendar.getTime());
            }

        };

        // Built once with today's date as its starting value.
        datePickerDialog = new DatePickerDialog(CinemaActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        recyclerView.setHasFixedSize(false);
        // Take the screen orientation from resources
        int ori = getResources().getConfiguration().orientation; // 0-undefined, 1-portrait, 2-landscape
        // Portrait gives two columns; landscape or an undefined orientation gives three, and any
        // other value falls back to two.
        switch (ori) {
            case Configuration.ORIENTATION_UNDEFINED:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                break;
            default:
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        filmAdapter = new FilmAdapter(this,films, recyclerView);
        // Items scale in only the first time they appear, because of setFirstOnly. The later
        // setInterpolator call, with tension 0.5, is the one in effect.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(filmAdapter);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setDuration(800);
        scaleAdapter.setInterpolator(new OvershootInterpolator(.5f));
        recyclerView.setAdapter(scaleAdapter);
        // Loading the cinemas also triggers the first film query once they arrive.
        getSalles();
    }

    @Override
    public void onItemSelected(final AdapterView<?> arg0, View arg1, final int position,
                               long id) {
        // Tag 1: cinema spinner, otherwise: showtime spinner
        if((Integer)arg0.getTag() == 1) {
            Salle sll = (Salle) arg0.getItemAtPosition(position);
            txtHeader.setText(sll.getNom());
            // Choosing the placeholder (id -1) clears both the cinema and showtime filters; a real
            // cinema sets only its slug.
            if(sll.getId()!=-1) {
                selectedSalle = sll.getSlug();
            }else{
                selectedSalle = "";
                selectedSceance="";
            }
            // Rebuilds the showtime list from the chosen cinema before the showtime adapter is
            // told to refresh.
            getSceances(sll);
            sceanceAdapter.notifyDataSetChanged();
        }else{
            // Any other tag is the showtime spinner, whose items are the plain strings split out
            // in getSceances.
            selectedSceance = (String) arg0.getItemAtPosition(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getSalles(){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            ArrayList<Salle> salleArrayList = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi.smoothToShow();
            }

            @Override
            protected Void doInBackground(Void... params) {
                salleArrayList = CinemaCallAPI.getSalles(Config.URL_SALLES);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                salles.clear();
                // The placeholder always sits at index 0, so the size check below always passes.
                // selectedSalle then takes the placeholder's slug, which this code never sets;
                // getFilmes turns a null selectedSalle into an empty string before querying.
                Salle sle = new Salle();
                sle.setId(-1);
                sle.setNom("Choisir une salle");
                salles.add(sle);
                salles.addAll(salleArrayList);
                salleAdapter.notifyDataSetChanged();
                avi.smoothToHide();
                if(salles.size() > 0){
                    txtHeader.setText(salles.get(0).getNom());
                    selectedSalle = salles.get(0).getSlug();
                }
                // The first film query runs only after the cinema list has been filled.
                getFilmes();
            }
        };

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }

    private void getSceances(Salle salle){
        // The placeholder has no showtimes, so the list is just emptied.
        if(salle.getId() == -1){
            sceances.clear();
            return;
        }
        // Showtimes come as one comma-separated string with no trimming. For example, "14h, 18h"
        // gives "14h" and " 18h", the second with a leading space.
        String seances[] = salle.getSceances().split(",");
        sceances.clear();
        for(int i=0; i<seances.length; i++){
            sceances.add(seances[i]);
        }
    }

    private void getFilmes(){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            ArrayList<Film> filmArrayList = new ArrayList<>();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi2.smoothToShow();
                // Done in onPreExecute, on the main thread, so the value is set before
                // doInBackground reads it.
                if(selectedSalle == null){
                    selectedSalle= "";
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The values are added to the URL as they stand, without URL encoding. With slug
                // "abc", no date and showtime "18h", the query ends
                // "slug-salle=abc&date=&seance=18h".
                filmArrayList = CinemaCallAPI.getFilmes(Config.URL_FILMS+"slug-salle="+selectedSalle+"&date="+selectedTime+"&seance="+selectedSceance);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e("Films ===>",""+filmArrayList);
                films.clear();
                films.addAll(filmArrayList);
                filmAdapter.notifyDataSetChanged();
                avi2.smoothToHide();
                // The empty-state message appears only when the query returns zero films and is
                // hidden otherwise.
                if(films.size() == 0){
                    txtEmpty.setVisibility(View.VISIBLE);
                }else{
                    txtEmpty.setVisibility(View.GONE);
                }
            }
        };

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }
}
