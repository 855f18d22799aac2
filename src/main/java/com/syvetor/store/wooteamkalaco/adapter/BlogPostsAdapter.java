/*
 * Renders a list of blog posts in a RecyclerView, and the row kind for each position is decided
 * only by whether its entry is null. getItemViewType and onCreateViewHolder agree on two view
 * types, and onBindViewHolder fills in only the post rows. Each post row owns a
 * PostOnClickListener whose stored position is refreshed on every bind. A tap therefore opens
 * PostDetailActivity for whatever post sits at that position in mPosts at tap time.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.PostDetailActivity;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter used to show a list of blog posts; a null entry is shown as a progress row.
 */

public class BlogPostsAdapter extends RecyclerView.Adapter {

    private AppContainer mAppContainer;
    private Activity mActivity;
    /**
     * The list is the caller's own and is read directly on every call, so any change to it shows
     * only after the matching notify call on this adapter.
     */
    private List<BlogPost> mPosts;
    private static final int VIEW_TYPE_PROGRESS = 2;
    private static final int VIEW_TYPE_POST = 1;

    public BlogPostsAdapter(AppContainer appContainer, Activity activity, List<BlogPost> posts) {
        mAppContainer = appContainer;
        mActivity = activity;
        mPosts = posts;
    }
    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for [post, post, null] the count is 3, positions 0 and 1 get VIEW_TYPE_POST,
        // and position 2 gets VIEW_TYPE_PROGRESS.
        if (mPosts.get(position) == null)
            return VIEW_TYPE_PROGRESS;
        return VIEW_TYPE_POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_posts_list, parent, false);
        // Each post row gets its own listener instance, so the position set during a bind belongs
        // to that row alone.
        return new ViewHolder(view, new PostOnClickListener());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders have nothing to fill, and the instanceof check keeps the null entry
        // behind them from being dereferenced.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mPostOnClickListener.setPosition(position);
            BlogPost post = mPosts.get(position);
            viewHolder.mPostTitle.setText(post.getTitle());
            // A null or empty thumbnail URL hides the image with GONE rather than loading. The
            // else branch matters for recycled rows that last showed a picture.
            if (post.getThumbnail() != null && !post.getThumbnail().isEmpty()) {
                viewHolder.mThumbnail.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(post.getThumbnail()).into(viewHolder.mThumbnail);
            } else
                viewHolder.mThumbnail.setVisibility(View.GONE);
            viewHolder.mDate.setText(post.getDate());
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public View mRoot;
        public ImageView mThumbnail;
        public TextView mPostTitle;
        PostOnClickListener mPostOnClickListener;
        TextView mDate;

        ViewHolder(View itemView, PostOnClickListener postOnClickListener) {
            super(itemView);
            mPostOnClickListener = postOnClickListener;
            mRoot = itemView.findViewById(R.id.root);
            mPostTitle = (TextView) itemView.findViewById(R.id.post_title);
            mThumbnail = (ImageView) itemView.findViewById(R.id.post_thumbnail);
            mRoot.setOnClickListener(mPostOnClickListener);
            mDate = (TextView) itemView.findViewById(R.id.post_date);
        }
    }

    private class PostOnClickListener implements View.OnClickListener {

        /**
         * Holds the adapter position from this row's latest onBindViewHolder, and onClick uses it
         * to look the post up in mPosts.
         */
        int mPosition;

        void setPosition(int position) {
            mPosition = position;
        }


        @Override
        public void onClick(View v) {
            BlogPost post = mPosts.get(mPosition);
            mActivity.startActivity(PostDetailActivity.newIntent(mActivity, post));
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }


    }
}
