/*
 * Shows a weather screen for a city picked from a spinner. The city list comes from a local DAO,
 * and a network fetch runs only when that DAO has none. Choosing a city stores its id in idVille
 * and calls getMeteo. getMeteo loads the forecast on a background thread, then builds one pager
 * page and one custom tab per forecast day. setupViewPager must run before setupTabIcons, because
 * the tabs are created from the pager's adapter and setupTabIcons fills them by index. The villes
 * list backs the spinner adapter, and the meteo field holds the forecast currently shown.
 */
package com.zalnodex.lematinapp;

import RestAPI.MeteoCallAPI;
import RestAPI.VilleCallAPI;

import adapters.VilleAdapter;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import dao.VilleDao;

import fragments.MeteoFragment;

import java.util.ArrayList;
import java.util.List;

import models.Meteo;
import models.Ville;

import utils.Config;

public class MeteoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    RecyclerView recyclerView;
    ImageButton btnBack;
    /**
     * Backing list of the spinner adapter, filled in place by getVilles so the adapter keeps the
     * same list object.
     */
    ArrayList<Ville> villes = new ArrayList<>();
    VilleDao villeDao;
    VilleAdapter adapter;
    Spinner spinner;
    AVLoadingIndicatorView avi;
    TextView txtEmpty;
    Meteo meteo;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * City id used by the next getMeteo call; starts at 1 and is replaced whenever the spinner
     * reports a selection.
     */
    int idVille = 1;
    private ViewPagerAdapter adapterPager;
    CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meteo);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        spinner = (Spinner) findViewById(R.id.listVille);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);


        // The listener is set before the adapter, so the spinner's first selection after layout
        // already triggers a forecast load.
        spinner.setOnItemSelectedListener(this);

        adapter = new VilleAdapter(this, villes);



        // Fills villes before the adapter is attached; if the DAO is empty, the list is filled
        // later by a background task.
        getVilles();

        spinner.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Ties the tabs to the pager: each time a new adapter is set, the tabs are rebuilt to
        // match its pages.
        tabLayout.setupWithViewPager(viewPager);


        // Moves the lnHover marker to the chosen tab. Tabs that have no custom view yet, because
        // setupTabIcons has not run, are skipped.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int pos = tab.getPosition();
                if (tab.getCustomView() == null) return;
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                LinearLayout lnHover = (LinearLayout) relativeLayout.findViewById(R.id.lnHover);
                lnHover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (tab.getCustomView() == null) return;
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                LinearLayout lnHover = (LinearLayout) relativeLayout.findViewById(R.id.lnHover);

                lnHover.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter's items are Ville objects.
        idVille = ((Ville) parent.getItemAtPosition(position)).getId();

        getMeteo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fetches the forecast for the current idVille in the background, then rebuilds the pager and
     * tabs on the UI thread. Each task keeps its own city and answer; the meteo field takes the
     * answer only if no other city has been chosen since.
     */
    private void getMeteo() {


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Copied when the task is created on the UI thread, so later spinner changes do not
            // alter the city this request is for.
            int id = idVille;
            Meteo result;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Clears the shown forecast and the empty message while the loading indicator is
                // visible.
                meteo = null;
                txtEmpty.setVisibility(View.GONE);
                avi.smoothToShow();

            }

            @Override
            protected Void doInBackground(Void... params) {


                // The query is appended as is: id 12 gives URL_METEO followed by
                // "idville=12".
                result = MeteoCallAPI.getMeteo(Config.URL_METEO + "idville=" + id);


                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An answer for a city chosen before the current one is not shown.
                if (id != idVille) return;
                meteo = result;

                // Order matters: setting the new adapter rebuilds the tabs, and only then can
                // setupTabIcons put custom views on them by index.
                setupViewPager(viewPager, meteo);
                setupTabIcons(meteo);


                // With no result the pager has zero pages and no tabs, so this text is the only
                // feedback.
                if (meteo == null)
                    txtEmpty.setVisibility(View.VISIBLE);

                avi.smoothToHide();
            }

        };

        // From Honeycomb on, execute() runs tasks one at a time; the thread pool lets this request
        // run alongside others, such as the city fetch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();

    }

    /**
     * Reads the cities from the local DAO first; the network is used only when that read returns
     * nothing.
     */
    private void getVilles() {

        villeDao = new VilleDao(this);
        villes.clear();
        villes.addAll(villeDao.getVillesMeteo());


        if (villes.size() > 0) {


            adapter.notifyDataSetChanged();
            return;
        }


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Created on the UI thread together with the task, with the activity as its context.
            VilleCallAPI villeCallAPI = new VilleCallAPI(MeteoActivity.this);
            ArrayList<Ville> arrVilles = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {


                arrVilles = villeCallAPI.getVilles(Config.URL_VILLES);


                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                villes.clear();
                // Once the network call has returned, the list is read again from the DAO rather
                // than from the network result.
                villes.addAll(villeDao.getVillesMeteo());

                adapter.notifyDataSetChanged();

            }

        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * Builds a fresh adapter on each call, replacing the previous days' pages. Every fragment gets
     * its index in pos. MeteoFragment.meteo is static, so all fragments share the same whole
     * forecast, and the latest call wins.
     */
    private void setupViewPager(ViewPager viewPager, Meteo meteo) {
        adapterPager = new ViewPagerAdapter(getSupportFragmentManager());

        Log.e("MeteoAnass ===>", meteo + "");
        if (meteo != null) {
            int i = 0;

            for (Meteo met : meteo.getForecastday()) {
                Log.e("Meteo item ===>" + i, met + "");
                MeteoFragment fragment = new MeteoFragment();
                fragment.pos = i;
                MeteoFragment.meteo = meteo;
                adapterPager.addFrag(fragment, "");
                i++;
            }

        }

        viewPager.setAdapter(adapterPager);

        // Keeps every page alive; 5 forecast days give a limit of 4. The step is skipped when
        // there are no pages.
        if (adapterPager.getCount() > 0)
            viewPager.setOffscreenPageLimit(adapterPager.getCount() - 1);



        indicator.setViewPager(viewPager);

        final float density = getResources().getDisplayMetrics().density;


        // Converts a 5 dp radius to pixels: a density of 2.0 gives 10 px.
        indicator.setRadius(5 * density);


        indicator.setFillColor(ContextCompat.getColor(this, R.color.white));
        indicator.setPageColor(ContextCompat.getColor(this, R.color.gray));

        indicator.setStrokeColor(ContextCompat.getColor(this, R.color.gray));

        adapterPager.notifyDataSetChanged();
    }

    private void setupTabIcons(Meteo meteo) {

        // Tests the field, which onPostExecute has just set to the same object as the parameter.
        // On a null forecast the tabs stay plain.
        if (this.meteo == null) return;


        int i = 0;


        for (Meteo met : meteo.getForecastday()) {


            if (met == null) continue;
            RelativeLayout tab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_meteo, null);
            tab.setLayoutParams(new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tabDay = (TextView) tab.findViewById(R.id.txtDay);
            ImageView tabImg = (ImageView) tab.findViewById(R.id.imgMeteo);
            TextView tabSituation = (TextView) tab.findViewById(R.id.txtSituation);
            RelativeLayout relContent = (RelativeLayout) tab.findViewById(R.id.relContent);
            LinearLayout lnHover = (LinearLayout) tab.findViewById(R.id.lnHover);

            // The first page starts out selected, so its marker is shown here; after that, the tab
            // listener from onCreate moves it.
            if (i == 0) lnHover.setVisibility(View.VISIBLE);


            tabDay.setText(met.getDay());
            tabSituation.setText(met.getSituation());

            // The icon load waits 1000 ms and keeps no copy in the memory or disk cache.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)  // default
                    .delayBeforeLoading(1000)
                    .cacheInMemory(false) // default
                    .cacheOnDisk(false) // default

                    .build();

            ImageLoader.getInstance().displayImage(met.getIcon(), tabImg, defaultOptions);

            tabDay.measure(0, 0);

            // Gives each tab a fixed content width of 400 pixels.
            relContent.setLayoutParams(new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));

            if (tabLayout == null)
                Log.e("tabLayout ::::>", "null");


            else
                tabLayout.getTabAt(i).setCustomView(tab);

            i++;

        }

        if (this.tabLayout.getTabCount() > 0) {


            // The first child of the TabLayout holds the tab views; their padding is set to zero
            // one by one.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            // remove the default padding around each tab view
            for (int j = 0; j < tabsCount; j++) {
                View vgTabs = vg.getChildAt(j);
                vgTabs.setPadding(0, 0, 0, 0);
            }

        }
    }


    /**
     * Holds the pages and their titles in two parallel lists. addFrag appends to both, so position
     * p has the same index in each.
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
    }

}
