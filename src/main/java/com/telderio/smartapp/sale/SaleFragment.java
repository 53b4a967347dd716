/*
 * Shows sale offers in a two-column grid, above which a horizontal strip lists partners, and pages
 * the offers for whichever partner is selected. onAttach stores the context, and onCreate uses it
 * to save the last known coordinates into default shared preferences. onCreateView builds the
 * lists and adapters and starts loadPartnersFromApi, which reads the region flag and coordinates
 * from those preferences. A successful partner load selects the first partner and calls
 * loadNextDataFromApi, which appends pages at offset mItems.size(). Partner taps, the retry row
 * and the endless scroll listener all reuse that method, with mLastSelectedPartner as the shared
 * partner id.
 */
package com.telderio.smartapp.sale;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.SalePartnerResponseModel;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;
import com.telderio.smartapp.stuff.EndlessRecyclerViewScrollListener;
import com.telderio.smartapp.support.SupportManagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaleFragment extends Fragment {

    /**
     * Key under which newInstance stores the column count in the arguments bundle.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;
    private OnListFragmentInteractionListener mListenerPartners;
    private RecyclerSaleAdapter mAdapter;
    private RecyclerSalePartnersAdapter mAdapterPartners;
    private List<SaleResponseModel> mItems;
    private List<SalePartnerResponseModel> mItemsPartners;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewPartners;
    private EndlessRecyclerViewScrollListener mScrollListener;
    private RelativeLayout mNull;
    /**
     * Partner id used for retries, scroll paging and the stale-answer check; it starts at 1 and is
     * overwritten by every loadNextDataFromApi call.
     */
    private int mLastSelectedPartner = 1;
    /**
     * Set in onAttach, which the lifecycle runs before onCreate, so the location client and
     * preference reads in onCreate can use it.
     */
    private Context mActivity;
    private ProgressBar mProgressBar;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Enabling the options menu here makes the host call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    public SaleFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only this tab's entries are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_sale_tab, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both region items store the string "1" or "0" under "region", which loadPartnersFromApi
        // sends as-is, and then reload the partners; returning false passes other ids on to other
        // handlers.
        int itemId = item.getItemId();
        if (itemId == R.id.action_select_region) {
            PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("region", "1").apply();
            loadPartnersFromApi();
            return true;
        } else if (itemId == R.id.action_select_region_all) {
            PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("region", "0").apply();
            loadPartnersFromApi();
            return true;
        } else if (itemId == R.id.action_messenger) {
            startActivity(new Intent(mActivity, SupportManagerActivity.class));
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")

    public static SaleFragment newInstance(int columnCount) {
        // Putting the count in the arguments bundle lets it survive the fragment being recreated
        // by the system.
        SaleFragment fragment = new SaleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
        // Grid listener: tapping an offer opens OpenSaleActivity with the offer wrapped by
        // Parceler under EXTRA_SALE; its partner callback does nothing.
        mListener = new OnListFragmentInteractionListener() {
            @Override
            public void onSelectPartner(SalePartnerResponseModel model, int pos) {

            }

            @Override
            public void onListFragmentInteraction(SaleResponseModel item) {
                Intent i = new Intent(mActivity, OpenSaleActivity.class);
                i.putExtra(OpenSaleActivity.EXTRA_SALE, Parcels.wrap(item));
                startActivity(i);
            }
        };

        // Strip listener: clears every isSelected flag, marks the tapped partner and reloads
        // offers for it. Example: partners with ids 5 and 9, tap at pos 1, so mLastSelectedPartner
        // becomes 9 and the offers request goes out with offset 0 and partner 9.
        mListenerPartners = new OnListFragmentInteractionListener() {
            @Override
            public void onSelectPartner(SalePartnerResponseModel model, int pos) {
                for (int i = 0; i < mItemsPartners.size(); i++) {
                    mItemsPartners.get(i).isSelected = false;
                }
                mItemsPartners.get(pos).isSelected = true;
                mAdapterPartners.notifyDataSetChanged();
                // Emptying the offers first makes the next request use offset 0, so the spinner
                // shows and the new partner's first page replaces the old list.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mLastSelectedPartner = mItemsPartners.get(pos).partnerId;
                loadNextDataFromApi(mItemsPartners.get(pos).partnerId);
            }

            @Override
            public void onListFragmentInteraction(SaleResponseModel item) {

            }
        };

        // Without either location permission no coordinates are saved, and loadPartnersFromApi
        // sends whatever was stored earlier or the default "0".
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // getLastLocation answers asynchronously, so the first partner load started in
            // onCreateView may still read older coordinates; tying the listener to the activity
            // stops callbacks once that activity stops.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last location is null when the device knows none, and then the
                            // saved coordinates stay unchanged.
                            if (location != null) {
                                try {
                                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("region_lat", String.valueOf(location.getLatitude())).apply();
                                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("region_lng", String.valueOf(location.getLongitude())).apply();
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * The null screen is always hidden first; true then hides both lists behind the spinner, and
     * false shows both lists again.
     */
    public void showLoading(boolean show) {
        showNullScreen(false);
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mRecyclerViewPartners.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewPartners.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the offers grid and the spinner change here; the partner strip stays as it is, so
     * another partner can still be picked from the empty screen.
     */
    public void showNullScreen(boolean show) {
        if (show) {
            mNull.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mNull.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Offset is the number of offers already held, so each call asks for the next slice: with 20
     * loaded, it requests offset 20 and appends the result. The spinner is shown only for the
     * first page, so loads triggered by scrolling do not blank the list.
     */
    public void loadNextDataFromApi(int partnerId) {
        mLastSelectedPartner = partnerId;
        int offset = mItems.size();
        if (offset == 0) {
            showLoading(true);
        }
        ApplicationController.getApi().offers(offset, partnerId).enqueue(new Callback<List<SaleResponseModel>>() {
            @Override
            public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {
                // Stale answer: another partner or region was chosen since it was asked.
                if (partnerId != mLastSelectedPartner || offset != mItems.size()) return;
                List<SaleResponseModel> data = response.body();
                if (response.isSuccessful()) {
                    // Appending keeps the earlier pages; the null screen appears only when the
                    // whole list is still empty after this page.
                    mItems.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    showLoading(false);
                    if (mItems.size() == 0) {
                        showNullScreen(true);
                    }
                } else {
                    // Clearing drops any pages already shown before the adapter switches to its
                    // connection-error state with a retry action.
                    mItems.clear();
                    mAdapter.showConnectionError();
                    showLoading(false);
                }
            }

            @Override
            public void onFailure(Call<List<SaleResponseModel>> call, Throwable t) {
                // A network failure is handled like an HTTP error, but an error message is also
                // shown.
                showLoading(false);
                ApplicationController.showError(mActivity, "Ошибка интернет соединения.");
                mItems.clear();
                mAdapter.showConnectionError();
            }
        });
    }

    public void loadPartnersFromApi() {
        showLoading(true);
        // The region defaults to "0" until a menu item stores "1"; both coordinates default to "0"
        // until a location has been saved.
        String region = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("region", "0");
        String regionLat = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("region_lat", "0");
        String regionLng = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("region_lng", "0");
        ApplicationController.getApi().partners(region, regionLat, regionLng).enqueue(new Callback<List<SalePartnerResponseModel>>() {
            @Override
            public void onResponse(Call<List<SalePartnerResponseModel>> call, Response<List<SalePartnerResponseModel>> response) {
                List<SalePartnerResponseModel> data = response.body();
                Log.d("Load", "" + response.raw().toString());
                if (response.isSuccessful()) {
                    // Offers are cleared before the partner list is replaced, so the grid never
                    // shows the previous partner's offers next to the new strip.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    mItemsPartners.clear();
                    mItemsPartners.addAll(data);
                    mAdapterPartners.notifyDataSetChanged();
                    showLoading(false);
                    // The first partner is marked and loaded automatically; loadNextDataFromApi
                    // also records its id in mLastSelectedPartner. An empty partner list shows the
                    // null screen instead.
                    if (data.size() > 0) {
                        mItemsPartners.get(0).isSelected = true;
                        loadNextDataFromApi(mItemsPartners.get(0).partnerId);
                    } else {
                        showNullScreen(true);
                    }
                } else {
                    // On an HTTP error only the spinner is hidden, and both lists keep their
                    // earlier contents.
                    showLoading(false);
                }
            }

            @Override
            public void onFailure(Call<List<SalePartnerResponseModel>> call, Throwable t) {
                showLoading(false);
                ApplicationController.showError(mActivity, "Ошибка интернет соединения.");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists and adapters are created here, and the loading methods depend on them, so they
        // can run only after this method.
        View view = inflater.inflate(R.layout.fragment_sale, container, false);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mNull = (RelativeLayout) view.findViewById(R.id.nullRl);
        mRecyclerViewPartners = (RecyclerView) view.findViewById(R.id.recyclerViewPartners);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Set the adapter
        Context context = view.getContext();

        // The adapters hold these same list instances; the code only mutates them and notifies,
        // and never swaps in new lists.
        mItems = new ArrayList<>();
        mItemsPartners = new ArrayList<>();

        // Retry reloads the current partner's offers from the start.
        mAdapter = new RecyclerSaleAdapter(mActivity, mItems, mListener, new BaseRecyclerViewInteraction.OnRetryListener() {
            @Override
            public void onRetryClick() {
                // The error row is in mItems too: without the clear, the retry asks offset 1.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                loadNextDataFromApi(mLastSelectedPartner);
            }
        });

        // Two spans per row, shared out by the lookup below.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type SALE_ITEM takes one of the two columns, so two such items share a row.
                // Every other view type spans the full width.
                switch (mAdapter.getItemViewType(position)) {
                    case RecyclerSaleAdapter.SALE_ITEM:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


        // Partners scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPartners.setLayoutManager(layoutManager);

        mAdapterPartners = new RecyclerSalePartnersAdapter(mActivity, mItemsPartners, mListenerPartners);
        mRecyclerViewPartners.setAdapter(mAdapterPartners);

        // The page and count arguments are not used, because loadNextDataFromApi takes its offset
        // from mItems.size().
        mScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextDataFromApi(mLastSelectedPartner);
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Each new view starts a fresh partner load, which then loads offers for the first
        // partner.
        loadPartnersFromApi();
        return view;
    }

    @Override
    public void onDetach() {
        // Only the superclass work runs; mActivity and the listeners keep their references.
        super.onDetach();
    }


    /**
     * Implemented twice in onCreate: the grid listener handles offer taps and the strip listener
     * handles partner selection, with pos indexing mItemsPartners.
     */
    public interface OnListFragmentInteractionListener {
        void onSelectPartner(SalePartnerResponseModel item, int pos);
        void onListFragmentInteraction(SaleResponseModel item);
    }

}
