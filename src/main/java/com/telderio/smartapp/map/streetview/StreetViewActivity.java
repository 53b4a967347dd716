/*
 * Opens a fullscreen Street View panorama at a position taken from the launching intent. The
 * coordinates arrive as string extras under "lat" and "long" and are parsed in onCreate. This
 * happens before the panorama is requested, so the async ready callback can place the camera at
 * mPosition. Navigation, panning and zoom gestures are switched on once the panorama is ready.
 */
package com.telderio.smartapp.map.streetview;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.telderio.smartapp.R;

public class StreetViewActivity extends AppCompatActivity implements BackPressAware {
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    LatLng mPosition;

    private StreetViewPanorama mStreetViewPanorama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_street_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both extras must be present and numeric: a missing extra makes parseDouble throw
        // NullPointerException, and text such as "abc" throws NumberFormatException.
        String stringLatitude = getIntent().getExtras().getString("lat");
        String stringLongitude = getIntent().getExtras().getString("long");
        mPosition = new LatLng(Double.parseDouble(stringLatitude), Double.parseDouble(stringLongitude));

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment)
                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(
                new OnStreetViewPanoramaReadyCallback() {
                    @Override
                    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                        mStreetViewPanorama = panorama;
                        mStreetViewPanorama.setUserNavigationEnabled(true);
                        mStreetViewPanorama.setPanningGesturesEnabled(true);
                        mStreetViewPanorama.setZoomGesturesEnabled(true);
                        // Uses the mPosition parsed in onCreate before the async request was made.
                        mStreetViewPanorama.setPosition(mPosition);
                    }
                });

    }
}
