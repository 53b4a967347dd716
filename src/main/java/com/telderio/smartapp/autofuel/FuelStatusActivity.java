/*
 * Tracks one fuel order after it is placed. It polls the order status over Retrofit, switches the
 * screen between waiting, fuelling and finished states by each reply's code, and lets the user
 * cancel the order or return to MainActivity. updateStatus forms a self-repeating chain of
 * asynchronous requests gated by the nado and polling flags. onPause clears nado to stop the chain
 * and onResume sets it to restart it. A 99-second countdown fills the counter until a fuelling
 * reply or final completion cancels it, while a sale banner loads separately from the first item
 * the banner API returns.
 */
package com.telderio.smartapp.autofuel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.sale.OpenSaleActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelStatusActivity extends AppCompatActivity {
    /**
     * Intent extra key for the ordered volume, which onCreate turns into the progress bar maximum.
     */
    private static final String ORDER_LITRES = "litres";

    TextView mStatusText;
    TextView mDescriptionText;
    TextView mLitres;
    TextView mLitresLabel;

    ProgressBar mProgress;

    ImageView mImageBanner;
    ImageView mImageDone;

    Button mCancel;

    /**
     * The order being tracked, sent with every status and cancel request; while it stays empty,
     * onResume does not restart polling.
     */
    String mOrderId = "";

    /**
     * Decides what the cancel button does: true asks to confirm cancelling the order, false (set
     * once completion is confirmed) just returns to MainActivity.
     */
    boolean inProgress = true;

    /**
     * Counts code-1000 replies. The final completed state is applied only on the eleventh, so the
     * first ten show the finished look while polling goes on.
     */
    int mSuccessCount = 0;

    /**
     * Countdown shown while waiting for fuelling to start; cancelled by the first code-0 reply or
     * by final completion.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_status_new);

        mCancel = findViewById(R.id.fuelButtonCancel);
        mStatusText = findViewById(R.id.tv1);
        mDescriptionText = findViewById(R.id.tv2);
        mLitres = findViewById(R.id.textViewLitres);
        mLitresLabel = findViewById(R.id.textViewLitresLabel);
        mProgress = findViewById(R.id.progressBar);
        mImageDone = findViewById(R.id.imageViewDone);
        mImageDone.setVisibility(View.GONE);
        mImageBanner = findViewById(R.id.imageViewBanner);

        // The banner request runs independently of status polling and only affects the banner
        // image and its click action.
        getBanner();

        mCancel.setOnClickListener(v -> {
            if (inProgress) {
                // The dialog's only button is the negative one, and pressing it sends the cancel
                // request to the server; dismissing the dialog any other way keeps the order.
                new AlertDialog.Builder(this, R.style.PleaseWaitStyle)
                        .setTitle("Внимание!")
                        .setMessage("Вы действительно хотите отменить заправку?")
                        .setNegativeButton(R.string.good, (dialog, which) -> {
                            dialog.dismiss();
                            cancelOrder();
                        })
                        .show();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so Back
                // from MainActivity cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Must be read before the first updateStatus call, which sends it as the order id.
        mOrderId = getIntent().getExtras().getString("order_id", "");
        double litres = getIntent().getDoubleExtra(ORDER_LITRES, 0);
        // The bar counts hundredths of a litre: 40.5 litres gives a maximum of 4050.
        mProgress.setMax((int) Math.round(litres * 100));
        mProgress.setProgress(0);

        mStatusText.setText("Вставьте пистолет в бак");
        mDescriptionText.setText("По истечению таймера заказ отменится.");

        // The litres counter serves as the countdown display until fuelling starts.
        mLitres.setText(R.string.max_timer_value);
        mLitresLabel.setText("секунд");
        mProgress.setIndeterminate(false);

        // timer start
        nado = true; // прерывание
        updateStatus();

        // Ticks every second for 99 seconds; onFinish does nothing, so reaching zero changes
        // nothing on screen by itself.
        timer = new CountDownTimer(99000, 1000) { // 99sec - время прерывания
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 98500 ms remaining shows as 98.
                mLitres.setText(String.format("%d", millisUntilFinished / 1000));
                mLitresLabel.setText("секунд");
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // timer end
    }

    /**
     * Polls with no delay. A reply with code 1000 (before the 11th), code 0 or any other code
     * immediately sends the next request. A null body, an HTTP error or a network failure ends the
     * chain until onResume starts a new one. Only one request is in flight at a time, so onCreate,
     * onResume and a pause during a request start no second chain.
     */
    void updateStatus() {
        // Both guards live here rather than in the callers, so onCreate, onResume and the reply
        // handlers may all call this without checking first.
        if (nado && !polling) {
            polling = true;
            AuthModel authModel = AuthModel.getInstance(FuelStatusActivity.this);
            Call<AuthResponseModel> call = ApplicationController.getZapApi().statusOrder(authModel.sessionId, mOrderId);
            call.enqueue(new Callback<AuthResponseModel>() {
                @Override
                public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                    // Cleared before the reply is handled so that the recursive updateStatus calls
                    // below can send the next request.
                    polling = false;
                    if (response.isSuccessful()) {

                        Log.d("updateStatus", response.raw().toString());

                        AuthResponseModel respModel = response.body();
                        // A null body ends the chain with no message, unlike an HTTP error, which
                        // shows a toast.
                        if (respModel == null) { // error
                            return;
                        }
                        if (respModel.code == 1000) {   // 1000 - done
                            mSuccessCount++;
                            // Example: replies 1 to 10 with code 1000 take the else branch and
                            // poll again; the 11th sets nado false and does not call updateStatus,
                            // which ends the chain.
                            if (mSuccessCount > 10){ // 10 - задержка завершения
                                nado = false; // все успешно, закругляемся
                                timer.cancel();
                                inProgress = false;
                                mCancel.setText("Готово");
                                // Shown again because a code-0 reply may have hidden it; with the
                                // new text and inProgress false, a tap now leaves for
                                // MainActivity.
                                mCancel.setVisibility(View.VISIBLE);
                                mLitresLabel.setVisibility(View.GONE);
                                mStatusText.setText("Завершено");
                                mDescriptionText.setText(respModel.message);
                                mImageDone.setVisibility(View.VISIBLE);
                                mProgress.setVisibility(View.GONE);
                                mLitres.setVisibility(View.GONE);
                            } else {
                                // нет, прерывать рано
                                mLitresLabel.setVisibility(View.GONE);
                                mStatusText.setText("Завершено");
                                mDescriptionText.setText(respModel.message);
                                mImageDone.setVisibility(View.VISIBLE);
                                mLitres.setVisibility(View.GONE);

                                // Заправка завершена, но ждём ещё
                                updateStatus();
                            }

                        } else if (respModel.code == 0) { // 0 - идёт заправка
                            // Stops the countdown for good; a later reply with another code
                            // restores the waiting text but does not restart the timer.
                            timer.cancel();
                            mStatusText.setText("Идет заправка");
                            mDescriptionText.setText("Для остановки повесьте пистолет");
                            // Hidden during fuelling, so the order cannot be cancelled from this
                            // screen while this state lasts.
                            mCancel.setVisibility(View.INVISIBLE);
                            // In this state the counter shows the reply's sessionId string.
                            mLitres.setText(respModel.sessionId);
                            mLitresLabel.setText("литров");
                            // Заправка идет наливается...
                            updateStatus();
                        } else {
                            // Any code other than 0 or 1000 is treated as still waiting to start
                            // and brings the cancel button back.
                            mStatusText.setText("Вставьте пистолет в бак");
                            mDescriptionText.setText("По истечению таймера заказ отменится.");
                            mCancel.setVisibility(View.VISIBLE);
                            mLitresLabel.setText("секунд");
                            // Ожидание начала заправки
                            updateStatus();
                        }
                    } else {
                        // Ошибка запроса
                        Toast.makeText(getApplicationContext(), "Ошибка запроса", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                    polling = false;
                    Toast.makeText(getApplicationContext(), "Ошибка ответа", Toast.LENGTH_SHORT).show();
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Asks the server to cancel the order. Only a reply with code 0 counts as success, showing the
     * server message and leaving for MainActivity; any other code shows the message and keeps this
     * screen.
     */
    void cancelOrder() {
        AuthModel authModel = AuthModel.getInstance(FuelStatusActivity.this);
        Call<AuthResponseModel> call = ApplicationController.getZapApi().cancelOrder(authModel.sessionId, mOrderId);
        call.enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                if (response.isSuccessful()) {
                    AuthResponseModel respModel = response.body();
                    if (respModel == null) { // error
                        Toast.makeText(getApplicationContext(), "Ошибка запроса", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (respModel.code == 0) {
                        Toast.makeText(getApplicationContext(), respModel.message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(FuelStatusActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), respModel.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Ошибка запроса
                    Toast.makeText(getApplicationContext(), "Ошибка запроса", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Ошибка ответа", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }


    /**
     * Uses only the first item of the returned list. A null body, an empty list or an empty
     * detailImage leave the banner as the layout defines it, with no click listener.
     */
    void getBanner() {
        AuthModel authModel = AuthModel.getInstance(FuelStatusActivity.this);
        Call<List<SaleResponseModel>> call = ApplicationController.getZapApi().zapbanner(authModel.sessionId);
        call.enqueue(new Callback<List<SaleResponseModel>>() {
            @Override
            public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {
                if (response.isSuccessful()) {
                    List<SaleResponseModel> respModel = response.body();
                    if (respModel == null) {
                        // error
                        return;
                    }
                    if (respModel.size() > 0) {
                        SaleResponseModel sale = respModel.get(0);
                        if (!sale.detailImage.isEmpty()) {
                            // The placeholder shows until the image download finishes.
                            Picasso.with(FuelStatusActivity.this)
                                    .load(sale.detailImage)
                                    .placeholder(R.drawable.acciya_shopitem_big_placeholder)
                                    .into(mImageBanner);

                            mImageBanner.setOnClickListener(v -> {
                                Intent intent = new Intent(FuelStatusActivity.this, OpenSaleActivity.class);
                                // The sale is wrapped with Parceler, so the receiving screen needs
                                // Parcels.unwrap on the "sale" extra to read it.
                                intent.putExtra("sale", Parcels.wrap(sale));
                                startActivity(intent);
                            });
                        }
                    }
                } else {
                    // Ошибка запроса
                    Toast.makeText(getApplicationContext(), "Ошибка запроса", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SaleResponseModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Ошибка ответа", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    /**
     * Any updateStatus call made while this is false returns without a request, so a reply that
     * arrives after onPause ends the chain.
     */
    boolean nado = true; // прерывание (по времени и выходу из активности)
    boolean polling = false; // a status request is in flight

    @Override
    protected void onPause() {
        nado = false; // прерывание (по времени и выходу из активности)
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If the activity was started without an order id, polling is never restarted here.
        if (!mOrderId.isEmpty()) {
            nado = true; // прерывание (по времени и выходу из активности)
            updateStatus();
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; confirming leaves for MainActivity without calling
        // cancelOrder, so this path does not cancel the order on the server.
        new AlertDialog.Builder(this, R.style.PleaseWaitStyle)
                .setTitle("Внимание")
                .setMessage("Вы действительно хотите выйти?")
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }
}
