/*
 * Wraps a bottom navigation bar that starts an activity for each tab, opens a drawer for the
 * account tab, and shows a count badge on the cart tab. The selected tab is kept in a static field
 * shared by every instance, so each new bar, such as the one built in the next activity's layout,
 * highlights the tab that was last chosen. The drawer must be supplied through setDrawerLayout
 * before the account tab can open it.
 */
package com.syvetor.store.wooteamkalaco.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.activity.CartActivity;
import com.syvetor.store.wooteamkalaco.activity.Categories2Activity;
import com.syvetor.store.wooteamkalaco.activity.CategoriesStickyActivity;
import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SyvetorBottomNavigation extends LinearLayout {

    private Context mContext;
    private BottomNavigationView mBottomNavigationView;
    private QBadgeView mBottomNavigationbadgeView;
    private AppContainer mAppContainer;
    /**
     * The value is static, so it outlives any single activity and is shared by all instances. Its
     * value is zero until a tab other than account is chosen.
     */
    private static int selectedMenuId;
    DrawerLayout mDrawerLayout;

    public static void setSelectedMenuId(int selectedMenuId) {
        SyvetorBottomNavigation.selectedMenuId = selectedMenuId;
    }

    public static int getSelectedMenuId() {
        return selectedMenuId;
    }

    public SyvetorBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_syvetor_bottom_navigation, this);
        init();
    }

    private void init() {

        mBottomNavigationView = (BottomNavigationView) findViewById(R.id.syvetor_bottom_navigation_view);
        MenuItem menuItem = mBottomNavigationView.getMenu().findItem(R.id.bottom_navigation_account);
        if (menuItem != null) {
            menuItem.setTitle(mContext.getString(R.string.my_profile));
        }
        // The selection is restored before the listener is attached, so restoring it starts no
        // activity.
        mBottomNavigationView.setSelectedItemId(selectedMenuId);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                int itemId = item.getItemId();
                // Stored before the switch for every item except the account item, which only
                // opens the drawer.
                if (itemId != R.id.bottom_navigation_account)
                    setSelectedMenuId(itemId);
                Class activity = null;
                Intent intent = null;
                switch (itemId) {
                    case R.id.bottom_navigation_cart:
                        activity = CartActivity.class;
                        break;
                    case R.id.bottom_navigation_account:
                        if (mDrawerLayout != null)
                            mDrawerLayout.openDrawer(GravityCompat.START);
                        // Returning false leaves the account tab unselected, so the highlight
                        // stays on the previous tab. If no drawer was set, tapping it does
                        // nothing.
                        return false;
                    case R.id.bottom_navigation_category:
                        // Only "v2" selects the sticky categories screen, and any other value
                        // opens Categories2Activity through its own factory intent.
                        String categoriesPageType = mAppContainer.getCategoriesPageDisplayType();
                        switch (categoriesPageType) {
                            case "v2":
                                activity = CategoriesStickyActivity.class;
                                break;
                            default:
                                intent = Categories2Activity.newIntent(mContext, 0, null, mContext.getString(R.string.categories));
                                break;
                        }
                        break;
                    // Any item id not listed above, including the home tab, opens HomeActivity.
                    default:
                        activity = HomeActivity.class;
                }
                // An intent built by a factory takes precedence; otherwise one is built from the
                // chosen class.
                if (intent == null && activity != null)
                    intent = new Intent(mContext, activity);
                if (intent != null)
                    mContext.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * One badge view is created lazily and reused, and it is bound to the cart item on every call.
     */
    public void showBadge(int Count) {
        View target = findViewById(R.id.bottom_navigation_cart);
        if (mBottomNavigationbadgeView == null)
            mBottomNavigationbadgeView = new QBadgeView(mContext);
        Badge badge = mBottomNavigationbadgeView.bindTarget(target);
        // A zero count hides the badge without animation, and any other count, including a
        // negative one, is shown as a number.
        if (Count == 0) {
            badge.hide(false);
        } else {
            badge.setBadgeNumber(Count);
        }
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
}
