/*
 * Loads the bag from the api into a list shared with ShopRecyclerAdapter and shows the items, an
 * empty notice or a connection-error row. onCreate wires up the list, starts the first load and
 * builds the QR sheet: a floating button opens a MaterialSheetFab sheet with a QR image and the
 * card number from ProfileModel. The adapter's retry callback and the reload menu item both clear
 * the list and call loadBagItems again. showLoading swaps the spinner and the list so only one
 * shows at a time.
 */
package com.telderio.smartapp.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.stuff.ImageUtils;
import com.telderio.smartapp.stuff.QrCodeFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The bag: what the user bought, received or won, with the loyalty card QR sheet for the till.
 */
public class ShopActivity extends AppCompatActivity {

    /**
     * Same instance the adapter reads, so clearing or filling it here changes what the adapter
     * shows after the next notification.
     */
    private List<Object> mItems = new ArrayList<>();
    private ShopRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    public void showLoading(boolean status) {
        if (status) {
            mProgressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's layout space while loading.
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadBagItems() {
        showLoading(true);
        ApplicationController.getApi().bag().enqueue(new Callback<List<AttainmentResponseModel>>() {
            @Override
            public void onResponse(Call<List<AttainmentResponseModel>> call, Response<List<AttainmentResponseModel>> response) {
                List<AttainmentResponseModel> items = response.body();
                // Cleared before every outcome, so old rows never mix with the new answer.
                mItems.clear();
                if (response.isSuccessful() && items != null) {
                    // Example: an empty JSON array gives size 0 and the empty-bag notice rather
                    // than a blank list; a null body falls to the error branch.
                    if (items.size() == 0) {
                        mAdapter.showNoContent("В корзине пока ничего нет");
                    } else {
                        mItems.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the HTTP status is logged; the user sees the adapter's connection-error
                    // row.
                    Log.d("Error Code", String.valueOf(response.code()));
                    mAdapter.showConnectionError();
                }
                showLoading(false);
            }

            @Override
            public void onFailure(Call<List<AttainmentResponseModel>> call, Throwable t) {
                showLoading(false);
                // A network failure shows both a popup and the error row, while an unsuccessful
                // response shows only the row.
                ApplicationController.showError(ShopActivity.this, getString(R.string.connection_error));
                mItems.clear();
                mAdapter.showConnectionError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Корзина");
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progress_bar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The retry callback clears and reloads in the same way as the reload menu item.
        mAdapter = new ShopRecyclerAdapter(this, mItems, () -> {
            mItems.clear();
            loadBagItems();
        });
        mRecyclerView.setAdapter(mAdapter);

        loadBagItems();

        //QR
        QrCodeFloatingActionButton fab = findViewById(R.id.fab);
        View sheetView = findViewById(R.id.fab_sheet);
        View overlay = findViewById(R.id.overlay);
        // The library links tap-to-open and overlay-to-close across the three views; the two
        // colors are passed in for the sheet and the button.
        new MaterialSheetFab<>(fab, sheetView, overlay, Color.WHITE, ContextCompat.getColor(this, R.color.colorRed));

        ImageView qrImage = findViewById(R.id.imageViewQr);
        // Example: card number "123" gives "h1231". The bare digits are shown as text under the
        // image.
        String qrString = "h" + ProfileModel.getInstance(this).cardnumber + "1";
        TextView digitsCardTV = findViewById(R.id.textViewQrCode);
        digitsCardTV.setText(ProfileModel.getInstance(this).cardnumber);
        try {
            // Draws a 300 by 300 code into qrImage; any exception is only logged, and the activity
            // carries on.
            ImageUtils.createQRCode(qrString, 300, 300, qrImage, this);
        } catch (Exception e) {
            Log.e("QrGenerate", e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_reload) {
            mItems.clear();
            // Returns true here, so super never sees the reload item.
            loadBagItems();
            return true;
        } else if (id == android.R.id.home) {
            // Home falls through to super after onBackPressed, so its return value comes from the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
