package com.syvetor.store.wooteamkalaco.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for vertical lists: the full spacing on both sides of each row and between rows, and
 * above the first and below the last row.
 */
public class VerticalLayoutManagerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public VerticalLayoutManagerItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = mSpacing;
        outRect.right = mSpacing;
        outRect.top = position == 0 ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
