/*
 * Shows one product category: the sub-categories under it, plus two optional horizontal strips of
 * up to 15 best-selling and 15 newest products, fetched from the app's product API. onCreate wires
 * the views and adapters, then starts up to three independent requests. The two product requests
 * share the flags mTopSaleProductsLoaded and mNewestProductsLoaded, so whichever finishes last
 * hides the progress bar and reveals the strips. Add-to-cart callbacks from either strip, and
 * every onResume, copy quantities from the shared shopping cart into the Product objects held by
 * both product adapters, so a product listed in both strips shows the same count.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.model.BottomNavigationConfig;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Category;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.model.WideSearchBar;
import com.syvetor.store.wooteamkalaco.utils.HorizontalProductsItemDecoration;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.Utils;
import com.syvetor.store.wooteamkalaco.widgets.SyvetorBottomNavigation;
import com.syvetor.store.wooteamkalaco.widgets.WideSearchBox;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Cart-aware screen built on BaseCartActivity, which supplies the fields used here, such as
 * mActivity, mAppContainer, mShopOptionsV2, mDefaultLang, mMenu and mObjectMapper.
 */
public class Categories2Activity extends BaseCartActivity {
    String mCategoryName;
    int mCategoryId;
    String mCategorySlug;
    /**
     * Set true when the newest-products response has been parsed or has failed, or in onCreate when that strip
     * is disabled, so the top-sales handler never waits for a request that was not sent.
     */
    boolean mNewestProductsLoaded = false;
    /**
     * Counterpart of mNewestProductsLoaded for the best-seller strip; the newest-products handler
     * reads it to tell whether it finished last.
     */
    boolean mTopSaleProductsLoaded = false;

    TextView mTitleTextView;
    public Toolbar mToolbar;
    SearchView mSearchView;

    View mBannersContainer;
    View mBannersDotsContainer;
    View mBannersIndicatorDots;
    ViewPager mBannersImagesPager;

    CardView mSubCategoriesCardView;
    View mSubCategoriesContainer;
    List<Category> mSubCategories;
    RecyclerView mSubCategoriesRecyclerView;
    SubCategoriesAdapter mSubCategoriesAdapter;

    View mTopSalesProductsContainer;
    RecyclerView mTopSalesProductsRecyclerView;
    Button mTopSalesProductsListBtn;
    HorizontalProductsCardAdapter mTopSaleProductsCardAdapter;

    View mNewestProductsContainer;
    RelativeLayout mNewestProductsListHeader;
    Button mNewestProductsListBtn;
    RecyclerView mNewestProductsRecyclerView;
    HorizontalProductsCardAdapter mNewestProductsCardAdapter;

    /**
     * One progress bar shared by all three requests; the categories response or error hides it,
     * and so does whichever product response completes the pair.
     */
    ProgressBar newestProgressbar;

    /**
     * Holds both horizontal product adapters so the quantity sync methods can walk every product
     * card on the screen in one loop.
     */
    List<HorizontalProductsCardAdapter> mHorizontalProductsCardAdapters;

    RelativeLayout mTopSalesProductsListHeader;
    private SyvetorBottomNavigation mBottomNavigation;
    public static final String TAG = "Categories2Activity";

    /**
     * Extra keys read back in onCreate; a missing id falls back to 0 there.
     */
    public static final String EXTRA_CATEGORY_ID =
            "com.syvetor.category_id";
    public static final String EXTRA_CATEGORY_SLUG =
            "com.syvetor.category_slug";
    public static final String EXTRA_CATEGORY_NAME =
            "com.syvetor.category_name";

    /**
     * The arguments go in as id, slug, name, while ShopActivity.newIntent is called in this class
     * with id, name, slug, so check the order when passing values between the two.
     */
    public static Intent newIntent(Context packageContext, int categoryId, String categorySlug, String categoryName) {
        Intent intent = new Intent(packageContext, Categories2Activity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_SLUG, categorySlug);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories2);

