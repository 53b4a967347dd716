/*
 * Holds the views of the profile screen's main header row: shop and catalog buttons, a stats
 * button, avatar images, username, balance and bag counter. newInstance looks each view up by id
 * in the inflated row once. The private constructor stores the views in public fields, so binding
 * code can set text, images and listeners without repeated findViewById calls.
 */
package com.telderio.smartapp.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

public class RecyclerHeaderMainViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mShopBtn;
    public RelativeLayout mCatalogBtn;
    public Button mStatBtn;
    public ImageView mProfileBtn;
    public TextView mUsername;
    public TextView mBalance;
    public ImageView mAvatar;
    public ImageView mAvatarBig;
    public TextView mBagCounter;

    private RecyclerHeaderMainViewHolder(View itemView,
                                         RelativeLayout shopBtn,
                                         RelativeLayout catalogBtn,
                                         Button statBtn,
                                         ImageView profileBtn,
                                         TextView username,
                                         TextView balance,
                                         ImageView avatar,
                                         ImageView avatarBig,
                                         TextView bagCounter) {

        super(itemView);
        mShopBtn = shopBtn;
        mCatalogBtn = catalogBtn;
        mStatBtn = statBtn;
        mProfileBtn = profileBtn;
        mUsername = username;
        mBalance = balance;
        mAvatar = avatar;
        mAvatarBig = avatarBig;
        mBagCounter = bagCounter;
    }

    public static RecyclerHeaderMainViewHolder newInstance(View itemView) {
        RelativeLayout shopBtn = itemView.findViewById(R.id.shop_btn);
        RelativeLayout catalogBtn = itemView.findViewById(R.id.rlCatalog);
        // profileBtn and avatar are both found by R.id.imageViewAvatar, so mProfileBtn and mAvatar
        // hold the same ImageView; a listener or image set through either field affects that one
        // view.
        ImageView profileBtn = itemView.findViewById(R.id.imageViewAvatar);
        // findViewById returns null when the inflated layout lacks the id, and the matching field
        // is then null.
        Button statBtn = itemView.findViewById(R.id.imageButtonStat);

        TextView username = itemView.findViewById(R.id.textViewUsername);
        TextView balance = itemView.findViewById(R.id.textViewBalance);
        TextView bagCounter = itemView.findViewById(R.id.textViewCounter);

        ImageView avatar = itemView.findViewById(R.id.imageViewAvatar);
        ImageView avatarBig = itemView.findViewById(R.id.imageViewAvatarBig);

        return new RecyclerHeaderMainViewHolder(itemView, shopBtn, catalogBtn, statBtn, profileBtn, username, balance, avatar, avatarBig, bagCounter);
    }
}
