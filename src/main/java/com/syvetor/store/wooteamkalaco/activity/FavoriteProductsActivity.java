/*
 * Shows the user's favorite products in a two-column card grid inside the navigation drawer, and
 * reacts to add-to-cart results reported by those cards. The favorites are copied once in onCreate
 * from the app container's map into the list that ProductCardAdapter displays. A failed add shows
 * an error dialog whose message has its HTML stripped. A successful add shows a snackbar, then
 * totals the product's quantity in the cart and writes it to each matching card.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.adapter.ProductCardAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;

public class FavoriteProductsActivity extends DrawerActivity implements ProductsListOnAddToCartListener {

    public static final String TAG = "FavoritesActivity";
    List<Product> mProducts;
    ProductCardAdapter mProductCardAdapter;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite_products);

        initToolbar();

        setupDrawer();

        mProducts = new ArrayList<>();
        // The list follows the HashMap's key iteration order, not the order in which favorites
        // were added, and favorites changed while the screen is open are not reflected.
        HashMap<Integer, Product> favoriteProducts = mAppContainer.getFavoriteProducts();
        //converting HashMap To List
        for (Integer key : favoriteProducts.keySet()) {
            mProducts.add(favoriteProducts.get(key));
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        // setHasFixedSize tells RecyclerView that adapter changes will not alter its own size, so
        // it can skip a full layout pass.
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.setLayoutManager(gridLayoutManager);

        mProductCardAdapter = new ProductCardAdapter(this, this, mProducts, this, getSupportFragmentManager());
        // Quantities already in the cart are loaded into the adapter before it is attached to the
        // RecyclerView.
        mProductCardAdapter.setProductsQtyInCart();
        mRecyclerView.setAdapter(mProductCardAdapter);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.favorites));
            // The title text is stored, but the action bar's own title display is turned off.
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation.
        checkForLogin();
    }

    @Override
    public int getActiveDrawerPosition() {
        // Index 3 selects this screen's entry in the drawer, so it must match the drawer's item
        // order.
        return 3;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        return null;
    }

    @Override
    public void onListAddToCartFail(String errorMessage, Product product) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.error)
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(errorMessage).text())
                .neutralText(R.string.ok)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The dialog is always laid out right-to-left, whatever mDefaultLang is, and the content
        // view and button are null-checked before their fonts are set.
        materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (materialDialog.getContentView() != null) {
            materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null) {
            materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        materialDialog.show();
    }

    @Override
    public void onListAddToCartSuccess(String successMessage, Product product) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.drawer_layout), successMessage, Snackbar.LENGTH_LONG);

        TextView textview = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textview.setTextColor(getResources().getColor(R.color.text_white));
        // The bold Persian typeface is applied only when the default language is "fa".
        if (mDefaultLang.equals("fa")) {
            textview.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();

        int qty = 0;
        // Quantities from every cart line with this product id are summed, so variation lines with
        // 2 and 1 give 3; an empty or missing cart gives 0.
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null
                && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (CartLineItem c : mAppContainer.getShoppingCart().getLineItems()) {
                if (c.getProductId() == product.getId()) {
                    qty += c.getQuantity();
                }
            }
        }

        // Every card holding this product is updated and rebound one by one, rather than
        // refreshing the whole grid.
        for (int i = 0; i < mProductCardAdapter.getProductsSize(); i++) {
            if (mProductCardAdapter.getProduct(i).getId() == product.getId()) {
                mProductCardAdapter.getProduct(i).setQtyInCart(qty);
                mProductCardAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onListAddToCartClick(Product product) {

    }
}
