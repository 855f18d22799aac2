/*
 * Provides the navigation drawer, toolbar and auto-hiding action bar for screens that extend this
 * activity. onCreate refreshes the logged-in customer and builds the ordered menu list from plugin
 * and shop-option flags. setupDrawer then attaches that list and an inflated header to a ListView,
 * and a tapped row goes through setupContainer, which maps the ListView position back to a menu
 * item and opens the matching screen, dialog or logout. onResume and onStaticPagesLoad keep the
 * list and header in step with login state and loaded pages. Scroll events from a RecyclerView
 * feed a clamped, accumulated signal that shows or hides the action bar, animating the status bar
 * color on each change.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.UserSession;
import com.syvetor.store.wooteamkalaco.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.listener.DrawerAdapterListener;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.DrawerMenuItem;
import com.syvetor.store.wooteamkalaco.model.FilterItem;
import com.syvetor.store.wooteamkalaco.model.OptionLanguage;
import com.syvetor.store.wooteamkalaco.ui.LeftNavAdapter;
import com.syvetor.store.wooteamkalaco.utils.ConnectionDetector;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mDrawerLayout and mDrawerToggle are only assigned in setupDrawer, so onPostCreate,
 * onConfigurationChanged and onOptionsItemSelected rely on it having run during the subclass's
 * creation.
 */
public abstract class DrawerActivity extends BaseCartActivity implements DrawerAdapterListener {
    private static final String TAG = DrawerActivity.class.getSimpleName();

    /**
     * Shared by every status bar animator so intermediate frames blend each ARGB channel
     * separately; plain integer interpolation of the packed color would pass through unrelated
     * colors.
     */
    private static final TypeEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set to true here and again in initActionBarAutoHide; while true, opening the drawer forces
     * the action bar back into view.
     */
    protected boolean mActionBarAutoHideEnabled = true;
    /**
     * Last state handed to autoShowOrHideActionBar; comparing against it keeps repeated scroll
     * events from restarting the color animation.
     */
    protected boolean mActionBarShown = true;
    /**
     * Kept so that a new show or hide can cancel an animation that is still running.
     */
    protected ObjectAnimator mStatusBarColorAnimator;
    protected ListView mDrawerRight;
    protected UserSession mUserSession;
    public Toolbar mToolbar;
    View mDrawerHeader;
    View mDrawerLoggedInUserDataContainer;
    View mDrawerLoginRegisterBtn;
    View mDrawerUserWalletContainer;
    View mUserWalletChargeBtn;
    LeftNavAdapter mLeftNavAdapter;
    LinearLayout llFilter;
    TextView tvFilter;
    ImageView ivFilter,mDrawerUserAvatarImageView;
    TextView mDrawerUserFullNameTextView;
    TextView mDrawerUserWalletCredit;
    NumberFormat mNumberFormat;

    /**
     * Adapter data for the drawer list; the item at index i appears at ListView position i + 1
     * because the header view takes position 0.
     */
    ArrayList<DrawerMenuItem> mDrawerMenuItems;
    /**
     * Gathers the optional middle group first, so its divider is added only when at least one of
     * those items exists.
     */
    ArrayList<DrawerMenuItem> mDrawerMenuItems_temporary;


    /**
     * Scroll amount needed before the action bar is shown or hidden.
     */
    private int mActionBarAutoHideSensivity = 0;
    /**
     * Minimum Y position where action bar should be shown. This is set by
     * initActionBarAutoHide().
     */
    private int mActionBarAutoHideMinY = 0;
    /**
     * Action bar signal.
     */
    private int mActionBarAutoHideSignal = 0;

    /**
     * ListView position of the current screen's row, with the header counted as 0; setupContainer
     * and the item click handler skip navigation for it, and setupLeftNavDrawer highlights the row
     * it names.
     */
    public abstract int getActiveDrawerPosition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grouping number format that rounds away all fraction digits, so 12345.6 formats as
        // 12,346 in an English locale.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        mAppContainer.setDrawerAdapterListener(this);



