/*
 * Shows a TV schedule with one ProgrammeTvFragment page per channel and a tab for each page, which
 * shows the channel logo or, failing that, its name. On creation the channel list is downloaded in
 * the background; when it arrives, setupViewPager builds the pages and setupTabIcons then fills
 * the tabs the pager produced. The date chosen in the picker, limited to today and the six
 * following days, reaches the fragments through the static ProgrammeTvFragment.time, and the
 * current page reaches them through ProgrammeTvFragment.selectPos. Choosing a date rebuilds both
 * the pages and the tabs.
 */
package com.zalnodex.lematinapp;

import RestAPI.ChaineCallAPI;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import fragments.ProgrammeTvFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import models.Chaine;

public class ProgrammeTvActivity extends AppCompatActivity   {
    TabLayout tabLayout;
    ImageButton btnBack;
    private ViewPagerAdapter adapter;
    ViewPager viewPager;
    AVLoadingIndicatorView avi;
    Calendar myCalendar ;
    SimpleDateFormat sdf, sdf2;
    EditText edittext;
    /**
     * Replaced by the download result, then reused whenever a new date rebuilds the pages.
     */
    ArrayList<Chaine> chaines = new ArrayList<>();
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog datePickerDialog;
    int selectedPage=0;
    /**
     * Tab indicator colors indexed by tab position: tab i gets colors[i] when it is selected.
     */
    String colors[] = new String[]{"#0B9444","#D08D0E","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5",
            "#0B9444","#DB89DA","#B17777","#EEC471","#E859B1","#0B9444","#0B9444","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5",
            "#0B9444","#DBA338","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5","#0B9444","#DB89DA","#B17777","#EEC471","#E859B1",
            "#0B9444","#D08D0E","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5","#0B9444",
            "#0B9444","#0B9444","#D08D0E","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5","#0B9444","#DB89DA","#B17777","#EEC471","#E859B1",
            "#0B9444","#0B9444","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5","#0B9444","#DBA338","#4BACE9","#E5345C","#EADC2E","#9FE534","#34D8E5","#0B9444","#DB89DA","#B17777","#EEC471","#E859B1",
            "#0B9444","#0B9444","#0B9444","#0B9444","#0B9444"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme_tv);

