/*
 * Runs a three-card screen where the user picks a free fuel dispenser at a station, then a nozzle
 * and product, then an amount as litres, rubles or points (balls), and passes the result to
 * BindingsActivity. The selected ids, names and values live in the m-fields, and the three
 * collapsed flags decide which card is open; every handler edits these and then calls updateUI to
 * apply the flags. Dispensers and nozzles come from the API through loadDispenser and loadNozzles,
 * and a Timer runs getNewStatus every 5 s, which reloads both lists. calculateTotalValues keeps
 * the three amount fields consistent with the product price and the profile balance, and asks for
 * an offer banner each time it runs.
 */
package com.telderio.smartapp.autofuel3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthModel;
import com.telderio.smartapp.api.models.IRStationResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.api.models.StationModel;
import com.telderio.smartapp.autofuel.BakViewDialog;
import com.telderio.smartapp.autofuelv1.CustomGridLayoutManager;
import com.telderio.smartapp.autofuelv1.FuelBlockItem;
import com.telderio.smartapp.autofuelv1.FuelRowChildRecyclerViewAdapter;
import com.telderio.smartapp.bindings.BindingsActivity;
import com.telderio.smartapp.sale.OpenSaleActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity holding the selection state for one station; it needs a wrapped StationModel under the
 * "station" extra and closes without one.
 */
public class SelectParamsActivity extends AppCompatActivity {

    /**
     * Selection state; an empty string means nothing chosen, and handlers test these with isEmpty
     * to decide which card may open and whether Next may proceed.
     */
    String mStationUUID, mStationName, mDispenserUUID, mSelectedDispenserUUID = "", mSelectedDispenserName = "", mSelectedNozzleUUID = "", mSelectedProductUUID= "",
            mSelectedProductName = "";
    /**
     * Amount state from calculateTotalValues: rubles is litres times price, and pay is rubles
     * minus points, never below 1 once litres are set.
     */
    double mSelectedProductPrice = 0, mSelectedPayValue = 0, mSelectedRublesValue = 0, mSelectedLitresValue = 0;
    /**
     * Points the user spends, already capped at the whole part of the profile balance by getBalls.
     */
    int mSelectedBallsValue = 0;
    /**
     * Exactly one flag is false in every assignment in this class, so one card is open at a time;
     * the screen starts with card 1 open.
     */
    boolean block1Collapsed = false, block2Collapsed = true, block3Collapsed = true;
    /**
     * Poll timer; startTimer replaces it, and it is cancelled on pause, on Next and on destroy.
     */
    Timer checkTimer;

    CardView block1, block2, block3;

    /**
     * Backing lists given to the two adapters; loaders clear and refill the same objects, so the
     * adapters only need notifyDataSetChanged.
     */
    List<FuelBlockItem> mDispensers, mNozzles;

    TextView block1Title, block1Description, block1SelectedValue;
    RecyclerView block1List;
    FuelRowChildRecyclerViewAdapter block1Adapter;

    TextView block2Title, block2Description, block2SelectedValue;
    RecyclerView block2List;
    FuelRowChildRecyclerViewAdapter block2Adapter;

