/*
 * Checks the keyVid extra, then loads YouTube's embed page for that key in a JavaScript-enabled
 * WebView. The WebView's pause, resume and destroy follow the activity's lifecycle. A missing or
 * empty key shows an error toast and closes the screen.
 */
package com.zalnodex.lematinapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Plays the YouTube video whose id comes in the "keyVid" extra, through the embedded player page.
 */
public class VideoActivity extends AppCompatActivity {

    WebView webView;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key = getIntent().getStringExtra("keyVid");
        // Returning before setContentView leaves webView null, which is why the lifecycle methods
        // below check it.
        if (key == null || key.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.error_player), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_video);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        webView = (WebView) findViewById(R.id.webView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The embed page's player runs on JavaScript, so it must be enabled before loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + key);
    }

    // The sound stops while the screen is not shown.
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are released while the
        // activity still exists.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
