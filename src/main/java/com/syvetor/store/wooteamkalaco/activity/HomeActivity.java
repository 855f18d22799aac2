/*
 * Builds the home screen from the shop options that the base activities provide. The optional wide
 * search box is set up first, then each element of the home page config is turned into a view by
 * the builder for its type and added to mElementsContainer in config order. The slider, banner,
 * grid, text, video and button builders work only from the element itself. The categories,
 * products and posts rows each start their own request and fill or hide the row when it answers.
 * Rotating sliders are kept so that onStart and onStop can resume and pause them. Every slide,
 * banner, cell and button click goes through one performClick switch on the link type.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.syvetor.store.wooteamkalaco.PicassoImageGetter;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.CatImageSliderHorizontalAdapter;
import com.syvetor.store.wooteamkalaco.adapter.CatSliderHorizontalAdapter;
import com.syvetor.store.wooteamkalaco.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooteamkalaco.adapter.PostsHorizontalAdapter;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.syvetor.store.wooteamkalaco.model.HomePageElement;
import com.syvetor.store.wooteamkalaco.model.HomePageLinkableImageItem;
import com.syvetor.store.wooteamkalaco.model.PinnedMessage;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.WideSearchBar;
import com.syvetor.store.wooteamkalaco.model.otherModels.SubCategories;
import com.syvetor.store.wooteamkalaco.utils.CustomTabsHelper;
import com.syvetor.store.wooteamkalaco.utils.HorizontalProductsItemDecoration;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.MyTagHandler;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.widgets.SyvetorBottomNavigation;
import com.syvetor.store.wooteamkalaco.widgets.WideSearchBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, opened by the splash once the shop options are loaded: toolbar with the drawer,
 * the wide search box, the elements of the shop's home page config (sliders, banners, category
 * buttons, product and post rows, text, video and buttons) and the bottom navigation.
 */
public class HomeActivity extends DrawerActivity implements ProductsListOnAddToCartListener {

    /**
     * Passed as the request tag of every row request started by the element builders.
     */
    private static final String TAG = "HomeActivity";

