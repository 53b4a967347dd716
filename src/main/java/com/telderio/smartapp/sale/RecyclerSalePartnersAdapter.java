/*
 * Shows partner logos as round cards in a RecyclerView and marks selected partners with a visible
 * border. It is a plain RecyclerView.Adapter over a list of SalePartnerResponseModel. Each row
 * loads its image through Picasso with CircleTransform and a placeholder, and a tap calls
 * onSelectPartner with the item and the holder's current adapter position. The selection state is
 * each model's isSelected flag, so a change shows only after the affected rows are bound again.
 */
package com.telderio.smartapp.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.SalePartnerResponseModel;
import com.telderio.smartapp.stuff.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SalePartnerResponseModel} and makes a call to the
 * specified {@link SaleFragment.OnListFragmentInteractionListener}.
 */
public class RecyclerSalePartnersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for partner rows and checked in onCreateViewHolder.
     */
    public static final int ITEM = 1;
    /**
     * Held by reference, so changes to the caller's list or to its models' isSelected flags show
     * only after the adapter is notified.
     */
    private final List<SalePartnerResponseModel> mItems;
    private final SaleFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public RecyclerSalePartnersAdapter(Context context, List<SalePartnerResponseModel> items, SaleFragment.OnListFragmentInteractionListener listener) {
        mItems = items;
        mListener = listener;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_sale_partner_item, parent, false);
            return new SalePartnerItemViewHolder(view);
        }
        // This branch runs only for a view type other than ITEM.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof SalePartnerItemViewHolder) {
            final SalePartnerItemViewHolder holder = (SalePartnerItemViewHolder)viewHolder;
            // The bound item is kept on the holder so the click listener reports the partner shown
            // now.
            holder.mItem = mItems.get(position);

            // Both branches set visibility because holders are recycled; without the else, a
            // reused row could keep the border of a partner selected earlier.
            if(holder.mItem.isSelected) {
                holder.mBorder.setVisibility(View.VISIBLE);
            }else{
                holder.mBorder.setVisibility(View.GONE);
            }

            Picasso.with(mContext)
                    .load(holder.mItem.image)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.plaiceholder_logo_circle)
                    .into(holder.mImage);

            // Turns off the extra padding CardView adds to keep content from overlapping its
            // rounded corners.
            holder.mCard.setPreventCornerOverlap(false);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onSelectPartner(holder.mItem, viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Any non-null element passes because of the list's element type; a null element gets the
        // superclass's default type.
        if(mItems.get(position) instanceof SalePartnerResponseModel){
            return ITEM;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Looks up the image, border and card views once at construction so binding only updates them.
     */
    public class SalePartnerItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImage;
        public final RelativeLayout mBorder;
        public final CardView mCard;
        public SalePartnerResponseModel mItem;

        public SalePartnerItemViewHolder(View view) {
            super(view);
            mView = view;
            mImage = (ImageView)view.findViewById(R.id.imageView);
            mBorder = (RelativeLayout)view.findViewById(R.id.border);
            mCard = (CardView)view.findViewById(R.id.card);
        }

        @Override
        public String toString() {
            // Adds an empty quoted label to the default description.
            return super.toString() + " ''";
        }
    }
}
