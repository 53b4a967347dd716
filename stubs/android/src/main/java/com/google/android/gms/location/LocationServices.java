// Stand-in for play-services-location's com.google.android.gms.location.LocationServices (fused location needs
// Google Play services at run time).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
