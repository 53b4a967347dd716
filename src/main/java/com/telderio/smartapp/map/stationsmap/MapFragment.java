/*
 * Shows stations as markers on a Google map and hands them on to the host activity. Once the map
 * is ready, it checks location permissions, centres the camera on fixed coordinates, reads
 * optional filters from the arguments and asks the presenter for stations. The presenter answers
 * through showStations, which adds one marker per station and passes the list to the host. The
 * inner MarkersTools indexes markers by position so that highlightMarker can swap icons. Methods
 * such as goTo, go2kzn and showStations use mMap without a null check, so they need onMapReady to
 * have run first.
 */
package com.telderio.smartapp.map.stationsmap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.map.MapActivity;
import com.telderio.smartapp.map.MyLocationProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback, MapView, MyLocationProvider.MyLocationUpdatesListener {

    /**
     * Argument key under which a Parceler-wrapped list of FilterItem is stored; onMapReady reads
     * it.
     */
    public static final String ARG_FILTERS = "filters";
    /**
     * Last camera target set by go2kzn or the one-argument goTo; the zoomed goTo leaves it
     * unchanged.
     */
    LatLng currentLocation;
    private GoogleMap mMap;
    private MyLocationProvider mLocationProvider;
    private MarkersTools mMarkerTools;
    /**
     * Zoom level go2kzn uses for the initial camera placement.
     */
    public static final float CAMERA_DEFAULT_ZOOM = 7f;
    private MapPresenter mPresenter;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The map arrives asynchronously in onMapReady, and mMap stays null until then.
        getMapAsync(this);
        setHasOptionsMenu(true);
        // A new presenter and repository are made each time the view is created; onDestroyView
        // detaches the view again.
        mPresenter = new MapPresenter(this, new MapRepository(getActivity()));
        mMarkerTools = new MarkersTools();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * A host activity that implements this receives the stations after their markers are drawn.
     */
    public interface ContentReceiverListener {
        void onStationsReceived(List<StationModel> stations);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast requires the host to be a MapActivity, and the super result is returned either
        // way.
        if (item.getItemId() == R.id.item_filter) {
            ((MapActivity) getActivity()).onFilterClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fine and coarse permissions must both be granted; otherwise the location layer stays off
        // and the map works without it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //enabling location
            mMap.setMyLocationEnabled(true);
            // The location layer is shown, but the built-in button is hidden; showMyLocation
            // handles recentring instead.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // The camera starts at fixed coordinates before any station has loaded.
        go2kzn();

        // Without arguments, the filters stay null, and the presenter then keeps every station.
        List<FilterItem> filters = null;
        if (getArguments() != null) {
            filters = Parcels.unwrap(getArguments().getParcelable(ARG_FILTERS));
        }
        mPresenter.onMapReady(filters);

    }

    public void go2kzn() {
        LatLng kazan = new LatLng(55.7924694, 49.0896058);
        currentLocation = kazan;
        // moveCamera jumps there without animation, at CAMERA_DEFAULT_ZOOM.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, CAMERA_DEFAULT_ZOOM));
    }

    /**
     * Animates to the target, keeps the current zoom and records the target in currentLocation.
     */
    public void goTo(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        mMap.animateCamera(cameraUpdate);
        currentLocation = latLng;
    }

    /**
     * Jumps with the given zoom and, unlike the one-argument form, does not update
     * currentLocation.
     */
    public void goTo(LatLng latLng, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mMap.moveCamera(cameraUpdate);
    }

    /**
     * Before the map is ready, the listener is dropped rather than queued, so this must be called
     * after onMapReady.
     */
    public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener clickListener) {
        if (mMap != null) {
            mMap.setOnMarkerClickListener(clickListener);
        }
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener clickListener) {
        if (mMap != null) {
            mMap.setOnMapClickListener(clickListener);
        }
    }

    @Override
    public void showStations(List<StationModel> stations) {

        LatLng location = null;

        for (StationModel station : stations) {
            location = new LatLng(Double.valueOf(station.latitude), Double.valueOf(station.longitude));

            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title(station.displayName)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_telderio)));
            // Markers are keyed by position, so two stations at the same coordinates leave only
            // the later marker reachable by highlightMarker.
            mMarkerTools.addMarker(marker, location);
        }

        // The presenter has already filtered stations, so the activity receives only the stations
        // that are shown.
        if (getActivity() instanceof ContentReceiverListener) {
            ((ContentReceiverListener) getActivity()).onStationsReceived(stations);
        }
    }

    /**
     * The location provider is created on the first call only; later calls reuse it. The presenter
     * is asked to recentre every time, but it moves the camera only once a fix has come in through
     * onLocationChanged.
     */
    public void showMyLocation() {
        if (mMap != null) {
            if (mLocationProvider == null) {
                mLocationProvider = new MyLocationProvider(getActivity());
                mLocationProvider.setListener(this);
                mLocationProvider.requestFineLocation(true);
                mLocationProvider.requestCoarseLocation(true);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //enabling location
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
        mPresenter.onGoToMyLocationClicked();

    }

    @Override
    public void onLocationChanged(Location location) {
        // The presenter only stores the fix; the camera moves on the next showMyLocation.
        mPresenter.onLocationChanged(location);
    }

    @Override
    public void goToLocation(Location location) {
        goTo(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    public void highlightMarker(LatLng latLng) {
        mMarkerTools.highlightMarker(latLng);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, the presenter's callbacks check getView() and skip any work.
        mPresenter.onDetachView();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * Holds the markers by position and at most one highlighted marker.
     */
    private static class MarkersTools {
        private Map<LatLng, Marker> mMarkers = new HashMap<>();
        private Marker mActiveMarker;

        MarkersTools() {
        }

        /**
         * Example: highlighting A and then B resets A to the default icon and z-index 0, then
         * gives B the pressed icon and z-index 1, so B draws above overlapping pins. A position
         * with no marker clears the highlight.
         */
        void highlightMarker(LatLng latLng) {
            if (mActiveMarker != null) {
                mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_telderio));
                mActiveMarker.setZIndex(0f);
            }
            mActiveMarker = mMarkers.get(latLng);
            if (mActiveMarker != null) {
                mActiveMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker_pressed));
                mActiveMarker.setZIndex(1f);
            }
        }

        void addMarker(Marker marker, LatLng latLng) {
            // LatLng compares by value, so a lookup needs exactly the same coordinates.
            mMarkers.put(latLng, marker);
        }

    }
}
