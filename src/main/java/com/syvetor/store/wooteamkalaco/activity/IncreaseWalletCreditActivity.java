/*
 * Loads the wallet-credit products from the store backend, lists them, and turns a tap on one into
 * a cart holding only that product before opening the cart screen. onCreate sets up the toolbar,
 * the spinner and the RecyclerView, then calls getProducts. Its response listener appends to
 * mProducts, swaps the spinner for the list and refreshes the adapter. ProductsAdapter reads
 * mProducts directly, so the list and the adapter share that state. The tap handler clears the
 * cart's line items, appends the new item through mLineItems, syncs the cart to cache and starts
 * CartActivity.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseWalletCreditActivity extends CustomActivity {

    public static final String TAG = IncreaseWalletCreditActivity.class.getSimpleName();
    /**
     * Starts empty in onCreate and is only appended to by the response listener; its size is the
     * adapter's item count.
     */
    List<Product> mProducts;
    List<CartLineItem> mLineItems;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private RecyclerView mProductsRecyclerView;
    ProductsAdapter mProductsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_wallet_credit);
        mProducts = new ArrayList<Product>();
        // Captured once here; the tap handler appends to this list after clearing the cart's list.
        mLineItems = mAppContainer.getShoppingCart().getLineItems();
        // init toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.charge_credit));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Called again from onCreateOptionsMenu, because the cart icon lives in the menu, which is
        // only assigned to mMenu there.
        updateToolbarCartIcon();
        // init progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.loading_data_progress_bar);
        if (mProgressBar != null) {
            ProgressBarHelper.applyMainColorToProgressBar(this, mProgressBar);
            // The spinner stays visible until a response is parsed; the list stays hidden until
            // then.
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // init products list
        mProductsRecyclerView = (RecyclerView) findViewById(R.id.products_recycler_view);
        mProductsAdapter = new ProductsAdapter();
        mProductsRecyclerView.setAdapter(mProductsAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mProductsRecyclerView.setLayoutManager(mLayoutManager);
        mProductsRecyclerView.setVisibility(View.GONE);
        // get products web service
        getProducts();
        // An optional message passed by the launching screen is shown as a long snackbar over the
        // root view.
        if (getIntent().hasExtra("snack_message")) {
            final String message = getIntent().getStringExtra(
                    "snack_message");
            Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the cart badge reflects the cart's current
        // contents.
        updateToolbarCartIcon();
        checkForLogin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);
        // Kept so that updateToolbarCartIcon can reach the cart item.
        mMenu = menu;
        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The cart icon opens the cart; every other item falls through to the superclass.
            case R.id.shopping_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void getProducts() {
        // The request has the syvetor base URL, the increase_wallet_credit path and the current
        // language as the locale query parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("increase_wallet_credit")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkListeners networkListeners = new NetworkListeners() {
            @Override
            public void onError(VolleyError error, String requestTag) {
            }
            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {
                try{
                    // Only the span from the first '[' to the last ']' is parsed, so text around
                    // the array is ignored; "x[{..}]y" parses as "[{..}]". With no '[', indexOf
                    // gives -1 and substring throws StringIndexOutOfBoundsException, which is
                    // caught below. With '[' at index 0 and no ']', the end index is 0, giving an
                    // empty string that JSONArray rejects with a JSONException.
                    JSONArray jsonArray = new JSONArray(response.substring(response.indexOf("["), response.lastIndexOf("]")+1));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each element is turned back into a JSON string and mapped onto Product.
                        Product product = mObjectMapper.readValue(obj.toString(), Product.class);
                        mProducts.add(product);
                    }

                    // Reached only after every element has mapped; an exception earlier leaves the
                    // spinner showing and the list hidden.
                    mProgressBar.setVisibility(View.GONE);
                    mProductsRecyclerView.setVisibility(View.VISIBLE);

                    mProductsAdapter.notifyDataSetChanged();
                }
                catch(StringIndexOutOfBoundsException e){
                    // Malformed bodies are only logged, so the screen keeps showing the spinner.
                    Log.e(TAG,e.getMessage(),e);
                }

            }

            @Override
            public void onOffline(String requestTag) {}
        };

        NetworkRequests.getRequest(mActivity, url, true, networkListeners, TAG);
    }


    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return mProducts.size();
        }
        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            final Product product = mProducts.get(i);
            vh.mTitle.setText(product.getTitle());
            // Hidden first, because a recycled holder may still show the struck-through price from
            // an earlier on-sale row.
            vh.mRegularPrice.setVisibility(View.GONE);
            // The price text comes from the product's price range for the container's range
            // setting, formatted by getPrices.
            String price = mAppContainer.getPrices(product
                    .getPriceRange(mAppContainer.getPriceRange()));
            vh.mPrice.setText(price);
            // On-sale rows also show the regular price, struck through by the flag set in
            // ViewHolder.
            if (product.isOnSale()) {
                vh.mRegularPrice.setVisibility(View.VISIBLE);
                vh.mRegularPrice.setText(product.getRegularPriceText(
                        mNumberFormat,
                        mAppContainer.getCurrencyString(),
                        mAppContainer.getPriceRange()
                ));
            } else {
                vh.mRegularPrice.setVisibility(View.GONE);
            }
            // The last row drops its separator line.
            if (i == mProducts.size() - 1) {
                vh.mSeparator.setVisibility(View.GONE);
            } else {
                vh.mSeparator.setVisibility(View.VISIBLE);
            }
            vh.mBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Wallet credit is bought alone: existing line items and any chosen shipping
                    // rate and payment method are dropped before the new item is added.
                    if (mAppContainer.getShoppingCart().getLineItems() != null) {
                        mAppContainer.getShoppingCart().getLineItems().clear();
                    }
                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);

                    // One unit of the product, with variation id 0.
                    CartLineItem cartLineItem = new CartLineItem();
                    cartLineItem.setQuantity(1);
                    cartLineItem.setProductId(product.getId());
                    cartLineItem.setVariationId(0);
                    mLineItems.add(cartLineItem);
                    Log.d(TAG, "lineItems: " + mLineItems);
                    // The cart is saved to cache and the badge refreshed before the cart screen
                    // opens.
                    mAppContainer.syncShoppingCartWithCache();
                    updateToolbarCartIcon();
                    startActivity(new Intent(mActivity, CartActivity.class));

                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_products_list_item,
                    viewGroup, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected TextView mTitle;
            protected TextView mRegularPrice;
            protected TextView mPrice;
            protected View mSeparator;
            protected View mBtn;

            public ViewHolder(View v) {
                super(v);
                mTitle = (TextView) v.findViewById(R.id.title);
                mRegularPrice = (TextView) v.findViewById(R.id.regular_price);
                mPrice = (TextView) v.findViewById(R.id.price);
                mSeparator = v.findViewById(R.id.separator);
                mBtn = v.findViewById(R.id.btn);
                // Strike-through is set once per holder, so the regular price always renders
                // crossed out.
                mRegularPrice.setPaintFlags(mRegularPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

    }
    /**
     * Scans mLineItems in order and returns the index of the first item whose product id matches,
     * or -1; with items for ids 5 and 9, product 9 gives 1.
     */
    public int getLineItemIndexInCart(Product product) {
        for (int i = 0; i < mLineItems.size(); i++) {
            CartLineItem cartLineItem = mLineItems.get(i);
            if (cartLineItem.getProductId() == product.getId()) {
                return i;
            }
        }
        return -1;
    }
}
