// Stand-in for the Google Maps SDK's SupportMapFragment: no tiles are drawn; its view lists the
// camera position and the markers of its GoogleMap as text. getMapAsync hands the map over on the
// main thread once the fragment is created.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean created;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        for (OnMapReadyCallback callback : pending) post(callback);
        pending.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the Maps SDK, whose fragment shows a map view with tiles, this stub returns a
        // plain TextView that is rewritten with the camera position and each marker whenever its
        // map changes.
        final TextView text = new TextView(inflater.getContext());
        map.setOnChange(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder("Map ").append(map.getCameraPosition());
                for (Marker marker : map.getMarkers()) sb.append("\n\u2022 ").append(marker);
                text.setText(sb);
            }
        });
        return text;
    }

    @Override
    public void onDestroyView() {
        map.setOnChange(null);
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) post(callback);
        else pending.add(callback);
    }

    private void post(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
