/*
 * Settings screen that turns push notifications on or off. Tapping the "act" text stores 1 and
 * tapping the "desac" text stores 0 through ConnectivityUtil.setPush, the value
 * MyFirebaseMessagingService checks before posting a notification. Two images act as radio buttons
 * and show the stored choice when the screen opens.
 */
package com.zalnodex.lematinapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import utils.ConnectivityUtil;

public class NotificationActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private TextView txtTitle;
    private ImageButton btnBack;
    private ImageView imgAct;
    private ImageView imgDesac;
    private TextView txtDesc;
    private TextView txtAct;


    private ScrollView scrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        scrl = (ScrollView) findViewById(R.id.scrl);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Added before the lookups below, which search the whole content view, so views defined in
        // notif_layout can be found.
        View view = LayoutInflater.from(this).inflate(R.layout.notif_layout, null, false);
        scrl.addView(view);


        btnBack = (ImageButton) findViewById(R.id.btnBack);

        imgAct = (ImageView) findViewById(R.id.imgAct);
        imgDesac = (ImageView) findViewById(R.id.imgDesc);

        txtAct = (TextView) findViewById(R.id.act);
        txtDesc = (TextView) findViewById(R.id.desac);

        txtTitle = (TextView) findViewById(R.id.txtTitle);


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchImg(1);
                // The visible choice is changed first, then stored, so the setting remains after
                // this screen is closed.
                ConnectivityUtil.setPush(NotificationActivity.this, 1);
            }
        });

        txtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchImg(0);
                ConnectivityUtil.setPush(NotificationActivity.this, 0);
            }
        });

        // Shows the stored setting when the screen opens.
        switchImg(ConnectivityUtil.getPush(this));
    }

    /**
     * Resets both images, then marks one. Only 1 marks the "on" image; any other value marks the
     * "off" one.
     */
    private void switchImg(int active) {


        imgAct.setImageResource(R.mipmap.radio_inactive);
        imgDesac.setImageResource(R.mipmap.radio_inactive);


        if (active == 1)
            imgAct.setImageResource(R.mipmap.radio_active);
        else
            imgDesac.setImageResource(R.mipmap.radio_active);

    }

}
