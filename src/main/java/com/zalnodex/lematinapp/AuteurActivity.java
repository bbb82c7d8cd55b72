/*
 * Shows an author's profile: photo, full name and optional Facebook, LinkedIn and email buttons,
 * above a two-tab pager of that author's articles. onCreate reads the author id from the intent
 * extra "id", builds the pager with one AuteurFragment per tab, installs custom tab views, and
 * then loads the author from AuteurDao. The tab listener dims unselected tabs and fully shows the
 * selected one, using the same alpha values set when the tabs are created.
 */
package com.zalnodex.lematinapp;

import adapters.ViewPagerAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import dao.AuteurDao;

import fragments.AuteurFragment;

import models.Auteur;

public class AuteurActivity extends AppCompatActivity {
    ViewPagerAdapter adapterPager;
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageButton btnBack,btnFb,btnLinkedin,btnEmail;
    Auteur auteur;
    AVLoadingIndicatorView avi;
    ImageView imgAut;
    TextView txtAuteur;
    /**
     * Indexed by tab position in onTabSelected, so it needs one entry per tab (two here).
     */
    String colors[]={"#0B9444","#0B9444"};
    /**
     * Tab labels in page order: index 0 is the most-read page and index 1 the recent page, as set
     * in setupViewPager.
     */
    String labels[]={"Articles les + lus","Articles récents"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auteur);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnFb = (ImageButton) findViewById(R.id.btnFb);
        btnLinkedin = (ImageButton) findViewById(R.id.btnLinkedin);
        btnEmail = (ImageButton) findViewById(R.id.btnMail);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        imgAut = (ImageView) findViewById(R.id.imgAut);
        txtAuteur = (TextView) findViewById(R.id.txtAuteur);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linked before the adapter exists; the tabs come from the pages that setupViewPager adds
        // below.
        tabLayout.setupWithViewPager(viewPager);

