/*
 * Binds each blog post from the API to a list row and opens its detail screen on tap.
 * BasePagingAdapter provides the rows, listData and the paging callback. This class fills the
 * thumbnail, date and title, and converts the tapped item into the app's BlogPost model.
 */
package com.syvetor.store.wooteamkalaco.fragment.PostsFragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.activity.PostDetailActivity
import com.syvetor.store.wooteamkalaco.apiModels.BlogPostsResponse
import com.syvetor.store.wooteamkalaco.model.BlogPost
import com.syvetor.store.wooteamkalaco.model.PostBuilder
import com.syvetor.store.wooteamkalaco.utils.Saied.BasePagingAdapter
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_blog_posts_list.view.*

class BlogPostsAdapter(pageAdapterListener: () -> Unit) :
    BasePagingAdapter<BlogPostsResponse.BlogPost>(R.layout.item_blog_posts_list, pageAdapterListener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val post = listData[position]

        // Visibility is set in both branches because rows are reused: a row that showed an image
        // must hide it when it is bound to a post with a null or empty thumbnail.
        if (!post.thumbnail.isNullOrEmpty()){
            itemView.thumbnail.visibility = View.VISIBLE
            Picasso.with(itemView.context)
                .load(post.thumbnail)
                .into(itemView.thumbnail)
        }
        else itemView.thumbnail.visibility = View.GONE

        itemView.dateTV.text = post.date
        itemView.postTitle.text = post.title

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The API item is copied field by field into a BlogPost. A PostBuilder is always
                // created, so blogPost.postBuilder is never null, but its elements stay null when
                // the response had no postBuilder.
                val blogPost = BlogPost()
                blogPost.content = post.content
                blogPost.date = post.date
                blogPost.syvetorVideoPost = post.syvetorVideoPost
                blogPost.title = post.title
                blogPost.id = post.id
                val builder = PostBuilder()
                builder.elements = post.postBuilder?.elements
                blogPost.postBuilder = builder
                blogPost.thumbnail = post.thumbnail

                itemView.context.startActivity(PostDetailActivity.newIntent(itemView.context, blogPost))
            }
        })
    }
}
