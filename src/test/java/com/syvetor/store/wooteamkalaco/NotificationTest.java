/*
 * Checks what the app shows after a tapped push notification: a payload of type product must put
 * that product's screen on top with the home screen directly beneath it, while a payload of any
 * other type, here a coupon, must leave the home screen on top.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.syvetor.store.wooteamkalaco.activity.ProductActivity;

import org.junit.Test;

import java.util.List;

public class NotificationTest extends AppTest {

    @Test
    public void aProductNotificationOpensThatProductOverHome() {
        start();

        device.openNotification("{\"type\":\"product\",\"product\":\"{\\\"id\\\":101,\\\"name\\\":\\\"Galaxy A54 Phone\\\"}\"}");

        assertEquals(ProductActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Galaxy A54 Phone"));
        List<Activity> stack = device.stack();
        // stack.size() - 2 is the entry just under the top one, so home must sit directly beneath
        // the product screen.
        assertEquals(HomeActivity.class, stack.get(stack.size() - 2).getClass());
    }

    @Test
    public void aNotificationOfAnUnknownTypeOpensThePlainStart() {
        start();

        device.openNotification("{\"type\":\"coupon\",\"code\":\"OFF10\"}");

        assertEquals(HomeActivity.class, device.top().getClass());
    }
}
