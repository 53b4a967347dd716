// Stand-in for play-services-maps' com.google.android.gms.maps.CameraUpdate (maps need Google Play services at
// run time). A zoom of NaN keeps the map's zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
