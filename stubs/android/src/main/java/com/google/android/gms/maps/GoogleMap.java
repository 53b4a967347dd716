// Stand-in for play-services-maps' com.google.android.gms.maps.GoogleMap (maps need Google Play services at run
// time). The map is a plain light view: each marker is a clickable ImageView with its icon, placed by a flat
// projection around the camera target; a click on the empty map reports the point under the finger (the
// camera target when clicked without a touch).
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final FrameLayout mView;
    private final Map<Marker, ImageView> mMarkers = new LinkedHashMap<>();
    private final UiSettings mUiSettings = new UiSettings();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2f;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private float mTouchX = -1;
    private float mTouchY = -1;

    GoogleMap(Context context) {
        mView = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeMarkers();
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                }
                return super.onTouchEvent(event);
            }
        };
        mView.setBackgroundColor(0xFFE8EEE2);
        mView.setOnClickListener(v -> {
            LatLng point = mTouchX < 0 ? mTarget : new LatLng(
                    mTarget.latitude - (mTouchY - mView.getHeight() / 2f) / pixelsPerDegree(),
                    mTarget.longitude + (mTouchX - mView.getWidth() / 2f) / pixelsPerDegree());
            mTouchX = -1;
            if (mMapClickListener != null) {
                mMapClickListener.onMapClick(point);
            }
        });
    }

    FrameLayout getView() {
        return mView;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mView.getContext());
        int min = Math.round(24 * mView.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(min);
        view.setMinimumHeight(min);
        Marker marker = new Marker(view, options);
        view.setOnClickListener(v -> {
            // As the real map does, an unhandled click centres the camera on the marker.
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        });
        mMarkers.put(marker, view);
        mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        placeMarkers();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        placeMarkers();
    }

    /** Moves at once; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /**
     * Only stores the flag; unlike the real map, no my-location dot is drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Latitude scales linearly here, with the same pixels per degree as longitude, unlike the real
     * map's Web Mercator projection, so away from the equator markers and clicked points sit
     * elsewhere than on the real map.
     */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mZoom) / 360 * mView.getResources().getDisplayMetrics().density;
    }

    private void placeMarkers() {
        double scale = pixelsPerDegree();
        for (Map.Entry<Marker, ImageView> entry : mMarkers.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            ImageView view = entry.getValue();
            view.setTranslationX((float) (mView.getWidth() / 2.0
                    + (position.longitude - mTarget.longitude) * scale - view.getWidth() / 2.0));
            view.setTranslationY((float) (mView.getHeight() / 2.0
                    - (position.latitude - mTarget.latitude) * scale - view.getHeight()));
        }
    }
}
