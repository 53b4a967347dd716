// Stand-in for play-services-maps' com.google.android.gms.maps.StreetViewPanorama (maps need Google Play
// services at run time). There is no imagery: the view shows the position it was given.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private final TextView mView;
    private LatLng mPosition;

    StreetViewPanorama(Context context) {
        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(0xFF8A9BA8);
        mView.setTextColor(0xFFFFFFFF);
        mView.setText("Street View");
    }

    TextView getView() {
        return mView;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mView.setText("Street View\n" + position.latitude + ", " + position.longitude);
    }

    /** Gestures have nothing to move in the stand-in. */
    public void setUserNavigationEnabled(boolean enabled) {
    }

    public void setPanningGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
