/*
 * Feeds a RecyclerView of orders from a list of OrdersAdapterItem entries, where each entry is
 * either an order or a loading-row placeholder. getItemViewType maps the entry type to one of two
 * view types, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * order rows. Each order card holds its own nested list of line items, served by a new
 * LineItemsAdapter on every bind. The adapter keeps the caller's list rather than a copy, so any
 * change to that list must be followed by the usual notify calls.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.OrderDetailActivity;
import com.syvetor.store.wooteamkalaco.model.Order;
import com.syvetor.store.wooteamkalaco.model.OrderLineItem;
import com.syvetor.store.wooteamkalaco.model.OrdersAdapterItem;
import com.syvetor.store.wooteamkalaco.utils.MyJalaliCalendar;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_PROGRESS = 2;
    /**
     * Shared with the caller, and positions index straight into it, so getItemCount and every
     * lookup follow its current contents.
     */
    List<OrdersAdapterItem> mItems;
    Context mContext;
    Activity mActivity;
    NumberFormat mNumberFormat;
    /**
     * The Application object cast to AppContainer, which supplies the typeface, price text, status
     * titles and shop options used when binding.
     */
    AppContainer mAppContainer;

    public OrdersAdapter(Context context, Activity activity, List<OrdersAdapterItem> items) {
        mContext = context;
        mActivity = activity;
        mItems = items;
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        // The activity's Application must be an AppContainer, otherwise this cast throws
        // ClassCastException.
        mAppContainer = (AppContainer) mActivity.getApplication();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than ORDER or PROGRESS falls through to -1, and onCreateViewHolder's
        // default branch turns that into a null holder.
        switch (mItems.get(position).getType()) {
            case ORDER:
                return VIEW_TYPE_ITEM;
            case PROGRESS:
                return VIEW_TYPE_PROGRESS;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        // Progress rows need no per-position data, so only ItemViewHolder instances are filled in.
        if (vh instanceof ItemViewHolder) {
            ItemViewHolder mItemViewHolder = (ItemViewHolder) vh;
            final Order order = mItems.get(position).getOrder();

            mItemViewHolder.mTextViewOrderNumber.setText(String.valueOf(order.getOrderNumber()));

            // The order's creation date is converted to the Jalali calendar and shown through that
            // object's toString.
            String date = MyJalaliCalendar.georgianDateToJalali(order.getCreatedAt()).toString();
            mItemViewHolder.mTextViewCreatedAt.setText(date);
            mItemViewHolder.mTextViewCreatedAt.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            // getPrice turns the raw order total into display text.
            String total = mAppContainer.getPrice(order.getTotal());
            mItemViewHolder.mTextViewTotal.setText(total);

            // A new LineItemsAdapter is built on every bind, while the layout manager was set once
            // in ItemViewHolder, so only the adapter is swapped here.
            LineItemsAdapter lineItemsAdapter = new LineItemsAdapter(order.getLineItems());
            mItemViewHolder.mRecyclerViewLineItems.setAdapter(lineItemsAdapter);

            String orderStatus = mAppContainer.getOrderStatusTitle(order.getStatus());
            mItemViewHolder.mTextViewOrderStatus.setText(orderStatus);

            // The status icon is looked up by order status in the shop options; a
            // NullPointerException anywhere in that chain is swallowed, and the icon is then
            // cleared so a recycled view does not show the previous order's status.
            try {
                Glide.with(mActivity).load((String) mAppContainer.getShopOptions().getOrderStatusIcon().get(order.getStatus()))
                        .into(mItemViewHolder.mStatusIcon);
            }catch (NullPointerException e){
                Glide.with(mActivity).load((String) null).into(mItemViewHolder.mStatusIcon);
            }

            // A new listener replaces the one left from the holder's previous order, and it
            // captures this final order so a click opens the detail screen for its id.
            mItemViewHolder.mBtn_more_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(OrderDetailActivity.newIntent(mActivity, order.getId()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder mViewHolder;
        View mListItem;
        switch (viewType) {
            // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the
            // returned view itself.
            case VIEW_TYPE_ITEM:
                mListItem = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.orders_list_item, viewGroup, false);
                mViewHolder = new ItemViewHolder(mListItem);
                break;
            case VIEW_TYPE_PROGRESS:
                mListItem = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.progressbar_item, viewGroup, false);
                mViewHolder = new ProgressViewHolder(mListItem);
                break;
            default:
                mViewHolder = null;
        }
        return mViewHolder;
    }


    /**
     * Looks up the views of one order card once, at creation, so binding does not search the view
     * tree again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        //Views
        CardView mCardView;
        AppCompatButton mBtn_more_detail;
        TextView mTextViewOrderNumber;
        ImageView mStatusIcon;
        TextView mTextViewCreatedAt;
        RecyclerView mRecyclerViewLineItems;
        TextView mTextViewTotal;
        TextView mTextViewOrderStatus;


        public ItemViewHolder(View itemView) {
            super(itemView);

            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mBtn_more_detail = (AppCompatButton) itemView.findViewById(R.id.btn_more_detail);
            mTextViewOrderNumber = (TextView) itemView.findViewById(R.id.text_view_order_number);
            mStatusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            mTextViewCreatedAt = (TextView) itemView.findViewById(R.id.text_view_created_at);

            mRecyclerViewLineItems = (RecyclerView) itemView.findViewById(R.id.recycler_view_line_items);
            // With nested scrolling off, scroll gestures go to the outer orders list instead of
            // being taken by the inner line-item list.
            mRecyclerViewLineItems.setNestedScrollingEnabled(false);
            mTextViewTotal = (TextView) itemView.findViewById(R.id.text_view_total);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerViewLineItems.setLayoutManager(mLayoutManager);
            mTextViewOrderStatus=(TextView)itemView.findViewById(R.id.text_view_order_status);
        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            // If the progress layout lacks progressBar1, findViewById returns null and the colour
            // tint is skipped.
            if (progressBar != null) {
                ProgressBarHelper.applyMainColorToProgressBar(mActivity, progressBar);
            }
        }
    }

    /**
     * Inner (non-static) adapter for one order's line items, showing each item's name and quantity
     * in its own row.
     */
    public class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.ViewHolder> {
        List<OrderLineItem> mOrderLineItems;

        class ViewHolder extends RecyclerView.ViewHolder {
            View mContainer;
            TextView mProductTitle;
            TextView mQty;
            View mSeparator;

            public ViewHolder(View v) {
                super(v);
                mContainer = v.findViewById(R.id.container);
                mProductTitle = (TextView) v.findViewById(R.id.product_title);
                mQty = (TextView) v.findViewById(R.id.qty);
                mSeparator = v.findViewById(R.id.separator);
            }
        }

        public LineItemsAdapter(List<OrderLineItem> items) {
            mOrderLineItems = items;
        }

        @Override
        public int getItemCount() {
            return mOrderLineItems.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.order_products_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, final int position) {
            OrderLineItem orderLineItem = mOrderLineItems.get(position);

            vh.mProductTitle.setText(orderLineItem.getName());
            vh.mQty.setText(String.valueOf(orderLineItem.getQuantity()));

            // The divider is hidden only below the final row. With three items, positions 0 and 1
            // show it and position 2 hides it. The explicit VISIBLE branch restores the divider on
            // a recycled holder that last showed a final row.
            if (position == mOrderLineItems.size() - 1) {
                vh.mSeparator.setVisibility(View.GONE);
            } else {
                vh.mSeparator.setVisibility(View.VISIBLE);
            }
        }
    }
}
