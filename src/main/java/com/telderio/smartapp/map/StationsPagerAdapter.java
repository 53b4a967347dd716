/*
 * Builds one inflated card view per station for a ViewPager and fills it with the address, the
 * brand and a comma-joined list of services. Each card also gets a button that opens
 * StreetViewActivity with that station's coordinates. setStations swaps the list and notifies the
 * pager; because getItemPosition reports POSITION_NONE, the pager drops the existing cards and
 * calls instantiateItem again for each position. Views are added to the container in
 * instantiateItem and removed in destroyItem, and isViewFromObject matches them by identity
 * because the view itself is the page key.
 */
package com.telderio.smartapp.map;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.map.streetview.StreetViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per station: address, brand, services and a street view button.
 */
public class StationsPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before the first setStations call.
     */
    private List<StationModel> mStations = new ArrayList<>();

    StationsPagerAdapter(Context context) {
        mContext = context;
    }

    public void setStations(List<StationModel> stations) {
        // The given list is stored as is, with no copy; a null list would make getCount throw.
        mStations = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStations.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StationModel station = mStations.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.station_card_item, container, false);
        ((TextView) view.findViewById(R.id.textViewAddress)).setText(station.address);
        ((TextView) view.findViewById(R.id.textViewBrand)).setText(station.brand);

        StringBuilder services = new StringBuilder();
        // Example: services A and B give "A, B". The separator is added only once the builder
        // already holds text, so there is no leading comma, and an empty list leaves the text
        // blank.
        for (StationModel.Service service : station.services) {
            if (services.length() > 0) {
                services.append(", ");
            }
            services.append(service.displayName);
        }
        ((TextView) view.findViewById(R.id.textViewServices)).setText(services.toString());

        Button streetView = view.findViewById(R.id.buttonStreetView);
        // The lambda captures this card's station, so each button sends its own coordinates under
        // the "lat" and "long" extras.
        streetView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, StreetViewActivity.class);
            intent.putExtra("lat", station.latitude);
            intent.putExtra("long", station.longitude);
            mContext.startActivity(intent);
        });
        // Adding the view here and returning the view itself is what lets isViewFromObject compare
        // by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Rebuilds every card when a new station list arrives.
        return POSITION_NONE;
    }
}
