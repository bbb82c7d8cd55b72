/*
 * Hosts an EmatinFragment in the content container with back and close buttons. Both buttons end
 * the activity, and the close button also calls ConnectivityUtil.deleteUser with this activity as
 * the context.
 */
package com.zalnodex.lematinapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import fragments.EmatinFragment;

import utils.ConnectivityUtil;

public class EmatinActivity extends AppCompatActivity {

    ImageButton btnBack,btnClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ematin_editions);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnClose = (ImageButton) findViewById(R.id.btnClose);



        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // finish only marks the activity to close and does not leave this method, so
                // deleteUser still runs after onBackPressed.
                ConnectivityUtil.deleteUser(EmatinActivity.this);
            }
        });

        Fragment mFragment = new EmatinFragment();
        // The fragment is put on the back stack, but onBackPressed below finishes the activity
        // directly, so the back key never pops this entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment)
                .addToBackStack("mContent").commit();

    }

    /**
     * Overriding this skips the default handling of the fragment back stack, so one back press
     * closes the whole screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
