package com.syvetor.store.wooteamkalaco.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductAdapterInterface;
import com.syvetor.store.wooteamkalaco.widgets.SyvetorBottomNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, opened by the splash once the shop options are loaded: toolbar with the drawer,
 * the wide search box, the home page elements of the shop options and the bottom navigation.
 */
public class HomeActivity extends DrawerActivity {

    /**
     * Product-row adapters on the page, so add-to-cart progress can be shown on their cards.
     */
    private final List<ProductAdapterInterface> mAdapterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initToolbar();
        setupDrawer();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
        }

        setupPinnedMessage();

        SyvetorBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setDrawerLayout(mDrawerLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    @Override
    public int getActiveDrawerPosition() {
        // Row 0 is the drawer header, row 1 the home entry.
        return 1;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        return mAdapterList;
    }
}
