/*
 * Caches the views of one grid button cell so binding does not repeat view lookups. The adapter
 * creates it through newInstance, then sets text and icon on each bind and wires clicks through
 * the public mView. setProgress animates the cell's progress bar toward a value.
 */
package com.telderio.smartapp.more;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

public class RecyclerGridItemViewHolder extends RecyclerView.ViewHolder {


    public RelativeLayout mView;
    private final TextView mItemTextView;
    public ImageView mIcon;
    private ProgressBar mPb;
    public TextView mClub;

    private RecyclerGridItemViewHolder(View itemView, TextView itemTextView, RelativeLayout view, ImageView icon, ProgressBar progressBar, TextView club) {
        super(itemView);
        mItemTextView = itemTextView;
        mView = view;
        mIcon = icon;
        mPb = progressBar;
        mClub = club;
    }


    /**
     * The ids are resolved inside the inflated item layout. Any id missing from that layout leaves
     * its field null.
     */
    public static RecyclerGridItemViewHolder newInstance(View parent) {
        TextView itemTextView = parent.findViewById(R.id.textView);
        TextView club = parent.findViewById(R.id.textViewClub);
        RelativeLayout v = parent.findViewById(R.id.achView);
        ImageView icon = parent.findViewById(R.id.imageView);
        ProgressBar pb = parent.findViewById(R.id.progressBar);
        return new RecyclerGridItemViewHolder(parent, itemTextView, v, icon, pb, club);
    }


    public void setItemText(CharSequence text) {
        mItemTextView.setText(text);
    }

    public void setItemIcon(int icon) {
        mIcon.setImageResource(icon);
    }

    public void setProgress(int max, int progress) {
        // Max and target are both multiplied by 1000, so the integer animation has many more steps
        // and moves smoothly. For example, max 5 and progress 3 set the max to 5000 and animate to
        // 3000 over two seconds, slowing near the end. The animation starts from the bar's current
        // value.
        mPb.setMax(1000 * max);
        ObjectAnimator animation = ObjectAnimator.ofInt(mPb, "progress", 1000 * progress); // animate towards the scaled progress value
        animation.setDuration(2000); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
}
