/*
 * Drives the map screen: it tracks whether the map or the filter page is showing, remembers the
 * filters last applied to the map, and keeps the station pager and the map markers in step.
 * Stations arrive through onStationsReceived and must be stored before onStationScrolled or
 * onMarkerClick run, since both read mStations. A back press on the map exits; on any other page
 * it returns to the map with the remembered filters.
 */
package com.telderio.smartapp.map;

import com.google.android.gms.maps.model.LatLng;
import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.mvp.Presenter;
import com.telderio.smartapp.mvp.Repository;

import java.util.List;

public class MapMainPresenter extends Presenter<MapMainView, Repository> {

    public static final int PAGE_FUEL = 0;
    public static final int PAGE_SERVICES = 1;
    public static final int PAGE_MAP = 2;
    public static final int PAGE_FILTER = 3;
    private List<StationModel> mStations;
    /**
     * Starts on the map page, and the page handlers rewrite it so that onBackPressed can choose
     * between exiting and going back to the map.
     */
    private int thisPage = PAGE_MAP;
    private List<FilterItem> mCurrentlySelectedFilters;

    public MapMainPresenter(MapMainView view, Repository repository) {
        super(view, repository);
    }

    public void onShow() {
        thisPage = PAGE_MAP;
        getView().showMap(null);
    }

    public void onBackPressed() {
        if (thisPage == PAGE_MAP) {
            getView().exit();
        } else {
            thisPage = PAGE_MAP;
            getView().showMap(mCurrentlySelectedFilters);
        }
    }

    public void onShowMapClick(List<FilterItem> filters) {
        thisPage = PAGE_MAP;
        getView().showMap(filters);
        // Remembered so that the filter page and a later back press reopen with the same
        // selection.
        mCurrentlySelectedFilters = filters;
        getView().showPagerAndLocTelderio();
    }

    public void onShowFilterClick() {
        thisPage = PAGE_FILTER;
        getView().showFilter(mCurrentlySelectedFilters);
        getView().hidePagerAndLocTelderio();
    }

    public void onStationsReceived(List<StationModel> stations) {
        mStations = stations;
        getView().addStationsToPager(stations);
    }

    public void onStationScrolled(int position, boolean direct) {
        StationModel stationModel = mStations.get(position);
        // Coordinates are held as strings and parsed here, so a non-numeric value throws
        // NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(stationModel.latitude), Double.parseDouble(stationModel.longitude));
        getView().goToLocationOnMap(latLng);
        // Only a direct scroll highlights the marker; otherwise the camera moves and the highlight
        // is left as it was.
        if (direct) {
            getView().highlightMarker(latLng);
        }
    }

    public void onMarkerClick(LatLng position) {
        for (StationModel stationModel : mStations) {
            // Uses exact equality of the parsed doubles, so a station is found only when its
            // strings parse to precisely the marker's latitude and longitude.
            if (Double.parseDouble(stationModel.latitude) == position.latitude
                    && Double.parseDouble(stationModel.longitude) == position.longitude) {
                getView().goToLocationOnMap(position);
                getView().highlightMarker(position);
                getView().gotToPositionInList(mStations.indexOf(stationModel));
                getView().showPagerAndLocTelderio();
            }
        }
    }

    public void onMapClick() {
        getView().hidePagerTelderio();
    }
}
