/*
 * Wraps the platform LocationManager for one Activity: it checks location permission, reads the
 * last known position, registers itself for network and GPS updates, and relays fixes to a single
 * MyLocationUpdatesListener. Set the listener with setListener before requesting locations,
 * because a fix that arrives with no listener set is only logged. requestFineLocation starts
 * continuous updates, requestCoarseLocation returns a cached fix at once, and stopLocationUpdates
 * unregisters from both providers. When neither provider is enabled, an optional dialog can send
 * the user to the system location settings.
 */
package com.telderio.smartapp.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telderio.smartapp.R;

public class MyLocationProvider implements LocationListener {
    public static final int PERMISSION_COARSE_LOCATION = 1;
    /**
     * Minimum interval passed to requestLocationUpdates: 1000 * 60 = 60,000 ms, one minute.
     */
    private static final int MIN_UPDATE_TIME = 1000 * 60;
    private static final int MIN_UPDATE_DIST = 500; //m
    private Activity mContext;
    private LocationManager mLocationManager;
    private MyLocationUpdatesListener mLocationUpdatesListener;

    public MyLocationProvider(Activity context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mContext = context;
    }

    /**
     * Asks for fine location only when it is not yet granted; the answer reaches the given
     * Activity's permission result callback with request code 1.
     */
    public void requestPermissions(Activity context) {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_COARSE_LOCATION);
        }
    }

    public void setListener(MyLocationUpdatesListener listener) {
        mLocationUpdatesListener = listener;
    }

    public void requestFineLocation(boolean showDialog) {
        // Before Android 6.0 permissions are granted at install time, so the runtime check applies
        // only from M up; without the permission the method returns quietly and registers nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        boolean gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The dialog only prompts the user; updates are still registered below even when both
        // providers are off.
        if (!gps_enabled && !network_enabled) {
            if (showDialog) {
                showEnableLocDialog();
            }
        }

        // Both providers report to this same instance, so network fixes and GPS fixes each reach
        // onLocationChanged on their own.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_UPDATE_TIME, MIN_UPDATE_DIST, this);

        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME, MIN_UPDATE_DIST, this);
    }

    /**
     * Returns the GPS last known fix, or the network one as a fallback. It returns null without
     * coarse permission or when neither provider has a cached fix. With update set to true, the
     * fix that is found is also pushed synchronously to the listener, if one is set, before it is
     * returned.
     */
    public Location requestCoarseLocation(boolean update) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }

        Location lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastLocation != null) {
            if (update && mLocationUpdatesListener != null) {
                mLocationUpdatesListener.onLocationChanged(lastLocation);
            }
            return lastLocation;
        } else {

            lastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (lastLocation != null) {
                if (update && mLocationUpdatesListener != null) {
                    mLocationUpdatesListener.onLocationChanged(lastLocation);
                }
                return lastLocation;
            }
        }
        return null;
    }

    private void showEnableLocDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name);
        builder.setMessage(mContext.getString(R.string.location_provider_dialog));
        builder.setPositiveButton(R.string.turn_on,
                (dialog, which) -> {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started for a result with request code 1, which comes
                    // back to the Activity's onActivityResult.
                    mContext.startActivityForResult(intent, PERMISSION_COARSE_LOCATION);
                });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void stopLocationUpdates() {
        // One call unregisters both providers, because both registrations used this same listener
        // instance.
        mLocationManager.removeUpdates(this);
    }

    public void startLocationUpdates() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is logged first; with no listener set, nothing else happens to it.
        Log.d("location changed", location.toString());
        if (mLocationUpdatesListener != null) {
            mLocationUpdatesListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public interface MyLocationUpdatesListener {
        void onLocationChanged(Location location);
    }


}
