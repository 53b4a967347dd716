/*
 * Wraps the loader row's view with no fields, because the adapter binds nothing to this row.
 */
package com.telderio.smartapp.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerProfileLoadViewHolder extends RecyclerView.ViewHolder {

    private RecyclerProfileLoadViewHolder(View root) {
        super(root);
    }
    public static RecyclerProfileLoadViewHolder newInstance(View itemView) {
        return new RecyclerProfileLoadViewHolder(itemView);
    }
}
