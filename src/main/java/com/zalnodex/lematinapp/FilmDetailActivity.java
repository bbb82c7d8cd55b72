/*
 * Shows one film's details from a JSON string passed in the launching intent's "film" extra, which
 * Gson parses into a Film. onCreate binds the views, fills the text fields and poster, and maps
 * the first four Salle entries onto four fixed card and button pairs. Each of those buttons opens
 * SalleActivity with the salle slug, salle name and film slug. A trailer button is shown only when
 * the film has a non-empty bandannonce URL; tapping it takes the last path segment, without any
 * query string, and passes it to VideoActivity as "keyVid". Nothing is filled in when the extra is
 * missing or empty, or when parsing gives null.
 */
package com.zalnodex.lematinapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import models.Film;
import models.Genre;
import models.Salle;

public class FilmDetailActivity extends AppCompatActivity {

    /**
     * These views are filled from the parsed Film; txtSalle is made visible only when a first
     * salle fills slot 0.
     */
    TextView txtTitre,txtDesc,txtDate,txtDuree,txtGenre,txtReal,txtSalle;
    ImageView imgFilm;
    ImageButton btnBack,btnShow;
    LinearLayout lnSalles;
    /**
     * Each card is made visible only when a salle is assigned to its slot, so a film with two
     * salles reveals c1 and c2 alone.
     */
    CardView c1,c2,c3,c4;
    Button btn1,btn2,btn3,btn4,btn5,btn6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);

        btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnShow = (ImageButton)findViewById(R.id.btnShow);
        imgFilm = (ImageView)findViewById(R.id.imgFilm);
        txtTitre = (TextView)findViewById(R.id.txtTitre);
        txtDesc = (TextView)findViewById(R.id.txtDesc);
        txtDate = (TextView)findViewById(R.id.txtDate);
        txtDuree = (TextView)findViewById(R.id.txtDuree);
        txtGenre = (TextView)findViewById(R.id.txtGenre);
        txtReal = (TextView)findViewById(R.id.txtReal);
        txtSalle = (TextView)findViewById(R.id.txtSalle);
        lnSalles = (LinearLayout)findViewById(R.id.lnSalles);
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);
        c1 = (CardView)findViewById(R.id.c1);
        c2 = (CardView)findViewById(R.id.c2);
        c3 = (CardView)findViewById(R.id.c3);
        c4 = (CardView)findViewById(R.id.c4);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every displayed value comes from the "film" extra; without extras the layout keeps its
        // defaults.
        if(getIntent().getExtras() != null)
        {
            // The "" default sends a missing key to the length check below instead of to Gson.
            String json = getIntent().getExtras().getString("film","");
            if(json.length() > 0)
            {
                // film is final so the click listeners created below can capture it.
                final Film film = new Gson().fromJson(json,Film.class);
                if(film != null)
                {
                    txtTitre.setText(film.getLibelle());
                    txtDesc.setText(film.getDesc());
                    ImageLoader.getInstance().displayImage(film.getPhoto(),imgFilm);
                    // A missing date shows "-" rather than an empty field.
                    if(film.getDate() != null)
                        txtDate.setText(film.getDate());
                    else
                        txtDate.setText("-");
                    txtDuree.setText(film.getDuree());
                    // "-" stays only when the film has no genre
                    String genres = "-";
                    for(Genre genre : film.getGenres())
                    {
                        // For genres A then B, the first pass sees "-" and gives "A", and the
                        // second gives "A, B".
                        genres = (genres.equals("-") ? "" : genres + ", ") + genre.getLibelle();
                    }
                    txtGenre.setText(genres);
                    // i is the slot index for each salle; salles after the fourth match no case
                    // and are not shown.
                    int i = 0;
                    // salle is final per iteration, so each listener keeps its own salle rather
                    // than the last one in the loop.
                    for(final Salle salle : film.getSalles())
                    {
                        switch (i)
                        {
                            // Only slot 0 also reveals the txtSalle heading, so the heading
                            // appears only when at least one salle exists.
                            case 0 : {
                                btn1.setText(salle.getNom());
                                c1.setVisibility(View.VISIBLE);
                                txtSalle.setVisibility(View.VISIBLE);
                                btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FilmDetailActivity.this,SalleActivity.class);
                                        // The ""+ concatenation turns a null slug or name into the
                                        // text "null" instead of a null extra.
                                        intent.putExtra("salle",""+salle.getSlug());
                                        intent.putExtra("salleName",""+salle.getNom());
                                        intent.putExtra("film",""+film.getSlug());
                                        startActivity(intent);
                                    }
                                });
                                break;
                            }

                            // Slots 1 to 3 repeat slot 0 with their own card and button and leave
                            // txtSalle unchanged.
                            case 1 : {
                                btn2.setText(salle.getNom());
                                c2.setVisibility(View.VISIBLE);
                                btn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FilmDetailActivity.this,SalleActivity.class);
                                        intent.putExtra("salle",""+salle.getSlug());
                                        intent.putExtra("salleName",""+salle.getNom());
                                        intent.putExtra("film",""+film.getSlug());
                                        startActivity(intent);
                                    }
                                });

                                break;
                            }

                            case 2 : {
                                btn3.setText(salle.getNom());
                                c3.setVisibility(View.VISIBLE);
                                btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FilmDetailActivity.this,SalleActivity.class);
                                        intent.putExtra("salle",""+salle.getSlug());
                                        intent.putExtra("salleName",""+salle.getNom());
                                        intent.putExtra("film",""+film.getSlug());
                                        startActivity(intent);
                                    }
                                });
                                break;
                            }

                            case 3 : {
                                btn4.setText(salle.getNom());
                                c4.setVisibility(View.VISIBLE);
                                btn4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FilmDetailActivity.this,SalleActivity.class);
                                        intent.putExtra("salle",""+salle.getSlug());
                                        intent.putExtra("salleName",""+salle.getNom());
                                        intent.putExtra("film",""+film.getSlug());
                                        startActivity(intent);
                                    }
                                });
                                break;
                            }

                        }
                        i++;
                    }
                    txtReal.setText(film.getRealisateur());
                    // The button is visible only for a non-null, non-empty URL; GONE removes it
                    // from the layout so it takes no space.
                    if(film.getBandannonce() != null && film.getBandannonce().length() > 0)
                        btnShow.setVisibility(View.VISIBLE);
                    else
                        btnShow.setVisibility(View.GONE);

                    btnShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Length is checked again at click time; the Toast branch runs only
                            // when the URL is empty.
                            if (film.getBandannonce().length() > 0)
                            {
                                // For a URL ending in "/abc123?t=5", lastIndexOf("/")+1 starts
                                // just past the final slash and gives "abc123?t=5"; the next step
                                // cuts at "?" and leaves "abc123".
                                String keyVideo = film.getBandannonce().substring(film.getBandannonce().lastIndexOf("/") + 1,film.getBandannonce().length());
                                if(keyVideo.contains("?"))
                                    keyVideo = keyVideo.substring(0,keyVideo.indexOf("?",0));
                                Log.e("keyVideo",keyVideo);
                                // VideoActivity receives only the extracted key, not the full URL.
                                Intent intent = new Intent(FilmDetailActivity.this, VideoActivity.class);
                                intent.putExtra("keyVid", keyVideo);
                                startActivity(intent);
                            }
                            else
                            {
                                //Load Error
                                Toast.makeText(FilmDetailActivity.this, getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }
}
