/*
 * Detail screen for one attainment, received from CatalogActivity as a Parcels-wrapped PAYLOAD
 * extra. onCreate unwraps it and closes the screen if no model arrived. Otherwise it fills in the
 * title, description, price and large image. The floating button opens the same quantity dialog
 * and purchase request the catalog list uses, with mCounter carrying the quantity from the
 * dialog's buttons to its confirm action.
 */
package com.telderio.smartapp.catalog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.shop.ShopActivity;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenCatalogActivity extends AppCompatActivity {
    /**
     * Intent extra key under which the caller puts the Parcels-wrapped model.
     */
    public static final String PAYLOAD = "payload";

    /**
     * Quantity in the open pay dialog, from 1 to 10 while the dialog is shown.
     */
    private int mCounter = 0;

    /**
     * Posts a purchase of count units and blocks the screen with a non-cancelable wait dialog
     * until either callback dismisses it.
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
                // Success only shows the server's message here, and the balance is not redisplayed
                // on this screen.
                if (response.isSuccessful()) {
                    new AlertDialog.Builder(OpenCatalogActivity.this, R.style.PleaseWaitStyle)
                            .setTitle(getString(R.string.shopping))
                            .setMessage(response.body().message)
                            .setPositiveButton(android.R.string.ok, (dialog1, which) -> dialog1.dismiss())
                            .show();
                } else {
                    ApplicationController.showRequestError(OpenCatalogActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                progressBar.dismiss();
                ApplicationController.showError(OpenCatalogActivity.this, getString(R.string.no_connection_label));
            }
        });
    }


    /**
     * Same picker as the list screen: it opens at 1, plus caps at 10 and minus floors at 1. The
     * shown total is unit price times quantity, so price "30" at quantity 3 shows 90.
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
            textViewAmount.setText(getString(R.string.bag_total_label, String.valueOf(Integer.parseInt(attainmentModel.price) * mCounter)));
        });

        buttonMinus.setOnClickListener(v -> {
            if (mCounter > 1) {
                mCounter--;
            }
            textViewCounter.setText(String.valueOf(mCounter));
            textViewAmount.setText(getString(R.string.bag_total_label, String.valueOf(Integer.parseInt(attainmentModel.price) * mCounter)));
        });


        alertBuilder.setView(dialogLayout)
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                .setPositiveButton(getString(R.string.buyFromBalls), (dialog, which) -> buyAttainment(attainmentModel, mCounter));
        AlertDialog dialog = alertBuilder.show();
        // The button exists only after the dialog has been shown, hence the check after show().
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF999999);
        }
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_catalog);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Navigation icon taps go straight to back, so home is not handled in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());


        AttainmentResponseModel model = null;

        // getExtras() is used without a null check, so this screen must be started with extras, as
        // CatalogActivity does.
        if (getIntent().getExtras().containsKey(PAYLOAD)) {
            model = Parcels.unwrap(getIntent().getParcelableExtra(PAYLOAD));
        }

        // Without a model there is nothing to show, so the screen closes before any view is
        // filled.
        if (model == null) {
            this.finish();
            return;
        }

        // Effectively final copy, needed so the click lambda can capture it.
        AttainmentResponseModel finalModel = model;
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> showPayDialog(finalModel));

        // Clears the toolbar title. The item name is shown in textViewTitle instead.
        setTitle("");

        ((TextView)findViewById(R.id.textViewAmount)).setText(getString(R.string.item_price_label, model.price));
        ((TextView)findViewById(R.id.textViewDetail)).setText(model.description);
        ((TextView)findViewById(R.id.textViewTitle)).setText(model.displayName);
        Picasso.with(this).load(model.largeImage).placeholder(R.drawable.acciya_shopitem_big_placeholder).into((ImageView)findViewById(R.id.ivBigImage));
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
            Intent intent = new Intent(OpenCatalogActivity.this, ShopActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
