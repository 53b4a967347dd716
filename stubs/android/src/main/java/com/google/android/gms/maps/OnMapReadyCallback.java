// Stand-in for play-services-maps' com.google.android.gms.maps.OnMapReadyCallback (maps need Google Play
// services at run time).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
