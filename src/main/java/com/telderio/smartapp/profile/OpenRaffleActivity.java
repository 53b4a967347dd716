/*
 * Shows a raffle item and the coupons the server returns for it. onCreate unwraps an
 * AttainmentItem from the PAYLOAD extra, or finishes if there is none. It keeps the item's id and
 * description in mCode and mDescription, binds a RafflesRecyclerAdapter to the mItems list, and
 * starts the first load. loadRaffleItems shows the spinner and enqueues coupons_ex with the code.
 * On success it rebuilds mItems as a header entry holding the description, followed by the fetched
 * coupons. On an error status or a failed call it clears the list and asks the adapter to show a
 * connection error. The adapter's retry callback repeats the load with the stored values.
 */
package com.telderio.smartapp.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.api.models.RafflesResponseModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenRaffleActivity extends AppCompatActivity {

    public static final String PAYLOAD = "payload";

    RecyclerView mRecyclerView;
    RafflesRecyclerAdapter mAdapter;
    /**
     * This list is passed to the adapter, so it is changed only just before a notify or adapter
     * state call.
     */
    public List<Object> mItems = new ArrayList<>();
    private ProgressBar mProgressBar;

    /**
     * Filled from the item in onCreate, and read again by the retry callback.
     */
    String mCode = "";
    String mDescription = "";

    /**
     * INVISIBLE keeps the list's layout space during loading, and GONE removes the spinner's space
     * afterwards.
     */
    public void showLoading(boolean value) {
        if (value) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadRaffleItems(String code, String description) {

        showLoading(true);

        // Retrofit delivers enqueue callbacks on the Android main thread, so both handlers can
        // touch the views and mItems directly.
        ApplicationController.getApi().coupons_ex(code).enqueue(new Callback<List<RafflesResponseModel>>() {
            @Override
            public void onResponse(Call<List<RafflesResponseModel>> call, Response<List<RafflesResponseModel>> response) {
                List<RafflesResponseModel> raffles;
                raffles = response.body();
                Log.d("Load", response.raw().toString());

                if (response.isSuccessful()) {
                    // Clearing first keeps a reload from adding to the previous results.
                    mItems.clear();
                    // The first item always carries the raffle description
                    if (raffles.size() == 0) {
                        // With no coupons, the adapter gets the no-coupons message and mItems
                        // holds only the description header, so its size is 1.
                        mAdapter.showNoContent(getString(R.string.no_coupons));
                        RafflesResponseModel dummy = new RafflesResponseModel();
                        dummy.coupon = description;
                        mItems.add(0, dummy);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        RafflesResponseModel dummy = new RafflesResponseModel();
                        dummy.coupon = description;
                        // With three coupons, mItems holds the header at index 0 and the coupons
                        // at 1 to 3, four entries in all.
                        mItems.add(dummy);
                        mItems.addAll(raffles);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d("Error Code", String.valueOf(response.code()));
                    // On an error status even the description header is dropped, and the adapter
                    // shows its connection error state.
                    mItems.clear();
                    mAdapter.showConnectionError();
                }
                // The spinner is hidden after both the success and the error-status branches.
                showLoading(false);
            }

            @Override
            public void onFailure(Call<List<RafflesResponseModel>> call, Throwable t) {
                // onFailure covers calls that got no usable response; it also shows the connection
                // error message on the activity.
                showLoading(false);
                ApplicationController.showError(OpenRaffleActivity.this, getString(R.string.connection_error));
                mItems.clear();
                mAdapter.showConnectionError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_raffle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        AttainmentExResponseModel.AttainmentItem item = null;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PAYLOAD))
            item = (AttainmentExResponseModel.AttainmentItem) Parcels.unwrap(getIntent().getParcelableExtra(PAYLOAD));

        if (item == null) {
            finish();
            return;
        }

        setTitle("");

        // The item's id is the code sent to coupons_ex.
        mCode = item.id;
        mDescription = item.description;

        PicassoTrustAll.getInstance(this)
                .load(item.largeImage)
                .placeholder(R.drawable.acciya_shopitem_big_placeholder)
                .into((ImageView)findViewById(R.id.ivBigImage));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // With one column, and both branches of the lookup returning 1, every row takes the full
        // width.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mAdapter.getItemViewType(position) == 1)
                        ? 1
                        : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        // The retry callback reloads with the stored code and description.
        mAdapter = new RafflesRecyclerAdapter(this, mItems, () -> {
            mItems.clear();
            loadRaffleItems(mCode, mDescription);
        });
        mRecyclerView.setAdapter(mAdapter);

        mItems.clear();
        loadRaffleItems(mCode, mDescription);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_open_ach, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening the shop leaves this activity in place, so going back returns here.
        if (id == R.id.action_tickets) {
            startActivity(new Intent(this, ShopActivity.class));
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
