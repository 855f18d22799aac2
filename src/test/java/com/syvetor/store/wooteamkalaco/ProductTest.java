/*
 * Drives the product screen end to end through the device, app and store inherited from AppTest.
 * Each test opens a product by its id through the intent a notification uses, then taps, types and
 * reads the visible texts, the dialogs and the cart held by the application object. The assertions
 * rest on the seeded catalog: 101 has images, specifications and reviews, 103 has sizes M and L
 * with their own stock, 104 has a special offer and 105 is out of stock. Tests that need a
 * customer put one into UserSession before opening the product; the others run as a guest.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.store.wooteamkalaco.activity.FavoriteProductsActivity;
import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductImagesGalleryActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductReviewsActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductSpecificationsActivity;
import com.syvetor.store.wooteamkalaco.activity.SplashActivity;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;

import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The product screen and the jobs it starts: gallery, specifications, reviews, buying, favourites. */
public class ProductTest extends AppTest {

    @After
    public void logOut() {
        // the session is a process-wide singleton: leave no user behind for the next test
        UserSession.getInstance(app).setUserId(0);
        UserSession.getInstance(app).removeCustomerJson();
    }

    /** Opens a product as an opened notification does. */
    private void openProduct(int id) {
        // The app is started first, so the product intent is launched over a running app, as in
        // NotificationTest; only the id is set here, so everything the tests read afterwards comes
        // from the store.
        start();
        Product product = new Product();
        product.setId(id);
        device.launch(SplashActivity.newNotificationIntent(app, product));
        assertEquals(ProductActivity.class, device.top().getClass());
    }

    private void assertShows(String text) {
        // The failure message lists every text found on screen, so a miss shows what was shown
        // instead.
        assertTrue("\"" + text + "\" not in " + device.texts(), device.texts().contains(text));
    }

    @Test
    public void productShowsPriceAttributesImagesAndRelatedProducts() {
        openProduct(101);

        // The same screen carries one price written with Latin digits and one with Persian digits
        // and separators, so both number formats are checked.
        assertShows("18,500,000 Toman");
        assertShows("۱۹٬۵۰۰٬۰۰۰ Toman");
        // This title is not the opened product's own; per the test name it comes from the related
        // products shown on the same screen.
        assertShows("ThinkPad E14 Laptop");
        assertShows("Play video");
        device.tapId("image");
        assertEquals(ProductImagesGalleryActivity.class, device.top().getClass());
        // Back leaves the gallery, so the Specifications tap lands on the product screen again.
        device.back();
        device.tapText("Specifications");
        assertEquals(ProductSpecificationsActivity.class, device.top().getClass());
        assertShows("Screen");
        assertShows("6.4 inch");
    }

    @Test
    public void outOfStockProductOffersNoBuyButtonAndSimpleOnesNoSpecifications() {
        openProduct(105);

        assertShows("Out of stock");
        // isShown() is false when the view or any of its ancestors is not visible, so both the buy
        // bar butBtnLL and the btnMoreInfo button must be hidden for this product.
        assertFalse(device.top().findViewById(R.id.butBtnLL).isShown());
        assertFalse(device.top().findViewById(R.id.btnMoreInfo).isShown());
    }

    @Test
    public void specialOfferCountsTheDaysLeftUntilItsSaleEnds() {
        openProduct(104);

        CountdownView countdown = device.top().findViewById(R.id.specialOfferCountDown);
        assertTrue(countdown.isShown());
        // the seed's offer ends on 2028-01-01 00:00 UTC, more than 24 days (2^31 ms) away
        long daysLeft = (1830297600L - System.currentTimeMillis() / 1000) / 86400;
        // With a delta this resolves to the double overload of assertEquals, so the countdown's
        // day may differ from daysLeft by up to 1.
        assertEquals(daysLeft, countdown.getDay(), 1);
    }

