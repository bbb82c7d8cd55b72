/*
 * Fills one promotion screen from the static promotion field: the banner through the image loader,
 * the title, and the civility group and the name, first-name, email and phone fields, each shown
 * or removed by one of the promotion's flags. Back and the send button are the only actions. The
 * send button opens the promotion's link in another app through ACTION_VIEW.
 */
package com.zalnodex.lematinapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import models.Promotion;

/**
 * Shows the e-Matin promotion: its banner, its text and the form fields it names. There is no
 * endpoint for the form, so the button only sends the reader on to the promotion's link.
 */
public class PromoActivity extends AppCompatActivity {

    /**
     * Set by EmatinLoginActivity before each start of this screen.
     */
    public static Promotion promotion;

    ImageButton btnBack;
    ImageView imgBanniere;
    TextView txtTitre;
    RadioGroup rgCivilite;
    EditText txtNom, txtPrenom, txtEmail, txtTel;
    Button btnEnvoyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is empty when the process was recreated.
        if (promotion == null) {
            // finish followed by return skips setContentView and every view lookup that would need
            // the promotion.
            finish();
            return;
        }
        setContentView(R.layout.activity_promo);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        imgBanniere = (ImageView) findViewById(R.id.imgBanniere);
        txtTitre = (TextView) findViewById(R.id.txtTitre);
        rgCivilite = (RadioGroup) findViewById(R.id.rgCivilite);
        txtNom = (EditText) findViewById(R.id.txtNom);
        txtPrenom = (EditText) findViewById(R.id.txtPrenom);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtTel = (EditText) findViewById(R.id.txtTel);
        btnEnvoyer = (Button) findViewById(R.id.btnEnvoyer);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageLoader.getInstance().displayImage(promotion.getBanniere(), imgBanniere);
        txtTitre.setText(promotion.getTitre());

        // GONE rather than INVISIBLE, so a hidden field takes no room and the visible ones close
        // up; each flag controls exactly one view.
        rgCivilite.setVisibility(promotion.isCivilisation() ? View.VISIBLE : View.GONE);
        txtNom.setVisibility(promotion.isNom() ? View.VISIBLE : View.GONE);
        txtPrenom.setVisibility(promotion.isPrenom() ? View.VISIBLE : View.GONE);
        txtEmail.setVisibility(promotion.isEmail() ? View.VISIBLE : View.GONE);
        txtTel.setVisibility(promotion.isTele() ? View.VISIBLE : View.GONE);

        btnEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty link makes the tap do nothing.
                String lien = promotion.getLien();
                if (lien != null && lien.length() > 0)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lien)));
            }
        });
    }
}
