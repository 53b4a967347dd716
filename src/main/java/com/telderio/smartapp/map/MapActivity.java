package com.telderio.smartapp.map;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.FilterItem;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.map.filter.FilterFragment;
import com.telderio.smartapp.map.stationsmap.MapFragment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Stations map with a pager of station cards under it; the filter page replaces the map in the
 * same container. MapMainPresenter decides which page is shown and what Back does.
 */
public class MapActivity extends AppCompatActivity implements MapMainView, MapFragment.ContentReceiverListener {

    private MapMainPresenter mPresenter;
    private MapFragment mMapFragment;
    private ViewPager mPager;
    private Button mLocationButton;
    private StationsPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Карта АЗС");

        mPager = findViewById(R.id.stationsPager);
        mLocationButton = findViewById(R.id.buttonMyLocation);
        mPagerAdapter = new StationsPagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPresenter.onStationScrolled(position, true);
            }
        });
        mLocationButton.setOnClickListener(v -> {
            if (mMapFragment != null) {
                mMapFragment.showMyLocation();
            }
        });
        hidePagerAndLocTelderio();

        mPresenter = new MapMainPresenter(this, null);
        mPresenter.onShow();
    }

    public MapMainPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Called by MapFragment's filter menu item.
     */
    public void onFilterClick() {
        mPresenter.onShowFilterClick();
    }

    @Override
    public void onStationsReceived(List<StationModel> stations) {
        // The map is ready once its stations arrive, so its listeners can be set now.
        mMapFragment.setOnMarkerClickListener(marker -> {
            mPresenter.onMarkerClick(marker.getPosition());
            return true;
        });
        mMapFragment.setOnMapClickListener(latLng -> mPresenter.onMapClick());
        mPresenter.onStationsReceived(stations);
    }

    @Override
    public void showMap(List<FilterItem> selectedFilters) {
        // The old cards go until the new map has its stations, so no scroll reaches a map that is
        // not ready.
        mPagerAdapter.setStations(new ArrayList<>());
        mMapFragment = MapFragment.newInstance();
        if (selectedFilters != null) {
            Bundle args = new Bundle();
            args.putParcelable(MapFragment.ARG_FILTERS, Parcels.wrap(selectedFilters));
            mMapFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mMapFragment).commit();
    }

    @Override
    public void showFilter(List<FilterItem> currentlySelectedFilters) {
        mMapFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FilterFragment.newInstance(currentlySelectedFilters)).commit();
    }

    @Override
    public void addStationsToPager(List<StationModel> stations) {
        mPagerAdapter.setStations(stations);
        if (stations.size() > 0) {
            mPager.setCurrentItem(0, false);
            showPagerAndLocTelderio();
        } else {
            hidePagerTelderio();
        }
    }

    @Override
    public void goToLocationOnMap(LatLng latLng) {
        if (mMapFragment != null) {
            mMapFragment.goTo(latLng);
        }
    }

    @Override
    public void highlightMarker(LatLng latLng) {
        if (mMapFragment != null) {
            mMapFragment.highlightMarker(latLng);
        }
    }

    @Override
    public void gotToPositionInList(int i) {
        mPager.setCurrentItem(i, true);
    }

    @Override
    public void hidePagerTelderio() {
        mPager.setVisibility(View.GONE);
    }

    @Override
    public void showPagerTelderio() {
        mPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPagerAndLocTelderio() {
        mPager.setVisibility(View.VISIBLE);
        mLocationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePagerAndLocTelderio() {
        mPager.setVisibility(View.GONE);
        mLocationButton.setVisibility(View.GONE);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
        ApplicationController.showError(this, message != null ? message : getString(R.string.connection_error));
    }
}
