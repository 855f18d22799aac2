package com.syvetor.store.wooteamkalaco;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.syvetor.host.Device;
import com.syvetor.host.LicenceServer;
import com.syvetor.host.StoreHost;
import com.syvetor.host.ShadowSystemSearchManager;
import com.syvetor.host.StoreServer;
import com.syvetor.store.wooteamkalaco.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: a fresh store replacement and licence stand-in per test, the hosts
 * setting pointing at them, and the device stand-in that starts the app as its launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSystemSearchManager.class)
public abstract class AppTest {

    protected StoreServer store;
    protected LicenceServer licence;
    protected Device device;
    protected AppContainer app;

    @Before
    public void startServers() {
        store = new StoreServer(0);
        licence = new LicenceServer(0);
        store.start();
        licence.start();
        System.setProperty("syvetor.hosts", StoreHost.hostsSetting(store, licence));
        app = (AppContainer) RuntimeEnvironment.getApplication();
        device = new Device(app);
    }

    @After
    public void stopServers() {
        store.stop();
        licence.stop();
        System.clearProperty("syvetor.hosts");
    }

    /** Starts the app from its launcher icon and returns the screen it settles on. */
    protected Activity start() {
        return device.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class));
    }
}
