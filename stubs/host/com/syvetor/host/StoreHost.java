// Stand-in for the Android device and its activity manager (the app's host): starts the store and
// licence replacements, launches the app's launcher activity under Robolectric and drives it with a
// user's actions read line by line from standard input.
package com.syvetor.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command. Usage: {@code bash stubs/start.sh}, then one action a line (see
 * {@link HostSession}). Prints the activity shown and its visible texts after each action and saves
 * a PNG of the screen under target/screens/.
 */
public class StoreHost {

    public static void main(String[] args) throws Exception {
        StoreServer store = new StoreServer(0);
        LicenceServer licence = new LicenceServer(0);
        store.start();
        licence.start();
        System.setProperty("syvetor.hosts", hostsSetting(store, licence));
        System.out.println("store replacement at " + store.getBaseUrl() + ", licence stand-in at " + licence.getBaseUrl());
        try {
            Result result = new JUnitCore().run(HostSession.class);
            for (Failure failure : result.getFailures()) {
                System.out.println("host failed: " + failure.getTrace());
            }
        } finally {
            store.stop();
            licence.stop();
        }
        System.exit(0);
    }

    /**
     * The value of the app's hosts setting that points the hosts named in the code at the local
     * replacements.
     */
    public static String hostsSetting(StoreServer store, LicenceServer licence) {
        return "store.example=" + store.getBaseUrl()
                + ",store-vendor.example=" + store.getBaseUrl()
                + ",builder-service.example=" + licence.getBaseUrl();
    }
}
