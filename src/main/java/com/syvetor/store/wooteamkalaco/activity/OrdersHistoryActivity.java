/*
 * Shows the logged-in customer's past orders as a list inside the drawer screen. onCreate builds
 * an empty item list, hands that same list to OrdersAdapter on the RecyclerView, then calls
 * getOrders. getOrders adds a progress row at the bottom, moves to the next page and requests the
 * customer's orders for that page. When the response arrives, the progress row is replaced by one
 * row per parsed Order. Because the activity and adapter share mItems, every change to it is
 * followed by a matching notify call. onResume sends users without a session to login and closes
 * this screen.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.OrdersAdapter;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Order;
import com.syvetor.store.wooteamkalaco.model.OrdersAdapterItem;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryActivity extends DrawerActivity {
    /**
     * Used both as the log tag and as the request tag passed to NetworkRequests.
     */
    public static final String TAG = "OrdersHistoryActivity";

    RecyclerView mOrdersRecyclerView;

    OrdersAdapter mOrdersAdapter;

    /**
     * This exact list instance is held by OrdersAdapter, so adds and removals here must keep
     * positions in step with the notify calls made after them.
     */
    List<OrdersAdapterItem> mItems;

    /**
     * Starts at 0 and is incremented before each request, so the first request asks for page 1.
     */
    int mCurrentPage = 0;

    int mTotalPages = 0;

    /**
     * Set when a request starts and cleared in every listener callback (response, error, offline),
     * so at most one page request is in flight.
     */
    boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);
        initToolbar();
        setupDrawer();
        // Uses the same drawer position as getActiveDrawerPosition: 5 when the blog plugin is
        // present, otherwise 4.
        setupContainer(mAppContainer.isHasBlogPlugin() ? 5 : 4);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.order_history));
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mItems = new ArrayList<>();
        mOrdersAdapter = new OrdersAdapter(this, this, mItems);
        mOrdersRecyclerView = (RecyclerView) findViewById(R.id.orders_recycler_view);
        if (mOrdersRecyclerView != null) {
            mOrdersRecyclerView.setAdapter(mOrdersAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mOrdersRecyclerView.setLayoutManager(linearLayoutManager);
        }
        // Loads the first page as soon as the list is wired up.
        getOrders();

    }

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
        return mAppContainer.isHasBlogPlugin() ? 5 : 4;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_histories, menu);
        mMenu = menu;
        // Falls back to the application object, cast to AppContainer, when the field has not been
        // set yet.
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }
        // In catalog mode the cart icon is hidden, so the cart branch in onOptionsItemSelected
        // cannot be reached from this menu.
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            MenuItem shoppingCartMenuItem = menu.findItem(R.id.shopping_cart);
            shoppingCartMenuItem.setVisible(false);
        }
        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() removes this screen, so going back from login does not return to an order list
        // without a session.
        if (!mUserSession.userIsLoggedIn()) {
            Intent loginRegisterIntent = new Intent(this, LoginRegisterActivity.class);
            startActivity(loginRegisterIntent);
            finish();
        } else {
            updateToolbarCartIcon();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.shopping_cart) {
            Intent cartActivityIntent = new Intent(this,CartActivity.class);
            startActivity(cartActivityIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void removeProgressItem() {
        if (mItems.size() > 0 && mItems.get(mItems.size() - 1).getType() == OrdersAdapterItem.Type.PROGRESS) {
            int progressItemPosition = mItems.size() - 1;
            mItems.remove(progressItemPosition);
            mOrdersAdapter.notifyItemRemoved(progressItemPosition);
        }
    }

    // fetch orders building query param "page"
    private void getOrders() {
        // An early return leaves mCurrentPage unchanged and adds no second progress row while a
        // page is still loading.
        if (mLoading) {
            return;
        }
        mLoading = true;
        mCurrentPage++;
        // add progress item
        OrdersAdapterItem progressItem = new OrdersAdapterItem(OrdersAdapterItem.Type.PROGRESS);
        // The progress row goes last, so the response handler finds it at size - 1.
        mItems.add(progressItem);
        mOrdersAdapter.notifyItemInserted(mItems.size() - 1);
        // build orders url
        int customerId = mUserSession.getUserId();
        String customerOrdersUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers")
                .appendPath(String.valueOf(customerId))
                .appendPath("orders")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        NetworkListeners customerOrdersNetworkListener = new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                mLoading = false;
                try {
                    // Keeps only the text from the first "{" to the last "}", e.g. "xx{...}yy"
                    // becomes "{...}". If there is no "{", indexOf gives -1, substring throws and
                    // the catch below logs it without adding any rows.
                    String ordersJsonOutput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    // convert response to JSONArray return
                    JSONObject jsonObject = new JSONObject(ordersJsonOutput);
                    JSONArray ordersJsonArray = jsonObject.getJSONArray("orders");
                    // check if bottom view is a progress item and remove it
                    if (mItems.size() > 0 && mItems.get(mItems.size() - 1).getType() == OrdersAdapterItem.Type.PROGRESS) {
                        int progressItemPosition = mItems.size() - 1;
                        mItems.remove(progressItemPosition);
                        mOrdersAdapter.notifyItemRemoved(progressItemPosition);
                    }
                    // loop through the results and add them to the orders list
                    int currentCount = mItems.size();
                    int itemsAdded = 0;
                    for (int i = 0; i < ordersJsonArray.length(); i++) {
                        // Each order is parsed in its own try, so one bad entry is logged and
                        // skipped and is not counted in itemsAdded.
                        try {
                            String orderJsonString = ordersJsonArray.getString(i);
                            Order order = mObjectMapper.readValue(orderJsonString, Order.class);
                            Log.d(TAG, "Order: " + order);
                            mItems.add(new OrdersAdapterItem(order));
                            itemsAdded++;
                        } catch (JSONException | IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    mOrdersAdapter.notifyItemRangeInserted(currentCount, itemsAdded);
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                    removeProgressItem();
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // The loading flag is reset and the progress row removed here, and mCurrentPage stays
                // at the page that was requested.
                mLoading = false;
                removeProgressItem();
            }

            @Override
            public void onOffline(String tag) {
                mLoading = false;
                removeProgressItem();
            }
        };
        NetworkRequests.getRequest(mActivity, customerOrdersUrl, true, customerOrdersNetworkListener, TAG);
    }
}
