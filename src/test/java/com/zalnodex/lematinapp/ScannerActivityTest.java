package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;

/** The drawer's QR code shortcut (-7): the camera permission, then the scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void shortcutAsksForTheCameraAndAScannedLinkOpens() throws Exception {
        MainActivity main = Api.startApp();
        RecyclerView services = main.findViewById(R.id.recyclerServices);
        services.measure(0, 0);
        services.layout(0, 0, 400, 800);

        services.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.btnOpen).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission screen, not the scanner, opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The user grants it: the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ScannerActivity scanner = Api.next(ScannerActivity.class);

        // The camera is a device: its result is handed to the screen's result handler.
        String link = "https://www.news.example/article/1000.html";
        scanner.handleResult(new Result(link, null, null, BarcodeFormat.QR_CODE));
        WebViewActivity page = Api.next(WebViewActivity.class);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
