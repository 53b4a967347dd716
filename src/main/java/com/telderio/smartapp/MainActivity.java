/*
 * Runs the main screen: a four-tab pager, a floating button that opens a QR card sheet, a second
 * copy of that sheet shown at start, and a chain of tap-target hints. onCreate fetches the
 * profile, wires up the sheets and the pager, draws the card number as QR images and sends a push
 * token to the API. The profile tab's list is shared state: onResume, loadBagItems and
 * onActivityResult reach into the fragment at pager index 0 and replace or reload its first item.
 * mSheetHidden is shared by the sheet listeners, the close button and the pager's touch listener,
 * which blocks swiping while a sheet is open.
 */
package com.telderio.smartapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.gordonwong.materialsheetfab.MaterialSheetFabEventListener;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.history.HistoryFragment;
import com.telderio.smartapp.more.MoreFragment;
import com.telderio.smartapp.profile.ProfileFragment;
import com.telderio.smartapp.sale.SaleFragment;
import com.telderio.smartapp.settings.SettingsActivity;
import com.telderio.smartapp.stat.StatActivity;
import com.telderio.smartapp.stuff.ImageUtils;
import com.telderio.smartapp.stuff.QrCodeFloatingActionButton;
import com.telderio.smartapp.support.SupportManagerActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Relies on setupViewPager having run in onCreate before onResume, because onResume and
 * loadBagItems both cast mAdapter.getItem(0) to ProfileFragment.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for settings and matched in onActivityResult;
     * any other request code falls through the switch.
     */
    private static final int SETTINGS_ACTIVITY_RESULT = 444;
    QrCodeFloatingActionButton fabQRCode;
    FloatingActionButton fabStat;
    ViewGroup.LayoutParams fabQRCodeLayoutParams;
    private ViewPagerAdapter mAdapter;
    private CheckBox mCheckBoxAutoShow;
    private CheckBox mCheckBoxAutoShow2;
    /**
     * True while no sheet covers the screen; the pager's touch listener reads it.
     */
    Boolean mSheetHidden = true;
    View sheetView;
    View sheetView2;
    View overlay;
    /**
     * The QR hint now on screen, or null; while it is non-null, showQrCodeLearning returns at once
     * and no second prompt is stacked.
     */
    MaterialTapTargetPrompt mFabPromt;
    /**
     * Set when the QR hint finishes and cleared in onSheetHidden, so the rest of the hint chain
     * starts once per finished QR hint.
     */
    boolean showAfterQr = false;


    /**
     * Refreshes the profile tab each time the activity comes to the front. A non-null fragment
     * adapter is the check that its list exists; until then no item is touched and the bag count
     * is not fetched. Item 0 is swapped for what ProfileModel.getInstance returns now, the list is
     * redrawn, and loadBagItems then updates the counter asynchronously.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((ProfileFragment) mAdapter.getItem(0)).mAdapter != null) {
            ((ProfileFragment) mAdapter.getItem(0)).mItems.remove(0);
            ((ProfileFragment) mAdapter.getItem(0)).mItems.add(0, ProfileModel.getInstance(this));
            ((ProfileFragment) mAdapter.getItem(0)).mAdapter.notifyDataSetChanged();
            loadBagItems();
        }
    }

    /**
     * Fetches the bag list, stores the total item count on the saved profile and redraws the
     * profile tab's first item. An entry whose quantity parses above 1 adds that quantity; any
     * other entry adds 1. For example, quantities "3", "1" and "0" give 3 + 1 + 1 = 5. Each
     * quantity must be an int string, because Integer.parseInt throws otherwise. An unsuccessful
     * reply, a null body or a network failure leaves the stored counter unchanged.
     */
    public void loadBagItems() {
        ApplicationController.getApi().bag().enqueue(new Callback<List<AttainmentResponseModel>>() {
            @Override
            public void onResponse(Call<List<AttainmentResponseModel>> call, Response<List<AttainmentResponseModel>> response) {

                if (response.isSuccessful()) {
                    int bag_counter = 0;
                    List<AttainmentResponseModel> bag = response.body();
                    if (bag != null) {

                        for (AttainmentResponseModel b_item : bag) {
                            if (Integer.parseInt(b_item.quantity) > 1) {
                                bag_counter += Integer.parseInt(b_item.quantity);
                            } else {
                                bag_counter++;
                            }
                        }

                        // Checked again inside the callback because the reply arrives later; if
                        // the fragment has no adapter by then, the count is neither saved nor
                        // shown.
                        if (((ProfileFragment) mAdapter.getItem(0)).mAdapter != null) {

                            ProfileModel profileModel = ProfileModel.getInstance(MainActivity.this);
                            profileModel.bagCounter = bag_counter;
                            profileModel.save(MainActivity.this);

                            ((ProfileFragment) mAdapter.getItem(0)).mItems.remove(0);
                            ((ProfileFragment) mAdapter.getItem(0)).mItems.add(0, profileModel);
                            ((ProfileFragment) mAdapter.getItem(0)).mAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<List<AttainmentResponseModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Downloads the profile and saves it through ProfileModel.save. The screen is not redrawn
     * here, so the new values appear on a later onResume or reload. A null body or a network
     * failure shows the connection error, and an HTTP error status passes the error body to
     * showRequestError.
     */
    public void getProfile() {

        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                if (response.isSuccessful()) {
                    ProfileResponseModel responseModel = response.body();

                    if (responseModel != null) {
                        ProfileModel profileModel = responseModel.getProfileModel();
                        profileModel.save(MainActivity.this);
                    } else {
                        ApplicationController.showError(MainActivity.this, MainActivity.this.getString(R.string.connection_error));
                    }
                } else {
                    ApplicationController.showRequestError(MainActivity.this, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                ApplicationController.showError(MainActivity.this, MainActivity.this.getString(R.string.connection_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so closing settings without RESULT_OK leaves the profile
        // tab as it is.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case SETTINGS_ACTIVITY_RESULT:
                // Asks the profile fragment at pager index 0 to reload its own data after settings
                // returned OK.
                ProfileFragment profileFragment = (ProfileFragment) mAdapter.getItem(0);
                profileFragment.loadData();
                break;
        }
    }

    /**
     * Last hint in the chain, pointing at the toolbar's messenger action; it sets no state
     * listener, so the chain stops here.
     */
    public void showSupportLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.action_messenger))
                .setPrimaryText("Поддержка")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setFocalColour(ContextCompat.getColor(this, R.color.button_green))
                .setSecondaryText("Есть вопрос, предложение или пожелание? Пиши!")
                .show();

    }

    /**
     * First hint of the chain, started from onSheetHidden after the QR hint. The order is
     * auto-fuel, balance, catalog, bag, profile, support; each hint starts the next when it
     * reaches STATE_FINISHED.
     */
    public void showAutoFuelLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.imageButtonStat))
                .setPrimaryText("Online заправка")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setFocalColour(getResources().getColor(R.color.button_green))
                .setSecondaryText("Оплатите заправку, не теряя времени в очередях")
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showBalanceLearning();
                        }
                    }
                })
                .show();

    }

    /**
     * Fifth hint, started after the bag hint; unlike the others it sets no focal colour, and it
     * leads to showSupportLearning.
     */
    public void showProfileLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.imageViewAvatar))

                .setPrimaryText("Профиль и настройки")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setSecondaryText("Для изменения персональных данных нажмите на вашу аватарку.")
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showSupportLearning();
                        }
                    }
                })

                .show();
    }

    /**
     * Fourth hint, started after the catalog hint; it leads to the profile hint.
     */
    public void showBagLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.imageViewShopBtn))
                .setPrimaryText("Корзина")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setSecondaryText("Все, что ты купил, получил или выиграл будет находиться здесь")
                .setFocalColour(ContextCompat.getColor(this, R.color.button_green))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showProfileLearning();
                        }
                    }
                })

                .show();
    }

    /**
     * Third hint, started after the balance hint; it leads to the bag hint.
     */
    public void showCatalogLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.imageViewCatalogBtn))
                .setPrimaryText("Магазин")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setSecondaryText("Купи реальные товары за баллы")
                .setFocalColour(ContextCompat.getColor(this, R.color.button_green))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showBagLearning();
                        }
                    }
                })

                .show();
    }

    /**
     * Second hint, started after the auto-fuel hint; it leads to the catalog hint.
     */
    public void showBalanceLearning() {
        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.textViewBalance))
                .setPrimaryText("Ваш баланс")
                .setAutoDismiss(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setSecondaryText("Для обновления баланса потяните окно вниз")
                .setFocalColour(ContextCompat.getColor(this, R.color.button_green))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showCatalogLearning();
                        }
                    }
                })

                .show();
    }

    /**
     * Shows the QR button hint, at most one at a time. Auto dismiss and auto finish are off, so
     * only a press on the focal area ends it; the listener then finishes the prompt and clears
     * mFabPromt. When the prompt reports STATE_FINISHED, showAfterQr is set, and the remaining
     * hints wait until the QR sheet is next hidden.
     */
    public void showQrCodeLearning() {
        if (mFabPromt != null) return;
        mFabPromt = new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(findViewById(R.id.fab))
                .setPrimaryText("Бонусная карта SMART")
                .setSecondaryText("Чтобы получить баллы нужно предъявить QR-код до оплаты покупки. Нажми на кнопку")
                .setAutoDismiss(false)
                .setAutoFinish(false)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FINISHED) {
                            showAfterQr = true;
                        }
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                            mFabPromt.finish();
                            mFabPromt = null;
                        }
                    }
                })

                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Forces the light theme for AppCompat components whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts the profile download in the background; the rest of onCreate, including the QR
        // code, reads what ProfileModel.getInstance returns at this moment rather than the
        // downloaded data.
        getProfile();
        if (getIntent().getExtras() != null) {
            // If the launching intent has show_support set, the support screen opens on top; this
            // activity still completes its setup underneath.
            if (getIntent().getExtras().getBoolean("show_support")) {
                Intent startMessenger = new Intent(this, SupportManagerActivity.class);
                startActivity(startMessenger);
            }
        }


        fabQRCode = (QrCodeFloatingActionButton) findViewById(R.id.fab);
        fabQRCodeLayoutParams = fabQRCode.getLayoutParams();

        fabStat = (FloatingActionButton) findViewById(R.id.fabstat);
        // The stats button starts hidden and only appears on pager page 2, where onPageSelected
        // swaps it with the QR button.
        fabStat.hide();
        fabStat.setOnClickListener(view -> {
            Intent statActivity = new Intent(MainActivity.this, StatActivity.class);
            startActivity(statActivity);
        });

        sheetView = findViewById(R.id.fab_sheet);
        overlay = findViewById(R.id.overlay);
        sheetView2 = findViewById(R.id.fab_sheet2);
        int sheetColor = ContextCompat.getColor(this, R.color.colorRed);
        // Binds the QR button to fab_sheet and the overlay; the listener below keeps mSheetHidden
        // in step with that sheet.
        MaterialSheetFab materialSheetFab = new MaterialSheetFab<>(fabQRCode, sheetView, overlay, Color.WHITE, sheetColor);
        materialSheetFab.setEventListener(new MaterialSheetFabEventListener() {
            @Override
            public void onSheetHidden() {
                super.onSheetHidden();

                // Runs the rest of the hint chain once after the QR hint has finished, then clears
                // the flag so later closes do not repeat it.
                if (showAfterQr) {
                    showAutoFuelLearning();
                    showAfterQr = false;
                }


                mSheetHidden = true;
            }

            @Override
            public void onSheetShown() {
                super.onSheetShown();
                mSheetHidden = false;
            }
        });

        // Both checkboxes write the same auto_show key, which defaults to true. Each box reads the
        // key only during onCreate, so a change made in one shows in the other only after this
        // code runs again.
        mCheckBoxAutoShow = (CheckBox) findViewById(R.id.checkBox);
        mCheckBoxAutoShow.setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                    .putBoolean("auto_show", mCheckBoxAutoShow.isChecked()).apply();
        });


        mCheckBoxAutoShow.setChecked(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("auto_show", true));


        mCheckBoxAutoShow2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBoxAutoShow2.setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                    .putBoolean("auto_show", mCheckBoxAutoShow2.isChecked()).apply();
        });
        mCheckBoxAutoShow2.setChecked(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("auto_show", true));

        // Opens the second sheet at start, hiding the QR button and blocking swipes, only when
        // first_run is stored as false and auto_show is on; if no first_run value is stored, its
        // default of true keeps the sheet closed.
        if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("first_run", true) && mCheckBoxAutoShow.isChecked()) {
            sheetView2.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);
            fabQRCode.setVisibility(View.INVISIBLE);
            mSheetHidden = false;
        }


        FloatingActionButton fabClose = (FloatingActionButton) findViewById(R.id.fabclose2);
        // Close button of the start-up sheet: reverses those three visibility changes and lets the
        // pager swipe again.
        fabClose.setOnClickListener(view -> {
            sheetView2.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
            fabQRCode.setVisibility(View.VISIBLE);
            mSheetHidden = true;

        });


        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Creates mAdapter, so it must run before any onResume or bag callback reads it.
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        toolbar.setTitle("SMART");

        // Unselected tabs get slightly grey text and the selected tab gets white.
        tabLayout.setTabTextColors(Color.parseColor("#efefef"), Color.parseColor("#ffffff"));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        ImageView imageViewQr = (ImageView) findViewById(R.id.imageViewQr);
        ImageView imageViewQr2 = (ImageView) findViewById(R.id.imageViewQr2);
        // The QR payload wraps the card number: for card number 12345 the code holds "h123451",
        // while the text views show the plain number.
        String qrCode = "h" + ProfileModel.getInstance(this).cardnumber + "1";
        TextView textViewQrCode = (TextView) findViewById(R.id.textViewQrCode);
        TextView textViewQrCode2 = (TextView) findViewById(R.id.textViewQrCode2);
        textViewQrCode.setText(ProfileModel.getInstance(this).cardnumber);
        textViewQrCode2.setText(ProfileModel.getInstance(this).cardnumber);
        // Both QR images are 300 by 300 pixels. If the first call throws, the second is skipped;
        // the error is only logged and onCreate continues.
        try {
            ImageUtils.createQRCode(qrCode, 300, 300, imageViewQr, MainActivity.this);
            ImageUtils.createQRCode(qrCode, 300, 300, imageViewQr2, MainActivity.this);
        } catch (Exception e) {
            Log.e("QrGenerate", e.getMessage());
        }

        // Initialises Firebase, then requests the instance ID token asynchronously; a failed task
        // or a null result returns without sending anything.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("Firebase", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    if (task.getResult() == null) return;

                    String token = task.getResult().getToken();
                    Log.d("Firebase", "Token received");

                    // Registers the token with the API under the platform "android". Retrofit
                    // calls onResponse for any HTTP reply, and both callbacks only log, so nothing
                    // is retried or stored.
                    ApplicationController.getApi().sendToken(token, "android").enqueue(new Callback<AuthResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                            Log.w("Firebase", "SendToken Ok");
                        }

                        @Override
                        public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                            Log.w("Firebase", "SendToken Error");
                        }
                    });
                });

    }

    /**
     * The page order fixes the indices the rest of the class relies on: index 0 is the profile tab
     * cast in onResume, loadBagItems and onActivityResult, and index 2 is the history tab, where
     * the stats button replaces the QR button.
     */
    private void setupViewPager(ViewPager viewPager) {
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mAdapter.addFragment(new ProfileFragment(), "ПРОФИЛЬ");
        mAdapter.addFragment(new SaleFragment(), "АКЦИИ");
        mAdapter.addFragment(new HistoryFragment(), "ИСТОРИЯ");
        mAdapter.addFragment(new MoreFragment(), "ЕЩЕ");
        viewPager.setAdapter(mAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the pages cannot be swiped while a sheet
                // is open. mSheetHidden starts true; the sheet that opens at start and
                // onSheetShown set it to false, and onSheetHidden or the close button back to true.
                return !mSheetHidden;
            }
        });
        // Only onPageSelected does anything; it decides which floating button is visible.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page except index 2 shows the QR button; for example, moving from page 2
                // to page 3 hides the stats button and shows the QR button again.
                if (position != 2) {
                    fabStat.hide();
                    fabQRCode.show();
                } else {
                    fabQRCode.hide();
                    fabStat.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Settings opens for a result so that onActivityResult can reload the profile tab when
        // settings returns OK.
        if (id == R.id.action_settings) {
            Intent startSettings = new Intent(MainActivity.this, SettingsActivity.class);
            startActivityForResult(startSettings, SETTINGS_ACTIVITY_RESULT);
            return true;
        }

        // Opens the same support screen that the show_support intent extra opens in onCreate.
        if (id == R.id.action_messenger) {
            Intent messengerIntent = new Intent(this, SupportManagerActivity.class);

            startActivity(messengerIntent);
            return true;
        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the fragment instances in insertion order, with a parallel list of titles; index i in
     * both lists refers to the same tab. getItem returns the stored instance itself, which is why
     * the activity can cast getItem(0) and reach the ProfileFragment created in setupViewPager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so that a fragment and its title always share the same
         * position.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
