/*
 * Hosts the filter screen. onCreateView builds a FilterPresenter over a FilterRepository, restores
 * any filters passed through newInstance and hands them to the presenter's onShown. The presenter
 * then drives the fragment through the FilterView callbacks: progress, errors, showServices to
 * fill the tabbed pager, and applyFiltersToMap, which forwards the chosen list to MapActivity's
 * presenter. Taps on single filters arrive from the pages through FilterClickListener and go
 * straight to the presenter. onDestroyView detaches the presenter, so any later results find no
 * view.
 */
package com.telderio.smartapp.map.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.ServiceViewModel;
import com.telderio.smartapp.map.MapActivity;

import java.util.List;

import org.parceler.Parcels;

/**
 * Filter page of MapActivity: the services in FilterPageAdapter's two tabs, the filters applied
 * before already ticked, and an apply button that shows the map with the chosen ones.
 */
public class FilterFragment extends Fragment implements FilterView, FilterPageFragment.FilterClickListener {

    private static final String ARG_FILTERS = "filters";

    private FilterPresenter mPresenter;
    private ViewPager mPager;
    private TabLayout mTabs;
    private ProgressBar mProgressBar;

    /**
     * A null list stores no argument at all, so onCreateView later passes null to onShown rather
     * than an empty list.
     */
    public static FilterFragment newInstance(List<FilterItem> currentlySelectedFilters) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        if (currentlySelectedFilters != null) {
            // Parcels.wrap turns the list into a Parcelable, so it can live in the arguments
            // Bundle and come back when the fragment is recreated.
            args.putParcelable(ARG_FILTERS, Parcels.wrap(currentlySelectedFilters));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        mPager = view.findViewById(R.id.pager);
        mTabs = view.findViewById(R.id.tabs);
        mProgressBar = view.findViewById(R.id.progress_bar);
        Button apply = view.findViewById(R.id.buttonApply);

        // A new presenter is built each time the view is created; the previous one was detached in
        // onDestroyView.
        mPresenter = new FilterPresenter(this, new FilterRepository(getActivity()));
        apply.setOnClickListener(v -> mPresenter.onApplyFiltersToMapClick());

        List<FilterItem> filters = null;
        // getArguments is checked for null as well as for the key, because the key is only set
        // when a non-null list was given.
        if (getArguments() != null && getArguments().containsKey(ARG_FILTERS)) {
            filters = Parcels.unwrap(getArguments().getParcelable(ARG_FILTERS));
        }
        mPresenter.onShown(filters);
        return view;
    }

    @Override
    public void showServices(List<ServiceViewModel> services) {
        // The services list must hold at least two groups, since the tab titles below read indexes
        // 0 and 1.
        mPager.setAdapter(new FilterPageAdapter(getChildFragmentManager(), services));
        // setupWithViewPager creates one tab per adapter page, so tab titles can only be set after
        // this call.
        mTabs.setupWithViewPager(mPager);
        // FilterPageAdapter shows the second group on tab 0 and the first on tab 1.
        mTabs.getTabAt(0).setText(services.get(1).name);
        mTabs.getTabAt(1).setText(services.get(0).name);
    }

    /**
     * The hosting activity must be a MapActivity, or the cast below throws.
     */
    @Override
    public void applyFiltersToMap(List<FilterItem> chosenFilters) {
        ((MapActivity) getActivity()).getPresenter().onShowMapClick(chosenFilters);
    }

    @Override
    public void onFilterClick(FilterItem item) {
        mPresenter.onFilterClick(item);
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // A null message from the presenter falls back to the generic connection error string.
        ApplicationController.showError(getActivity(), message != null ? message : getString(R.string.connection_error));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run on every view teardown: the next onCreateView builds a fresh presenter,
        // and the old one would otherwise still point at this fragment's dead views.
        mPresenter.onDetachView();
    }
}
