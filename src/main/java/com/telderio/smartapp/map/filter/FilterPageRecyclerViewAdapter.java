package com.telderio.smartapp.map.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.FilterItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Chooses one of two row layouts from each item's selected flag, so a changed flag needs a rebind
 * to show.
 */
public class FilterPageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter itself, handed to the click listener so the handler can notify it.
     */
    FilterPageRecyclerViewAdapter adapter;

    static final int TYPE_SELECTED = 1;
    static final int TYPE_DESELECTED = 2;

    List<FilterItem> contents;
    FilterPageFragment.OnListFragmentInteractionListener mListener;

    public FilterPageRecyclerViewAdapter(List<FilterItem> contents, FilterPageFragment.OnListFragmentInteractionListener listener) {
        this.contents = contents;
        mListener = listener;
        adapter = this;
    }

    /**
     * A flipped flag yields the other view type, so the row is rebuilt from the other layout
     * rather than restyled.
     */
    @Override public int getItemViewType(int position) {
        if (contents.get(position).selected) {
            return TYPE_SELECTED;
        } else {
            return TYPE_DESELECTED;
        }
    }

    @Override public int getItemCount() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_SELECTED:
                return FilterItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_row_layout_checked, parent, false));
            case TYPE_DESELECTED:
                return FilterItemViewHolder.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_row_layout, parent, false));
        }

        // getItemViewType yields only the two types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        final FilterItemViewHolder viewHolder = (FilterItemViewHolder) viewholder;

        // url must be non-null. When it is empty, no image load starts and a recycled row gets
        // the placeholder back instead of another filter's icon.
        if (!contents.get(position).url.isEmpty()) {
            Picasso.with(viewHolder.mIconImageView.getContext()).load(contents.get(position).url)
                    .placeholder(R.drawable.plaiceholder_logo_circle).into(viewHolder.mIconImageView);
        } else {
            Picasso.with(viewHolder.mIconImageView.getContext()).cancelRequest(viewHolder.mIconImageView);
            viewHolder.mIconImageView.setImageResource(R.drawable.plaiceholder_logo_circle);
        }
        viewHolder.mTitleTextView.setText(contents.get(position).title);
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Position is read at click time so it stays right after list changes. It is
                // NO_POSITION (-1) while the holder is being removed or until the layout after a
                // change, and such a tap is ignored.
                if (viewholder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onListFragmentInteraction(adapter, viewholder.getAdapterPosition());
                }
            }
        });
    }


}
