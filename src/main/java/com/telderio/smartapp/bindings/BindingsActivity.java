/*
 * Pays for a fuel order whose parameters arrive as intent extras, together with the parceled
 * station. Card bindings are fetched with the session id and ANDROID_ID, and wallet rows for
 * Google Pay and Samsung Pay are added when their readiness checks succeed; showItems rebuilds the
 * shared row list from both sources whichever callback arrives first. The pay button takes the
 * selected row, sends create_order, hands the returned order id and the binding id to pay_order,
 * and on success opens FuelStatusActivity and finishes. A non-cancelable progress dialog covers
 * both requests and is dismissed on each end path.
 */
package com.telderio.smartapp.bindings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.BindingResponseModel;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.autofuel.FuelStatusActivity;
import com.telderio.smartapp.autofuel.GooglePay;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment of the order chosen in SelectParamsActivity: the user's card bindings as choosable rows
 * (plus Google Pay and Samsung Pay when they are ready), then create_order and pay_order with the
 * chosen binding, then FuelStatusActivity.
 */
public class BindingsActivity extends AppCompatActivity {

    /**
     * Binding ids of the wallet rows; pay recognises a wallet row by identity and stops before any
     * request, so these ids are never sent.
     */
    private static final String GOOGLE_PAY = "google_pay";
    private static final String SAMSUNG_PAY = "samsung_pay";

    /**
     * The rows the adapter shows, shared by reference with BindingsRecyclerAdapter; it is cleared
     * and refilled in place, then followed by a notify call or an adapter state call.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * Server bindings only, kept apart so showItems can rebuild the rows with the wallet rows
     * after either source changes.
     */
    private List<BindingResponseModel> mBindings = new ArrayList<>();
    /**
     * Null until the wallet reports ready; pay compares against it by identity to spot a wallet
     * choice.
     */
    private BindingResponseModel mGooglePayRow;
    private BindingResponseModel mSamsungPayRow;
    private BindingsRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    /**
     * Read from the extras, 0 when an extra is missing; amount, litres, points and price go into
     * create_order, while mTotal is only shown in the summary.
     */
    private double mAmount, mTotal, mLitres, mProductPrice;
    private int mBalls;
    private String mDispenserUUID, mNozzleUUID, mProductUUID, mProductName;
    private StationModel mStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Оплата");

        Intent intent = getIntent();
        mAmount = intent.getDoubleExtra("amount", 0);
        mBalls = intent.getIntExtra("balls", 0);
        mTotal = intent.getDoubleExtra("total", 0);
        mDispenserUUID = intent.getStringExtra("dispenser_uuid");
        mNozzleUUID = intent.getStringExtra("nozzle_uuid");
        mProductUUID = intent.getStringExtra("product_uuid");
        mLitres = intent.getDoubleExtra("litres", 0);
        mProductPrice = intent.getDoubleExtra("product_price", 0);
        mProductName = intent.getStringExtra("product_name");
        mStation = Parcels.unwrap(intent.getParcelableExtra("station"));

        TextView amountView = findViewById(R.id.textViewAmount);
        // %.2f follows the default locale, so 20.5 litres shows as 20.50 or 20,50 depending on it;
        // the points are printed as a whole number.
        amountView.setText(String.format("%s, %.2f л\nК оплате: %.2f руб.\nБаллами: %d", mProductName, mLitres, mTotal, mBalls));

        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The click listener marks only the clicked row as selected, compared by identity, so at
        // most one row is selected after any click; the retry listener reloads the bindings.
        mAdapter = new BindingsRecyclerAdapter(mItems, true, binding -> {
            for (Object item : mItems) {
                if (item instanceof BindingResponseModel) {
                    ((BindingResponseModel) item).selected = item == binding;
                }
            }
            // The whole list is refreshed because the row selected before may sit anywhere in it.
            mAdapter.notifyDataSetChanged();
        }, this::loadBindings);
        mRecyclerView.setAdapter(mAdapter);

        Button pay = findViewById(R.id.buttonPay);
        pay.setOnClickListener(v -> pay());

