package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.syvetor.store.wooteamkalaco.activity.PageContentActivity;
import com.syvetor.store.wooteamkalaco.activity.VideoPlayerActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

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
    public void aNewerVersionIsOfferedOnlyWhenTheServiceAnnouncesOne() {
        start();
        assertFalse(device.texts().contains("A new version is available"));

        store.setLatestVersion(app.getAppVersionCode() + 1);
        device.back();
        start();

        assertEquals(HomeActivity.class, device.top().getClass());
        assertTrue(device.texts().contains("A new version is available"));
    }
}
