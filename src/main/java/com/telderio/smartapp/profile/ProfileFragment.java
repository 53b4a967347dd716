/*
 * Shows the profile screen as a three-column grid that mixes the cached profile, an optional tour
 * popup, section titles and attainment cards, and sends taps on those rows and on header buttons
 * to other screens. onCreateView builds the click listener, the adapter and the grid layout, then
 * calls loadData either at once or after the first-run dialog is answered. Pull-to-refresh goes
 * through getProfile, which saves the fetched profile, starts the push-token upload and then calls
 * loadData. loadData rebuilds mItems in place and stops the refresh spinner. The preference keys
 * first_run, show_tour and skip_policy, and the TinyDB list "Notifies", carry state between runs.
 */
package com.telderio.smartapp.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentExResponseModel;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.api.models.ProfileResponseModel;
import com.telderio.smartapp.autofuelv1.FuelTabQrMapActivity;
import com.telderio.smartapp.catalog.CatalogActivity;
import com.telderio.smartapp.models.InfoRowModel;
import com.telderio.smartapp.models.PopupRowModel;
import com.telderio.smartapp.policy.OnBoardActivity;
import com.telderio.smartapp.settings.SettingsActivity;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.stuff.TinyDB;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Rows of mixed types in display order: a ProfileModel first, then an optional PopupRowModel,
     * then InfoRowModel section titles and AttainmentExResponseModel.AttainmentItem cards. Before
     * the first successful load, the last entry is the string "Loader".
     */
    public List<Object> mItems = new ArrayList<>();
    public RecyclerProfileAdapter mAdapter;
    /**
     * Context stored in onAttach and used for intents, preferences, TinyDB and dialogs; several
     * paths cast it to MainActivity.
     */
    Context mActivity;
    OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built before the adapter because it is passed to the adapter's constructor. It reads
        // recyclerView, mItems and mAdapter only when a tap arrives, and by then onCreateView has
        // set all three.
        mListener = new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(Object item) {
                if (item instanceof AttainmentExResponseModel.AttainmentItem) {
                    AttainmentExResponseModel.AttainmentItem attainmentItem = (AttainmentExResponseModel.AttainmentItem) item;

                    // Actions match case-insensitively and each check is separate, so an action
                    // matching none of the four strings does nothing. The three open_* actions
                    // pass the whole item, wrapped with Parceler, under the "payload" extra.
                    if (attainmentItem.action.equalsIgnoreCase("open_raffle")) {
                        Intent intent = new Intent(mActivity, OpenRaffleActivity.class);
                        intent.putExtra("payload", Parcels.wrap(item));
                        startActivity(intent);
                    }

                    if (attainmentItem.action.equalsIgnoreCase("open_attainment")) {
                        Intent intent = new Intent(mActivity, OpenAttainmentActivity.class);
                        intent.putExtra("payload", Parcels.wrap(item));
                        startActivity(intent);
                    }

                    if (attainmentItem.action.equalsIgnoreCase("open_club")) {
                        Intent intent = new Intent(mActivity, OpenClubActivity.class);
                        intent.putExtra("payload", Parcels.wrap(item));
                        startActivity(intent);
                    }

                    // open_info dismisses the card for good: its id is appended to the persisted
                    // "Notifies" list, which loadData checks to skip such items, and the card
                    // leaves the current list at once. If persisting fails, the error is printed
                    // and the card is still removed from view, so it can come back on the next
                    // load.
                    if (attainmentItem.action.equalsIgnoreCase("open_info")) {
                        try {
                            TinyDB tinyDB = new TinyDB(mActivity);
                            ArrayList<String> notifies = tinyDB.getListString("Notifies");
                            notifies.add(attainmentItem.id);
                            tinyDB.putListString("Notifies", notifies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mItems.remove(item);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (item instanceof PopupRowModel) {
                    recyclerView.scrollToPosition(0);
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("show_tour", false).apply();
                    // Relies on the popup sitting at index 1, right after the ProfileModel, which
                    // is where createItemList and loadData place it. show_tour is set to false
                    // first so later loads do not add the popup again.
                    mItems.remove(1);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onListFragmentInteractionHeaderView(int buttonCode) {
                // Codes map 1 to the shop, 2 to the catalog, 3 to the system status check and 4 to
                // settings; any other code is ignored.
                if (buttonCode == 1) {
                    Intent intent = new Intent(mActivity, ShopActivity.class);
                    startActivity(intent);
                }
                if (buttonCode == 3) {
                    checkSystemStatus();
                }
                if (buttonCode == 2) {
                    Intent intent = new Intent(mActivity, CatalogActivity.class);
                    startActivity(intent);
                }
                if (buttonCode == 4) {
                    Intent intent = new Intent(mActivity, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        };

        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = view.findViewById(R.id.rec);

        // Set the adapter
        mItems = createItemList();
        // mItems now holds the initial rows from createItemList. loadData later clears and refills
        // this same list object instead of assigning a new one, so notifyDataSetChanged refers to
        // the list the adapter was given.
        mAdapter = new RecyclerProfileAdapter(mActivity, mItems, mListener);
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorRed);

        // Three spans per row: full-width view types take all 3 and every other type takes 1, so
        // attainment tiles sit three to a row. For example, one full-width row followed by four
        // tiles lays out as that row alone, then three tiles, then one tile on a row by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);

                // These view types take the full row width
                switch (viewType) {
                    case RecyclerProfileAdapter.TYPE_HEADER:
                    case RecyclerProfileAdapter.TYPE_HEADER_BIG:
                    case RecyclerProfileAdapter.TYPE_ITEM_PROGRESS:
                    case RecyclerProfileAdapter.TYPE_POPUP:
                    case RecyclerProfileAdapter.TYPE_LOADER:
                    case RecyclerProfileAdapter.TYPE_ITEM_NOTIFY: {
                        return 3;
                    }
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // first_run defaults to true, so a fresh install sees the intro dialog. Both buttons set
        // it to false, so once either is pressed the dialog is not shown again.
        boolean firstRun = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("first_run", true);

        if (firstRun) {

            new AlertDialog.Builder(mActivity, R.style.PleaseWaitStyle)
                    .setTitle("АЗС TELDERIO")
                    .setMessage("Мы познакомим тебя с основными функциями приложения")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // OK starts the tour in MainActivity and turns show_tour off, so the
                        // loadData call below no longer adds the tour popup. It assumes the host
                        // is MainActivity.
                        recyclerView.scrollToPosition(0);
                        ((MainActivity) mActivity).showQrCodeLearning();
                        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("show_tour", false).apply();
                        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("first_run", false).apply();
                        loadData();
                    })
                    .setNegativeButton(R.string.later, (dialog, which) -> {
                        dialog.dismiss();
                        // Later clears only first_run; show_tour keeps its default of true, so
                        // loadData still adds the tour popup row.
                        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("first_run", false).apply();
                        loadData();
                    })
                    .show();
        } else {
            loadData();
        }

        return view;
    }

    /**
     * Asks the server whether the fueling flow may start, then opens either the onboarding screen
     * or the fuel QR map. A non-cancelable progress dialog blocks the screen until one of the
     * callbacks dismisses it; every outcome other than code 0 ends in an error dialog.
     */
    public void checkSystemStatus() {
        // Fixed platform and version values sent with the status request.
        String deviceType = "android";
        String version = "2.0";

        final ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.PleaseWaitStyle);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.pleas_wait));
        dialog.show();

        ApplicationController.getZapApi().getSystemStatus(deviceType, version).enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<AuthResponseModel> call, @NonNull Response<AuthResponseModel> response) {

                // An answer that arrives after the user has left the screen is dropped; the
                // dialog's window went with the activity.
                if (getActivity() == null) return;
                dialog.dismiss();

                if (response.isSuccessful()) {
                    AuthResponseModel authResponseModel = response.body();

                    if (authResponseModel != null) {

                        // Code 0 means the check passed; any other code shows the server's own
                        // message.
                        if (authResponseModel.code == 0) {
                            ProfileModel profileModel = ProfileModel.getInstance(mActivity);

                            boolean skipPolicy = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("skip_policy", false);

                            // OnBoardActivity opens unless skip_policy is true and the cached
                            // profile has a non-empty email. For example, skip_policy true with
                            // email "" still opens onboarding; only skip_policy true with some
                            // email goes to the fuel map.
                            if (!skipPolicy || profileModel.email.isEmpty()) {
                                Intent intent = new Intent(mActivity, OnBoardActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mActivity, FuelTabQrMapActivity.class);
                                startActivity(intent);
                            }

                        } else {
                            new AlertDialog.Builder(mActivity, R.style.PleaseWaitStyle)
                                    .setTitle(getString(R.string.error))
                                    .setMessage(authResponseModel.message)
                                    .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                                    .show();
                        }
                    } else {
                        // A successful HTTP status with no body gets the same generic server error
                        // as a failed status.
                        new AlertDialog.Builder(mActivity, R.style.PleaseWaitStyle)
                                .setTitle(getString(R.string.error))
                                .setMessage(getString(R.string.server_error))
                                .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                } else {
                    new AlertDialog.Builder(mActivity, R.style.PleaseWaitStyle)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.server_error))
                            .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                            .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthResponseModel> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Network or parsing failures show a connection error rather than a server error.
                new AlertDialog.Builder(mActivity, R.style.PleaseWaitStyle)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.connection_error))
                        .setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * Fetches attainment groups and, on a successful response, rebuilds mItems in place: the
     * profile, the optional tour popup, then for each group an upper-cased title row and those of
     * its items whose ids are not in "Notifies", then two empty InfoRowModel rows. For example,
     * groups ("Bonus": a, b) and ("": c) with b dismissed give [profile, popup?, "BONUS", a, c,
     * "", ""].
     */
    public void loadData() {
        ApplicationController.getApi().attainments().enqueue(new Callback<List<AttainmentExResponseModel>>() {
            @Override
            public void onResponse(Call<List<AttainmentExResponseModel>> call, Response<List<AttainmentExResponseModel>> response) {

                List<AttainmentExResponseModel> attainmentExResponseModelList = response.body();

                // A non-2xx response leaves the current list untouched, including the "Loader"
                // entry on the first load; only the spinner is stopped.
                if (response.isSuccessful()) {
                    mItems.clear();

                    try {
                        // Each add is guarded, so a failure reading the profile or preferences
                        // drops that row but lets the rest of the list build.
                        mItems.add(ProfileModel.getInstance(mActivity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("show_tour", true)) {
                            mItems.add(new PopupRowModel("Привет!", "Мы познакомим тебя с основными функциями приложения", PopupRowModel.CODE_LEARNING));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TinyDB tinyDB = new TinyDB(mActivity);
                    ArrayList<String> notifies = tinyDB.getListString("Notifies");

                    // A null body still yields the profile, the popup if enabled and the two
                    // trailing empty rows.
                    if (attainmentExResponseModelList != null) {
                        for (AttainmentExResponseModel attainmentExResponseModel : attainmentExResponseModelList) {

                            if (!attainmentExResponseModel.title.isEmpty()) {
                                mItems.add(new InfoRowModel(attainmentExResponseModel.title.toUpperCase()));
                            }

                            for (AttainmentExResponseModel.AttainmentItem attainmentItem : attainmentExResponseModel.items) {

                                if (!notifies.contains(attainmentItem.id)) {
                                    mItems.add(attainmentItem);
                                }

                            }
                        }
                    }

                    // These two rows are appended after every successful load, even when no groups
                    // came back.
                    mItems.add(new InfoRowModel(""));
                    mItems.add(new InfoRowModel(""));

                    mAdapter.notifyDataSetChanged();

                    // Any failure here, including a host that is not MainActivity, is printed and
                    // ignored, so it cannot undo the list update above.
                    try {
                        ((MainActivity) mActivity).loadBagItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for successful and unsuccessful HTTP responses alike, so a pull-to-refresh
                // always stops its spinner either here or in onFailure.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<AttainmentExResponseModel>> call, Throwable t) {
                ApplicationController.showError(mActivity, "Ошибка интернет соединения или проблемы на сервере.");
                mSwipeRefreshLayout.setRefreshing(false);
                t.printStackTrace();
            }
        });
    }

    /**
     * Создаем список
     *
     * @return List<Object>
     */
    private List<Object> createItemList() {
        // Rows shown before the network answers: the cached profile, the tour popup while
        // show_tour is unset or true, and a plain string "Loader" that stays until a successful
        // loadData clears the list.
        List<Object> objects = new ArrayList<>();

        objects.add(ProfileModel.getInstance(mActivity));

        boolean show_tour = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("show_tour", true);

        if (show_tour) {
            objects.add(new PopupRowModel("Привет!", "Мы познакомим тебя с основными функциями приложения", PopupRowModel.CODE_LEARNING));
        }

        objects.add("Loader");

        return objects;
    }

    /**
     * Запрос на получение профиля
     */
    public void getProfile() {
        // Saves the fetched profile, starts the push-token upload and calls loadData whether or
        // not a body came back; loadData is what stops the refresh spinner.
        ApplicationController.getApi().profile().enqueue(new Callback<ProfileResponseModel>() {
            @Override
            public void onResponse(Call<ProfileResponseModel> call, Response<ProfileResponseModel> response) {
                ProfileResponseModel profileResponseModel = response.body();
                if (profileResponseModel != null) {
                    profileResponseModel.getProfileModel().save(mActivity);

                    // Runs alongside the loadData call below; the token upload only logs its
                    // outcome and changes nothing on screen.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(task -> {
                                if (!task.isSuccessful()) {
                                    Log.w("Firebase", "getInstanceId failed", task.getException());
                                    return;
                                }

                                if (task.getResult() == null) {
                                    return;
                                }

                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                Log.d("Firebase", token + "");

                                ApplicationController.getApi().sendToken(token, "android").
                                        enqueue(new Callback<AuthResponseModel>() {
                                            @Override
                                            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                                                AuthResponseModel body = response.body();
                                                if (body != null && body.message != null) {
                                                    Log.w("Firebase", body.message);
                                                }
                                                Log.w("Firebase", "SendToken Ok");
                                            }

                                            @Override
                                            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                                                Log.w("Firebase", "SendToken Error");
                                            }
                                        });
                            });
                }
                // Also reached for a null body, so a failed profile fetch still refreshes the
                // list.
                loadData();
            }

            @Override
            public void onFailure(Call<ProfileResponseModel> call, Throwable t) {
                ApplicationController.showError(mActivity, "Ошибка интернет соединения.");
                // The list is still reloaded after the error, so loadData's callbacks turn the
                // spinner off.
                loadData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches the profile first; the list reload follows from that request's
        // callbacks.
        getProfile();
    }

    /**
     * Callbacks for clicks on list items and on the header buttons.
     */
    public interface OnListFragmentInteractionListener {

        /**
         * Receives the tapped row object; this fragment acts only on AttainmentItem and
         * PopupRowModel instances and ignores other types.
         */
        void onListFragmentInteraction(Object item);

        /**
         * buttonCode is a small code for the tapped header button, not an Android view id.
         */
        void onListFragmentInteractionHeaderView(int buttonCode);

    }
}
