/*
 * Shows the six daily prayer times for a chosen city and date. The city list comes from the local
 * VilleDao, or from the network when that holds none, and feeds the spinner. Picking a city in the
 * spinner, or a date in the calendar view or the date picker dialog, calls getTimePriere with the
 * fields idVille and time. getTimePriere first looks for a cached JSON answer keyed by date and
 * city; otherwise it fetches the times in the background, shows them and caches them. The fields
 * time and idVille hold the current selection, which every date and city callback reads and
 * updates.
 */
package com.zalnodex.lematinapp;

import RestAPI.PriereCallAPI;
import RestAPI.VilleCallAPI;

import adapters.PriereAdapter;
import adapters.VilleAdapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import dao.ServiceDao;
import dao.VilleDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import models.Priere;
import models.PriereModel;
import models.Service;
import models.Ville;

import utils.Config;

public class PriereActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ImageButton btnBack, btnPub;
    AVLoadingIndicatorView avi;
    CalendarView cv;
    TextView txtDate, txtDateHijri, txtVille; 
    FloatingActionButton fab;
    RecyclerView recyclerView;
    PriereAdapter priereAdapter;
    /**
     * Selected date as year-month-day with no zero padding. It is the date part of both the cache
     * key and the request, and the date callbacks compare against it to skip reloading an
     * unchanged day.
     */
    String time;
    VilleAdapter adapter;
    ArrayList<Ville> villes = new ArrayList<>();
    /**
     * Backing list of the recycler adapter; getTimePriere clears it and refills it with six
     * entries before notifying.
     */
    ArrayList<PriereModel> prieres = new ArrayList<>();
    Spinner spinner;
    /**
     * City id from the last spinner selection; as an int field it is 0 until onItemSelected runs.
     */
    int idVille; 
    /**
     * Seeds the date picker dialog with today's date when the dialog is built; onDateSet later
     * moves it to the chosen day.
     */
    Calendar myCalendar ;
    DatePickerDialog.OnDateSetListener dateListener;
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priere);
         recyclerView   = (RecyclerView) findViewById(R.id.recyclerView);
        btnBack  = (ImageButton) findViewById(R.id.btnBack);
        btnPub  = (ImageButton) findViewById(R.id.pub);
        spinner = (Spinner) findViewById(R.id.listVille);
        avi  = (AVLoadingIndicatorView) findViewById(R.id.avi);
        cv = (CalendarView) findViewById(R.id.calender);
        txtDate  = (TextView) findViewById(R.id.txtDate); 
        txtDateHijri  = (TextView) findViewById(R.id.txtHijri);
        txtVille  = (TextView) findViewById(R.id.txtVille);
        btnPub = (ImageButton)findViewById(R.id.pub);


        // Each city selection the spinner reports goes to onItemSelected, which loads the times
        // for that city and the current date.
        spinner.setOnItemSelectedListener(this);
        adapter = new VilleAdapter(PriereActivity.this, villes);
        // villes is filled at once from the database when it holds cities; otherwise getVilles
        // fills it later from the network and notifies the adapter.
        getVilles();
        spinner.setAdapter(adapter);

        priereAdapter = new PriereAdapter(PriereActivity.this, prieres);
        LinearLayoutManager manager = new LinearLayoutManager(PriereActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(priereAdapter);
        // Today's date in yyyy-M-d, unpadded and in Latin digits as the date listeners write it,
        // is the starting date for both the cache key and the request.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M-d", Locale.US);
        time = sdf2.format(new Date());
        cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // month is zero-based
                String mDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                // Picking the day already shown does nothing. For example, month index 0 with day
                // 7 ends in -1-7, and this must match time character for character, so time is
                // kept in the same unpadded form.
                if (time.equals(mDate))
                    return;
                else {
                    time = year + "-" + (month + 1) + "-" + dayOfMonth;
                    getTimePriere(idVille, time);
                }
            }
        });

        myCalendar = Calendar.getInstance();
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,   int dayOfMonth) {
                // Keeps the calendar on the chosen day, although the dialog was built once from
                // today's values.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String mDate = year + "-" + (month+1) + "-" + dayOfMonth;
                // Same rule as the calendar view: the zero-based month becomes month + 1, and a
                // date equal to time is not reloaded.
                if (time.equals(mDate))
                    return;
                else {
                    time = year + "-" + (month+1) + "-" + dayOfMonth;
                    Log.e("time ===", time+"");
                    getTimePriere(idVille, time);
                }
            }

        };
        // Built once and opening on today; the floating button only shows it.
        datePickerDialog = new DatePickerDialog(PriereActivity.this, dateListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();


            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter items are the Ville objects in villes. The chosen id becomes the shared
        // selection, so later date changes reuse it.
        Ville ville = (Ville) parent.getItemAtPosition(position);
        idVille = ville.getId();
        txtVille.setText(ville.getName());
        getTimePriere(idVille, time);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fills villes for the spinner with the cached cities from VilleDao when there are any, and
     * otherwise with a background download from Config.URL_VILLES.
     */
    private void getVilles() {
        VilleDao villeDao = new VilleDao(PriereActivity.this);
        // Clearing first keeps a repeat call from adding the cities twice.
        villes.clear();
        villes.addAll(villeDao.getVilles());
        if (villes.size() > 0)
            adapter.notifyDataSetChanged();
        else {
            // The downloaded cities are written to villes only in onPostExecute, on the UI thread,
            // because the spinner adapter reads that list.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                VilleCallAPI villeCallAPI = new VilleCallAPI(PriereActivity.this);
                ArrayList<Ville> arrVilles = new ArrayList<>();

                @SuppressLint("WrongThread")
                @Override
                protected Void doInBackground(Void... voids) {
                    arrVilles = villeCallAPI.getVilles(Config.URL_VILLES);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    villes.clear();
                    villes.addAll(arrVilles);
                    adapter.notifyDataSetChanged();
                }
            };

            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor, so the thread pool is chosen to let this download run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncTask.execute();
        }

    }

    /**
     * Shows prayer times for city idVille on date, where date has the same form as time. The cache
     * key joins the two with an underscore: date string D and city 12 give D_12, the same key the
     * network branch saves under.
     */
    private void getTimePriere(int idVille, String date) {
        ServiceDao serviceDao = new ServiceDao(PriereActivity.this);
        Service s =serviceDao.getService(Service.priere, date+"_"+idVille);
        if(s!=null){
            // The cached value is the JSON of a Priere as saved by the network branch; a null
            // result leaves the screen as it was.
            Priere priere = new Gson().fromJson(s.getValue(),Priere.class);
            if(priere!=null){
                txtDate.setText(priere.getDate());
                txtDateHijri.setText(priere.getDateHijri());
                ImageLoader.getInstance().displayImage(priere.getPub(), btnPub);

                PriereModel alfajr = new PriereModel();
                alfajr.setLabel("As-sobh");
                alfajr.setTime(priere.getAlfajr().trim());

                PriereModel sobeh = new PriereModel();
                sobeh.setLabel("Choroq");
                sobeh.setTime(priere.getSobeh().trim());

                PriereModel doher = new PriereModel();
                doher.setLabel("Dohr");
                doher.setTime(priere.getDoher().trim());

                PriereModel asser = new PriereModel();
                asser.setLabel("Asr");
                asser.setTime(priere.getAsser().trim());

                PriereModel magreb = new PriereModel();
                magreb.setLabel("Maghrib");
                magreb.setTime(priere.getMaghreb().trim());

                PriereModel ishae = new PriereModel();
                ishae.setLabel("Ichae");
                ishae.setTime(priere.getIshae().trim());

                // Refilling the same list object keeps the adapter bound to it; the six entries
                // take positions 0 to 5 in this order.
                prieres.clear();
                prieres.add(alfajr);
                prieres.add(sobeh);
                prieres.add(doher);
                prieres.add(asser);
                prieres.add(magreb);
                prieres.add(ishae);

                priereAdapter.notifyDataSetChanged();
                // Also hides an indicator that an earlier network load with no answer left
                // showing.
                avi.hide();
            }
        }else {
            // Requests run on a thread pool, so several can be in flight at once if the city or
            // date changes quickly. Only the answer for the city and date still selected fills
            // the list.
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                // Set on the background thread and read in onPostExecute, which runs after
                // doInBackground returns.
                Priere priere;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    avi.show();
                }

                @SuppressLint("WrongThread")
                @Override
                protected Void doInBackground(Void... voids) {
                    // idVille and date here are the method parameters captured when the task was
                    // created, not the fields, so the request matches the selection at call time
                    // even if it has changed since.
                    priere = PriereCallAPI.getPriere(Config.URL_PRIERE + "idville=" + idVille + "&date=" + date);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // When the request returns null, the loading indicator stays visible and
                    // nothing is cached; an answer for a city or date no longer selected is
                    // dropped the same way.
                    if(priere !=null && idVille == PriereActivity.this.idVille && date.equals(time)){
                            txtDate.setText(priere.getDate());
                            txtDateHijri.setText(priere.getDateHijri());
                            ImageLoader.getInstance().displayImage(priere.getPub(), btnPub);

                            PriereModel alfajr = new PriereModel();
                            alfajr.setLabel("As-sobh");
                            alfajr.setTime(priere.getAlfajr().trim());

                            PriereModel sobeh = new PriereModel();
                            sobeh.setLabel("Choroq");
                            sobeh.setTime(priere.getSobeh().trim());

                            PriereModel doher = new PriereModel();
                            doher.setLabel("Dohr");
                            doher.setTime(priere.getDoher().trim());

                            PriereModel asser = new PriereModel();
                            asser.setLabel("Asr");
                            asser.setTime(priere.getAsser().trim());

                            PriereModel magreb = new PriereModel();
                            magreb.setLabel("Maghrib");
                            magreb.setTime(priere.getMaghreb().trim());

                            PriereModel ishae = new PriereModel();
                            ishae.setLabel("Ichae");
                            ishae.setTime(priere.getIshae().trim());

                            prieres.clear();
                            prieres.add(alfajr);
                            prieres.add(sobeh);
                            prieres.add(doher);
                            prieres.add(asser);
                            prieres.add(magreb);
                            prieres.add(ishae);

                            priereAdapter.notifyDataSetChanged();
                            avi.hide();
                        // save in db
                        ServiceDao serviceDao = new ServiceDao(PriereActivity.this);
                        // Stored under the same type and key the cache lookup uses, so the next
                        // call for this city and date skips the network.
                        Service s = new Service();
                        s.setType(Service.priere);
                        s.setKey(date+"_"+idVille);
                        s.setValue(new Gson().toJson(priere));
                        serviceDao.insert(s);

                    }
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncTask.execute();

        }



    }
}
