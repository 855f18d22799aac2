/*
 * Shows a scrolling grid of products for one category, term, search query or filter, fetched from
 * the app's products endpoint one page at a time. A caller builds the launching Intent with one of
 * the newIntent overloads, and onCreate copies its extras into fields, sets up the grid and a
 * scroll listener, and requests page 1. The scroll listener, loadProducts, the response callbacks
 * and the sort dialog all share mPage, mHasMore and mDataIsLoading. The sort dialog resets them
 * and reloads from page 1. Add-to-cart callbacks from the card adapter refresh the toolbar cart
 * icon and each matching card's in-cart quantity from the shared shopping cart.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.adapter.ProductCardAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProductsGridSpacingItemDecoration;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.syvetor.store.wooteamkalaco.utils.TypeFace;
import com.syvetor.store.wooteamkalaco.utils.Utils;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Fields such as mAppContainer, mActivity, mMenu, mDefaultLang, mObjectMapper and mShopOptionsV2
 * are used here but not declared here, so they come from the superclass chain. The listener
 * interface lets the card adapter report add-to-cart results back to this activity.
 */
public class ShopActivity extends BaseCartActivity implements ProductsListOnAddToCartListener {
    public static final String TAG = "ShopActivity";
    /**
     * Intent extra keys. The category keys are filled by one newIntent overload and the term keys
     * by the other, so an intent normally carries only one of the two sets.
     */
    private static final String EXTRA_CATEGORY_ID = "com.syvetor.category_id";
    private static final String EXTRA_CATEGORY_NAME = "com.syvetor.category_name";
    private static final String EXTRA_CATEGORY_SLUG = "com.syvetor.category_slug";
    private static final String EXTRA_QUERY = "com.syvetor.query";
    private static final String EXTRA_SORT_BY = "com.syvetor.sort_by";
    private static final String EXTRA_SORT_ORDER = "com.syvetor.sort_order";
    private static final String EXTRA_TERM_ID = "com.syvetor.term_id";
    private static final String EXTRA_TERM_TYPE = "com.syvetor.term_type";
    RecyclerView mRecyclerView;
    ProductCardAdapter mProductCardAdapter;
    List<Product> mProducts;
    /**
     * A 1-based page number sent as the "page" parameter. The scroll listener increments it before
     * each extra load, and choosing a sort resets it to 1.
     */
    private int mPage = 1;
    /**
     * Becomes false once a page comes back with zero products. That stops the scroll listener from
     * asking for more until a new sort sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * Lets only one products request run at a time. loadProducts sets it, and both the response
     * path and the failure path clear it.
     */
    boolean mDataIsLoading;
    ProgressBar mLoadingProgressBar;
    View mLoadingProgressBarContainer;
    TextView mNoResultTextView;
    private int mCategoryId;
    TextView mTitleTextView;
    private String mCategoryName;
    private String mTermName;
    private String mCategorySlug;
    private String mTermSlug;
    private String mTermType;
    private Toolbar mToolbar;
    SearchView mSearchView;
    /**
     * How many items before the end of the list the next page is requested, so new cards arrive
     * before the user reaches the bottom.
     */
    public static final int ITEM_LOAD_OFFSET = 6;
    private int mTermId;

