/*
 * Mixed-type RecyclerView adapter over the activity's List<Object>. AttainmentResponseModel
 * entries get an item row, and any other entry is left to BaseRecyclerViewAdapter for type, holder
 * creation and binding. getItemViewType picks TYPE_ITEM by instanceof, onCreateViewHolder inflates
 * the item layout for that type, and onBindViewHolder fills in title, quantity and picture, then
 * also calls the base bind.
 */
package com.telderio.smartapp.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.AttainmentResponseModel;
import com.telderio.smartapp.stuff.BaseRecyclerViewAdapter;
import com.telderio.smartapp.stuff.BaseRecyclerViewInteraction;
import com.telderio.smartapp.stuff.PicassoTrustAll;

import java.util.List;

/**
 * Bag rows (name, picture and quantity) over the activity's shared list; the empty and
 * no-connection rows come from BaseRecyclerViewAdapter.
 */
class ShopRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * Must differ from the view types the base class returns, since both share one type space.
     */
    private static final int TYPE_ITEM = 100;

    private Context mContext;
    private List<Object> mItemList;

    ShopRecyclerAdapter(Context context, List<Object> items, BaseRecyclerViewInteraction.OnRetryListener retryListener) {
        super(items, retryListener);
        mContext = context;
        // Same list as the one passed to super, so the type check here and the base class see the
        // same entries.
        mItemList = items;
    }

    @Override
    public int getItemViewType(int position) {
        if (mItemList.get(position) instanceof AttainmentResponseModel) {
            return TYPE_ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ShopItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_recycler_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopItemViewHolder) {
            ShopItemViewHolder itemHolder = (ShopItemViewHolder) holder;
            AttainmentResponseModel item = (AttainmentResponseModel) mItemList.get(position);
            itemHolder.mTitle.setText(item.displayName);
            // Example: quantity 3 gives "Количество: 3"; %s prints a null quantity as "null".
            itemHolder.mQuantity.setText(String.format("Количество: %s", item.quantity));
            // Picasso is called only when there is a URL; a null or empty one skips loading.
            if (item.smallImage != null && !item.smallImage.isEmpty()) {
                PicassoTrustAll.getInstance(mContext).load(item.smallImage).placeholder(R.drawable.placeholder_small_sale).into(itemHolder.mImage);
            }
        }
        // Runs for every holder, item rows included, so the base binding also runs after the item
        // fields are set.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Static, so it holds no reference to the adapter; its views are looked up once per inflated
     * row.
     */
    private static class ShopItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mQuantity;
        ImageView mImage;

        ShopItemViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.textViewTitle);
            mQuantity = itemView.findViewById(R.id.textViewQuantity);
            mImage = itemView.findViewById(R.id.imageView);
        }
    }
}
