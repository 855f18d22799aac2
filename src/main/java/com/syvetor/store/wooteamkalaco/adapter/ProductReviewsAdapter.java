/*
 * Shows a tree of product reviews by nesting one adapter per depth. Each row shows the reviewer
 * and the review text. When a review has children, a new ProductReviewsAdapter with level plus one
 * is attached to the row's inner RecyclerView. Level 1 is the top: it uses its own layout and is
 * the only level that fills in date and rating. Each row's inner list is indented by 16 dp per
 * level.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.ProductReview;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductReviewsAdapter extends RecyclerView.Adapter<ProductReviewsAdapter.ReviewViewHolder> {

    ArrayList<ProductReview> mProductReviews;
    /**
     * Depth in the reply tree. It picks the row layout, decides whether date and rating are bound,
     * and sets the indent of the nested list.
     */
    private int level;

    public ProductReviewsAdapter(ArrayList<ProductReview> productReviews, int level) {
        mProductReviews = productReviews;
        this.level = level;
    }

    @Override
    public int getItemCount() {
        return mProductReviews.size();
    }


    @Override
    public void onBindViewHolder(ReviewViewHolder vh, int position) {
        ProductReview productReview = mProductReviews.get(position);
        vh.mReviewerNameTextView.setText(productReview.getReviewerName());
        vh.mReviewTextView.setText(productReview.getReview());

        // Date and rating are set only at level 1, and the text that remains is the date produced
        // by formatDate.
        if (level == 1) {
            vh.mDateTV.setText(productReview.getCreatedAt().toString());
            vh.mRatingBar.setRating(productReview.getRating());
            String date = this.formatDate(productReview.getCreatedAt());
            vh.mDateTV.setText(date);
        }


        // A new LayoutParams is set on the inner list with a start margin of level times 16 dp,
        // converted with the screen density. At level 2 that is 32 dp, which is 64 px at density
        // 2.0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = vh.itemView.getContext().getResources().getDisplayMetrics();
        lp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, level * 16, dm));
        vh.mReviewsRecyclerView.setLayoutParams(lp);

        ViewCompat.setNestedScrollingEnabled(vh.mReviewsRecyclerView, false);

        // Children are copied into a new ArrayList to match the constructor, and the nested list
        // gets a new LinearLayoutManager on each bind.
        if (mProductReviews.get(position).getmChildren().size() > 0) {
            ProductReviewsAdapter dataAdapter = new ProductReviewsAdapter(new ArrayList<ProductReview>(mProductReviews.get(position).getmChildren()), this.level + 1);
            vh.mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(vh.itemView.getContext()));
            vh.mReviewsRecyclerView.setAdapter(dataAdapter);
        } else {
            // a recycled holder may still show replies of another review
            vh.mReviewsRecyclerView.setAdapter(null);
        }


    }

    /**
     * The view type argument is ignored. The layout depends only on this adapter's level, so every
     * row of one adapter shares a layout.
     */
    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if (level == 1) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.product_review_list_item_level0, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.product_review_list_item, viewGroup, false);
        }

        return new ReviewViewHolder(v);
    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {

        private TextView mReviewerNameTextView;
        private TextView mReviewTextView;
        private View mSeparator;
        private RecyclerView mReviewsRecyclerView;
        private TextView mDateTV;
        private AppCompatRatingBar mRatingBar;

        private ReviewViewHolder(View v) {
            super(v);

            mReviewerNameTextView = (TextView) v.findViewById(R.id.reviewer_name);
            mReviewTextView = (TextView) v.findViewById(R.id.review);
            mSeparator = v.findViewById(R.id.separator);
            mReviewsRecyclerView = v.findViewById(R.id.responsesRecyclerView);
            mDateTV = v.findViewById(R.id.reviewer_date);
            mRatingBar = v.findViewById(R.id.ratingBar);
        }
    }

    private String formatDate(Date inputDate) {
        // The pattern gives year-month-day followed by 24-hour time, using the device's default
        // locale and time zone.
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String stringDate = formatter.format(inputDate);
        return stringDate;
    }


    public ArrayList<ProductReview> getProductReviews() {
        return mProductReviews;
    }

    /**
     * Only the reference is replaced, so the caller must notify the adapter before the list
     * redraws.
     */
    public void setProductReviews(ArrayList<ProductReview> productReviews) {
        mProductReviews = productReviews;
    }


}
