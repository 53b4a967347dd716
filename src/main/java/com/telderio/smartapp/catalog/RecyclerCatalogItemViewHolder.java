/*
 * Holder for one catalog card. It looks up its title, image, price, buy button and card views once
 * when created, so binding can set them without repeated findViewById calls. Instances come only
 * from newInstance, because the constructor is private.
 */
package com.telderio.smartapp.catalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerCatalogItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views the adapter fills on bind. They are package-visible so CatalogRecyclerAdapter can
     * reach them directly.
     */
    TextView mTextViewTitle;
    RelativeLayout mBuyButton;
    ImageView mImage;
    TextView mPayAmount;
    CardView mCard;

    private RecyclerCatalogItemViewHolder(View itemView, TextView textViewTitle, RelativeLayout buyButton, ImageView image, TextView textViewAmount, CardView card) {
        super(itemView);
        mTextViewTitle = textViewTitle;
        mBuyButton = buyButton;
        mImage = image;
        mPayAmount = textViewAmount;
        mCard = card;
    }

    /**
     * Each id must exist in the inflated item layout, or findViewById returns null and the
     * matching field is null.
     */
    public static RecyclerCatalogItemViewHolder newInstance(View view) {
        TextView textViewTitle = view.findViewById(R.id.textViewDisplayName);
        ImageView imageViewCatalog = view.findViewById(R.id.imageViewCatalog);
        TextView textViewAmount = view.findViewById(R.id.textViewAmount);
        RelativeLayout buyBtn =  view.findViewById(R.id.buyBtn);
        CardView cardView = view.findViewById(R.id.card);

        return new RecyclerCatalogItemViewHolder(view, textViewTitle, buyBtn, imageViewCatalog, textViewAmount, cardView);
    }

}
