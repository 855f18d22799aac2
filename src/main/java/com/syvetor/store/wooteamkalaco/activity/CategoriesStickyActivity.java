/*
 * Shows a two-level category list in which each top-level category acts as a pinned section header
 * above its subcategories. onCreate sets up the toolbar and builds the adapter over the activity's
 * own mCategories list. loadCategories then fetches the category tree for the current locale and
 * flattens it into that shared list, each parent followed by its children. The adapter tells
 * headers from items by whether a category's parent is 0, and PinnedSectionListView keeps header
 * rows stuck at the top while scrolling. Tapping a subcategory opens either a deeper category
 * screen or the product shop, depending on whether it has children of its own.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Category;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.Utils;
import com.syvetor.store.wooteamkalaco.widgets.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesStickyActivity extends CustomActivity {

    private final String TAG = CategoriesStickyActivity.class.getSimpleName();
    private Toolbar mToolbar;
    CategoriesListViewAdapter mCategoriesListViewAdapter;
    /**
     * Flattened display list: each kept parent category is directly followed by its children, and
     * the adapter reads this same instance.
     */
    List<Category> mCategories;

    SearchView mSearchView;
    ListView mCategoriesListView;
    ProgressBar mProgressBar;
    View mNoItemFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_sticky);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.categories));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Created before the adapter so both hold the same list; response parsing appends to it
        // rather than replacing it, which keeps the adapter's reference valid.
        mCategories = new ArrayList<>();

        updateToolbarCartIcon();

        setupPinnedMessage();

        mCategoriesListView = findViewById(R.id.categoriesListView);
        mProgressBar = findViewById(R.id.progressBar);
        mNoItemFound = findViewById(R.id.noItemFound);

        mCategoriesListViewAdapter = new CategoriesListViewAdapter(mCategories);
        mCategoriesListView.setAdapter(mCategoriesListViewAdapter);

        loadCategories();
    }

    /**
     * Hides the list and the empty-state view while the spinner shows and requests the sticky
     * category tree. On success it chooses between the list and the empty view by how many
     * categories were kept.
     */
    private void loadCategories() {
        mProgressBar.setVisibility(View.VISIBLE);
        mCategoriesListView.setVisibility(View.GONE);
        mNoItemFound.setVisibility(View.GONE);
        // Builds products/categories/sticky with a locale query parameter taken from mDefaultLang,
        // so the request carries the current language.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendPath("categories")
                .appendPath("sticky")
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        NetworkRequests.getRequest(this, url, true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        JSONObject jsonObject = new JSONObject(response);

                        // Each array element is read back as its JSON text and mapped to a
                        // Category, children included.
                        JSONArray jsonArray = jsonObject.getJSONArray("product_categories");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            Category category = mObjectMapper.readValue(jsonArray.getString(i), Category.class);
                            // Parents with no children are dropped entirely. Example: A with
                            // children A1 and A2, B with none, and C with child C1 give the list
                            // A, A1, A2, C, C1; B never appears.
                            if (category.getChildren() != null && category.getChildren().size() > 0) {
                                mCategories.add(category);
                                mCategories.addAll(category.getChildren());
                            }
                        }
                        mCategoriesListViewAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);
                        // The empty view appears only when no parent had children, which includes
                        // an empty array.
                        if (mCategories.size() > 0) {
                            mCategoriesListView.setVisibility(View.VISIBLE);
                            mNoItemFound.setVisibility(View.GONE);
                        } else {
                            mCategoriesListView.setVisibility(View.GONE);
                            mNoItemFound.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        mProgressBar.setVisibility(View.GONE);
                        mNoItemFound.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onOffline(String tag) {
                        mProgressBar.setVisibility(View.GONE);
                        mNoItemFound.setVisibility(View.VISIBLE);
                    }

                }, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen so the cart badge and login state reflect changes
        // made in other activities, such as the cart.
        updateToolbarCartIcon();
        checkForLogin();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        mMenu = menu;


        // Falls back to the application object, cast to AppContainer, when the field has not been
        // set yet.
        if (mAppContainer == null)
            mAppContainer = (AppContainer) getApplicationContext();

        // In catalog mode the cart action is hidden; updateToolbarCartIcon still runs afterwards
        // on the stored menu.
        if (mAppContainer != null)
            if (mAppContainer.appIsInCatalogMode())
                menu.findItem(R.id.shopping_cart).setVisible(false);

        updateToolbarCartIcon();

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        mSearchView = (SearchView) searchItem.getActionView();
        Utils.setSearchviewTextSize(mSearchView, 18);
        // Links the SearchView to this activity's searchable configuration, so submitted queries
        // go through the system search flow.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);

        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchItem.setVisible(false);
        }
        // Unlike the search item, the sort item is looked up only here and null-checked before it
        // is hidden.
        if (!mShopOptionsV2.isSyvetorSortIsVisible()) {
            MenuItem sortItem = menu.findItem(R.id.sort);
            if (sortItem != null)
                sortItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            // Returning false leaves the event unconsumed, so the framework's default handling of
            // the search action view proceeds.
            case R.id.search:
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Adapter over the flattened list with two row types; rows of the header type are the ones the
     * pinned list keeps at the top.
     */
    public class CategoriesListViewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        List<Category> mCategories;
        private LayoutInflater mInflater;

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        CategoriesListViewAdapter(List<Category> categories) {
            mInflater = (LayoutInflater) CategoriesStickyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCategories = categories;
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Category getItem(int i) {
            return mCategories.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Return overall different types count
         */
        @Override
        public int getViewTypeCount() {
            // Must match the two TYPE_ constants. ListView uses this count to recycle views only
            // between rows of the same type, and the holder casts in getView depend on that.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A parent id of 0 marks a top-level category, which becomes a header; every other
            // category becomes an item.
            if (mCategories.get(position).getParent() == 0)
                return TYPE_HEADER;
            else
                return TYPE_ITEM;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final int type = getItemViewType(i);
            View layout = view;
            ItemViewHolder itemHolder = null;
            HeaderViewHolder headerHolder = null;
            final Category category;
            category = mCategories.get(i);
            // After this block exactly one holder is non-null, and it decides which binding below
            // runs.
            if (view == null) {
                switch (type) {
                    case TYPE_HEADER:
                        headerHolder = new HeaderViewHolder();
                        layout = mInflater.inflate(R.layout.sticky_categories_header, null);
                        headerHolder.mTitle = layout.findViewById(R.id.title);
                        layout.setTag(headerHolder);
                        break;
                    case TYPE_ITEM:
                        itemHolder = new ItemViewHolder();
                        layout = mInflater.inflate(R.layout.sticky_categories_item, null);
                        itemHolder.mContainer = layout.findViewById(R.id.container);
                        itemHolder.mTitle = layout.findViewById(R.id.title);
                        itemHolder.mImage = layout.findViewById(R.id.image);

                        layout.setTag(itemHolder);
                        break;
                }
            } else {
                // A recycled view always comes from a row of the same type, so the tag cast
                // matches the holder class.
                switch (type) {
                    case TYPE_ITEM:
                        itemHolder = (ItemViewHolder) layout.getTag();
                        break;
                    case TYPE_HEADER:
                        headerHolder = (HeaderViewHolder) layout.getTag();
                        break;
                }
            }

            if (itemHolder != null) {
                itemHolder.mTitle.setText(category.getName());
                if (category.getImage() != null && category.getImage().length() > 0) {
                    itemHolder.mImage.setVisibility(View.VISIBLE);
                    Picasso.with(mActivity)
                            .load(category.getImage())
                            .into(itemHolder.mImage);
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so titles line up
                    // whether or not a category has a picture.
                    itemHolder.mImage.setVisibility(View.INVISIBLE);
                }

                // The listener is set again on every bind because the row may be recycled from
                // another category; it captures this call's final category.
                itemHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Categories that have their own children open the next category level.
                        // Leaf categories open the shop for this category's id, name and slug.
                        if (category.isHasChild()) {
                            startActivity(Categories2Activity.newIntent(mActivity, category.getId(), category.getSlug(), category.getName()));
                        } else {
                            Intent shopActivityIntent = ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null);
                            startActivity(shopActivityIntent);
                        }
                    }
                });
            }

            if (headerHolder != null) {
                headerHolder.mTitle.setText(category.getName());

            }

            return layout;
        }

        @Override
        public boolean isItemViewTypePinned(int Type) {
            // Only header rows are pinned.
            return Type == TYPE_HEADER;
        }

        class HeaderViewHolder {
            TextView mTitle;
        }

        class ItemViewHolder {
            View mContainer;
            TextView mTitle;
            ImageView mImage;

        }
    }
}
