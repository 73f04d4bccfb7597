/*
 * Builds the view of a list screen. It inflates the subclass's layout, sets a vertical
 * LinearLayoutManager and the subclass's adapter, and forwards row taps to itemClicked. When
 * scrolling brings the last row into view, onEndOfData is called once; an observer on the adapter
 * clears endReported on a full change or an insertion, so the next time the end is reached it
 * fires again. A pull on refreshLayout, when the layout has one, calls onRefreshList. getAdapter
 * is called once per onCreateView, and the observer and scroll listener keep that adapter.
 */
package com.galvoto.www.fmp.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvoto.fmp.R;

/**
 * A screen built around one list: the layout from setLayout() must hold recycler_view and
 * progressBar, and may hold refreshLayout for pull-to-refresh.
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * The inflated root, which onCreateView also returns.
     */
    protected View view;
    protected RecyclerView recyclerView;
    protected RelativeLayout progressBar;
    /** Null when the layout has no refreshLayout. */
    protected SwipeRefreshLayout refreshLayout;

    /** Set once the end of the list was reported, cleared when the list's data changes. */
    private boolean endReported;

    protected abstract int setLayout();

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract void itemClicked(View view, int position);

    /** True to draw item 0 at the bottom. */
    protected abstract boolean reverseLayout();

    /** The last item has come into view; called once until the list's data changes. */
    protected abstract void onEndOfData();

    protected abstract void onRefreshList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // reverseLayout() is read only here; with true, position 0 sits at the bottom and the list
        // grows upward.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, reverseLayout());
        recyclerView.setLayoutManager(layoutManager);
        final RecyclerView.Adapter adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        // The long-press handler is empty, so long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        itemClicked(view, position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

        // Only full changes and insertions rearm the end report; removals, moves and item changes
        // leave the flag as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                endReported = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                endReported = false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = adapter.getItemCount();
                // Example: with 20 items the report fires when position 19 becomes visible. The
                // count > 0 check matters for an empty list, where findLastVisibleItemPosition
                // gives NO_POSITION (-1), which would equal count - 1 when count is 0.
                if (!endReported && count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    // The flag is set before calling onEndOfData, so an insertion notified inside
                    // that call clears it and is not overwritten afterwards.
                    endReported = true;
                    onEndOfData();
                }
            }
        });

        // Layouts without refreshLayout get no pull-to-refresh.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshList();
                }
            });
        }
        return view;
    }
}
