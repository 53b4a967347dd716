// Stand-in for play-services-maps' com.google.android.gms.maps.UiSettings (maps need Google Play services at
// run time). The stand-in map draws no buttons; the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