        //We collect our list of recycler view adapters, so they can be synced
        mHorizontalProductsCardAdapters = new ArrayList<>();

        // mBottomNavigation is still null here, since it is only assigned in
        // configBottomNavigation, so this first call skips the bottom badge; the later calls from
        // onResume and onCreateOptionsMenu set it.
        updateNavigationCartBadge();

        mSubCategories = new ArrayList<>();

        Intent intent = getIntent();
        // A missing id becomes 0, which the product requests treat as no category filter, because
        // they only add category_id when the id is above 0.
        mCategoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        mCategorySlug = intent.getStringExtra(EXTRA_CATEGORY_SLUG);
        mCategoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);

        Log.d(TAG, "mCategoryId: " + mCategoryId);
        Log.d(TAG, "mCategorySlug: " + mCategorySlug);
        Log.d(TAG, "mCategoryName: " + mCategoryName);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mCategoryName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is turned off because the name is shown in mTitleTextView
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //Text View for Toolbar Title
        mTitleTextView = findViewById(R.id.titleTextView);
        // With a missing name extra the text view keeps its layout text rather than being set to
        // null.
        if(mCategoryName != null) {
            mTitleTextView.setText(mCategoryName);
        }

        mBannersContainer = findViewById(R.id.bannersContainer);
        mBannersImagesPager = (ViewPager) findViewById(R.id.bannersImagesPager);
        mBannersDotsContainer = findViewById(R.id.bannersDotsContainer);
        mBannersIndicatorDots = findViewById(R.id.bannersIndicatorDots);
        // The banner views are looked up but kept hidden; no code in this class makes them visible
        // again.
        mBannersContainer.setVisibility(View.GONE);

        /* === SUB CATEGORIES === */
        mSubCategoriesContainer = findViewById(R.id.subCategoriesContainer);
        mSubCategoriesCardView = findViewById(R.id.subCategoriesCardView);

        // === SUB CATEGORIES RECYCLERVIEW CONFIG
        mSubCategoriesRecyclerView = (RecyclerView) findViewById(R.id.subCategoriesRecyclerView);
        // Sub-category rows are not scrolled by this list itself; with nested scrolling off and
        // auto-measure on below, the list is measured to its full height.
        mSubCategoriesRecyclerView.setHasFixedSize(true);
        mSubCategoriesRecyclerView.setNestedScrollingEnabled(false);
        // Create the Adapter
        mSubCategoriesAdapter = new SubCategoriesAdapter();
        mSubCategoriesRecyclerView.setAdapter(mSubCategoriesAdapter);
        // Create the Layout Manager
        LinearLayoutManager subCategoriesLayoutManager = new LinearLayoutManager(mActivity);
        subCategoriesLayoutManager.setAutoMeasureEnabled(true);
        mSubCategoriesRecyclerView.setLayoutManager(subCategoriesLayoutManager);


        // Spacing between items of the horizontal product lists
        final HorizontalProductsItemDecoration spaceItemDecoration = new HorizontalProductsItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pad_3dp)
        );

        /* === TOP SALES PRODUCTS === */
        mTopSalesProductsContainer = findViewById(R.id.topSalesProductsContainer);
        mTopSalesProductsListHeader = findViewById(R.id.topSalesProductsListHeader);
        mTopSalesProductsListBtn = findViewById(R.id.topSalesProductsListBtn);
        mTopSalesProductsRecyclerView = (RecyclerView) findViewById(R.id.topSalesProductsRecyclerView);
        // Stays hidden even while its products load; it is revealed only once both product
        // requests have reported back.
        mTopSalesProductsContainer.setVisibility(View.GONE);

        // === TOP SALES PRODUCTS RECYCLER VIEW ===
        ProductsListOnAddToCartListener topSalesAddToCartListener = new ProductsListOnAddToCartListener() {
            @Override
            public void onListAddToCartClick(Product product) {

            }

            // Re-reads this product's quantity from the cart into both strips, refreshes the cart
            // badges, shakes the toolbar cart icon and shows the server message in a snackbar.
            @Override
            public void onListAddToCartSuccess(String message, Product product) {
                syncProductListsQty(product);
                updateNavigationCartBadge();
                // mMenu is assigned in onCreateOptionsMenu, so this line relies on the options
                // menu having been created before the first successful add.
                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();
                // The snackbar text is recolored to white, and for the "fa" locale it also gets
                // the bold typeface from mAppContainer.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                snackbar.show();
            }

            // The quantity is synced on failure too, so a card that changed its count before the
            // request went back to the cart's real value.
            @Override
            public void onListAddToCartFail(String error, Product product) {
                syncProductListsQty(product);
                // The server error may hold HTML; Jsoup.parse(...).text() keeps only the visible
                // text, so "<b>Out</b> of stock" becomes "Out of stock".
                MaterialDialog errorDialog = new MaterialDialog
                        .Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(error).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                // The dialog is always laid out right to left with the app typefaces, whatever
                // mDefaultLang is.
                errorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                errorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                // The content view and neutral button are null-checked before restyling; the title
                // view is restyled without a check.
                if (errorDialog.getContentView() != null) {
                    errorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (errorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    errorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                errorDialog.show();
            }
        };

        // Starts with an empty list; getTopSalesProducts fills it through setProducts once the
        // response arrives.
        mTopSaleProductsCardAdapter = new HorizontalProductsCardAdapter(
                this, // Context
                this, // LifeCycleOwner,
                new ArrayList<Product>(), // Products
                topSalesAddToCartListener,
                getSupportFragmentManager()
        );
        // Registered so that syncProductListsQty and syncAllProducts, and the base class through
        // getAdapterList, can reach this adapter.
        mHorizontalProductsCardAdapters.add(mTopSaleProductsCardAdapter);
        final LinearLayoutManager topSalesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The same decoration instance, giving 3dp spacing, is added to both horizontal lists.
        mTopSalesProductsRecyclerView.addItemDecoration(spaceItemDecoration);
        topSalesLayoutManager.setAutoMeasureEnabled(true);
        mTopSalesProductsRecyclerView.setHasFixedSize(true);
        mTopSalesProductsRecyclerView.setLayoutManager(topSalesLayoutManager);
        mTopSalesProductsRecyclerView.setAdapter(mTopSaleProductsCardAdapter);

        // === TOP SALES PRODUCTS TEXT STYLING ===
        if (mDefaultLang.equals("fa")) {
            mTopSalesProductsListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        // === TOP SALES PRODUCTS ONCLICK LISTENERS
        mTopSalesProductsListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for this category sorted by "bestseller" descending; the
                // null fills the slot between slug and sort key.
                mActivity.startActivity(
                        ShopActivity.newIntent(
                                mActivity,
                                mCategoryId, mCategoryName, mCategorySlug, null, "bestseller", "desc"
                        )
                );
            }
        });


        /* === NEWEST PRODUCTS === */
        mNewestProductsContainer = findViewById(R.id.newestProductsContainer);
        mNewestProductsListHeader = findViewById(R.id.newestProductsListHeader);
        mNewestProductsListBtn = findViewById(R.id.newestProductsListBtn);
        mNewestProductsRecyclerView = (RecyclerView) findViewById(R.id.newestProductsRecyclerView);
        // Hidden for the same reason as the top-sales container: it appears only after both
        // product loads finish.
        mNewestProductsContainer.setVisibility(View.GONE);

        // === NEWEST PRODUCTS RECYCLER VIEW
        ProductsListOnAddToCartListener newestProductsAddToCartListener = new ProductsListOnAddToCartListener() {
            // Behaves like the top-sales success callback: sync this product in both strips,
            // update badges, wave the cart icon, show the message.
            @Override
            public void onListAddToCartSuccess(String message, Product product) {
                syncProductListsQty(product);
                updateNavigationCartBadge();
                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            // Same as the top-sales failure path; the parameter is named message here but carries
            // the error text.
            @Override
            public void onListAddToCartFail(String message, Product product) {
                syncProductListsQty(product);
                MaterialDialog errorDialog = new MaterialDialog
                        .Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(message).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                errorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                errorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (errorDialog.getContentView() != null) {
                    errorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (errorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    errorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                errorDialog.show();
            }

            @Override
            public void onListAddToCartClick(Product product) {

            }
        };

        // Built like the top-sales adapter; both share the same fragment manager and lifecycle
        // owner.
        mNewestProductsCardAdapter = new HorizontalProductsCardAdapter(
                this, // Context
                this, // LifeCycleOwner
                new ArrayList<Product>(), // Products
                newestProductsAddToCartListener,
                getSupportFragmentManager()
        );
        mHorizontalProductsCardAdapters.add(mNewestProductsCardAdapter);
        final LinearLayoutManager newestProductsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        newestProductsLayoutManager.setAutoMeasureEnabled(true);
        mNewestProductsRecyclerView.setHasFixedSize(true);
        mNewestProductsRecyclerView.setLayoutManager(newestProductsLayoutManager);
        mNewestProductsRecyclerView.setAdapter(mNewestProductsCardAdapter);
        mNewestProductsRecyclerView.addItemDecoration(spaceItemDecoration);

        if (mDefaultLang.equals("fa")) {
            mNewestProductsListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        mNewestProductsListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the top-sales button but sorted by "recent" descending.
                mActivity.startActivity(
                        ShopActivity.newIntent(
                                mActivity,
                                mCategoryId, mCategoryName, mCategorySlug, null, "recent", "desc"
                        )
                );
            }
        });


        newestProgressbar = (ProgressBar)findViewById(R.id.newshop_progress);

        // Category and product requests run in parallel; results can arrive in any order, which is
        // why the product handlers check each other's loaded flag.
        setupPinnedMessage();
        getCategories();
        // When the best-seller strip is disabled, or no shop options exist, its header is hidden
        // and its flag is preset to true, so the newest-products response alone reveals the
        // screen.
        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorBestsellerProductIsVisible()) {
            getTopSalesProducts();
        } else {
            mTopSalesProductsListHeader.setVisibility(View.GONE);
            mTopSaleProductsLoaded = true;
        }

        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorRecentProductIsVisible()) {
            getNewestProducts();
        } else {
            mNewestProductsListHeader.setVisibility(View.GONE);
            // Preset so the top-sales response is not left waiting for a request that is never
            // sent.
            mNewestProductsLoaded = true;
        }

        // These two read mShopOptionsV2 without the null checks used just above.
        configBottomNavigation();
        configWideSearchBar();
    }

    /**
     * Shows the full-width search box only when the shop options enable it, and hooks it to the
     * system SearchManager for this activity's component with the categories label as the hint.
     */
    private void configWideSearchBar() {
        WideSearchBar wideSearchBar = mShopOptionsV2.getWideSearchBar();
        WideSearchBox searchBox = findViewById(R.id.wide_serach);
        if (wideSearchBar != null && wideSearchBar.isEnabled()) {
            searchBox.setVisibility(View.VISIBLE);
            searchBox.setSearchmanager((SearchManager) this.getSystemService(Context.SEARCH_SERVICE),
                    getComponentName());
            searchBox.setQueryHint(getString(R.string.categories));
        } else {
            searchBox.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar and the bottom navigation are shown one at a time: an enabled bottom navigation
     * config hides the toolbar, otherwise the toolbar shows and the bottom bar is hidden.
     */
    private void configBottomNavigation() {
        BottomNavigationConfig bottomNavigationConfig = mShopOptionsV2.getBottomNavigationConfig();
        mBottomNavigation = (SyvetorBottomNavigation) findViewById(R.id.bottom_navigation);
        if (bottomNavigationConfig != null && bottomNavigationConfig.isEnabled()) {
            mToolbar.setVisibility(View.GONE);
            mBottomNavigation.setVisibility(View.VISIBLE);
        } else {
            mBottomNavigation.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // The double cast through the raw List hands out the same list object as a list of
        // ProductAdapterInterface, with no copy and no element check.
        return (List<ProductAdapterInterface>) (List) mHorizontalProductsCardAdapters;
    }

    /**
     * This screen gives the base class no loading view; its own progress bar is handled in the
     * request callbacks.
     */
    @Override
    public View getLoadingView() {
        return null;
    }

    private void getCategories() {
        // Asks for the child categories of mCategoryId in the current locale; with id 0 the
        // request is sent with parent=0.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendPath("categories")
                .appendPath("v2")
                .appendQueryParameter("locale", mDefaultLang)
                .appendQueryParameter("parent", String.valueOf(mCategoryId))
                .build()
                .toString();
        NetworkRequests.getRequest(
                this,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        // Unlike the product handlers, the whole body is parsed as JSON, so any
                        // text around the object makes this throw a JSONException.
                        JSONObject json = new JSONObject(response);
                        newestProgressbar.setVisibility(View.GONE);

                        // === GET CATEGORIES
                        JSONArray categoriesJson = json.getJSONArray("product_categories");
                        // The list is cleared before refilling, so a repeated response replaces
                        // the rows instead of adding duplicates.
                        mSubCategories.clear();
                        for (int i = 0; i < categoriesJson.length(); i++) {
                            Category category = mObjectMapper
                                    .readValue(categoriesJson.getString(i), Category.class);
                            mSubCategories.add(category);
                        }
                        Log.d(TAG, "mSubCategories Count: " + mSubCategories.size());
                        // A full refresh is used because the list is rebuilt from scratch each
                        // time.
                        mSubCategoriesAdapter.notifyDataSetChanged();
                    }

                    // Shows a short toast built from the error string and the Volley message; the
                    // sub-category list stays as it was.
                    @Override
                    public void onError(VolleyError error, String tag) {
                        newestProgressbar.setVisibility(View.GONE);
                        Toast.makeText(mActivity, getString(R.string.error) + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Offline notices are ignored here.
                    @Override
                    public void onOffline(String tag) {

                    }
                },
                TAG
        );
    }

    /**
     * Each return to the foreground refreshes the badges and re-reads the whole cart into the
     * product cards, so quantities follow the current cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNavigationCartBadge();
        checkForLogin();
        syncAllProducts();
    }

    /**
     * Updates the toolbar cart icon first, then puts the app-wide item count on the bottom
     * navigation badge when that view exists.
     */
    private void updateNavigationCartBadge() {
        int mCartItems;
        updateToolbarCartIcon();
        mCartItems = (int) mAppContainer.getItemsInCartCount();
        if (mBottomNavigation != null) {
            mBottomNavigation.showBadge(mCartItems);
        }
    }

    /**
     * Keeps the inflated menu in mMenu for the add-to-cart animation, then hides cart, search and
     * sort entries that the app mode or shop options turn off.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        mMenu = menu;
        // mAppContainer is filled from the application context when the base class has not set it
        // yet.
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }
        if ((mAppContainer != null)) {
            // In catalog mode the cart entry is hidden, so the add-to-cart wave animation targets
            // a hidden view.
            if (mAppContainer.appIsInCatalogMode()) {
                menu.findItem(R.id.shopping_cart).setVisible(false);
            }
        }
        updateNavigationCartBadge();

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) searchItem.getActionView();
        // Sets the search text size to 18, and the searchable info links submitted queries to this
        // activity's component.
        Utils.setSearchviewTextSize(mSearchView, 18);
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(info);

        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchItem.setVisible(false);
        }
        // findItem returns null when the inflated menu has no sort entry, hence the check.
        if (!mShopOptionsV2.isSyvetorSortIsVisible()) {
            MenuItem sortItem = menu.findItem(R.id.sort);
            if(sortItem != null) {
                sortItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.shopping_cart: {
                Intent i = new Intent(this, CartActivity.class);
                startActivity(i);
                return true;
            }
            // Returning false leaves the search item unhandled, so its SearchView action view
            // takes care of expanding.
            case R.id.search: {
                return false;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //This function gets the top sales products
    private void getTopSalesProducts() {
        // Requests the 15 best sellers sorted descending; filter, category and locale parameters
        // are added below.
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("sortby", "bestseller")
                .appendQueryParameter("order", "desc")
                .appendQueryParameter("count", String.valueOf(15));

        // With the hierarchical filter plugin and a selected filter, results are narrowed by
        // term_type=syvetor_filter and that filter's id as term_id.
        if (mAppContainer.isHasHierarchicalFilterPlugin()) {
            if (mAppContainer.getFilterSession().getSelectedFilter() != null) {
                urlBuilder.appendQueryParameter("term_type", "syvetor_filter");
                urlBuilder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
            }
        }
        
        // Category id 12 adds category_id=12; id 0 or a negative id leaves it out, so results span
        // the whole shop.
        if(mCategoryId > 0) {
            urlBuilder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        }

        String url = urlBuilder.appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        try {
                            // Keeps only the text from the first "{" to the last "}", so
                            // "xx{...}yy" parses as "{...}"; a body without a "{" makes substring
                            // throw StringIndexOutOfBoundsException, which is caught below.
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONArray productsArray = json.getJSONArray("products");
                            ArrayList<Product> products = new ArrayList<>(productsArray.length());
                            for (int i = 0; i < productsArray.length(); i++) {
                                JSONObject p = productsArray.getJSONObject(i);
                                Product product = mObjectMapper.readValue(p.toString(), Product.class);
                                products.add(product);
                            }

                            // The list is stored first and the flag set after, so the other
                            // handler sees the products whenever it sees the flag.
                            mTopSaleProductsCardAdapter.setProducts(products);
                            mTopSaleProductsLoaded = true;

                            // Only the later of the two responses reveals the strips; if newest
                            // products are still pending, that handler does this step instead.
                            if (mNewestProductsLoaded) {
                                newestProgressbar.setVisibility(View.GONE);

                                // === NEWEST PRODUCTS
                                if (mNewestProductsCardAdapter.getProducts().size() > 0) {
                                    mNewestProductsContainer.setVisibility(View.VISIBLE);
                                }

                                // === TOP SALES PRODUCTS
                                if (products.size() > 0) {
                                    mTopSalesProductsContainer.setVisibility(View.VISIBLE);
                                }

                                // Runs once both lists are filled, so both strips start with the
                                // cart's current quantities.
                                syncAllProducts();
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            // A body with no JSON object is logged and dropped, leaving the strip
                            // hidden and the flag false.
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                    // An error is shown and counts as a finished load, so the newest strip can
                    // still be revealed; offline notices are ignored.
                    @Override
                    public void onError(VolleyError error, String tag) {
                        mTopSaleProductsLoaded = true;
                        onProductsLoadFailed(error);
                    }

                    @Override
                    public void onOffline(String tag) {

                    }
                },
                TAG
        );
    }

    //This function gets the newest products
    private void getNewestProducts() {

        // Same request as getTopSalesProducts but sorted by "recent"; locale is added up front
        // here rather than last.
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("sortby", "recent")
                .appendQueryParameter("order", "desc")
                .appendQueryParameter("locale", mDefaultLang)
                .appendQueryParameter("count", String.valueOf(15));
        if (mAppContainer.isHasHierarchicalFilterPlugin()) {
            if (mAppContainer.getFilterSession().getSelectedFilter() != null) {
                urlBuilder.appendQueryParameter("term_type", "syvetor_filter");
                urlBuilder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
            }
        }
        // Same rule as the best-seller request: category_id is sent only for ids above 0.
        if(mCategoryId > 0) {
            urlBuilder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        }
        String url = urlBuilder.build().toString();

        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        try {
                            // Same trimming as the best-seller handler: text outside the outermost
                            // braces is dropped, and a body with no "{" is caught and logged.
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONArray productsArray = json.getJSONArray("products");
                            ArrayList<Product> products = new ArrayList<>(productsArray.length());
                            for (int i = 0; i < productsArray.length(); i++) {
                                JSONObject p = productsArray.getJSONObject(i);
                                Product product = mObjectMapper.readValue(p.toString(), Product.class);
                                products.add(product);
                            }

                            mNewestProductsCardAdapter.setProducts(products);
                            mNewestProductsLoaded = true;

                            // Reveals the strips only if the best-seller response has already
                            // arrived or that strip was disabled.
                            if (mTopSaleProductsLoaded) {
                                newestProgressbar.setVisibility(View.GONE);

                                // === NEWEST PRODUCTS
                                if (products.size() > 0) {
                                    mNewestProductsContainer.setVisibility(View.VISIBLE);
                                }

                                // === TOP SALES PRODUCTS
                                if (mTopSaleProductsCardAdapter.getProducts().size() > 0) {
                                    mTopSalesProductsContainer.setVisibility(View.VISIBLE);
                                }

                                // Runs once both lists are filled, so both strips start with the
                                // cart's current quantities.
                                syncAllProducts();
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        mNewestProductsLoaded = true;
                        onProductsLoadFailed(error);
                    }

                    @Override
                    public void onOffline(String tag) {

                    }
                },
                TAG
        );
    }

    /**
     * Used to update the selected amount of a single
     * product in all of the horizontal product recycler views
     * @param product The product to update
     */
    private void syncProductListsQty(Product product) {
        // Stays 0 when the cart is null, has no line items, or does not hold this product, which
        // clears the count on every matching card.
        int productQtyInCart = 0;
        ShoppingCart cart = mAppContainer.getShoppingCart();

        // Adds up every line item for this product, so two lines with quantities 2 and 1 give a
        // count of 3.
        if (cart != null && cart.getLineItems() != null) {
            if (cart.getLineItems().size() > 0) {
                for (CartLineItem item : cart.getLineItems()) {
                    if (item.getProductId() == product.getId()) {
                        productQtyInCart += item.getQuantity();
                    }
                }
            }
        }

        // A product can be in both strips, and more than once in one strip; every match is updated
        // and redrawn.
        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < adapter.getProducts().size(); i++) {
                Product adapterProduct = (Product) adapter.getProducts().get(i);

                if (adapterProduct.getId() == product.getId()) {
                    adapterProduct.setQtyInCart(productQtyInCart);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Shows a failed product request's error; once the other strip's request has also finished,
     * hides the progress bar and reveals each strip that has products, as the response handlers do.
     * The failing handler sets its own loaded flag first.
     */
    private void onProductsLoadFailed(VolleyError error) {
        Toast.makeText(mActivity, getString(R.string.error) + error.getMessage(), Toast.LENGTH_SHORT).show();
        if (mTopSaleProductsLoaded && mNewestProductsLoaded) {
            newestProgressbar.setVisibility(View.GONE);
            if (mNewestProductsCardAdapter.getProducts().size() > 0) {
                mNewestProductsContainer.setVisibility(View.VISIBLE);
            }
            if (mTopSaleProductsCardAdapter.getProducts().size() > 0) {
                mTopSalesProductsContainer.setVisibility(View.VISIBLE);
            }
            syncAllProducts();
        }
    }

    /**
     * Used to update all products in horizontal product RecyclerViews
     */
    private void syncAllProducts() {
        // Builds a map from product id to quantity so each card needs one lookup; if two line
        // items share a product, their quantities are added together.
        ShoppingCart cart = mAppContainer.getShoppingCart();
        Hashtable<Integer, Integer> productToQtyMap = new Hashtable<>();

        // The cart and its line items are used without null checks here, unlike in
        // syncProductListsQty.
        for (CartLineItem item : cart.getLineItems()) {
            Integer qty = productToQtyMap.get(item.getProduct().getId());
            productToQtyMap.put(item.getProduct().getId(), (qty != null ? qty : 0) + item.getQuantity());
        }

        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < adapter.getProducts().size(); i++) {
                Product adapterProduct = (Product) adapter.getProducts().get(i);
                // Cards found in the cart take the cart quantity and are redrawn each time.
                if (productToQtyMap.containsKey(adapterProduct.getId())) {
                    adapterProduct.setQtyInCart(productToQtyMap.get(adapterProduct.getId()));
                    adapter.notifyItemChanged(i);
                } else {
                    // Cards not in the cart are reset to 0, and redrawn only if they showed a
                    // count before, which avoids redrawing every card.
                    if (adapterProduct.getQtyInCart() > 0) {
                        adapterProduct.setQtyInCart(0);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /* == ADAPTERS == */
    // === SUB CATEGORIES ===
    class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.SubCategoryViewHolder> {

        /**
         * Caches the row's views once per inflated row so binding does not repeat the findViewById
         * lookups.
         */
        class SubCategoryViewHolder extends RecyclerView.ViewHolder {
            View mCategoryBtn;
            ImageView mImage;
            TextView mTitle;
            View mSeparator;

            SubCategoryViewHolder(View v) {
                super(v);
                mCategoryBtn = v.findViewById(R.id.categoryBtn);
                mImage = v.findViewById(R.id.image);
                mTitle = v.findViewById(R.id.title);
                mSeparator = v.findViewById(R.id.separator);


            }
        }

        /**
         * Reads the activity's mSubCategories directly, so the adapter always shows whatever
         * getCategories last stored.
         */
        @Override
        public int getItemCount() {
            return mSubCategories.size();
        }

        @Override
        public void onBindViewHolder(final SubCategoryViewHolder vh, int position) {
            // Rows are recycled, so each bind first hides the image and shows it again only when
            // this category has a non-empty image URL.
            final Category category = mSubCategories.get(position);
            final ImageView mImage = vh.mImage;
            mImage.setVisibility(View.GONE);
            if (category.getImage() != null && category.getImage().length() > 0) {
                Log.d("CCA", "Category Image URL: " + category.getImage());
                // Uri.encode leaves the listed URL characters as they are and percent-encodes the
                // rest, such as spaces, so a full URL stays loadable.
                Picasso.with(mActivity)
                        .load(Uri.encode(category.getImage(),"@#&=*+-_.,:!?()/~'%"))
                        .into(mImage);
                mImage.setVisibility(View.VISIBLE);
            } else {
                mImage.setVisibility(View.GONE);
            }

            TextView title = vh.mTitle;
            title.setText(category.getName());

            // The click handler closes over this bind's category; the logs read the row's current
            // adapter position instead.
            vh.mCategoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("CCA", " I: " + vh.getAdapterPosition());
                    Log.d("CCA", " CAT ID: " + mSubCategories.get(vh.getAdapterPosition()).getId());
                    // Categories with children open another category screen; childless ones go
                    // straight to the product list.
                    if (category.isHasChild()) {
                        // A top-level category (parent 0) under display type "v3" opens the
                        // tab-bar categories screen; every other parent category opens a new
                        // Categories2Activity for that child.
                        if (category.getParent() == 0 && mShopOptionsV2.getCategoriesPageDisplayType().equals("v3")) {
                            startActivity(CategoriesTabBarLayoutActivity.Companion.showCategoriesTabBarLayoutActivity(category, getBaseContext()));
                        } else {
                            startActivity(
                                    Categories2Activity.newIntent(mActivity, category.getId(), category.getSlug(), category.getName())
                            );
                        }
                    } else {
                        // Opens the product list with no sort key or order, leaving the sorting to
                        // ShopActivity.
                        startActivity(
                                ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null)
                        );
                    }
                }
            });
        }

        /**
         * Inflates the row with attachToRoot false, as RecyclerView adds the view to the list
         * itself.
         */
        @Override
        public SubCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Create a new view.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.sub_categories_list_item, viewGroup, false);

            return new SubCategoryViewHolder(v);
        }
    } // === END SUB CATEGORIES ADAPTER ===

}
