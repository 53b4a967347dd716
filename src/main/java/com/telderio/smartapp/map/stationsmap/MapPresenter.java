/*
 * Loads stations through the repository, keeps only those offering every requested service, and
 * hands the result to the view. The constructor registers the presenter as the repository
 * callback. onMapReady stores the filters before requesting, and answers land in
 * onStationsReceived or onError. It also keeps the latest user location for recentring on request.
 */
package com.telderio.smartapp.map.stationsmap;

import android.location.Location;

import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.mvp.Presenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapPresenter extends Presenter<MapView, MapRepository> implements MapRepository.Callback {

    private Location mCurrentUserLocation;
    private List<FilterItem> mFilters;

    public MapPresenter(MapView view, MapRepository repository) {
        super(view, repository);
        repository.setCallback(this);
    }

    public void onMapReady(List<FilterItem> filters) {
        // The filters are stored before the request, so applyFilter sees them when the answer
        // arrives.
        mFilters = filters;
        mRepository.getStations();
    }

    @Override
    public void onError() {
        // Answers that arrive after the view is gone are dropped.
        if (getView() == null) return;

        getView().hideProgress();
        getView().showError(null);
    }

    @Override
    public void onStationsReceived(List<StationModel> stations) {
        if (getView() == null) return;

        getView().hideProgress();

        // Filtering changes the list in place, so the view receives the narrowed list.
        applyFilter(stations);


        getView().showStations(stations);
    }

    /**
     * A station stays only if every filter item matches one of its services by both group id and
     * id. Example: for filter (group 2, id 5), services [(2,5),(3,1)] keep the station and [(2,4)]
     * remove it. Null or empty filters keep every station.
     */
    private void applyFilter(List<StationModel> stations) {

        if (mFilters == null || mFilters.size() == 0) return;

        // Removals are collected and applied after the loop, because removing during the for-each
        // would throw ConcurrentModificationException.
        Set<StationModel> toRemove = new HashSet<>();

        for (StationModel station : stations) {
            boolean allRequiredServicesAreFound = true;
            for (FilterItem requiredService : mFilters) {
                boolean foundAmongStationServices = false;
                for (StationModel.Service service : station.services) {
                    if (service.serviceGroupId.intValue() == requiredService.groupId
                            && service.serviceId.intValue() == requiredService.id) {
                        foundAmongStationServices = true;
                        break;
                    }
                }
                if (!foundAmongStationServices) {
                    allRequiredServicesAreFound = false;
                    break;
                }
            }
            if (!allRequiredServicesAreFound) {
                toRemove.add(station);
            }
        }

        stations.removeAll(toRemove);
    }

    public void onLocationChanged(Location location) {
        mCurrentUserLocation = location;
    }

    public void onGoToMyLocationClicked() {
        // Nothing moves until a location fix has been received.
        if (mCurrentUserLocation != null) {
            getView().goToLocation(mCurrentUserLocation);
        }
    }
}
