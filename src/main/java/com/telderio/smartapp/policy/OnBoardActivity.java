/*
 * Runs a three-page onboarding pager (an email page, a card-binding page and a final page) with
 * one pair of buttons whose labels and actions depend on the current page. onCreate builds the
 * page list, wires the pager and the buttons, then starts the payment-readiness checks. The Google
 * Pay result callback calls the Samsung Pay check, and that callback pushes both flags into the
 * binding page. The flags and mCurrentPage are shared between those callbacks and the button
 * listeners. Binding itself is handed to WebViewBindActivity, whose result can jump the pager to
 * the last page.
 */
package com.telderio.smartapp.policy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.telderio.smartapp.R;
import com.telderio.smartapp.autofuel.GooglePay;
import com.telderio.smartapp.autofuelv1.FuelTabQrMapActivity;
import com.telderio.smartapp.pay.WebViewBindActivity;
import com.telderio.smartapp.stuff.NonSwipeableViewPager;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;

public class OnBoardActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the bind screen and matched again in
     * onActivityResult.
     */
    public static int BIND_ACTIVITY = 1000;

    private NonSwipeableViewPager vpPager;
    private Button mNextBtn;
    private Button mPrevBtn;
    /**
     * Mirrors the pager's selected page; it is set only in onPageSelected and read by both button
     * listeners.
     */
    private int mCurrentPage = 0;
    OnBoardFragment3 boardFragment3;

    /**
     * Set to true only after a successful readiness answer and never reset, so a later failure
     * cannot clear them.
     */
    private boolean googlePayIsReady = false;
    private boolean samsungPayIsReady = false;

    private List<Fragment> myFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vpPager = findViewById(R.id.vpPager);
        mNextBtn = findViewById(R.id.nextBtn);
        mPrevBtn = findViewById(R.id.prevBtn);


        // Fragments
        myFragments = new ArrayList<>();
        // Fetched before the list is built so that the Samsung Pay callback updates the same
        // instance the pager shows; the cast holds because position 1 is always filled with an
        // OnBoardFragment3.
        boardFragment3 = (OnBoardFragment3) page(1, OnBoardFragment3.newInstance());

        myFragments.add(page(0, OnBoardFragment2.newInstance()));
        myFragments.add(boardFragment3);
        myFragments.add(page(2, OnBoardFragment4.newInstance()));

        OnBoardingPagerAdapter onBoardingPagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), myFragments);
        vpPager.setAdapter(onBoardingPagerAdapter);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Page 0 hides the previous button, and pages 1 and 2 relabel both buttons and
                // show it again, so the labels always match mCurrentPage.
                mCurrentPage = page;

                switch (page) {
                    case 0:
                        mNextBtn.setText("ДАЛЕЕ");
                        mPrevBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        mNextBtn.setText("ПРИВЯЗАТЬ");
                        mPrevBtn.setText("ПРОПУСТИТЬ");
                        mPrevBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mNextBtn.setText("НАЧАТЬ");
                        mPrevBtn.setText("СОГЛАШЕНИЕ");
                        mPrevBtn.setVisibility(View.VISIBLE);
                        break;
            }}

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // check() both validates and saves the email, so the pager leaves page 0 only with a valid
        // address.
        mNextBtn.setOnClickListener(v -> {
            switch (mCurrentPage) {
                case 0: {
                    if (((OnBoardFragment2) myFragments.get(0)).check())
                        vpPager.setCurrentItem(1, true);
                    else
                        Toast.makeText(getApplicationContext(), "Введите email", Toast.LENGTH_SHORT).show();
                }
                break;
                case 1: {
                    Intent intent = new Intent(this, WebViewBindActivity.class);
                    // The result arrives in onActivityResult; the pager stays on page 1 unless the
                    // bind screen asks to skip.
                    startActivityForResult(intent, BIND_ACTIVITY);
                }
                break;
                case 2: {
                    // finish() only schedules teardown, so the next activity still starts and this
                    // screen does not stay in the back stack.
                    finish();

                    Intent fuel = new Intent(OnBoardActivity.this, FuelTabQrMapActivity.class);
                    startActivity(fuel);
                }
                break;
            }
        });

        // There is no case for page 0 because the button is hidden there.
        mPrevBtn.setOnClickListener(v -> {
            switch (mCurrentPage) {
                case 1: {
                    // Picks the dialog's confirm label from the readiness flags; when neither is
                    // ready it falls back to yes_google, the same label as the Google-only case.
                    int title = R.string.yes_google;
                    if (googlePayIsReady && samsungPayIsReady)
                        title = R.string.yes_google_samsung;
                    else if (googlePayIsReady && !samsungPayIsReady)
                        title = R.string.yes_google;
                    else if (!googlePayIsReady && samsungPayIsReady)
                        title = R.string.yes_samsung;

                    if (!googlePayIsReady && !samsungPayIsReady)
                        title = R.string.yes_google;

                    new AlertDialog.Builder(this, R.style.PleaseWaitStyle)
                        .setTitle("Внимание!")
                        .setMessage("Вы действительно не хотите привязать банковскую карту?")
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(title, (dialog, which) -> {
                            dialog.dismiss();
                            // Confirming skips binding and moves straight to the final page.
                            vpPager.setCurrentItem(2, true);
                        })
                        .show();
                }
                break;
                case 2: {
                    Intent policy = new Intent(OnBoardActivity.this, PolicyActivity.class);
                    startActivity(policy);
                }
                break;
            }
        });

        // On API 24 and up, the Google Pay check runs first and then always chains into the
        // Samsung Pay check. Below 24, the fragment gets both false.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkGooglePayStatus();
        } else {
            boardFragment3.updateScreen(false, false);
        }
    }

    /**
     * After a rotation the pager shows the pages the FragmentManager restored under the adapter's
     * tags and never asks getItem for them, so those are the ones the list must hold.
     */
    private Fragment page(int position, Fragment fresh) {
        // FragmentPagerAdapter tags its pages as "android:switcher:" plus the pager id plus the
        // position, so position 1 finds the page the adapter made for list index 1.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
        return restored != null ? restored : fresh;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent leaves the pager where it is.
        if (data == null) return;
        // the bind screen can ask to skip straight to the last page
        if (requestCode == BIND_ACTIVITY && data.getBooleanExtra("skip", false))
            vpPager.setCurrentItem(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; every item is reported as handled because the method
        // always returns true.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Serves pages from the list built in onCreate instead of creating them, so the activity keeps
     * references to the same instances the pager displays.
     */
    private static class OnBoardingPagerAdapter extends FragmentPagerAdapter {
        private static int NUM_ITEMS = 3;
        List<Fragment> mFragments;

        OnBoardingPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            mFragments = fragments;
        }

        // Returns the number of pages
        @Override
        public int getCount() {
            // Fixed at three, matching the three entries added in onCreate; extra list entries
            // would never be shown.
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Positions map one-to-one to list indices; the default null is not reached while
            // getCount stays 3.
            switch (position) {
                case 0: // Fragment # 0
                    return mFragments.get(0);
                case 1: // Fragment # 1
                    return mFragments.get(1);
                case 2: { // Fragment # 2
                    return mFragments.get(2);
                }
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }
    }

    // Samsung Pay status check
    private void checkSamsungPayStatus() {
        // Registers this app with the Samsung Pay SDK as an in-app payment partner, using the
        // service id from resources.
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());

        PartnerInfo partnerInfo = new PartnerInfo(getString(R.string.samsung_pay_service_id), bundle);
        SamsungPay samsungPay = new SamsungPay(getApplicationContext(), partnerInfo);

        samsungPay.getSamsungPayStatus(new StatusListener() {
            //1. check Samsung Pay status
            @Override
            public void onSuccess(int status, Bundle bundle) {
                // Only SPAY_READY marks Samsung Pay ready; any other status still refreshes the
                // binding page with the current flags.
                if(status == SpaySdk.SPAY_READY) {
                    Log.d("App", "checkSamsungPayStatus ok");
                    samsungPayIsReady = true;
                }

                boardFragment3.updateScreen(googlePayIsReady, samsungPayIsReady);
            }
            @Override
            public void onFail(int errorCode, Bundle bundle) {
                Log.d("App", "checkSamsungPayStatus fail");

                // Failure also refreshes the page, so the binding page is updated when the chain
                // ends, whatever the outcome.
                boardFragment3.updateScreen(googlePayIsReady, samsungPayIsReady);
            }
        });
    }

    // Google Pay status check
    private void checkGooglePayStatus() {
        //1. Create PaymentsClient
        PaymentsClient paymentsClient =
                Wallet.getPaymentsClient(this,
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                                .build());

        //2. create request
        Optional<JSONObject> isReadyToPayJson = GooglePay.getIsReadyToPayRequest();

        // If the request JSON cannot be built, or if it does not parse at 289, Google Pay stays
        // not ready and the chain moves straight on to Samsung Pay so that the binding page still
        // gets updated.
        if(!isReadyToPayJson.isPresent()) {
            checkSamsungPayStatus(); return;
        }

         IsReadyToPayRequest request =
                IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());

        if(request == null) {
            checkSamsungPayStatus(); return;
        }

        //3. check available
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        // The listener runs on completion whether the task succeeded or failed; getResult rethrows
        // a failure as ApiException, which leaves googlePayIsReady false.
        task.addOnCompleteListener(thisTask -> {
            try {
                boolean result =
                        thisTask.getResult(ApiException.class);

                if(result) {
                    Log.d("App", "checkGooglePayStatus ok");
                    googlePayIsReady = true;
                } else {
                    Log.d("App", "checkGooglePayStatus fail");
                }
            }
            catch (NullPointerException | ApiException ex) {}
            // Reached after every outcome of the task, so the Samsung Pay check always follows.
            checkSamsungPayStatus();
        });
    }
}
