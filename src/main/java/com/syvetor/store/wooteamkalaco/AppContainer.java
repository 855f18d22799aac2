package com.syvetor.store.wooteamkalaco;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.activity.SplashActivity;
import com.syvetor.store.wooteamkalaco.di.Api_moduleKt;
import com.syvetor.store.wooteamkalaco.di.App_moduleKt;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.listener.DrawerAdapterListener;
import com.syvetor.store.wooteamkalaco.model.Banner;
import com.syvetor.store.wooteamkalaco.model.BlogPost;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Category;
import com.syvetor.store.wooteamkalaco.model.Customer;
import com.syvetor.store.wooteamkalaco.model.DrawerMenuItem;
import com.syvetor.store.wooteamkalaco.model.MenuPage;
import com.syvetor.store.wooteamkalaco.model.PaymentMethod;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductAttribute;
import com.syvetor.store.wooteamkalaco.model.ScheduleTimeEntry;
import com.syvetor.store.wooteamkalaco.model.ScheduleTimeEntryHour;
import com.syvetor.store.wooteamkalaco.model.ShopOptionsV2;
import com.syvetor.store.wooteamkalaco.model.ShoppingCart;
import com.syvetor.store.wooteamkalaco.model.State;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.collections.MapsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.android.ext.android.AndroidExtKt;
import org.koin.android.logger.AndroidLogger;

public class AppContainer extends MultiDexApplication {
    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    private boolean mRestrictProductsInCartByCategory;

    public static final String HOME_TAP_TARGET_SHOWN = "HOME_TAP_TARGET_SHOWN";
    public static final String PRODUCT_TAP_TARGET_SHOWN = "PRODUCT_TAP_TARGET_SHOWN";
    public static final String SHOULD_SET_ONESIGNAL_TAGS = "SHOULD_SET_ONESIGNAL_TAGS";

    private final String TAG = AppContainer.class.getSimpleName();

    public static AppContainer mInstance;

    public MutableLiveData<Boolean> appInited = new MutableLiveData<>();


    FilterSession mFilterSession;
    UserSession mUserSession;
    Customer mCustomer;
    long mCustomerCredit;
    boolean mHasWalletPlugin;
    boolean mHasSMSLoginPlugin;
    boolean mHasHierarchicalFilterPlugin;
    boolean mHasIntroduceToFriendsPlugin;
    boolean mHasBarcodeScannerPlugin;
    private boolean mHasEditCheckoutFieldsPlugin;
    private boolean mHasStoreOpenSchedulePlugin;
    private boolean mHasCustomRegisterFields;
    private boolean mHasCustomTabs;
    private boolean mHasNotificationsLog;
    private boolean mHasProductExpirationDatePlugin;
    private boolean mHasGetShippingOnMapPlugin;
    private boolean mHasFreeDownloadPlugin;
    private boolean mHasEasyShoppingCartPlugin;
    private boolean mHasBlogPlugin;
    private boolean mHasForceLoginPlugin;
    private boolean mHasCatalogModePlugin;
    private boolean mHasLotteryPlugin;
    private boolean mHasMultiLanguagePlugin;
    private boolean mHasPostBuilderPlugin;
    private boolean mHasTimeToReceiveOrderPlugin;
    private boolean mHasTimeToSendOrderPlugin;
    private boolean mHasAdjustTrackingPlugin;
    private boolean mHasUserApprovePlugin;
    private int mAppLatestVersion;

    private boolean mDisplayBannersInHomePage;

    private boolean mDisplayCategoriesInHomePage;

    private boolean mDisplayRecentProductsInHomePage;

    private boolean mDisplayBestsellerProductsInHomePage;


    List<Category> mHomePageCategoryList;
    String mHomePageCategoryButtonText;
    String mHomePageCategoryType;
    List<Banner> mHomePageBanners;

    Typeface mIranSansRegularTypeFace;
    Typeface mIranSansBoldTypeFace;

    ShopOptionsV2 mShopOptions;
    List<DrawerMenuItem> mStaticPagesInMenu;
    private ObjectMapper mObjectMapper;
    private ShoppingCart mShoppingCart;
    boolean mCouponEnable;
    boolean mCartRedirectAfterAdd;
    HashMap<Integer, Product> mFavoriteProducts;
    ArrayList<PaymentMethod> mPaymentMethods;
    HashMap<String, ProductAttribute> mProductAttributes;
    HashMap<String, String> mOrderStatuses;
    boolean mAppIsAvailable;
    DrawerAdapterListener mDrawerAdapterListener;

    List<State> mStates;

    HashMap<String, String> mIranStates;

    private String mCategoriesPageDisplayType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts false so that observers of appInited wait until setShopOptions has run initApp
        // and flipped it to true.
        appInited.setValue(false);
        MultiDex.install(this);
        // Koin is started before mInstance is published and before any other setup, so injected
        // modules exist from the first use.
        AndroidExtKt.startKoin(this, Arrays.asList(Api_moduleKt.getApiModule(), App_moduleKt.getApp_module()), MapsKt.emptyMap(), true, new AndroidLogger());

        mInstance = this;

        mCouponEnable = true;
        mCartRedirectAfterAdd = false;
        mStaticPagesInMenu = new ArrayList<>();
        mObjectMapper = new ObjectMapper();
        mShoppingCart = new ShoppingCart();
        mFavoriteProducts = new HashMap<>();

        mPaymentMethods = new ArrayList<>();

