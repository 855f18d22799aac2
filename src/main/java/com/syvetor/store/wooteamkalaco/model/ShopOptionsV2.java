/*
 * Holds shop-wide app settings that Jackson fills from one JSON object, binding each field to the
 * snake_case key named in its @JsonProperty. Most members are plain accessors over those fields. A
 * few compute their result instead: getBlogType parses the stored blog-type string on every call,
 * callToPriceStatus folds a null boxed flag into false, and getCartButtonType narrows the stored
 * value to four accepted strings. Fields with initializers keep their defaults when a key is
 * absent. Other reference fields stay null, and primitive fields stay false or 0.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.syvetor.store.wooteamkalaco.activity.BlogActivityNew.BlogType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Keys in the JSON with no matching property are skipped rather than failing deserialization, so
 * the payload may carry keys this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopOptionsV2 {

    /**
     * Initialized to true, so the flag reads as visible when the key is missing from the JSON;
     * only an explicit false turns it off. Jackson builds the object through the implicit no-arg
     * constructor, which runs this initializer before binding.
     */
    @JsonProperty("syvetor_categories_is_visible")
    private boolean mSyvetorCategoryIsVisible = true;

    /**
     * Excluded from binding. The key syvetor_toggle_product_to_cart is bound to
     * mSyvetorToggleProductToCart further down, and the public toggle accessors read and write
     * that field, not this one.
     */
    @JsonIgnore
    private boolean syvetorToggleProductToCart;

    /**
     * Defaults to true when the key is absent, like the category flag above.
     */
    @JsonProperty("syvetor_search_is_visible")
    private boolean mSyvetorSearchIsVisible = true;

    /**
     * Defaults to true when the key is absent, like the category and search flags.
     */
    @JsonProperty("syvetor_sort_is_visible")
    private boolean mSyvetorSortIsVisible = true;

    /**
     * Kept as the raw JSON string and converted only in getBlogType. It starts as the string
     * BlogType.POSTS.getJson() returns, so an absent key leaves that value in place.
     */
    @JsonProperty("blog_type")
    private String mBlogType = BlogType.POSTS.getJson();

    /**
     * Returns null when wide_searchbar is absent, because the field has no initializer.
     */
    public WideSearchBar getWideSearchBar() {
        return mWideSearchBar;
    }

    @JsonProperty("wide_searchbar")
    private WideSearchBar mWideSearchBar;

    /**
     * Returns null when bottom_navigation_config is absent, because the field has no initializer.
     */
    public BottomNavigationConfig getBottomNavigationConfig() {
        return mBottomNavigationConfig;
    }

    @JsonProperty("bottom_navigation_config")
    private BottomNavigationConfig mBottomNavigationConfig;

    /**
     * Defaults to true; isOpenChildPage returns it unchanged.
     */
    @JsonProperty("syvetor_open_child_page")
    private boolean openChildPage = true;

    /**
     * Reads mSyvetorHideUserInfoInDrawer, which is false when its key is absent.
     */
    public boolean hideUserInfoInDrawer() {
        return mSyvetorHideUserInfoInDrawer;
    }

    @JsonProperty("syvetor_hide_user_info_in_drawer")
    private boolean mSyvetorHideUserInfoInDrawer;

    public boolean isOpenChildPage() {
        return openChildPage;
    }

    public boolean isHideImageInCart() {
        return mHideImageInCart;
    }

    @JsonProperty("syvetor_hide_product_images_in_shopping_cart")
    private boolean mHideImageInCart;

    /**
     * Converts mBlogType through BlogType.Companion.fromString on each call without caching. For a
     * string fromString does not recognize, the result is whatever fromString returns.
     */
    public BlogType getBlogType() {
        return BlogType.Companion.fromString(mBlogType);
    }

    public boolean hasCustomProductAddon() {
        return mHasCustomProductAddon;
    }

    /**
     * Primitive, so an absent custom_product_addon key reads as false through
     * hasCustomProductAddon.
     */
    @JsonProperty("custom_product_addon")
    private boolean mHasCustomProductAddon;

    @JsonProperty("syvetor_version")
    private  String mSyvetorVersion;

    @JsonProperty("categories_page_display_type")
    private String mCategoriesPageDisplayType;

    @JsonProperty("coupon_is_enable")
    private boolean mCouponIsEnable;

    @JsonProperty("currency")
    private String mCurrency;

    @JsonProperty("syvetor_currency")
    private String mSyvetorCurrency;

    @JsonProperty("syvetor_currency_symbol")
    private String mSyvetorCurrencySymbol;

    @JsonProperty("syvetor_currency_pos")
    private String mSyvetorCurrencyPosition;

    @JsonProperty("syvetor_price_thousand_sep")
    private String mSyvetorPriceThousandSep;

    @JsonProperty("syvetor_price_decimal_sep")
    private String mSyvetorPriceDecimalSep;

    /**
     * An int, so a missing key leaves 0 decimal places rather than null.
     */
    @JsonProperty("syvetor_price_decimals")
    private int mSyvetorPriceDecimals;

    /**
     * Bound from a JSON object whose values are arrays, so each key gets its own list of
     * CheckoutField. It is null when the key is absent.
     */
    @JsonProperty("custom_checkout_fields")
    private Map<String, List<CheckoutField>> mCustomCheckoutFields;

    /**
     * Null when custom_login_fields is absent; the getter returns null in that case, not an empty
     * list.
     */
    @JsonProperty("custom_login_fields")
    private List<LoginField> mCustomLoginFields;

    @JsonProperty("custom_register_fields")
    private List<RegisterField> mCustomRegisterFields;

    @JsonProperty("in_app_payment")
    private boolean mInAppPayment;

    /**
     * Bound from the key pinned_message2. mUpdateMessage, bound from update_message, uses the same
     * PinnedMessage type.
     */
    @JsonProperty("pinned_message2")
    private PinnedMessage mPinnedMessage;


    @JsonProperty("product_display_short_description")
    private boolean mProductDisplayShortDescription;


    @JsonProperty("schedule_time")
    private ScheduleTime mScheduleTime;


    /**
     * Returns false when in_app_payment is absent, since the field is a primitive with no
     * initializer.
     */
    public boolean isInAppPayment() {
        return mInAppPayment;
    }

    public void setInAppPayment(boolean inAppPayment) {
        mInAppPayment = inAppPayment;
    }

    public PinnedMessage getPinnedMessage() {
        return mPinnedMessage;
    }

    /**
     * Has a getter but no setter, so within this class it changes only through deserialization.
     */
    @JsonProperty("force_update")
    private boolean mForceUpdate;


    public boolean getForceUpdate() {
        return mForceUpdate;
    }
    public void setPinnedMessage(PinnedMessage pinnedMessage) {
        mPinnedMessage = pinnedMessage;
    }

    /**
     * Null when homepage_config is absent; getHomepageConfig and setHomepageConfig read and
     * replace this reference directly.
     */
    @JsonProperty("homepage_config")
    private HomePageConfigV2 mHomepageConfig;

    @JsonProperty("menu_pages")
    private List<MenuPage> mMenuPages;

    public boolean isProductDisplayShortDescription() {
        return mProductDisplayShortDescription;
    }

    public void setProductDisplayShortDescription(boolean productDisplayShortDescription) {
        mProductDisplayShortDescription = productDisplayShortDescription;
    }

    public ScheduleTime getScheduleTime() {
        return mScheduleTime;
    }

    public void setScheduleTime(ScheduleTime scheduleTime) {
        mScheduleTime = scheduleTime;
    }

    /**
     * States come with a getter and a setter; the allowed countries below have only a getter.
     */
    @JsonProperty("states")
    private List<State> mStates;
    @JsonProperty("allowed_countries")
    private List<Country> mAllowedCountries;

    @JsonProperty("woocommerce_cart_redirect_after_add")
    private boolean mWoocommerceCartRedirectAfterAdd;

    @JsonProperty("woocommerce_checkout_show_terms")
    private boolean mWoocommerceCheckoutShowTerms;

    @JsonProperty("review_page_display_type")
    private String reviewPageDisplayType;

    /**
     * An int page id that reads as 0 when the key is absent.
     */
    @JsonProperty("woocommerce_checkout_show_terms_page_id")
    private int mWoocommerceCheckoutShowTermsPageId;

    @JsonProperty("default_language")
    private String mDefaultLanguage;

    @JsonProperty("languages_list")
    private List<OptionLanguage> mLanguagesList;

    @JsonProperty("add_to_cart_button")
    private String mAddToCartButton;
    @JsonProperty("call_to_price_button")
    private String mCallToPriceButton;
    /**
     * Boxed Boolean, so an absent key or a JSON null stays null instead of becoming false.
     */
    @JsonProperty("syvetor_call_to_price_status")
    private Boolean mCallToPriceStatus;

    @JsonProperty("google_analytics_tracking_id")
    private String mGoogleAnalyticsTrackingId;

    @JsonProperty("timezone")
    private String mTimezone;

    /**
     * A primitive that defaults to false, so login is not forced unless the JSON says true.
     */
    @JsonProperty("force_login")
    private boolean mForceLogin;

    @JsonProperty("catalog_mode")
    private boolean mCatalogMode;

    @JsonProperty("lottery_title")
    private String mLotteryTitle;

    @JsonProperty("blog_title")
    private String mBlogTitle;

    @JsonProperty("update_message")
    private PinnedMessage mUpdateMessage;

    @JsonProperty("introduce_to_friends")
    private IntroduceToFriends mIntroduceToFriends;

    @JsonProperty("syvetor_product_rate_is_visible")
    private boolean mSyvetorProductRateIsVisible;

    @JsonProperty("syvetor_bestseller_product_is_visible")
    private boolean mSyvetorBestsellerProductIsVisible;

    @JsonProperty("syvetor_recent_product_is_visible")
    private boolean mSyvetorRecentProductIsVisible;

    @JsonProperty("syvetor_related_products_is_visible")
    private boolean mSyvetorRelatedProductsIsVisible;

    /**
     * The receive and send settings share the OrderSendReceiveSetting type but bind from separate
     * keys, so either can be null on its own.
     */
    @JsonProperty("order_receive_setting")
    private OrderSendReceiveSetting mOrderReceiveSetting;

    @JsonProperty("order_send_setting")
    private OrderSendReceiveSetting mOrderSendSetting;

    @JsonProperty("logo_image")
    private String mLogoImage;

    /**
     * Bound from a JSON object with string values. The getter hands back this same map instance,
     * so a caller that mutates it changes this object.
     */
    @JsonProperty("order_status_icon")
    private Map<String, String> mOrderStatusIcon;

    /**
     * Holds the raw string as received; callers see it only after getCartButtonType normalizes it.
     */
    @JsonProperty("cart_button_type")
    private String mCartButtonType;

    /**
     * The field that receives syvetor_toggle_product_to_cart and backs
     * isSyvetorToggleProductToCart and setSyvetorToggleProductToCart.
     */
    @JsonProperty("syvetor_toggle_product_to_cart")
    private boolean mSyvetorToggleProductToCart;

    @JsonProperty("percentage_discount_view_type")
    private String mPercentageDiscountViewType;

    @JsonProperty("syvetor_hide_signup_page")
    private boolean mSyvetorHideSignupPage;

    @JsonProperty("cedarmaps_access_token")
    private String mCedarmapsAccessToken;

    /**
     * These accessors come before their field; they read and write mpriceRanger, which is bound
     * from price_ranger.
     */
    public String getPriceRanger() {
        return mpriceRanger;
    }

    public void setPriceRanger(String priceRanger) {
        mpriceRanger = priceRanger;
    }

    @JsonProperty("price_ranger")
    private String mpriceRanger;


    @JsonProperty("syvetor_filter_custom_label")
    private List<String> mSyvetorFilterCustomLabel;

    /**
     * Defaults to true like the visibility flags and is exposed only through
     * isUnitPriceCalculator.
     */
    @JsonProperty("syvetor_unit_price_calculator")
    private boolean mUnitPriceCalculator = true;

    public boolean isUnitPriceCalculator() {
        return mUnitPriceCalculator;
    }


    public String getSyvetorVersion() {
        return mSyvetorVersion;
    }

    public void setSyvetorVersion(String syvetorVersion) {
        mSyvetorVersion = syvetorVersion;
    }

    public String getCategoriesPageDisplayType() {
        return mCategoriesPageDisplayType;
    }

    public void setCategoriesPageDisplayType(String categoriesPageDisplayType) {
        mCategoriesPageDisplayType = categoriesPageDisplayType;
    }

    public boolean isCouponIsEnable() {
        return mCouponIsEnable;
    }

    public void setCouponIsEnable(boolean couponIsEnable) {
        mCouponIsEnable = couponIsEnable;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    /**
     * The class offers no setters for these six currency and price-format values, so they change
     * only through deserialization. The decimals getter returns 0 when its key was absent.
     */
    public String getSyvetorCurrency(){ return mSyvetorCurrency;}
    public String getSyvetorCurrencySymbol(){ return mSyvetorCurrencySymbol;}
    public String getSyvetorCurrencyPosition(){ return mSyvetorCurrencyPosition;}
    public String getSyvetorPriceThousandSep(){ return mSyvetorPriceThousandSep;}
    public String getSyvetorPriceDecimalSep(){ return mSyvetorPriceDecimalSep;}
    public int getSyvetorPriceDecimals(){ return mSyvetorPriceDecimals;}

    /**
     * Returns the stored map reference itself, so changes made through it show up in this object.
     */
    public Map<String, List<CheckoutField>> getCustomCheckoutFields() {
        return mCustomCheckoutFields;
    }

    public void setCustomCheckoutFields(Map<String, List<CheckoutField>> customCheckoutFields) {
        mCustomCheckoutFields = customCheckoutFields;
    }

    public List<LoginField> getCustomLoginFields() {
        return mCustomLoginFields;
    }

    public void setCustomLoginFields(List<LoginField> customLoginFields) {
        mCustomLoginFields = customLoginFields;
    }

    public List<RegisterField> getCustomRegisterFields() {
        return mCustomRegisterFields;
    }

    public void setCustomRegisterFields(List<RegisterField> customRegisterFields) {
        mCustomRegisterFields = customRegisterFields;
    }

    public boolean isSyvetorCategoryIsVisible() {
        return mSyvetorCategoryIsVisible;
    }

    public void setSyvetorCategoryIsVisible(boolean syvetorCategoryIsVisible) {
        mSyvetorCategoryIsVisible = syvetorCategoryIsVisible;
    }

    public boolean isSyvetorSearchIsVisible() {
        return mSyvetorSearchIsVisible;
    }

    public void setSyvetorSearchIsVisible(boolean syvetorSearchIsVisible) {
        mSyvetorSearchIsVisible = syvetorSearchIsVisible;
    }

    public boolean isSyvetorSortIsVisible() {
        return mSyvetorSortIsVisible;
    }

    public void setSyvetorSortIsVisible(boolean syvetorSortIsVisible) {
        mSyvetorSortIsVisible = syvetorSortIsVisible;
    }

    public HomePageConfigV2 getHomepageConfig() {
        return mHomepageConfig;
    }

    public void setHomepageConfig(HomePageConfigV2 homepageConfig) {
        mHomepageConfig = homepageConfig;
    }

    public boolean isWoocommerceCartRedirectAfterAdd() {
        return mWoocommerceCartRedirectAfterAdd;
    }

    public void setWoocommerceCartRedirectAfterAdd(boolean woocommerceCartRedirectAfterAdd) {
        mWoocommerceCartRedirectAfterAdd = woocommerceCartRedirectAfterAdd;
    }

    public List<MenuPage> getMenuPages() {
        return mMenuPages;
    }

    public void setMenuPages(List<MenuPage> menuPages) {
        mMenuPages = menuPages;
    }

    public boolean isWoocommerceCheckoutShowTerms() {
        return mWoocommerceCheckoutShowTerms;
    }

    public void setWoocommerceCheckoutShowTerms(boolean woocommerceCheckoutShowTerms) {
        mWoocommerceCheckoutShowTerms = woocommerceCheckoutShowTerms;
    }

    public String getReviewPageDisplayType() {
        return reviewPageDisplayType;
    }

    public void setReviewPageDisplayType(String reviewPageDisplayType) {
        this.reviewPageDisplayType = reviewPageDisplayType;
    }

    public int getWoocommerceCheckoutShowTermsPageId() {
        return mWoocommerceCheckoutShowTermsPageId;
    }

    public void setWoocommerceCheckoutShowTermsPageId(int woocommerceCheckoutShowTermsPageId) {
        mWoocommerceCheckoutShowTermsPageId = woocommerceCheckoutShowTermsPageId;
    }

    public String getDefaultLanguage() {
        return mDefaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        mDefaultLanguage = defaultLanguage;
    }

    public List<OptionLanguage> getLanguagesList() {
        return mLanguagesList;
    }

    public void setLanguagesList(List<OptionLanguage> languagesList) {
        mLanguagesList = languagesList;
    }

    public String getAddToCartButton() {
        return mAddToCartButton;
    }

    public void setAddToCartButton(String addToCartButton) {
        mAddToCartButton = addToCartButton;
    }

    public String getCallToPriceButton() {
        return mCallToPriceButton;
    }

    public void setCallToPriceButton(String CallToPriceButton) {
        mCallToPriceButton = CallToPriceButton;
    }

    /**
     * Returns the boxed field as a primitive boolean, reading null as false.
     */
    public boolean callToPriceStatus()
    {
        // Boolean.TRUE.equals avoids the NullPointerException that auto-unboxing a null field
        // would throw.
        return Boolean.TRUE.equals(mCallToPriceStatus);
    }
    /**
     * Autoboxes the argument, so after this call the field is non-null and callToPriceStatus
     * returns exactly the value passed.
     */
    public void setCallToPricestatus(boolean callToPriceStatus)
    {
        mCallToPriceStatus = callToPriceStatus;
    }

    public String getGoogleAnalyticsTrackingId() {
        return mGoogleAnalyticsTrackingId;
    }

    public void setGoogleAnalyticsTrackingId(String googleAnalyticsTrackingId) {
        mGoogleAnalyticsTrackingId = googleAnalyticsTrackingId;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public void setTimezone(String timezone) {
        mTimezone = timezone;
    }

    public boolean isForceLogin() {
        return mForceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        mForceLogin = forceLogin;
    }

    public boolean isCatalogMode() {
        return mCatalogMode;
    }

    public void setCatalogMode(boolean catalogMode) {
        mCatalogMode = catalogMode;
    }

    public String getLotteryTitle() {
        return mLotteryTitle;
    }

    public void setLotteryTitle(String lotteryTitle) {
        mLotteryTitle = lotteryTitle;
    }

    public String getBlogTitle() {
        return mBlogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        mBlogTitle = blogTitle;
    }

    public PinnedMessage getUpdateMessage() {
        return mUpdateMessage;
    }

    public void setUpdateMessage(PinnedMessage updateMessage) {
        mUpdateMessage = updateMessage;
    }

    public IntroduceToFriends getIntroduceToFriends() {
        return mIntroduceToFriends;
    }

    public void setIntroduceToFriends(IntroduceToFriends introduceToFriends) {
        mIntroduceToFriends = introduceToFriends;
    }

    public boolean isSyvetorProductRateIsVisible() {
        return mSyvetorProductRateIsVisible;
    }

    public void setSyvetorProductRateIsVisible(boolean syvetorProductRateIsVisible) {
        mSyvetorProductRateIsVisible = syvetorProductRateIsVisible;
    }

    public boolean isSyvetorBestsellerProductIsVisible() {
        return mSyvetorBestsellerProductIsVisible;
    }

    public void setSyvetorBestsellerProductIsVisible(boolean syvetorBestsellerProductIsVisible) {
        mSyvetorBestsellerProductIsVisible = syvetorBestsellerProductIsVisible;
    }

    public boolean isSyvetorRecentProductIsVisible() {
        return mSyvetorRecentProductIsVisible;
    }

    public void setSyvetorRecentProductIsVisible(boolean syvetorRecentProductIsVisible) {
        mSyvetorRecentProductIsVisible = syvetorRecentProductIsVisible;
    }

    public boolean isSyvetorRelatedProductsIsVisible() {
        return mSyvetorRelatedProductsIsVisible;
    }

    public void setSyvetorRelatedProductsIsVisible(boolean syvetorRelatedProductsIsVisible) {
        mSyvetorRelatedProductsIsVisible = syvetorRelatedProductsIsVisible;
    }

    public OrderSendReceiveSetting getOrderReceiveSetting() {
        return mOrderReceiveSetting;
    }

    public void setOrderReceiveSetting(OrderSendReceiveSetting orderReceiveSetting) {
        mOrderReceiveSetting = orderReceiveSetting;
    }

    public OrderSendReceiveSetting getOrderSendSetting() {
        return mOrderSendSetting;
    }

    public void setOrderSendSetting(OrderSendReceiveSetting orderSendSetting) {
        mOrderSendSetting = orderSendSetting;
    }

    /**
     * Reads the JSON-bound field from syvetor_toggle_product_to_cart, which is false when that key
     * is absent.
     */
    public boolean isSyvetorToggleProductToCart() {
        return mSyvetorToggleProductToCart;
    }

    public void setSyvetorToggleProductToCart(boolean syvetorToggleProductToCart) {
        mSyvetorToggleProductToCart = syvetorToggleProductToCart;
    }

    public String getLogoImage() {
        return mLogoImage;
    }

    public void setLogoImage(String logoImage) {
        mLogoImage = logoImage;
    }

    public Map<String, String> getOrderStatusIcon() {
        return mOrderStatusIcon;
    }

    public void setOrderStatusIcon(Map<String, String> orderStatusIcon) {
        mOrderStatusIcon = orderStatusIcon;
    }

    // Unknown or missing types fall back to a simple button
    public String getCartButtonType() {
        // The null check must come first, because a switch on a null String throws
        // NullPointerException.
        if (mCartButtonType != null) {
            // Matching uses String.equals and is case-sensitive. For example, "keyboard" returns
            // "keyboard", while "Keyboard" or "" fall through to "simple_button".
            switch (mCartButtonType) {
                // The four labels share one return through fall-through, so each accepted value
                // comes back unchanged.
                case "toggle":
                case "none":
                case "keyboard":
                case "simple_button":
                    return mCartButtonType;
            }
        }
        // Reached for null and for any string outside the four labels.
        return "simple_button";
    }

    public String getCedarmapsAccessToken() {
        return mCedarmapsAccessToken;
    }

    /**
     * Stores any string, including null or an unknown type, unchanged. The getter applies the
     * fallback only on read, so the raw value stays stored.
     */
    public void setCartButtonType(String cartButtonType) {
        mCartButtonType = cartButtonType;
    }

    public void setCedarmapsAccessToken(String cedarmapsAccessToken) {
        mCedarmapsAccessToken = cedarmapsAccessToken;
    }

    public List<String> getSyvetorFilterCustomLabel() {
        return mSyvetorFilterCustomLabel;
    }

    public void setSyvetorFilterCustomLabel(List<String> syvetorFilterCustomLabel) {
        mSyvetorFilterCustomLabel = syvetorFilterCustomLabel;
    }

    public String getPercentageDiscountViewType() {
        return mPercentageDiscountViewType;
    }

    public void setPercentageDiscountViewType(String percentageDiscountViewType) {
        mPercentageDiscountViewType = percentageDiscountViewType;
    }

    public boolean isSyvetorHideSignupPage() {
        return mSyvetorHideSignupPage;
    }

    public void setSyvetorHideSignupPage(boolean syvetorHideSignupPage) {
        mSyvetorHideSignupPage = syvetorHideSignupPage;
    }

    /**
     * Getter only; null when allowed_countries is absent.
     */
    public List<Country> getAllowedCountries() {
        return mAllowedCountries;
    }

    public List<State> getStates() {
        return mStates;
    }

    public void setStates(List<State> states) {
        mStates = states;
    }

    @Override
    public String toString() {
        // Prints 13 of the fields; the others, such as the currency format values and tokens, do
        // not appear. String fields are wrapped in single quotes, so a null string prints as
        // 'null'. Nested objects and lists use their own toString.
        return "ShopOptionsV2{" +
                "mHomepageConfig=" + mHomepageConfig +
                ", mSyvetorVersion='" + mSyvetorVersion + '\'' +
                ", mCategoriesPageDisplayType='" + mCategoriesPageDisplayType + '\'' +
                ", mCouponIsEnable=" + mCouponIsEnable +
                ", mCurrency='" + mCurrency + '\'' +
                ", mCustomCheckoutFields=" + mCustomCheckoutFields +
                ", mCustomLoginFields=" + mCustomLoginFields +
                ", mCustomRegisterFields=" + mCustomRegisterFields +
                ", mInAppPayment=" + mInAppPayment +
                ", mPinnedMessage=" + mPinnedMessage +
                ", mProductDisplayShortDescription=" + mProductDisplayShortDescription +
                ", mScheduleTime=" + mScheduleTime +
                ", mStates=" + mStates +
                '}';
    }
}
