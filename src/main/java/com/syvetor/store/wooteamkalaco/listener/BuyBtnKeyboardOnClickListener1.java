/*
 * Handles a product's buy button by opening a quantity dialog and applying the chosen quantity to
 * the shared shopping cart. setProduct must be called before a click. Variable products first go
 * through a variation dialog; the choice becomes a map of "attribute_" plus the attribute key to
 * the option slug, and cart lines are matched by product id and that map. Other products are
 * matched by product id alone. A positive quantity is checked against a cap, then replaces the
 * quantity on an existing line or a new one. Zero or less removes the first matching line with a
 * positive quantity, and a cart emptied this way also loses its coupon, shipping rate and payment
 * method. Every cart change is followed by syncShoppingCartWithCache and a message to the list
 * listener.
 */
package com.syvetor.store.wooteamkalaco.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooteamkalaco.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooteamkalaco.interfaces.UpdateQtyDialogUpdateListener;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.widgets.ProductSelectVariationDialog;
import com.syvetor.store.wooteamkalaco.widgets.ProductUpdateQtyDialog;

import java.util.HashMap;
import java.util.Map;

public class BuyBtnKeyboardOnClickListener1 implements View.OnClickListener {
    /**
     * Used to build both dialogs and to look up the message strings passed to the list listener.
     */
    private Context context;
    private AppContainer appContainer;
    private String defaultLang;
    /**
     * Must be set before onClick runs; each click reads this product for its type, id, stock and
     * step count.
     */
    private Product product;

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Checked for null before most message calls; receives both the result messages and, on
     * removal, a click notice.
     */
    private ProductsListOnAddToCartListener productsListOnAddToCartListener;

    public BuyBtnKeyboardOnClickListener1(final Context context, final AppContainer appContainer, final String defaultLang, final ProductsListOnAddToCartListener productsListOnAddToCartListener) {
        this.context = context;
        this.appContainer = appContainer;
        this.productsListOnAddToCartListener = productsListOnAddToCartListener;
        this.defaultLang = defaultLang;
    }

