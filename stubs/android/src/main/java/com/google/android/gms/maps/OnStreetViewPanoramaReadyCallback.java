// Stand-in for play-services-maps' com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback (maps need
// Google Play services at run time).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
