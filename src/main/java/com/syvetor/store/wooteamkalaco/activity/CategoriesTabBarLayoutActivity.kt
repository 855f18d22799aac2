/*
 * Shows the subcategories of the category passed in the launch intent as swipeable tabs, one
 * SubCategoryFragment per page. onCreate links the TabLayout to the RtlViewPager and then calls
 * fetchSubCategories. That method requests the child categories and hands the parsed list to
 * loadSubCategories, which builds the fragments, the adapter and the custom tab views.
 * subFragmentList is shared state: the adapter reads its pages and count from it, and the
 * add-to-cart listener pushes quantity updates into it. A successful add to cart also reloads the
 * slide-up cart fragment.
 */
package com.syvetor.store.wooteamkalaco.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.android.volley.VolleyError
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.fragment.SlideUpCartFragment
import com.syvetor.store.wooteamkalaco.fragment.SubCategoryFragment
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener
import com.syvetor.store.wooteamkalaco.model.Category
import com.syvetor.store.wooteamkalaco.model.Product
import com.syvetor.store.wooteamkalaco.model.otherModels.ProductCategory
import com.syvetor.store.wooteamkalaco.model.otherModels.SubCategories
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests
import com.syvetor.store.wooteamkalaco.utils.Saied.CustomSnackbar
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

import java.io.Serializable

class CategoriesTabBarLayoutActivity: CustomActivity() {

    /**
     * Stays empty until loadSubCategories fills it, so the adapter reports zero pages before the
     * response arrives. Index i here matches subCategories[i] and tab i.
     */
    var subFragmentList = arrayOf<SubCategoryFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories_tab_bar_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupActionBar()
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<RtlViewPager>(R.id.pager)
        // The link is made before any adapter exists. The tabs are filled in later, from the
        // adapter that loadSubCategories sets on the same pager.
        tabLayout.setupWithViewPager(viewPager)

