// Stand-in for play-services-maps' com.google.android.gms.maps.model.Marker (maps need Google Play services at
// run time). The stand-in GoogleMap draws it as an ImageView showing its icon, described by its title.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class Marker {
    private final ImageView mView;
    private final LatLng mPosition;
    private final String mTitle;

    public Marker(ImageView view, MarkerOptions options) {
        mView = view;
        mPosition = options.position;
        mTitle = options.title;
        view.setContentDescription(mTitle);
        setIcon(options.icon);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            mView.setImageResource(icon.resourceId);
        }
    }

    public void setZIndex(float zIndex) {
        mView.setZ(zIndex);
    }
}
