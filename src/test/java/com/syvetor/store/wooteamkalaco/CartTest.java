/*
 * Drives the cart screen on top of the AppTest base. Each test starts the app, seeds the app's own
 * cart with product and quantity pairs through fillCartAndOpen, taps buttons on rows found by row,
 * and compares the shown total with app.getPrice applied to the expected amount, so the number
 * format never has to be spelled out. Two tests stop or replace the store server after the cart is
 * filled, to check that a quantity change the store refuses or cannot answer leaves cart and total
 * as they were. The helpers are static so CheckoutTest can reuse them.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetor.host.StoreHost;
import com.syvetor.host.StoreServer;
import com.syvetor.store.wooteamkalaco.activity.CartActivity;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;

import org.junit.Test;

/** The cart screen: quantities, removal and coupons, priced by the store. */
public class CartTest extends AppTest {

    /** Puts lines into the app's cart as the wallet-credit screen does, then opens the cart tab. */
    static void fillCartAndOpen(AppTest t, int... productAndQuantity) {
        // Reads the varargs two at a time as product id, quantity: (101, 1, 117, 2) gives a line
        // of one 101 and a line of two 117. An odd-length array throws on i + 1.
        for (int i = 0; i < productAndQuantity.length; i += 2) {
            CartLineItem line = new CartLineItem();
            line.setProductId(productAndQuantity[i]);
            line.setQuantity(productAndQuantity[i + 1]);
            line.setVariationId(0);
            // The lines go in before the Cart tab is tapped, so the screen finds them when it
            // opens.
            t.app.getShoppingCart().getLineItems().add(line);
        }
        t.device.tapText("Cart");
    }

    /** The cart row showing that product's title. */
    static View row(AppTest t, String title) {
        // Only the rows the recycler view has attached are searched, so a row scrolled out of view
        // is not found.
        ViewGroup list = t.device.top().findViewById(R.id.line_items_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.product_title);
            // contentEquals compares against the CharSequence directly, and the first matching row
            // is returned.
            if (title.contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no cart row for " + title);
    }

    private String shownTotal() {
        return ((TextView) device.top().findViewById(R.id.cart_total_amount)).getText().toString();
    }

    @Test
    public void changingAQuantityRecalculatesTheTotal() {
        start();
        fillCartAndOpen(this, 101, 1, 117, 2);
        assertEquals(CartActivity.class, device.top().getClass());
        // One phone at 18,500,000 plus two teapots at 1,450,000 each gives 21,400,000.
        assertEquals(app.getPrice(18500000 + 2 * 1450000), shownTotal());

        row(this, "Steel Teapot").findViewById(R.id.inc_qty_btn).performClick();
        // Lets the quantity request and the redraw finish before the cart is read.
        device.settle();

        // Two teapots plus one is three, so the total becomes 18,500,000 + 4,350,000 = 22,850,000.
        assertEquals(3, app.getShoppingCart().getProductQuantity(117));
        assertEquals(app.getPrice(18500000 + 3 * 1450000), shownTotal());
        // the phone's discount (regular minus sale price) shows as the buyer's profit
        assertTrue(device.texts().contains(app.getPrice(1000000)));

        row(this, "Galaxy A54 Phone").findViewById(R.id.delete_btn).performClick();
        device.settle();
        // With the phone deleted only 3 × 1,450,000 = 4,350,000 remains, and with no discounted
        // line left the discount label is expected to be gone.
        assertEquals(app.getPrice(3 * 1450000), shownTotal());
        assertEquals(1, app.getShoppingCart().getLineItems().size());
        assertFalse(device.texts().contains("Products discount"));
    }

    @Test
    public void aQuantityTheStoreNoLongerHasIsRolledBackWithItsReason() {
        start();
        fillCartAndOpen(this, 101, 7);
        // The store is replaced after the cart already holds 7, so the tap asks for 8 against a
        // stock of 7.
        restartStoreWithStock(101, 7); // another buyer took one phone: 7 left of 8

        row(this, "Galaxy A54 Phone").findViewById(R.id.inc_qty_btn).performClick();
        device.settle();

        // The quantity falls back to 7 and the reason shown names the stock the store reports.
        assertEquals(7, app.getShoppingCart().getProductQuantity(101));
        assertTrue(String.join("|", device.texts()).contains("(7 available)"));
        device.back();
    }

    @Test
    public void aQuantityChangeTheStoreCannotBeReachedForIsRolledBack() {
        start();
        fillCartAndOpen(this, 117, 2);
        // With the store stopped, the tap's request cannot be answered.
        store.stop();

        row(this, "Steel Teapot").findViewById(R.id.inc_qty_btn).performClick();
        device.settle();

        // Quantity and total stay at 2 and 2 × 1,450,000 = 2,900,000.
        assertEquals(2, app.getShoppingCart().getProductQuantity(117));
        assertEquals(app.getPrice(2 * 1450000), shownTotal());
    }

    /**
     * An anonymous subclass edits the product's stock in its initializer, before start. The hosts
     * setting is rebuilt from the new server object so the app is pointed at it and not at the
     * stopped one.
     */
    private void restartStoreWithStock(int productId, int stock) {
        store.stop();
        store = new StoreServer(0) {
            {
                findById(products, productId).put("stock_quantity", stock);
            }
        };
        store.start();
        System.setProperty("syvetor.hosts", StoreHost.hostsSetting(store, licence));
    }

    @Test
    public void aValidCouponLowersTheTotalAndAnUnknownOneShowsTheError() {
        start();
        fillCartAndOpen(this, 117, 2);

        // An unknown code shows its error, leaves the cart's coupon null and keeps the 2,900,000
        // total, the apply button and no before-discount line.
        device.type("coupon_code_edit_text", "NOPE");
        device.tapId("apply_coupon_btn");
        assertTrue(device.texts().contains("Coupon \"NOPE\" does not exist!"));
        assertNull(app.getShoppingCart().getCouponCode());
        device.back();
        assertEquals(app.getPrice(2900000), shownTotal());
        assertTrue(device.top().findViewById(R.id.apply_coupon_btn).isShown());
        assertFalse(device.texts().contains("Total before discounts"));

        // The code is typed in lower case and stored upper case; 10% of 2,900,000 is 290,000,
        // leaving 2,610,000, and the code field is disabled while a coupon is applied.
        device.type("coupon_code_edit_text", "off10");
        device.tapId("apply_coupon_btn");
        ShoppingCart cart = app.getShoppingCart();
        assertEquals("OFF10", cart.getCouponCode());
        assertEquals(290000, cart.getDiscount(), 0.001);
        assertEquals(app.getPrice(2610000), shownTotal());
        assertTrue(device.texts().contains("Total before discounts"));
        assertFalse(device.top().findViewById(R.id.coupon_code_edit_text).isEnabled());

        // Removing the coupon clears the code and restores the 2,900,000 total.
        device.tapId("remove_coupon_btn");
        assertNull(app.getShoppingCart().getCouponCode());
        assertEquals(app.getPrice(2900000), shownTotal());
    }
}
