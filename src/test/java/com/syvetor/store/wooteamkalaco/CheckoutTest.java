/*
 * Walks checkout end to end: a customer is logged in by writing the user session directly, the
 * cart is filled with CartTest's helper, and the app is driven through address, shipping and
 * payment to the placed order, the order history and its detail, plus the online pay page and the
 * address form's validation. checkOutUpToShipping must run before checkOutUpToPayment, which taps
 * on the shipping screen. logOut resets the shared session after each test.
 */
package com.syvetor.store.wooteamkalaco;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.android.material.textfield.TextInputLayout;
import com.syvetor.store.wooteamkalaco.activity.CheckoutShippingActivity;
import com.syvetor.store.wooteamkalaco.activity.CustomerAddressActivity;
import com.syvetor.store.wooteamkalaco.activity.OrderCompletedActivity;
import com.syvetor.store.wooteamkalaco.activity.OrderDetailActivity;
import com.syvetor.store.wooteamkalaco.activity.OrderPayWebViewActivity;
import com.syvetor.store.wooteamkalaco.activity.OrdersHistoryActivity;
import com.syvetor.store.wooteamkalaco.activity.SelectPaymentMethodActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** Checkout: address, shipping, payment, the placed order, the order history and its details. */
public class CheckoutTest extends AppTest {

    /**
     * Used for both billing and shipping; the refusal test blanks every value in it.
     */
    private static final String ADDRESS = "{\"first_name\":\"Sara\",\"last_name\":\"Ahmadi\",\"company\":\"\","
            + "\"address_1\":\"12 Valiasr Street\",\"address_2\":\"\",\"city\":\"Tehran\",\"state\":\"THR\","
            + "\"postcode\":\"1416753955\",\"country\":\"IR\",\"email\":\"sara@example.com\",\"phone\":\"09121234567\"}";

    /** Logs the customer in as the login screen does: the user id, then the customer's JSON. */
    private void logIn(String address) throws Exception {
        // A customer with id 1 and no orders; the address JSON passed in becomes both addresses.
        JSONObject customer = new JSONObject("{\"id\":1,\"username\":\"sara\",\"email\":\"sara@example.com\","
                + "\"first_name\":\"Sara\",\"last_name\":\"Ahmadi\",\"orders_count\":0}");
        customer.put("billing_address", new JSONObject(address)).put("shipping_address", new JSONObject(address));
        app.getUserSession().setUserId(1);
        app.getUserSession().setCustomerJson(customer);
    }

    /** The session is one for the whole process: log out so later tests start as a guest. */
    @After
    public void logOut() {
        // A user id of 0 and no customer JSON is the guest state the other tests expect.
        app.getUserSession().setUserId(0);
        app.getUserSession().removeCustomerJson();
    }

    private void checkOutUpToShipping() throws Exception {
        start();
        logIn(ADDRESS);
        // One of product 101 and two of product 104.
        CartTest.fillCartAndOpen(this, 101, 1, 104, 2);
        device.tapText("Continue checkout");
        assertEquals(CheckoutShippingActivity.class, device.top().getClass());
        assertTrue(device.texts().containsAll(asList("Sara", "12 Valiasr Street", "تهران")));
    }

    private void checkOutUpToPayment() throws Exception {
        device.tapText("Courier within Tehran (500,000 Toman)");
        device.tapText("Next");
        assertEquals(SelectPaymentMethodActivity.class, device.top().getClass());
        // the cart's 19,140,000 and the courier's 500,000
        assertTrue(device.texts().contains(app.getString(R.string.value_for_pay, app.getPrice(19640000))));
    }

    @Test
    public void placingAnOrderShowsItCompletedThenInTheHistoryWithItsLines() throws Exception {
        checkOutUpToShipping();
        // Change opens the address editor; saving returns to shipping with the new street shown.
        device.tapText("Change");
        device.type("addressInput", "14 Valiasr Street");
        device.tapText("Save address");
        assertEquals(CheckoutShippingActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("14 Valiasr Street"));
        checkOutUpToPayment();
        device.tapText("Cash on delivery");
        device.type("notes_edit_text", "Ring twice");
        device.tapText("Place order");

        assertEquals(OrderCompletedActivity.class, device.top().getClass());
        // The order number comes from the store server, and placing the order empties the cart.
        assertTrue(device.texts().contains("Your order #1001 has been placed."));
        assertEquals(0, app.getShoppingCart().getLineItems().size());

        device.tapText("Continue shopping");
        device.openDrawer();
        device.tapText("Order history");
        assertEquals(OrdersHistoryActivity.class, device.top().getClass());
        // The history row shows the order number, its line titles and the 19,640,000 total.
        assertTrue(device.texts().containsAll(asList("1001", "Galaxy A54 Phone", "Wool Scarf", app.getPrice(19640000))));

        device.tapText("Details");
        assertEquals(OrderDetailActivity.class, device.top().getClass());
        // The "2" is the quantity of the second line, product 104, added as two in
        // checkOutUpToShipping.
        assertTrue(device.texts().containsAll(asList("Order #1001", "Galaxy A54 Phone", "2",
                "Courier within Tehran", "Cash on delivery", "Ring twice", app.getPrice(19640000))));
        // Joined first because the street may be part of a longer text.
        assertTrue(String.join("|", device.texts()).contains("14 Valiasr Street"));
    }

    @Test
    public void anOnlinePaymentOpensTheOrdersPayPageInTheWebView() throws Exception {
        checkOutUpToShipping();
        checkOutUpToPayment();
        device.tapText("Online payment");
        device.tapText("Place order");
        assertEquals(OrderPayWebViewActivity.class, device.top().getClass());
        // The pay page sits directly above the order detail, so going back from it lands on the
        // order.
        assertEquals(OrderDetailActivity.class, device.stack().get(device.stack().size() - 2).getClass());
        String url = shadowOf((WebView) device.top().findViewById(R.id.webview)).getLastLoadedUrl();
        // The app is expected to load order 1001's pay path on the local store server, on any
        // port, with a key of wc_order_ followed by word characters.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/syvetor/orders/1001/pay\\?key=wc_order_\\w+"));
    }

    @Test
    public void anAddressFormWithAnEmptyRequiredFieldIsRefused() throws Exception {
        start();
        // The pattern matches every :"value" pair, so all fields of the address become empty
        // strings.
        logIn(ADDRESS.replaceAll(":\"[^\"]*\"", ":\"\"")); // an empty address: checkout asks for one first
        CartTest.fillCartAndOpen(this, 104, 1);
        device.tapText("Continue checkout");
        assertEquals(CustomerAddressActivity.class, device.top().getClass());

        device.type("firstNameInput", "Sara");
        device.type("lastNameInput", "Ahmadi");
        device.type("phoneInput", "09121234567");
        device.type("addressInput", "12 Valiasr Street");
        // The postal code is left empty, so the form must refuse the save.
        device.tapId("btn_next");

        assertEquals(CustomerAddressActivity.class, device.top().getClass());
        TextInputLayout postCode = device.top().findViewById(R.id.postCodeInputLayout);
        // String.valueOf turns a missing error into "null", so a failure shows what was there.
        assertEquals("Postal code is required", String.valueOf(postCode.getError()));

        device.back(); // leaving the required address closes checkout
        // Compared by simple name because CartActivity is not imported here.
        assertEquals("CartActivity", device.top().getClass().getSimpleName());
    }
}
