// Part of the host stand-in (see StoreHost): the one Robolectric run in which the app lives while a
// user's actions are read from standard input.
package com.syvetor.host;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.syvetor.store.wooteamkalaco.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Actions, one a line:
 * <pre>
 *   tap ID            tap the view (or menu item) with that id name, e.g. tap retry
 *   tap "TEXT"        tap what shows that text: a button, a list row, a drawer entry
 *   type ID TEXT      type TEXT into the field with that id name
 *   search ID TEXT    type TEXT into the search box with that id name and submit it
 *   choose "TEXT"     pick the item reading TEXT in a shown drop-down list
 *   menu TITLE|ID     pick an options-menu item
 *   scroll ID         scroll the view with that id name down by about a screen
 *   drawer            open the navigation drawer
 *   back              the back key
 *   notify JSON       a notification with that additional data is tapped,
 *                     e.g. notify {"type":"product","product":"{\"id\":101}"}
 *   quit              end
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSystemSearchManager.class)
public class HostSession {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Device device = new Device(application);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(application, SplashActivity.class);
        device.launch(launcher);
        int step = 0;
        show(device, step, "start");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                act(device, line);
            } catch (RuntimeException e) {
                System.out.println("(" + e.getMessage() + ")");
            }
            show(device, ++step, line);
        }
    }

    private static void act(Device device, String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                if (rest.startsWith("\"") && rest.endsWith("\"") && rest.length() > 1) {
                    device.tapText(rest.substring(1, rest.length() - 1));
                } else {
                    device.tapId(rest);
                }
                break;
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                device.type(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            }
            case "choose":
                device.choose(rest.replaceAll("^\"|\"$", ""));
                break;
            case "search": {
                String[] parts = rest.split("\\s+", 2);
                device.search(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            }
            case "menu":
                device.menu(rest);
                break;
            case "scroll":
                device.scroll(rest);
                break;
            case "drawer":
                device.openDrawer();
                break;
            case "notify":
                device.openNotification(rest);
                break;
            case "back":
                device.back();
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }

    private static void show(Device device, int step, String action) throws Exception {
        if (device.top() == null) {
            System.out.println("screen: (none, the app closed)");
            return;
        }
        System.out.print(device.describe());
        File png = device.snapshot(new File(String.format("target/screens/%02d-%s.png", step, device.top().getClass().getSimpleName())));
        System.out.println("  png: " + png.getPath());
    }
}
