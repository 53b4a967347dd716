/*
 * Adapter for the catalog grid. It maps each AttainmentResponseModel in the shared list to a card
 * with an image, price, title and buy button. Other rows, and the list and retry listener
 * themselves, are handed to BaseRecyclerViewAdapter, and super.onBindViewHolder runs after every
 * bind. Clicks are reported to the OnCatalogInteraction listener supplied by the activity.
 */
package com.telderio.smartapp.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import java.util.List;

public class CatalogRecyclerAdapter extends BaseRecyclerViewAdapter {
    /**
     * View type ids. CatalogActivity uses TYPE_ITEM to give items a single grid column.
     */
    private static final int TYPE_HEADER = 110;
    public static final int TYPE_ITEM = 100;

    private Context mContext;
    private List<Object> mItemList;
    private CatalogActivity.OnCatalogInteraction mListener;

    /**
     * items is kept by reference, so changes the activity makes to the list appear here after a
     * notify call.
     */
    CatalogRecyclerAdapter(Context context, List<Object> items, CatalogActivity.OnCatalogInteraction listener, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mItemList = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalog_recycler_item, parent, false);
            return RecyclerCatalogItemViewHolder.newInstance(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.catalog_recycler_header, parent, false);
            return RecyclerCatalogHeaderViewHolder.newInstance(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (isPositionItem(position)) {
            return TYPE_ITEM;
        }

        return super.getItemViewType(position);
    }

    private boolean isPositionHeader(int position) {
        return position == -1;
    }

    private boolean isPositionItem(int position) {
        // Requires position to be within mItemList.
        return mItemList.get(position) instanceof AttainmentResponseModel;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RecyclerCatalogItemViewHolder) {
            RecyclerCatalogItemViewHolder itemHolder = (RecyclerCatalogItemViewHolder) holder;
            AttainmentResponseModel item = (AttainmentResponseModel) mItemList.get(position);

            PicassoTrustAll.getInstance(mContext).load(item.smallImage).placeholder(R.drawable.placeholder_small_sale).into(itemHolder.mImage);
            itemHolder.mPayAmount.setText(String.format("%s балл", item.price));

            itemHolder.mTextViewTitle.setText(item.displayName);
            // The position is looked up again at click time through getAdapterPosition. A recycled
            // or moved holder therefore reports the entry it currently shows, not the one it was
            // first bound to.
            itemHolder.mCard.setOnClickListener(view -> mListener.onCatalogItemSelect((AttainmentResponseModel) mItemList.get(holder.getAdapterPosition())));
            itemHolder.mBuyButton.setOnClickListener(view -> mListener.onCatalogItemBuy((AttainmentResponseModel) mItemList.get(holder.getAdapterPosition())));
        } else if (holder instanceof RecyclerCatalogHeaderViewHolder) {
        }

        // The base binding runs for every holder, including those created by the base adapter.
        super.onBindViewHolder(holder, position);
    }

}
