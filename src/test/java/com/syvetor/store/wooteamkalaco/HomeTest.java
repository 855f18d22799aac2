/*
 * Checks the home screen the store's home configuration builds, a drawer page, the video element
 * and the update notice. Each test starts from the launcher and reads the shown texts in order,
 * using positions in that list to tell which row a title belongs to.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.syvetor.store.wooteamkalaco.activity.PageContentActivity;
import com.syvetor.store.wooteamkalaco.activity.VideoPlayerActivity;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheElementsOfTheShopsHomeConfig() {
        start();

        assertTrue(device.top().findViewById(R.id.slider) instanceof SliderLayout);
        List<String> texts = device.texts();
        // the category row lists the top-level categories of the store
        assertTrue(texts.containsAll(Arrays.asList("Categories", "Digital", "Clothing", "Books")));
        // the newest-products row holds several products, the clothing row only clothing
        int newest = texts.indexOf("Newest products");
        // Searches for "Clothing" only after "Newest products", skipping the category row's own
        // Clothing, and adds the offset back.
        int clothing = newest + texts.subList(newest, texts.size()).indexOf("Clothing");
        // More than 4 texts between the two headings means the newest row holds several products.
        assertTrue(newest > 0 && clothing - newest > 4);
        assertTrue(texts.subList(clothing, texts.size()).containsAll(Arrays.asList("Cotton T-Shirt", "Wool Scarf")));
        assertFalse(texts.subList(clothing, texts.size()).contains("iPhone 13 Phone"));
        assertTrue(String.join(" ", texts).contains("Welcome to Kala Store: phones, laptops, clothing and books."));
    }

    @Test
    public void aDrawerPageOpensWithItsContent() {
        start();
        device.openDrawer();

        device.tapText("About Kala Store");

        assertEquals(PageContentActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("About Kala Store"));
        assertTrue(String.join(" ", device.texts()).contains("Kala Store sells phones"));
    }

    @Test
    public void aVideoElementPlaysInThePlayer() {
        start();

        device.tapText("Play video");

        assertEquals(VideoPlayerActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("Kala Store in one minute"));
    }

    @Test
    public void aNewerVersionShowsTheShopsUpdateMessage() {
        start();
        assertFalse(device.texts().contains("A new version of Kala Store is available."));

        // The store now reports a version one above the app's; backing out and starting again
        // relaunches the app so it sees the new value.
        store.setLatestVersion(app.getAppVersionCode() + 1);
        device.back();
        start();

        assertEquals(HomeActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("A new version of Kala Store is available."));
        // System.out is captured while Update is tapped and restored in finally, even if the tap
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            device.tapText("Update");
        } finally {
            System.setOut(out);
        }
        // the device has no browser: it reports the link that Update opens
        assertTrue(printed.toString(), printed.toString().contains("http://store.example/app/kala-store.apk"));
    }
}
