/*
 * Lets the user pick a fuel station on a map tab or a QR tab. The pager builds both tab fragments,
 * and whenever the map fragment is instantiated the activity keeps it and registers itself as its
 * MapConnect listener, so map events come back through onStationSelect and onMapClick. A reported
 * station fills the address block and stays in mStation until the select button wraps it with
 * Parcels into the "station" extra for SelectParamsActivity. Permission results reach the activity
 * and are handed on to the kept map fragment.
 */
package com.telderio.smartapp.autofuelv1;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.autofuel3.SelectParamsActivity;

import org.parceler.Parcels;

/**
 * Choosing the station: a map tab and a QR tab. The station picked on the map is shown with a
 * button that opens SelectParamsActivity for it; a map tap hides it.
 */
public class FuelTabQrMapActivity extends AppCompatActivity implements FuelTabMapFragment.MapConnect {

    /**
     * Set in instantiateItem rather than getItem, so it also points at a fragment the
     * FragmentManager restored; null until the map page has been created.
     */
    private FuelTabMapFragment mMapFragment;
    private RelativeLayout mStationBlock;
    private TextView mStationAddress;
    /**
     * The last station reported by the map, or null after a callback without one.
     */
    private StationModel mStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_tab_qr_map);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Выберите АЗС");

        mStationBlock = findViewById(R.id.stationBlock);
        mStationAddress = findViewById(R.id.textViewStationAddress);
        // Hidden until the map reports a station, so the select button cannot be pressed before
        // one is chosen.
        mStationBlock.setVisibility(View.GONE);

        Button select = findViewById(R.id.buttonSelectStation);
        select.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectParamsActivity.class);
            intent.putExtra("station", Parcels.wrap(mStation));
            startActivity(intent);
        });

        ViewPager viewPager = findViewById(R.id.viewpager);
        // Position 0 is the map and 1 the QR tab; setupWithViewPager takes the tab labels from
        // getPageTitle.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStationSelect(StationModel station, boolean fromMarkerClick) {
        // Stored before the null check, so a null station also clears what the button would send.
        mStation = station;
        if (station == null) {
            mStationBlock.setVisibility(View.GONE);
            return;
        }
        mStationAddress.setText(station.address);
        mStationBlock.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick() {
        // Only hides the block; mStation keeps its value until the next onStationSelect, which is
        // the only place the block is shown again.
        mStationBlock.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map tab asks through the activity, so its answer is handed on.
        if (mMapFragment != null) {
            mMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for the position yet, which is
            // why the listener is attached in instantiateItem.
            return position == 0 ? FuelTabMapFragment.newInstance() : FuelTabQrFragment.newInstance();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The listener must be set before the map is ready, also on a fragment restored by
            // the FragmentManager.
            if (fragment instanceof FuelTabMapFragment) {
                mMapFragment = (FuelTabMapFragment) fragment;
                mMapFragment.setListener(FuelTabQrMapActivity.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two positions that getItem and getPageTitle handle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "КАРТА" : "QR-КОД";
        }
    }
}