    /**
     * The value "default" in either field means the matching query parameter is left out of the
     * request.
     */
    String mQuery, mSortBy, mSorderOrder;
    private static final String EXTRA_TERM_NAME = "com.syvetor.term_name";
    private static final String EXTRA_TERM_SLUG = "com.syvetor.term_slug";

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // Builds a new list on each call, holding only the card adapter. Before onCreate assigns
        // mProductCardAdapter, that single element is null.
        List<ProductAdapterInterface> list = new ArrayList<>();
        list.add(mProductCardAdapter);
        return list;
    }

    /**
     * Sort extras are stored only when non-null. A missing extra makes onCreate fall back to
     * "default", so no sort parameters are sent.
     */
    public static Intent newIntent(Context packageContext, int categoryId, String categoryName, String categorySlug
            , String query, String sortBy, String sortOrder) {
        Intent i = new Intent(packageContext, ShopActivity.class);
        i.putExtra(EXTRA_CATEGORY_ID, categoryId);
        i.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        i.putExtra(EXTRA_CATEGORY_SLUG, categorySlug);
        i.putExtra(EXTRA_QUERY, query);
        if (sortBy != null)
            i.putExtra(EXTRA_SORT_BY, sortBy);
        if (sortOrder != null)
            i.putExtra(EXTRA_SORT_ORDER, sortOrder);
        return i;
    }

    /**
     * Term variant of the launcher. The term slug must be non-empty for loadProducts to send
     * term_type and term_id.
     */
    public static Intent newIntent(Context packageContext, String termType, int termId, String termName, String termSlug
            , String query, String sortBy, String sortOrder) {
        Intent i = new Intent(packageContext, ShopActivity.class);
        i.putExtra(EXTRA_TERM_ID, termId);
        i.putExtra(EXTRA_TERM_TYPE, termType);
        i.putExtra(EXTRA_TERM_NAME, termName);
        i.putExtra(EXTRA_TERM_SLUG, termSlug);
        i.putExtra(EXTRA_QUERY, query);
        if (sortBy != null)
            i.putExtra(EXTRA_SORT_BY, sortBy);
        if (sortOrder != null)
            i.putExtra(EXTRA_SORT_ORDER, sortOrder);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        Intent intent = getIntent();
        // Extras that are absent read as 0 or null. A null category slug or term slug later keeps
        // that filter out of the request URL.
        mTermId = intent.getIntExtra(EXTRA_TERM_ID, 0);
        mTermType = intent.getStringExtra(EXTRA_TERM_TYPE);
        mTermName = intent.getStringExtra(EXTRA_TERM_NAME);
        mTermSlug = intent.getStringExtra(EXTRA_TERM_SLUG);

        mCategoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        mCategoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
        mCategorySlug = intent.getStringExtra(EXTRA_CATEGORY_SLUG);

        // A search box submits through the system, which puts the query under SearchManager.QUERY.
        mQuery = Intent.ACTION_SEARCH.equals(intent.getAction()) ? intent.getStringExtra(SearchManager.QUERY) : intent.getStringExtra(EXTRA_QUERY);
        // hasExtra is checked rather than a null value, because newIntent leaves the key out
        // entirely when no sort was given.
        if (intent.hasExtra(EXTRA_SORT_BY))
            mSortBy = intent.getStringExtra(EXTRA_SORT_BY);
        else
            mSortBy = "default";
        if (intent.hasExtra(EXTRA_SORT_ORDER))
            mSorderOrder = intent.getStringExtra(EXTRA_SORT_ORDER);
        else
            mSorderOrder = "default";

        Log.d(TAG, "Category Id: " + mCategoryId);
        Log.d(TAG, "Category Slug: " + mCategorySlug);

        mToolbar = findViewById(R.id.toolbar);
        mProducts = new ArrayList<Product>();

        mLoadingProgressBarContainer = findViewById(R.id.loading_progress_bar_container);

        mLoadingProgressBar = findViewById(R.id.loading_progress_bar);
        ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingProgressBar);

        mNoResultTextView = findViewById(R.id.noResultTextView);
        mNoResultTextView.setVisibility(View.GONE);
        // When the default language is "fa", the app container's regular typeface is applied to
        // the empty-result text.
        if (mAppContainer.getDefaultLang().equals("fa"))
            mNoResultTextView.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        mTitleTextView = findViewById(R.id.titleTextView);

        initToolbar();
        mRecyclerView = findViewById(R.id.cardList);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ProductsGridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
        }
        // The grid starts with 5 columns and drops to 2 only in portrait, so landscape keeps 5
        // cards per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            layoutManager.setSpanCount(2);
        mRecyclerView.setLayoutManager(layoutManager);
        mProductCardAdapter = new ProductCardAdapter(this, this, mProducts, this, getSupportFragmentManager());
        mRecyclerView.setAdapter(mProductCardAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (positive dy) can trigger the next page. Scrolling up or
                // sideways never loads.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (!mDataIsLoading) {
                        if (mHasMore) {
                            // Example: with 2 children laid out, the first visible position at 14
                            // and 22 items in total, 2 + 14 + 6 = 22 ≥ 22, so page 2 is requested.
                            // With 40 items in total nothing happens yet.
                            if ((visibleItemCount + pastVisiblesItems + ITEM_LOAD_OFFSET)
                                    >= totalItemCount) {
                                // The page is advanced here and not inside loadProducts, so the
                                // first load and the retry action reuse the current mPage
                                // unchanged.
                                mPage++;
                                loadProducts();
                            }
                        }
                    }
                }
            }
        });
        // Requests the first page. mPage still holds its initial value of 1 at this point.
        loadProducts();
    }

    private void loadProducts() {
        // A second call while a request is pending returns without doing anything. This stops a
        // page from being appended twice.
        if (mDataIsLoading)
            return;
        mDataIsLoading = true;
        mLoadingProgressBarContainer.setVisibility(View.VISIBLE);
        Log.d(TAG, "page: " + mPage);
        // The query string is built from the app's base URL builder, the "products" path and the
        // current page. The optional parameters below are appended in order.
        Uri.Builder uriBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("page", String.valueOf(mPage));
        // Sort values of "default" (or null) are left out, so the server applies its own ordering.
        if (mSortBy != null && !mSortBy.equals("default"))
            uriBuilder.appendQueryParameter("sortby", mSortBy);
        if (mSorderOrder != null && !mSorderOrder.equals("default"))
            uriBuilder.appendQueryParameter("order", mSorderOrder);


        // The category filter is sent only when the launching intent carried a non-empty slug. The
        // value sent is the numeric mCategoryId.
        if (mCategorySlug != null && mCategorySlug.length() > 0)
            uriBuilder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        // When the hierarchical filter plugin is on and a filter is selected in the shared filter
        // session, its id is sent with the fixed term type "syvetor_filter".
        if (mAppContainer.isHasHierarchicalFilterPlugin()) {
            if (mAppContainer.getFilterSession().getSelectedFilter() != null) {
                uriBuilder.appendQueryParameter("term_type", "syvetor_filter");
                uriBuilder.appendQueryParameter("term_id",
                        Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
            }
        }
        if (mTermSlug != null && mTermSlug.length() > 0) {
            uriBuilder.appendQueryParameter("term_type", mTermType);
            uriBuilder.appendQueryParameter("term_id", Integer.toString(mTermId));
        }
        if (mQuery != null && mQuery.length() > 0)
            uriBuilder.appendQueryParameter("q", mQuery);
        /* Add App lang to requests */
        uriBuilder.appendQueryParameter("locale", mDefaultLang);
        String productsUrl = uriBuilder.build().toString();
        Log.d(TAG, "productsUrl: " + productsUrl);

        // The anonymous listener below handles a success, an error or an offline state. The
        // activity TAG is passed through as the request tag.
        NetworkRequests.getRequest(mActivity, productsUrl,
                true, new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        // The flag is cleared before parsing, so a malformed response cannot block
                        // later scroll loads or a sort change.
                        mDataIsLoading = false;
                        try {
                            // Cuts the body down to the span from the first "{" to the last "}",
                            // dropping anything around the JSON object. If no "{" exists, indexOf
                            // gives -1 and substring throws, which the catch below handles.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONArray productsArray = new JSONObject(response).getJSONArray("products");
                            List<Product> productsToAddList = new ArrayList<>();
                            for (int i = 0; i < productsArray.length(); i++) {
                                JSONObject productObject = productsArray.getJSONObject(i);
                                // Each product entry is turned back into a string and read into a
                                // Product with the inherited object mapper.
                                Product product = mObjectMapper.readValue(productObject.toString(), Product.class);
                                // Initializing qtyInCart value for each product:
                                if (mAppContainer.getShoppingCart() != null
                                        && mAppContainer.getShoppingCart().getLineItems() != null) {
                                    // The cart can hold several line items for the same product
                                    // id, so their quantities are added up. For example, lines of
                                    // 2 and 3 for product 15 give qtyInCart 5. With no cart or no
                                    // line items, the value read from JSON is kept.
                                    int productQtyInCart = 0;
                                    for (CartLineItem cartItem : mAppContainer.getShoppingCart().getLineItems()) {
                                        if (cartItem.getProductId() == product.getId()) {
                                            productQtyInCart += cartItem.getQuantity();
                                        }
                                    }
                                    product.setQtyInCart(productQtyInCart);
                                }
                                productsToAddList.add(product);
                            }
                            // An empty page ends pagination. Any non-empty page, even a short one,
                            // leaves it open.
                            mHasMore = productsToAddList.size() > 0;
                            // mProducts is the same list handed to the adapter in onCreate. New
                            // items are appended to it, and the whole grid is then refreshed.
                            mProducts.addAll(productsToAddList);
                            mProductCardAdapter.setProducts(mProducts);
                            mProductCardAdapter.notifyDataSetChanged();
                            mLoadingProgressBarContainer.setVisibility(View.GONE);
                            // The empty-state text replaces the grid only when the first page has
                            // nothing. An empty later page just stops paging.
                            if (mPage == 1 && mProducts.size() == 0) {
                                mNoResultTextView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                mLoadingProgressBarContainer.setVisibility(View.GONE);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            // Parse failures are logged and offered for retry. Products already
                            // shown stay as they are.
                            Log.e(TAG, e.toString(), e);
                            mLoadingProgressBarContainer.setVisibility(View.GONE);
                            onFail();
                        }

                    }

                    // Shared by error, offline and unreadable responses. The indefinite snackbar's retry action calls
                    // loadProducts again with the same mPage, so the page that failed is requested
                    // again.
                    private void onFail() {
                        mDataIsLoading = false;
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadProducts();
                                    }
                                });
                        View view = snackbar.getView();
                        TextView textView = view.findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.text_white));
                        // Text styling on the snackbar's message and action views. The bold
                        // typeface is applied only when the default language is "fa".
                        if (mDefaultLang.equals("fa"))
                            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        TextView textViewAction = view.findViewById(R.id.snackbar_action);
                        textViewAction.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                        if (mDefaultLang.equals("fa"))
                            textViewAction.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        snackbar.show();
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        onFail();
                    }

                    @Override
                    public void onOffline(String tag) {
                        onFail();
                    }
                }, TAG);
        // Runs on every load call, right after the request is queued and before any response
        // arrives.
        setupPinnedMessage();
    }

    protected void initToolbar() {
        // The title goes into the custom title view instead of the action bar's own title. The
        // category name takes priority over the term name. If both are empty, the view's text is
        // left unchanged.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (mCategoryName != null && mCategoryName.length() != 0)
                mTitleTextView.setText(mCategoryName);
            else if (mTermName != null && mTermName.length() != 0)
                mTitleTextView.setText(mTermName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        mMenu = menu;
        // Falls back to the application context, which is cast to AppContainer, if the field has
        // not been set yet.
        if (mAppContainer == null)
            mAppContainer = (AppContainer) this.getApplicationContext();

        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            // Catalog mode hides the cart icon, and later in this method it hides sort as well.
            menu.findItem(R.id.shopping_cart).setVisible(false);
        }

        // Called after mMenu is assigned, because the cart icon lives in this menu.
        updateToolbarCartIcon();

        MenuItem searchViewItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the toolbar search view to this activity's searchable configuration and uses an
        // 18 text size.
        mSearchView = (SearchView) searchViewItem.getActionView();
        Utils.setSearchviewTextSize(mSearchView, 18);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);

        // Sort is hidden in catalog mode or when the shop options turn it off. Search is hidden
        // separately by its own option.
        if (mAppContainer != null && (mAppContainer.appIsInCatalogMode() || !mShopOptionsV2.isSyvetorSortIsVisible())) {
            menu.findItem(R.id.sort).setVisible(false);
        }

        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchViewItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            case R.id.sort:
                openSortDialog();
                return true;
            // Returning false for search leaves the click unhandled here, so the search action
            // view behaves as it normally would.
            case R.id.search:
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public int getActiveDrawerPosition() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarCartIcon();
        checkForLogin();
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public void onAddedToCartSuccess(ShoppingCart cart) {
        super.onAddedToCartSuccess(cart);
        updateToolbarCartIcon();
    }

    @Override
    public void onListAddToCartFail(String message, Product product) {
        // Server messages can contain HTML, so Jsoup turns them into plain text before they are
        // shown. The dialog is always laid out right to left with the container's typefaces,
        // whatever the language.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity)
                .title(R.string.error)
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(message).text())
                .neutralText(R.string.ok)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (dialog.getContentView() != null)
            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        if (dialog.getActionButton(DialogAction.NEUTRAL) != null)
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        dialog.show();
    }

    @Override
    public void onListAddToCartClick(Product product) {
    }

    @Override
    public void onListAddToCartSuccess(String message, Product product) {
        updateToolbarCartIcon();
        View view = mMenu.findItem(R.id.shopping_cart).getActionView();
        ViewAnimator.animate(view).wave().duration(300).start();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        if (mDefaultLang.equals("fa"))
            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        snackbar.show();
        // Sums the product's quantity across all cart line items, as loadProducts does. Every card
        // with the same id is updated and redrawn individually, not the whole grid.
        int productQtyInCart = 0;
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            List<CartLineItem> lineItemList = mAppContainer.getShoppingCart().getLineItems();
            for (CartLineItem cartItem : lineItemList) {
                if (cartItem.getProductId() == product.getId())
                    productQtyInCart += cartItem.getQuantity();
            }
        }
        for (int i = 0; i < mProductCardAdapter.getProductsSize(); i++) {
            if (mProductCardAdapter.getProduct(i).getId() == product.getId()) {
                mProductCardAdapter.getProduct(i).setQtyInCart(productQtyInCart);
                mProductCardAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Sorting is blocked while a request is pending, so an older response cannot be appended to
     * the list after it is cleared.
     */
    private void openSortDialog() {
        if (mDataIsLoading)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (mDefaultLang.equals("fa"))
            builder.setTitle(TypeFace.setTypeFaceOnString(getString(R.string.sort), mAppContainer.getIranSansRegularTypeFace()));
        else
            builder.setTitle(getString(R.string.sort));
        // The order of these labels must match the switch in the click listener and the
        // checked-state test below, because both work by position.
        final CharSequence[] sortOptions = new CharSequence[]{
                getString(R.string.sort_default),
                getString(R.string.newest),
                getString(R.string.best_sales),
                getString(R.string.the_most_expensive),
                getString(R.string.cheapest)
        };
        ArrayAdapter adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.select_dialog_singlechoice, android.R.id.text1, sortOptions) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CheckedTextView tv = view.findViewById(android.R.id.text1);
                // Checks the row that matches the current sort. For example, mSortBy "price" with
                // mSorderOrder "asc" checks position 4. A sort value that came from the intent and
                // matches no row leaves every row unchecked.
                tv.setChecked((position == 0 && mSortBy.equals("default")) ||
                        (position == 1 && mSortBy.equals("recent")) ||
                        (position == 2 && mSortBy.equals("bestseller")) ||
                        (position == 3 && mSortBy.equals("price") && mSorderOrder.equals("desc")) ||
                        (position == 4 && mSortBy.equals("price") && mSorderOrder.equals("asc")));
                if (mDefaultLang.equals("fa")) {
                    tv.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                return view;
            }
        };
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Each position sets both sort fields together. Position 0 restores
                // "default"/"default", which leaves both parameters out of the URL.
                switch (which) {
                    case 0:
                        mSortBy = "default";
                        mSorderOrder = "default";
                        break;
                    case 1:
                        mSortBy = "recent";
                        mSorderOrder = "desc";
                        break;
                    case 2:
                        mSortBy = "bestseller";
                        mSorderOrder = "desc";
                        break;
                    case 3:
                        mSortBy = "price";
                        mSorderOrder = "desc";
                        break;
                    case 4:
                        mSortBy = "price";
                        mSorderOrder = "asc";
                        break;
                }
                // Clears the shared list and the adapter view, then reloads from page 1 with
                // paging reopened. The new order therefore starts from an empty grid instead of
                // being appended to the old one.
                mProducts.clear();
                mProductCardAdapter.notifyDataSetChanged();
                mPage = 1;
                mHasMore = true;
                loadProducts();
            }
        });
        builder.show();

    }
}
