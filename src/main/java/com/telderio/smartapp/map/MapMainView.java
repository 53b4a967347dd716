/*
 * Lists the screen operations MapMainPresenter calls to switch between the map and filter pages,
 * fill and scroll the station pager, move the camera, highlight markers and exit.
 */
package com.telderio.smartapp.map;

import com.google.android.gms.maps.model.LatLng;
import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.mvp.IView;

import java.util.List;

public interface MapMainView extends IView {

    /**
     * Receives null from MapMainPresenter.onShow, so implementations must accept a missing filter
     * list.
     */
    void showMap(List<FilterItem> selectedFilters);

    void showFilter(List<FilterItem> currentlySelectedFilters);

    void addStationsToPager(List<StationModel> stations);

    void goToLocationOnMap(LatLng latLng);

    void highlightMarker(LatLng latLng);

    void gotToPositionInList(int i);

    void hidePagerTelderio();

    void showPagerTelderio();

    void showPagerAndLocTelderio();

    void hidePagerAndLocTelderio();

    void exit();
}