    @Test
    public void reviewWithAnEmptyCommentIsRefusedAndAFilledOneAppears() throws Exception {
        // A customer with id 7 is put straight into the session before the product opens, so the
        // review screen treats the user as logged in, unlike the guest in the next test.
        UserSession.getInstance(app).setUserId(7);
        UserSession.getInstance(app).setCustomerJson(new JSONObject(
                "{\"id\":7,\"email\":\"ali@example.com\",\"first_name\":\"Ali\",\"username\":\"ali\",\"orders_count\":0}"));
        openProduct(101);
        device.tapText("Reviews");
        assertEquals(ProductReviewsActivity.class, device.top().getClass());
        assertShows("Great phone, the battery lasts two days.");
        assertShows("Thank you for your review!");

        device.tapId("addComment");
        device.tapText("Send");
        // Sending with an empty comment is refused by this toast, and the comment field is still
        // listed, bracketed, among the screen's texts.
        assertEquals("Check your inputs", ShadowToast.getTextOfLatestToast());
        assertShows("[Your comment]");

        device.type("commentText", "Arrived in two days.");
        device.tapText("Send");
        // After a successful send, the bracketed form of the typed text must be gone while the
        // plain review text is shown.
        assertFalse(device.texts().contains("[Arrived in two days.]"));
        assertShows("Arrived in two days.");
        // Leaving the reviews and opening them again checks that the new review is loaded again,
        // not only added to the list that was open.
        device.back();
        device.tapText("Reviews");
        assertShows("Arrived in two days.");
    }

    @Test
    public void guestIsAskedToLogInBeforeReviewing() {
        openProduct(103);
        device.tapText("Reviews");
        device.tapId("addComment");

        assertShows("You need to log in first");
        assertFalse(device.texts().contains("[dialog]"));
    }

    @Test
    public void chosenVariationIsAddedToTheCartAndAgainSetsItsQuantity() {
        openProduct(103);
        // butBtnLL opens the choice of options, and choosing M must show that size's price before
        // the quantity picker is opened.
        device.tapId("butBtnLL");
        device.choose("M");
        assertShows("450,000 Toman");
        device.tapText("Select variables");
        // Two taps from an empty cart give a quantity of 2, as asserted below.
        device.tapId("quickBuyIncBtn");
        device.tapId("quickBuyIncBtn");
        device.tapId("buyBtn");

        List<CartLineItem> lines = app.getShoppingCart().getLineItems();
        assertEquals(1, lines.size());
        // The line records the variation chosen as M, not the product id 103.
        assertEquals(Integer.valueOf(1032), lines.get(0).getVariationId());
        assertEquals(2, lines.get(0).getQuantity());
        assertShows("Added to the cart");
        // The cart count adds up quantities, not lines: one line of 2 gives 2.
        assertEquals(2, app.getItemsInCartCount());

        // the quantity picker starts from the cart's quantity: the line is set, not added to
        device.tapId("butBtnLL");
        device.choose("M");
        device.tapText("Select variables");
        assertShows("2");
        device.tapId("quickBuyIncBtn");
        device.tapId("buyBtn");
        // Still one line: the picker starts at the cart's 2 and one tap gives 3, where adding to
        // the line would have given 5.
        assertEquals(1, app.getShoppingCart().getLineItems().size());
        assertEquals(3, app.getShoppingCart().getLineItems().get(0).getQuantity());
    }

    @Test
    public void aSizesStockIsTheQuantityLimit() {
        openProduct(103);
        device.tapId("butBtnLL");
        device.choose("L");
        device.tapText("Select variables");
        TextView limit = ShadowDialog.getLatestDialog().findViewById(R.id.maxQtyTextView);
        // The dialog shows size L's stock of 10 as its upper bound.
        assertEquals("10", limit.getText().toString());
        // Eleven taps try to go one past the limit; the quantity must still stop at 10.
        for (int i = 0; i < 11; i++) {
            device.tapId("quickBuyIncBtn");
        }
        device.tapId("buyBtn");

        assertEquals(10, app.getShoppingCart().getLineItems().get(0).getQuantity());
    }

    @Test
    public void favouriteSurvivesReopeningTheFavouritesScreen() {
        openProduct(104);
        device.tapId("btnFavorite");
        // Back from the product lands on home, because openProduct launched the product over the
        // started app.
        device.back();
        assertEquals(HomeActivity.class, device.top().getClass());

        // The favourites screen is opened twice, so the favourite must still be listed on the
        // second visit, not only on the first.
        for (int visit = 0; visit < 2; visit++) {
            device.openDrawer();
            device.tapText("Favorites");
            assertEquals(FavoriteProductsActivity.class, device.top().getClass());
            assertShows("Wool Scarf");
            device.back();
        }
    }
}
