/*
 * Shows the shop's blog posts as a paged list that loads more as the user scrolls. Pages of ten
 * posts are requested from the posts endpoint in the default language. A null entry at the end of
 * mItems stands in while a request is in flight and is removed when its response arrives.
 * Scrolling down to the last item appends that entry, advances mCurrentPage and calls loadData;
 * mLoading blocks overlapping requests, and mHasMore stops paging once a page comes back empty.
 * Failed or offline requests leave an indefinite snackbar whose retry action requests the same
 * page again.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.BlogPostsAdapter;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.VerticalLayoutManagerItemDecoration;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends DrawerActivity {

    public static final String TAG = BlogActivity.class.getSimpleName();

    BlogPostsAdapter mBlogPostsAdapter;
    LinearLayoutManager mLinearLayoutManager;
    List<BlogPost> mItems;
    RecyclerView mRecyclerView;

    /**
     * mCurrentPage counts from 1; mHasMore turns false after an empty page, and mLoading is true
     * while a request is pending.
     */
    int mCurrentPage = 1;
    boolean mHasMore = true, mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog);
        initToolbar();


        setupDrawer();
        // 4 matches the position returned by getActiveDrawerPosition.
        setupContainer(4);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(mShopOptionsV2.getBlogTitle());
            // The built-in title is hidden, and the blog title is shown in the page's own title
            // view instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView mPageTitle = (TextView) findViewById(R.id.pageTitle);
        mPageTitle.setText(mShopOptionsV2.getBlogTitle());


        mItems = new ArrayList<>();

        mBlogPostsAdapter = new BlogPostsAdapter(mAppContainer, this, mItems);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);

        //Setup Posts list recycler view
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setAdapter(mBlogPostsAdapter);


        mRecyclerView.addItemDecoration(new VerticalLayoutManagerItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_8dp)));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger the next page.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Loads only when no request is running, more pages may exist and no null
                    // placeholder already sits at the end.
                    if (!mLoading && mHasMore
                            && (mItems.isEmpty() || mItems.get(mItems.size() - 1) != null)) {
                        // True once the last item is on screen: with 5 children visible from
                        // position 15 in a list of 20, 5 + 15 = 20 meets the total.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {

                            mItems.add(null);
                            // The insert notice is posted because RecyclerView rejects adapter
                            // change notifications made inside its scroll callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBlogPostsAdapter.notifyItemInserted(mItems.size() - 1);
                                }
                            });


                            // The page is advanced before loading, and a failed request does not
                            // roll it back, so a retry fetches this same page.
                            mCurrentPage++;

                            loadData();
                        }
                    }
                }
            }
        });

        // Shows the placeholder and fetches page 1 when the screen first opens.
        mItems.add(null);
        mBlogPostsAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Returns null, as this screen lists posts rather than products.
     */
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        return null;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public int getActiveDrawerPosition() {
        return 4;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_histories, menu);
        mMenu = menu;

        // Falls back to the application object if the menu is built before mAppContainer is set.
        if (mAppContainer == null)
            mAppContainer = (AppContainer) getApplicationContext();

        // In catalog mode the cart button is hidden.
        if (mAppContainer != null
                && mAppContainer.appIsInCatalogMode())
            mMenu.findItem(R.id.shopping_cart).setVisible(false);

        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarCartIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shopping_cart) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {

        // A call made while a request is pending is dropped rather than queued.
        if (mLoading) {
            return;
        }

        mLoading = true;

        String mUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("posts")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("count", String.valueOf(10))
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();

        NetworkRequests.getRequest(mActivity, mUrl, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {

                // Cleared first so the scroll listener can trigger the next page once this one is
                // shown.
                mLoading = false;

                // Removes the trailing placeholder before appending, so new posts take its place.
                if (mItems.size() > 0 && mItems.get(mItems.size() - 1) == null) {
                    int index = mItems.size() - 1;
                    mItems.remove(index);
                    mBlogPostsAdapter.notifyItemRemoved(index);
                }

                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                // Only an empty data array marks the end; a non-empty page keeps paging on even if
                // it holds fewer than ten posts.
                mHasMore = dataArray.length() > 0;

                int mOldLength = mItems.size();

                for (int i = 0; i < dataArray.length(); i++) {
                    // Each element is taken back out as JSON text and bound to BlogPost by the
                    // Jackson mapper, which skips unknown fields.
                    mItems.add(mObjectMapper.readValue(dataArray.getString(i), BlogPost.class));
                }

                // For example, with 10 posts left after the placeholder is removed and 10 more
                // received, positions 10 through 19 are announced as inserted.
                mBlogPostsAdapter.notifyItemRangeInserted(mOldLength, mItems.size() - mOldLength);

            }

            @Override
            public void onError(VolleyError error, String requestTag) {
                // Only mLoading is reset; the trailing placeholder stays, so scrolling cannot add
                // a second one, and the retry's response removes it.
                mLoading = false;
                displayGetDataErrorSnackBar("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            }

            @Override
            public void onOffline(String requestTag) {
                mLoading = false;
                displayGetDataErrorSnackBar("\u0627\u0632 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f");
            }

        }, TAG);
    }

    /**
     * Builds an indefinite snackbar on the drawer layout whose retry action calls loadData again.
     * It styles the message and action text with the container's typefaces and colors.
     */
    private void displayGetDataErrorSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });

        View snackbarView = snackbar.getView();

        TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
        snackbarTextView.setTypeface(mAppContainer.getIranSansRegularTypeFace());

        TextView snackbarActionTextView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        snackbarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.orange));
        snackbarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());

        snackbar.show();
    }
}
