/*
 * Shows the catalog of attainments as a two-column grid and lets the user buy them with points.
 * onCreate wires the swipe-to-refresh layout, the grid and the adapter. loadCatalogItems then
 * fetches the list through the app's API, fills mItems (the same list object the adapter reads)
 * and notifies the adapter. Tapping a card opens OpenCatalogActivity with the item wrapped as a
 * Parcels extra. Tapping buy goes through showPayDialog, which keeps a quantity in mCounter, and
 * then buyAttainment, which posts the purchase and reports the server's message.
 */
package com.telderio.smartapp.catalog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar mProgressBar;
    private CatalogRecyclerAdapter mAdapter;
    /**
     * Backing list shared by reference with the adapter. It is only cleared and refilled in place,
     * never reassigned, so the adapter always reads the current data.
     */
    private List<Object> mItems = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Quantity chosen in the open pay dialog. It is reset to 1 each time the dialog opens and kept
     * between 1 and 10 by the dialog's buttons.
     */
    private int mCounter = 0;

    public void showLoading(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a non-cancelable wait dialog, then asks the API to buy count units asynchronously.
     * Both callbacks dismiss the wait dialog, so the screen is not left blocked whatever the
     * outcome.
     */
    public void buyAttainment(AttainmentResponseModel attainmentModel, int count) {
        final ProgressDialog progressBar = new ProgressDialog(this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle(getString(R.string.buy));
        progressBar.setMessage(getString(R.string.pleas_wait));
        progressBar.setCancelable(false);
        progressBar.show();

        ApplicationController.getApi().buy(attainmentModel.attainmentUid, String.valueOf(count)).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                progressBar.dismiss();
                if (response.isSuccessful()) {
                    ApplicationController.showError(CatalogActivity.this, response.body().message);

                    // On success the server's message is shown in a dialog, and the action bar
                    // subtitle is rewritten from the balance held by ProfileModel.
                    new AlertDialog.Builder(CatalogActivity.this, R.style.PleaseWaitStyle)
                            .setTitle("Покупка")
                            .setMessage(response.body().message)
                            .setPositiveButton(android.R.string.ok, (dialog1, which) -> dialog1.dismiss())
                            .show();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setSubtitle(getString(R.string.catalog_subtitle_label, ProfileModel.getInstance(CatalogActivity.this).balance));
                    }
                } else {
                    // Non-successful replies hand their error body to the shared error handler.
                    ApplicationController.showRequestError(CatalogActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                // No response arrived at all, so a generic no-connection message is shown.
                progressBar.dismiss();
                ApplicationController.showError(CatalogActivity.this, getString(R.string.no_connection_label));
            }
        });
    }

    /**
     * Builds the quantity picker for one attainment. Example with price "50": it opens at 1 with a
     * total of 50, and three taps on plus give 4 and 200. Plus stops at 10 (500) and minus stops
     * at 1.
     */
    private void showPayDialog(final AttainmentResponseModel attainmentModel) {
        mCounter = 1;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.buy_dialog, null, false);

        TextView textViewTitle = dialogLayout.findViewById(R.id.textViewTitle);
        TextView textViewAmount = dialogLayout.findViewById(R.id.textViewAmount);
        TextView textViewCounter = dialogLayout.findViewById(R.id.textViewCounter);
        ImageView imageViewIcon = dialogLayout.findViewById(R.id.imageViewIcon);
        ImageButton buttonPlus = dialogLayout.findViewById(R.id.buttonPlus);
        ImageButton buttonMinus = dialogLayout.findViewById(R.id.buttonMinus);

        textViewTitle.setText(attainmentModel.displayName);
        textViewAmount.setText(getString(R.string.bag_total_label, String.valueOf(attainmentModel.price)));
        textViewCounter.setText("1");

        Picasso.with(this).load(attainmentModel.smallImage).placeholder(R.drawable.placeholder_shop_bag).into(imageViewIcon);

        buttonPlus.setOnClickListener(v -> {
            if (mCounter < 10) {
                mCounter++;
            }
            textViewCounter.setText(String.valueOf(mCounter));
            // The total is recomputed from the unit price on each tap rather than accumulated.
            // This needs price to parse as a decimal integer.
            textViewAmount.setText(getString(R.string.bag_total_label, String.valueOf(Integer.valueOf(attainmentModel.price) * mCounter)));
        });

        buttonMinus.setOnClickListener(v -> {
            if (mCounter > 1) {
                mCounter--;
            }
            textViewCounter.setText(String.valueOf(mCounter));
            textViewAmount.setText(getString(R.string.bag_total_label, String.valueOf(Integer.valueOf(attainmentModel.price) * mCounter)));
        });


        // The positive action reads mCounter when pressed, so the last value set by plus or minus
        // is the quantity bought.
        alertBuilder.setView(dialogLayout)
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                .setPositiveButton(getString(R.string.buyFromBalls), (dialog, which) -> buyAttainment(attainmentModel, mCounter));
        AlertDialog dialog = alertBuilder.show();
        // getButton only returns a button once the dialog has been shown, which is why the colour
        // is set after show().
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF999999);
        }
        dialog.show();

    }

    /**
     * Fetches the whole catalog and replaces the contents of mItems with it. It is called on
     * create, on swipe refresh and from the adapter's retry action.
     */
    public void loadCatalogItems() {
        showLoading(true);
        ApplicationController.getApi().catalog().enqueue(new Callback<List<AttainmentResponseModel>>() {
            @Override
            public void onResponse(Call<List<AttainmentResponseModel>> call, Response<List<AttainmentResponseModel>> response) {
                // body() is null for unsuccessful responses, so it is only used in the success
                // branch.
                List<AttainmentResponseModel> sales = response.body();
                Log.d("Load", response.raw().toString());
                if (response.isSuccessful()) {
                    mItems.clear();
                    mItems.addAll(sales);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.d("Error Code", String.valueOf(response.code()));
                    // The list is emptied before the adapter switches to its connection-error
                    // state.
                    mItems.clear();
                    mAdapter.showConnectionError();
                }
                // Both outcomes end by hiding the progress bar and stopping the swipe indicator,
                // whichever one started the load.
                showLoading(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<AttainmentResponseModel>> call, Throwable t) {
                showLoading(false);
                mItems.clear();
                ApplicationController.showError(CatalogActivity.this, getString(R.string.connection_error));
                mAdapter.showConnectionError();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The subtitle shows the locally stored balance when the screen opens.
            getSupportActionBar().setSubtitle(getString(R.string.catalog_subtitle_label, ProfileModel.getInstance(this).balance));
        }

        mSwipeRefreshLayout = findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorRed);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progress_bar);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);


        // Rows that are not catalog items (header or rows added by the base adapter) stretch
        // across both columns, while items take one column each. mAdapter is assigned below,
        // before the RecyclerView performs any layout.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mAdapter.getItemViewType(position) != CatalogRecyclerAdapter.TYPE_ITEM) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CatalogRecyclerAdapter(this, mItems, new OnCatalogInteraction() {
            @Override
            public void onCatalogItemSelect(AttainmentResponseModel attainmentModel) {
                Intent intent = new Intent(CatalogActivity.this, OpenCatalogActivity.class);
                intent.putExtra(OpenCatalogActivity.PAYLOAD, Parcels.wrap(attainmentModel));
                startActivity(intent);
            }

            @Override
            public void onCatalogItemBuy(AttainmentResponseModel attainmentModel) {
                showPayDialog(attainmentModel);

            }
        }, () -> {
            mItems.clear();
            loadCatalogItems();
        });
        recyclerView.setAdapter(mAdapter);

        mItems.clear();
        loadCatalogItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_open_ach, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The tickets item opens the shop screen and consumes the event.
        if (id == R.id.action_tickets) {
            Intent intent = new Intent(CatalogActivity.this, ShopActivity.class);
            startActivity(intent);
            return true;
        }
        switch (item.getItemId()) {
            // The up arrow behaves like the back button, and the event still falls through to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadCatalogItems();
    }

    /**
     * Callbacks the adapter uses to report taps on a card and on its buy button.
     */
    public interface OnCatalogInteraction {
        void onCatalogItemSelect(AttainmentResponseModel attainmentModel);
        void onCatalogItemBuy(AttainmentResponseModel attainmentModel);
    }
}
