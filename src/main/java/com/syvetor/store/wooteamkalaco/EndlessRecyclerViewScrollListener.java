package com.syvetor.store.wooteamkalaco;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. Pages count from 0: the owner
 * loads page 0 itself, and onLoadMore is then called with 1, 2, ... one page at a time.
 *
 * A page counts as arrived once the item count has grown by more than one row since it was asked
 * for, so a single progress row appended by the owner while the page loads does not count. A page
 * that brings nothing (or a single row) leaves the listener waiting, which ends the paging.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLayoutManager;
    /**
     * Last page asked for; the owner's own first load is page 0.
     */
    private int mCurrentPage = 0;
    /**
     * Item count when the current page was asked for.
     */
    private int mItemCountAtRequest = 0;
    /**
     * True while the page asked for has not arrived; the first page is in flight from the start.
     */
    private boolean mLoading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();

        if (totalItemCount < mItemCountAtRequest) {
            // Rows were removed (a progress row taken off, or the list emptied): the smaller
            // count becomes the base the next page is measured against.
            mItemCountAtRequest = totalItemCount;
        }

        if (mLoading && totalItemCount > mItemCountAtRequest + 1) {
            mLoading = false;
        }

        if (mLoading || totalItemCount == 0) {
            return;
        }

        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            mLoading = true;
            mItemCountAtRequest = totalItemCount;
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    /**
     * Called once per page when the list nears its end.
     *
     * @param page            index of the page to load, from 1 on
     * @param totalItemsCount rows in the list when the page is asked for
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
