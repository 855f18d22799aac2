// Stand-in for Duolingo's RtlViewPager (com.duolingo.open:rtl-viewpager), which was published on
// jcenter only; no registry reachable from this build serves it. Written from the app's call sites,
// with only the members the app uses. It must extend androidx.viewpager.widget.ViewPager so that
// TabLayout.setupWithViewPager accepts it.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A ViewPager whose pages run right to left when its layout direction is RTL: page 0 is the
 * rightmost one and swiping towards the right shows the next page, matching a TabLayout laid out
 * right to left. Callers keep using logical positions everywhere: {@link #getAdapter()} returns
 * the adapter they set, and {@link #getCurrentItem()}, {@link #setCurrentItem}, page change
 * listeners and adapter change listeners all see logical positions and the caller's adapter.
 * In LTR it behaves like a plain ViewPager.
 */
public class RtlViewPager extends ViewPager {

    private final Map<OnPageChangeListener, ReversingOnPageChangeListener> pageListeners = new HashMap<>();
    private final Map<OnAdapterChangeListener, OnAdapterChangeListener> adapterListeners = new HashMap<>();
    /** While > 0, ViewPager's own code is running and uses physical positions. */
    private int physicalCalls;
    private boolean restorePending;

    public RtlViewPager(@NonNull Context context) {
        super(context);
    }

    public RtlViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // ----- direction

    private boolean isRtl() {
        if (isLayoutDirectionResolved()) return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Not attached yet: guess from the configuration, as the window will resolve it.
        boolean supportsRtl = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) != 0;
        return supportsRtl && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        PagerAdapter current = super.getAdapter();
        if (current instanceof ReversingAdapter) {
            ReversingAdapter reversing = (ReversingAdapter) current;
            boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
            if (reversing.reversed != rtl) {
                int logical = getCurrentItem();
                setAdapterInternal(reversing.delegate, rtl);
                setCurrentItem(logical, false);
            }
        }
    }

    // ----- adapter

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        setAdapterInternal(adapter, isRtl());
    }

    private void setAdapterInternal(@Nullable PagerAdapter adapter, boolean reversed) {
        PagerAdapter old = super.getAdapter();
        if (old instanceof ReversingAdapter) ((ReversingAdapter) old).detach();
        boolean restoring = restorePending;
        restorePending = false;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        ReversingAdapter wrapper = new ReversingAdapter(adapter, reversed);
        super.setAdapter(wrapper);
        int count = adapter.getCount();
        if (reversed && !restoring && count > 0) {
            // Show logical page 0, which is the last physical one.
            super.setCurrentItem(count - 1, false);
        }
    }

    /** The adapter given to {@link #setAdapter}. */
    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).delegate : adapter;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Without an adapter ViewPager keeps the position for the next setAdapter.
        restorePending = super.getAdapter() == null;
        super.onRestoreInstanceState(state);
    }

    // ----- positions

    private int convert(int position) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof ReversingAdapter && ((ReversingAdapter) adapter).reversed) {
            int count = adapter.getCount();
            if (count > 0) return count - 1 - position;
        }
        return position;
    }

    @Override
    public int getCurrentItem() {
        int physical = super.getCurrentItem();
        return physicalCalls > 0 ? physical : convert(physical);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(physicalCalls > 0 ? item : convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(physicalCalls > 0 ? item : convert(item), smoothScroll);
    }

    // ViewPager's own key, accessibility and resize code calls the public position methods with
    // physical positions.

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        physicalCalls++;
        try {
            return super.executeKeyEvent(event);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    public boolean arrowScroll(int direction) {
        physicalCalls++;
        try {
            return super.arrowScroll(direction);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        physicalCalls++;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        physicalCalls++;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } finally {
            physicalCalls--;
        }
    }

    @Override
    public void setPageMargin(int marginPixels) {
        physicalCalls++;
        try {
            super.setPageMargin(marginPixels);
        } finally {
            physicalCalls--;
        }
    }

    // ----- listeners

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingOnPageChangeListener wrapper = new ReversingOnPageChangeListener(listener);
        pageListeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingOnPageChangeListener wrapper = pageListeners.remove(listener);
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        pageListeners.clear();
        super.clearOnPageChangeListeners();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new ReversingOnPageChangeListener(listener));
    }

    @Override
    public void addOnAdapterChangeListener(@NonNull final OnAdapterChangeListener listener) {
        OnAdapterChangeListener wrapper = new OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                         @Nullable PagerAdapter newAdapter) {
                listener.onAdapterChanged(viewPager, unwrap(oldAdapter), unwrap(newAdapter));
            }
        };
        adapterListeners.put(listener, wrapper);
        super.addOnAdapterChangeListener(wrapper);
    }

    @Override
    public void removeOnAdapterChangeListener(@NonNull OnAdapterChangeListener listener) {
        OnAdapterChangeListener wrapper = adapterListeners.remove(listener);
        super.removeOnAdapterChangeListener(wrapper != null ? wrapper : listener);
    }

    private static PagerAdapter unwrap(PagerAdapter adapter) {
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).delegate : adapter;
    }

    /** Turns physical positions into logical ones for a caller's listener. */
    private class ReversingOnPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        private boolean reversed() {
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            return adapter instanceof ReversingAdapter && ((ReversingAdapter) adapter).reversed
                    && adapter.getCount() > 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!reversed()) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                return;
            }
            int count = RtlViewPager.super.getAdapter().getCount();
            if (positionOffset == 0f) {
                listener.onPageScrolled(count - 1 - position, 0f, 0);
            } else {
                // Between physical pages p and p+1 = between logical pages n-2-p and n-1-p.
                int pageSize = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
                int pixels = Math.max(0, Math.round((1f - positionOffset) * pageSize));
                listener.onPageScrolled(count - 2 - position, 1f - positionOffset, pixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(reversed() ? convert(position) : position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Shows the caller's adapter with its positions reversed when {@code reversed}. Instantiated
     * items remember their logical position, so changes of the item count move them correctly.
     */
    private class ReversingAdapter extends PagerAdapter {
        final PagerAdapter delegate;
        final boolean reversed;
        private final Map<Object, Integer> logicalPositions = new IdentityHashMap<>();
        private int lastCount;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                int oldCount = lastCount;
                lastCount = delegate.getCount();
                notifyDataSetChanged();
                if (reversed && oldCount == 0 && lastCount > 0) {
                    // The pages just appeared: start at logical page 0, the last physical one.
                    RtlViewPager.super.setCurrentItem(lastCount - 1, false);
                }
            }
        };

        ReversingAdapter(PagerAdapter delegate, boolean reversed) {
            this.delegate = delegate;
            this.reversed = reversed;
            this.lastCount = delegate.getCount();
            delegate.registerDataSetObserver(observer);
        }

        void detach() {
            delegate.unregisterDataSetObserver(observer);
        }

        private int toLogical(int physical) {
            return reversed ? getCount() - 1 - physical : physical;
        }

        private int logicalOf(Object object, int physical) {
            Integer logical = logicalPositions.get(object);
            return logical != null ? logical : toLogical(physical);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            delegate.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int logical = toLogical(position);
            Object object = delegate.instantiateItem(container, logical);
            logicalPositions.put(object, logical);
            return object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.destroyItem(container, logicalOf(object, position), object);
            logicalPositions.remove(object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.setPrimaryItem(container, logicalOf(object, position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            delegate.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int result = delegate.getItemPosition(object);
            if (!reversed || result == POSITION_NONE) {
                if (result == POSITION_NONE) logicalPositions.remove(object);
                else if (result != POSITION_UNCHANGED) logicalPositions.put(object, result);
                return result;
            }
            Integer logical = result == POSITION_UNCHANGED ? logicalPositions.get(object) : Integer.valueOf(result);
            if (logical == null) return result;
            logicalPositions.put(object, logical);
            return getCount() - 1 - logical;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(toLogical(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(toLogical(position));
        }
    }
}
