/*
 * Provides the shared base for the store's screens. On creation it sets up the action bar with an
 * Up button, lets the window draw system bar backgrounds on API 21 and later, and prepares a
 * "please wait" dialog that cannot be cancelled. Views registered through setClick or
 * setTouchNClick report their clicks to this activity's onClick, which subclasses override.
 * updateToolbarCartIcon draws the cart-count badge, but only after a subclass has stored its menu
 * in mMenu. The store-closed banner is refreshed on every resume, while the pinned-message banner
 * is refreshed only when a subclass calls setupPinnedMessage.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.utils.TouchEffect;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One static TouchEffect is shared by every view that any activity passes to setTouchNClick.
     */
    public static final TouchEffect TOUCH = new TouchEffect();

    /**
     * Stays null until a subclass assigns it; while it is null, updateToolbarCartIcon returns
     * without doing anything.
     */
    protected Menu mMenu;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Because it is not cancellable, the back button cannot dismiss the dialog; code that
        // shows it must also dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.please_wait));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home still falls through to super after finish(), so the result returned is whatever
        // super decides.
        return super.onOptionsItemSelected(item);
    }

    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The title is cleared here even though title display is enabled; a subclass sets its own
        // title after this runs.
        actionBar.setTitle((CharSequence) null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The id must exist in the current content view; otherwise findViewById returns null and
     * setOnClickListener throws a NullPointerException.
     */
    public View setTouchNClick(int id) {

        View v = setClick(id);
        v.setOnTouchListener(TOUCH);
        return v;
    }

    public View setClick(int id) {

        View v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    protected void updateToolbarCartIcon() {

        if (mMenu == null) {
            return;
        }

        MenuItem mi = mMenu.findItem(R.id.shopping_cart);
        // The shopping_cart item must exist in mMenu and have an action view containing the badge;
        // only the badge itself is null-checked.
        View actionView = MenuItemCompat.getActionView(mi);

        final TextView cartBadge = (TextView) actionView.findViewById(R.id.cartBadge);

        final long count = mAppContainer.getItemsInCartCount();

        if (cartBadge != null) {
            if (count == 0) {
                // Visibility is changed only when it differs, which avoids needless setVisibility
                // calls on each refresh.
                if (cartBadge.getVisibility() != View.GONE) {
                    cartBadge.setVisibility(View.GONE);
                }
            } else {
                // The count shown is capped at 999, so 1500 items displays as 999, formatted by
                // mNumberFormat.
                cartBadge.setText(mNumberFormat.format(Math.min(count, 999)));
                if (cartBadge.getVisibility() != View.VISIBLE) {
                    cartBadge.setVisibility(View.VISIBLE);
                }
            }
        }

        // Each call replaces the earlier listener, so tapping the cart icon always opens exactly
        // one CartActivity.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CartActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupStoreClosedMessage();
    }

    protected void setupPinnedMessage() {

        TextView pinnedMessageTextView = (TextView) findViewById(R.id.pinnedMessageTextView);

        if (pinnedMessageTextView != null) {

            // Every link in the chain is null-checked, and a message made only of spaces counts as
            // empty and hides the banner.
            if (mShopOptionsV2 != null &&
                    mShopOptionsV2.getPinnedMessage() != null &&
                    mShopOptionsV2.getPinnedMessage().getMessage() != null &&
                    mShopOptionsV2.getPinnedMessage().getMessage().trim().length() > 0) {
                pinnedMessageTextView.setVisibility(View.VISIBLE);
                pinnedMessageTextView.setText(mShopOptionsV2.getPinnedMessage().getMessage().trim());

                if (mShopOptionsV2.getPinnedMessage().getBackgroundColor() != null) {
                    // Color.parseColor throws IllegalArgumentException on a malformed color
                    // string; such a color is ignored and the default is kept.
                    try {
                        pinnedMessageTextView.setBackgroundColor(Color.parseColor(mShopOptionsV2.getPinnedMessage().getBackgroundColor()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (mShopOptionsV2.getPinnedMessage().getTextColor() != null) {
                    try {
                        pinnedMessageTextView.setTextColor(Color.parseColor(mShopOptionsV2.getPinnedMessage().getTextColor()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            } else {
                pinnedMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    protected void setupStoreClosedMessage() {
        TextView closeMessageTextView = (TextView) findViewById(R.id.storeClosedMessageTextView);

        if (closeMessageTextView != null) {

            // The banner appears only when the store is closed and the close message is non-blank;
            // a closed store with a blank message still hides it.
            if (!mAppContainer.storeIsOpen() &&
                    mAppContainer.getStoreCloseMessage() != null &&
                    mAppContainer.getStoreCloseMessage().trim().length() > 0) {
                closeMessageTextView.setVisibility(View.VISIBLE);
                closeMessageTextView.setText(mAppContainer.getStoreCloseMessage().trim());
            } else {
                closeMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the variation map from the selected options, then returns the cart line with the same
     * product id and an equal map, or appends a new one. For example, the key pa_color with the
     * slug red becomes {"attribute_pa_color": "red"}. selectedProductVariation is read only when a
     * new line is created.
     */
    private CartLineItem cartLineItemByProduct(Product product, HashMap<String, AddToCartProductAttributeOption> selectedOptions, final AddToCartProductVariation selectedProductVariation, String selectedAttributesText) {
        Map<String, String> variation = new HashMap<>();

        for (String key : selectedOptions.keySet()) {
            variation.put("attribute_" + key, selectedOptions.get(key).getSlug());
        }

        CartLineItem cartLineItem = null;

        for (CartLineItem item : mAppContainer.getShoppingCart().getLineItems()) {
            // HashMap.equals compares entries regardless of insertion order. Lines whose variation
            // is null never match, so a new line is added for them.
            if (item.getProductId() == product.getId() && item.getVariation() != null && item.getVariation().equals(variation)) {
                cartLineItem = item;
                break;
            }
        }

        if (cartLineItem == null) {
            cartLineItem = new CartLineItem();
            cartLineItem.setProductId(product.getId());
            cartLineItem.setProduct(product);

            cartLineItem.setVariation(variation);
            cartLineItem.setVariationId(selectedProductVariation.getVariationId());
            mAppContainer.getShoppingCart().getLineItems().add(cartLineItem);
        }

        return cartLineItem;
    }


}
