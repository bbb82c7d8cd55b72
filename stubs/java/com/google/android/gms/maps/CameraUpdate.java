// Stand-in for the Google Maps SDK's CameraUpdate: a move of the stand-in map's camera, either to a
// whole camera position or to a new centre at the current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) return position;
        return new CameraPosition.Builder().target(target).zoom(current.zoom).build();
    }
}
