/*
 * Shows one product category's products in a list that loads more products as the user scrolls.
 * newInstance puts the category into the fragment arguments, and onCreate reads it back and builds
 * an empty adapter. onViewCreated attaches the adapter to the RecyclerView and sets up Paginate.
 * Paginate calls loadProducts to fetch the next page, which is appended to the adapter, and each
 * new product then gets its quantity from the shopping cart. The fields page, isLoading and
 * hasLoadedAllProducts are shared by the Paginate callbacks and the network listener.
 */
package com.syvetor.store.wooteamkalaco.fragment

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.syvetor.store.wooteamkalaco.AppContainer
import com.syvetor.store.wooteamkalaco.R
import com.syvetor.store.wooteamkalaco.activity.CategoriesTabBarLayoutActivity
import com.syvetor.store.wooteamkalaco.adapter.ProductCardAdapter
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners
import com.syvetor.store.wooteamkalaco.model.Product
import com.syvetor.store.wooteamkalaco.model.Products
import com.syvetor.store.wooteamkalaco.model.otherModels.ProductCategory
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests
import com.syvetor.store.wooteamkalaco.utils.VerticalLayoutManagerItemDecoration
import com.paginate.Paginate

import java.io.IOException

class SubCategoryFragment : Fragment() {
    private lateinit var adapter : ProductCardAdapter
    /**
     * Counts the pages that returned products. A request asks for page + 1, so the first request
     * is for page 1.
     */
    private var page = 0
    /**
     * Paginate reads this flag so it does not start a second load while one is pending. Every
     * network outcome (response, error or offline) clears it.
     */
    private var isLoading = false
    /**
     * Set once a page comes back empty. After that loadProducts returns at once and Paginate is
     * told there is no more data.
     */
    private var hasLoadedAllProducts = false
    private lateinit var appContainer: AppContainer
    private lateinit var category: ProductCategory
    // Define a variable that indicates if onCreate() has been called.
    var onCreateCalled: Boolean = false
    private lateinit var paginate : Paginate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The fragment must be created through newInstance, so that category is set before
            // loadProducts reads category.id.
            category = it.getSerializable(SUB_CATEGORY_ARG_PARAM) as ProductCategory
        }
        appContainer = (requireActivity()?.application as AppContainer)
        // The adapter starts with no products. The cast means the host activity must be a
        // CategoriesTabBarLayoutActivity, because its add-to-cart listener is passed to each card.
        adapter = ProductCardAdapter(
            context,
            requireActivity() as Activity?,
            emptyList(),
            true,
            (requireActivity() as CategoriesTabBarLayoutActivity).productsListOnAddToCartListener,
            childFragmentManager
        )
        onCreateCalled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sub_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            VerticalLayoutManagerItemDecoration(
                resources.getDimensionPixelSize(R.dimen.pad_8dp)
            )
        )
        // Paginate is set up only after the layout manager and adapter are attached to the same
        // RecyclerView.
        initPaginate()
    }

    fun initPaginate() {
        val callbacks: Paginate.Callbacks = object : Paginate.Callbacks {
            override fun onLoadMore() {
                loadProducts()
            }

            override fun isLoading(): Boolean {
                return this@SubCategoryFragment.isLoading
            }

            override fun hasLoadedAllItems(): Boolean {
                return hasLoadedAllProducts
            }
        }
        // Paginate asks for more when the list scrolls within 2 items of its end. It also adds a
        // loading row while isLoading reports true.
        paginate = Paginate.with(requireView().findViewById<RecyclerView>(R.id.recyclerView), callbacks)
            .setLoadingTriggerThreshold(2)
            .addLoadingListItem(true)
            .build()
    }

    private fun loadProducts() {
        // Guard for calls that arrive after the last page, such as a scroll event already queued.
        if (hasLoadedAllProducts) return
        isLoading = true
        // With page = 0 the query asks for page=1. After one non-empty response it asks for
        // page=2.
        val url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("products")
            .appendQueryParameter("category_id", category.id.toString())
            .appendQueryParameter("page", (page + 1).toString())
        NetworkRequests.getRequest(
            context,
            url.build().toString(),
            true,
            object : NetworkListeners {
                @Throws(IOException::class)
                override fun onResponse(response: String, tag: String?) {
                    run {
                        val products = appContainer.objectMapper.readValue(
                            response,
                            Products::class.java
                        ).products
                        val insertStart = adapter.productsSize
                        adapter.addProducts(products)
                        // The range start is read before addProducts, so it points at the first
                        // new item; for 10 existing and 5 new products it notifies positions 10 to 14.
                        adapter.notifyItemRangeInserted(insertStart, products.size)
                        // An empty page is treated as the end of the category. page advances only
                        // on a non-empty result, so after an error or offline attempt the same
                        // page is requested again.
                        if (products.isEmpty()) {
                            hasLoadedAllProducts = true
                            paginate.setHasMoreDataToLoad(false)
                        } else {
                            page++
                        }
                        isLoading = false
                        // Quantities are synced after insertion, so each new row shows how many of
                        // that product are already in the cart.
                        for (product in products) {
                            syncProductListsQty(product)
                        }
                    }

                }

                override fun onError(error: VolleyError?, tag: String?) {
                    Toast.makeText(context, "خطای شبکه", Toast.LENGTH_SHORT).show()
                    Log.d(CategoriesTabBarLayoutActivity.TAG, error?.message ?: error.toString())
                    // Clearing the flag lets Paginate try again on the next scroll, without moving
                    // to the next page.
                    isLoading = false
                }

                override fun onOffline(tag: String?) {
                    isLoading = false
                }
            },
            "SubcategoryProductsRequest"
        )
    }

    fun syncProductListsQty(product: Product) {
        // Adds up the quantities of every cart line with this product id. For example, two lines
        // with 2 and 3 give 5. A missing cart or line list gives 0.
        val productQtyInCart = if (appContainer.shoppingCart != null && appContainer.shoppingCart.lineItems != null) {
            appContainer.shoppingCart.lineItems!!
                .filter { it.productId == product.id }.sumOf { it.quantity }
        } else {
            0
        }
        // Scans every row, so all rows holding this product id get updated, not only the first
        // one.
        for (index in 0 until adapter.productsSize) {
            if (adapter.getProduct(index).id != product.id) continue
            adapter.getProduct(index).qtyInCart = productQtyInCart
            adapter.notifyItemChanged(index)
        }
    }

    companion object {
        private const val SUB_CATEGORY_ARG_PARAM = "SUB_CATEGORY_ARG_PARAM"

        /**
         * The category is stored as a Serializable in the arguments Bundle, which Android keeps
         * when it recreates the fragment.
         */
        fun newInstance(param1: ProductCategory): SubCategoryFragment {
            val fragment = SubCategoryFragment()
            val args = Bundle()
            args.putSerializable(SUB_CATEGORY_ARG_PARAM, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
