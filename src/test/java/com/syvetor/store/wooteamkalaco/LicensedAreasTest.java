package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvetor.store.wooteamkalaco.activity.BlogActivity;
import com.syvetor.store.wooteamkalaco.activity.LoginRegisterActivity;
import com.syvetor.store.wooteamkalaco.activity.LotteryDetailsActivity;
import com.syvetor.store.wooteamkalaco.activity.PostDetailActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductReviewsActivity;
import com.syvetor.store.wooteamkalaco.activity.SplashActivity;
import com.syvetor.store.wooteamkalaco.model.BlogPost;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The areas behind the licence check: held from the menus, reachable from a home element or a notification. */
public class LicensedAreasTest extends AppTest {

    @Test
    public void theRefusedLicenceKeepsEveryLicensedItemOutOfTheDrawer() {
        start();
        device.openDrawer();

        List<String> texts = device.texts();
        // Each item is asserted separately with its name as the message, so a failure names the
        // entry.
        for (String item : Arrays.asList("Kala Store Blog", "Messages", "Lottery", "Change language", "Invite friends", "Wallet log history")) {
            assertFalse(item, texts.contains(item));
        }
        assertTrue(texts.contains("Favorites"));
        // Every listed flag must be false; one true flag fails the test.
        assertFalse(app.isHasBlogPlugin() || app.isHasLotteryPlugin() || app.isHasWalletPlugin() || app.isHasNotificationsLog()
                || app.isHasIntroduceToFriendsPlugin() || app.isHasMultiLanguagePlugin() || app.isHasPostBuilderPlugin());
    }

    @Test
    public void aPostOpenedFromTheHomePageShowsItsBuilderContent() {
        start();

        device.tapText("Choosing your next phone");

        assertEquals(PostDetailActivity.class, device.top().getClass());
        String shown = String.join(" ", device.texts());
        assertTrue(shown, shown.contains("A full day of use needs at least 4500 mAh."));
        // The post's date and its lottery link come from the builder content.
        assertTrue(shown.contains("2024-05-12") && shown.contains("Join the spring lottery"));
    }

    @Test
    public void aPostWithoutBuilderShowsItsHtmlWithoutDefinitionLists() {
        start();

        device.tapText("Winter clothing guide");

        // Reads the HTML handed to the WebView through Robolectric's shadow; text that sits in a
        // definition list is expected to be dropped.
        String body = shadowOf((WebView) device.top().findViewById(R.id.bodyWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("Layers keep you warm"));
        assertFalse(body.contains("Wash wool cold"));
    }

    @Test
    public void aPostsCommentsShowWithTheirReplies() {
        start();
        device.tapText("Choosing your next phone");

        device.tapText("Comments");

        assertEquals(ProductReviewsActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        // The expected texts include a reply as well as top-level comments, so replies must be
        // shown with them.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Which phone has the best camera for the price?",
                "Battery life matters most to me.", "Agreed: 5000 mAh is a good minimum.")));
    }

    @Test
    public void aPostsLotteryShowsItsLeaderBoardAndAGuestLogsInToSendACode() {
        start();
        device.tapText("Choosing your next phone");

        device.tapText("Join the spring lottery");

        assertEquals(LotteryDetailsActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        // Sara Ahmadi must be listed before Reza Karimi on the board, and a "30" must be shown.
        assertTrue(texts.toString(), texts.indexOf("Sara Ahmadi") < texts.indexOf("Reza Karimi") && texts.contains("30"));
        device.tapText("Send a lottery code");
        // A guest who taps Send is sent to the login screen first.
        assertEquals(LoginRegisterActivity.class, device.top().getClass());
    }

    @Test
    public void aCustomerSendsACodeOnce() {
        // a customer already logged in (logging in is the account screens' job), with a lottery profile on file
        UserSession session = UserSession.getInstance(app);
        // Set before start so the app starts with this user; finally puts back 0 so later tests
        // run as a guest.
        session.setUserId(9001);
        try {
            start();
            device.tapText("Choosing your next phone");
            device.tapText("Join the spring lottery");
            device.tapText("Send a lottery code");

            // A code the store treats as used shows the refusal, and the code can then be retyped
            // on the same screen.
            device.type("lotteryCodeInput", "SPRING-2002");
            device.tapId("sendLotteryCodeBtn");
            assertTrue(device.texts().toString(), device.texts().contains("This lottery code has already been used."));
            // The second code is typed in lower case and accepted, returning to the lottery
            // details.
            device.type("lotteryCodeInput", "spring-1002");
            device.tapId("sendLotteryCodeBtn");

            assertEquals(LotteryDetailsActivity.class, device.top().getClass());
            // Back and reopen so the board is read again after the code is sent.
            device.back();
            device.tapText("Join the spring lottery");
            List<String> texts = device.texts();
            // After the send, the text right after "Sara Ahmadi" is expected to be "50".
            assertEquals(texts.indexOf("Sara Ahmadi") + 1, texts.indexOf("50"));
        } finally {
            session.setUserId(0);
        }
    }

    @Test
    public void aPostNotificationOpensThePostOverTheBlogList() {
        BlogPost post = new BlogPost();
        post.setId(203);
        post.setTitle("A reading list for the new year");

        // Launched from the notification intent alone, without start.
        device.launch(SplashActivity.newNotificationIntent(app, post));

        assertEquals(PostDetailActivity.class, device.top().getClass());
        device.back();
        // The blog list sits under the post, so back lands on it.
        assertEquals(BlogActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        // The blog list shows its title and the posts in the order asserted.
        assertTrue(texts.toString(), texts.contains("Kala Store Blog")
                && texts.indexOf("Choosing your next phone") < texts.indexOf("Winter clothing guide"));
    }
}
