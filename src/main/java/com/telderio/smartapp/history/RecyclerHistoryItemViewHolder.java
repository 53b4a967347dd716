package com.telderio.smartapp.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.HistoryResponseModel;

/**
 * History row showing the order's date, place and total, its positions in a nested list, and the
 * delete button whose listener RecyclerHistoryAdapter sets.
 */
class RecyclerHistoryItemViewHolder extends RecyclerView.ViewHolder {

    TextView mDate;
    TextView mPlace;
    TextView mTotal;
    RecyclerView mPositions;
    View delete;

    private RecyclerHistoryItemViewHolder(View itemView,
                                          TextView date,
                                          TextView place,
                                          TextView total,
                                          RecyclerView positions,
                                          View deleteButton) {
        super(itemView);
        mDate = date;
        mPlace = place;
        mTotal = total;
        mPositions = positions;
        delete = deleteButton;
    }

    /**
     * All five views come from the inflated recycler_history_item layout by id.
     */
    public static RecyclerHistoryItemViewHolder newInstance(View parent) {
        TextView date = parent.findViewById(R.id.textViewHistoryDate);
        TextView place = parent.findViewById(R.id.textViewHistoryPlace);
        TextView total = parent.findViewById(R.id.textViewHistoryTotal);
        RecyclerView positions = parent.findViewById(R.id.recyclerViewHistoryPositions);
        View deleteButton = parent.findViewById(R.id.buttonHistoryDelete);
        // The positions list grows with its rows inside the outer list, so it does not scroll.
        positions.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        positions.setNestedScrollingEnabled(false);
        return new RecyclerHistoryItemViewHolder(parent, date, place, total, positions, deleteButton);
    }

    void bind(HistoryResponseModel.History model) {
        mDate.setText(model.date);
        mPlace.setText(model.place);
        mTotal.setText(model.total);
        mPositions.setAdapter(new HistoryChildRecyclerViewAdapter(itemView.getContext(), model.positions));
    }
}
