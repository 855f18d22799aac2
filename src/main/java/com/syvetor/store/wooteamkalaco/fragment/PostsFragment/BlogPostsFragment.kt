/*
 * Shows a paged list of blog posts, optionally limited to a category id passed in the arguments.
 * onCreate subscribes to the view model's outcome and requests the first page, and onViewCreated
 * attaches the adapter. Later pages come through the adapter's paging callback. Each Success
 * either appends the page and advances tillPage or, when the page is empty, clears hasMore.
 */
package com.syvetor.store.wooteamkalaco.fragment.PostsFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.apiModels.BlogPostsResponse
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome
import kotlinx.android.synthetic.main.fragment_blog_posts.view.*
import org.koin.android.architecture.ext.viewModelByClass
import org.koin.dsl.context.emptyParameters

private const val CAT_ID_ARG_KEY = "CAT_ID_ARG_KEY"

class BlogPostsFragment : Fragment(){
    companion object {
        /**
         * A null id leaves arguments unset, so catId reads as null and null is passed to every
         * request.
         */
        fun newInstance(integer: Int?): BlogPostsFragment = BlogPostsFragment().apply {
            if (integer != null) {
                arguments = Bundle().apply {
                    putInt(CAT_ID_ARG_KEY, integer)
                }
            }
        }
    }
    val catId: Int? by lazy { arguments?.getInt(CAT_ID_ARG_KEY) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blog_posts, container, false)
    }

    val viewModel: BlogPostsViewModel by viewModelByClass(false, BlogPostsViewModel::class, null, null, emptyParameters())

    // Requests the page following the last one loaded
    val pageAdapterListener: () -> Unit = {
        viewModel.getBlogPosts(catId, postsAdapter.tillPage + 1)
    }

    /**
     * This is lazy so that pageAdapterListener, which reads postsAdapter.tillPage, is already set
     * when the adapter is built, on first access after construction.
     */
    val postsAdapter: BlogPostsAdapter by lazy {
        BlogPostsAdapter(pageAdapterListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is the lifecycle owner, so outcomes reach this observer only while the
        // fragment is started.
        viewModel.blogPostsOutcome.observe(this, Observer<Outcome<BlogPostsResponse>> {
            when (it) {
                is Outcome.Progress -> {
                    renderLoading(it.loading)
                }
                is Outcome.Failure -> {
                    renderError(it.e)
                }
                is Outcome.Success -> {
                    // Example: with tillPage at 2, the listener asks for page 3. A non-empty page
                    // 3 raises tillPage to 3, while an empty one leaves it at 2 and sets hasMore
                    // to false.
                    if (it.data?.data!!.isNotEmpty()) {
                        postsAdapter.addData(it.data.data)
                        postsAdapter.tillPage++
                    } else postsAdapter.hasMore = false
                    renderLoading(false)
                }
            }
        })

        // Requests page 1 through the default argument, before the view is created.
        viewModel.getBlogPosts(catId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(getView()!!.recyclerView) {
            adapter = postsAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun renderError(err: String) {
        renderLoading(false)
        CustomSnackbar.make(getView()!!.findViewById<RelativeLayout>(R.id.rootView), err).show()
    }

    private fun renderLoading(loading: Boolean) {
        getView()!!.progressbarFrame.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
