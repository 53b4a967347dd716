/*
 * Holds the views of a progress card: the icon, title, two subtitles, count label, bottom label,
 * progress bar and clickable card. newInstance looks each one up by id in the inflated item view.
 * The adapter fills these views on every bind and calls setProgress only when the item has a
 * positive maximum.
 */
package com.telderio.smartapp.profile;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;

class RecyclerProgressViewHolder extends RecyclerView.ViewHolder {
    public ImageView mIcon;
    public TextView mProgress;
    public ProgressBar mProgressBar;
    public TextView mTitle;
    public CardView mView;
    public TextView mSubtitle;
    public TextView mSubtitle2;
    public TextView mProgressBottom;

    private RecyclerProgressViewHolder(View root, ImageView icon,TextView progress, TextView title, ProgressBar pb, CardView view,TextView subtitle,TextView subtitle2,TextView progress_bottom) {
        super(root);
        this.mIcon = icon;
        this.mProgress = progress;
        this.mProgressBar = pb;
        this.mTitle = title;
        this.mView = view;
        this.mSubtitle = subtitle;
        this.mSubtitle2 = subtitle2;
        this.mProgressBottom = progress_bottom;
    }
    public static RecyclerProgressViewHolder newInstance(View itemView) {
        ImageView icon = itemView.findViewById(R.id.imageViewIcon);
        TextView title = itemView.findViewById(R.id.textViewTitle);
        TextView progress = itemView.findViewById(R.id.textViewProgress);
        ProgressBar pb = itemView.findViewById(R.id.progressBar);
        CardView card = itemView.findViewById(R.id.card);
        TextView subtitle = itemView.findViewById(R.id.textViewSubTitle);
        TextView subtitle2 = itemView.findViewById(R.id.textViewSubTitle2);
        TextView progress_bottom = itemView.findViewById(R.id.textViewProgressBottom);
        return new RecyclerProgressViewHolder(itemView, icon, progress,title,pb,card,subtitle,subtitle2,progress_bottom);
    }

    /**
     * Multiplies both values by 1000 so the animation moves in fine steps; for example, max 5 and
     * progress 3 give a bar maximum of 5000 and animate to 3000 over two seconds, slowing near the
     * end. Because only a target value is given, the animator starts from the bar's current
     * progress, which on a recycled holder is the value left by the previous item.
     */
    void setProgress(int max, int progress_int) {
        mProgressBar.setMax(max*1000);
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress",progress_int*1000);
        animation.setDuration(2000); // 2 seconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
}
