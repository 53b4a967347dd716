/*
 * Lists the user's checks fetched with the stored session id. It also offers a floating button
 * whose sheet shows the card number as text and as a QR code. loadCheckItems rewrites mItems, the
 * same list object the adapter holds, and then tells the adapter to refresh. The adapter's retry
 * action and the reload menu item both call loadCheckItems. Tapping a check row, or the list
 * header button, opens WebViewCheckActivity with the check's uuid or with null.
 */
package com.telderio.smartapp.cheks;

import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.CheckResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.pay.WebViewCheckActivity;
import com.telderio.smartapp.stuff.ImageUtils;
import com.telderio.smartapp.stuff.QrCodeFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChecksActivity extends AppCompatActivity {

    /**
     * Shared by reference with ChecksRecyclerAdapter; when filled, index 0 holds null as the
     * header marker and the checks follow.
     */
    private List<Object> mItems = new ArrayList<>();
    private ChecksRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    /**
     * INVISIBLE keeps the list's layout space while loading; GONE removes the spinner from layout
     * afterwards.
     */
    public void showLoading(boolean status) {
        if (status) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires mAdapter, mRecyclerView and mProgressBar to be set, because both callbacks use
     * them.
     */
    public void loadCheckItems() {
        showLoading(true);
        ApplicationController
                .getZapApi()
                .checks(AuthModel.getInstance(ChecksActivity.this).sessionId)
                .enqueue(new Callback<List<CheckResponseModel>>() {
                    @Override
                    public void onResponse(Call<List<CheckResponseModel>> call, Response<List<CheckResponseModel>> response) {
                        List<CheckResponseModel> items = response.body();
                        Log.d("Load", response.raw().toString());
                        if (response.isSuccessful()) {
                            mItems.clear();
                            // Only a non-null, empty body shows the no-checks message. A null body
                            // on success takes the else branch and leaves just the header. For
                            // example, three checks give mItems [null, c1, c2, c3], four rows.
                            if (items != null && items.size() == 0){
                                mAdapter.showNoContent(getString(R.string.no_checks));
                            } else {
                                // The adapter treats a null at position 0 as the header row.
                                mItems.add(null);
                                if (items != null) {
                                    mItems.addAll(items);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d("Error Code", String.valueOf(response.code()));
                            // A non-2xx status clears the list and lets the adapter show its
                            // connection-error state, with no toast.
                            mItems.clear();
                            mAdapter.showConnectionError();
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onFailure(Call<List<CheckResponseModel>> call, Throwable t) {
                        showLoading(false);
                        ApplicationController.showError(ChecksActivity.this, getString(R.string.connection_error));
                        mItems.clear();
                        mAdapter.showConnectionError();
                        t.printStackTrace();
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
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progress_bar);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Both branches return 2, so every row spans the full width and the two-column
                // grid lays out as a single column.
                int columnCount = 2;
                if (mAdapter.getItemViewType(position) == ChecksRecyclerAdapter.TYPE_ITEM) {
                    return columnCount;
                }
                return columnCount;
            }
        });

        mRecyclerView.setLayoutManager(layoutManager);

        // The retry listener clears the list before reloading, and the uuid listener passes a null
        // uuid straight into the intent extra.
        mAdapter = new ChecksRecyclerAdapter(this, mItems,
                () -> {
                    mItems.clear();
                    loadCheckItems();
                }, uuid -> {
            // The uuid is null when the header button was tapped.
            Intent intent = new Intent(ChecksActivity.this, WebViewCheckActivity.class);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
        });
        mRecyclerView.setAdapter(mAdapter);

        // The adapter is created and attached before the first load, because the load's callbacks
        // call mAdapter.
        mItems.clear();
        loadCheckItems();

        //QR
        QrCodeFloatingActionButton fab = findViewById(R.id.fab);
        View sheetView = findViewById(R.id.fab_sheet);
        View overlay = findViewById(R.id.overlay);
        int sheetColor = Color.WHITE;
        int fabColor = ContextCompat.getColor(this, R.color.colorRed);

        // Create material sheet FAB
        new MaterialSheetFab<>(fab, sheetView, overlay, sheetColor, fabColor);

        ImageView qrImage = findViewById(R.id.imageViewQr);

        // The card number is prefixed with "h" and suffixed with "1"; for example, card "1234"
        // gives "h12341".
        String qrString = "h" + ProfileModel.getInstance(this).cardnumber + "1";

        TextView digitsCardTV = findViewById(R.id.textViewQrCode);
        digitsCardTV.setText(ProfileModel.getInstance(this).cardnumber);

        try {
            // Draws a 300 by 300 QR image into qrImage; any exception is logged and leaves the
            // image unchanged.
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
            // Reload does not clear mItems first; the response handler clears it on both success
            // and error.
            loadCheckItems();
            return true;
        } else if (id == android.R.id.home) {
            // Home falls through to the superclass call after going back, so the return value
            // comes from super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives a check's uuid, or null from the header button.
     */
    public interface OnListFragmentInteractionListener {
        void onClick(String uuid);
    }
}