        btnBack  = (ImageButton) findViewById(R.id.btnBack);
        avi  = (AVLoadingIndicatorView) findViewById(R.id.avi);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // sdf is the display format, with the month name in the default locale. sdf2 is the date
        // format sent to the fragments, in Latin digits whatever the locale.
        sdf = new SimpleDateFormat("dd MMMM yyyy");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        myCalendar = Calendar.getInstance();
        edittext= (EditText) findViewById(R.id.Birthday);
        // The field starts on today and is the tap target that opens the picker.
        edittext.setText(sdf.format(myCalendar.getTime()));

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                edittext.setText(sdf.format(myCalendar.getTime()) );
                // The fragments read this static date, so it is set before the pages are rebuilt;
                // setupViewPager then writes the same value again.
                ProgrammeTvFragment.time = sdf2.format(myCalendar.getTime());
                // Rebuilding creates a new fragment for every channel, so each page loads with the
                // new date, and the tab views have to be set up again afterwards.
                setupViewPager(viewPager, chaines);
                setupTabIcons(chaines);
            }

        };
        datePickerDialog= new DatePickerDialog(ProgrammeTvActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The bounds run from this moment to six days later: 86400000 ms is one day, so the
        // maximum adds 518400000 ms, which still fits in an int.
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis()+(86400000*6));


        edittext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datePickerDialog.show();


            }
        });


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs follow the pager's adapter, so each adapter installed by setupViewPager yields
        // one tab per page.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // The indicator color is set even before custom tab views exist, which is why it
                // comes ahead of the null check.
                String col = colors[pos];
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(col));
                if (tab.getCustomView() == null) {
                    return;
                }

                RelativeLayout rel = (RelativeLayout) tab.getCustomView();
                TextView txt = (TextView) rel.findViewById(R.id.tab_text);
                ImageView ic = (ImageView) rel.findViewById(R.id.tab_ic);

                // A selected tab is fully opaque, against the dimmed 0.4 text alpha and 100 of 255
                // icon alpha used for unselected tabs.
                txt.setAlpha(1);
                ic.setImageAlpha(255);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (tab.getCustomView() == null) {
                    return;
                }

                RelativeLayout rel = (RelativeLayout) tab.getCustomView();
                TextView txt = (TextView) rel.findViewById(R.id.tab_text);
                ImageView ic = (ImageView) rel.findViewById(R.id.tab_ic);

                txt.setAlpha(.4f);
                ic.setImageAlpha(100);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) { 
                selectedPage= i;
                // Static, so the fragments can read which page is showing.
                ProgrammeTvFragment.selectPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Only onPostExecute touches the views, since it runs on the UI thread after the download.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                chaines= ChaineCallAPI.getChaines();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Pages come first and tab views second, because setupTabIcons works on the tabs
                // the new adapter produced.
                setupViewPager(viewPager, chaines);
                setupTabIcons(chaines); 
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncTask.execute();
    }


    /**
     * The tabs must already exist, so setupViewPager runs first. i advances for every channel, as
     * each one has its page; one without a logo shows its name.
     */
    private void setupTabIcons(ArrayList<Chaine> chaines) {

        int i = 0;
        for (final Chaine chaine:chaines) {
            if(chaine!=null){
                String col = colors[i];

                LayoutInflater inflater =  LayoutInflater.from(this);
                RelativeLayout rel= (RelativeLayout) inflater.inflate(R.layout.custom_tab_chaine, null);
                rel.setLayoutParams(new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.FILL_PARENT));
                TextView txt = (TextView) rel.findViewById(R.id.tab_text);
                ImageView ic = (ImageView) rel.findViewById(R.id.tab_ic);
                View v=rel.findViewById(R.id.indicator);
                RelativeLayout relContent = (RelativeLayout) rel.findViewById(R.id.relContent);


                txt.setText(chaine.getName());
                txt.setVisibility(View.GONE);
                ic.setVisibility(View.VISIBLE);

                // Page 0 is the one selected after a rebuild, so only the first icon starts fully
                // opaque; the rest start at the unselected alpha of 100.
                if(i!=0)
                    ic.setImageAlpha(100);

                // A null or empty logo, or the literal text "null", counts as missing, so the
                // channel name is shown instead.
                if(chaine.getLogo()!=null&&chaine.getLogo().length()!=0&&!chaine.getLogo().equals("null")){
                    // Logos wait 1000 ms before loading and are cached neither in memory nor on
                    // disk, so every rebuild loads them again.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().
                            resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(false).cacheOnDisk(false).build();
                    ImageLoader.getInstance().displayImage(chaine.getLogo(),ic,options);

                }else {
                    txt.setVisibility(View.VISIBLE);
                    ic.setVisibility(View.GONE);
                }

                txt.measure(0, 0);
                // Each tab's content gets a fixed width of 200 pixels, since layout params take
                // sizes in pixels.
                relContent.setLayoutParams(new RelativeLayout.LayoutParams( 200, ViewGroup.LayoutParams.MATCH_PARENT));

                if (tabLayout == null) {
                    Log.e("tabLayout ::::>", "null");
                } else
                    tabLayout.getTabAt(i).setCustomView(rel);

                i = i + 1;
            }

        }
        // The first child of the TabLayout holds the tab views; their default padding is cleared
        // so the custom views fill each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            vg.getChildAt(j).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Replaces the adapter with a new one holding a fresh fragment per channel, in list order.
     * Each fragment is given its channel id, its position and the shared loading indicator.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<Chaine> chaines) {
        adapter = new  ViewPagerAdapter(getSupportFragmentManager());
        int i =0;
        for (Chaine chaine:chaines){
            ProgrammeTvFragment programmeTvFragment =  new ProgrammeTvFragment();
            programmeTvFragment.idChaine= chaine.getId(); 
            programmeTvFragment.avi= avi;
            programmeTvFragment.myPos= i;
            ProgrammeTvFragment.time = sdf2.format(myCalendar.getTime());
            adapter.addFrag(programmeTvFragment, "");
            i++;

        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Holds the fragments and the titles in parallel lists; addFrag appends to both, so index i of
     * each belongs to the same page.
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
        public void addFrag(Fragment fragment, String s) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(s);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are empty strings, because the tabs show custom views instead.
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing item keeps its place, so every page
            // is recreated on a data set change.
            return POSITION_NONE;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