        mProductAttributes = new HashMap<>();
        mAppIsAvailable = true;
        mHomePageCategoryType = "button";
        mHomePageBanners = new ArrayList<>();
        mHomePageCategoryList = new ArrayList<>();
        mStates = new ArrayList<>();
        mOrderStatuses = new HashMap<>();
        mIranStates = new HashMap<>();
        mCategoriesPageDisplayType = "v1";
        // Only notifications are set up at creation. Everything else waits for setShopOptions,
        // because the language, currency and feature loads all depend on the shop options.
        initOneSignal();
    }


    /**
     * Runs once the shop options are known, from setShopOptions. Cached carts and favourites are
     * loaded in the background, remote lists are requested, and then the plugin flags are read
     * from preferences.
     */
    private void initApp() {

        initAdjust();

        // The locale comes from the shop's default language, so this only takes effect once
        // mShopOptions is set.
        setConfiguration();

        mIranSansBoldTypeFace = ResourcesCompat.getFont(getApplicationContext(), R.font.irsans_bold);

        mIranSansRegularTypeFace = ResourcesCompat.getFont(getApplicationContext(), R.font.irsans_regular);

        mUserSession = UserSession.getInstance(getApplicationContext());
        mFilterSession = FilterSession.getInstance(getApplicationContext());

        // Must be assigned before the preference reads below and before any tap-target or
        // OneSignal-tag getter is used. Those getters dereference this field and fail if it is
        // still null.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mCustomerCredit = 0;
        // Unknown JSON fields are ignored, so newer server or cache payloads with extra properties
        // still deserialize. The cache tasks started next use this same mapper.
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        new LoadShoppingCartFromCacheTask().execute();

        new LoadFavoriteProductsFromCache().execute();

        getProductAttributesFromApi();

        getAppAvailability();

        getOrderStatusesFromServer();

        // These are the values stored by the last successful plugin list response, with false when
        // nothing was stored. They act as defaults until getAvailablePluginsFromApi answers, and
        // that answer overwrites them.
        mHasWalletPlugin = mSharedPreferences.getBoolean("has_wallet_plugin", false);
        mHasHierarchicalFilterPlugin = mSharedPreferences.getBoolean("has_hierarchical_filter_plugin", false);
        mHasIntroduceToFriendsPlugin = mSharedPreferences.getBoolean("has_introduce_to_friends_plugin", false);
        mHasBarcodeScannerPlugin = mSharedPreferences.getBoolean("has_barcode_scanner_plugin", false);
        mHasEditCheckoutFieldsPlugin = mSharedPreferences.getBoolean("has_edit_checkout_fields_plugin", false);
        mHasStoreOpenSchedulePlugin = mSharedPreferences.getBoolean("has_store_open_schedule_plugin", false);
        mHasCustomRegisterFields = mSharedPreferences.getBoolean("has_custom_register_fields", false);
        mHasCustomTabs = mSharedPreferences.getBoolean("has_custom_tabs", false);
        mHasNotificationsLog = mSharedPreferences.getBoolean("has_notifications_log", false);
        mHasProductExpirationDatePlugin = mSharedPreferences.getBoolean("has_product_expiration_date_plugin", false);
        mHasGetShippingOnMapPlugin = mSharedPreferences.getBoolean("has_get_shipping_on_map_plugin", false);
        mHasFreeDownloadPlugin = mSharedPreferences.getBoolean("has_free_download_plugin", false);
        mHasEasyShoppingCartPlugin = mSharedPreferences.getBoolean("has_easy_shopping_cart_plugin", false);
        mHasBlogPlugin = mSharedPreferences.getBoolean("has_blog_plugin", false);
        mHasForceLoginPlugin = mSharedPreferences.getBoolean("has_force_login_plugin", false);
        mHasCatalogModePlugin = mSharedPreferences.getBoolean("has_catalog_mode_plugin", false);
        mHasLotteryPlugin = mSharedPreferences.getBoolean("has_lottery_plugin", false);
        mHasMultiLanguagePlugin = mSharedPreferences.getBoolean("has_multi_language_plugin", false);
        mHasPostBuilderPlugin = mSharedPreferences.getBoolean("has_post_builder_plugin", false);
        mHasTimeToReceiveOrderPlugin = mSharedPreferences.getBoolean("has_time_to_receive_order_plugin", false);
        mHasTimeToSendOrderPlugin = mSharedPreferences.getBoolean("has_time_to_send_order_plugin", false);
        mHasAdjustTrackingPlugin = mSharedPreferences.getBoolean("has_adjust_tracking_plugin", false);
        mHasSMSLoginPlugin = mSharedPreferences.getBoolean("has_login_with_sms_plugin", false);

        mDisplayBannersInHomePage = true;
        mDisplayCategoriesInHomePage = true;
        mDisplayRecentProductsInHomePage = true;
        mDisplayBestsellerProductsInHomePage = true;

        mRestrictProductsInCartByCategory = false;

        // Requested last, so that the cached flags above are already in place and a late response
        // replaces them instead of being overwritten by them.
        getAvailablePluginsFromApi();

    }

    /**
     * Registers the handler that routes a tapped notification. With a "type" of product or post,
     * the parsed object is opened through SplashActivity. In every other case, including a missing
     * payload, an unknown type or a parse failure, the plain splash intent is started.
     */
    private void initOneSignal() {
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // notificationOpenedHandler will be called when the notification is opened
        OneSignal.setNotificationOpenedHandler(
                new OneSignal.OSNotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenedResult result) {

                        Log.d(TAG, "NotificationOpenedHandler");

                        final Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        // NEW_TASK is required because startActivity is called from the
                        // application context and not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Every level of the result may be null. Only a notification with both a
                        // raw payload and additional data goes on to type-based routing.
                        if (result != null && result.getNotification() != null && result.getNotification().getRawPayload() != null && result.getNotification().getAdditionalData() != null) {

                            final JSONObject additionalData = result.getNotification().getAdditionalData();

                            Log.d(TAG, "additionalData: " + additionalData);

                            // The local mapper shadows the field of the same name. It is
                            // configured here because the handler can fire before initApp has
                            // configured the shared mapper.
                            final ObjectMapper mObjectMapper = new ObjectMapper();
                            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                            try {
                                if (additionalData.has("type") && !additionalData.isNull("type")) {
                                    switch (additionalData.getString("type")) {
                                        case "product": {
                                            Product product = mObjectMapper.readValue(additionalData.getString("product"), Product.class);
                                            final Intent notificationIntent = SplashActivity.newNotificationIntent(getApplicationContext(), product);
                                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(notificationIntent);
                                            break;
                                        }
                                        case "post": {
                                            BlogPost post = mObjectMapper.readValue(additionalData.getString("post"), BlogPost.class);
                                            final Intent notificationIntent = SplashActivity.newNotificationIntent(getApplicationContext(), post);
                                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(notificationIntent);
                                            break;
                                        }
                                        default: {
                                            startActivity(intent);
                                            break;
                                        }
                                    }
                                } else {
                                    startActivity(intent);
                                }
                            } catch (JSONException | IOException e) {
                                Log.e(TAG, e.getMessage(), e);
                                startActivity(intent);
                            }

                        } else {
                            startActivity(intent);
                        }
                    }
                });
    }


    private void setConfiguration() {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        String defaultLang = getDefaultLang();
        if (defaultLang == null) {
            defaultLang = "fa";
        }
        // Passing null to getDefaultLang falls back to "fa", so the Locale is never built from
        // null.
        conf.setLocale(new Locale(defaultLang)); // API 17+ only.
        // Use conf.locale = new Locale(...) if targeting lower versions
        res.updateConfiguration(conf, dm);
    }

    public boolean isHasSMSLoginPlugin() {
        return mHasSMSLoginPlugin;
    }

    /**
     * Appends every state from the "data" array to mStates without clearing it first, so each call
     * adds to what is already there. Errors and offline state are ignored.
     */
    private void downloadStates() {

        NetworkRequests.getRequest(this, HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_states")
                .appendQueryParameter("locale", getDefaultLang() != null ? getDefaultLang() : "fa")
                .build().toString(), true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                JSONArray statesJsonArray = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < statesJsonArray.length(); i++) {
                    JSONObject stateJsonObject = statesJsonArray.getJSONObject(i);
                    State state = mObjectMapper.readValue(stateJsonObject.toString(), State.class);
                    mStates.add(state);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    public void setHomeTapTargetShown() {
        mSharedPreferences.edit().putBoolean(HOME_TAP_TARGET_SHOWN, true).apply();
    }

    public boolean getHomeTapTargetShown() {
        // The check uses contains and not the stored value: once the key has been written, the
        // target counts as shown.
        return mSharedPreferences.contains(HOME_TAP_TARGET_SHOWN);
    }

    public void setProductTapTargetShown() {
        mSharedPreferences.edit().putBoolean(PRODUCT_TAP_TARGET_SHOWN, true).apply();
    }

    public boolean getProductTapTargetShown() {
        return mSharedPreferences.contains(PRODUCT_TAP_TARGET_SHOWN);
    }

    public void setShouldSetOneSignalTags(boolean b) {
        mSharedPreferences.edit().putBoolean(SHOULD_SET_ONESIGNAL_TAGS, b).apply();
    }

    public boolean getShouldSetOneSignalTags() {
        // Defaults to true, so the tags are set on first run until someone stores false.
        return mSharedPreferences.getBoolean(SHOULD_SET_ONESIGNAL_TAGS, true);
    }

    public HashMap<String, String> getIranStates() {
        return mIranStates;
    }

    public UserSession getUserSession() {
        return mUserSession;
    }

    public FilterSession getFilterSession() {
        return mFilterSession;
    }


    public ShoppingCart getShoppingCart() {
        return mShoppingCart;
    }

    public void setShoppingCart(ShoppingCart mShoppingCart) {
        this.mShoppingCart = mShoppingCart;
    }


    /**
     * The cart is stored as a Jackson JSON string wrapped in Java serialization.
     * LoadShoppingCartFromCacheTask reads it back with readObject and expects a String. An I/O
     * failure is only logged, and the previous file is left as it was.
     */
    public void syncShoppingCartWithCache() {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "shopping_cart.json"));
            out.writeObject(mObjectMapper.writeValueAsString(getShoppingCart()));
            out.close();
        } catch (IOException e) {
            Log.e("App", e.getMessage(), e);
        }
    }

    public HashMap<Integer, Product> getFavoriteProducts() {
        return mFavoriteProducts;
    }


    /**
     * Rebuilds the favourites file from the whole map. A product that fails to serialize is logged
     * and left out, and the rest are still written. An empty map writes "[]".
     */
    public void syncFavoriteProductsWithCache() {
        JSONArray favoriteProducts = new JSONArray();

        for (Product p : mFavoriteProducts.values()) {
            Product favoriteProduct = p;

            JSONObject lineItemObject = null;
            try {
                lineItemObject = new JSONObject(mObjectMapper.writeValueAsString(favoriteProduct));
                favoriteProducts.put(lineItemObject);
            } catch (JSONException | JsonProcessingException e) {
                Log.e("App", e.getMessage(), e);
            }
        }

        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "favorite_products.json"));
            out.writeObject(favoriteProducts.toString());
            out.close();
        } catch (IOException e) {
            Log.e("App", e.getMessage(), e);
        }
    }

    /**
     * The key is the product id, the same key that LoadFavoriteProductsFromCache uses when it
     * fills the map.
     */
    public boolean productIsInFavorites(int i) {
        return mFavoriteProducts.containsKey(i);
    }

    /**
     * Re-parses the customer from the session on every call while a user is logged in. If parsing
     * fails, the last value is returned, and when logged out that value is whatever setCustomer
     * stored last.
     */
    public Customer getCustomer() {
        if (mUserSession.userIsLoggedIn() && mUserSession.getCustomerJson() != null) {
            try {
                mCustomer = mObjectMapper.readValue(mUserSession.getCustomerJson().toString(), Customer.class);
            } catch (IOException e) {
                Log.e("App", e.getMessage(), e);
            }
        }
        return mCustomer;
    }

    public void setCustomer(Customer mCustomer) {
        this.mCustomer = mCustomer;
    }

    public HashMap<String, ProductAttribute> getProductAttributes() {
        return mProductAttributes;
    }

    /**
     * Adds up the quantities, not the line count. Two lines with quantities 2 and 3 give 5.
     */
    public long getItemsInCartCount() {
        long cartItems = 0;
        for (CartLineItem cartLineItem : getShoppingCart().getLineItems()) {
            cartItems = cartItems + cartLineItem.getQuantity();
        }
        return cartItems;
    }


    public List<DrawerMenuItem> getStaticPagesInMenu() {
        return mStaticPagesInMenu;
    }

    public void setDrawerAdapterListener(DrawerAdapterListener drawerAdapterListener) {
        this.mDrawerAdapterListener = drawerAdapterListener;
    }


    /**
     * Reads the payment-method cache written by getPaymentMethodsFromApi. A missing or unreadable
     * file gives an empty list, and onPostExecute then clears mPaymentMethods.
     */
    private class LoadPaymentMethodsFromCache extends AsyncTask<Void, Void, List<PaymentMethod>> {
        @Override
        protected List<PaymentMethod> doInBackground(Void... voids) {
            List<PaymentMethod> paymentMethods = new ArrayList<>();
            File file = new File(getCacheDir() + File.separator + "payment_methods.json");
            if (file.exists())

                try {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    String paymentMethodsJson = (String) in.readObject();
                    JSONArray paymentMethodArrays = new JSONArray(paymentMethodsJson);
                    for (int i = 0; i < paymentMethodArrays.length(); i++) {
                        JSONObject paymentMethodObject = paymentMethodArrays.getJSONObject(i);
                        PaymentMethod paymentMethod = mObjectMapper.readValue(paymentMethodObject.toString(), PaymentMethod.class);
                        paymentMethods.add(paymentMethod);
                    }
                } catch (IOException | ClassNotFoundException | JSONException e) {
                    Log.e("App", e.getMessage(), e);
                }
            return paymentMethods;
        }

        @Override
        protected void onPostExecute(List<PaymentMethod> paymentMethods) {
            mPaymentMethods.clear();
            mPaymentMethods.addAll(paymentMethods);
            // The list is cleared only after its contents have been copied into mPaymentMethods.
            paymentMethods.clear();
        }
    }

    /**
     * Favourites are replaced on the main thread in onPostExecute. The whole map is rebuilt, and a
     * duplicate id keeps the last entry read.
     */
    private class LoadFavoriteProductsFromCache extends AsyncTask<Void, Void, List<Product>> {
        @Override
        protected List<Product> doInBackground(Void... voids) {
            List<Product> favoriteProducts = new ArrayList<>();
            File file = new File(getCacheDir() + File.separator + "favorite_products.json");
            if (file.exists())

                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    String favoriteProductsJson = (String) in.readObject();
                    JSONArray favoriteProductsArray = new JSONArray(favoriteProductsJson);
                    for (int i = 0; i < favoriteProductsArray.length(); i++) {
                        JSONObject favoriteProductObject = favoriteProductsArray.getJSONObject(i);
                        Product product = mObjectMapper.readValue(favoriteProductObject.toString(), Product.class);
                        favoriteProducts.add(product);
                    }
                } catch (IOException | ClassNotFoundException | JSONException e) {
                    Log.e("App", e.getMessage(), e);
                }
            return favoriteProducts;
        }

        @Override
        protected void onPostExecute(List<Product> favoriteProducts) {
            mFavoriteProducts.clear();
            for (Product p : favoriteProducts) {
                mFavoriteProducts.put(p.getId(), p);
            }
            favoriteProducts.clear();
        }
    }

    /**
     * A missing or unreadable cache gives a new empty cart. Whatever is returned replaces
     * mShoppingCart, including any cart set while the task was running.
     */
    private class LoadShoppingCartFromCacheTask extends AsyncTask<Void, Void, ShoppingCart> {
        @Override
        protected ShoppingCart doInBackground(Void... voids) {
            ShoppingCart shoppingCart = new ShoppingCart();
            File file = new File(getCacheDir() + File.separator + "shopping_cart.json");
            if (file.exists())

                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    String shoppingCartJson = (String) in.readObject();
                    shoppingCart = mObjectMapper.readValue(shoppingCartJson, ShoppingCart.class);
                } catch (IOException | ClassNotFoundException e) {
                    Log.e("App", e.getMessage(), e);
                }
            return shoppingCart;
        }

        @Override
        protected void onPostExecute(ShoppingCart shoppingCart) {
            mShoppingCart = shoppingCart;
        }
    }

    /**
     * Parses only the text from the first '{' to the last '}', so bytes before or after the JSON
     * are dropped. A reply with no braces throws StringIndexOutOfBoundsException, which is only
     * logged.
     */
    private void getPaymentMethodsFromApi() {
        NetworkRequests.getRequest(this, HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_payment_methods")
                .appendQueryParameter("locale", getDefaultLang() != null ? getDefaultLang() : "fa")
                .build().toString(), true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject paymentMethodsJsonArray = json.getJSONObject("payment_methods");
                    Log.d("Payment", paymentMethodsJsonArray.toString());
                    // Cleared only after "payment_methods" has been found. A reply without that
                    // key throws JSONException before the old list is touched.
                    mPaymentMethods.clear();

                    // The server sends an object keyed by method id, but only the values are kept.
                    // They are cached as a JSON array, which is the form
                    // LoadPaymentMethodsFromCache reads back.
                    Iterator<String> keys = paymentMethodsJsonArray.keys();
                    while (keys.hasNext()) {
                        String paymentMethodKey = keys.next();
                        Log.d("PaymentKey", paymentMethodKey);
                        JSONObject paymentMethodJsonObject = paymentMethodsJsonArray.getJSONObject(paymentMethodKey);
                        PaymentMethod paymentMethod = mObjectMapper.readValue(paymentMethodJsonObject.toString(), PaymentMethod.class);

                        mPaymentMethods.add(paymentMethod);
                    }
                    Log.d("PaymentMethods", mPaymentMethods.toString());
                    // caching payment methods
                    JSONArray paymentMethodsArray = new JSONArray();

                    for (PaymentMethod p : mPaymentMethods) {
                        PaymentMethod paymentMethod = p;

                        JSONObject paymentMethodObject = new JSONObject(mObjectMapper.writeValueAsString(paymentMethod));
                        paymentMethodsArray.put(paymentMethodObject);
                    }

                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "payment_methods.json"));
                    out.writeObject(paymentMethodsArray.toString());
                    out.close();
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("App", e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    /**
     * Uses the same brace trimming as the payment methods. Attributes are keyed by slug, so a
     * duplicate slug keeps the last one.
     */
    private void getProductAttributesFromApi() {
        NetworkRequests.getRequest(this, HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendPath("attributes")
                .appendQueryParameter("locale", getDefaultLang() != null ? getDefaultLang() : "fa")
                .build().toString(), true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONArray productAttributesJsonArray = json.getJSONArray("product_attributes");
                    mProductAttributes.clear();

                    for (int i = 0; i < productAttributesJsonArray.length(); i++) {
                        JSONObject productAttributeJsonObject = productAttributesJsonArray.getJSONObject(i);
                        ProductAttribute productAttribute = mObjectMapper.readValue(productAttributeJsonObject.toString(), ProductAttribute.class);
                        mProductAttributes.put(productAttribute.getSlug(), productAttribute);
                    }
                    Log.d("App", "mProductAttributes " + mProductAttributes.toString());

                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "product_attributes.json"));
                    out.writeObject(productAttributesJsonArray.toString());
                    out.close();
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("App", e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    /**
     * Forwards activity resume and pause to Adjust so it can track sessions. The other callbacks
     * are intentionally empty.
     */
    private static final class AdjustLifecycleCallbakcs implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    SharedPreferences mSharedPreferences;
    private static final String ADJUST_APP_TOKEN = "adjustAppToken";

    /**
     * Called from initApp on every setShopOptions call. Each call registers one more lifecycle
     * callback.
     */
    private void initAdjust() {
        AdjustConfig adjustConfig = new AdjustConfig(this, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(adjustConfig);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbakcs());
    }

    private void getAppAvailability() {
        NetworkRequests.getRequest(this, "http://builder-service.example/api.asmx/expire?orderid=35000", false, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // A reply of exactly "true" in any case marks the app unavailable. Any other reply
                // marks it available, and an error or offline state leaves the previous value,
                // which is true from onCreate.
                mAppIsAvailable = !response.equalsIgnoreCase("true");
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    public boolean isAppIsAvailable() {
        return mAppIsAvailable;
    }

    /**
     * The statuses replace mOrderStatuses wholesale, and the raw object is cached to disk.
     * getOrderStatusTitle falls back to the raw key for statuses it does not know.
     */
    private void getOrderStatusesFromServer() {
        NetworkRequests.getRequest(this, HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("orders").appendPath("statuses")
                .appendQueryParameter("locale", getDefaultLang() != null ? getDefaultLang() : "fa")
                .build().toString(), true, new NetworkListeners() {


            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject orderStatusesJsonObject = json.getJSONObject("order_statuses");
                    mOrderStatuses.clear();
                    Iterator<String> keys = orderStatusesJsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        mOrderStatuses.put(key, orderStatusesJsonObject.getString(key));
                    }
                    Log.d("App", "mOrderStatuses: " + mOrderStatuses.toString());

                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "order_statuses.json"));
                    out.writeObject(orderStatusesJsonObject.toString());
                    out.close();

                } catch (StringIndexOutOfBoundsException e) {
                    Log.e("App", e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }


    public String getOrderStatusTitle(String status) {
        return mOrderStatuses.containsKey(status) ? mOrderStatuses.get(status) : status;
    }

    public ObjectMapper getObjectMapper() {
        return mObjectMapper;
    }

    public boolean isHasWalletPlugin() {
        return mHasWalletPlugin;
    }

    public boolean isHasHierarchicalFilterPlugin() {
        return mHasHierarchicalFilterPlugin;
    }

    public boolean isHasIntroduceToFriendsPlugin() {
        return mHasIntroduceToFriendsPlugin;
    }

    public long getCustomerCredit() {
        return mCustomerCredit;
    }

    public void setCustomerCredit(long mCustomerCredit) {
        this.mCustomerCredit = mCustomerCredit;
    }

    /**
     * Every flag defaults to false when its key is missing. A valid response can therefore switch
     * a plugin off, and the result is persisted for the next startup.
     */
    private void getAvailablePluginsFromApi() {
        String url = "http://builder-service.example/api.asmx/pluginlist?domain=https://store-shop.example/";
        Log.d("App", "getAvailablePluginsFromApi: " + url);
        NetworkRequests.getRequest(this, url, false, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    mHasWalletPlugin = jsonObject.optBoolean("wallet", false);
                    mHasHierarchicalFilterPlugin = jsonObject.optBoolean("hierarchical_filter", false);
                    mHasIntroduceToFriendsPlugin = jsonObject.optBoolean("introduce_to_friends", false);
                    mHasBarcodeScannerPlugin = jsonObject.optBoolean("barcodescanner", false);
                    mHasEditCheckoutFieldsPlugin = jsonObject.optBoolean("edit_checkout_fields", false);
                    mHasStoreOpenSchedulePlugin = jsonObject.optBoolean("schedule", false);
                    mHasCustomRegisterFields = jsonObject.optBoolean("custom_register_fields", false);
                    mHasCustomTabs = jsonObject.optBoolean("custom_tab", false);
                    mHasNotificationsLog = jsonObject.optBoolean("notification_log", false);
                    mHasProductExpirationDatePlugin = jsonObject.optBoolean("product_expiration_date", false);
                    mHasGetShippingOnMapPlugin = jsonObject.optBoolean("get_shipping_on_map", false);
                    mHasFreeDownloadPlugin = jsonObject.optBoolean("free_download", false);
                    mHasEasyShoppingCartPlugin = jsonObject.optBoolean("easy_shopping_cart", false);
                    mHasBlogPlugin = jsonObject.optBoolean("blog", false);
                    mHasForceLoginPlugin = jsonObject.optBoolean("force_login", false);
                    mHasCatalogModePlugin = jsonObject.optBoolean("catalog_mode", false);
                    mHasLotteryPlugin = jsonObject.optBoolean("lottery", false);
                    mHasPostBuilderPlugin = jsonObject.optBoolean("post_builder", false);
                    mHasTimeToReceiveOrderPlugin = jsonObject.optBoolean("time_to_receive_order", false);
                    mHasTimeToSendOrderPlugin = jsonObject.optBoolean("time_to_send_order", false);
                    mHasAdjustTrackingPlugin = jsonObject.optBoolean("adjust_mobile_measurement", false);
                    mHasSMSLoginPlugin = jsonObject.optBoolean("login_with_sms", false);
                    mHasMultiLanguagePlugin = jsonObject.optBoolean("multi_language", false);
                    // The user-approve flag is not written to preferences below, so after a
                    // restart it stays false until this request succeeds.
                    mHasUserApprovePlugin = jsonObject.optBoolean("user_approve", false);


                    SharedPreferences.Editor editor = mSharedPreferences.edit();

                    editor.putBoolean("has_wallet_plugin", mHasWalletPlugin);
                    editor.putBoolean("has_hierarchical_filter_plugin", mHasHierarchicalFilterPlugin);
                    editor.putBoolean("has_introduce_to_friends_plugin", mHasIntroduceToFriendsPlugin);
                    editor.putBoolean("has_barcode_scanner_plugin", mHasBarcodeScannerPlugin);
                    editor.putBoolean("has_edit_checkout_fields_plugin", mHasEditCheckoutFieldsPlugin);
                    editor.putBoolean("has_store_open_schedule_plugin", mHasStoreOpenSchedulePlugin);
                    editor.putBoolean("has_custom_register_fields", mHasCustomRegisterFields);
                    editor.putBoolean("has_custom_tabs", mHasCustomTabs);
                    editor.putBoolean("has_notifications_log", mHasNotificationsLog);
                    editor.putBoolean("has_product_expiration_date_plugin", mHasProductExpirationDatePlugin);
                    editor.putBoolean("has_get_shipping_on_map_plugin", mHasGetShippingOnMapPlugin);
                    editor.putBoolean("has_free_download_plugin", mHasFreeDownloadPlugin);
                    editor.putBoolean("has_easy_shopping_cart_plugin", mHasEasyShoppingCartPlugin);
                    editor.putBoolean("has_blog_plugin", mHasBlogPlugin);
                    editor.putBoolean("has_force_login_plugin", mHasForceLoginPlugin);
                    editor.putBoolean("has_catalog_mode_plugin", mHasCatalogModePlugin);
                    editor.putBoolean("has_lottery_plugin", mHasLotteryPlugin);
                    editor.putBoolean("has_multi_language_plugin", mHasMultiLanguagePlugin);
                    editor.putBoolean("has_post_builder_plugin", mHasPostBuilderPlugin);
                    editor.putBoolean("has_time_to_receive_order_plugin", mHasTimeToReceiveOrderPlugin);
                    editor.putBoolean("has_time_to_send_order_plugin", mHasTimeToSendOrderPlugin);
                    editor.putBoolean("has_adjust_tracking_plugin", mHasAdjustTrackingPlugin);
                    editor.putBoolean("has_login_with_sms_plugin", mHasSMSLoginPlugin);

                    editor.apply();

                } catch (JSONException e) {
                    Log.e("App", e.getMessage(), e);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {

            }

            @Override
            public void onOffline(String tag) {

            }
        }, TAG);
    }

    public boolean isCouponEnable() {
        return mCouponEnable;
    }


    public boolean isCartRedirectAfterAdd() {
        return mCartRedirectAfterAdd;
    }

    public ShopOptionsV2 getShopOptions() {
        return mShopOptions;
    }

    public Typeface getIranSansRegularTypeFace() {
        return mIranSansRegularTypeFace;
    }

    public Typeface getIranSansBoldTypeFace() {
        return mIranSansBoldTypeFace;
    }

    /**
     * Applies the shop options. The menu pages are rebuilt only when the server sends a list, and
     * otherwise the previous pages stay. States are merged into mIranStates and never cleared.
     */
    private void onShopOptionsLoaded() {
        Log.d("APP", "onShopOptionsLoaded");
        mCouponEnable = mShopOptions.isCouponIsEnable();
        mCartRedirectAfterAdd = mShopOptions.isWoocommerceCartRedirectAfterAdd();
        // static pages
        if (mShopOptions.getMenuPages() != null) {
            mStaticPagesInMenu.clear();
            for (MenuPage menuPageItem : mShopOptions.getMenuPages()) {
                DrawerMenuItem menuPages = new DrawerMenuItem(DrawerMenuItem.Type.PAGE);
                menuPages.setPageId(menuPageItem.getPageId());
                menuPages.setTitle(menuPageItem.getTitle());
                // Icons are added only when the string resource is exactly "true".
                if (getResources().getString(R.string.enable_icon).equals("true")) {
                    menuPages.setResourceId(R.drawable.ic_description_gray);
                    menuPages.setActiveResourceId(R.drawable.ic_description_main_color);
                }
                mStaticPagesInMenu.add(menuPages);
            }
            // Tells the drawer only when a listener is registered. A drawer that registers later
            // has to read getStaticPagesInMenu itself.
            if (mDrawerAdapterListener != null) {
                mDrawerAdapterListener.onStaticPagesLoad();
            }
        }
        if (mShopOptions.getStates() != null) {
            for (State state : mShopOptions.getStates()) {
                mIranStates.put(state.getId(), state.getName());
            }
        }
        if (mShopOptions.getCategoriesPageDisplayType() != null) {
            mCategoriesPageDisplayType = mShopOptions.getCategoriesPageDisplayType();
        }
    }

    public String getPriceRange() {
        return mShopOptions.getPriceRanger();
    }

    /**
     * Reapplies the locale first, so the currency strings are resolved in the shop language. Known
     * Iranian currency codes map to resources, and any other code uses the server's HTML symbol
     * with its entities decoded.
     */
    public String getCurrencyString() {
        setConfiguration();
        switch (mShopOptions.getSyvetorCurrency().toUpperCase()) {
            case "IRR":
                return getString(R.string.irr);
            case "IRT":
                return getResources().getString(R.string.irt);
            case "IRHR":
                return getString(R.string.irhr);
            case "IRHT":
                return getString(R.string.irht);
            default:
                // FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the deprecated
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    return Html.fromHtml(mShopOptions.getSyvetorCurrencySymbol(), Html.FROM_HTML_MODE_LEGACY).toString();
                return Html.fromHtml(mShopOptions.getSyvetorCurrencySymbol()).toString();
        }
    }

    /**
     * Null or an empty list gives "". The delimiter goes only between items, so ["1", "2"] with "
     * - " gives "1 - 2".
     */
    private static String join(String delim, List<String> iterable) {
        if (iterable == null || iterable.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iterable.size(); i++) {
            sb.append(iterable.get(i));
            if (i != iterable.size() - 1) {
                sb.append(delim);
            }
        }
        return sb.toString();
    }

    /**
     * Formats each amount, joins them with " - ", then adds the currency once around the whole
     * range. With a right-hand position, [1000, 2000] gives "1,000 - 2,000" followed by the
     * currency. An empty array gives "" with no currency, and a null element adds an empty part.
     */
    public String getPrices(Double[] priceAmount) {

        if (priceAmount.length == 0) {
            return "";
        }

        List<String> formattedPrices = new ArrayList<>();

        for (int i = 0; i < priceAmount.length; i++) {
            formattedPrices.add(getFormattedPrice(priceAmount[i]));
        }

        return getPrice(join(" - ", formattedPrices));
    }

    public String getPrice(double priceAmount) {
        return getPrices(new Double[]{priceAmount});
    }

    /**
     * The currency position is matched by prefix and suffix. "left_space" puts the currency, a
     * space, then the price, and "right" puts the price directly followed by the currency. A
     * position starting with neither gives the price alone.
     */
    public String getPrice(String price) {
        StringBuilder priceStringBuilder = new StringBuilder();
        final String currencyString = getCurrencyString();
        final String currencyPosition = mShopOptions.getSyvetorCurrencyPosition().toLowerCase();
        if (currencyPosition.startsWith("left")) {
            priceStringBuilder.append(currencyString);
            if (currencyPosition.endsWith("space")) {
                priceStringBuilder.append(" ");
            }

        }
        priceStringBuilder.append(price);
        if (currencyPosition.startsWith("right")) {
            if (currencyPosition.endsWith("space")) {
                priceStringBuilder.append(" ");
            }
            priceStringBuilder.append(currencyString);
        }

        return priceStringBuilder.toString();
    }

    public String getFormattedPrice(Double priceAmount) {

        if (priceAmount == null) {
            return "";
        }

        return getPriceFormatter().format(priceAmount);
    }


    /**
     * Starts from the default-locale number format and overrides only the separators the shop
     * sets, using just their first character. The decimals setting caps fraction digits, so with 0
     * decimals 1234.5 prints with no fraction.
     */
    private Format getPriceFormatter() {
        DecimalFormat priceFormatter = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = priceFormatter.getDecimalFormatSymbols();
        if (!TextUtils.isEmpty(mShopOptions.getSyvetorPriceThousandSep())) {
            symbols.setGroupingSeparator(mShopOptions.getSyvetorPriceThousandSep().charAt(0));
        }
        if (!TextUtils.isEmpty(mShopOptions.getSyvetorPriceDecimalSep()))
            symbols.setDecimalSeparator(mShopOptions.getSyvetorPriceDecimalSep().charAt(0));
        priceFormatter.setDecimalFormatSymbols(symbols);
        priceFormatter.setMaximumFractionDigits(mShopOptions.getSyvetorPriceDecimals());
        return priceFormatter;
    }

    public String getHomePageCategoryType() {
        return mHomePageCategoryType;
    }

    public String getHomePageCategoryButtonText() {
        // Filled in lazily, because string resources should be read only after the locale has been
        // configured.
        if (mHomePageCategoryButtonText == null) {
            mHomePageCategoryButtonText = getString(R.string.view_category_list);
        }
        return mHomePageCategoryButtonText;
    }

    public List<Category> getHomePageCategoryList() {
        return mHomePageCategoryList;
    }

    public List<Banner> getHomePageBanners() {
        return mHomePageBanners;
    }

    /**
     * Order matters here. The options must be stored before onShopOptionsLoaded and initApp,
     * because both read mShopOptions, and getDefaultLang inside initApp, with no stored language,
     * returns the shop's language only once it is set. appInited turns true only after initApp has started its loads,
     * so observers never see true while the plugin flags are still unset.
     */
    public void setShopOptions(ShopOptionsV2 shopOptions) {
        mShopOptions = shopOptions;
        onShopOptionsLoaded();
        initApp();
        appInited.setValue(true);
    }

    public boolean isHasBarcodeScannerPlugin() {
        return mHasBarcodeScannerPlugin;
    }

    public boolean isDisplayBannersInHomePage() {
        return mDisplayBannersInHomePage;
    }


    public String getHomePageBestSellersProductsBannerImage() {
        return null;
    }

    public boolean isDisplayCategoriesInHomePage() {
        return mDisplayCategoriesInHomePage;
    }


    public boolean isDisplayRecentProductsInHomePage() {
        return mDisplayRecentProductsInHomePage;
    }

    public String getHomePageRecentProductsBannerImage() {
        return null;
    }

    public boolean homePageHasSpecialCategories() {
        return false;
    }

    public boolean isDisplayBestsellerProductsInHomePage() {
        return mDisplayBestsellerProductsInHomePage;
    }

    public List<Category> getHomePageSpecialCategories() {
        return new ArrayList<>();
    }

    public boolean isRestrictProductsInCartByCategory() {
        return mRestrictProductsInCartByCategory;
    }

    /**
     * Checks store open schedule and returns if the store is open or not
     *
     * @return boolean
     */
    public boolean storeIsOpen() {

        if (!mHasStoreOpenSchedulePlugin) {
            return true;
        }

        if (mShopOptions == null) {
            // store open schedule is enable and shopOptions is null so lets check it later.
            return true;
        }

        if (mShopOptions.getScheduleTime() == null) {
            // this case should never happen.
            return true;
        }

        if (!mShopOptions.getScheduleTime().getStatus().equalsIgnoreCase("enable")) {
            // store open schedule is not enable so return true
            return true;
        }

        if (mShopOptions.getScheduleTime().getTimes() == null) {
            // the case should never happen but we are always open!
            return true;
        }

        ScheduleTimeEntry today = null;

        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Tehran");

        Calendar mCalendar = Calendar.getInstance(timeZone);

        // Calendar days run from 1 for Sunday to 7. Subtracting 1 gives 0 for Sunday to 6 for
        // Saturday, the range compared with entry.getDay().
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        Log.d("App", "dayOfWeek: " + dayOfWeek);
        for (ScheduleTimeEntry entry : mShopOptions.getScheduleTime().getTimes()) {
            if (entry.getDay() == dayOfWeek) {
                today = entry;
                break;
            }
        }

        if (today == null) {
            // should never happen as today is always available in schedule
            return true;
        }

        if (today.getHours() == null) {
            // the case should never happen but we are always open!
            return true;
        }

        Date now = new Date();
        boolean isOpenNow = true;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Builds the Tehran offset text by removing "GMT" from the short zone name, for example
        // "+03:30". It is appended to each "HH:mm" so the parsed times are absolute instants. A
        // parse failure is logged, and the value set so far is returned.
        final String replaceZ = timeZone.getDisplayName(true, TimeZone.SHORT).replaceAll("GMT", "");
        try {
            for (ScheduleTimeEntryHour hour : today.getHours()) {
                // Both bounds use today's Tehran date, so a range that crosses midnight ends
                // before it starts and never matches.
                final String startTime = date.format(mCalendar.getTime()) + "T" + hour.getStart() + ":00" + replaceZ;
                final String endTime = date.format(mCalendar.getTime()) + "T" + hour.getEnd() + ":00" + replaceZ;
                Log.d("App", "Start: " + startTime + ", End: " + endTime);
                Date start = sdf.parse(startTime);
                Date end = sdf.parse(endTime);
                Log.d("App", "Start: " + start.getTime() + ", End: " + end.getTime() + ", Now: " + now.getTime());
                if (now.getTime() >= start.getTime() &&
                        now.getTime() <= end.getTime()) {
                    isOpenNow = false;
                    break;
                }
            }
        } catch (ParseException e) {
            Log.e("APP", e.getMessage(), e);
        }
        Log.d(TAG, "storeIsOpen: " + isOpenNow);
        return isOpenNow;
    }

    /**
     * Should only be called if storeIsOpen is not true
     *
     * @return A message indicating to the user that the store is closed and when will it open
     */
    public String getStoreCloseMessage() {
        if (mShopOptions == null) {
            return null;
        }
        if (mShopOptions.getScheduleTime() == null) {
            // this case should never happen.
            return null;
        }
        return mShopOptions.getScheduleTime().getMessage();
    }

    public boolean isHasStoreOpenSchedulePlugin() {
        return mHasStoreOpenSchedulePlugin;
    }

    public boolean isHasEditCheckoutFieldsPlugin() {
        return mHasEditCheckoutFieldsPlugin;
    }

    public boolean isHasCustomRegisterFields() {
        return mHasCustomRegisterFields;
    }

    public String getCategoriesPageDisplayType() {
        return mCategoriesPageDisplayType;
    }

    public boolean isHasCustomTabs() {
        return mHasCustomTabs;
    }

    public boolean isHasNotificationsLog() {
        return mHasNotificationsLog;
    }

    public boolean isHasProductExpirationDatePlugin() {
        return mHasProductExpirationDatePlugin;
    }

    public boolean isHasGetShippingOnMapPlugin() {
        return mHasGetShippingOnMapPlugin;
    }

    public boolean isHasFreeDownloadPlugin() {
        return mHasFreeDownloadPlugin;
    }

    /**
     * Prefers states downloaded by downloadStates and otherwise falls back to the shop options.
     * The fallback needs mShopOptions to be set.
     */
    public List<State> getStates() {
        if (mStates != null && mStates.size() > 0)
            return mStates;
        else
            return getShopOptions().getStates();
    }

    /**
     * Returns the language stored by setDefaultLang; before one is stored, the shop's language once
     * options are loaded, and "fa" before that.
     */
    public String getDefaultLang() {
        String storedLang = PreferenceManager.getDefaultSharedPreferences(this).getString("default_lang", null);
        if (storedLang != null) {
            return storedLang;
        }
        if (mShopOptions != null) {
            return mShopOptions.getDefaultLanguage();
        }
        return "fa";
    }

    public void setDefaultLang(String langCode) {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("default_lang", langCode)
                .apply();

        setConfiguration();
    }

    public boolean isHasEasyShoppingCartPlugin() {
        return mHasEasyShoppingCartPlugin;
    }

    public boolean isHasBlogPlugin() {
        return mHasBlogPlugin;
    }

    public boolean isHasForceLoginPlugin() {
        return mHasForceLoginPlugin;
    }

    public boolean isHasCatalogModePlugin() {
        return mHasCatalogModePlugin;
    }

    public boolean isHasLotteryPlugin() {
        return mHasLotteryPlugin;
    }

    public boolean isHasMultiLanguagePlugin() {
        return mHasMultiLanguagePlugin;
    }

    public boolean isHasUserApprovePlugin() {
        return mHasUserApprovePlugin;
    }

    public void setAppLatestVersion(int latestVersion) {
        mAppLatestVersion = latestVersion;
    }

    public int getAppLatestVersion() {
        return mAppLatestVersion;
    }

    public int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("App", e.getMessage(), e);
        }
        return 0;
    }

    public boolean appIsInCatalogMode() {
        return isHasCatalogModePlugin() && mShopOptions != null && mShopOptions.isCatalogMode();
    }

    public boolean isHasPostBuilderPlugin() {
        return mHasPostBuilderPlugin;
    }

    public boolean isHasTimeToReceiveOrderPlugin() {
        // True only when the plugin is present and the shop options enable the receive-time
        // setting. The enable check ignores case.
        if (mHasTimeToReceiveOrderPlugin) {
            if (mShopOptions != null && mShopOptions.getOrderReceiveSetting() != null && mShopOptions.getOrderReceiveSetting().getStatus().equalsIgnoreCase("enable")) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasTimeToSendOrderPlugin() {
        if (mHasTimeToSendOrderPlugin) {
            if (mShopOptions != null && mShopOptions.getOrderSendSetting() != null && mShopOptions.getOrderSendSetting().getStatus().equalsIgnoreCase("enable")) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasAdjustTrackingPlugin() {
        return mHasAdjustTrackingPlugin;
    }

    public void applyCouponToShoppingCart(String couponCode, final CouponCodeApplyListener couponCodeApplyListener) {

    }


}
