package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.WalletLogsAdapterItem;

import java.text.NumberFormat;
import java.util.List;

/**
 * Rows of the wallet log history: amount, transaction type, how and by whom it was made, date and
 * order total. The list is owned by the activity, which adds pages to it and reports the inserted
 * range.
 */
public class WalletLogsAdapter extends RecyclerView.Adapter<WalletLogsAdapter.ItemViewHolder> {
    List<WalletLogsAdapterItem> mItems;
    Context mContext;
    Activity mActivity;
    NumberFormat mNumberFormat;

    public WalletLogsAdapter(Context context, Activity activity, List<WalletLogsAdapterItem> items) {
        mContext = context;
        mActivity = activity;
        mItems = items;
        // Same format as the order list: device locale, no fraction digits.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wallet_logs_list_item, viewGroup, false);
        return new ItemViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder vh, int position) {
        WalletLogsAdapterItem item = mItems.get(position);
        setText(vh.mTextViewPrice, formatAmount(item.getPrice()));
        setText(vh.mTextViewTransactionType, item.getTransactionType());
        setText(vh.mTextViewHow, item.getHow());
        setText(vh.mTextViewByUser, item.getByUser());
        setText(vh.mTextViewCreatedAt, item.getCreatedAt());
        setText(vh.mTextViewTotalOrder, formatAmount(item.getTotalOrder()));
    }

    /**
     * Empty values hide their view; the view is shown again for rows that have one, since holders
     * are reused.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Amounts come as strings; numeric ones are grouped ("12500" gives "12,500"), anything else
     * is shown as sent.
     */
    private String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount;
        }
        try {
            return mNumberFormat.format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewPrice;
        TextView mTextViewTransactionType;
        TextView mTextViewHow;
        TextView mTextViewByUser;
        TextView mTextViewCreatedAt;
        TextView mTextViewTotalOrder;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextViewPrice = itemView.findViewById(R.id.text_view_price);
            mTextViewTransactionType = itemView.findViewById(R.id.text_view_transaction_type);
            mTextViewHow = itemView.findViewById(R.id.text_view_how);
            mTextViewByUser = itemView.findViewById(R.id.text_view_by_user);
            mTextViewCreatedAt = itemView.findViewById(R.id.text_view_created_at);
            mTextViewTotalOrder = itemView.findViewById(R.id.text_view_total_order);
        }
    }
}
