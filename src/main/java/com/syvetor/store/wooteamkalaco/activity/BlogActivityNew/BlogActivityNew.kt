/*
 * Shows a blog screen that either opens a posts list right away or lets the user drill down
 * through a category tree until a category with no children, whose posts are then shown.
 * BlogViewModel's categoryIdLiveData drives all navigation: a category that has children fills the
 * RecyclerView, and a leaf swaps the list for a BlogPostsFragment. Categories are only fetched
 * outside POSTS mode, and the initial id from the intent is pushed only once the fetch succeeds.
 * Back and the toolbar up arrow climb to the parent category until the top level, then close the
 * screen.
 */
package com.syvetor.store.wooteamkalaco.activity.BlogActivityNew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.fragment.PostsFragment.BlogPostsFragment
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar
import com.syvetor.store.wooteamkalaco.utils.Saied.Outcome

import org.koin.android.architecture.ext.viewModel

class BlogActivityNew : AppCompatActivity() {
    /**
     * The fragment now in postsFragContainer, or null while the category list is showing;
     * clearAndHidePosts reads it to know what to remove.
     */
    var blogPostsFragment:BlogPostsFragment? = null
    val viewModel: BlogViewModel by viewModel()
    val loadingView by lazy { findViewById<FrameLayout>(R.id.progressbarFrame) }
    /**
     * A tap only sets the selected id; the categoryIdLiveData observer decides whether to list
     * children or open posts.
     */
    val categoriesAdapter = CategoriesAdapter {
        viewModel.categoryIdLiveData.value = it.catID
    }
    /**
     * launchBlogActivity always writes this extra; a missing one would make the non-null cast
     * throw.
     */
    val blogType: BlogType by lazy { intent.getSerializableExtra(BLOG_TYPE_EXTRA) as BlogType }
    /**
     * Defaults to 0, which onBackPressed treats as the top level.
     */
    val initCategoryId: Int by lazy { intent.getIntExtra(BLOG_CATEGORY_EXTRA, 0) }

    companion object {
        /**
         * With the defaults, a call with just a context opens POSTS mode at category 0.
         */
        fun launchBlogActivity(contex: Context,
                               blogType: BlogType = BlogType.POSTS, categoryId: Int = 0){
            val intent = Intent(contex, BlogActivityNew::class.java)
            intent.putExtra(BLOG_CATEGORY_EXTRA, categoryId)
            intent.putExtra(BLOG_TYPE_EXTRA, blogType)
            contex.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_new)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BlogActivityNew)
            adapter = categoriesAdapter
        }

        // Success stores the list in the view model before setting the initial id, because the id
        // observer filters viewModel.categories, a lateinit that must already be assigned.
        viewModel.categoriesOutcome.observe(this, Observer {
            when(it){
                is Outcome.Progress ->{
                    renderLoading(it.loading)
                }
                is Outcome.Failure -> {
                    renderLoading(false)
                    renderError(it.e)
                }
                is Outcome.Success -> {
                    val categories = it.data.data.categories
                    viewModel.categories = categories
                    viewModel.categoryIdLiveData.value = initCategoryId
                    renderLoading(false)
                }
            }
        })
        // Example: with A (id 3, parent 0) and B (id 5, parent 3), id 0 lists A, id 3 lists B, and
        // id 5 has no children so its posts open. A null id always goes straight to
        // showCategoryPosts(null).
        viewModel.categoryIdLiveData.observe(this, Observer {id ->
            val categ = viewModel.categories.filter { id != null && it.categoryParent == id }
            if (categ.isNotEmpty()){
                clearAndHidePosts()
                categoriesAdapter.setData(categ)
            }else{
                showCategoryPosts(id)
            }
        })

        // After a configuration change the fragment manager has already restored the fragment, so
        // it is reused rather than added again, and only the visibilities are reset.
        if (blogType == BlogType.POSTS) {
            val restored = supportFragmentManager
                .findFragmentById(R.id.postsFragContainer) as? BlogPostsFragment
            if (restored == null) {
                showCategoryPosts(null)
            } else {
                blogPostsFragment = restored
                findViewById<FrameLayout>(R.id.postsFragContainer).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        }else{
            // The tree appears once the Success branch above sets the initial id.
            viewModel.getCategories()
        }

    }

    /**
     * Runs before the adapter gets new children, so the list is visible when they are bound.
     */
    private fun clearAndHidePosts(){
        if (blogPostsFragment != null){
            supportFragmentManager.beginTransaction().remove(blogPostsFragment!!)
                .commit()
            findViewById<FrameLayout>(R.id.postsFragContainer).apply {
                visibility = View.GONE
            }
        }
        blogPostsFragment = null
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            visibility = View.VISIBLE
        }
    }

    private fun showCategoryPosts(catId: Int?){
        // catId is passed through unchanged, including null.
        blogPostsFragment = BlogPostsFragment.newInstance(catId)
        findViewById<FrameLayout>(R.id.postsFragContainer).apply {
            visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            visibility = View.GONE
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.postsFragContainer, blogPostsFragment!!)
            .commit()
    }
    /**
     * Turned on by Outcome.Progress and off on failure or success.
     */
    private fun renderLoading(l: Boolean) {
        loadingView.visibility = if (l) View.VISIBLE else View.GONE
    }

    private fun renderError(err: String){
        CustomSnackbar.make(findViewById<LinearLayout>(R.id.rootView), err).show()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow goes through onBackPressed, so it also climbs the category tree.
        if (item?.itemId == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Walk up to the parent category before leaving the screen
    override fun onBackPressed() {
        // 0 and null both mean top level; otherwise the current category's parent is selected,
        // e.g. at id 5 with parent 3, back selects 3 and the observer lists 3's children.
        if (viewModel.categoryIdLiveData.value == 0 || viewModel.categoryIdLiveData.value == null){
            super.onBackPressed()
        }else{
            viewModel.categoryIdLiveData.value = viewModel.currentCategory.categoryParent
        }
    }
}
