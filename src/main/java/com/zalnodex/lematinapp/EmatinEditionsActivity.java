/*
 * Shows the page named by the "url" extra in a WebView that has JavaScript turned on. A loading
 * indicator stays visible from the moment the client is built until a load finishes. Links tapped
 * inside the page load in the same WebView through the custom client.
 */
package com.zalnodex.lematinapp;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.wang.avi.AVLoadingIndicatorView;

public class EmatinEditionsActivity extends AppCompatActivity {

    WebView webView;
    ImageButton btnBack;
    AVLoadingIndicatorView loadingIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ematin_editions2);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        webView = (WebView) findViewById(R.id.webview);
        loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi);

        webView.getSettings().setJavaScriptEnabled(true);
        // Building the client makes the indicator visible, so it is already showing before loadUrl
        // starts.
        webView.setWebViewClient(new myWebViewClient(loadingIndicatorView));
        // A transparent background lets the layout behind the WebView show through until
        // content draws.
        webView.setBackgroundColor(Color.TRANSPARENT);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // With no extras nothing is loaded, and the indicator stays visible because only
        // onPageFinished hides it.
        if(getIntent().getExtras()!=null){
            String url = getIntent().getExtras().getString("url");
            webView.loadUrl(url);
        }
    }

    // Keeps navigation inside the WebView and hides the loader once a page is done
    class myWebViewClient extends WebViewClient{

        AVLoadingIndicatorView loadingIndicatorView;

        public myWebViewClient(AVLoadingIndicatorView loadingIndicatorView) {
            this.loadingIndicatorView = loadingIndicatorView;
            this.loadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing makes the indicator visible again, so after the first finished load any
            // later link navigation shows no loader.
            loadingIndicatorView.setVisibility(View.GONE);
        }
    }
}