        mUserSession = mAppContainer.getUserSession();
        // The customer is refreshed only when logged in and online; otherwise the container keeps
        // whatever customer it already holds.
        if (mUserSession.userIsLoggedIn()) {

            if (ConnectionDetector.isConnected(DrawerActivity.this)) {
                // Requests customers/<user id> on the shop base URL, with the current language as
                // the locale query parameter.
                String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("customers").appendPath(String.valueOf(mUserSession.getUserId()))
                        .appendQueryParameter("locale", mDefaultLang).build().toString();
                NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
                    @Override
                    public void onOffline(String tag) {

                    }

                    @Override
                    public void onError(VolleyError error, String tag) {

                    }

                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {
                        try {
                            // Cuts the body from the first '{' to the last '}' so text around the
                            // JSON is ignored; a body missing either brace makes substring throw
                            // StringIndexOutOfBoundsException, which is logged below and leaves
                            // the stored customer unchanged.
                            JSONObject parentObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject customerJson = parentObject.getJSONObject("customer");
                            Customer customer = mObjectMapper.readValue(customerJson.toString(), Customer.class);
                            // The parsed customer is written back to JSON for the session, and the
                            // same object becomes the container's current customer; the header
                            // shows it the next time setupDrawerHeader runs, since the response
                            // arrives asynchronously.
                            mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(customer)));
                            mAppContainer.setCustomer(customer);
                        } catch (StringIndexOutOfBoundsException e) {
                            Log.d("Customer", e.toString(), e);
                        }
                    }
                }, TAG);

            }
        }

        // Order is fixed here: primary items, then an optional divider and middle group, then an
        // optional divider and static pages, then for logged-in users a divider with edit profile
        // and logout. A logged-out user with categories visible and nothing optional gets [HOME,
        // CATEGORIES, FAVORITES] at ListView positions 1 to 3.
        mDrawerMenuItems = new ArrayList<>();
        mDrawerMenuItems_temporary = new ArrayList<>();

        mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.HOME, getString(R.string.home), R.drawable.ic_home_gray, R.drawable.ic_home_main_color));
        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorCategoryIsVisible()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.CATEGORIES, getString(R.string.categories), R.drawable.ic_dashboard_gray, R.drawable.ic_dashboard_main_color));
        }

        mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.FAVORITES, getString(R.string.favorites), R.drawable.ic_favorite_gray, R.drawable.ic_favorite_main_color));
        if (mAppContainer.isHasBlogPlugin()) {
            // Uses the shop's blog title when one is set and falls back to the localized default
            // otherwise.
            String blogTitle=mAppContainer.getShopOptions().getBlogTitle()!=null?mAppContainer.getShopOptions().getBlogTitle():getString(R.string.blog);
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.BLOG, blogTitle, R.drawable.ic_rss_feed_gray, R.drawable.ic_rss_feed_main_color));
        }



        // Order history is left out in catalog mode.
        if(mAppContainer!=null &&!mAppContainer.appIsInCatalogMode()){
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.ORDERS_HISTORY, getString(R.string.order_history), R.drawable.ic_receipt_gray, R.drawable.ic_receipt_main_color));
        }
        if (mAppContainer != null && mAppContainer.isHasNotificationsLog()) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.NOTIFICATION_LOG, getString(R.string.messages), R.drawable.ic_notifications_gray, R.drawable.ic_notifications_main_color));
        }
    if (mAppContainer != null && mAppContainer.isHasLotteryPlugin()) {
            String lotteryTitle_en = getString(R.string.lotteries);
            // The shop's lottery title wins over the localized default when it is set.
            String lotteryTitle = mShopOptionsV2.getLotteryTitle() != null ? mShopOptionsV2.getLotteryTitle() : lotteryTitle_en;
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.LOTTERY, lotteryTitle, R.drawable.ic_casino_gray, R.drawable.ic_casino_main_color));
        }
        // Language switching is offered only when the shop lists more than one language, so a
        // single-language list adds no row.
        if (mAppContainer != null && mAppContainer.isHasMultiLanguagePlugin() && mShopOptionsV2 != null && mShopOptionsV2.getLanguagesList() != null && mShopOptionsV2.getLanguagesList().size() > 1) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.CHANGE_LANGUAGE, getString(R.string.change_language), R.drawable.ic_language_gray, R.drawable.ic_language_main_color));
        }

        if(mShopOptionsV2!=null ){
            if(mAppContainer!=null && mAppContainer.isHasIntroduceToFriendsPlugin()){
                // Added only when the shop's introduce-to-friends setting has the status "enable";
                // the row title comes from that setting's sidebar title.
                if (mShopOptionsV2.getIntroduceToFriends() != null && mShopOptionsV2.getIntroduceToFriends().getStatus().equals("enable")) {
                    mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.SHARE_APP, mShopOptionsV2.getIntroduceToFriends().getSidebarTitle(), R.drawable.ic_share_gray, R.drawable.ic_share_main_color));
                }

            }

        }
        if (mAppContainer != null && mAppContainer.isHasWalletPlugin()) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.WALLET_LOG, getString(R.string.wallet_log_history), R.drawable.ic_wallet_gray, R.drawable.ic_wallet_white));
        }

        // With an empty middle group no divider is added, so two dividers never appear back to
        // back from this step.
        if (!mDrawerMenuItems_temporary.isEmpty()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.addAll(mDrawerMenuItems_temporary);
        }

        // Static pages loaded before this activity appear here; pages that arrive later are merged
        // in by onStaticPagesLoad.
        if (mAppContainer != null && !mAppContainer.getStaticPagesInMenu().isEmpty()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.addAll(mAppContainer.getStaticPagesInMenu());
        }

        // Edit profile and logout are also added or removed later by setupDrawerHeader whenever
        // the login state changes.
        if (mAppContainer != null && mUserSession.userIsLoggedIn()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.EDIT_PROFILE, getString(R.string.edit_profile), R.drawable.ic_person_gray, R.drawable.ic_person_main_color));
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
        }

        // The adapter wraps this same list instance, so later edits to mDrawerMenuItems only need
        // notifyDataSetChanged to show.
        mLeftNavAdapter = new LeftNavAdapter(this, mDrawerMenuItems);
    }

    /**
     * Creates the toggle used by onPostCreate and onConfigurationChanged, closes any open drawer,
     * builds the list and header, and then routes drawer events to onNavDrawerStateChanged.
     */
    protected void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(DrawerActivity.this, mDrawerLayout //
                , R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.closeDrawers();
        setupLeftNavDrawer();
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                DrawerActivity.this.onNavDrawerStateChanged(true, false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                DrawerActivity.this.onNavDrawerStateChanged(false, false);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Passes whether the start drawer is open and whether it is moving, meaning any
                // state other than idle.
                DrawerActivity.this.onNavDrawerStateChanged(DrawerActivity.this.mDrawerLayout.isDrawerOpen(Gravity.START), newState != DrawerLayout.STATE_IDLE);
            }
        });
    }


    /**
     * Translates a ListView position into an action: nothing for the current screen or the header,
     * otherwise the item at pos - 1 decides which screen, dialog or logout runs.
     */
    protected void setupContainer(final int pos) {
        if (pos == getActiveDrawerPosition())
            return;
        switch (pos) {
            // Position 0 is the header view added in setupLeftNavDrawer, which has no menu item.
            case 0:
                //drawer header
                return;
            default:
                // Subtracting one turns the ListView position into a list index, e.g. a tap on
                // position 2 reads mDrawerMenuItems.get(1).
                DrawerMenuItem item = mDrawerMenuItems.get(pos - 1);
                switch (item.getType()) {
                    case HOME:
                        Intent intent = new Intent(DrawerActivity.this, HomeActivity.class);
                        // CLEAR_TOP with NEW_TASK brings back an existing home screen and removes
                        // activities above it; finishing this one keeps it off the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;

                    case CATEGORIES:
                        String categoriesPageDisplayType= mAppContainer.getCategoriesPageDisplayType();
                        // The value "v2" opens the sticky categories screen; any other value opens
                        // Categories2Activity through its newIntent factory.
                        switch (categoriesPageDisplayType){
                            case "v2":
                                startActivity(new Intent(mActivity,CategoriesStickyActivity.class));
                                break;
                            default:
                                startActivity(Categories2Activity.newIntent(mActivity, 0, null, getString(R.string.categories)));
                                break;
                        }
                        break;
                    case FAVORITES:
                        startActivity(new Intent(DrawerActivity.this, FavoriteProductsActivity.class));
                        break;
                    case ORDERS_HISTORY:
                        startActivity(new Intent(DrawerActivity.this, OrdersHistoryActivity.class));
                        break;
                    case BLOG:
                        // The blog screen is launched with the blog type from the shop options.
                        BlogActivityNew.Companion.launchBlogActivity(DrawerActivity.this,mAppContainer.getShopOptions().getBlogType() ,0);

                        break;
                    case EDIT_PROFILE:
                        startActivity(new Intent(DrawerActivity.this, EditProfileActivity.class));
                        break;
                    case NOTIFICATION_LOG:
                        startActivity(new Intent(DrawerActivity.this, NotificationsActivity.class));
                        break;
                    case LOTTERY:
                        startActivity(new Intent(DrawerActivity.this, LotteriesActivity.class));
                        break;
                    case CHANGE_LANGUAGE:
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        // Single-choice dialog rows built from the shop's language list; both
                        // getView and getCount read that list directly, so rows and count stay
                        // consistent with it.
                        ArrayAdapter<OptionLanguage> adapter = new ArrayAdapter<OptionLanguage>(mActivity, android.R.layout.select_dialog_singlechoice, android.R.id.text1, mShopOptionsV2.getLanguagesList()) {
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                View v = super.getView(position, convertView, parent);
                                CheckedTextView tv = (CheckedTextView) v.findViewById(android.R.id.text1);
                                tv.setText(mShopOptionsV2.getLanguagesList().get(position).getName());
                                // The row whose language code equals the current language is shown
                                // checked.
                                tv.setChecked( mDefaultLang.equals(mShopOptionsV2.getLanguagesList().get(position).getCode()));
                                // When the current language is "fa", each row uses the IranSans
                                // typeface at 18sp and a right-to-left layout.
                                if(mDefaultLang.equals("fa")) {
                                    tv.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                }
                                return v;
                            }
                            public int getCount() {
                                return mShopOptionsV2.getLanguagesList().size();
                            }

                        };
                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Stores the tapped language code as the new default; "which" is
                                // the row index, matching the list order used by the adapter.
                                mAppContainer.setDefaultLang((mShopOptionsV2.getLanguagesList()).get(which).getCode());
                                Resources res = getResources();
                                Configuration conf = res.getConfiguration();
                                DisplayMetrics dm = res.getDisplayMetrics();
                                String lang = mAppContainer.getDefaultLang();
                                // A null stored language falls back to "fa" before the locale is
                                // applied.
                                if (lang == null)
                                    lang = "fa";

                                conf.setLocale(new Locale(lang));
                                // Updates the locale on the app resources in place, so strings
                                // loaded after the restart use the new language.
                                res.updateConfiguration(conf, dm);

                                // Restarts from the splash screen with CLEAR_TOP and NEW_TASK and
                                // finishes this activity, so screens are rebuilt in the new
                                // language.
                                Intent intent = new Intent(mActivity, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.show();
                        break;
                    case LOGOUT:
                        Log.d(TAG, "LOGOUT");
                        // The server is told about the logout only when OneSignal reports a device
                        // state with a user id; that id is sent as device_id.
                        OSDeviceState device = OneSignal.getDeviceState();

                        if(device!=null){
                            String OneSignalUserId=device.getUserId();
                            if(OneSignalUserId!=null){
                                Log.d(TAG, "OneSignalUserId: "+OneSignalUserId);
                                Map<String, String> params = new HashMap<>();
                                params.put("device_id", OneSignalUserId);

                                String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("logout").appendQueryParameter("locale", mDefaultLang).build().toString();
                                // All callbacks are empty, so the local logout below proceeds
                                // whatever the server answers or whether it answers at all.
                                NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners() {
                                    @Override
                                    public void onOffline(String tag) {

                                    }

                                    @Override
                                    public void onError(VolleyError error, String tag) {

                                    }

                                    @Override
                                    public void onResponse(String response, String tag) throws IOException, JSONException {

                                    }
                                }, TAG);
                            }
                        }

                        // The local session is cleared at once, without waiting for the request;
                        // the user id is set to 0, and setupDrawerHeader then shows the login
                        // button and drops the edit profile and logout rows.
                        mUserSession.removeCustomerJson();
                        mUserSession.setUserId(0);
                        setupDrawerHeader();
                        // With the force-login plugin and option both on, the user is sent to
                        // login in a fresh task and this activity finishes, so no screen remains
                        // behind it.
                        if (mAppContainer.isHasForceLoginPlugin() && mShopOptionsV2.isForceLogin()) {
                            Intent logoutIntent = new Intent(mActivity, LoginRegisterActivity.class);
                            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logoutIntent);
                            finish();

                        }

                        break;
                    case PAGE:
                        // Static page rows carry their own page id and title, which are passed to
                        // the page screen.
                        startActivity(PageContentActivity.newIntent(mActivity, item.getPageId(), item.getTitle()));
                        break;
                    case SHARE_APP:
                        startActivity(new Intent(mActivity,IntroduceToFriendsActivity.class));
                        break;

                    case WALLET_LOG:
                        startActivity(new Intent(mActivity,WalletLogsHistoryActivity.class));
                        break;
                    default:
                        break;
                }
                return;
        }

    }

    /**
     * Inflates the header, finds its views, configures the optional filter row and the wallet and
     * login buttons, then attaches header, adapter and click handling to the drawer ListView.
     */
    private void setupLeftNavDrawer() {

        // set up the drawer's list view with items and click listener
        mDrawerRight = (ListView) findViewById(R.id.right_drawer);


        // Inflated with no parent because the ListView adds it as a header below, not as a layout
        // child.
        mDrawerHeader = getLayoutInflater().inflate(R.layout.right_nav_header, null);
        mDrawerUserFullNameTextView = (TextView) mDrawerHeader.findViewById(R.id.user_full_name);
        mDrawerUserAvatarImageView = (ImageView) mDrawerHeader.findViewById(R.id.user_avatar);
        mDrawerLoginRegisterBtn = mDrawerHeader.findViewById(R.id.login_register_btn);
        mDrawerLoggedInUserDataContainer = mDrawerHeader.findViewById(R.id.logged_in_user_data_container);
        mDrawerUserWalletContainer = mDrawerHeader.findViewById(R.id.user_wallet_container);
        mDrawerUserWalletCredit = (TextView) mDrawerHeader.findViewById(R.id.user_wallet_credit);
        mUserWalletChargeBtn = mDrawerHeader.findViewById(R.id.user_wallet_charge_btn);
        llFilter = (LinearLayout) mDrawerHeader.findViewById(R.id.ll_filter);
        tvFilter = (TextView) mDrawerHeader.findViewById(R.id.tv_filter);
        ivFilter = (ImageView) mDrawerHeader.findViewById(R.id.iv_filter);
        // The filter row is hidden unless the hierarchical filter plugin is active.
        if (!mAppContainer.isHasHierarchicalFilterPlugin()) {

            llFilter.setVisibility(View.GONE);
        }else{
            int index=mAppContainer.getFilterSession().getFilterIndex();
            FilterItem filterItem;
            // A stored index that fails the lookup is reset to 0 in the filter session and the
            // first filter item is shown instead.
            try{
                filterItem=mAppContainer.getFilterSession().getFilterItems().get(index);
            }catch(Exception e){
                mAppContainer.getFilterSession().setFilterIndex(0);
                filterItem=mAppContainer.getFilterSession().getFilterItems().get(0);
            }
            tvFilter.setText(filterItem.getName());
            Picasso.with(getApplicationContext()).load(filterItem.getFilterPic()).into(ivFilter);
            llFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    // Closes the drawer first, then opens the filter screen with request code 3.
                    startActivityForResult(intent, 3);
                }
            });
        }
        mUserWalletChargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, IncreaseWalletCreditActivity.class));
            }
        });
        mDrawerLoginRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });

        // Adding the header shifts every menu row down by one position, which is why other methods
        // subtract or add one.
        mDrawerRight.addHeaderView(mDrawerHeader);
        mDrawerRight.setAdapter(mLeftNavAdapter);

        // iniciar donde estoy

        if (getActiveDrawerPosition() > 0) {
            // Converts the ListView position to an adapter index for highlighting, e.g. active
            // position 3 selects list index 2.
            mLeftNavAdapter.setSelection(getActiveDrawerPosition() - 1);
        }

        mDrawerRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // The drawer closes on every tap, including a tap on the current screen's row,
                // which then does nothing else.
                mDrawerLayout.closeDrawers();

                if (pos != getActiveDrawerPosition())
                    setupContainer(pos);
            }
        });
    }

    /**
     * Only an open drawer acts here: with auto-hide enabled, the action bar is shown so it sits
     * above the open drawer.
     */
    private void onNavDrawerStateChanged(boolean isOpen, boolean isAnimating) {
        if (mActionBarAutoHideEnabled && isOpen) {
            autoShowOrHideActionBar(true);
        }
    }

    /**
     * Returns early when the requested state matches mActionBarShown, so the animation only starts
     * on a real change.
     */
    private void autoShowOrHideActionBar(boolean show) {
        if (show == mActionBarShown) {
            return;
        }

        mActionBarShown = show;
        onActionBarAutoShowOrHide(show);
    }

    /**
     * Animates the status bar color between the dark and normal main colors over 250 ms, and on
     * each frame shows or hides the action bar and sets the window status bar color on Lollipop
     * and newer.
     */
    private void onActionBarAutoShowOrHide(final boolean shown) {
        if (mStatusBarColorAnimator != null) {
            // Cancels any running animator so two animations never fight over the status bar
            // color.
            mStatusBarColorAnimator.cancel();
        }


        // Showing animates from main_color_dk to main_color, hiding runs the other way.
        mStatusBarColorAnimator = ObjectAnimator.ofInt(mDrawerLayout, //
                (mDrawerLayout != null) ? "statusBarBackgroundColor" : "statusBarColor", //
                shown ? getResources().getColor(R.color.main_color_dk) : getResources().getColor(R.color.main_color), //
                shown ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.main_color_dk) //
        ).setDuration(250);
        if (mDrawerLayout != null) {
            mStatusBarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Forces the drawer layout to redraw on the next frame so its status bar
                    // background reflects each animated value.
                    ViewCompat.postInvalidateOnAnimation(mDrawerLayout);
                    if (shown) {
                        getSupportActionBar().show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(getResources().getColor((R.color.main_color_dk)));
                        }
                    } else {
                        getSupportActionBar().hide();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(getResources().getColor((R.color.main_color)));
                        }
                    }
                }
            });
        }
        // Set after creation so the animated int values are read as colors and blended by channel.
        mStatusBarColorAnimator.setEvaluator(ARGB_EVALUATOR);
        mStatusBarColorAnimator.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the toggle's indicator with the drawer's restored open or closed state.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig); // Pass any configuration change to the drawer toggle
    }

    /**
     * Enables auto-hide and turns RecyclerView scrolling into coarse signals: the layout manager
     * must be a LinearLayoutManager, and failures inside the listener are caught and printed.
     */
    public void enableActionBarAutoHide(final RecyclerView recList) {
        initActionBarAutoHide();
        recList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Positions up to this first-visible index count as being at the top, where the action
            // bar is always allowed.
            final static int ITEMS_THRESHOLD = 3;
            // First visible position from the previous scroll event, compared against the new one
            // to find the direction.
            int lastFvi = 0;

            @Override
            public void onScrollStateChanged(RecyclerView v, int state) {

            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                try {

                    int x = ((LinearLayoutManager) v.getLayoutManager()).findFirstVisibleItemPosition();

                    // A move toward the top (lastFvi > x) sends MIN_VALUE, no change in first
                    // visible item sends 0, and moving down sends MAX_VALUE; all are clamped to
                    // the sensitivity. Near the top, currentY is 0, otherwise MAX_VALUE.
                    onMainContentScrolled(x <= ITEMS_THRESHOLD ? 0 : Integer.MAX_VALUE,
                            lastFvi - x > 0 ? Integer.MIN_VALUE : lastFvi == x ? 0 : Integer.MAX_VALUE
                    );
                    lastFvi = x;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reads the minimum Y and sensitivity from dimension resources in pixels;
     * onMainContentScrolled depends on both values.
     */
    public void initActionBarAutoHide() {
        mActionBarAutoHideEnabled = true;
        mActionBarAutoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
        mActionBarAutoHideSensivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);

    }

    /**
     * Clamps each delta to plus or minus the sensitivity, accumulates same-direction motion and
     * restarts on reversal, then shows the bar when near the top or when upward motion reaches the
     * sensitivity, and hides it otherwise.
     */
    private void onMainContentScrolled(int currentY, int deltaY) {

        // After clamping, the extreme values sent by enableActionBarAutoHide become exactly the
        // sensitivity or its negative.
        if (deltaY > mActionBarAutoHideSensivity) {
            deltaY = mActionBarAutoHideSensivity;
        } else if (deltaY < -mActionBarAutoHideSensivity) {
            deltaY = -mActionBarAutoHideSensivity;
        }

        // A zero delta makes the product 0, so it goes to the else branch and leaves the signal
        // unchanged.
        if (Math.signum(deltaY) * Math.signum(mActionBarAutoHideSignal) < 0) {
            // deltaY is a motion opposite to the accumulated signal, so
            // reset signal
            mActionBarAutoHideSignal = deltaY;
        } else {
            // add to accumulated signal
            mActionBarAutoHideSignal += deltaY;
        }

        // With sensitivity s, one upward event sets the signal to -s or lower, so the bar shows; a
        // downward event makes it positive, so the bar hides unless currentY is below the minimum
        // Y.
        boolean shouldShow = currentY < mActionBarAutoHideMinY ||
                (mActionBarAutoHideSignal <= -mActionBarAutoHideSensivity);
        autoShowOrHideActionBar(shouldShow);
    }

    /**
     * Installs the layout's toolbar as the action bar and shows the menu icon as the home button,
     * which onOptionsItemSelected turns into opening the drawer.
     */
    protected void initToolbar() {

        // enable ActionBar app icon to behave as action to toggle nav drawer
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_white);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button opens the start drawer and consumes the event; other items go to the
        // superclass.
        if (itemId == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open start drawer; only when it is closed or missing does the
        // normal back handling run.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so a login or logout done on another screen shows up in the
        // header and menu.
        setupDrawerHeader();
    }

    /**
     * Does nothing before setupLeftNavDrawer has created the header. Logged in, it shows user
     * data, wallet and avatar and makes sure edit profile and logout rows exist; logged out, it
     * shows the login button and removes those rows. Each row is looked up first, so repeated
     * calls never duplicate or over-remove it.
     */
    private void setupDrawerHeader() {
        if (mDrawerHeader != null) {
            if (mUserSession.userIsLoggedIn()) {

                mDrawerLoginRegisterBtn.setVisibility(View.GONE);
                // A shop option can hide the user's name and avatar container even while logged
                // in.
                if (mShopOptionsV2.hideUserInfoInDrawer())
                    mDrawerLoggedInUserDataContainer.setVisibility(View.GONE);
                else
                    mDrawerLoggedInUserDataContainer.setVisibility(View.VISIBLE);
                if (mAppContainer.isHasWalletPlugin()) {
                    mDrawerUserWalletContainer.setVisibility(View.VISIBLE);
                } else mDrawerUserWalletContainer.setVisibility(View.GONE);
                Customer customer = mAppContainer.getCustomer();
                if (customer != null) {
                    mDrawerUserFullNameTextView.setText(customer.getFirstName() + " " + customer.getLastName());
                    // Uri.encode keeps the listed URL characters, including '%', unescaped, so
                    // existing separators and escapes survive while characters such as spaces are
                    // percent-encoded. An empty or missing URL shows the launcher icon.
                    if (customer.getAvatarUrl() != null && !customer.getAvatarUrl().isEmpty())
                        Picasso.with(this).load(Uri.encode(customer.getAvatarUrl(), "@#&=*+-_.,:!?()/~'%"))
                                .into(mDrawerUserAvatarImageView);
                    else
                        Picasso.with(this).load(R.mipmap.ic_launcher).into(mDrawerUserAvatarImageView);
                }
                int editProfileItemExistsIndex = -1;
                for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                    if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.EDIT_PROFILE) {
                        editProfileItemExistsIndex = i;
                        break;
                    }
                }
                // A user who logged in after onCreate built the list gets the row appended here at
                // the end of the list.
                if (editProfileItemExistsIndex < 0) {
                    mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.EDIT_PROFILE, getString(R.string.edit_profile), R.drawable.ic_person_gray, R.drawable.ic_person_main_color));
                    mLeftNavAdapter.notifyDataSetChanged();
                }
                int logoutItemExistsIndex = -1;
                for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                    if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.LOGOUT) {
                        logoutItemExistsIndex = i;
                        break;
                    }
                }
                if (logoutItemExistsIndex < 0) {
                    mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
                    mLeftNavAdapter.notifyDataSetChanged();
                }
                // The wallet credit request runs on each logged-in refresh and fills the credit
                // text when it answers.
                updateUserWalletCreditInHeader();
            } else {
                mDrawerLoginRegisterBtn.setVisibility(View.VISIBLE);
                mDrawerLoggedInUserDataContainer.setVisibility(View.GONE);
                int editProfileItemExistsIndex = -1;
                for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                    if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.EDIT_PROFILE) {
                        editProfileItemExistsIndex = i;
                        break;
                    }
                }
                // Removal keeps the rest of the list order, so the ListView positions of later
                // rows shift up by one.
                if (editProfileItemExistsIndex >= 0) {
                    mDrawerMenuItems.remove(editProfileItemExistsIndex);
                    mLeftNavAdapter.notifyDataSetChanged();
                }
                int logoutItemExistsIndex = -1;
                for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                    if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.LOGOUT) {
                        logoutItemExistsIndex = i;
                        break;
                    }
                }
                if (logoutItemExistsIndex >= 0) {
                    mDrawerMenuItems.remove(logoutItemExistsIndex);
                    mLeftNavAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebuilds the list keeping all items except logout and static pages, appends the freshly
     * loaded pages, then re-adds logout for logged-in users so it stays last. Edit profile and
     * dividers stay where they were.
     */
    @Override
    public void onStaticPagesLoad() {
        Log.d("Drawer", "onStaticPagesLoad");
        List<DrawerMenuItem> tempDrawerMenuItems = new ArrayList<>();
        if (mDrawerMenuItems != null) {

            for (DrawerMenuItem item : mDrawerMenuItems) {
                if ((item.getType() != DrawerMenuItem.Type.LOGOUT) && (item.getType() != DrawerMenuItem.Type.PAGE))
                    tempDrawerMenuItems.add(item);
            }
            mDrawerMenuItems.clear();
            mDrawerMenuItems.addAll(tempDrawerMenuItems);
            mDrawerMenuItems.addAll(mAppContainer.getStaticPagesInMenu());
            if (mUserSession.userIsLoggedIn()) {
                mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
            }

            mLeftNavAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Fetches the wallet credit for the current customer's username and shows it in the header; it
     * reads mAppContainer.getCustomer(), so a customer object must already be set when the wallet
     * plugin is active.
     */
    protected void updateUserWalletCreditInHeader() {
        if (mAppContainer.isHasWalletPlugin()) {
            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("get_wallet_credit").appendPath(mAppContainer.getCustomer().getUsername())
                    .appendQueryParameter("locale", mDefaultLang).build().toString();
            NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
                @Override
                public void onOffline(String tag) {

                }

                @Override
                public void onError(VolleyError error, String tag) {

                }

                @Override
                public void onResponse(String response, String tag) throws IOException, JSONException {
                    try {
                        // Uses the same brace trimming as the customer request; a response without
                        // braces is logged and the shown credit is left as is.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        long customerCredit = jsonObject.getLong("data");
                        mAppContainer.setCustomerCredit(customerCredit);
                        // The credit is stored on the container first, then formatted through the
                        // container's price formatter for the header text.
                        mDrawerUserWalletCredit.setText(getString(R.string.user_credit_value, mAppContainer.getPrice(customerCredit)));
                    } catch (StringIndexOutOfBoundsException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }, TAG);
        }

    }
}
