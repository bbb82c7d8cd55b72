/*
 * Opens the page named by the url extra in a JavaScript-enabled WebView under a header taken from
 * the title extra. A loading indicator shows until the first page finishes, and followed links
 * stay inside the same WebView. The back button closes the screen rather than going back in the
 * page history.
 */
package com.zalnodex.lematinapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows the page of the "url" extra under a header holding the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ImageButton btnBack;
    TextView txtTitle;
    AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish, not webView.goBack, so back leaves the screen even after links were
                // followed.
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links stay in this WebView.
                view.loadUrl(url);
                // Returning true after loading the URL itself tells the WebView the navigation is
                // already handled.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, but the indicator is made visible only before
                // the first load, so followed links show no indicator.
                avi.setVisibility(View.GONE);
            }
        });

        txtTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // With no url extra nothing is loaded, and this code never shows the indicator.
        if (url != null) {
            avi.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }
}
