package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvetor.store.wooteamkalaco.activity.PageContentActivity;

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
}
