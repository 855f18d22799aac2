/*
 * Shows one store product. onCreate shows the id, title and optional featured image from the
 * launch intent, then loadProduct fetches the full product and rebuilds prices, buy button,
 * description, custom tabs, rating, countdown and image pager from it. Related products, and
 * cross-sell products after a successful cart add, are fetched by id into horizontal card lists
 * held in mHorizontalProductsCardAdapters, so syncProductListsQty and syncAllProducts can push
 * cart quantities into every list. Cart additions go through submitAddProductToCart and end in
 * onAddedToCartSuccess or onAddedToCartFail. The image pager, its dots and the gallery launch all
 * read the one mProductImages list.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.PicassoImageGetter;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductAttribute;
import com.syvetor.store.wooteamkalaco.model.ProductCustomTab;
import com.syvetor.store.wooteamkalaco.model.ProductImage;
import com.syvetor.store.wooteamkalaco.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooteamkalaco.model.ProductVariation;
import com.syvetor.store.wooteamkalaco.model.ProductVariationAttribute;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.utils.CustomTabsHelper;
import com.syvetor.store.wooteamkalaco.utils.HtmlHelper;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.MyTagHandler;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.syvetor.store.wooteamkalaco.widgets.ProductSelectVariationDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.parceler.Parcels;

/**
 * ProductActivity class.
 * Displays the details of a specific product.
 */
public class ProductActivity extends BaseCartActivity {

    private static final int SELECT_VARIATION_REQUEST_CODE = 1;
    /**
     * Extra keys under which newIntent stores the launch data that onCreate reads back; only the
     * featured-source key may be missing.
     */
    public static final String EXTRA_PRODUCT_ID = "com.syvetor.product_id";
    public static final String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";
    public static final String EXTRA_PRODUCT_FEATURED_SRC = "com.syvetor.product_featured_src";
    private static final String TAG = "ProductActivity";
    /**
     * Every horizontal product list on this screen: the related list made in onCreate and each
     * cross-sell list made in showCrossSellProductsDialog. The quantity sync methods walk all of
     * them, and getAdapterList hands out this same list.
     */
    List<HorizontalProductsCardAdapter> mHorizontalProductsCardAdapters;
    private TextView mDiscountCircleTextView;
    private View mDiscountBadge;
    private TextView mDiscountPercentTextView;
    private ProgressBar mLoadingDataProgressBar;
    private ProgressBar mLoadingRelatedProductsProgressBar;
    private ProductsListOnAddToCartListener productsListOnAddToCartListener;
    public HorizontalProductsCardAdapter mRelatedProductsAdapter;
    List<CartLineItem> mLineItems;
    ImagesPageAdapter mImagesPageAdapter;
    private LinearLayout mDotsLinearLayout;
    /**
     * Images shown by the pager. It starts with at most the featured image from the intent and is
     * cleared and refilled in place after loading, so the pager adapter, the dot bar and the
     * gallery intent always read the same list instance.
     */
    List<ProductImage> mProductImages;
    HashMap<String, ProductAttribute> mProductAttributeHashMap;
    /**
     * Read from the intent with a default of 0 when the extra is absent; used for the product
     * request, the favorites lookup and the line items built in handleVariation.
     */
    int mProductId;
    String mProductTitle;
    String mProductFeaturedSrc;
    /**
     * Starts as a placeholder holding only the intent title and is replaced by the parsed server
     * product in loadProduct; click listeners read it when tapped, so they see the loaded product.
     */
    Product mProduct;
    RatingBar mRatingBar;
    Toolbar mToolbar;
    private TextView mTitleTextView;
    private TextView mProductTitleTextView;
    private TextView mProductPriceTextView;
    private TextView mProductRegularPriceTextView;
    private View mAddToCartBtn;
    private View mBtnShare;
    private View mRelatedProductsContainerView;
    private LinearLayout mCustomTabsContainer;
    private RecyclerView mRelatedProductsRecyclerView;
    private TextView mProductOutOfStockTextView;
    private WebView mProductInfoWebView;
    private Button mBtnMoreInfo;
    private TextView mAddToCartTextView;
    private View mPlayVideoBtn;
    private ImageButton mFavoriteBtn;
    private Button mReviewsBtn;
    private View mSpecialOfferContainer;
    private CountdownView mSpecialOfferCountDown;
    private ViewPager mImagesViewPager;

    /**
     * Includes the featured image URL, which onCreate turns into a first pager page so a picture
     * shows before the product request returns.
     */
    public static Intent newIntent(Context packageContext, int productId, String productTitle, String productFeaturedSrc) {
        Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        intent.putExtra(EXTRA_PRODUCT_FEATURED_SRC, productFeaturedSrc);
        return intent;
    }

