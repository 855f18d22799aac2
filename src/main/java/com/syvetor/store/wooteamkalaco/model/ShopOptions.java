/*
 * Holds the whole shop options response decoded by Jackson, covering settings such as currency,
 * coupon text, homepage banners and category layout, menu pages, a pinned message, states and the
 * opening schedule. It also carries custom checkout, register and login field definitions. Each
 * JSON key maps to one private field through JsonProperty, and keys not listed are skipped. The
 * class only stores values: absent object and list keys stay null and absent booleans stay false,
 * so readers must guard against both.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Model to hold get shop options API response.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopOptions {

    /**
     * The version string sent under syvetor_version is stored verbatim.
     */
    @JsonProperty("syvetor_version")
    private String mSyvetorVersion;

    @JsonProperty("coupon")
    private String mCoupon;

    /**
     * The currency string is kept as the server sends it, and nothing here parses or validates it.
     */
    @JsonProperty("currency")
    private String mCurrency;

    /**
     * This is null when homepage_banners is absent and empty when the server sends an empty array.
     */
    @JsonProperty("homepage_banners")
    private List<Banner> mHomePageBanners;

    @JsonProperty("homepage_category_button_text")
    private String mHomePageCategoryButtonText;

    /**
     * Kept as raw text, so any value the server sends is accepted without being checked against
     * known types.
     */
    @JsonProperty("homepage_category_type")
    private String mHomePageCategoryType;

    @JsonProperty("homepage_category_list")
    private List<Category> mHomePageCategoryList;

    @JsonProperty("menu_pages")
    private List<MenuPage> mMenuPages;

    @JsonProperty("pinned_message")
    private PinnedMessage mPinnedMessage;

    /**
     * This is a primitive boolean, so a missing in_app_payment key reads as false.
     */
    @JsonProperty("in_app_payment")
    private boolean mInAppPayment;

    /**
     * Two separate fields back the two static banner images, each a plain string from its own JSON
     * key.
     */
    @JsonProperty("home_static_banner_image_1")
    private String mHomeStaticBannerImage1;

    @JsonProperty("home_static_banner_image_2")
    private String mHomeStaticBannerImage2;

    @JsonProperty("states")
    private List<State> mStates;

    /**
     * The raw string from the WooCommerce cart redirect setting is not converted to a boolean
     * here.
     */
    @JsonProperty("woocommerce_cart_redirect_after_add")
    private String mWoocommerceCartRedirectAfterAdd;

    @JsonProperty("homepage_config")
    private HomePageConfig mHomePageConfig;

    /**
     * This is a nested ScheduleTime object that Jackson decodes along with its own entries and
     * hours.
     */
    @JsonProperty("schedule_time")
    private ScheduleTime mScheduleTime;

    /**
     * The map is keyed by the property names of the JSON object, each holding a list of
     * CheckoutField, and Jackson keeps the keys as strings exactly as sent.
     */
    @JsonProperty("custom_checkout_fields")
    private Map<String, List<CheckoutField>> mCustomCheckoutFields;

    /**
     * Defaults to false when the key is missing.
     */
    @JsonProperty("product_display_short_description")
    private boolean mProductDisplayShortDescription;

    /**
     * Register and login fields are stored as plain lists, unlike the checkout fields, which are
     * grouped under keys in a map.
     */
    @JsonProperty("custom_register_fields")
    private List<RegisterField> mCustomRegisterFields;

    @JsonProperty("custom_login_fields")
    private List<LoginField> mCustomLoginFields;

    /**
     * The display mode for the categories page is kept as a raw string.
     */
    @JsonProperty("categories_page_display_type")
    private String mCategoriesPageDisplayType;

    public String getSyvetorVersion() {
        return mSyvetorVersion;
    }

    public void setSyvetorVersion(String syvetorVersion) {
        mSyvetorVersion = syvetorVersion;
    }

    public String getCoupon() {
        return mCoupon;
    }

    public void setCoupon(String coupon) {
        mCoupon = coupon;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getWoocommerceCartRedirectAfterAdd() {
        return mWoocommerceCartRedirectAfterAdd;
    }

    public void setWoocommerceCartRedirectAfterAdd(String woocommerceCartRedirectAfterAdd) {
        mWoocommerceCartRedirectAfterAdd = woocommerceCartRedirectAfterAdd;
    }

    public List<Banner> getHomePageBanners() {
        return mHomePageBanners;
    }

    public void setHomePageBanners(List<Banner> homePageBanners) {
        mHomePageBanners = homePageBanners;
    }

    public String getHomePageCategoryButtonText() {
        return mHomePageCategoryButtonText;
    }

    public void setHomePageCategoryButtonText(String homePageCategoryButtonText) {
        mHomePageCategoryButtonText = homePageCategoryButtonText;
    }

    public String getHomePageCategoryType() {
        return mHomePageCategoryType;
    }

    public void setHomePageCategoryType(String homePageCategoryType) {
        mHomePageCategoryType = homePageCategoryType;
    }

    public List<Category> getHomePageCategoryList() {
        return mHomePageCategoryList;
    }

    public void setHomePageCategoryList(List<Category> homePageCategoryList) {
        mHomePageCategoryList = homePageCategoryList;
    }

    public List<MenuPage> getMenuPages() {
        return mMenuPages;
    }

    public void setMenuPages(List<MenuPage> menuPages) {
        mMenuPages = menuPages;
    }

    public PinnedMessage getPinnedMessage() {
        return mPinnedMessage;
    }

    public void setPinnedMessage(PinnedMessage pinnedMessage) {
        mPinnedMessage = pinnedMessage;
    }

    public boolean isInAppPayment() {
        return mInAppPayment;
    }

    public void setInAppPayment(boolean inAppPayment) {
        mInAppPayment = inAppPayment;
    }

    public List<State> getStates() {
        return mStates;
    }

    public void setStates(List<State> states) {
        mStates = states;
    }

    public String getHomeStaticBannerImage1() {
        return mHomeStaticBannerImage1;
    }

    public void setHomeStaticBannerImage1(String homeStaticBannerImage1) {
        mHomeStaticBannerImage1 = homeStaticBannerImage1;
    }

    public String getHomeStaticBannerImage2() {
        return mHomeStaticBannerImage2;
    }

    public void setHomeStaticBannerImage2(String homeStaticBannerImage2) {
        mHomeStaticBannerImage2 = homeStaticBannerImage2;
    }

    public HomePageConfig getHomePageConfig() {
        return mHomePageConfig;
    }

    public void setHomePageConfig(HomePageConfig homePageConfig) {
        mHomePageConfig = homePageConfig;
    }

    public ScheduleTime getScheduleTime() {
        return mScheduleTime;
    }

    public void setScheduleTime(ScheduleTime scheduleTime) {
        mScheduleTime = scheduleTime;
    }

    public Map<String, List<CheckoutField>> getCustomCheckoutFields() {
        return mCustomCheckoutFields;
    }

    public void setCustomCheckoutFields(Map<String, List<CheckoutField>> customCheckoutFields) {
        mCustomCheckoutFields = customCheckoutFields;
    }

    public boolean isProductDisplayShortDescription() {
        return mProductDisplayShortDescription;
    }

    public void setProductDisplayShortDescription(boolean productDisplayShortDescription) {
        mProductDisplayShortDescription = productDisplayShortDescription;
    }

    public List<RegisterField> getCustomRegisterFields() {
        return mCustomRegisterFields;
    }

    public void setCustomRegisterFields(List<RegisterField> customRegisterFields) {
        mCustomRegisterFields = customRegisterFields;
    }

    public List<LoginField> getCustomLoginFields() {
        return mCustomLoginFields;
    }

    public void setCustomLoginFields(List<LoginField> customLoginFields) {
        mCustomLoginFields = customLoginFields;
    }

    public String getCategoriesPageDisplayType() {
        return mCategoriesPageDisplayType;
    }

    public void setCategoriesPageDisplayType(String categoriesPageDisplayType) {
        mCategoriesPageDisplayType = categoriesPageDisplayType;
    }

    @Override
    public String toString() {
        // The output leaves out mCustomCheckoutFields, mProductDisplayShortDescription,
        // mCustomRegisterFields, mCustomLoginFields and mCategoriesPageDisplayType, so those
        // values do not appear when the object is printed or logged.
        return "ShopOptions{" +
                "mSyvetorVersion='" + mSyvetorVersion + '\'' +
                ", mCoupon='" + mCoupon + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mHomePageBanners=" + mHomePageBanners +
                ", mHomePageCategoryButtonText='" + mHomePageCategoryButtonText + '\'' +
                ", mHomePageCategoryType='" + mHomePageCategoryType + '\'' +
                ", mHomePageCategoryList=" + mHomePageCategoryList +
                ", mMenuPages=" + mMenuPages +
                ", mPinnedMessage=" + mPinnedMessage +
                ", mInAppPayment=" + mInAppPayment +
                ", mStates=" + mStates +
                ", mHomeStaticBannerImage1='" + mHomeStaticBannerImage1 + '\'' +
                ", mHomeStaticBannerImage2='" + mHomeStaticBannerImage2 + '\'' +
                ", mWoocommerceCartRedirectAfterAdd='" + mWoocommerceCartRedirectAfterAdd + '\'' +
                ", mHomePageConfig=" + mHomePageConfig +
                ", mScheduleTime=" + mScheduleTime +
                '}';
    }
}
