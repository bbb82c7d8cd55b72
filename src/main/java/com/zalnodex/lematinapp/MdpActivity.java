/*
 * Shows a password-reset page in a WebView under a custom toolbar that has a back button and a
 * fixed title. The address comes from the static url field, which must be set before onCreate
 * runs; onCreate prefixes it with the https scheme. Links tapped inside the page load in the same
 * WebView instead of opening elsewhere.
 */
package com.zalnodex.lematinapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class MdpActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageButton btnBack;
    TextView txtTitle;

    WebView webView;

    /**
     * Holds host and path without a scheme; it is read once, in onCreate.
     */
    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdp);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_apropos, null, false);
        toolbar.addView(mCustomView);
        btnBack = (ImageButton) toolbar.findViewById(R.id.btnBack);
        txtTitle = (TextView) toolbar.findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtTitle.setText("Réinitialisation du mot de passe");
        // This local variable shadows the static field, which is why the field is read here
        // through the class name.
        String url = " https://"+MdpActivity.url;
        Log.e("url ===>", url+"");
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        //set the viewclient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                view.loadUrl(url);
                return true;
            }
        });
    }
}
