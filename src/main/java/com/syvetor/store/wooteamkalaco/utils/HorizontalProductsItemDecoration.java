package com.syvetor.store.wooteamkalaco.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for horizontal product rows: the full spacing above and below each card and between
 * cards, and at both ends of the row. Works the same for left-to-right and right-to-left rows.
 */
public class HorizontalProductsItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public HorizontalProductsItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int start = position == 0 ? mSpacing : 0;
        outRect.left = rtl ? mSpacing : start;
        outRect.right = rtl ? start : mSpacing;
        outRect.top = mSpacing;
        outRect.bottom = mSpacing;
    }
}
