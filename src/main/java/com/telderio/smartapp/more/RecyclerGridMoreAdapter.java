/*
 * Adapter that turns the More screen's mixed item list into six view types and forwards taps to
 * MoreFragment's listener. getItemViewType decides the type, first from fixed positions 6, 7 and
 * 8+, then from the item's class. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the holder by its class. Four info types share RecyclerInfoViewHolder
 * with different layouts. MoreFragment's span lookup calls getItemViewType too, so types and spans
 * must stay in step.
 */
package com.telderio.smartapp.more;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.ProfileModel;
import com.telderio.smartapp.models.InfoRowModel;
import com.telderio.smartapp.models.MoreButtons;
import com.telderio.smartapp.profile.RecyclerHeaderMainViewHolder;

import java.util.List;

public class RecyclerGridMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_INFO_ONE = 2;
    public static final int TYPE_INFO_TWO = 3;
    public static final int TYPE_INFO_THREE = 4;
    public static final int TYPE_INFO_FOUR = 5;



    /**
     * Not copied; the adapter reads the caller's list, and its order decides both view types and
     * click numbers.
     */
    private List<Object> mItemList;
    private MoreFragment.OnListFragmentInteractionListener mListener;


    RecyclerGridMoreAdapter(List<Object> items, MoreFragment.OnListFragmentInteractionListener listener) {
        mItemList = items;
        mListener = listener;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The four info types share one holder class but each inflates its own layout; any
            // type not listed here throws.
            return RecyclerGridItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_grid_button_item, parent, false));
        } else if (viewType == TYPE_HEADER) {
            return RecyclerHeaderMainViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_header_all_grid, parent, false));
        } else if (viewType == TYPE_INFO_ONE) {
            return RecyclerInfoViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_info_one_all_grid, parent, false));
        } else if (viewType == TYPE_INFO_TWO) {
            return RecyclerInfoViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_info_two_all_grid, parent, false));
        } else if (viewType == TYPE_INFO_FOUR) {
            return RecyclerInfoViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_info_four_all_grid, parent, false));
        } else if (viewType == TYPE_INFO_THREE) {
            return RecyclerInfoViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_info_three_all_grid, parent, false));

        }

        else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class rather than the view type, so one branch covers
        // all four info layouts.
        if (holder instanceof RecyclerGridItemViewHolder) {
            MoreButtons moreButton = (MoreButtons) getItem(position);
            RecyclerGridItemViewHolder recyclerGridItemViewHolder = (RecyclerGridItemViewHolder) holder;
            recyclerGridItemViewHolder.setItemText(moreButton.text);
            recyclerGridItemViewHolder.setItemIcon(moreButton.icon);
            recyclerGridItemViewHolder.mView.setOnClickListener(v -> {
                // The position is read when the click happens, not when the row is bound, so the
                // listener gets the row's current position.
                mListener.onListFragmentInteraction(holder.getAdapterPosition());
            });
        } else if (holder instanceof RecyclerHeaderMainViewHolder) {
            RecyclerHeaderMainViewHolder recyclerHeaderMainViewHolder = (RecyclerHeaderMainViewHolder) holder;
            ProfileModel profileModel = (ProfileModel) getItem(position);
            recyclerHeaderMainViewHolder.mBalance.setText(profileModel.balance);
            // The header's buttons report fixed numbers 1 and 2, not adapter positions.
            recyclerHeaderMainViewHolder.mShopBtn.setOnClickListener(v -> {
                mListener.onListFragmentInteractionHeader(1);
            });
            recyclerHeaderMainViewHolder.mCatalogBtn.setOnClickListener(v -> {
                mListener.onListFragmentInteractionHeader(2);
            });

        } else if (holder instanceof RecyclerInfoViewHolder) {
            RecyclerInfoViewHolder recyclerInfoViewHolder = (RecyclerInfoViewHolder) holder;
            // Text is set only for MoreButtons items; for anything else, the layout's own text
            // stays.
            if (getItem(position) instanceof MoreButtons) {
                MoreButtons moreButton = (MoreButtons) getItem(position);
                recyclerInfoViewHolder.mTextView.setText(moreButton.text);
            }
            // Info holders at adapter position 3 or below get no click handling. In MoreFragment's
            // list, info rows start at 6.
            if (holder.getAdapterPosition() > 3) {
                recyclerInfoViewHolder.mView.setOnClickListener(v -> {
                    mListener.onListFragmentInteractionInfo(holder.getAdapterPosition());
                });
                // mButton is null when the inflated info layout has no view with id button.
                if (recyclerInfoViewHolder.mButton != null) {
                    recyclerInfoViewHolder.mButton.setOnClickListener(v -> {
                        mListener.onListFragmentInteractionInfo(holder.getAdapterPosition());
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return mItemList == null ? 0 : mItemList.size();
    }

    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position checks come before class checks, so positions 6, 7 and 8 or later are info
        // types whatever their items are. In MoreFragment's list, position 6 gives TYPE_INFO_ONE,
        // 7 gives TYPE_INFO_FOUR and 8 gives TYPE_INFO_TWO.
        if (isPositionInfoOne(position)) {
            return TYPE_INFO_ONE;
        }

        if (isPositionInfoTwo(position)) {
            return TYPE_INFO_TWO;
        }

        if (isPositionInfoFour(position)) {
            return TYPE_INFO_FOUR;
        }

        if (getItem(position) instanceof ProfileModel) {
            return TYPE_HEADER;
        } else if (getItem(position) instanceof MoreButtons) {
            return TYPE_ITEM;
        } else if (getItem(position) instanceof InfoRowModel) {
            return TYPE_INFO_THREE;
        }
        // Items of any other class fall back to a plain grid button.
        return TYPE_ITEM;
    }

    private boolean isPositionInfoOne(int position) {
        return position == 6;
    }


    private boolean isPositionInfoFour(int position) {
        return position == 7;
    }

    private boolean isPositionInfoTwo(int position) {
        return position > 7;
    }











}
