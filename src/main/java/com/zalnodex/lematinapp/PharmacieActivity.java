/*
 * Shows pharmacies for a chosen city on three tabs: day duty, night duty and 24h. Cities come from
 * VilleDao; when it holds none, a background API call runs first and the list is then read from
 * the DAO again. Choosing a city from the spinner stores it in the static PharmacieFragment.ville,
 * loads that city's neighborhoods in the background and rebuilds the pager and its custom tab
 * views. Choosing a neighborhood stores it in PharmacieFragment.quartier. showMap opens a popup
 * map with a marker for one pharmacy, and leaving the screen clears both static selections.
 */
package com.zalnodex.lematinapp;

import RestAPI.PharmacieCallAPI;
import RestAPI.VilleCallAPI;

import adapters.QuartierAdapter;
import adapters.VilleSpinnerAdapter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import dao.VilleDao;

import fragments.PharmacieFragment;

import java.util.ArrayList;
import java.util.List;

import models.Pharmacie;
import models.Quartier;
import models.Ville;

import utils.Config;

public class PharmacieActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    VilleDao villeDao;
    Spinner spinner,spinnerQuartier;
    VilleSpinnerAdapter adapter;
    QuartierAdapter quartierAdapter;
    TextView txtHeader,titlePh;
    /**
     * imgsId, colors and labels are indexed by tab position 0 to 2. setupTabIcons loops exactly
     * three times, and onTabSelected reads colors[position], so all three arrays must keep one
     * entry per page built in setupViewPager.
     */
    Integer [] imgsId={ R.mipmap.ic_jr, R.mipmap.ic_nuit, R.mipmap.ic_garde,};
    String[] colors = { "#0B9444", "#D08D0E", "#4BACE9"};
    String[] labels = { "Garde du jour", "Garde de nuit", "24h/24h"};

    ImageButton btnBack,btnClosePopup;
    RelativeLayout relSearch,relPopup;
    Button btnSearch,btnShowSearch;
    ImageView icSearch;
    /**
     * Tracks whether the search panel relSearch is open; btnShowSearch and btnSearch both flip it
     * together with the panel's visibility and the search/close icon.
     */
    boolean popupshown;
    ArrayList<Ville> villes=new ArrayList<>();
    ArrayList<Quartier> quartiers=new ArrayList<>();
    Quartier selectedQuartier;
    AVLoadingIndicatorView avi;
    /**
     * City id appended to the neighborhood URL in getQuartiers; onItemSelected sets it before
     * starting that task.
     */
    int idVille=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacie);
        //Getting tabs
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        villeDao=new VilleDao(this);
        btnBack=(ImageButton)findViewById(R.id.btnBack);
        spinner=(Spinner)findViewById(R.id.listVille);
        spinnerQuartier=(Spinner)findViewById(R.id.listQuartier);
        btnSearch=(Button) findViewById(R.id.btnSearch);
        btnShowSearch =(Button) findViewById(R.id.btnShowSearch);
        icSearch=(ImageView) findViewById(R.id.icSearch);
        txtHeader=(TextView) findViewById(R.id.txtheader);
        relSearch=(RelativeLayout) findViewById(R.id.relSearch);
        avi=(AVLoadingIndicatorView) findViewById(R.id.avi);
        // Hidden at start; getQuartiers shows it while neighborhoods load and hides it again in
        // onPostExecute.
        avi.smoothToHide();
        // Both spinners share onItemSelected, and the tag tells them apart: 1 means the city list,
        // and any other tag is handled as the neighborhood list.
        spinner.setTag(1);
        spinnerQuartier.setTag(2);
        spinner.setOnItemSelectedListener(this);
        spinnerQuartier.setOnItemSelectedListener(this);

        relPopup=(RelativeLayout) findViewById(R.id.relPopup);
        titlePh=(TextView)findViewById(R.id.titlePh);
        btnClosePopup=(ImageButton)findViewById(R.id.btnClosePopup);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relPopup.setVisibility(View.GONE);
            }
        });
        relPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relPopup.setVisibility(View.GONE);
            }
        });


        // The adapters wrap the villes and quartiers fields themselves, so refilling those lists
        // and calling notifyDataSetChanged updates the spinners without replacing the adapters.
        adapter = new VilleSpinnerAdapter(this, villes);
        quartierAdapter=new QuartierAdapter(this,quartiers);
        // Runs before the adapters are attached; when the DAO already holds cities, the pager and
        // tab icons are built at once from the first city.
        getVilles();

        spinner.setAdapter(adapter);
        spinnerQuartier.setAdapter(quartierAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Colors the selection indicator with the selected tab's own color, for example
                // position 1 gives "#D08D0E".
                final String color = colors[position];
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(color));

                // Tabs have no custom view until setupTabIcons has run, so only the indicator
                // color changes in that case.
                if (tab.getCustomView() == null)
                    return;

                    RelativeLayout parentLayout = (RelativeLayout) tab.getCustomView();
                    TextView tv = (TextView) parentLayout.findViewById(R.id.tab_text);
                    ImageView icon=(ImageView)parentLayout.findViewById(R.id.tab_ic);

                    // Full opacity here and 0.4 / 100 in onTabUnselected match the initial states
                    // that setupTabIcons gives tab 0 and the other tabs.
                    tv.setAlpha(1f);
                    icon.setImageAlpha(255);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                if(tab.getCustomView()==null) return;

                    RelativeLayout parentLayout = (RelativeLayout) tab.getCustomView();
                    TextView tv = (TextView) parentLayout.findViewById(R.id.tab_text);
                    ImageView icon=(ImageView)parentLayout.findViewById(R.id.tab_ic);

                tv.setAlpha(0.4f);
                icon.setImageAlpha(100);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnShowSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel with a slide-down animation and shows the close icon; the else
                // branch hides it and restores the search icon.
                if (!popupshown) {
                    relSearch.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown).playOn(relSearch);
                    popupshown=true;
                    icSearch.setImageResource(R.mipmap.ic_close);
                }
                else {
                    relSearch.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutUp).playOn(relSearch);
                    popupshown=false;
                    icSearch.setImageResource(R.mipmap.ic_search);
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setupWithViewPager, a data change makes TabLayout rebuild its tabs from the
                // adapter, which drops the custom views, so setupTabIcons must run again
                // afterwards. Before the cities are in there are no pages yet.
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                    setupTabIcons();
                }
                if (!popupshown) {
                    relSearch.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown).playOn(relSearch);
                    popupshown=true;
                    icSearch.setImageResource(R.mipmap.ic_close);
                }
                else {
                    relSearch.setVisibility(View.GONE);
                    YoYo.with(Techniques.SlideOutUp).playOn(relSearch);
                    popupshown=false;
                    icSearch.setImageResource(R.mipmap.ic_search);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads the city list. When the DAO returns no cities, a background task calls the API and
     * then reloads from the DAO in onPostExecute, and the pager is built only if that reload finds
     * at least one city.
     */
    private void getVilles() {
        villes.clear();
        villes.addAll(villeDao.getVillesPharmacie());
        if(villes.size()>0) {
            adapter.notifyDataSetChanged();
            if (villes.size() > 0) {
                txtHeader.setText(villes.get(0).getName());
                // The first city becomes the static selection before setupViewPager creates the
                // fragments, so those pages are built with a city already set.
                PharmacieFragment.ville = villes.get(0);
                setupViewPager();
                setupTabIcons();
            }
        }
        else {
            AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
                VilleCallAPI villeCallAPI = new VilleCallAPI(PharmacieActivity.this);
                ArrayList<Ville> arrVilles = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {
                    // arrVilles is filled but never read: onPostExecute reloads from villeDao, so
                    // the cities shown are whatever the DAO holds after this call.
                    arrVilles = villeCallAPI.getVilles(Config.URL_VILLES);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    villes.clear();
                    villes.addAll(villeDao.getVillesPharmacie());
                    adapter.notifyDataSetChanged();
                    if (villes.size() > 0) {
                        txtHeader.setText(villes.get(0).getName());
                        PharmacieFragment.ville = villes.get(0);
                        setupViewPager();
                        setupTabIcons();
                    }
                }
            };
            // On API 11 and later, execute() runs tasks one at a time, so the thread pool is used
            // explicitly to let this task run in parallel with others.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                async.execute();
        }
    }

    /**
     * Builds a custom view for each of the three tabs. getTabAt(i) is used for i from 0 to 2, so
     * the pager must already have its three pages. Tab 0 is drawn as selected and the indicator
     * takes colors[0]; the other tabs start dimmed.
     */
    private void setupTabIcons() {
        for (int i = 0; i < 3; i++) {
           // Inflated with no parent, so the root's XML layout params are lost; they are set here
           // instead.
           RelativeLayout parentLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_pharmacie, null);
           parentLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tv = (TextView) parentLayout.findViewById(R.id.tab_text);
            ImageView icon=(ImageView)parentLayout.findViewById(R.id.tab_ic);

            View indic=parentLayout.findViewById(R.id.indicator);

            RelativeLayout relContent=(RelativeLayout)parentLayout.findViewById(R.id.relContent);

            tv.setText(labels[i]);
            tv.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);


            // Non-first tabs start at image alpha 100, the same value onTabUnselected uses.
            if(i!=0)
                icon.setImageAlpha(100);

            if(i==0) {
                final String color = colors[i];
                tv.setAlpha(1f);
                icon.setImageAlpha(255);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(color));
            }

            tv.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);

            icon.setImageResource(imgsId[i]);
            tv.measure(0, 0);
            // Gives the content area a fixed width of 400 pixels (RelativeLayout params are in
            // pixels, not dp) and the full tab height.
            relContent.setLayoutParams(new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));

            if(tabLayout==null)
                Log.e("tabLayout ::::>","null");
            else
                tabLayout.getTabAt(i).setCustomView(parentLayout);
        }
        // The TabLayout's first child holds one view per tab; clearing their padding lets each
        // custom view fill its tab.
        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++)
        {
            vg.getChildAt(j).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Each call creates a new adapter with three new fragments. Their garde values "jour", "nuit"
     * and "garde24" follow the order of labels and imgsId.
     */
    private void setupViewPager() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        for(int i=0;i<3;i++)
        {
            PharmacieFragment pharmaFragment=new PharmacieFragment();
            switch (i){
                case 0:pharmaFragment.garde="jour";break;
                case 1:pharmaFragment.garde="nuit";break;
                case 2:pharmaFragment.garde="garde24";break;
            }
            pagerAdapter.addFrag(pharmaFragment,"");
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both neighbors of any page alive, so all three fragments stay created
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag set in onCreate is unboxed from the view, so every spinner using this listener
        // needs an Integer tag.
        int tag=(int)adapterView.getTag();
        Log.e("tag",tag+"");
        if(tag==1) {
            Ville v = (Ville) adapterView.getItemAtPosition(i);
            idVille = v.getId();
            txtHeader.setText(v.getName());
            PharmacieFragment.ville = v;
            // getQuartiers runs in the background, so the pages below are rebuilt before the new
            // city's neighborhoods arrive.
            getQuartiers();
            setupViewPager();
            setupTabIcons();
        }
        else{
            Quartier q = (Quartier) adapterView.getItemAtPosition(i);
            // Id -1 marks the "Quartiers :" header row that getQuartiers puts first; picking it
            // keeps the earlier selection.
            if (q.getId() != -1)
            {
                selectedQuartier = q;
                PharmacieFragment.quartier = selectedQuartier;
            }
        }
    }

    /**
     * Fetches the neighborhoods of the current idVille by appending the id to Config.URL_QUARTIER;
     * for example, an idVille of 7 adds "7" to the end of that URL.
     */
    private void getQuartiers() {
        AsyncTask<Void, Void, Void> task;
        task = new AsyncTask<Void, Void, Void>() {
            ArrayList<Quartier> arrayList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reset on the UI thread before each run, so a task never starts with a list from
                // an earlier call.
                arrayList = new ArrayList<>();
                avi.smoothToShow();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                arrayList = PharmacieCallAPI.getQuartie(Config.URL_QUARTIER + idVille);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                    quartiers.clear();
                    // The header row is only added to the spinner list.
                    // PharmacieFragment.quartiers receives just the fetched items, so spinner
                    // position i matches index i - 1 there.
                    Quartier q=new Quartier();
                    q.setId(-1);
                    q.setNom("Quartiers :");
                    quartiers.add(q);
                    quartiers.addAll(arrayList);
                    quartierAdapter.notifyDataSetChanged();
                    avi.smoothToHide();

                    PharmacieFragment.quartiers.clear();
                    PharmacieFragment.quartiers.addAll(arrayList);
            }
        };

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else task.execute();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These fields are static and outlive the activity, so they are cleared here to keep the
        // old city and neighborhood from carrying over to the next visit.
        PharmacieFragment.ville=null;
        PharmacieFragment.quartier=null;
    }

    /**
     * Holds the fragments and titles in parallel lists filled by addFrag. Titles are empty strings
     * because the tabs show custom views.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged makes the ViewPager remove
            // and re-add its pages rather than keep them in place.
            return POSITION_NONE;
        }
    }

    /**
     * Opens the popup titled with the pharmacy's name and loads the map asynchronously. The map
     * fragment is taken from the layout by id R.id.map, so the activity layout must contain it.
     */
    public void showMap(final Pharmacie pharmacie)
    {
        relPopup.setVisibility(View.VISIBLE);
        titlePh.setText(pharmacie.getName());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                    // Latitude and longitude are stored as strings and parsed with Double.valueOf,
                    // which throws NumberFormatException for text that isn't a number.
                    LatLng pharmaciePosition = new LatLng(Double.valueOf(pharmacie.getLat()),Double.valueOf(pharmacie.getLang()));


                    // The map is not cleared here, so markers from earlier calls on the same map
                    // stay visible alongside the new one.
                    googleMap.addMarker(new MarkerOptions().position(pharmaciePosition).title(pharmacie.getName()));


                    // Centers on the pharmacy at zoom level 12, and animateCamera then moves there
                    // smoothly rather than jumping.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(pharmaciePosition)
                            .zoom(12)
                            .build();


                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            }
        });
    }

    public void onMapReady(GoogleMap googleMap) {

        LatLng sydney = new LatLng(-33.852, 151.211);
        googleMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }
}
