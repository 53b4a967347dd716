/*
 * Filter screen callbacks: showServices delivers the loaded groups, and applyFiltersToMap passes
 * the chosen filters back toward the map.
 */
package com.telderio.smartapp.map.filter;

import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.ServiceViewModel;
import com.telderio.smartapp.mvp.IView;

import java.util.List;

public interface FilterView extends IView {

    void showServices(List<ServiceViewModel> services);

    void applyFiltersToMap(List<FilterItem> chosenFilters);
}
