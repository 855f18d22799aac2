/*
 * Shows lotteries as cards with a title, an optional banner image, start and end dates and an open
 * or closed status, and opens a details screen when a card is tapped. Each ViewHolder owns one
 * click listener created along with it. Every bind stores the row's position in that listener, and
 * a tap reads the lottery at that position to pass its name and id to LotteryDetailsActivity.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.LotteryDetailsActivity;
import com.syvetor.store.wooteamkalaco.model.Lottery;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LotteriesAdapter extends RecyclerView.Adapter<LotteriesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; read on every bind and tap.
     */
    private List<Lottery> mLotteries;
    private AppContainer mAppContainer;
    private Activity mActivity;

    public LotteriesAdapter(AppContainer pAppContainer, Activity pActivity, List<Lottery> pLotteries) {
        mAppContainer = pAppContainer;
        mActivity = pActivity;
        mLotteries = pLotteries;
    }

    @Override
    public int getItemCount() {
        return mLotteries.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_lotteries, viewGroup, false);
        // A fresh listener per holder, so rows never share a stored position.
        return new ViewHolder(v, new LotteryOnClickListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Lottery item = mLotteries.get(i);
        // Updated on every bind because a reused holder's listener still carries the position of
        // its previous row.
        viewHolder.mLotteryOnClickListener.setPosition(i);
        viewHolder.mTitle.setText(item.getName());

        // The banner is shown only for an image that is non-null and not blank after trimming;
        // otherwise it is hidden, which also hides a banner left visible by a reused row.
        if (item.getImage() != null && !item.getImage().trim().isEmpty()) {
            viewHolder.mBannerImage.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(item.getImage()).into(viewHolder.mBannerImage);
        } else {
            viewHolder.mBannerImage.setVisibility(View.GONE);
        }


        // Each date is prefixed with a localized label and a colon, for example "<from label>:
        // <start date>".
        viewHolder.mFrom.setText(mActivity.getString(R.string.from) + ": " + item.getStartDate());
        viewHolder.mTo.setText(mActivity.getString(R.string.to) + ": " + item.getEndDate());

        // Active lotteries show open in green, others closed in red.
        if (item.isActive()) {
            viewHolder.mStatus.setText(mActivity.getString(R.string.open));
            viewHolder.mStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
        } else {
            viewHolder.mStatus.setText(mActivity.getString(R.string.closed));
            viewHolder.mStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }
    }

    private class LotteryOnClickListener implements View.OnClickListener {

        private int mPosition;

        public void setPosition(int pPosition) {
            mPosition = pPosition;
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at this holder's last bind to look up the lottery.
            mActivity.startActivity(LotteryDetailsActivity.newIntent(mActivity,
                    mLotteries.get(mPosition).getName(),
                    mLotteries.get(mPosition).getId()));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LotteryOnClickListener mLotteryOnClickListener;
        CardView mCv;
        TextView mTitle;
        ImageView mBannerImage;
        TextView mFrom;
        TextView mTo;
        TextView mStatus;

        ViewHolder(View itemView, LotteryOnClickListener lotteryOnClickListener) {
            super(itemView);

            mLotteryOnClickListener = lotteryOnClickListener;
            mCv = (CardView) itemView.findViewById(R.id.cv);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mBannerImage = (ImageView) itemView.findViewById(R.id.bannerImage);
            mFrom = (TextView) itemView.findViewById(R.id.from);
            mTo = (TextView) itemView.findViewById(R.id.to);
            mStatus = (TextView) itemView.findViewById(R.id.status);

            // Only the card view gets the click listener.
            mCv.setOnClickListener(mLotteryOnClickListener);
        }
    }
}
