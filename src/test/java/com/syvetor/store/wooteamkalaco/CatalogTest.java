package com.syvetor.store.wooteamkalaco;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvetor.host.StoreHost;
import com.syvetor.host.StoreServer;
import com.syvetor.store.wooteamkalaco.activity.CategoriesStickyActivity;
import com.syvetor.store.wooteamkalaco.activity.CategoriesTabBarLayoutActivity;
import com.syvetor.store.wooteamkalaco.activity.FilterActivity;
import com.syvetor.store.wooteamkalaco.activity.ShopActivity;
import com.syvetor.store.wooteamkalaco.adapter.ProductCardAdapter;

import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CatalogTest extends AppTest {

    private static final List<String> MOBILE_PAGE_1 = asList("Galaxy A54 Phone", "iPhone 13 Phone",
            "Redmi Note 12 Phone", "Galaxy S23 Phone", "Pixel 7a Phone", "Nokia G21 Phone", "Poco X5 Phone",
            "Galaxy A14 Phone", "Honor X8 Phone", "Moto G73 Phone");

    @Test
    public void aSubCategoryOpensItsProductsAndALeafCategoryListsAtOnce() {
        start();
        device.tapText("Categories");
        assertTrue(device.texts().containsAll(asList("Digital", "Clothing", "Books", "Home & Kitchen")));
        device.tapText("Digital");
        device.tapText("Mobile");
        assertEquals(ShopActivity.class, device.top().getClass());
        assertEquals(MOBILE_PAGE_1, listed());

        device.back();
        device.back();
        device.tapText("Clothing");
        assertEquals(asList("Cotton T-Shirt", "Wool Scarf"), listed());
    }

    @Test
    public void sortReordersTheListFromItsFirstPage() {
        openMobile();
        device.menu("Sort");
        device.tapText("Cheapest");
        assertEquals(asList("Nokia G21 Phone", "Galaxy A14 Phone", "Redmi Note 12 Phone"), listed().subList(0, 3));
        assertEquals(10, listed().size());
        device.menu("Sort");
        device.tapText("Newest");
        assertEquals(asList("iPhone 13 Phone", "Redmi Note 12 Phone", "Galaxy S23 Phone"), listed().subList(0, 3));
    }

    @Test
    public void scrollingLoadsPageTwoAndAnEmptyPageEndsIt() {
        openMobile();
        scrollDown();
        List<String> all = new ArrayList<>(MOBILE_PAGE_1);
        all.addAll(asList("Xperia 10 V Phone", "OnePlus Nord CE3 Phone"));
        assertEquals(all, listed());
        scrollDown();
        scrollDown();
        assertEquals(all, listed());
    }

    @Test
    public void searchListsTheMatchesOrTheEmptyState() {
        start();
        device.tapText("Categories");
        device.search("galaxy phone");
        assertEquals(asList("Galaxy A54 Phone", "Galaxy S23 Phone", "Galaxy A14 Phone"), listed());

        device.search("teapot 5G");
        assertTrue(device.texts().contains("No products match your search"));
        assertFalse(device.top().findViewById(R.id.cardList).isShown());
    }

    /**
     * The drawer's filter screen is held by the hierarchical-filter plugin flag (its header entry
     * stays hidden and no list sends its term); what narrows a list without it is the term
     * launcher of the product list, which no screen of the app starts yet.
     */
    @Test
    public void aTermNarrowsTheListAndTheFilterScreenStaysHeld() {
        start();
        device.openDrawer();
        assertFalse(device.top().findViewById(R.id.ll_filter).isShown());

        device.launch(ShopActivity.newIntent(app, "pa_color", 203, "Blue", "blue", null, "price", "desc"));
        assertTrue(device.texts().contains("Blue"));
        assertEquals(asList("iPhone 13 Phone", "Poco X5 Phone", "Moto G73 Phone", "Redmi Note 12 Phone",
                "Nokia G21 Phone"), listed());

        // the held screen itself: choosing a filter keeps it in the session and returns RESULT_OK
        app.getFilterSession().AddFilterItem(7, "Blue phones", "http://store.example/filter-7.png");
        Activity filters = device.launch(new Intent(app, FilterActivity.class));
        device.tapText("Blue phones");
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertEquals(7, app.getFilterSession().getSelectedFilter().getId());
    }

    @Test
    public void theStickyScreenListsParentsWithChildren() {
        categoriesPage("v2");
        start();
        device.tapText("Categories");
        assertEquals(CategoriesStickyActivity.class, device.top().getClass());
        assertEquals(asList("Digital", "Mobile", "Laptop", "Home & Kitchen", "Kitchen", "Lighting"),
                device.texts().subList(device.texts().indexOf("Digital"), device.texts().size()));
        device.tapText("Lighting");
        assertEquals(asList("Desk Lamp", "LED Bulb Pack"), listed());
    }

    @Test
    public void theTabBarScreenShowsEachTabsOwnProducts() {
        categoriesPage("v3");
        start();
        device.tapText("Categories");
        device.tapText("Home & Kitchen");
        assertEquals(CategoriesTabBarLayoutActivity.class, device.top().getClass());
        assertEquals(asList("Steel Teapot", "Chef Knife", "Rice Cooker"), currentTabProducts("Kitchen"));
        device.tapText("Lighting");
        assertEquals(asList("Desk Lamp", "LED Bulb Pack"), currentTabProducts("Lighting"));
    }

    // ---- helpers ----

    private void openMobile() {
        start();
        device.tapText("Categories");
        device.tapText("Digital");
        device.tapText("Mobile");
    }

    private void categoriesPage(String displayType) {
        store.stop();
        store = new StoreServer(0) {{
            options.put("categories_page_display_type", displayType);
        }};
        store.start();
        System.setProperty("syvetor.hosts", StoreHost.hostsSetting(store, licence));
    }

    private void scrollDown() {
        ((RecyclerView) device.top().findViewById(R.id.cardList)).scrollBy(0, 5000);
        device.settle();
    }

    /** The titles the product grid holds, in order. */
    private List<String> listed() {
        ProductCardAdapter adapter = (ProductCardAdapter) ((RecyclerView) device.top().findViewById(R.id.cardList)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getProductsSize(); i++) titles.add(adapter.getProduct(i).getTitle());
        return titles;
    }

    /** The product titles on the pager's current page, after checking the selected tab's label. */
    private List<String> currentTabProducts(String tab) {
        TabLayout tabs = device.top().findViewById(R.id.tabLayout);
        TextView label = tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.textView);
        assertEquals(tab, label.getText().toString());
        ViewPager pager = device.top().findViewById(R.id.pager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        List<String> titles = new ArrayList<>();
        collectTitles(page.requireView(), titles);
        return titles;
    }

    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.product_title) titles.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTitles(((ViewGroup) view).getChildAt(i), titles);
        }
    }
}
