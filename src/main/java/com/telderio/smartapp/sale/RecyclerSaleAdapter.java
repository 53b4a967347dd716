/*
 * Binds a list of SaleResponseModel entries to RecyclerView rows and passes taps to a listener. It
 * extends BaseRecyclerViewAdapter, giving that base the same list and a retry listener. Positions
 * holding a SaleResponseModel get the SALE_ITEM view type and are inflated and bound here, and any
 * other type or holder is handed to the base class. Each sale row shows the name, the preview text
 * and an image loaded by Picasso.
 */
package com.telderio.smartapp.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.SaleResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SaleResponseModel} and makes a call to the
 * specified {@link SaleFragment.OnListFragmentInteractionListener}.
 */
public class RecyclerSaleAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type returned for sale rows and checked in onCreateViewHolder to choose the sale
     * layout.
     */
    public static final int SALE_ITEM = 1;
    /**
     * The same list object is passed to the base class, so both read the same contents.
     */
    private final List<SaleResponseModel> mItems;
    private final SaleFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public RecyclerSaleAdapter(Context context, List<SaleResponseModel> items, SaleFragment.OnListFragmentInteractionListener listener, BaseRecyclerViewInteraction.OnRetryListener retry) {
        super(items, retry);
        mItems = items;
        mListener = listener;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == SALE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_sale_item, parent, false);
            return new SaleItemViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SaleItemViewHolder) {
            final SaleItemViewHolder item = (SaleItemViewHolder)holder;
            // The item is stored on the holder so the click listener reports the item bound most
            // recently, not one captured from an earlier position.
            item.mItem = mItems.get(position);
            item.mDisplayName.setText(item.mItem.displayName);
            item.mPreview.setText(item.mItem.preview);

            Picasso.with(mContext)
                    .load(item.mItem.image)
                    .placeholder(R.drawable.placeholder_small_sale)
                    .into(item.mImage);

            // A new listener replaces the old one on every bind, so a recycled holder reports its
            // current item.
            item.mView.setOnClickListener(v -> {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(item.mItem);
                }
            });
        }else{
            // Holders not created here, such as the base class's own rows, are bound by the base
            // class.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The list is typed as SaleResponseModel, so any non-null element passes; a null element
        // fails instanceof and its type comes from the base class.
        if(mItems.get(position) instanceof SaleResponseModel){
            return SALE_ITEM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Looks up its views once at construction so binding only sets their content.
     */
    public class SaleItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mDisplayName;
        public final TextView mPreview;
        public final ImageView mImage;
        public SaleResponseModel mItem;

        public SaleItemViewHolder(View view) {
            super(view);
            mView = view;
            mDisplayName = (TextView) view.findViewById(R.id.textViewDisplayName);
            mPreview = (TextView) view.findViewById(R.id.textViewPreview);
            mImage = (ImageView)view.findViewById(R.id.imageViewSale);
        }

        @Override
        public String toString() {
            // Adds an empty quoted label to the default description.
            return super.toString() + " ''";
        }
    }
}
