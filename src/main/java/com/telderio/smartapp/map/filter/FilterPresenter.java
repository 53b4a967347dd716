/*
 * Runs the filter screen: it loads the available services, marks the filters already applied to
 * the map as selected, tracks the user's choice as taps come in, and hands the chosen list back
 * for the map. The constructor registers the presenter as the repository's callback, so
 * getServices results arrive in onServicesReceived or onError. onShown stores the applied filters
 * before it starts the load, so they are known when the results are marked.
 */
package com.telderio.smartapp.map.filter;

import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.ServiceViewModel;
import com.telderio.smartapp.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

public class FilterPresenter extends Presenter<FilterView, FilterRepository> implements FilterRepository.Callback {

    private List<FilterItem> mCurrentlyAppliedFilters;
    private List<FilterItem> mChosenFilters;

    public FilterPresenter(FilterView view, FilterRepository repository) {
        super(view, repository);
        repository.setCallback(this);
        mChosenFilters = new ArrayList<>();
    }

    public void onShown(List<FilterItem> currentlySelectedFilters) {
        getView().showProgress();
        mCurrentlyAppliedFilters = currentlySelectedFilters;
        mRepository.getServices();
    }

    @Override public void onError() {
        // Results can arrive after the view is gone, and they are dropped in that case.
        if (getView() == null) return;
        getView().hideProgress();
        getView().showError(null);
    }

    @Override public void onServicesReceived(List<ServiceViewModel> serviceViewModels) {
        if (getView() == null) return;
        // Runs before showServices so that the pages are built with the applied filters already
        // selected.
        checkAppliedFilters(serviceViewModels);
        getView().hideProgress();
        getView().showServices(serviceViewModels);
    }

    private void checkAppliedFilters(List<ServiceViewModel> serviceViewModels) {
        // marks the received filters that are already applied as selected and chosen
        if (mCurrentlyAppliedFilters == null || mCurrentlyAppliedFilters.size() == 0) {
            return;
        }
        for (ServiceViewModel serviceViewModel : serviceViewModels) {
            for (FilterItem filter : serviceViewModel.filters) {
                for (FilterItem chosenFilter : mCurrentlyAppliedFilters) {
                    if (FilterItem.equals(filter, chosenFilter)) {
                        filter.selected = true;
                        mChosenFilters.add(filter);
                        break;
                    }
                }
            }
        }
    }

    public void onFilterClick(FilterItem filterItem) {
        // Removing first and re-adding only when selected means a tap that turns a filter off
        // drops it, and a tap that turns it on appends it at the end.
        mChosenFilters.remove(filterItem);
        if (filterItem.selected) {
            mChosenFilters.add(filterItem);
        }
    }

    public void onApplyFiltersToMapClick() {
        getView().applyFiltersToMap(mChosenFilters);
    }
}