        // Nothing loads when this screen opens (the author comes from the local DAO), so the
        // loader is hidden at once.
        avi.smoothToHide();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if(getIntent().getExtras()!=null){
            // getInt returns 0 when the "id" extra is absent.
            int id_auteur=getIntent().getExtras().getInt("id");
            setupViewPager(id_auteur);
            // Must follow setupViewPager: it fills tabs 0 and 1 through getTabAt, which returns
            // null for tabs that do not exist yet.
            setupTabIcons();
            tabLayout.addOnTabSelectedListener(
                    new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            int position = tab.getPosition();
                            String color=colors[position];
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(color));
                            // The indicator colour changes even for a tab without a custom view;
                            // only the alpha update is skipped.
                            if (tab.getCustomView() == null) {
                                return;
                            }
                            RelativeLayout container = (RelativeLayout) tab.getCustomView();
                            TextView tabTextView = (TextView) container.findViewById(R.id.tab_text);
                            ImageView tab_ic = (ImageView) container.findViewById(R.id.tab_ic);
                            // Full opacity for the selected tab, reversing the 0.4 and 100/255
                            // dimming that onTabUnselected applies.
                            tabTextView.setAlpha(1f);
                            tab_ic.setImageAlpha(255);


                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                            if (tab.getCustomView() == null) {
                                return;
                            }
                            RelativeLayout container = (RelativeLayout) tab.getCustomView();
                            TextView tabTextView = (TextView) container.findViewById(R.id.tab_text);
                            ImageView tab_ic = (ImageView) container.findViewById(R.id.tab_ic);
                            tabTextView.setAlpha(0.4f);
                            tab_ic.setImageAlpha(100);


                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    }
            );
            getAuteur(id_auteur);
        }
    }
    private void setupTabIcons() {
        // Builds exactly two custom tabs, matching the two pages in setupViewPager and the two
        // entries in colors and labels.
        for (int i = 0; i < 2; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout container = (RelativeLayout) inflater.inflate(
                    R.layout.custom_tab_auteur, null
            );
            container.setLayoutParams(
                    new TableLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );

            TextView tabTextView = (TextView) container.findViewById(R.id.tab_text);
            ImageView tab_ic = (ImageView) container.findViewById(R.id.tab_ic);
            container.findViewById(R.id.indicator);
            RelativeLayout relContent = (RelativeLayout) container.findViewById(R.id.relContent);
            tabTextView.setText(labels[i]+"");
            tabTextView.setVisibility(View.GONE);
            tab_ic.setVisibility(View.VISIBLE);
            // The second tab starts dimmed and the first at full alpha with its indicator colour
            // set, so the first state matches page 0 being selected.
            if(i!=0) tab_ic.setImageAlpha(100);
            if (i==0){
                String color=colors[i];
                tabTextView.setAlpha(1f);
                tab_ic.setImageAlpha(255);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(color));


            }

            if (i==0 ||i==1)tabTextView.setVisibility(View.VISIBLE);

            tab_ic.setVisibility(View.VISIBLE);
            tabTextView.measure( 0, 0 );
            // The content area is given a fixed width of 500 pixels, the same on every screen
            // density.
            relContent.setLayoutParams(new RelativeLayout.LayoutParams(500, ViewGroup.LayoutParams.MATCH_PARENT));


            if(tabLayout==null)Log.e("tabLayout ::::>","null");
            else tabLayout.getTabAt(i).setCustomView(container);

        }

        // remove the default padding around each tab view
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabView = tabStrip.getChildAt(j);
            tabView.setPadding(0, 0, 0, 0);
        }

    }
    private void setupViewPager(int id_auteur) {
        adapterPager = new ViewPagerAdapter(getSupportFragmentManager());
        // Page 0 lists the author's most-read articles (plusLus=true) and page 1 the recent ones;
        // each fragment's fields are set before it is added.
        for (int i = 0; i < 2; i++) {
            AuteurFragment fragment = new AuteurFragment();
            fragment.idAuteur=id_auteur;

            if(i==0) {
                fragment.plusLus=true;
            }else
                fragment.plusLus=false;

            adapterPager.addFrag(fragment, "");
        }

        viewPager.setAdapter(adapterPager);
        // With two pages the limit is 1, so the page off screen stays alive and is not rebuilt on
        // each swipe.
        viewPager.setOffscreenPageLimit(adapterPager.getCount() - 1);
    }
    private void getAuteur(int id_auteur) {
        AuteurDao dao = new AuteurDao(this);
        // An unknown id leaves auteur null, so no photo, name or social buttons are shown.
        auteur = dao.getById(id_auteur);
        if(auteur!=null){
            ImageLoader.getInstance().displayImage(auteur.getPhoto(),imgAut);
            txtAuteur.setText(auteur.getNomcomplet()+"");
            // Each button is made visible and clickable only when its link or address is
            // non-empty.
            if(auteur.getFb() != null && auteur.getFb().length() > 0) {
                btnFb.setVisibility(View.VISIBLE);
                btnFb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the auteur field at click time, not a copy taken when
                        // the listener was made.
                        openPage(auteur.getFb());
                    }
                });
            }
            if(auteur.getLinkedin() != null && auteur.getLinkedin().length() > 0) {
                btnLinkedin.setVisibility(View.VISIBLE);
                btnLinkedin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage(auteur.getLinkedin());
                    }
                });
            }
            if(auteur.getEmail() != null && auteur.getEmail().length() > 0) {
                btnEmail.setVisibility(View.VISIBLE);
                btnEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       sendEmail(auteur.getEmail());
                    }
                });
            }
        }

    }
    public void openPage(String url){
        // Uri.parse does no validation; a bad link only shows up as ActivityNotFoundException
        // below.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // No app opens this link (one without its scheme, say): the tap does nothing.
        }
    }
    public void sendEmail(String email_reciver){
        String title = getResources().getString(R.string.send_via_fr);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the choices to email apps; the recipient comes
        // from the URI.
        emailIntent.setData(Uri.parse("mailto:"+email_reciver));
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Lematin application:");
        // A chooser titled from a string resource is always shown, so the user picks the mail app
        // each time.
        startActivity(Intent.createChooser(emailIntent,title));
    }
}
