/*
 * Exercises the catalog screens against the store server: category navigation, sorting, paging by
 * scroll, search, a term-narrowed list with the held filter screen, and two alternative category
 * screens chosen by the store's categories_page_display_type option. listed reads titles from the
 * ProductCardAdapter of the top screen's grid, so it counts every loaded product whether or not it
 * is laid out; shownTab walks view trees of a tab bar screen instead. Tests that need another
 * display type replace the store through categoriesPage before start, so the app reads the option
 * when it launches.
 */
package com.syvetor.store.wooteamkalaco;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvetor.host.StoreHost;
import com.syvetor.host.StoreServer;
import com.syvetor.store.wooteamkalaco.activity.CategoriesStickyActivity;
import com.syvetor.store.wooteamkalaco.activity.FilterActivity;
import com.syvetor.store.wooteamkalaco.activity.ShopActivity;
import com.syvetor.store.wooteamkalaco.adapter.ProductCardAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CatalogTest extends AppTest {

    /**
     * The first page of the Mobile category in the store's order; it holds 10 titles, the size the
     * sort test expects to stay unchanged.
     */
    private static final List<String> MOBILE_PAGE_1 = asList("Galaxy A54 Phone", "iPhone 13 Phone",
            "Redmi Note 12 Phone", "Galaxy S23 Phone", "Pixel 7a Phone", "Nokia G21 Phone", "Poco X5 Phone",
            "Galaxy A14 Phone", "Honor X8 Phone", "Moto G73 Phone");

    @Test
    public void aSubCategoryOpensItsProductsAndALeafCategoryListsAtOnce() {
        start();
        device.tapId("bottom_navigation_category");
        assertTrue(device.texts().containsAll(asList("Digital", "Clothing", "Books", "Home & Kitchen")));
        device.tapText("Digital");
        device.tapText("Mobile");
        // Mobile sits under Digital, so it takes two taps to reach its products.
        assertEquals(MOBILE_PAGE_1, listed());

        // Two backs return to the top-level category list, where Clothing opens its products with
        // one tap.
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
        // A new sort reloads from the first page instead of appending, so the grid still holds 10
        // titles.
        assertEquals(asList("Nokia G21 Phone", "Galaxy A14 Phone", "Redmi Note 12 Phone"), listed().subList(0, 3));
        assertEquals(10, listed().size());
        device.menu("Sort");
        device.tapText("Newest");
        assertEquals(asList("iPhone 13 Phone", "Redmi Note 12 Phone", "Galaxy S23 Phone"), listed().subList(0, 3));
    }

    @Test
    public void scrollingLoadsPageTwoAndAnEmptyPageEndsIt() {
        openMobile();
        List<String> all = new ArrayList<>(MOBILE_PAGE_1);
        all.addAll(asList("Xperia 10 V Phone", "OnePlus Nord CE3 Phone"));
        // The first scroll adds page two's 2 titles (12 in all); the next scrolls reach an empty
        // page, so the list must stay at exactly those 12 without repeats.
        for (int i = 0; i < 3; i++) {
            device.scroll("cardList");
            assertEquals(all, listed());
        }
    }

    @Test
    public void searchListsTheMatchesOrTheEmptyState() {
        start();
        device.tapId("bottom_navigation_category");
        device.search("big_search", "galaxy phone");
        // The matches come back in the store's order, and only the three Galaxy phones match.
        assertEquals(asList("Galaxy A54 Phone", "Galaxy S23 Phone", "Galaxy A14 Phone"), listed());

        device.search("search", "teapot 5G");
        // A search with no match replaces the earlier results with the empty-state text and hides
        // the grid.
        assertTrue(device.texts().contains("No products match your search"));
        assertFalse(device.top().findViewById(R.id.cardList).isShown());
    }

    /**
     * The drawer's filter entry is held by the hierarchical-filter plugin flag, and so is the
     * filter term in the list requests; without the flag a term narrows a list only through the
     * product list's term launcher, which no screen starts yet.
     */
    @Test
    public void aTermNarrowsTheListAndTheFilterScreenStaysHeld() {
        start();
        device.openDrawer();
        // Without the plugin flag the drawer's filter entry is not shown.
        assertFalse(device.top().findViewById(R.id.ll_filter).isShown());

        // The list is launched straight from its intent, since no screen starts it; the term's
        // name shows and five phones are listed in the order asserted.
        device.launch(ShopActivity.newIntent(app, "pa_color", 203, "Blue", "blue", null, "price", "desc"));
        assertTrue(device.texts().contains("Blue"));
        assertEquals(asList("iPhone 13 Phone", "Poco X5 Phone", "Moto G73 Phone", "Redmi Note 12 Phone",
                "Nokia G21 Phone"), listed());

        // the held screen: a choice stays in the filter session and the screen returns RESULT_OK
        app.getFilterSession().AddFilterItem(7, "Blue phones", "http://store.example/filter-7.png");
        Activity filters = device.launch(new Intent(app, FilterActivity.class));
        device.tapText("Blue phones");
        // The result code is read through the Robolectric shadow of the finished activity.
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertEquals(7, app.getFilterSession().getSelectedFilter().getId());
    }

    @Test
    public void theStickyScreenListsOnlyParentsWithChildren() {
        // Must run before start so the app sees the v2 display type at launch.
        categoriesPage("v2");
        start();
        device.openDrawer();
        device.tapText("Categories");
        assertEquals(CategoriesStickyActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        // The sublist from "Digital" on skips the texts shown before the list, and Clothing and
        // Books are expected to be absent from it.
        assertEquals(asList("Digital", "Mobile", "Laptop", "Home & Kitchen", "Kitchen", "Lighting"),
                texts.subList(texts.indexOf("Digital"), texts.size()));
        device.tapText("Lighting");
        // Lighting has no children, so tapping it lists its products.
        assertEquals(asList("Desk Lamp", "LED Bulb Pack"), listed());
    }

    @Test
    public void theTabBarScreenShowsEachTabsOwnProducts() {
        categoriesPage("v3");
        start();
        device.tapId("bottom_navigation_category");
        device.tapText("Home & Kitchen");
        // The selected tab's label comes first, then that tab's products.
        assertEquals(asList("Kitchen", "Steel Teapot", "Chef Knife", "Rice Cooker"), shownTab());
        device.tapText("Lighting");
        assertEquals(asList("Lighting", "Desk Lamp", "LED Bulb Pack"), shownTab());
    }

    // ---- helpers ----

    private void openMobile() {
        start();
        device.tapId("bottom_navigation_category");
        device.tapText("Digital");
        device.tapText("Mobile");
    }

    /**
     * The option is set in the anonymous subclass's initializer so it is in place before the
     * server starts; the hosts setting is rebuilt from the new server object.
     */
    private void categoriesPage(String displayType) {
        store.stop();
        store = new StoreServer(0) {{
            options.put("categories_page_display_type", displayType);
        }};
        store.start();
        System.setProperty("syvetor.hosts", StoreHost.hostsSetting(store, licence));
    }

    /** The titles the product grid holds, in order. */
    private List<String> listed() {
        // Reads the adapter and not the views, so products loaded but not yet laid out are counted
        // too.
        ProductCardAdapter adapter = (ProductCardAdapter) ((RecyclerView) device.top().findViewById(R.id.cardList)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getProductsSize(); i++) titles.add(adapter.getProduct(i).getTitle());
        return titles;
    }

    /** The selected tab's label, then the product titles of the page the pager shows. */
    private List<String> shownTab() {
        TabLayout tabs = device.top().findViewById(R.id.tabLayout);
        List<String> texts = new ArrayList<>();
        // The label is the R.id.textView inside the selected tab's custom view.
        collectTexts(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView(), R.id.textView, texts);
        ViewPager pager = device.top().findViewById(R.id.pager);
        // Takes the fragment the pager's adapter gives for the current position and collects
        // product titles from its view.
        collectTexts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView(), R.id.product_title, texts);
        return texts;
    }

    private static void collectTexts(View view, int id, List<String> texts) {
        // Depth-first in child order, so texts come back in layout order.
        if (view.getId() == id) texts.add(((TextView) view).getText().toString());
        // The instanceof test in the loop condition stops the recursion at views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
