package com.telderio.smartapp.map.stationsmap;

import android.location.Location;

import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.mvp.IView;

import java.util.List;

/**
 * Exposes MapFragment's public methods, which are used by MapPresenter.
 */
public interface MapView extends IView {
    /**
     * Receives the stations after the presenter has applied its filter.
     */
    void showStations(List<StationModel> stations);

    void goToLocation(Location location);
}