    /**
     * Product-row adapters on the page, so add-to-cart progress can be shown on their cards.
     */
    private final List<ProductAdapterInterface> mAdapterList = new ArrayList<>();
    /**
     * Holds only the sliders set to rotate, which are registered in getSliderView; sliders that do
     * not rotate are never cycled, so onStart and onStop skip them.
     */
    private final List<SliderLayout> mSliderLayouts = new ArrayList<>();
    /**
     * Parent of every element view; the builders inflate into it with attachToRoot false, so each
     * view is added only once, by renderElements.
     */
    private LinearLayout mElementsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initToolbar();
        setupDrawer();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
        }

        setupPinnedMessage();

        // setSelectedMenuId is a static call, so it marks the home entry without going through
        // this navigation instance.
        SyvetorBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setDrawerLayout(mDrawerLayout);
        SyvetorBottomNavigation.setSelectedMenuId(R.id.bottom_navigation_home);

        mElementsContainer = findViewById(R.id.elementsContainer);
        // Without shop options, neither the search box nor any element is touched, and the
        // container stays empty.
        if (mShopOptionsV2 != null) {
            configWideSearchBar();
            // Both the config and its element list are checked for null before anything is
            // rendered.
            if (mShopOptionsV2.getHomepageConfig() != null && mShopOptionsV2.getHomepageConfig().getElements() != null) {
                renderElements(mShopOptionsV2.getHomepageConfig().getElements());
            }
        }
        // Runs at the end of each onCreate, so the prompt appears again when the activity is
        // recreated.
        showUpdatePrompt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation.
        checkForLogin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_histories, menu);
        // mMenu is kept before updateToolbarCartIcon runs so that it can reach the cart item; in
        // catalog mode that item is hidden.
        mMenu = menu;
        if (mAppContainer.appIsInCatalogMode()) {
            mMenu.findItem(R.id.shopping_cart).setVisible(false);
        }
        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rotating sliders already start cycling when they are built, so on first launch
        // startAutoCycle runs twice; afterwards this restarts what onStop paused.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.startAutoCycle();
        }
    }

    @Override
    protected void onStop() {
        // Cycling is stopped before super.onStop, so that no slide change is scheduled while the
        // screen is not visible.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.stopAutoCycle();
        }
        super.onStop();
    }

    /**
     * The version service's latest version code is newer than this build: show the shop's update
     * message. Update opens its download link; a forced update cannot be dismissed.
     */
    private void showUpdatePrompt() {
        // The prompt needs a newer published version code, the options and an update message. For
        // example, latest 12 against build 11 shows the prompt, while latest 11 against build 11
        // returns here.
        if (mAppContainer.getAppLatestVersion() <= mAppContainer.getAppVersionCode()
                || mShopOptionsV2 == null || mShopOptionsV2.getUpdateMessage() == null) {
            return;
        }
        final PinnedMessage updateMessage = mShopOptionsV2.getUpdateMessage();
        // A forced update is made non-cancelable, so back presses and outside taps do not close
        // it, and it has no Close button either.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(updateMessage.getMessage())
                .setCancelable(!mShopOptionsV2.getForceUpdate())
                .setPositiveButton(R.string.update, null);
        if (!mShopOptionsV2.getForceUpdate()) {
            builder.setNegativeButton(R.string.close, null);
        }
        // The click listener is set after show, so that Update leaves the prompt open.
        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download link is opened with an ACTION_VIEW intent; the prompt stays open
                // behind the app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateMessage.getDownloadLink())));
            }
        });
    }

    /**
     * Shows the full-width search box when the shop options enable it; a submitted query goes to
     * the product list through the searchable set for this screen.
     */
    private void configWideSearchBar() {
        WideSearchBar wideSearchBar = mShopOptionsV2.getWideSearchBar();
        WideSearchBox searchBox = findViewById(R.id.wide_serach);
        // Visibility is set in both branches, so the box shows only when the options enable it;
        // the hint is changed only if the config gives a title.
        if (wideSearchBar != null && wideSearchBar.isEnabled()) {
            searchBox.setVisibility(View.VISIBLE);
            searchBox.setSearchmanager((SearchManager) getSystemService(Context.SEARCH_SERVICE), getComponentName());
            if (wideSearchBar.getWideSearchBarConfig() != null && wideSearchBar.getWideSearchBarConfig().getTitle() != null) {
                searchBox.setQueryHint(wideSearchBar.getWideSearchBarConfig().getTitle());
            }
        } else {
            searchBox.setVisibility(View.GONE);
        }
    }

    /**
     * Elements are rendered in list order, and each gets exactly one view appended, except those
     * whose type is null or not one of the nine handled cases.
     */
    private void renderElements(List<HomePageElement> elements) {
        LayoutInflater inflater = getLayoutInflater();
        for (HomePageElement element : elements) {
            // A switch on a null String throws NullPointerException, so elements without a type
            // are skipped here.
            if (element.getType() == null) {
                continue;
            }
            switch (element.getType()) {
                case "slider":
                    mElementsContainer.addView(getSliderView(inflater, element));
                    break;
                case "banner":
                    mElementsContainer.addView(getBannerView(inflater, element));
                    break;
                case "grid":
                    mElementsContainer.addView(getGridView(inflater, element));
                    break;
                case "text":
                    mElementsContainer.addView(getTextView(inflater, element));
                    break;
                case "video":
                    mElementsContainer.addView(getVideoView(inflater, element));
                    break;
                case "button":
                    mElementsContainer.addView(getButtonView(inflater, element));
                    break;
                case "categories":
                    mElementsContainer.addView(getCategoriesView(inflater, element));
                    break;
                case "products":
                    mElementsContainer.addView(getProductsView(inflater, element));
                    break;
                case "posts":
                    mElementsContainer.addView(getPostsView(inflater, element));
                    break;
            }
        }
    }

    /**
     * Each item becomes one text slide whose click is routed through performClick with that item's
     * link.
     */
    private View getSliderView(LayoutInflater li, HomePageElement element) {
        View view = li.inflate(R.layout.home_element_slider, mElementsContainer, false);
        SliderLayout sliderLayout = view.findViewById(R.id.slider);
        for (final HomePageLinkableImageItem item : element.getItems()) {
            TextSliderView slide = new TextSliderView(this);
            slide.image(item.getImage()).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    performClick(item.getLinkType(), item.getLink(), item);
                }
            });
            sliderLayout.addSlider(slide);
        }
        // Rotation needs both the flag and a period of at least 500 ms. For example, 3000 rotates
        // every 3000 ms, while 400 leaves the slider stopped and unregistered.
        if (element.isRotate() && element.getRotateTime() >= 500) {
            mSliderLayouts.add(sliderLayout);
            sliderLayout.setDuration(element.getRotateTime());
            sliderLayout.startAutoCycle();
        } else {
            sliderLayout.stopAutoCycle();
        }
        return view;
    }

    /**
     * The placeholder photo shows until Picasso has loaded the banner image; a click uses the
     * element's own link.
     */
    private View getBannerView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_element_banner, mElementsContainer, false);
        ImageView imageView = view.findViewById(R.id.image);
        Picasso.with(this).load(element.getImage()).placeholder(R.drawable.placeholder_photo).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(element.getLinkType(), element.getLink(), element);
            }
        });
        return view;
    }

    /**
     * Each item gets its own cell, inflated against the grid container so that the cell takes the
     * container's layout params, then appended in item order.
     */
    private View getGridView(LayoutInflater li, HomePageElement element) {
        LinearLayout container = (LinearLayout) li.inflate(R.layout.home_elemet_grid, mElementsContainer, false);
        for (final HomePageLinkableImageItem item : element.getItems()) {
            View cell = li.inflate(R.layout.home_element_grid_item, container, false);
            Picasso.with(this).load(item.getImage()).placeholder(R.drawable.placeholder_photo).into((ImageView) cell.findViewById(R.id.image));
            cell.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(item.getLinkType(), item.getLink(), item);
                }
            });
            container.addView(cell);
        }
        return container;
    }

    /**
     * A null text area becomes an empty string. Img tags are loaded through PicassoImageGetter,
     * and LinkMovementMethod makes links in the HTML clickable.
     */
    private View getTextView(LayoutInflater li, HomePageElement element) {
        View view = li.inflate(R.layout.home_element_text, mElementsContainer, false);
        TextView textView = view.findViewById(R.id.textView);
        String html = element.getTextArea() != null ? element.getTextArea().trim() : "";
        textView.setText(Html.fromHtml(html, new PicassoImageGetter(textView, getResources(), Picasso.with(this)), new MyTagHandler()));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * The thumbnail is loaded only when one is given. A click prefers the direct video URL in the
     * player, falls back to opening the Aparat URL in a custom tab, and does nothing when both are
     * missing or empty.
     */
    private View getVideoView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_element_video, mElementsContainer, false);
        if (element.getThumbnail() != null && !element.getThumbnail().isEmpty()) {
            Picasso.with(this).load(element.getThumbnail()).into((ImageView) view.findViewById(R.id.thumbnailImageView));
        }
        view.findViewById(R.id.cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element.getVideoUrl() != null && !element.getVideoUrl().isEmpty()) {
                    startActivity(VideoPlayerActivity.newIntent(mActivity, element.getTitle(), element.getVideoUrl()));
                } else if (element.getAparatUrl() != null && !element.getAparatUrl().isEmpty()) {
                    CustomTabsHelper.openUrl(mActivity, element.getAparatUrl());
                }
            }
        });
        return view;
    }

    /**
     * The button's label and link both come from the element.
     */
    private View getButtonView(LayoutInflater li, final HomePageElement element) {
        View view = li.inflate(R.layout.home_elemnt_button, mElementsContainer, false);
        AppCompatButton button = view.findViewById(R.id.button);
        button.setText(element.getText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(element.getLinkType(), element.getLink(), element);
            }
        });
        return view;
    }

    /**
     * A row of the sub-categories of the element's category (the top level without one), as chips
     * or, with show_image, as pictures.
     */
    private View getCategoriesView(LayoutInflater li, final HomePageElement element) {
        // Fetches the children of the element's category, using parent 0 when no category id is
        // set. The adapter is picked after the response: with show_image the picture adapter,
        // otherwise the chip adapter.
        View view = li.inflate(R.layout.home_element_row, mElementsContainer, false);
        ((TextView) view.findViewById(R.id.title)).setText(element.getTitle());
        // Kept final so that the response listener can set its adapter once the categories arrive.
        final RecyclerView recyclerView = rowRecyclerView(view);
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products").appendPath("categories").appendPath("v2")
                .appendQueryParameter("locale", mDefaultLang)
                .appendQueryParameter("parent", String.valueOf(element.getCategoryId() != null ? element.getCategoryId() : 0))
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new RowListener(view) {
            @Override
            public void onResponse(String response, String tag) throws IOException {
                SubCategories subCategories = mObjectMapper.readValue(response, SubCategories.class);
                recyclerView.setAdapter(element.showImage()
                        ? new CatImageSliderHorizontalAdapter(mActivity, subCategories.getProductCategories(), element)
                        : new CatSliderHorizontalAdapter(mActivity, subCategories.getProductCategories(), element));
                // An empty category list hides the whole row.
                showRow(view, !subCategories.getProductCategories().isEmpty());
            }
        }, TAG);
        return view;
    }

    /**
     * A row of products: the newest, the best selling or a category's, as the element says.
     */
    private View getProductsView(LayoutInflater li, final HomePageElement element) {
        // The adapter is created empty and registered in mAdapterList before the request, so it
        // stays in the list even if the row later fails and is hidden.
        final View view = li.inflate(R.layout.home_element_row, mElementsContainer, false);
        ((TextView) view.findViewById(R.id.title)).setText(element.getTitle());
        RecyclerView recyclerView = rowRecyclerView(view);
        final HorizontalProductsCardAdapter adapter = new HorizontalProductsCardAdapter(this, this, new ArrayList<Product>(), this, getSupportFragmentManager());
        recyclerView.setAdapter(adapter);
        mAdapterList.add(adapter);

        // Always asks for page 1, with the element's count or 10. For example, a category row with
        // count 8 adds page=1&count=8, then any sortby and order, then category_id and locale.
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("products")
                .appendQueryParameter("page", "1")
                .appendQueryParameter("count", String.valueOf(element.getCount() != null ? element.getCount() : 10));
        if (element.getSortBy() != null) {
            urlBuilder.appendQueryParameter("sortby", element.getSortBy());
        }
        if (element.getOrder() != null) {
            urlBuilder.appendQueryParameter("order", element.getOrder());
        }
        // The category filter is applied only for the "category" list type with a non-null id;
        // other types rely on sortby and order alone.
        if ("category".equals(element.getProductListType()) && element.getCategoryId() != null) {
            urlBuilder.appendQueryParameter("category_id", String.valueOf(element.getCategoryId()));
        }
        String url = urlBuilder.appendQueryParameter("locale", mDefaultLang).build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new RowListener(view) {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // The response is expected to be an object with a "products" array. Each entry is
                // re-serialized and mapped to a Product, and a malformed entry throws out of
                // onResponse.
                JSONArray productsArray = new JSONObject(response).getJSONArray("products");
                List<Product> products = new ArrayList<>(productsArray.length());
                for (int i = 0; i < productsArray.length(); i++) {
                    products.add(mObjectMapper.readValue(productsArray.getJSONObject(i).toString(), Product.class));
                }
                // The products are handed to the adapter built before the request, rather than to
                // a new adapter.
                adapter.setProducts(products);
                showRow(view, !products.isEmpty());
            }
        }, TAG);
        return view;
    }

    /**
     * A row of the newest blog posts.
     */
    private View getPostsView(LayoutInflater li, final HomePageElement element) {
        // Posts come from the "data" array of the response, not from "products". The adapter is
        // created only once the response arrives.
        final View view = li.inflate(R.layout.home_element_row, mElementsContainer, false);
        ((TextView) view.findViewById(R.id.title)).setText(element.getTitle());
        final RecyclerView recyclerView = rowRecyclerView(view);
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("posts")
                .appendQueryParameter("page", "1")
                .appendQueryParameter("count", String.valueOf(element.getCount() != null ? element.getCount() : 10))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new RowListener(view) {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                JSONArray postsArray = new JSONObject(response).getJSONArray("data");
                List<BlogPost> posts = new ArrayList<>(postsArray.length());
                for (int i = 0; i < postsArray.length(); i++) {
                    posts.add(mObjectMapper.readValue(postsArray.getJSONObject(i).toString(), BlogPost.class));
                }
                recyclerView.setAdapter(new PostsHorizontalAdapter(mActivity, posts));
                showRow(view, !posts.isEmpty());
            }
        }, TAG);
        return view;
    }

    /**
     * Sets up a fresh row's list as a horizontal, non-reversed line with 3dp spacing. Each row is
     * freshly inflated, so it gets one decoration.
     */
    private RecyclerView rowRecyclerView(View row) {
        RecyclerView recyclerView = row.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalProductsItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
        return recyclerView;
    }

    /**
     * The progress bar is hidden in both cases; an empty result hides the whole row, not just its
     * list.
     */
    private static void showRow(View row, boolean hasItems) {
        row.findViewById(R.id.progressBar).setVisibility(View.GONE);
        row.findViewById(R.id.recyclerView).setVisibility(hasItems ? View.VISIBLE : View.GONE);
        row.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    /**
     * A row that failed to load is left out of the page.
     */
    private abstract static class RowListener implements NetworkListeners {
        /**
         * Each row listener holds only its own row view. onResponse stays abstract, so every
         * builder supplies its own parsing.
         */
        private final View mRow;

        RowListener(View row) {
            mRow = row;
        }

        @Override
        public void onError(VolleyError error, String tag) {
            // Hiding the row also hides its progress bar, so a failed row disappears from the page
            // instead of spinning.
            mRow.setVisibility(View.GONE);
        }

        @Override
        public void onOffline(String tag) {
            // Being offline is treated like an error: the row is hidden and no retry is made.
            mRow.setVisibility(View.GONE);
        }
    }

    /**
     * Opens what a slide, banner, grid cell or button links to; unknown link types do nothing.
     */
    private void performClick(String linkType, String link, HomePageLinkableImageItem item) {
        // Without a category, the id passed on is 0 and the name and slug are null, so
        // "single_category" then opens nothing because of its id check.
        performClick(linkType, link, item.getCategory() != null ? item.getCategory().getId() : 0,
                item.getCategory() != null ? item.getCategory().getName() : null,
                item.getCategory() != null ? item.getCategory().getSlug() : null, item.getProduct(), item.getPost());
    }

    private void performClick(String linkType, String link, HomePageElement element) {
        performClick(linkType, link, element.getCategory() != null ? element.getCategory().getId() : 0,
                element.getCategory() != null ? element.getCategory().getName() : null,
                element.getCategory() != null ? element.getCategory().getSlug() : null, element.getProduct(), element.getPost());
    }

    /**
     * Shared by both overloads; a null or unknown link type, a "product" without a product and a
     * "post" without a post all do nothing.
     */
    private void performClick(String linkType, String link, int categoryId, String categoryName, String categorySlug, Product product, BlogPost post) {
        if (linkType == null) {
            return;
        }
        switch (linkType) {
            case "single_category":
                if (categoryId > 0) {
                    startActivity(ShopActivity.newIntent(mActivity, categoryId, categoryName, categorySlug, null, null, null));
                }
                break;
            case "categories_page":
                // Any display type other than "v2", including null, opens the list form at the top
                // level (parent 0).
                if (!"v2".equals(mAppContainer.getCategoriesPageDisplayType())) {
                    startActivity(Categories2Activity.newIntent(mActivity, 0, null, getString(R.string.categories)));
                } else {
                    startActivity(new Intent(mActivity, CategoriesStickyActivity.class));
                }
                break;
            case "product":
                if (product != null) {
                    startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mActivity)));
                }
                break;
            case "post":
                if (post != null) {
                    startActivity(PostDetailActivity.newIntent(mActivity, post));
                }
                break;
            case "link":
                // The link is passed to the custom tab helper without any check in this method.
                CustomTabsHelper.openUrl(mActivity, link);
                break;
        }
    }

    /**
     * Nothing is needed when the add-to-cart button is pressed; only the success and failure
     * results are handled.
     */
    @Override
    public void onListAddToCartClick(Product product) {
    }

    @Override
    public void onListAddToCartSuccess(String message, Product product) {
        // Refreshes the toolbar cart icon, then shows the server's message in a long snackbar on
        // the root view.
        updateToolbarCartIcon();
        Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onListAddToCartFail(String error, Product product) {
        // The error may contain HTML; Jsoup keeps only its text, so "<b>Out of stock</b>" is shown
        // as "Out of stock".
        new MaterialDialog.Builder(mActivity)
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
                .show();
    }

    @Override
    public int getActiveDrawerPosition() {
        // Row 0 is the drawer header, row 1 the home entry.
        return 1;
    }

    @Override
    public View getLoadingView() {
        // The home screen returns null, so it has no loading view of its own.
        return null;
    }

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // Returns the live list filled by getProductsView, not a copy, so product rows added later
        // are included.
        return mAdapterList;
    }
}
