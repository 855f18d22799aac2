/*
 * Checks the first launch: with the store reachable, start() must end on the home screen with the
 * shop options loaded, Persian ("fa") as the default language and the welcome text shown; with the
 * store stopped, the internet error screen must be the only activity.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvetor.store.wooteamkalaco.activity.GetOptionsInternetErrorActivity;
import com.syvetor.store.wooteamkalaco.activity.HomeActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheShopOptionsAndOpensHome() {
        Activity screen = start();

        assertEquals(HomeActivity.class, screen.getClass());
        assertNotNull(app.getShopOptions());
        assertEquals("fa", app.getDefaultLang());
        assertTrue(device.texts().contains("Welcome to Kala Store"));
        // the licence stand-in refuses: the app stays available (its plugins: LicensedAreasTest)
        assertTrue(app.isAppIsAvailable());
    }

    @Test
    public void unreachableStoreShowsTheInternetErrorScreen() {
        store.stop();

        Activity screen = start();

        assertEquals(GetOptionsInternetErrorActivity.class, screen.getClass());
        // A stack of size 1 means nothing else is left beneath the error screen.
        assertEquals(1, device.stack().size());
    }
}
