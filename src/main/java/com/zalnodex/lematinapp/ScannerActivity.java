/*
 * Fills the screen with a ZXing scanner view and runs the camera only between onResume and
 * onPause. On the first decoded code it opens the code's text as a URL in WebViewActivity, then
 * closes itself.
 */
package com.zalnodex.lematinapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The QR code shortcut's scanner: the camera preview, and the link of the first code read opened
 * in WebViewActivity.
 */
public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result handler is set again on each resume, before the camera starts.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause releases the camera whenever the scanner is not in front.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "QR code");
        intent.putExtra("url", result.getText());
        startActivity(intent);
        // Finishing here means back from the page returns to the screen below rather than to the
        // scanner.
        finish();
    }
}
