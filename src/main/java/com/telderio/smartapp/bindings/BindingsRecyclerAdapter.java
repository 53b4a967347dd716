/*
 * Shows card binding rows in one of two modes fixed at construction. The item list is the caller's
 * own list; elements that are BindingResponseModel get the binding row view, and every other
 * element and view type is left to BaseRecyclerViewAdapter. In choosable mode a tap on the row or
 * its radio button reports the binding to the listener, otherwise the unbind button does, and the
 * listener decides what that click means.
 */
package com.telderio.smartapp.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.BindingResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;

import java.util.List;

/**
 * Card binding rows. Choosable rows (payment) show a radio button, the others (my cards) an
 * unbind button; the empty and no-connection rows come from BaseRecyclerViewAdapter.
 */
class BindingsRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * Must differ from the base adapter's view types, because onCreateViewHolder checks it first
     * and would inflate the binding layout for a clashing type.
     */
    private static final int TYPE_ITEM = 100;

    /**
     * The same list object given to the base adapter, so the owner's in-place changes appear after
     * a notify.
     */
    private List<Object> mItemList;
    private boolean mChoosable;
    private OnBindingClickListener mListener;

    BindingsRecyclerAdapter(List<Object> items, boolean choosable, OnBindingClickListener listener,
                            BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mItemList = items;
        mChoosable = choosable;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Chosen by the element's class; any element that is not a binding keeps the base
        // adapter's type.
        if (mItemList.get(position) instanceof BindingResponseModel) {
            return TYPE_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new BindingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.binding_recycler_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BindingViewHolder) {
            BindingViewHolder bindingHolder = (BindingViewHolder) holder;
            BindingResponseModel item = (BindingResponseModel) mItemList.get(position);
            bindingHolder.mTitle.setText(item.placeholder);
            bindingHolder.mSubtitle.setText(item.subtitle);
            // Holders are recycled, so the mode's visibility and the checked state are set again
            // on every bind.
            bindingHolder.mRadio.setVisibility(mChoosable ? View.VISIBLE : View.GONE);
            bindingHolder.mRadio.setChecked(item.selected);
            bindingHolder.mUnbind.setVisibility(mChoosable ? View.GONE : View.VISIBLE);
            if (mChoosable) {
                // Listeners are set on each bind so a recycled holder reports its current item;
                // row and radio report the same binding.
                bindingHolder.itemView.setOnClickListener(v -> mListener.onBindingClick(item));
                bindingHolder.mRadio.setOnClickListener(v -> mListener.onBindingClick(item));
            } else {
                bindingHolder.mUnbind.setOnClickListener(v -> mListener.onBindingClick(item));
            }
        }
        // Called for every holder, binding rows included.
        super.onBindViewHolder(holder, position);
    }

    interface OnBindingClickListener {
        void onBindingClick(BindingResponseModel binding);
    }

    private static class BindingViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSubtitle;
        RadioButton mRadio;
        Button mUnbind;

        BindingViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.textViewTitle);
            mSubtitle = itemView.findViewById(R.id.textViewSubtitle);
            mRadio = itemView.findViewById(R.id.radioButton);
            mUnbind = itemView.findViewById(R.id.buttonUnbind);
        }
    }
}