    /**
     * Same as the other overload but without the featured image, so the pager stays empty and the
     * dot bar hidden until the product loads.
     */
    public static Intent newIntent(Context packageContext, int productId, String productTitle) {
        Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // The double cast through the raw List reinterprets the adapter list as the interface type
        // without copying, so the caller sees the same live list that showCrossSellProductsDialog
        // later appends to.
        return (List<ProductAdapterInterface>) (List) mHorizontalProductsCardAdapters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // These lists exist before any view setup because the related adapter is registered in one
        // and the pager adapter reads the other.
        mHorizontalProductsCardAdapters = new ArrayList<>();
        mProductImages = new ArrayList<>();
        mProductAttributeHashMap = mAppContainer.getProductAttributes();

        mLoadingDataProgressBar = findViewById(R.id.loading_data_progress_bar);
        if (mLoadingDataProgressBar != null) {
            ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingDataProgressBar);
        }
        mLoadingRelatedProductsProgressBar = findViewById(R.id.loading_related_products_progress_bar);
        if (mLoadingRelatedProductsProgressBar != null) {
            ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingRelatedProductsProgressBar);
        }

        Intent intent = getIntent();
        mProductId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);
        // When the featured extra is absent mProductFeaturedSrc stays null and no placeholder
        // image is added below.
        if (intent.hasExtra(EXTRA_PRODUCT_FEATURED_SRC)) {
            mProductFeaturedSrc = intent.getStringExtra(EXTRA_PRODUCT_FEATURED_SRC);
        }
        mProduct = new Product();
        new ArrayList<>();
        // A ProductImage carrying only the source URL gives the pager one page before loading;
        // loadProduct later clears it and adds the full image list.
        if (mProductFeaturedSrc != null) {
            ProductImage productImage = new ProductImage();
            productImage.setSrc(mProductFeaturedSrc);
            mProductImages.add(productImage);
        }
        mProduct.setTitle(mProductTitle);
        Log.d(TAG, "Product ID: " + mProductId);
        mTitleTextView = findViewById(R.id.titleTextView);
        mProductTitleTextView = findViewById(R.id.product_title);
        mProductPriceTextView = findViewById(R.id.product_price);
        mProductRegularPriceTextView = findViewById(R.id.product_regular_price);
        mProductInfoWebView = findViewById(R.id.productInfoWebView);
        // Links tapped inside the description WebView are routed here instead of navigating the
        // view itself.
        mProductInfoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "http", which also covers https, is opened through
                // CustomTabsHelper and true stops the WebView from loading it. If opening throws,
                // false lets the WebView load the link itself, and URLs without "http" are always
                // left to the WebView.
                if (url.contains("http")) {
                    try {
                        CustomTabsHelper.openUrl(mActivity, url);
                        return true;
                    } catch (Exception e) {
                        Log.e("HtmlHelper", e.getMessage(), e);
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        // Custom tabs stay hidden until loadProduct finds tabs on the product and the shop feature
        // is on.
        mCustomTabsContainer = findViewById(R.id.custom_tabs_container);
        mCustomTabsContainer.setVisibility(View.GONE);
        mProductOutOfStockTextView = findViewById(R.id.product_out_of_stock);
        mAddToCartTextView = findViewById(R.id.addToCartTextView);
        // A non-empty buy label from shop options replaces the layout's default text; loadProduct
        // may still change it to the backorder label, the product's own button text, the
        // call-to-price label or a sales-period label.
        if (mShopOptionsV2 != null && mShopOptionsV2.getAddToCartButton() != null && !mShopOptionsV2.getAddToCartButton().isEmpty()) {
            mAddToCartTextView.setText(mShopOptionsV2.getAddToCartButton());
        }
        mAddToCartBtn = findViewById(R.id.butBtnLL);
        mBtnMoreInfo = findViewById(R.id.btnMoreInfo);
        // The bold Persian typeface is applied only when the default language is "fa"; other
        // languages keep the layout's font.
        if (mDefaultLang.equals("fa")) {
            mBtnMoreInfo.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mBtnShare = findViewById(R.id.btnShare);
        mFavoriteBtn = findViewById(R.id.btnFavorite);
        mReviewsBtn = findViewById(R.id.btnReviews);
        if (mDefaultLang.equals("fa")) {
            mReviewsBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mRatingBar = findViewById(R.id.ratingBar);
        // Rating and related sections start hidden; loadProduct decides whether they appear from
        // shop options and the loaded data.
        findViewById(R.id.ratingContainer).setVisibility(View.GONE);
        mRelatedProductsContainerView = findViewById(R.id.related_products_container);
        mRelatedProductsContainerView.setVisibility(View.GONE);
        mRelatedProductsRecyclerView = findViewById(R.id.related_products_recycler_view);
        // Nested scrolling is turned off so this horizontal list does not take part in the page's
        // vertical scrolling, and fixed size tells the RecyclerView that item changes do not
        // resize it.
        mRelatedProductsRecyclerView.setHasFixedSize(true);
        mRelatedProductsRecyclerView.setNestedScrollingEnabled(false);
        // Callbacks for the add-to-cart buttons on cards in the related list; both outcomes first
        // recompute the product's quantity from the cart so every list shows the cart's count even
        // after a failed add.
        productsListOnAddToCartListener = new ProductsListOnAddToCartListener() {
            @Override
            public void onListAddToCartFail(String e, Product product) {
                syncProductListsQty(product);

                // The error text may contain HTML, so Jsoup reduces it to plain text before it
                // goes into the dialog; the dialog is built first so its views can be forced to
                // right-to-left layout and given the Persian typefaces before it is shown.
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(e).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (dialog.getContentView() != null) {
                    dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                dialog.show();
            }

            @Override
            public void onListAddToCartSuccess(String message, Product product) {
                syncProductListsQty(product);
                // The cart icon's action view is looked up through mMenu, which
                // onCreateOptionsMenu assigns; the 300 ms wave gives feedback that the cart count
                // changed.
                updateToolbarCartIcon();
                // Animate cart icon
                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();

                // The snackbar text is recolored white and, for "fa", set in the bold Persian
                // typeface before showing.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
                TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackBarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    snackBarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onListAddToCartClick(Product product) {

            }
        };
        // Related Products
        mRelatedProductsAdapter = new HorizontalProductsCardAdapter(this, this, new ArrayList<Product>(), productsListOnAddToCartListener, getSupportFragmentManager());
        // Registering the adapter here is what lets syncProductListsQty and syncAllProducts update
        // its cards; it starts with an empty product list that the related-products response
        // fills.
        mHorizontalProductsCardAdapters.add(mRelatedProductsAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Auto-measure lets the horizontal RecyclerView size its height from the cards it lays
        // out.
        mLayoutManager.setAutoMeasureEnabled(true);
        mRelatedProductsRecyclerView.setLayoutManager(mLayoutManager);
        mRelatedProductsRecyclerView.setAdapter(mRelatedProductsAdapter);
        // The icon reflects the stored favorites at creation; the click handler attached in
        // loadProduct switches it afterwards.
        if (mAppContainer.productIsInFavorites(mProductId)) {
            mFavoriteBtn.setImageResource(R.drawable.ic_favorite_red_24dp);
        } else {
            mFavoriteBtn.setImageResource(R.drawable.ic_favorite_border_gray_24dp);
        }
        // Add strikethrough to product regular price
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductTitleTextView.setText(mProduct.getTitle());

        mProductTitleTextView.setText(mProduct.getTitle());
        mTitleTextView.setText(mProduct.getTitle());
        // Price, stock, description, buy and download sections stay hidden until loadProduct knows
        // which of them apply, so layout defaults never show while the request is pending.
        mProductPriceTextView.setVisibility(View.GONE);
        mProductRegularPriceTextView.setVisibility(View.GONE);
        findViewById(R.id.productInfoContainer).setVisibility(View.GONE);
        mProductOutOfStockTextView.setVisibility(View.GONE);
        mAddToCartBtn.setVisibility(View.GONE);
        findViewById(R.id.buyContainer).setVisibility(View.GONE);
        findViewById(R.id.downloadContainer).setVisibility(View.GONE);
        findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);

        // Setup Toolbar
        mToolbar = findViewById(R.id.toolbar);
        // The action bar title is set but not displayed, since mTitleTextView shows the title;
        // only the up arrow is visible.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(mProductTitle);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
            }
        }

        mSpecialOfferContainer = findViewById(R.id.specialOfferContainer);
        mSpecialOfferCountDown = findViewById(R.id.specialOfferCountDown);
        mPlayVideoBtn = findViewById(R.id.playVideoBtn);
        mDiscountCircleTextView = findViewById(R.id.discountCircleTextView);
        mDiscountBadge = findViewById(R.id.discountBadge);
        mDiscountPercentTextView = findViewById(R.id.discountPercentTextView);
        mDiscountCircleTextView.setVisibility(View.GONE);
        mDiscountBadge.setVisibility(View.GONE);
        // Order matters: setupView hides the countdown and video button, initImagesPager creates
        // mImagesPageAdapter and finds the dot layout, and only then loadProduct runs, whose
        // response calls notifyDataSetChanged and setupDotBar on them.
        setupView();
        initImagesPager();
        loadProduct();
    }

    /**
     * Perform a network request to the server and fetch product details
     */
    private void loadProduct() {
        // The path is products/<id> with the current language as the locale query parameter; for
        // id 42 and language "fa" the URL ends in products/42?locale=fa.
        String requestUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendPath(String.valueOf(mProductId))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, requestUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // Parse JSON response
                try {
                    // Only the text from the first "{" to the last "}" is parsed, which drops
                    // anything the server put around the JSON object. With no "{" in the response
                    // indexOf returns -1, substring throws StringIndexOutOfBoundsException, and
                    // the catch at the end of this method logs it, leaving the placeholder screen
                    // in place.
                    JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject productObject = jsonResponse.getJSONObject("product");
                    mProduct = mObjectMapper.readValue(productObject.toString(), Product.class);
                    // generateVariations runs right after parsing, before anything else in this
                    // response reads mProduct.
                    mProduct.generateVariations();
                    // The related request is made only when the product lists related ids and shop
                    // options enable the related section. It runs alongside the rest of this
                    // method, so its response may arrive after every view below has been filled.
                    if (mProduct.getRelatedIds().size() > 0
                            && mShopOptionsV2 != null
                            && mShopOptionsV2.isSyvetorRelatedProductsIsVisible()) {
                        // Need to get related products
                        String includes = TextUtils.join(",", mProduct.getRelatedIds());
                        String requestUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                                .appendPath("get_product_by_ids")
                                .appendQueryParameter("locale", mDefaultLang)
                                .build().toString();
                        // Ids are joined with commas and sent as the "ids" POST field; related ids
                        // 12, 15 and 31 become "12,15,31".
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", includes);
                        NetworkRequests.postRequest(mActivity, requestUrl, params, true, new NetworkListeners() {
                            @Override
                            public void onResponse(String response, String TAG) throws IOException, JSONException {
                                // Each entry of the "data" array is read as a JSON string and
                                // mapped to a Product with the shared object mapper.
                                List<Product> relatedProducts = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Product product = mObjectMapper.readValue(jsonArray.getString(i), Product.class);
                                    relatedProducts.add(product);
                                }
                                // The list, its visibility and the cart-quantity sync change only
                                // when at least one product came back; syncAllProducts then marks
                                // cards whose products are already in the cart.
                                if (relatedProducts.size() > 0) {
                                    mRelatedProductsContainerView.setVisibility(View.VISIBLE);
                                    mLoadingRelatedProductsProgressBar.setVisibility(View.GONE);
                                    mRelatedProductsRecyclerView.setVisibility(View.VISIBLE);
                                    mRelatedProductsAdapter.setProducts(relatedProducts);
                                    mRelatedProductsAdapter.notifyDataSetChanged();
                                    syncAllProducts();
                                }
                                // The add-to-cart hint shows only while the app container's flag
                                // is unset and the flag is set right after it shows; this path is
                                // reached only when related products were requested.
                                if (!mAppContainer.getProductTapTargetShown()) {
                                    displayHints(mActivity);
                                    mAppContainer.setProductTapTargetShown();
                                }
                            }

                            @Override
                            public void onError(VolleyError error, String TAG) {
                            }

                            @Override
                            public void onOffline(String TAG) {
                            }
                        }, "ProductActivity");
                    }
                    // With backorder mode "notify", a managed-stock product at zero or negative
                    // stock gets the backorder label; the product's own button text or a
                    // sales-period label set further down can still replace it.
                    if (mProduct.getBackorder() != null && mProduct.getBackorder().equals("notify")) {
                        if (mProduct.getStockQuantity() <= 0 && mProduct.isManagingStock()) {
                            mAddToCartTextView.setText(R.string.backorder);
                        }
                    }
                    // Stop Loading
                    mLoadingDataProgressBar.setVisibility(View.GONE);
                    // Showing the container now, before the related request answers, exposes its
                    // progress bar while the list loads.
                    if (mProduct.getRelatedIds().size() > 0
                            && mShopOptionsV2 != null
                            && mShopOptionsV2.isSyvetorRelatedProductsIsVisible()) {
                        mRelatedProductsContainerView.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "Product Images Count: " + mProduct.getImages().size());

                    // Clearing and refilling in place drops the featured placeholder but keeps the
                    // list instance the pager adapter reads; setupDotBar then rebuilds one dot per
                    // image.
                    mProductImages.clear();
                    mProductImages.addAll(mProduct.getImages());
                    mImagesPageAdapter.notifyDataSetChanged();
                    setupDotBar();

                    // Set the Toolbar Product Title
                    ActionBar ab = getSupportActionBar();
                    if (ab != null) {
                        ab.setTitle(mProduct.getTitle());
                    }
                    // Update the textviews
                    mProductTitleTextView.setText(mProduct.getTitle());
                    mTitleTextView.setText(mProduct.getTitle());

                    // Every section is hidden again before the branches below decide what to show,
                    // so each branch only needs to turn on what applies.
                    mProductPriceTextView.setVisibility(View.GONE);
                    mAddToCartBtn.setVisibility(View.GONE);
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductOutOfStockTextView.setVisibility(View.GONE);

                    findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);
                    if (mProduct.getButtonText() != null && !mProduct.getButtonText().isEmpty()) {
                        mAddToCartTextView.setText(mProduct.getButtonText());
                    }

                    // In catalog mode this whole block is skipped, so price, buy button, download
                    // links and out-of-stock text all stay hidden from the resets above.
                    if (!mAppContainer.appIsInCatalogMode()) {
                        // Not Catalog Mode
                        // Set the product price and regular price text
                        String price = mAppContainer.getPrices(mProduct.getPriceRange(mAppContainer.getPriceRange()));
                        // The price starts as the price-range text; the expiration-date branch may
                        // replace it with the single sale price.
                        mProductPriceTextView.setText(price);
                        mProductPriceTextView.setVisibility(View.VISIBLE);
                        if (mAppContainer.isHasProductExpirationDatePlugin()) {
                            // With the expiration-date plugin, the struck-through regular price
                            // appears only for a positive sale price below the regular price, and
                            // the main price then becomes the sale price. For example, regular
                            // 100000 with sale 80000 shows 100000 struck through and 80000 as the
                            // price; a null, zero or 100000 sale price hides the regular price and
                            // keeps the range text.
                            if (mProduct.getSalePrice() == null
                                    || mProduct.getSalePrice() <= 0
                                    || mProduct.getSalePrice() >= mProduct.getRegularPrice()) {
                                mProductRegularPriceTextView.setVisibility(View.GONE);
                            } else {
                                mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                                mProductRegularPriceTextView.setText(mProduct.getRegularPriceText(mNumberFormat,
                                        mAppContainer.getCurrencyString(),
                                        mAppContainer.getPriceRange()));
                                price = mAppContainer.getPrice(mProduct.getSalePrice());
                                mProductPriceTextView.setText(price);
                                // Shop options choose how the discount is shown: "v1" writes the
                                // percent followed by "%" in the circle, "v2" shows the badge with
                                // a string that differs for variable products, and any other value
                                // shows neither.
                                if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                                    // Show percentage discount
                                    switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                        case "v1":
                                            mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                            mDiscountCircleTextView.setText(mNumberFormat.format(mProduct.getDiscountPercent()) + "%");
                                            break;
                                        case "v2":
                                            mDiscountBadge.setVisibility(View.VISIBLE);
                                            if (mProduct.getType().equals("variable")) {
                                                mDiscountPercentTextView.setText(getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            } else {
                                                mDiscountPercentTextView.setText(getString(R.string.discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            }
                                            break;
                                    }
                                }
                            }

                        } else {
                            // Without the plugin the product's own on-sale flag decides, and the
                            // main price keeps the range text from above.
                            if (mProduct.isOnSale()) {
                                // Product is on sale
                                mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                                mProductRegularPriceTextView.setText(mProduct.getRegularPriceText(mNumberFormat,
                                        mAppContainer.getCurrencyString(),
                                        mAppContainer.getPriceRange()));
                                if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                                    // Show percentage discount
                                    switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                        case "v1":
                                            mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                            mDiscountCircleTextView.setText(mNumberFormat.format(mProduct.getDiscountPercent()) + "%");
                                            break;
                                        case "v2":
                                            mDiscountBadge.setVisibility(View.VISIBLE);
                                            if (mProduct.getType().equals("variable")) {
                                                mDiscountPercentTextView.setText(getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            } else {
                                                mDiscountPercentTextView.setText(getString(R.string.discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            }
                                            break;
                                    }
                                }
                            } else {
                                mProductRegularPriceTextView.setVisibility(View.GONE);
                            }

                        }

                        // A free download replaces the buy section only when the free-download
                        // plugin is on, the product is virtual and downloadable, its price is null
                        // or zero and it has at least one download; then the links are listed and
                        // buyContainer stays hidden. A zero-price virtual downloadable product
                        // with two files shows two links and no buy section.
                        if (mAppContainer.isHasFreeDownloadPlugin() &&
                                mProduct.isVirtual() &&
                                mProduct.isDownloadable() &&
                                (mProduct.getPrice() == null || mProduct.getPrice() == 0.0) &&
                                mProduct.getDownloads() != null && mProduct.getDownloads().size() > 0) {
                            findViewById(R.id.downloadContainer).setVisibility(View.VISIBLE);
                            RecyclerView downloadRecyclerView = findViewById(R.id.downloadLinksRecyclerView);
                            downloadRecyclerView.setAdapter(new ProductDownloadLinksAdapter(mActivity, mProduct.getDownloads()));
                            downloadRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            downloadRecyclerView.setNestedScrollingEnabled(false);
                        } else {
                            findViewById(R.id.buyContainer).setVisibility(View.VISIBLE);
                        }
                        // The buy button is shown for an in-stock purchasable product, for any
                        // product allowing backorders, and for external products; every other
                        // product gets the out-of-stock text instead of price and button.
                        if ((mProduct.isInStock() && mProduct.isPurchaseable()) || mProduct.isBackordersAllowed() || mProduct.getType().equals("external")) {
                            // Call-to-price applies only with the easy-cart plugin, the
                            // call-to-price option on and no price at all; the price is hidden and
                            // the button label comes from shop options when non-empty, else from
                            // the built-in string.
                            if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && mProduct.getPrice() == null) {
                                // Call to price price spec.
                                mProductPriceTextView.setVisibility(View.GONE);
                                findViewById(R.id.buyBtnContainer).setVisibility(View.VISIBLE);
                                mAddToCartBtn.setVisibility(View.VISIBLE);
                                if (mShopOptionsV2 != null && mShopOptionsV2.getCallToPriceButton() != null && !mShopOptionsV2.getCallToPriceButton().isEmpty()) {
                                    mAddToCartTextView.setText(mShopOptionsV2.getCallToPriceButton());
                                } else {
                                    mAddToCartTextView.setText(R.string.call_to_price);
                                }
                            } else {
                                // Purchase price spec.
                                mProductPriceTextView.setVisibility(View.VISIBLE);
                                findViewById(R.id.buyBtnContainer).setVisibility(View.VISIBLE);
                                mAddToCartBtn.setVisibility(View.VISIBLE);
                            }
                            // When the store is closed the button stays visible but disabled.
                            if (mAppContainer.storeIsOpen()) {
                                mAddToCartBtn.setEnabled(true);
                            } else {
                                mAddToCartBtn.setEnabled(false);
                            }

                            mProductOutOfStockTextView.setVisibility(View.GONE);
                            mAppContainer.getHomeTapTargetShown();
                            if (mAppContainer.isHasProductExpirationDatePlugin()) {
                                // The status is computed in the shop timezone from mShopOptionsV2.
                                // EXPIRED and NOT_ON_SALE give the expired label on a red button,
                                // SOON gives the soon label, both disable the button, and ON_SALE
                                // leaves the button as set above.
                                ProductOnSalesPeriodStatus productOnSalesPeriodStatus = mProduct.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                                switch (productOnSalesPeriodStatus) {
                                    case EXPIRED:
                                    case NOT_ON_SALE:
                                        mAddToCartTextView.setText(getString(R.string.expired));
                                        findViewById(R.id.butBtnLL).setBackgroundColor(getResources().getColor(R.color.red));
                                        mAddToCartBtn.setEnabled(false);
                                        break;
                                    case SOON:
                                        mAddToCartTextView.setText(getString(R.string.soon));
                                        mAddToCartBtn.setEnabled(false);
                                        break;
                                }
                            }
                        } else {
                            // Out of Stock
                            mProductPriceTextView.setVisibility(View.GONE);
                            mAddToCartBtn.setVisibility(View.GONE);
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                            mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                            findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);
                        }
                    }

                    String desc;
                    // Shop options choose between the short and the full description; a null,
                    // empty or whitespace-only result hides the description container.
                    if (mShopOptionsV2 != null && mShopOptionsV2.isProductDisplayShortDescription()) {
                        desc = mProduct.getShortDescription();
                    } else {
                        desc = mProduct.getDescription();
                    }
                    if (desc != null && desc.trim().length() > 0) {
                        findViewById(R.id.productInfoContainer).setVisibility(View.VISIBLE);
                        // The description is wrapped in a page whose style loads the app's bundled
                        // Persian font from resources, sets right-to-left justified text and
                        // shrinks images to at most the view width.
                        desc = "<html>" +
                                "<head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {font-family: MyFont;src: url(\"file:///android_res/font/irsans_regular.ttf\")}" +
                                "body {" +
                                "font-family: MyFont;" +
                                "font-size: medium;" +
                                "text-align: justify; direction:rtl;" +
                                "} img{display: inline; height: auto; max-width: 100%;}" +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                desc.trim() +
                                "</body></html>";
                        // A null base URL loads the page from the string itself; link taps inside
                        // it go through the WebViewClient set in onCreate.
                        mProductInfoWebView.loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);
                    } else {
                        findViewById(R.id.productInfoContainer).setVisibility(View.GONE);
                    }

                    // Custom Tabs
                    if (mAppContainer.isHasCustomTabs() &&
                            mProduct.getCustomTabs() != null &&
                            mProduct.getCustomTabs().size() > 0) {
                        // Custom tabs need both the shop feature flag and at least one tab on the
                        // product; each tab inflates its own collapsible view and appends it to
                        // mCustomTabsContainer.
                        mCustomTabsContainer.setVisibility(View.VISIBLE);
                        for (final ProductCustomTab customTab : mProduct.getCustomTabs()) {
                            final View tabRootView = getLayoutInflater().inflate(R.layout.product_custom_tab, mCustomTabsContainer, false);
                            TextView titleTextView = tabRootView.findViewById(R.id.title);
                            titleTextView.setText(customTab.getTitle());
                            final View headerView = tabRootView.findViewById(R.id.tabHeader);
                            final View arrowEndImageView = tabRootView.findViewById(R.id.arrow);
                            final LinearLayout contentContainer = tabRootView.findViewById(R.id.contentContainer);
                            headerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opening makes the content visible at the start of the
                                    // animation so the slide can be seen and turns the arrow to
                                    // 180 degrees. Closing hides the content only when the slide
                                    // ends and turns the arrow back to 0; both take 150 ms.
                                    if (contentContainer.getVisibility() == View.GONE) {
                                        // Opening the container
                                        ViewAnimator.animate(contentContainer)
                                                .slideTop()
                                                .onStart(new AnimationListener.Start() {
                                                    @Override
                                                    public void onStart() {
                                                        contentContainer.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .andAnimate(arrowEndImageView)
                                                .rotation(180.0f)
                                                .duration(150)
                                                .start();

                                    } else {
                                        // Closing the container
                                        ViewAnimator.animate(contentContainer)
                                                .slideBottom()
                                                .onStop(new AnimationListener.Stop() {
                                                    @Override
                                                    public void onStop() {
                                                        contentContainer.setVisibility(View.GONE);
                                                    }
                                                })
                                                .andAnimate(arrowEndImageView)
                                                .rotation(0.0f)
                                                .duration(150)
                                                .start();
                                    }
                                }
                            });

                            TextView contentTextView = tabRootView.findViewById(R.id.content);
                            // Content
                            if (!customTab.getDesc().trim().isEmpty()) {
                                contentTextView.setVisibility(View.VISIBLE);
                                // The tab HTML becomes styled text with images loaded by Picasso
                                // and lists rendered by a fresh MyTagHandler; trailing whitespace,
                                // such as newlines left after a closing paragraph, is trimmed.
                                CharSequence htmlDescriptionText = HtmlHelper.trimTrailingWhitespace(Html.fromHtml(customTab.getDesc().trim(), new PicassoImageGetter(contentTextView, getResources(), Picasso.with(mActivity)), new MyTagHandler()));

                                SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlDescriptionText);
                                // Every URLSpan is handed to HtmlHelper.makeLinkClickable, and
                                // LinkMovementMethod is required for taps on the spans to reach
                                // them at all.
                                URLSpan[] urls = strBuilder.getSpans(0, htmlDescriptionText.length(), URLSpan.class);
                                for (URLSpan span : urls) {
                                    HtmlHelper.makeLinkClickable(mActivity, strBuilder, span);
                                }
                                contentTextView.setText(strBuilder);
                                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                contentTextView.setVisibility(View.GONE);
                            }
                            // Map Image
                            ImageView mapImage = tabRootView.findViewById(R.id.mapImage);
                            // Only tabs of type "address" with both coordinates show a static map;
                            // tapping it opens a maps app through openMapActivityFromCustomTab.
                            if (customTab.getType() != null &&
                                    customTab.getType().equals("address") &&
                                    customTab.getLat() != null &&
                                    customTab.getLng() != null) {
                                mapImage.setVisibility(View.VISIBLE);
                                Picasso.with(mActivity)
                                        .load(getStaticMapUrl(customTab.getLat(), customTab.getLng(), 14))
                                        .placeholder(R.drawable.placeholder_photo)
                                        .error(R.drawable.placeholder_photo)
                                        .into(mapImage);
                                mapImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMapActivityFromCustomTab(customTab);
                                    }
                                });
                            } else {
                                mapImage.setVisibility(View.GONE);
                            }
                            // Tels
                            if (customTab.getTels() != null && customTab.getTels().size() > 0) {
                                // Each phone number gets its own row inside the collapsible
                                // content; tapping it opens the dialer with the number filled in,
                                // and ACTION_DIAL leaves placing the call to the user.
                                for (final String tel : customTab.getTels()) {
                                    View telRootView = getLayoutInflater().inflate(R.layout.item_custom_tab_tel, contentContainer, false);
                                    TextView telTextView = telRootView.findViewById(R.id.telTextView);
                                    telTextView.setText(tel);
                                    telRootView.findViewById(R.id.telRoot).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                            startActivity(intent);
                                        }
                                    });
                                    contentContainer.addView(telRootView);
                                }
                            }
                            mCustomTabsContainer.addView(tabRootView);
                        }
                    }

                    // Rating
                    mRatingBar.setRating(((float) mProduct.getAverageRating()));
                    // The bar always gets the average. With votes, the formatted average and the
                    // vote-count string show, e.g. 4.5 from 12 votes; with none, the average text
                    // is hidden and a no-votes message replaces the count.
                    if (mProduct.getRatingCount() > 0) {
                        TextView ratingBarTextView = findViewById(R.id.ratingText);
                        ratingBarTextView.setText(mNumberFormat.format(mProduct.getAverageRating()));
                        TextView totalRatingsCountTextView = findViewById(R.id.totalRatingsCount);
                        totalRatingsCountTextView.setText(getString(R.string.rate_from_vote_counts, mProduct.getRatingCount()));
                    } else {
                        findViewById(R.id.ratingText).setVisibility(View.GONE);
                        TextView totalRatingsCountTextView = findViewById(R.id.totalRatingsCount);
                        totalRatingsCountTextView.setText(getString(R.string.there_are_no_votes_until_now));
                    }
                    // Whatever the data, the rating section is shown only when shop options enable
                    // product ratings.
                    findViewById(R.id.ratingContainer).setVisibility(mShopOptionsV2 != null && mShopOptionsV2.isSyvetorProductRateIsVisible() ? View.VISIBLE : View.GONE);
                    // For variable products a readable title is built per variation and only
                    // logged: each attribute name is URL-decoded, dashes in the option become
                    // spaces, and pairs are joined with the Persian comma. Name "size" with option
                    // "extra-large" gives "size: extra large".
                    if (mProduct.getType().equals("variable")) {
                        for (ProductVariation variation : mProduct.getVariations()) {
                            List<String> variationAttributesNames = new ArrayList<>();
                            for (ProductVariationAttribute variationAttribute : variation.getAttributes()) {
                                try {
                                    variationAttributesNames.add(URLDecoder.decode(variationAttribute.getName(), "UTF-8") + ": " + variationAttribute.getOption().replaceAll("-", " "));
                                } catch (UnsupportedEncodingException ex) {
                                    Log.e(TAG, ex.toString(), ex);
                                }
                            }
                            String variationTitle = TextUtils.join("، ", variationAttributesNames);
                            Log.d(TAG, "Variation Title: " + variationTitle);
                        }
                    }
                    // Attach the buy button click handler only when the product can be bought
                    if ((mProduct.isInStock() && mProduct.isPurchaseable()) || mProduct.getType().equals("external")) {
                        // Buy Button Click Event
                        mAddToCartBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBuyBtnClick();
                            }
                        });
                    }

                    // Only attributes flagged visible are passed on; the more-info button appears
                    // only when at least one exists, while the click listener is attached in every
                    // case.
                    final ArrayList<ProductAttribute> visibleAttributes = new ArrayList<>();
                    for (ProductAttribute tempAttribute : mProduct.getAttributes()) {
                        if (tempAttribute.isVisible()) {
                            visibleAttributes.add(tempAttribute);
                        }
                    }
                    if (visibleAttributes.size() > 0) {
                        // Product Attributes
                        mBtnMoreInfo.setVisibility(View.VISIBLE);
                    }

                    mBtnMoreInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ProductSpecificationsActivity.newIntent(mActivity, visibleAttributes, mProduct.getTitle());
                            mActivity.startActivity(intent);
                        }
                    });


                    mBtnShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared text is the app name, a blank line and the product
                            // permalink, sent as plain text to any app handling ACTION_SEND.
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + mProduct.getPermalink());
                            share.setType("text/plain");
                            startActivity(share);
                        }
                    });

                    mFavoriteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same id is both the lookup and the map key; removal passes it
                            // boxed as the key object, and syncFavoriteProductsWithCache runs
                            // after either change.
                            if (mAppContainer.productIsInFavorites(mProductId)) {
                                mAppContainer.getFavoriteProducts().remove(Integer.valueOf(mProductId));
                                mFavoriteBtn.setImageResource(R.drawable.ic_favorite_border_gray_24dp);
                            } else {
                                mAppContainer.getFavoriteProducts().put(mProductId, mProduct);
                                mFavoriteBtn.setImageResource(R.drawable.ic_favorite_red_24dp);
                            }
                            mAppContainer.syncFavoriteProductsWithCache();
                        }
                    });

                    mReviewsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = ProductReviewsActivity.newIntent(mActivity, mProduct.getId(), mProduct.getTitle());
                            mActivity.startActivity(intent);
                        }
                    });

                    // With the expiration-date plugin the countdown needs ON_SALE status and a
                    // sale end date; without the plugin the server's remaining time is used
                    // instead.
                    if (mAppContainer.isHasProductExpirationDatePlugin()) {
                        if (mProduct.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone()) == ProductOnSalesPeriodStatus.ON_SALE) {
                            Date date = new Date();
                            Calendar endDate = mProduct.getSalePriceEndDate(mShopOptionsV2.getTimezone());
                            if (endDate != null) {
                                mSpecialOfferContainer.setVisibility(View.VISIBLE);
                                // The countdown starts at end minus now in milliseconds; an end 2
                                // days and 3 hours away starts at 183600000 ms and shows days,
                                // hours, minutes and seconds separated by ":".
                                mSpecialOfferCountDown.start(endDate.getTimeInMillis() - date.getTime());
                                DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                                        .setShowDay(true)
                                        .setShowHour(true)
                                        .setShowMillisecond(false)
                                        .setShowMinute(true)
                                        .setShowSecond(true)
                                        .setSuffixDay(":")
                                        .setSuffixHour(":")
                                        .setSuffixMinute(":")
                                        .build();
                                mSpecialOfferCountDown.dynamicShow(dynamicConfig);
                                TextView specialOfferTextView = findViewById(R.id.specialOfferTextView);
                                specialOfferTextView.setText(getString(R.string.remaining_time));
                            }
                        }
                    } else if (mProduct.isInStock()
                            && mProduct.isPurchaseable()
                            && mProduct.getSpecialOfferRemainingTime() > 0) {
                        // Without the plugin the remaining time comes in seconds and is multiplied
                        // by 1000, so 90 becomes 90000 ms; only in-stock purchasable products with
                        // a positive value show it.
                        mSpecialOfferContainer.setVisibility(View.VISIBLE);
                        Log.d(TAG, "SpecialOffer: " + mProduct.getSpecialOfferRemainingTime() * 1000L);
                        mSpecialOfferCountDown.start(mProduct.getSpecialOfferRemainingTime() * 1000L);
                    }
                    // The video button appears only for a non-blank video value, which is passed
                    // with the title to VideoPlayerActivity.
                    if (mProduct.getSyvetorVideoPost() != null && !mProduct.getSyvetorVideoPost().trim().isEmpty()) {
                        mPlayVideoBtn.setVisibility(View.VISIBLE);
                        mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(VideoPlayerActivity.newIntent(mActivity, mProduct.getTitle(), mProduct.getSyvetorVideoPost()));
                            }
                        });
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            // The click handler funnels through here so buyProduct holds all buy-button logic.
            private void onBuyBtnClick() {
                buyProduct();
            }

            /**
             * Implement business logic for the buy button
             */
            private void buyProduct() {
                // Check product type
                if (mProduct.getType().equals("external") && mProduct.getProductUrl() != null && mProduct.getProductUrl().length() > 0) {
                    // External products with a URL open it: inside the app through
                    // CustomTabsHelper when shop options enable in-app payment, otherwise in an
                    // outside app through ACTION_VIEW.
                    mAddToCartBtn.setVisibility(View.VISIBLE);
                    String url = mProduct.getProductUrl();
                    if (url != null) {
                        if (mAppContainer.getShopOptions().isInAppPayment()) {
                            CustomTabsHelper.openUrl(mActivity, url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                } else {
                    // Simple product // Variable product
                    mAddToCartBtn.setEnabled(false);
                    // Other products disable the button and show the progress indicator before
                    // BuyBtnDialog opens for the product; onAddedToCartSuccess and
                    // onAddedToCartFail are where the button is enabled again and the progress
                    // hidden.
                    findViewById(R.id.addToCartProgress).setVisibility(View.VISIBLE);
                    BuyBtnDialog.Companion
                            .newInstance(mProduct)
                            .show(getSupportFragmentManager(), null);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // A network error and being offline show the same indefinite snackbar, which stays
                // until dismissed; its retry action repeats the whole loadProduct request from the
                // start.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProduct();
                    }
                });
                View sbView = snackbar.getView();
                TextView snackBarTextView = sbView.findViewById(R.id.snackbar_text);
                snackBarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    snackBarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                // The retry action is colored with the app's main color and, for "fa", set in the
                // bold Persian typeface like the message.
                TextView snackBarActionTextView = sbView.findViewById(R.id.snackbar_action);
                snackBarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    snackBarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onOffline(String tag) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadProduct();
                    }
                });
                View sbView = snackbar.getView();
                TextView snackBarTextView = sbView.findViewById(R.id.snackbar_text);
                snackBarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    snackBarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                TextView snackBarActionTextView = sbView.findViewById(R.id.snackbar_action);
                snackBarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    snackBarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }
        }, TAG);
    }

    /**
     * Opens the variation picker and turns the choice into a one-unit cart line item. Each
     * selected attribute key becomes "attribute_<key>" mapped to the option slug, so key
     * "pa_color" with slug "red" gives "attribute_pa_color" mapped to "red".
     */
    private void handleVariation() {

        new ProductSelectVariationDialog(mActivity, mProduct, new ProductSelectVariationListener() {
            @Override
            public void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedOptions, AddToCartProductVariation selectedProductVariation, String selectedAttributesText) {
                Log.d(TAG, "selectedAttributes: " + selectedOptions);
                Map<String, String> selectedVariation = new HashMap<>();
                for (String tempKey : selectedOptions.keySet()) {
                    selectedVariation.put("attribute_" + tempKey, selectedOptions.get(tempKey).getSlug());
                }
                CartLineItem variationLineItem = new CartLineItem();
                variationLineItem.setProductId(mProductId);
                variationLineItem.setVariationId(selectedProductVariation.getVariationId());
                variationLineItem.setVariation(selectedVariation);
                variationLineItem.setQuantity(1);
                addProductToCart(variationLineItem);
            }
        });

    }

    /**
     * Builds a geo URI centered on the tab's coordinates with the tab title as a labelled query at
     * zoom 16; lat 35.7, lng 51.4 and title "Shop" give "geo:35.7,51.4?q=35.7%2C51.4(Shop)&z=16".
     */
    private void openMapActivityFromCustomTab(ProductCustomTab customTab) {
        String latLng = customTab.getLat() + "," + customTab.getLng();
        String uriBegin = "geo:" + latLng;
        String query = latLng + "(" + customTab.getTitle() + ")";
        String encodedQuery = Uri.encode(query);
        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The progress indicator and the disabled button keep a second tap from starting another add
     * while this one is pending; both callbacks below undo these two steps.
     */
    private void addProductToCart(final CartLineItem lineItem) {
        findViewById(R.id.addToCartProgress).setVisibility(View.VISIBLE);
        mAddToCartBtn.setEnabled(false);
        submitAddProductToCart(lineItem);
    }

    @Override
    public void onAddedToCartSuccess(ShoppingCart shoppingCart) {
        mAddToCartBtn.setEnabled(true);
        // INVISIBLE rather than GONE keeps the progress view's space, so the button row does not
        // shift.
        findViewById(R.id.addToCartProgress).setVisibility(View.INVISIBLE);

        // With the easy-cart plugin and cross-sell ids, the cross-sell dialog comes first and
        // neither the cart redirect nor the snackbar happens; otherwise shop settings choose
        // between opening CartActivity and staying here with an animated cart icon and a snackbar.
        if (mAppContainer.isHasEasyShoppingCartPlugin() && mProduct.getCrossSellIds() != null && mProduct.getCrossSellIds().size() > 0) {
            showCrossSellProductsDialog();
        } else {
            if (mAppContainer.isCartRedirectAfterAdd()) {
                startActivity(new Intent(mActivity, CartActivity.class));
            } else {
                updateToolbarCartIcon();
                // Animate cart icon
                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), getString(R.string.product_added_to_cart), Snackbar.LENGTH_LONG);
                TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackBarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    snackBarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }
        }
    }

    @Override
    public void onAddedToCartFail(@NonNull String e) {
        // Failure undoes the progress and disabled state, then shows the server message as plain
        // text in a right-to-left dialog with the Persian typefaces.
        findViewById(R.id.addToCartProgress).setVisibility(View.INVISIBLE);
        mAddToCartBtn.setEnabled(true);
        MaterialDialog dialog = new MaterialDialog
                .Builder(mActivity)
                .title(getString(R.string.error))
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(e).text())
                .neutralText(getString(R.string.ok))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (dialog.getContentView() != null) {
            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        dialog.show();
    }

    @Override
    public void onResume() {
        // On every return, e.g. back from CartActivity, the cart icon and every list's quantities
        // are refreshed from the current cart and checkForLogin runs.
        super.onResume();
        updateToolbarCartIcon();
        checkForLogin();
        syncAllProducts();
    }

    /**
     * The countdown and video button stay hidden until loadProduct finds data for them.
     */
    private void setupView() {
        mSpecialOfferContainer.setVisibility(View.GONE);
        mPlayVideoBtn.setVisibility(View.GONE);
        setupPinnedMessage();
    }

    /**
     * Prepare the images view pager
     */
    private void initImagesPager() {
        mImagesViewPager = (ViewPager) findViewById(R.id.images_pager);
        // Page margin is in pixels, giving a 10 px gap between neighbouring images while swiping.
        mImagesViewPager.setPageMargin(10);
        mDotsLinearLayout = (LinearLayout) findViewById(R.id.vDots);

        mImagesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The dot layout's tag holds the currently highlighted dot: on a page change that
                // dot turns gray, the dot at the new position turns blue and becomes the tag. The
                // tag stays null until setupDotBar adds a dot, so with no images nothing happens.
                if (mDotsLinearLayout != null && mDotsLinearLayout.getTag() != null) {
                    ImageView dotImageView = (ImageView) mDotsLinearLayout.getTag();
                    dotImageView.setImageResource(R.drawable.dot_gray);
                    dotImageView = (ImageView) mDotsLinearLayout.getChildAt(pos);
                    dotImageView.setImageResource(R.drawable.dot_blue);
                    mDotsLinearLayout.setTag(mDotsLinearLayout.getChildAt(pos));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Initialize the PageAdapter
        mImagesPageAdapter = new ImagesPageAdapter();
        mImagesViewPager.setAdapter(mImagesPageAdapter);
        // At this point the pager holds at most the intent's placeholder image; loadProduct calls
        // setupDotBar again after the real images arrive.
        setupDotBar();
    }

    /**
     * Create the page indicator view
     */
    private void setupDotBar() {
        // Create and layout param object for the ImageViews.
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets a 10 px start margin so dots do not touch.
        dotsParams.setMargins(10, 0, 0, 0);
        // Remove all children views
        mDotsLinearLayout.removeAllViews();

        // Create an ImageView and equivalent number of page
        for (int i = 0; i < mProductImages.size(); i++) {
            // Dots are rebuilt from scratch after removeAllViews, so running this again after
            // loading never duplicates them; one ImageView is made per image.
            ImageView dot = new ImageView(this);
            // The first dot starts blue and is stored as the layout tag for onPageSelected; three
            // images give blue, gray, gray.
            if (i == 0) {
                dot.setImageResource(R.drawable.dot_blue);
                mDotsLinearLayout.addView(dot, dotsParams);
                mDotsLinearLayout.setTag(dot);
            } else {
                dot.setImageResource(R.drawable.dot_gray);
                mDotsLinearLayout.addView(dot, dotsParams);
            }
        }
        // With fewer than two images the dots are INVISIBLE rather than GONE, so the layout keeps
        // its height whether they show or not.
        if (mProductImages.size() < 2) {
            mDotsLinearLayout.setVisibility(View.INVISIBLE);
        } else {
            mDotsLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the buy button with a guide text in the regular Persian typeface; tintTarget
     * false keeps the button's own colors inside the highlight.
     */
    private void displayHints(final Activity activity) {
        TapTargetView.showFor(activity,
                TapTarget.forView(mAddToCartBtn, getString(R.string.add_to_cart), getString(R.string.add_to_cart_guide))
                        .tintTarget(false)
                        .textTypeface(mAppContainer.getIranSansRegularTypeFace())
                        .textColor(R.color.textPrimary)
                        .targetRadius(80));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds item to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        // mMenu stored here is what the add-to-cart success handlers use to find the cart icon for
        // its animation.
        mMenu = menu;
        updateToolbarCartIcon();
        // The container is read from the application object if the field is still null, so the
        // catalog-mode check below always has one.
        if (mAppContainer == null) {
            mAppContainer = ((AppContainer) getApplicationContext());
        }
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            MenuItem item = menu.findItem(R.id.shopping_cart);
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // The cart entry opens CartActivity, and true marks the click as handled so the base
            // class does not process it.
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * Opens the URL in any app handling ACTION_VIEW; when none exists the
     * ActivityNotFoundException is logged and nothing else happens.
     */
    private void startWebActivity(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Return Map URL
     */
    private String getStaticMapUrl(double lat, double lng, int zoom) {

        // Resolve the theme's accent color
        TypedValue outValue = new TypedValue();
        // The theme accent color is resolved and masked to its lower 24 bits, dropping alpha, then
        // printed as six hex digits; 0xFF2196F3 becomes "0x2196f3".
        getTheme().resolveAttribute(R.attr.colorAccent, outValue, true);
        String colorAccent = String.format("0x%06x", (0xFFFFFF & outValue.data));

        // The static map request centers on lat,lng at zoom 17, asks for a 320x320 image at 2x
        // scale, places a default marker at the same point and passes the map access token from
        // shop options.
        String url = "https://api.cedarmaps.com/v1/" +
                "static/light/" +
                lat + "," + lng + "," + (17) + "/320x320@2x?access_token=" +
                mAppContainer.getShopOptions().getCedarmapsAccessToken() +
                "&markers=marker-default|" + lat + "," + lng;
        // The URL holds the access token, so only the location is logged
        Log.d(TAG, "MapUrl location: " + lat + "," + lng);
        return url;
    }

    /**
     * The dialog shows at once with a spinner while the cross-sell products load; the adapter
     * holds crossSellProducts itself, so adding to that list and calling notifyDataSetChanged
     * fills the visible list.
     */
    private void showCrossSellProductsDialog() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this).neutralText(getString(R.string.close));
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_product_cross_sell_products_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The spinner shows and the list hides until the response brings at least one product.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        final List<Product> crossSellProducts = new ArrayList<>();
        // Product List Onclick
        ProductsListOnAddToCartListener o = new ProductsListOnAddToCartListener() {
            @Override
            public void onListAddToCartFail(String e, Product product) {
                syncProductListsQty(product);
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(e).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();
                dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (dialog.getContentView() != null) {
                    dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                dialog.show();
            }

            @Override
            public void onListAddToCartSuccess(String message, Product product) {
                syncProductListsQty(product);
                updateToolbarCartIcon();
                // Animate cart icon
                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
                TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackBarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    snackBarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onListAddToCartClick(Product product) {
            }
        };
        final HorizontalProductsCardAdapter crossSellProductsAdapter = new HorizontalProductsCardAdapter(mActivity, mActivity, crossSellProducts, o, getSupportFragmentManager());
        // Adding this adapter to mHorizontalProductsCardAdapters lets the quantity syncs reach
        // cross-sell cards too, including after their own add-to-cart actions.
        mHorizontalProductsCardAdapters.add(crossSellProductsAdapter);
        recyclerView.setAdapter(crossSellProductsAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);

        String includes = TextUtils.join(",", mProduct.getCrossSellIds());
        String requestUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_product_by_ids")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        Map<String, String> params = new HashMap<>();
        params.put("ids", includes);
        // The request uses the same comma-joined "ids" format as the related products, built from
        // the cross-sell ids.
        NetworkRequests.postRequest(mActivity, requestUrl, params, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String TAG) throws IOException, JSONException {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Product product = mObjectMapper.readValue(jsonArray.getString(i), Product.class);
                    crossSellProducts.add(product);
                }
                // The spinner gives way to the list only when at least one product came back.
                if (crossSellProducts.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    crossSellProductsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error, String TAG) {
            }

            @Override
            public void onOffline(String TAG) {
            }
        }, "ProductActivity");
        // false keeps the custom view out of a scroll wrapper, leaving scrolling to the horizontal
        // RecyclerView.
        builder.customView(view, false);
        MaterialDialog dialog = builder.build();
        // A null language is treated like "fa", compared without case, giving right-to-left layout
        // and the Persian font on the close button.
        if (mAppContainer.getDefaultLang() == null || mAppContainer.getDefaultLang().equalsIgnoreCase("fa")) {
            dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        dialog.show();
    }

    /**
     * Sums every cart line item for the product, so two lines of product 7 with quantities 2 and 3
     * give 5. It sets that count on the given product and on every card with the same id in all
     * registered lists, redrawing only those rows; an empty or missing cart gives 0.
     */
    private void syncProductListsQty(Product product) {
        int qtyInCart = 0;
        if (mAppContainer.getShoppingCart() != null
                && mAppContainer.getShoppingCart().getLineItems() != null
                && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                if (lineItem.getProductId() == product.getId()) {
                    qtyInCart += (lineItem.getQuantity());
                }
            }
        }
        product.setQtyInCart(qtyInCart);
        for (HorizontalProductsCardAdapter productsCardAdapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < productsCardAdapter.getProducts().size(); i++) {
                if (productsCardAdapter.getProducts().get(i).getId() == product.getId()) {
                    productsCardAdapter.getProducts().get(i).setQtyInCart(qtyInCart);
                    productsCardAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Brings every card in every registered list in line with the whole cart in one pass, used
     * after related products load and on resume.
     */
    private void syncAllProducts() {
        ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
        Hashtable<Integer, Integer> productsQty = new Hashtable<>();
        // Keyed by product id; if several line items share one product, their quantities are added
        // together.
        for (CartLineItem lineItem : shoppingCart.getLineItems()) {
            Integer qty = productsQty.get(lineItem.getProduct().getId());
            productsQty.put(lineItem.getProduct().getId(), (qty != null ? qty : 0) + lineItem.getQuantity());
        }
        for (HorizontalProductsCardAdapter productsCardAdapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < productsCardAdapter.getProducts().size(); i++) {
                Product product = productsCardAdapter.getProducts().get(i);
                // Cards found in the cart get the cart quantity; cards missing from the cart but
                // still showing a count are reset to 0; all other cards are left alone and not
                // redrawn.
                if (productsQty.containsKey(product.getId())) {
                    product.setQtyInCart(productsQty.get(product.getId()));
                    productsCardAdapter.notifyItemChanged(i);
                } else if (product.getQtyInCart() > 0) {
                    product.setQtyInCart(0);
                    productsCardAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private int getLineItemIndexInCart() {
        return -1;
    }

    /**
     * Pages come straight from mProductImages, so any change to that list must be followed by
     * notifyDataSetChanged, as loadProduct does.
     */
    private class ImagesPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is the live list size, 0 before any image is known.
            return mProductImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a page to its view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView itemView = (ImageView) getLayoutInflater().inflate(R.layout.img, null);

            // Set the product image
            if (mProductImages.get(position).getMediumUrl() != null) {
                // Screen density picks the image size: low and medium get the small URL, high and
                // extra-high the medium one, and higher or unlisted densities the large one. A 480
                // dpi screen gets the large URL, a 160 dpi screen the small one, and 420 dpi falls
                // to the default large.
                int densityDpi = getResources().getDisplayMetrics().densityDpi;
                String imageSrc;
                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        imageSrc = mProductImages.get(position).getSmallUrl();
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        imageSrc = mProductImages.get(position).getSmallUrl();
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        imageSrc = mProductImages.get(position).getMediumUrl();
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        imageSrc = mProductImages.get(position).getMediumUrl();
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        imageSrc = mProductImages.get(position).getLargeUrl();
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        imageSrc = mProductImages.get(position).getLargeUrl();
                        break;
                    default:
                        imageSrc = mProductImages.get(position).getLargeUrl();
                        break;
                }
                // Uri.encode with this allowed set keeps the URL's structure characters and
                // existing percent escapes while escaping spaces and non-ASCII characters in file
                // names.
                String src = Uri.encode(imageSrc, "@#&=*+-_.,:!?()/~'%");
                Picasso.with(mActivity).load(src).into(itemView);
            }

            // Tapping opens the gallery with the whole image list wrapped by Parcels, the tapped
            // position and the title, so it starts on the image that was tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ProductImagesGalleryActivity.class);
                    intent.putExtra("PRODUCT_IMAGES", Parcels.wrap(mProductImages));
                    intent.putExtra("CURRENT_IMAGE_POSITION", position);
                    intent.putExtra("PRODUCT_TITLE", mProduct.getTitle());
                    mActivity.startActivity(intent);
                }
            });
            // The view was inflated without a parent, so it gets MATCH_PARENT sizes here when it
            // is added to the pager.
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return itemView;
        }
    }
}
