/*
 * Shows one fragment chosen from the static rubrique field, which the caller sets before starting
 * the activity. A null rubrique means favourites, an id of -2 selects DerniereHeureFragment, and
 * any other id selects HomeFragment; the header text is set to match. Back closes the activity
 * directly. When rubrique is null, onResume adds the favourites fragment again, so the list is
 * rebuilt each time the screen comes back.
 */
package com.zalnodex.lematinapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import fragments.DerniereHeureFragment;
import fragments.FavorisFragment;
import fragments.HomeFragment;

import models.Rubrique;

public class RubriqueActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives this activity and stays until some code reassigns it; it
     * decides the fragment in both onCreate and onResume.
     */
    public static Rubrique rubrique;
    ImageButton btnBack;
    TextView txtRubrique;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubrique);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtRubrique = (TextView) findViewById(R.id.txtRubrique);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (rubrique != null) {
            txtRubrique.setText(rubrique.getLibelle());
            // An id of -2 selects DerniereHeureFragment; every other id falls through to
            // HomeFragment.
            if (rubrique.getIdRub() == -2) {
                DerniereHeureFragment fragment = new DerniereHeureFragment();
                fragment.rubrique = rubrique;
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                        .addToBackStack("mContent")
                        .commit();
            } else {
                HomeFragment fragment = new HomeFragment();
                fragment.rubrique = rubrique;
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                        .addToBackStack("mContent")
                        .commit();
            }

        } else {
            // A null rubrique means favourites, so the title is this fixed string.
            txtRubrique.setText("Favoris");
            FavorisFragment favorisFragment = new FavorisFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, favorisFragment)
                    .addToBackStack("mContent")
                    .commit();
        }
    }

    /**
     * Calls finish() instead of popping the fragment back stack, so the entries added by the
     * transactions are never popped one by one and Back always closes the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the favourites fragment is
        // replaced a second time; on later resumes this reloads favourites.
        if (rubrique == null) {
            FavorisFragment favorisFragment = new FavorisFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, favorisFragment)
                    .addToBackStack("mContent")
                    .commit();
        }
    }
}
