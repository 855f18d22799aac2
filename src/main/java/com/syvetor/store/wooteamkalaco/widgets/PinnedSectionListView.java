package com.syvetor.store.wooteamkalaco.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section being scrolled through drawn at its top. Rows
 * whose view type the adapter reports as pinned start a section; the next section's header
 * pushes the pinned one up as it arrives. The pinned header is only drawn: touches that start on
 * it scroll the list but reach no row underneath.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedViewType = -1;
    /**
     * Vertical offset of the pinned header, 0 or negative while the next header pushes it up.
     */
    private int mPinnedOffset;
    /**
     * Whether the last draw showed the pinned header.
     */
    private boolean mPinnedShown;
    private boolean mTouchOnPinned;
    private ListAdapter mObservedAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The header view is built again from the new data on the next draw.
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
            mPinnedView = null;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        mPinnedViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPinnedShown = updatePinnedView();
        if (!mPinnedShown) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getPaddingTop() + mPinnedView.getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
        if (mPinnedView.getBackground() == null) {
            // A header without a background of its own is drawn on the theme's background so
            // the rows scrolling under it do not show through.
            canvas.drawColor(getThemeBackgroundColor());
        }
        mPinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchOnPinned = mPinnedShown && mPinnedView != null
                    && ev.getY() < getPaddingTop() + mPinnedOffset + mPinnedView.getHeight();
        }
        if (mTouchOnPinned) {
            // The list scrolls, but the row under the header gets no press or click.
            boolean handled = onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchOnPinned = false;
            }
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the header of the section at the top of the list, builds its view when it changes and
     * works out how far the next header pushes it up.
     *
     * @return whether a header is to be drawn
     */
    private boolean updatePinnedView() {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return false;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        int count = adapter.getCount();
        if (first < 0 || first >= count) {
            return false;
        }

        int headerPosition = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinned(pinnedAdapter, i)) {
                headerPosition = i;
                break;
            }
        }
        // The header in its own place at the very top needs no copy drawn over it.
        if (headerPosition < 0 || (headerPosition == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return false;
        }

        if (mPinnedView == null || headerPosition != mPinnedPosition) {
            int viewType = adapter.getItemViewType(headerPosition);
            View convertView = viewType == mPinnedViewType ? mPinnedView : null;
            View view = adapter.getView(headerPosition, convertView, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // Like the list's own rows: views are given layout params, which a reused view
                // needs when the adapter rebinds it.
                lp = generateDefaultLayoutParams();
                view.setLayoutParams(lp);
            }
            if (lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = headerPosition;
            mPinnedViewType = viewType;
        }

        // The next header, when on screen and reaching into the pinned one, pushes it up.
        mPinnedOffset = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= count) {
                break;
            }
            View child = getChildAt(i);
            if (child.getTop() >= pinnedBottom) {
                break;
            }
            if (isPinned(pinnedAdapter, position)) {
                mPinnedOffset = child.getTop() - pinnedBottom;
                break;
            }
        }
        return true;
    }

    private int getThemeBackgroundColor() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }

    private static boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && adapter.isItemViewTypePinned(viewType);
    }
}
