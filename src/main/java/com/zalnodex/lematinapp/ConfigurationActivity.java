/*
 * Builds a settings screen from fixed navigation plus pages stored in a Setting. onCreate first
 * binds all views and wires the back, notification, external-link and editorial-page taps. It then
 * reads the Setting through SettingDao and gives slots one to five to the first five pages in list
 * order. Each filled slot gets its label and a tap that opens AproposActivity with that page's
 * title and content, and its row is made visible. Slots with no page keep whatever the layout
 * sets.
 */
package com.zalnodex.lematinapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dao.SettingDao;

import models.Page;
import models.Setting;

public class ConfigurationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageButton btnBack;
    private TextView txtNotif;
    private TextView txtPage1,
            txtPage2,
            txtPage3,
            txtPage4,
            txtPage5,
            txtPage6;

    /**
     * ln1 to ln5 match txtPage1 to txtPage5 by index, and a row is made visible only when a page
     * fills that slot.
     */
    private LinearLayout ln1, ln2, ln3, ln4, ln5;

    Button btnNextMedia;

    Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.activity_configuration);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        // The view with id btnNotif is read as a TextView, and a tap on it opens
        // NotificationActivity.
        txtNotif = (TextView) findViewById(R.id.btnNotif);

        txtPage1 = (TextView) findViewById(R.id.page1);
        txtPage2 = (TextView) findViewById(R.id.page2);
        txtPage3 = (TextView) findViewById(R.id.page3);
        txtPage4 = (TextView) findViewById(R.id.page4);
        txtPage5 = (TextView) findViewById(R.id.page5);
        txtPage6 = (TextView) findViewById(R.id.page6);

        ln1 = (LinearLayout) findViewById(R.id.ln1);
        ln2 = (LinearLayout) findViewById(R.id.ln2);
        ln3 = (LinearLayout) findViewById(R.id.ln3);
        ln4 = (LinearLayout) findViewById(R.id.ln4);
        ln5 = (LinearLayout) findViewById(R.id.ln5);

        btnNextMedia = (Button) findViewById(R.id.btnNextMedia);





        // This activity does not override onBackPressed, so this button behaves like the system
        // back key and normally finishes the screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ConfigurationActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });

        btnNextMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openPage gives the address to any app that handles ACTION_VIEW, normally a
                // browser, so the page leaves the app.
                openPage("http://publisher.example");
            }
        });



        // txtPage6 is not one of the configurable slots, so this tap works even when no Setting is
        // stored.
        txtPage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ConfigurationActivity.this, RedactionActivity.class);
                startActivity(i);
            }
        });

        // A null Setting skips the whole slot loop, and all five configurable rows stay as the
        // layout defines them.
        SettingDao settingDao = new SettingDao(this);
        Setting setting = settingDao.getSetting();
        // count is the zero-based index of the current page and selects its slot, so page index 0
        // goes to txtPage1 and index 4 to txtPage5.
        int count=0;
        if(setting!=null) {
            if (setting.getPages().size() > 0) {
                // Fill the first five page slots with the configured pages
                for (final Page item: setting.getPages()){

                    // For example, with three pages the slots txtPage1 to txtPage3 get labels and
                    // ln1 to ln3 become visible, while ln4 and ln5 are untouched.
                    switch (count){
                        case 0:
                        {
                            txtPage1.setText(item.getLibelle());
                            // The slot shows getLibelle, but the opened screen receives getTitre
                            // under the key "title" and getContent under "content". Because item
                            // is final, each listener keeps the page it was built with.
                            txtPage1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ConfigurationActivity.this, AproposActivity.class);
                                    i.putExtra("title",item.getTitre());
                                    i.putExtra("content",item.getContent());
                                    startActivity(i);
                                }
                            });
                            ln1.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 1:
                        {
                            txtPage2.setText(item.getLibelle());
                            txtPage2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ConfigurationActivity.this, AproposActivity.class);
                                    i.putExtra("title",item.getTitre());
                                    i.putExtra("content",item.getContent());
                                    startActivity(i);
                                }
                            });
                            ln2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2:
                        {
                            txtPage3.setText(item.getLibelle());
                            txtPage3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ConfigurationActivity.this, AproposActivity.class);
                                    i.putExtra("title",item.getTitre());
                                    i.putExtra("content",item.getContent());
                                    startActivity(i);
                                }
                            });
                            ln3.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3:
                        {
                            txtPage4.setText(item.getLibelle());
                            txtPage4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ConfigurationActivity.this, AproposActivity.class);
                                    i.putExtra("title",item.getTitre());
                                    i.putExtra("content",item.getContent());
                                    startActivity(i);
                                }
                            });
                            ln4.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 4:
                        {
                            txtPage5.setText(item.getLibelle());
                            txtPage5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(ConfigurationActivity.this, AproposActivity.class);
                                    i.putExtra("title",item.getTitre());
                                    i.putExtra("content",item.getContent());
                                    startActivity(i);
                                }
                            });
                            ln5.setVisibility(View.VISIBLE);
                            break;
                        }

                        // The sixth and later pages reach this branch. count still grows, but no
                        // slot is filled for them.
                        default:
                            break;
                    }

                    count++;
                }
            }
        }
    }


    /**
     * Parses the string into a Uri and starts a VIEW intent for it. If no installed app can handle
     * it, startActivity throws ActivityNotFoundException.
     */
    public void openPage(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }
}
