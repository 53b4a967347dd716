/*
 * Holder for a header row of the catalog list. It keeps only the inflated view and binds nothing.
 */
package com.telderio.smartapp.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerCatalogHeaderViewHolder extends RecyclerView.ViewHolder {

    private RecyclerCatalogHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerCatalogHeaderViewHolder newInstance(View view) {
        return new RecyclerCatalogHeaderViewHolder(view);
    }

}