        fetchSubCategories()
    }

    fun fetchSubCategories() {
        // The id of the intent's category goes in the parent query parameter, next to the locale
        // from mDefaultLang.
        val url = HttpUrlBuilder.getSyvetorUrlBuilder()
            .appendPath("products")
            .appendPath("categories")
            .appendQueryParameter("locale", mDefaultLang)
            .appendPath("v2")
            .appendQueryParameter("parent", category.id.toString())
            .build().toString()
        Log.e("CATE TOOLBAR ", url)
        val networkListeners = object : NetworkListeners {
            override fun onResponse(response: String?, tag: String?) {
                // The parsed productCategories list replaces whatever pages the pager held before.
                val subCategories = mObjectMapper.readValue(response, SubCategories::class.java)
                loadSubCategories(subCategories.productCategories)
            }

            // No retry is made, so after a failure the pager keeps its previous pages, or stays
            // empty on first load. The log falls back to toString() when the error has no message.
            override fun onError(error: VolleyError?, tag: String?) {
                Toast.makeText(this@CategoriesTabBarLayoutActivity, "خطای شبکه", Toast.LENGTH_SHORT).show()
                if (error != null) {
                    Log.d(TAG, error.message ?: error.toString())
                }
            }

            // Offline callbacks are ignored, with no toast and no log.
            override fun onOffline(tag: String?) {
            }

        }
        NetworkRequests.getRequest(this, url, true, networkListeners, TAG)
    }

    fun loadSubCategories(subCategories: List<ProductCategory>) {
        // All fragments are created at once here, one per subcategory and in list order. This
        // keeps getItem(i) and getTabView(i) describing the same category.
        subFragmentList = Array(subCategories.size) {i -> SubCategoryFragment.newInstance(subCategories[i])}
        val adapter = ScreenPagerAdapter(supportFragmentManager, subCategories)
        val viewPager = findViewById<RtlViewPager>(R.id.pager)
        viewPager.adapter = adapter
        // Posting defers this work until the tabs created from the new adapter exist. By then the
        // listener below is registered, so selecting tab 0 fires onTabSelected or onTabReselected,
        // and either one colors the first label textPrimary.
        findViewById<TabLayout>(R.id.tabLayout).post {
            for (i in 0 until this@CategoriesTabBarLayoutActivity.findViewById<TabLayout>(R.id.tabLayout).tabCount) {
                this@CategoriesTabBarLayoutActivity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.customView = adapter.getTabView(i)
                if (i == 0) {
                    this@CategoriesTabBarLayoutActivity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.select()
                }
            }
        }
        // Tab clicks only recolor labels. Changing the page itself is left to the TabLayout and
        // ViewPager link.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {
                adapter.setTabView(p0, true)
            }

            override fun onTabUnselected(p0: TabLayout.Tab) {
                adapter.setTabView(p0, false)
            }

            override fun onTabSelected(p0: TabLayout.Tab) {
                adapter.setTabView(p0, true)
            }

        })
    }

    inner class ScreenPagerAdapter(fm: FragmentManager, val subCategories: List<ProductCategory>): FragmentPagerAdapter(fm) {

        /**
         * Page position p shows the fragment of subCategories[p], the category its tab is labeled
         * with (the RtlViewPager itself runs the pages right to left).
         */
        override fun getItem(position: Int): Fragment {
            return subFragmentList[position]
        }


        override fun getCount(): Int {
            return subFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }

        /**
         * Each tab starts gray in the iranSans font. An icon is loaded only when the
         * show_sliding_tab_icon string is exactly "true" and the category image is non-empty.
         * Otherwise the ImageView keeps the visibility it has in the layout.
         */
        fun getTabView(position: Int): View {
            val v = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tab_layout, null) as View
            val tf: Typeface = mAppContainer.iranSansRegularTypeFace
            Log.e(TAG, "onTabSelected ${subCategories[position].name}")
            val tv = v.findViewById<View>(R.id.textView) as TextView
            tv.text = subCategories[position].name
            tv.typeface = tf
            tv.setTextColor(resources.getColor(R.color.gray))
            val img = v.findViewById<View>(R.id.img) as ImageView

            if (resources.getString(R.string.show_sliding_tab_icon) == "true") {
                if (subCategories[position].image.isNotEmpty()) {
                    Picasso.with(applicationContext).load(subCategories[position].image).into(img)
                    img.visibility = View.VISIBLE
                }
            }

            return v
        }

        /**
         * A tab without a custom view, for example one whose posted setup has not run yet, returns
         * null and is left unchanged. The label text is rewritten from subCategories on each call,
         * so it always matches the tab's position.
         */
        fun setTabView(tab: TabLayout.Tab, selected: Boolean): View? {
            val v = tab.customView
            if (v != null) {
                val tv = v.findViewById<View>(R.id.textView) as TextView
                tv.text = subCategories[tab.position].name
                Log.e(TAG, "onTabUnselected ${tv.text} , $selected")
                if (selected) {
                    tv.setTextColor(resources.getColor(R.color.textPrimary))
                } else {
                    tv.setTextColor(resources.getColor(R.color.gray))
                }
            }
            return v
        }
    }

    private val cartFragment: SlideUpCartFragment
        get() {
            // Looked up on each access from the fragment placed at slidingUpFragment in this
            // activity's layout.
            return supportFragmentManager.findFragmentById(R.id.slidingUpFragment) as SlideUpCartFragment
        }


    val productsListOnAddToCartListener = object : ProductsListOnAddToCartListener {
        override fun onListAddToCartFail(error: String?, product: Product?) {
            // When the error string is null, the generic error_to_add_to_cart message is shown
            // instead.
            CustomSnackbar.make(findViewById<LinearLayout>(R.id.rootView), error ?: applicationContext.getString(R.string.error_to_add_to_cart), Snackbar.LENGTH_SHORT).show()
        }

        override fun onListAddToCartClick(product: Product?) {

        }

        // The cart is reloaded first. Quantities are then synced only into fragments whose
        // onCreateCalled flag is set, which skips pages that have not been created yet.
        override fun onListAddToCartSuccess(message: String?, product: Product) {
            cartFragment.loadCart(null)
            subFragmentList.filter {it.onCreateCalled}.forEach {
                it.syncProductListsQty(product)
            }
        }

    }

    /**
     * Read again from the intent extras on each access. A missing extra fails the cast instead of
     * yielding null.
     */
    private val category: Category
        get() = intent.extras?.getSerializable(Companion.CATEGORY_EXTRA_TAG) as Category

    companion object {

        val TAG = "CategoriesV3Activity"
        val CATEGORY_EXTRA_TAG = "CATEGORY_EXTRA_TAG"

        /**
         * Only builds the Intent, with the category stored as a Serializable under
         * CATEGORY_EXTRA_TAG. The caller still has to start it.
         */
        fun showCategoriesTabBarLayoutActivity(category: Category, context: Context): Intent {
            return Intent(context, CategoriesTabBarLayoutActivity::class.java).putExtra(CATEGORY_EXTRA_TAG, category as Serializable)
        }
    }
}