        // The three loads run at once and finish in any order; showItems always puts bindings
        // first, then Google Pay, then Samsung Pay.
        loadBindings();
        // java.util.Optional, which GooglePay.getIsReadyToPayRequest returns, exists only from API
        // 24 (N), so older devices never get a Google Pay row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkGooglePayStatus();
        }
        checkSamsungPayStatus();
    }

    /**
     * ANDROID_ID is sent with the bindings and pay_order requests as the device identifier.
     */
    private String androidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void loadBindings() {
        mProgressBar.setVisibility(View.VISIBLE);
        ApplicationController.getZapApi().bindings(AuthModel.getInstance(this).sessionId, androidId()).enqueue(new Callback<List<BindingResponseModel>>() {
            @Override
            public void onResponse(Call<List<BindingResponseModel>> call, Response<List<BindingResponseModel>> response) {
                mProgressBar.setVisibility(View.GONE);
                // Cleared on every answer, so a failed reload also drops the bindings loaded
                // before.
                mBindings.clear();
                if (response.isSuccessful() && response.body() != null) {
                    mBindings.addAll(response.body());
                    showItems();
                } else {
                    // mItems is emptied before the error state so the adapter holds no stale
                    // binding rows.
                    mItems.clear();
                    mAdapter.showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<List<BindingResponseModel>> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                ApplicationController.showError(BindingsActivity.this, getString(R.string.connection_error));
                mItems.clear();
                mAdapter.showConnectionError();
            }
        });
    }

    /**
     * The card bindings, then the ready wallets.
     */
    private void showItems() {
        mItems.clear();
        mItems.addAll(mBindings);
        if (mGooglePayRow != null) mItems.add(mGooglePayRow);
        if (mSamsungPayRow != null) mItems.add(mSamsungPayRow);
        // Empty only when there are no bindings and neither wallet is ready yet; a wallet that
        // becomes ready later calls showItems again with its row.
        if (mItems.size() == 0) {
            mAdapter.showNoContent("Нет привязанных карт");
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A local row carrying just the wallet id and its title in placeholder, which the adapter
     * shows as the row title; subtitle is left unset.
     */
    private BindingResponseModel walletRow(String id, String title) {
        BindingResponseModel row = new BindingResponseModel();
        row.binding_id = id;
        row.placeholder = title;
        return row;
    }

    private void checkGooglePayStatus() {
        PaymentsClient paymentsClient = Wallet.getPaymentsClient(this,
                new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build());
        Optional<JSONObject> isReadyToPayJson = GooglePay.getIsReadyToPayRequest();
        // Without the request JSON there is no check and no Google Pay row.
        if (!isReadyToPayJson.isPresent()) return;
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        if (request == null) return;
        paymentsClient.isReadyToPay(request).addOnCompleteListener(task -> {
            try {
                // Any failure, including a null result that unboxing turns into a
                // NullPointerException, is caught and just leaves the Google Pay row out.
                if (task.getResult(ApiException.class)) {
                    mGooglePayRow = walletRow(GOOGLE_PAY, "Google Pay");
                    showItems();
                }
            } catch (NullPointerException | ApiException ex) {
            }
        });
    }

    private void checkSamsungPayStatus() {
        Bundle bundle = new Bundle();
        // Samsung Pay is told the in-app payment service type along with the service id from
        // resources.
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(getString(R.string.samsung_pay_service_id), bundle);
        new SamsungPay(getApplicationContext(), partnerInfo).getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                // Only SPAY_READY adds the row; every other status, like onFail, leaves it out.
                if (i == SpaySdk.SPAY_READY) {
                    mSamsungPayRow = walletRow(SAMSUNG_PAY, "Samsung Pay");
                    showItems();
                }
            }

            @Override
            public void onFail(int i, Bundle bundle) {
            }
        });
    }

    private void pay() {
        BindingResponseModel chosen = null;
        // The last selected row wins, though the click listener keeps at most one selected.
        for (Object item : mItems) {
            if (item instanceof BindingResponseModel && ((BindingResponseModel) item).selected) {
                chosen = (BindingResponseModel) item;
            }
        }
        if (chosen == null) {
            ApplicationController.showError(this, "Выберите карту для оплаты");
            return;
        }
        if (chosen == mGooglePayRow || chosen == mSamsungPayRow) {
            // The wallets' payment sheets are not available on this device.
            ApplicationController.showError(this, chosen.placeholder + ": оплата недоступна");
            return;
        }
        // Read now because the callbacks run later, when a reload may already have rebuilt mItems.
        final String bindingId = chosen.binding_id;

        final ProgressDialog progressBar = new ProgressDialog(this, R.style.PleaseWaitStyle);
        progressBar.setIndeterminate(true);
        progressBar.setTitle("Оплата");
        progressBar.setMessage(getString(R.string.pleas_wait));
        // Not cancelable, so the user cannot leave it while the requests run; each end path of pay
        // and payOrder dismisses it.
        progressBar.setCancelable(false);
        progressBar.show();

        String sessionId = AuthModel.getInstance(this).sessionId;
        ApplicationController.getZapApi().createOrder(sessionId, mStation.uuid, mStation.displayName, mDispenserUUID,
                mNozzleUUID, mProductUUID, mLitres, mAmount, mBalls, mProductPrice, mProductName).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                // Success needs both HTTP success and code 0; for example a 200 answer with code 3
                // dismisses the dialog and shows model.message, a missing body shows
                // R.string.server_error, and an HTTP error shows the message read from the error
                // body.
                AuthResponseModel model = response.body();
                if (!response.isSuccessful()) {
                    progressBar.dismiss();
                    ApplicationController.showRequestError(BindingsActivity.this, response.errorBody());
                } else if (model == null || model.code == null || model.code != 0) {
                    progressBar.dismiss();
                    ApplicationController.showError(BindingsActivity.this, model != null ? model.message : getString(R.string.server_error));
                } else {
                    // The order id comes in sessionId.
                    payOrder(progressBar, model.sessionId, bindingId);
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                progressBar.dismiss();
                ApplicationController.showError(BindingsActivity.this, getString(R.string.connection_error));
            }
        });
    }

    private void payOrder(ProgressDialog progressBar, String orderId, String bindingId) {
        ApplicationController.getZapApi().payOrder(AuthModel.getInstance(this).sessionId, orderId, bindingId, androidId())
                .enqueue(new Callback<AuthResponseModel>() {
                    @Override
                    public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                        // Dismissed first, because every branch below ends the payment attempt.
                        progressBar.dismiss();
                        AuthResponseModel model = response.body();
                        if (!response.isSuccessful()) {
                            ApplicationController.showRequestError(BindingsActivity.this, response.errorBody());
                        } else if (model == null || model.code == null || model.code != 0) {
                            ApplicationController.showError(BindingsActivity.this, model != null ? model.message : getString(R.string.server_error));
                        } else {
                            // Only order_id and litres are passed on; finishing keeps Back from
                            // returning to an order already paid.
                            Intent intent = new Intent(BindingsActivity.this, FuelStatusActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("litres", mLitres);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                        progressBar.dismiss();
                        ApplicationController.showError(BindingsActivity.this, getString(R.string.connection_error));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