    @Override
    public void onClick(View v) {

        if (product.getType().equals("variable")) {
            new ProductSelectVariationDialog(context, product, new ProductSelectVariationListener() {
                @Override
                public void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedOptions, final AddToCartProductVariation selectedProductVariation, String selectedAttributesAsText) {
                    // Built with the same shape as a cart line's stored variation so that equals
                    // can match lines; e.g. key "size" with slug "large" becomes "attribute_size"
                    // mapped to "large".
                    final Map variation = new HashMap<>();
                    // slug
                    for (String s : selectedOptions.keySet()) {
                        variation.put("attribute_" + s, selectedOptions.get(s).getSlug());
                    }
                    // Sums the quantity of every cart line for this product and variation, giving
                    // the dialog the current amount in the cart.
                    int qtyInCart = 0;
                    for (CartLineItem cartLineItem : appContainer.getShoppingCart().getLineItems()) {
                        if (cartLineItem.getProductId() ==product.getId()) {
                            if (cartLineItem.getVariation() != null &&
                                    cartLineItem.getVariation().equals(variation)) {
                                qtyInCart = qtyInCart + cartLineItem.getQuantity();
                            }
                        }
                    }
                    // Falls back to 1000 as the cap when the variation reports no maximum
                    // quantity.
                    int maxQty = 1000;
                    if (selectedProductVariation.getMaxQty() != null) {
                        maxQty = selectedProductVariation.getMaxQty();
                    }
                    // Copied into a final local so the anonymous quantity listener below can
                    // capture it.
                    final int finalMaxQty = maxQty;
                    new ProductUpdateQtyDialog(context, defaultLang, product.getStepCount(), maxQty, qtyInCart, new UpdateQtyDialogUpdateListener() {
                        @Override
                        public void onUpdate(int qty) {
                            if (qty > 0) {
                                Log.d("HomeActivity", "FinalQTY: " + qty);
                                // A quantity above the cap leaves the cart untouched; the
                                // stock-limit message goes out through the success callback,
                                // formatted with the cap.
                                if (qty > finalMaxQty) {
                                    if (productsListOnAddToCartListener != null) {
                                        productsListOnAddToCartListener.onListAddToCartSuccess(String.format(context.getString(R.string.stockQuantityMax), finalMaxQty), product);
                                    }
                                    return;
                                }
                                // Reuses the first line for this product whose variation map
                                // equals the selection; a new line is created with the variation
                                // map and variation id only when none matches.
                                CartLineItem lineItemToAdd = null;
                                for (CartLineItem cartLineItem : appContainer.getShoppingCart().getLineItems()) {
                                    if (cartLineItem.getProductId() == product.getId()) {
                                        if (cartLineItem.getVariation() != null &&
                                                cartLineItem.getVariation().equals(variation)) {
                                            lineItemToAdd = cartLineItem;
                                            break;
                                        }
                                    }
                                }
                                if (lineItemToAdd == null) {
                                    lineItemToAdd = new CartLineItem();
                                    lineItemToAdd.setProductId(product.getId());
                                    lineItemToAdd.setProduct(product);
                                    lineItemToAdd.setVariation(variation);
                                    lineItemToAdd.setVariationId(selectedProductVariation.getVariationId());
                                    appContainer.getShoppingCart().getLineItems().add(lineItemToAdd);

                                }
                                // The chosen quantity replaces the line's quantity rather than
                                // adding to it; e.g. 2 in the cart and a choice of 5 leaves 5.
                                lineItemToAdd.setQuantity(qty);
                                appContainer.syncShoppingCartWithCache();

                                if (productsListOnAddToCartListener != null) {
                                    productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.cart_updated_successfully), product);
                                }
                            } else {
                                // Removal path: only a line matching product and variation with a
                                // positive quantity is removed.
                                CartLineItem item = null;
                                for (CartLineItem cartLineItem : appContainer.getShoppingCart().getLineItems()) {
                                    if (cartLineItem.getProductId() == product.getId()) {

                                        if (cartLineItem.getVariation() != null &&
                                                cartLineItem.getVariation().equals(variation)) {
                                            if (cartLineItem.getQuantity() > 0) {
                                                item = cartLineItem;
                                                appContainer.getShoppingCart().getLineItems().remove(item);
                                                // if no item left
                                                if (appContainer.getShoppingCart().getLineItems().size() == 0) {
                                                    // Once the cart is empty, coupon, shipping rate and
                                                    // payment method are cleared along with it.
                                                    appContainer.getShoppingCart().setCouponCode(null);
                                                    appContainer.getShoppingCart().setSelectedShippingRate(null);
                                                    appContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                                }
                                                productsListOnAddToCartListener.onListAddToCartClick(product);
                                                appContainer.syncShoppingCartWithCache();
                                                if (productsListOnAddToCartListener != null) {
                                                    productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.removed_from_card_successfully), product);
                                                }
                                                // Stopping right after removing from the list being
                                                // iterated keeps the for-each from continuing over a
                                                // modified list, and limits removal to one line.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Without stock management the cap is 1000; with it the cap is the stock quantity cast
            // to int.
            int maxQty = 1000;
            if (product.isManagingStock()) {
                maxQty = (int) product.getStockQuantity();
            }
            // For non-variable products the amount in the cart comes from the product itself
            // rather than from summing cart lines.
            int qtyInCart = product.getQtyInCart();
            new ProductUpdateQtyDialog(context, appContainer.getDefaultLang(), product.getStepCount(), maxQty, qtyInCart, new UpdateQtyDialogUpdateListener() {
                @Override
                public void onUpdate(int qty) {
                    Log.d("HomeActivity", "Final QTY: " + qty);
                    if (qty > 0) {
                        // Rechecked against stock here; a quantity over stock only sends the
                        // stock-limit message through the success callback and leaves the cart
                        // unchanged.
                        if (product.isManagingStock() && qty > product.getStockQuantity()) {
                            if (productsListOnAddToCartListener != null) {
                                int stockQuantity = (int) product.getStockQuantity();
                                productsListOnAddToCartListener.onListAddToCartSuccess(String.format(context.getString(R.string.stockQuantityMax), stockQuantity), product);
                            }
                            return;
                        }
                        CartLineItem lineItemToAdd = null;
                        // Takes the first line with this product id regardless of its variation;
                        // if there is none, a new line is added to the cart before its fields are
                        // set.
                        for (CartLineItem cartLineItem : appContainer.getShoppingCart().getLineItems()) {
                            if (cartLineItem.getProductId() == product.getId()) {
                                lineItemToAdd = cartLineItem;
                                break;
                            }
                        }
                        if (lineItemToAdd == null) {
                            lineItemToAdd = new CartLineItem();
                            appContainer.getShoppingCart().getLineItems().add(lineItemToAdd);
                            lineItemToAdd.setProductId(product.getId());
                            lineItemToAdd.setProduct(product);
                        }
                        lineItemToAdd.setQuantity(qty);
                        appContainer.syncShoppingCartWithCache();

                        if (productsListOnAddToCartListener != null) {
                            productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.cart_updated_successfully), product);
                        }
                    } else {
                        CartLineItem item = null;
                        for (CartLineItem cartLineItem : appContainer.getShoppingCart().getLineItems()) {
                            // Only a line with variation id 0 is eligible for removal here, so
                            // lines that carry a variation of the same product are kept.
                            if (cartLineItem.getProductId() == product.getId() &&
                                    cartLineItem.getVariationId() == 0) {
                                if (cartLineItem.getQuantity() > 0) {
                                    item = cartLineItem;
                                    appContainer.getShoppingCart().getLineItems().remove(item);
                                    // if no item left
                                    if (appContainer.getShoppingCart().getLineItems().size() == 0) {
                                        // Same reset as the variable path: an emptied cart drops
                                        // its coupon, shipping rate and payment method.
                                        appContainer.getShoppingCart().setCouponCode(null);
                                        appContainer.getShoppingCart().setSelectedShippingRate(null);
                                        appContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                    }
                                    productsListOnAddToCartListener.onListAddToCartClick(product);
                                    appContainer.syncShoppingCartWithCache();
                                    if (productsListOnAddToCartListener != null) {
                                        productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.removed_from_card_successfully), product);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
