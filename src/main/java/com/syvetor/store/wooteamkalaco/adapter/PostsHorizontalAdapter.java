package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.PostDetailActivity;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal blog post strip; a tap on a card opens that post's detail screen.
 */
public class PostsHorizontalAdapter extends RecyclerView.Adapter<PostsHorizontalAdapter.ViewHolder> {
    private List<BlogPost> mBlogPosts;
    private Activity mActivity;


    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        PostItemOnClickLister mPostItemOnClickLister;
        CardView mCardView;
        ImageView mImg;
        TextView mTitle;

        public ViewHolder(View itemView, PostItemOnClickLister postItemOnClickLister) {
            super(itemView);
            mPostItemOnClickLister = postItemOnClickLister;
            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mCardView.setOnClickListener(mPostItemOnClickLister);
        }
    }


    /**
     * One listener is made per view holder and holds the position of the last bind, so it must be
     * updated on every bind.
     */
    private class PostItemOnClickLister implements View.OnClickListener {
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The post is read from the list at click time, so the list must not shrink without
            // notifying the adapter, or the stored index can go out of range.
            BlogPost blogPost = mBlogPosts.get(mPosition);
            mActivity.startActivity(PostDetailActivity.newIntent(mActivity, blogPost));
        }
    }


    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public PostsHorizontalAdapter(Activity activity, List<BlogPost> list) {
        mActivity = activity;
        mBlogPosts = list;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mBlogPosts.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.blog_list_horizontal_item, viewGroup, false);
        return new ViewHolder(v, new PostItemOnClickLister());
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        BlogPost blogPost = mBlogPosts.get(position);
        // Must run on every bind, or a recycled card would open the post it showed earlier.
        vh.mPostItemOnClickLister.setPosition(position);
        vh.mTitle.setText(blogPost.getTitle());
        // A null or empty thumbnail clears the image to transparent, so a recycled card does not
        // keep the previous post's picture.
        if (blogPost.getThumbnail() != null && !blogPost.getThumbnail().isEmpty()) {
            Picasso.with(mActivity).load(blogPost.getThumbnail()).into(vh.mImg);
        } else {
            vh.mImg.setImageResource(R.color.transparent);
        }

    }

}
