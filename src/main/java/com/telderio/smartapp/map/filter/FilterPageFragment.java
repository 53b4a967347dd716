/*
 * Shows one page of filters as a two-column grid and lets the user toggle each filter. newInstance
 * packs the page type and the filter list into the fragment arguments, and onCreate unpacks them
 * and picks up a parent fragment that implements FilterClickListener. onViewCreated then builds
 * the FilterPageRecyclerViewAdapter. A tap flips the item's selected flag, reports the item to the
 * parent, and redraws the list so that the row switches between its checked and unchecked layouts.
 */
package com.telderio.smartapp.map.filter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderio.smartapp.R;
import com.telderio.smartapp.api.models.FilterItem;

import java.util.List;

import org.parceler.Parcels;

public class FilterPageFragment extends Fragment {

    public static final String ARG_FILTERS_LIST = "filters";
    private static String PAGE = "PAGE_TYPE";

    private FilterClickListener mFilterClickListener;

    public interface FilterClickListener {
        void onFilterClick(FilterItem item);
    }

    RecyclerView mRecyclerView;

    private int mPageType;
    private List<FilterItem> mFilters;
    OnListFragmentInteractionListener mListener;

    public static FilterPageFragment newInstance(int pageType, List<FilterItem> filters) {
        FilterPageFragment fragment = new FilterPageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, pageType);
        // The list is wrapped with Parceler so that it can be stored in the argument Bundle and
        // restored when the fragment is recreated.
        args.putParcelable(ARG_FILTERS_LIST, Parcels.wrap(filters));
        fragment.setArguments(args);
        return fragment;

    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arguments are required, so a fragment created without newInstance fails here with a
        // RuntimeException.
        if (!getArguments().containsKey(PAGE) || !getArguments().containsKey(ARG_FILTERS_LIST)) {
            throw new RuntimeException("Fragment must contain a \"" + PAGE + "\" argument!");
        }
        mPageType = getArguments().getInt(PAGE);
        mFilters = Parcels.unwrap(getArguments().getParcelable(ARG_FILTERS_LIST));
        // The listener is looked up only on the parent fragment, so a page hosted directly in an
        // Activity still toggles items but reports them to no one.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof FilterClickListener) {
                mFilterClickListener = (FilterClickListener) getParentFragment();
            }
        }
        Log.d("ok","ok");

    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_filter_page, container, false);
        view.setTag(mPageType);

        // Assigned here and used in onViewCreated, which the framework calls after onCreateView
        // returns.
        mRecyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FilterPageRecyclerViewAdapter adapter = new FilterPageRecyclerViewAdapter(mFilters, new OnListFragmentInteractionListener() {
            @Override public void onListFragmentInteraction(FilterPageRecyclerViewAdapter adapter, int position) {
                // The flag is flipped on the list item itself before the parent is told, so the
                // parent reads the new state from item.selected.
                mFilters.get(position).selected = !mFilters.get(position).selected;
                if (mFilterClickListener != null) {
                    mFilterClickListener.onFilterClick(mFilters.get(position));
                }
                // A full refresh is needed because selection decides getItemViewType, and only a
                // rebind swaps in the other row layout.
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(FilterPageRecyclerViewAdapter adapter, int position);
    }


}
