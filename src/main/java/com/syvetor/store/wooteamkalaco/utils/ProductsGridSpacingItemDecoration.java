/*
 * Adds spacing around each cell of a RecyclerView grid, taking the column count from its
 * GridLayoutManager. The first column gets full spacing on its right and half on its left, and
 * every other column gets the reverse. The first row gets full top spacing and the last row full
 * bottom spacing, while the remaining sides get half.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProductsGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;
    private String mLocale;

    public ProductsGridSpacingItemDecoration(int mSpacing) {
        this.mSpacing = mSpacing;


    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        int totalSpanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();

            // Example with spacing 16 and two columns: position 0 gets left 8 and right 16, and
            // position 1 gets left 16 and right 8.
            if (position % totalSpanCount == 0) {
                outRect.right = mSpacing;
                outRect.left = mSpacing/2;
            } else {
                outRect.right = mSpacing/2;
                outRect.left = mSpacing;

            }


        if (position < totalSpanCount) {

            outRect.top = mSpacing;
        } else {
            outRect.top = mSpacing / 2;
        }

        // The last row starts at itemCount minus the remainder. With 5 items in 2 columns only
        // position 4 gets full bottom spacing; with 4 items, positions 2 and 3 do.
        if (itemCount % totalSpanCount == 0 && position >= itemCount - totalSpanCount) {
            outRect.bottom = mSpacing;
        } else if (itemCount % totalSpanCount != 0 && position >= itemCount - (itemCount % totalSpanCount)) {
            outRect.bottom = mSpacing;
        } else {
            outRect.bottom = mSpacing / 2;
        }

    }

    private int getSpanCount(RecyclerView parent) {
        // Column count is read from the LayoutManager of the RecyclerView, which must be a GridLayoutManager
        int spanCount = -1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else {
            throw new IllegalStateException(this.getClass().getSimpleName() + " can only be used with a " + GridLayoutManager.class.getSimpleName());

        }
        return spanCount;
    }

    public void setLocale(String locale){
        mLocale = locale;
    }


}
