/*
 * Builds the "More" screen as a three-column RecyclerView grid and routes taps on it to other
 * activities. createItemList fixes the row order: profile header, five buttons, then three info
 * rows. RecyclerGridMoreAdapter turns each position into a view type and click callback. The
 * anonymous OnListFragmentInteractionListener switches on the numbers the adapter passes back and
 * starts the matching activity. The charity entry first asks the server through checkAndOpenCharry
 * and opens CharryActivity only on a zero result code. Because the listener switches on raw
 * positions, reordering createItemList also changes which activity each tile opens.
 */
package com.telderio.smartapp.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.ApplicationController;
import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AuthResponseModel;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.catalog.CatalogActivity;
import com.telderio.smartapp.charry.CharryActivity;
import com.telderio.smartapp.cheks.ChecksActivity;
import com.telderio.smartapp.contacts.ContactsActivity;
import com.telderio.smartapp.info.InfoActivity;
import com.telderio.smartapp.map.MapActivity;
import com.telderio.smartapp.models.MoreButtons;
import com.telderio.smartapp.registration.LinkCardActivity;
import com.telderio.smartapp.shop.ShopActivity;
import com.telderio.smartapp.support.SupportManagerActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreFragment extends Fragment {



    /**
     * Assigned in onCreateView before the adapter is built, because the adapter stores this
     * reference and calls it on every click.
     */
    OnListFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layView = inflater.inflate(R.layout.fragment_more, container, false);

        RecyclerView rView = layView.findViewById(R.id.rec);

        mListener = new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(int pos) {
                // pos is the adapter position, which is the index into createItemList. For
                // example, a tap on "Карта АЗС" (index 2) arrives as 2 and opens MapActivity.
                // Position 0 is the header, which reports through onListFragmentInteractionHeader
                // instead.
                switch (pos) {
                    case 1:
                        // обратитьс в тех поддержку
                        Intent intent = new Intent(getActivity(), SupportManagerActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // карта азс
                        Intent  mapIntent = new Intent(getActivity(), MapActivity.class);
                        startActivity(mapIntent);
                        break;

                    case 3:
                        // прявязка карты
                        ProfileModel prof = ProfileModel.getInstance(getActivity());
                        // Only an is_virtual value of "1", in any letter case, opens
                        // LinkCardActivity. Any other value shows a dialog saying the action is
                        // unavailable because the card is already linked.
                        if (prof.is_virtual.equalsIgnoreCase("1")) {
                            Intent  linkCardIntent = new Intent(getActivity(), LinkCardActivity.class);
                            startActivity(linkCardIntent);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setPositiveButton("OK", null);
                            builder.setTitle("Информация");
                            builder.setMessage("Действие не доступно. Карта уже привязана.");
                            builder.create().show();
                        }
                        break;

                    case 4:
                        Intent iCheks = new Intent(getActivity(), ChecksActivity.class);
                        MoreFragment.this.startActivity(iCheks);
                        break;

                    case 5:
                        // Unlike the other tiles, this one does not start its activity directly;
                        // it waits for the server check.
                        checkAndOpenCharry();
                        break;

                }
            }

            @Override
            public void onListFragmentInteractionHeader(int pos) {
                // These are fixed numbers the adapter sends for the header's two buttons, not list
                // positions: 1 is the shop button and 2 is the catalog button.
                if (pos == 1) {
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    startActivity(intent);
                }
                if (pos == 2) {
                    Intent intent = new Intent(getActivity(), CatalogActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onListFragmentInteractionInfo(int pos) {
                // pos is the adapter position of an info row: 6, 7 or 8 in createItemList.
                // InfoActivity receives its page through "url" and "title" extras taken from
                // string resources.
                if (pos == 6) { // о программе
                    Intent intent = new Intent(getActivity(), InfoActivity.class);
                    intent.putExtra("url", getString(R.string.about_program_url));
                    intent.putExtra("title", getString(R.string.about_program_title));
                    startActivity(intent);
                }
                if (pos == 7) { // контакты
                    Intent intent = new Intent(getActivity(), ContactsActivity.class);
                    startActivity(intent);
                }
                if (pos == 8) { // правила конфиденциальности
                    Intent intent = new Intent(getActivity(), InfoActivity.class);
                    intent.putExtra("url", getString(R.string.agreement_url));
                    intent.putExtra("title", getString(R.string.agreement_title));
                    startActivity(intent);
                }


            }


        };
        // A fresh item list, including the current ProfileModel instance, is built each time the
        // view is created. The header therefore shows the balance held at that moment.
        RecyclerGridMoreAdapter recyclerGridMoreAdapter = new RecyclerGridMoreAdapter(createItemList(), mListener);
        rView.setAdapter(recyclerGridMoreAdapter);


        // The span lookup below makes the header and info rows fill all three columns, while plain
        // buttons take one each. The nine items therefore lay out as: header row, buttons 1–3,
        // buttons 4–5 with one empty cell, then three full-width info rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                //Find your item view using the position
                int viewType = recyclerGridMoreAdapter.getItemViewType(position);
                // The lookup decides by view type, so any new full-width type must be added here
                // as well as in the adapter.
                if (viewType == RecyclerGridMoreAdapter.TYPE_HEADER || viewType == RecyclerGridMoreAdapter.TYPE_INFO_ONE ||
                        viewType == RecyclerGridMoreAdapter.TYPE_INFO_TWO || viewType == RecyclerGridMoreAdapter.TYPE_INFO_FOUR|| viewType == RecyclerGridMoreAdapter.TYPE_INFO_THREE) {
                    return 3; //set each header to take up the entire row
                } else {
                    return 1; //set the other views to take up single column
                }
            }

        });
        rView.setLayoutManager(gridLayoutManager);

        return layView;
    }


    /**
     * Three callbacks separate what was tapped: a grid button, a header button or an info row.
     * Each receives the number it switches on.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(int pos);
        void onListFragmentInteractionHeader(int pos);
        void onListFragmentInteractionInfo(int pos);
    }




    /**
     * Asks the server for status before opening CharryActivity. The wait dialog cannot be
     * cancelled, so every callback path dismisses it first, unless the user has left the screen.
     */
    public void checkAndOpenCharry() {
        final ProgressDialog pd = new ProgressDialog(getActivity(), R.style.PleaseWaitStyle);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.pleas_wait));
        pd.show();
        // The platform and version arguments are fixed. On Android, Retrofit's enqueue runs these
        // callbacks on the main thread, which is why they can touch dialogs and start activities.
        ApplicationController.getZapApi().getCharryStatus("android", "2.0").enqueue(new Callback<AuthResponseModel>() {
            @Override
            public void onResponse(Call<AuthResponseModel> call, Response<AuthResponseModel> response) {
                // An answer that arrives after the user has left the screen is dropped; the
                // dialog's window went with the activity.
                if (getActivity() == null) return;
                pd.dismiss();
                // Three error outcomes share the generic server_error dialog: a non-2xx response,
                // and a 2xx response with no body. A body with a non-zero code shows the server's
                // own message instead.
                if (response.isSuccessful()) {
                    AuthResponseModel authResponseModel = response.body();
                    if (authResponseModel != null) {
                        // Code 0 is the only value that opens CharryActivity.
                        if (authResponseModel.code == 0) {
                            Intent intent = new Intent(getActivity(), CharryActivity.class);
                            startActivity(intent);
                        } else {
                            new AlertDialog.Builder(getActivity(), R.style.PleaseWaitStyle)
                                    .setTitle(getString(R.string.error))
                                    .setMessage(authResponseModel.message)
                                    .setPositiveButton(R.string.close, (dialog, which) -> {
                                        dialog.dismiss();
                                    }).show();
                        }
                    } else {
                        new AlertDialog.Builder(getActivity(), R.style.PleaseWaitStyle)
                                .setTitle(getString(R.string.error))
                                .setMessage(getString(R.string.server_error))
                                .setPositiveButton(R.string.close, (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                    }
                } else {
                    new AlertDialog.Builder(getActivity(), R.style.PleaseWaitStyle)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.server_error))
                            .setPositiveButton(R.string.close, (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<AuthResponseModel> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, land here and show
                // connection_error rather than server_error.
                if (getActivity() == null) return;
                pd.dismiss();
                new AlertDialog.Builder(getActivity(), R.style.PleaseWaitStyle)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.connection_error))
                        .setPositiveButton(R.string.close, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
            }
        });
    }


    /**
     * Index order is a contract with the listener switch and the adapter's position checks. Index
     * 0 must be the ProfileModel for the header, indexes 1–5 match switch cases 1–5, and indexes
     * 6–8 match the info row types and the about, contacts and agreement branches.
     */
    private List<Object> createItemList() {
        List<Object> all = new ArrayList<>();
        all.add(ProfileModel.getInstance(MoreFragment.this.getActivity()));
        all.add(new MoreButtons("Служба поддержки", R.drawable.chat_bublble_dop));
        all.add(new MoreButtons("Карта АЗС", R.drawable.map_pin_dop));
        all.add(new MoreButtons("Привязка карты лояльности", R.drawable.smart_card_dop));
        all.add(new MoreButtons("Чеки быстрой заправки", R.drawable.vaucher_menu_icon));
        all.add(new MoreButtons("#БаллыДобра", R.drawable.charrity_dop));

        // Icon 0 is passed because info rows are bound through RecyclerInfoViewHolder, which sets
        // only text.
        all.add(new MoreButtons("О ПРОГРАММЕ", 0));
        all.add(new MoreButtons("КОНТАКТЫ", 0));
        all.add(new MoreButtons("ПОЛИТИКА КОНФИДЕНЦИАЛЬНОСТИ", 0));
        return all;
    }


}