    TextView block3Title, block3BalanceValue, block3FullbakLabel;
    RelativeLayout block3Content;
    EditText block3Litres, block3Rubles, block3Balls;
    CheckBox block3FullbakCheckbox;
    Button buttonNext;
    ImageView block3Offer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_params);
        setTitle("Введите параметры");

        StationModel fuelStation;

        block1 = findViewById(R.id.card1);
        block1Title = findViewById(R.id.card1blockTitle);
        block1Description = findViewById(R.id.card1blockDescription);
        block1List = findViewById(R.id.card1blockList);
        block1SelectedValue = findViewById(R.id.card1blockValue);

        block2 = findViewById(R.id.card2);
        block2Title = findViewById(R.id.card2blockTitle);
        block2Description = findViewById(R.id.card2blockDescription);
        block2List = findViewById(R.id.card2blockList);
        block2SelectedValue = findViewById(R.id.card2blockValue);

        block3 = findViewById(R.id.card3);
        block3Title = findViewById(R.id.card3blockTitle);
        block3BalanceValue = findViewById(R.id.card3allowballsvalue);

        block3Litres = findViewById(R.id.card3editTextLitres);
        block3Rubles = findViewById(R.id.card3editTextRubles);
        block3Balls = findViewById(R.id.card3editTextBalls);

        block3FullbakLabel = findViewById(R.id.card3fullback);
        block3FullbakCheckbox = findViewById(R.id.card3checkBoxFullBak);
        buttonNext = findViewById(R.id.card3fuelButtonNext);
        block3Content = findViewById(R.id.card3collapsedBlock);
        block3Offer = findViewById(R.id.card3imageViewOffer);

        Intent i = getIntent();
        // The station arrives as a Parceler-wrapped extra; without it the activity finishes and
        // returns before any listener, request or timer is set up.
        fuelStation = Parcels.unwrap(i.getParcelableExtra("station"));
        if (fuelStation == null) {
            finish();
            return;
        }
        mStationUUID = fuelStation.uuid;
        mSelectedDispenserUUID = "";
        mStationName = fuelStation.address;

        TextView textViewAddressView = findViewById(R.id.textViewAzsAddress);
        textViewAddressView.setText(String.format("%s", mStationName));

        // The profile balance is a string, parsed here for display; getBalls parses it again each
        // time to cap points.
        double balance = Double.valueOf(ProfileModel.getInstance(getApplicationContext()).balance);
        block3BalanceValue.setText(String.valueOf(balance));

        // A negative balance shows an alert whose only button closes the screen; the rest of
        // onCreate still runs behind the dialog.
        if (balance < 0) {
            new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle).setTitle(getString(R.string.alert)).setMessage(getString(R.string.minus_balance)).setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                finish();
            }).show();
        }

        // Tapping card 1 always reopens the dispenser list, keeping the current selection.
        block1.setOnClickListener(v -> {
            block1Collapsed = false;
            block2Collapsed = true;
            block3Collapsed = true;
            updateUI();
        });

        block2.setOnClickListener(v -> {
            // Card 2 opens only after a dispenser is chosen, because its nozzle list depends on
            // that dispenser.
            if (!mSelectedDispenserUUID.isEmpty()) {
                block1Collapsed = true;
                block2Collapsed = false;
                block3Collapsed = true;
                updateUI();
            }
        });

        mDispensers = new ArrayList<>();
        CustomGridLayoutManager recyclerViewLayoutManager = new CustomGridLayoutManager(this, 4);
        block1List.setLayoutManager(recyclerViewLayoutManager);
        // Dispenser tap: a free dispenser becomes the selection and clears any nozzle, product and
        // pay chosen for the previous one; a busy one only shows a snackbar.
        block1Adapter = new FuelRowChildRecyclerViewAdapter(this, mDispensers, item -> {
            if (item.active) {
                mSelectedDispenserUUID = item.id;
                mSelectedDispenserName = item.title;
                mSelectedNozzleUUID = "";
                mSelectedProductName = "";
                mSelectedProductUUID = "";
                mSelectedPayValue = 0;

                block1Collapsed = true;
                block2Collapsed = false;
                block3Collapsed = true;

                // Clears every mark first so that only the tapped dispenser is shown selected.
                for (int index = 0; index < mDispensers.size(); index++) {
                    mDispensers.get(index).selected = false;
                }
                mDispensers.get(mDispensers.indexOf(item)).selected = true;
                block1Adapter.notifyDataSetChanged();
                updateUI();
                // Fetches this dispenser's nozzles with a progress dialog, since the list shown in
                // card 2 still belongs to the previous choice.
                loadNozzles(true);
            } else {
                Snackbar.make(block1, "В данынй момент ТРК занят", Snackbar.LENGTH_SHORT).show();
            }
        });
        block1List.setAdapter(block1Adapter);

        mNozzles = new ArrayList<>();
        CustomGridLayoutManager recyclerViewLayoutManager2 = new CustomGridLayoutManager(this, 2);
        block2List.setLayoutManager(recyclerViewLayoutManager2);
        // Nozzle tap: stores nozzle, product and price, then empties all amount fields and values
        // so an earlier amount is not carried over at a different price.
        block2Adapter = new FuelRowChildRecyclerViewAdapter(this, mNozzles, item -> {
            mSelectedNozzleUUID = item.id;
            mSelectedProductName = item.title;
            mSelectedProductUUID = item.product_id;
            mSelectedProductPrice = item.price;
            block3Litres.setText("");
            block3Rubles.setText("");
            block3Balls.setText("");
            mSelectedPayValue = 0;
            mSelectedBallsValue = 0;
            mSelectedLitresValue = 0;
            mSelectedRublesValue = 0;
            // Unchecks full tank too, since its litres were entered for the previous product.
            block3FullbakCheckbox.setChecked(false);

            block1Collapsed = true;
            block2Collapsed = true;
            block3Collapsed = false;

            for (int index = 0; index < mNozzles.size(); index++) {
                mNozzles.get(index).selected = false;
            }
            mNozzles.get(mNozzles.indexOf(item)).selected = true;
            block2Adapter.notifyDataSetChanged();

            updateUI();

        });
        block2List.setAdapter(block2Adapter);

        // Next first recalculates so text typed into a field that still has focus is applied, then
        // checks the minimum before the other checks.
        buttonNext.setOnClickListener(v -> {
            //next page
            calculateTotalValues();

            // With nothing entered, litres is 0, so this minimum-litres alert appears instead of
            // the empty-field messages below.
            if (mSelectedLitresValue < 3) {
                new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle).setTitle(getString(R.string.alert)).setMessage(getString(R.string.minimum_value)).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();

            } else if (!mSelectedDispenserUUID.isEmpty() && !mSelectedNozzleUUID.isEmpty() && !mSelectedProductUUID.isEmpty() && (mSelectedLitresValue > 0) && (mSelectedPayValue > 0)) {
                // Stops polling before leaving, so the background refresh cannot reset the
                // selection while the next screen is open.
                checkTimer.cancel();
                Intent intent = new Intent(SelectParamsActivity.this, BindingsActivity.class);
                // amount is pay plus points; with 500 rubles and 100 points, amount is 500, total
                // 400 and balls 100.
                intent.putExtra("amount", mSelectedPayValue + mSelectedBallsValue);
                intent.putExtra("balls", mSelectedBallsValue);
                intent.putExtra("total", mSelectedPayValue);

                intent.putExtra("dispenser_uuid", mSelectedDispenserUUID);
                intent.putExtra("nozzle_uuid", mSelectedNozzleUUID);
                intent.putExtra("product_uuid", mSelectedProductUUID);
                intent.putExtra("litres", mSelectedLitresValue);
                intent.putExtra("product_price", mSelectedProductPrice);
                intent.putExtra("product_name", mSelectedProductName);
                intent.putExtra("station", Parcels.wrap(fuelStation));
                startActivity(intent);
            } else {

                // Each failing check overwrites err, so the last one wins: an empty amount message
                // beats litres, which beats product, nozzle and dispenser.
                String err = getString(R.string.empty_fields);
                if (mSelectedDispenserUUID.isEmpty())
                    err = getString(R.string.empty_trk);
                if (mSelectedNozzleUUID.isEmpty())
                    err = getString(R.string.empty_nozzle);
                if (mSelectedProductUUID.isEmpty()) err = getString(R.string.empty_fuel_type);
                if (mSelectedLitresValue <= 0) {
                    err = getString(R.string.empty_litres);
                }
                if (mSelectedPayValue <= 0) {
                    err = getString(R.string.empty_amount);
                }

                new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle).setTitle(getString(R.string.alert)).setMessage(err).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
            }
        });

        // The three amount fields share one pattern: losing focus recalculates, and gaining focus
        // clears a bare 0 or 0.0 so typing replaces it, otherwise moves the cursor to the end.
        block3Rubles.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                calculateTotalValues();
            } else {

                if (block3Rubles.getText().toString().equalsIgnoreCase("0") || block3Rubles.getText().toString().equalsIgnoreCase("0.0")) {
                    block3Rubles.setText("");
                } else {
                    block3Rubles.setSelection(block3Rubles.getText().length());
                }
            }
        });

        block3Litres.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                calculateTotalValues();
            } else {
                if (block3Litres.getText().toString().equalsIgnoreCase("0") || block3Litres.getText().toString().equalsIgnoreCase("0.0")) {
                    block3Litres.setText("");
                } else {
                    block3Litres.setSelection(block3Litres.getText().length());
                }
            }
        });

        block3Balls.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                calculateTotalValues();
            } else {
                if (block3Balls.getText().toString().equalsIgnoreCase("0") || block3Balls.getText().toString().equalsIgnoreCase("0.0")) {
                    block3Balls.setText("");
                } else {
                    block3Balls.setSelection(block3Balls.getText().length());
                }
            }
        });

        // Full tank acts only when the box becomes checked; unchecking changes nothing else.
        block3FullbakCheckbox.setOnClickListener(v -> {
            if (block3FullbakCheckbox.isChecked()) {
                BakViewDialog bakViewDialog = new BakViewDialog();
                bakViewDialog.showDialog(SelectParamsActivity.this, new BakViewDialog.OnListener() {
                    @Override
                    public void onAccept(String litres) {
                        // The dialog returns text; the value is clamped to 10..100 litres, so 150
                        // becomes 100 and 5 becomes 10.
                        int fullBack = Integer.valueOf(litres);
                        if (fullBack < 10) fullBack = 10;
                        if (fullBack > 100) fullBack = 100;
                        // The clamped value is kept in the "Fuel" preferences under "FullBack"
                        // before it is written into the litres field.
                        getSharedPreferences("Fuel", MODE_PRIVATE).edit().putInt("FullBack", fullBack).apply();
                        block3Litres.setText(String.valueOf(fullBack));
                        // Recalculating here makes the new litres count as the changed field and
                        // prices them.
                        calculateTotalValues();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog unchecks the box so it does not stay checked with
                        // no litres set.
                        block3FullbakCheckbox.setChecked(false);
                    }
                });
            }
        });
        // The first load shows a progress dialog; the timer fires at once with no delay, and each
        // poll reloads the list again without one.
        loadDispenser(true);
        startTimer();

    }

    /**
     * Reads the litres field; empty or unparsable text is replaced by "0" and counts as 0, which
     * the focus handler clears again on the next focus.
     */
    double getLitres() {
        try {
            if (block3Litres.getText().toString().isEmpty() || block3Litres.getText().toString().length() == 0) {
                block3Litres.setText("0");
                return 0;
            } else
                return Double.valueOf(block3Litres.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            block3Litres.setText("0");
            return 0;
        }
    }

    /**
     * Same contract as getLitres for the rubles field.
     */
    double getRubles() {
        try {
            if (block3Rubles.getText().toString().isEmpty() || block3Rubles.getText().toString().length() == 0) {
                block3Rubles.setText("0");
                return 0;
            } else
                return Double.valueOf(block3Rubles.getText().toString());
        } catch (Exception e) {
            block3Rubles.setText("0");
            return 0;
        }
    }

    /**
     * Reads points as an integer, treating empty or unparsable text as 0, then caps them at the
     * profile balance.
     */
    int getBalls() {
        int balls;
        try {
            if (block3Balls.getText().toString().isEmpty()) {
                block3Balls.setText("0");
                balls = 0;
            } else
                balls = Integer.valueOf(block3Balls.getText().toString());
        } catch (Exception e) {
            block3Balls.setText("0");
            balls = 0;
        }

        // Balance is floored, so 123.75 allows at most 123 points; on a cap the field is rewritten
        // and a toast explains the correction.
        int balance = (int) Math.floor(Double.valueOf(ProfileModel.getInstance(getApplicationContext()).balance));
        if (balls > balance) {
            block3Balls.setText(String.valueOf(balance));
            Toast.makeText(getApplicationContext(), getString(R.string.balance_correction), Toast.LENGTH_SHORT).show();
            balls = balance;
        }

        return balls;
    }

    /**
     * Decides which field the user edited by comparing each field with the stored value, in the
     * order litres, rubles, points, and recomputes the others from it.
     */
    void calculateTotalValues() {
        double litres = getLitres();
        double rubles = getRubles();
        int balls = getBalls();

        // Litres edited: with price 50 and 10 litres, rubles become 500.0; with 100 points, pay is
        // 400.0.
        if (litres != mSelectedLitresValue) {
            mSelectedRublesValue = roundAvoid(mSelectedProductPrice * litres, 2);
            mSelectedLitresValue = roundAvoid(litres, 2);
            mSelectedPayValue = roundAvoid(mSelectedRublesValue - balls, 2);
            // Pay is kept at 1 at least; points then become the whole part of rubles minus 1, so
            // with 500.5 rubles and 600 points, pay is 1 and points 499.
            if (mSelectedPayValue <= 0) {
                mSelectedPayValue = 1;
                balls = (int) (mSelectedRublesValue - 1);
            }
            mSelectedBallsValue = balls;
            // Writing back the rounded values makes the next call see fields equal to the stored
            // values, so no branch runs until the user edits again.
            block3Litres.setText(String.valueOf(mSelectedLitresValue));
            block3Balls.setText(String.valueOf(mSelectedBallsValue));
            block3Rubles.setText(String.valueOf(mSelectedRublesValue));
        } else if (rubles != mSelectedRublesValue) {
            // Rubles edited: litres are rubles over price rounded to 2 places; with 100 rubles at
            // 60, 1.67 litres would cost 100.2, so the loop below steps down to 1.66, costing
            // 99.6.
            double temp = rubles / mSelectedProductPrice;
            temp = roundAvoid(temp, 2);
            // step the litres down until their cost does not exceed the entered sum
            while ((temp * mSelectedProductPrice) > rubles) {
                temp -= 0.01;
            }
            mSelectedLitresValue = roundAvoid(temp, 2);
            mSelectedRublesValue = roundAvoid(temp * mSelectedProductPrice, 2);
            // Pay and the cap on points use the unrounded cost temp times price, while the shown
            // rubles use its rounded form.
            mSelectedPayValue = roundAvoid((temp * mSelectedProductPrice) - balls, 2);
            if (mSelectedPayValue <= 0) {
                mSelectedPayValue = 1;
                balls = (int) ((temp * mSelectedProductPrice) - 1);
            }
            mSelectedBallsValue = balls;
            block3Litres.setText(String.valueOf(mSelectedLitresValue));
            block3Balls.setText(String.valueOf(mSelectedBallsValue));
            block3Rubles.setText(String.valueOf(mSelectedRublesValue));
        } else if (balls != mSelectedBallsValue) {
            // Only points edited: pay is recomputed only once litres and rubles are both set;
            // otherwise just the points value is stored.
            if ((mSelectedLitresValue > 0) && (mSelectedRublesValue > 0)) {
                mSelectedPayValue = roundAvoid(mSelectedRublesValue - balls, 2);
                if (mSelectedPayValue <= 0) {
                    mSelectedPayValue = 1;
                    balls = (int) (mSelectedRublesValue - 1);
                }
            }
            mSelectedBallsValue = balls;
            block3Balls.setText(String.valueOf(mSelectedBallsValue));
        }

        // The offer request gets whole litres and rubles, cut toward zero, so 12.75 litres and
        // 637.5 rubles are sent as 12 and 637.
        getBanner((int) mSelectedLitresValue, (int) mSelectedRublesValue);
    }

    /**
     * A cancelled Timer cannot take new tasks, so each start discards the old one and creates a
     * new one; onCreate and onResume both call this.
     */
    void startTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        // run executes on the Timer thread, but getNewStatus only enqueues a Retrofit call, whose
        // callbacks Retrofit on Android delivers on the main thread.
        checkTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getNewStatus();
            }
        }, 0, 5000);
    }

    /**
     * Reloads the station's dispensers; loader controls only whether the blocking progress dialog
     * is shown, and it is created either way.
     */
    public void loadDispenser(boolean loader) {
        ProgressDialog bar = new ProgressDialog(this);
        bar.setIndeterminate(true);
        bar.setCancelable(false);
        bar.setMessage("Подождите...");
        if (loader)
            bar.show();
        ApplicationController.getZapApi().getStation(AuthModel.getInstance(this).sessionId, mStationUUID)
                .enqueue(new Callback<IRStationResponseModel>() {
                    @Override
                    public void onResponse(Call<IRStationResponseModel> call, Response<IRStationResponseModel> response) {
                        if (loader) bar.dismiss();
                        if (response.isSuccessful()) {
                            try {
                                // The list is cleared before parsing, so a failed parse leaves it
                                // partly filled or empty, and the error paths close the screen.
                                mDispensers.clear();
                                IRStationResponseModel station = response.body();
                                if (station != null) {
                                    for (IRStationResponseModel.IRDispenser dispenser : station.dispensers) {
                                        FuelBlockItem fuelDispenser = new FuelBlockItem();
                                        fuelDispenser.id = dispenser.id;
                                        fuelDispenser.title = dispenser.number;
                                        fuelDispenser.selected = false;
                                        // A dispenser can be chosen only when its status is
                                        // "free", compared ignoring case.
                                        fuelDispenser.active = dispenser.status.equalsIgnoreCase("free");
                                        fuelDispenser.price = 0;
                                        // The chosen dispenser keeps its selection across reloads.
                                        // If it is still free and card 2 is the open card, the nozzle
                                        // and product choice is reset and card 2 stays open. While
                                        // card 1 or card 3 is open, the user's choice is left alone.
                                        if (fuelDispenser.id.equalsIgnoreCase(mSelectedDispenserUUID)) {
                                            if (fuelDispenser.active) {
                                                fuelDispenser.selected = true;
                                                if (block1Collapsed && block3Collapsed) {
                                                    mSelectedDispenserUUID = dispenser.id;
                                                    mSelectedDispenserName = dispenser.number;
                                                    mSelectedNozzleUUID = "";
                                                    mSelectedProductName = "";
                                                    mSelectedProductUUID = "";
                                                    mSelectedPayValue = 0;

                                                    block1Collapsed = true;
                                                    block2Collapsed = false;
                                                    block3Collapsed = true;

                                                    updateUI();
                                                }
                                            } else {
                                                // The chosen dispenser is no longer free: the whole
                                                // selection is cleared and card 1 reopens so the
                                                // user picks again.
                                                block1Collapsed = false;
                                                block2Collapsed = true;
                                                block3Collapsed = true;

                                                mSelectedDispenserUUID = "";
                                                mSelectedNozzleUUID = "";
                                                mSelectedProductUUID = "";
                                                mSelectedProductName = "";
                                                mSelectedDispenserName = "";
                                                mSelectedPayValue = 0;
                                                updateUI();
                                            }
                                        }
                                        mDispensers.add(fuelDispenser);
                                    }
                                } else {
                                    // An empty body shows an alert whose button closes the screen;
                                    // the empty list is still pushed to the adapter below.
                                    new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle)
                                            .setTitle(getString(R.string.msg_alert_title))
                                            .setMessage("АЗС временно недоступен. Пожалуйста, пройдите на кассу.")
                                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                                dialog.dismiss();
                                                finish();
                                            }).show();
                                }
                                block1Adapter.notifyDataSetChanged();
                                // Refreshes nozzles without a dialog; loadNozzles returns at once
                                // when the selection was cleared above.
                                loadNozzles(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle)
                                        .setTitle(getString(R.string.msg_alert_title))
                                        .setMessage("АЗС временно недоступен. Пожалуйста, пройдите на кассу.")
                                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                            dialog.dismiss();
                                            finish();
                                        }).show();

                            }
                        } else {
                            // A non-2xx response, a parse exception and a network failure all show
                            // the same alert, whose button finishes the activity.
                            new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle)
                                    .setTitle(getString(R.string.msg_alert_title))
                                    .setMessage("АЗС временно недоступен. Пожалуйста, пройдите на кассу.")
                                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    }).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<IRStationResponseModel> call, Throwable t) {
                        if (loader) bar.dismiss();
                        new AlertDialog.Builder(SelectParamsActivity.this, R.style.PleaseWaitStyle)
                                .setTitle(getString(R.string.msg_alert_title))
                                .setMessage("АЗС временно недоступен. Пожалуйста, пройдите на кассу.")
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                }).show();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Loads nozzles for the selected dispenser and does nothing when none is selected; the list is
     * cleared only after a successful response.
     */
    public void loadNozzles(boolean loader) {
        if (mSelectedDispenserUUID.isEmpty()) return;
        ProgressDialog bar = new ProgressDialog(this);
        bar.setIndeterminate(true);
        bar.setCancelable(false);
        bar.setMessage("Подождите...");
        if (loader)
            bar.show();
        ApplicationController.getZapApi().getStationDispenser(AuthModel.getInstance(this).sessionId, mStationUUID, mSelectedDispenserUUID)
                .enqueue(new Callback<IRStationResponseModel.IRDispenser>() {
                    @Override
                    public void onResponse(Call<IRStationResponseModel.IRDispenser> call, Response<IRStationResponseModel.IRDispenser> response) {
                        if (loader) bar.dismiss();
                        if (response.isSuccessful()) {
                            mNozzles.clear();
                            IRStationResponseModel.IRDispenser dispenser = response.body();
                            if (dispenser != null) {
                                if (dispenser.nozzles != null) {
                                    for (IRStationResponseModel.IRNozzles nozzle : dispenser.nozzles) {
                                        FuelBlockItem fuelItem = new FuelBlockItem();
                                        fuelItem.id = nozzle.id;
                                        fuelItem.title = nozzle.product.name;
                                        fuelItem.selected = false;
                                        // A nozzle counts as available when its status is
                                        // "hanged"; price, name and product id come from its
                                        // product.
                                        fuelItem.active = nozzle.status.equalsIgnoreCase("hanged");
                                        fuelItem.price = nozzle.product.price.amount;
                                        fuelItem.name = nozzle.product.name;
                                        fuelItem.product_id = nozzle.product.id;
                                        // Keeps the mark on the nozzle already chosen so a
                                        // background reload does not visually drop the selection.
                                        if (fuelItem.id.equalsIgnoreCase(mSelectedNozzleUUID)) {
                                            fuelItem.selected = true;
                                        }
                                        mNozzles.add(fuelItem);
                                        // a nozzle that is not hanged is the only one offered
                                        if (!fuelItem.active) {
                                            mNozzles.clear();
                                            fuelItem.active = true;
                                            mNozzles.add(fuelItem);
                                            break;
                                        }
                                    }
                                } else {
                                    ApplicationController.showError(SelectParamsActivity.this, "Ошибка на стороне сервера или нет данных");
                                }
                            } else {
                                ApplicationController.showError(SelectParamsActivity.this, "Ошибка на стороне сервера");
                            }
                            // The adapter is notified even when the body or nozzle list was
                            // missing, so the cleared list is shown empty.
                            block2Adapter.notifyDataSetChanged();
                        } else {
                            ApplicationController.showError(SelectParamsActivity.this, "Ошибка на стороне сервера");
                        }
                    }

                    @Override
                    public void onFailure(Call<IRStationResponseModel.IRDispenser> call, Throwable t) {
                        // Unlike the dispenser load, a nozzle failure only shows a toast and keeps
                        // the screen open.
                        Toast.makeText(getApplicationContext(), "Ошибка на стороне сервера", Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                        if (loader) bar.dismiss();
                    }
                });


    }

    /**
     * Called by the timer every 5 s; it only checks whether the chosen dispenser is still free,
     * then hands the full refresh to loadDispenser.
     */
    public void getNewStatus() {
        ApplicationController.getZapApi().getStation(AuthModel.getInstance(this).sessionId, mStationUUID)
                .enqueue(new Callback<IRStationResponseModel>() {
                    @Override
                    public void onResponse(Call<IRStationResponseModel> call, Response<IRStationResponseModel> response) {
                        if (response.isSuccessful()) {
                            try {
                                IRStationResponseModel station = response.body();
                                // Dispensers with other ids are ignored; when nothing is selected
                                // no id matches the empty string, assuming ids are non-empty.
                                if ((station != null) && (station.dispensers != null)) {
                                    for (IRStationResponseModel.IRDispenser dispenser : station.dispensers) {
                                        if (dispenser.id.equalsIgnoreCase(mSelectedDispenserUUID)) {
                                            // Any status other than "free" counts as taken and
                                            // clears the selection, as in loadDispenser.
                                            if (!dispenser.status.equalsIgnoreCase("free")) {
                                                block1Collapsed = false;
                                                block2Collapsed = true;
                                                block3Collapsed = true;

                                                mSelectedDispenserUUID = "";
                                                mSelectedNozzleUUID = "";
                                                mSelectedProductUUID = "";
                                                mSelectedProductName = "";
                                                mSelectedDispenserName = "";
                                                mSelectedPayValue = 0;
                                            }
                                        }
                                    }
                                }
                                // Runs after every successful poll, so each tick costs two station
                                // requests plus a nozzle request when a dispenser is chosen.
                                updateUI();
                                loadDispenser(false);
                            } catch (Exception e) {
                                // A failure inside the response handling is only logged; the next
                                // tick tries again.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IRStationResponseModel> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Ошибка на стороне сервера или нет интернет соединения", Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Scales, rounds with Math.round and scales back: 3.14159 with 2 places gives 314.159, rounded
     * 314, returned as 3.14; halves round toward positive infinity.
     */
    public static double roundAvoid(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    @Override
    protected void onPause() {
        // Polling stops while the screen is hidden; onResume starts a fresh timer.
        checkTimer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        // Guarded because onCreate can finish before startTimer when the station extra is missing.
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Applies the three collapsed flags to the cards; handlers set the flags first and call this
     * afterwards.
     */
    void updateUI() {
        collapseBlock(1, block1Collapsed);
        collapseBlock(2, block2Collapsed);
        collapseBlock(3, block3Collapsed);
    }

    /**
     * Card 1 and 2 show the current choice name in both states and hide only the list and
     * description when collapsed; any block number other than 1 or 2 is treated as card 3, whose
     * whole input area is hidden or shown.
     */
    void collapseBlock(int block, boolean collapse) {
        if (block == 1) {
            if (collapse) {
                block1SelectedValue.setText(mSelectedDispenserName);
                block1List.setVisibility(RecyclerView.GONE);
                block1Description.setVisibility(TextView.GONE);
            } else {
                block1SelectedValue.setText(mSelectedDispenserName);
                block1List.setVisibility(RecyclerView.VISIBLE);
                block1Description.setVisibility(TextView.VISIBLE);
            }
        } else if (block == 2) {
            if (collapse) {
                block2SelectedValue.setText(mSelectedProductName);
                block2List.setVisibility(RecyclerView.GONE);
                block2Description.setVisibility(TextView.GONE);
            } else {
                block2SelectedValue.setText(mSelectedProductName);
                block2List.setVisibility(RecyclerView.VISIBLE);
                block2Description.setVisibility(TextView.VISIBLE);
            }
        } else {
            if (collapse) {
                block3Content.setVisibility(RelativeLayout.GONE);
            } else {
                block3Content.setVisibility(RelativeLayout.VISIBLE);
            }
        }
    }

    /**
     * Asks for offers matching the amount and shows the first offer's detail image in card 3, or
     * hides the image when there is none.
     */
    void getBanner(int liters, int money) {
        ApplicationController.getZapApi().zapoffer(AuthModel.getInstance(this).sessionId, liters, money)
                .enqueue(new Callback<List<SaleResponseModel>>() {
                    @Override
                    public void onResponse(Call<List<SaleResponseModel>> call, Response<List<SaleResponseModel>> response) {
                        if (response.isSuccessful()) {
                            List<SaleResponseModel> models = response.body();
                            if (models != null && models.size() > 0) {
                                SaleResponseModel model = models.get(0);
                                // An offer with an empty detail image is hidden rather than loaded
                                // with a placeholder.
                                if (!model.detailImage.isEmpty()) {
                                    Picasso.with(SelectParamsActivity.this).load(model.detailImage).placeholder(R.drawable.acciya_shopitem_big_placeholder).into(block3Offer);
                                    block3Offer.setVisibility(ImageView.VISIBLE);
                                    // The listener captures this offer, so a tap opens the offer
                                    // last returned, passed wrapped under "sale".
                                    block3Offer.setOnClickListener(v -> {
                                        Intent intent = new Intent(SelectParamsActivity.this, OpenSaleActivity.class);
                                        intent.putExtra("sale", Parcels.wrap(model));
                                        startActivity(intent);
                                    });
                                } else {
                                    block3Offer.setVisibility(ImageView.GONE);
                                }
                            } else {
                                block3Offer.setVisibility(ImageView.GONE);
                            }
                        } else {
                            // Request errors only show a toast and leave any earlier banner as it
                            // was.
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
     * Callback with a single method taking the tapped FuelBlockItem.
     */
    public interface OnItemListener {
        void onClick(FuelBlockItem item);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; "No" only closes the dialog and keeps the screen.
        new AlertDialog.Builder(this, R.style.PleaseWaitStyle)
                .setTitle("Внимание!")
                .setMessage("Вы хотите выйти?")
                .setPositiveButton("Да", (dialog, which) -> {
                    dialog.dismiss();
                    // Inside the lambda super refers to the activity's superclass, so this
                    // performs the normal back action instead of showing the dialog again.
                    super.onBackPressed();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
