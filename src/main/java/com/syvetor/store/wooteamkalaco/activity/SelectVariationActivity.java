/*
 * Lets the user pick one variation of a product through one spinner per attribute and returns the
 * choice to the calling activity. onCreate reads the product from the intent, shows a skeleton
 * view and requests the product's variation data; the response handler URL-decodes that data and
 * calls resetForm, which builds the attribute rows, a parallel list of spinner adapters and a
 * placeholder entry in mSelectedOptions for each attribute. Each spinner change goes to
 * OptionsSpinnerItemSelectedListener, which either resolves a complete selection to a variation
 * through findMatchedVariation and updates the price, stock and download views, or narrows the
 * still unselected spinners to compatible options. The add-to-cart button returns the selection as
 * a result and finishes.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariationsData;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductDownloadFile;
import com.syvetor.store.wooteamkalaco.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Variations are matched through each variation's attribute map, whose keys are an attribute slug
 * prefixed with "attribute_" and whose values are either an option slug or an empty string that
 * accepts any option of that attribute.
 */
public class SelectVariationActivity extends CustomActivity {

    private static final String TAG = SelectVariationActivity.class.getSimpleName();


    /**
     * Shows one row per entry of mAddToCartProductAttributes, each with a title and a spinner.
     */
    RecyclerView mAttributeSpinnersRecyclerView;
    /**
     * Per-attribute copies shown in the spinners, rebuilt by resetForm; the entry at index i
     * always pairs with the adapter at index i of mAttributeOptionsSpinnerAdapters, because both
     * lists are filled in the same loop.
     */
    List<AddToCartProductAttribute> mAddToCartProductAttributes;

    TextView mProductRegularPriceTextView;
    TextView mProductPriceTextView;

    /**
     * Keyed by decoded attribute slug; a value whose slug is null is the "choose one" placeholder
     * and means nothing is chosen yet for that attribute.
     */
    Map<String, AddToCartProductAttributeOption> mSelectedOptions;

    Button mAddToCartBtn;
    TextView mProductOutOfStockTextView;
    Product mProduct;
    /**
     * Set only when every attribute has a real option: it holds the match, or null when none fits.
     * While the selection is incomplete it keeps its earlier value, but the button is disabled
     * then.
     */
    AddToCartProductVariation mSelectedProductVariation;

    NumberFormat mNumberFormat;

    AttributeSpinnersAdapter mAttributeSpinnersAdapter;
    List<AttributeOptionsSpinnerAdapter> mAttributeOptionsSpinnerAdapters;

    /**
     * Becomes true once the user has made any real choice and false again in resetForm, so an
     * all-placeholder selection rebuilds the form only after a real choice was made since the last
     * reset.
     */
    boolean mFormCanReset = false;

    /**
     * The product is wrapped with Parceler under the "product" key, which onCreate reads back with
     * Parcels.unwrap.
     */
    public static Intent newInstance(Context context, Product product) {
        Intent intent = new Intent(context, SelectVariationActivity.class);
        intent.putExtra("product", Parcels.wrap(product));
        return intent;
    }

    /**
     * Stays null until a successful response is parsed; resetForm, findMatchedVariation and the
     * click handler all read it, so they rely on that response having arrived.
     */
    AddToCartProductVariationsData mAddToCartProductVariationsData;
    View mDownloadContainer;
    View mBuyContainer;
    RecyclerView mDownloadLinksRecyclerView;
    ProductDownloadLinksAdapter mProductDownloadLinksAdapter;
    /**
     * Shared by reference with mProductDownloadLinksAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    List<ProductDownloadFile> mDownloadFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_variation);

        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        // The product must be present in the extras, because its title and id are used below
        // without a null check.
        mProduct = Parcels.unwrap(getIntent().getParcelableExtra("product"));

        mAddToCartProductAttributes = new ArrayList<>();
        mAttributeSpinnersAdapter = new AttributeSpinnersAdapter();
        mAttributeOptionsSpinnerAdapters = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();

        Log.d(TAG, "Product: " + mProduct);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        TextView titleTextView = (TextView) findViewById(R.id.title_text_view);

        if (titleTextView != null) {
            titleTextView.setText(getString(R.string.select_variation_title, mProduct.getTitle()));
        }

        // The skeleton stays visible and the real content hidden until resetForm swaps them after
        // the data loads.
        findViewById(R.id.skeleton_select_one_attribute_spinner).setVisibility(View.VISIBLE);
        findViewById(R.id.content_frame).setVisibility(View.GONE);

        mDownloadContainer = findViewById(R.id.downloadContainer);
        mBuyContainer = findViewById(R.id.buyContainer);

        // Both containers stay hidden until a complete selection matches a variation; the listener
        // then shows exactly one of them.
        mDownloadContainer.setVisibility(View.GONE);
        mBuyContainer.setVisibility(View.GONE);

        mDownloadLinksRecyclerView = findViewById(R.id.downloadLinksRecyclerView);
        mProductDownloadLinksAdapter = new ProductDownloadLinksAdapter(this, mDownloadFiles);
        mDownloadLinksRecyclerView.setAdapter(mProductDownloadLinksAdapter);
        mDownloadLinksRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAddToCartBtn = (Button) findViewById(R.id.add_to_cart_btn);
        mAttributeSpinnersRecyclerView = (RecyclerView) findViewById(R.id.attribute_spinners_recycler_view);

        mProductOutOfStockTextView = (TextView) findViewById(R.id.product_out_of_stock);
        mProductOutOfStockTextView.setVisibility(View.GONE);

        findViewById(R.id.product_soon).setVisibility(View.GONE);
        findViewById(R.id.product_expired).setVisibility(View.GONE);


        mProductRegularPriceTextView = (TextView) findViewById(R.id.product_regular_price);

        mProductRegularPriceTextView.setVisibility(View.GONE);
        // The regular price is drawn struck through and is shown only when it differs from the
        // current display price.
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mProductPriceTextView = (TextView) findViewById(R.id.product_price);

        mProductPriceTextView.setVisibility(View.GONE);

        mSelectedOptions = new HashMap<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mAttributeSpinnersRecyclerView.setLayoutManager(linearLayoutManager);
        mAttributeSpinnersRecyclerView.setAdapter(mAttributeSpinnersAdapter);

        // Builds a request such as get_product_variation/<product id>?locale=<current language> on
        // the URL base returned by HttpUrlBuilder.
        String getProductVariationsUrl =
                HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("get_product_variation")
                        .appendPath(String.valueOf(mProduct.getId()))
                        .appendQueryParameter("locale", mDefaultLang)
                        .build()
                        .toString();

        NetworkRequests.getRequest(mActivity, getProductVariationsUrl, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String TAG_REQUEST) throws IOException, JSONException {
                JSONObject jsonObject = new JSONObject(response);

                // A response without success true leaves the skeleton on screen and the form
                // empty.
                if (jsonObject.optBoolean("success")) {
                    mAddToCartProductVariationsData = mObjectMapper.readValue(jsonObject.getString("data"), AddToCartProductVariationsData.class);

                    // Attribute and option slugs and names arrive URL-encoded; decoding them here
                    // and the variation maps below keeps every later slug comparison between
                    // decoded strings on both sides.
                    for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                        addToCartProductAttribute.setSlug(URLDecoder.decode(addToCartProductAttribute.getSlug(), "UTF-8"));
                        addToCartProductAttribute.setName(URLDecoder.decode(addToCartProductAttribute.getName(), "UTF-8"));

                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                            addToCartProductAttributeOption.setSlug(URLDecoder.decode(addToCartProductAttributeOption.getSlug(), "UTF-8"));
                            addToCartProductAttributeOption.setName(URLDecoder.decode(addToCartProductAttributeOption.getName(), "UTF-8"));
                        }
                    }

                    // The decoded keys and values go into a new map that then replaces the old
                    // one, rather than the old map being changed while its key set is being
                    // iterated.
                    for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                        Map<String, String> attributes = new HashMap<>();

                        for (String key : addToCartProductVariation.getAttributes().keySet()) {
                            attributes.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(addToCartProductVariation.getAttributes().get(key), "UTF-8"));
                        }

                        addToCartProductVariation.setAttributes(attributes);
                    }

                    // Runs only after all decoding, because resetForm compares option slugs with
                    // variation attribute values.
                    resetForm();

                    Log.d(TAG, "mAddToCartProductVariationsData: " + mAddToCartProductVariationsData);
                }
            }

            @Override
            public void onError(VolleyError error, String TAG_REQUEST) {

            }

            @Override
            public void onOffline(String TAG_REQUEST) {

            }
        }, TAG);

        // Stays disabled until a complete selection resolves to a variation that can be sold.
        mAddToCartBtn.setEnabled(false);

        // For the "fa" locale the button uses the bold typeface supplied by the app container.
        if (mDefaultLang.equals("fa")) {
            mAddToCartBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mAddToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry becomes "<strong>attribute name:</strong> option name", joined with
                // ", ", such as "<strong>Color:</strong> Red, <strong>Size:</strong> M"; the order
                // follows HashMap iteration, not the attribute order.
                if (mSelectedProductVariation != null) {
                    Intent returnIntent = new Intent();

                    List<String> names = new ArrayList<>();

                    for (String key : mSelectedOptions.keySet()) {
                        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                            if (addToCartProductAttribute.getSlug().equals(key)) {
                                names.add("<strong>" + addToCartProductAttribute.getName() + ":</strong> " + mSelectedOptions.get(key).getName());

                                break;
                            }
                        }
                    }

                    // The caller receives the option map, the chosen variation and the display
                    // text with RESULT_OK before the activity finishes.
                    returnIntent.putExtra("selected_attributes", Parcels.wrap(mSelectedOptions));
                    returnIntent.putExtra("selected_variation", Parcels.wrap(mSelectedProductVariation));
                    returnIntent.putExtra("selected_attributes_text", TextUtils.join(", ", names));

                    setResult(Activity.RESULT_OK, returnIntent);

                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        checkForLogin();
    }

    /**
     * Returns the first purchasable, in-stock, visible and active variation that accepts every
     * entry of selectedItems, or null if none does. For example, with the selection {color: red,
     * size: m}, a variation with {attribute_color: red, attribute_size: ""} matches because the
     * empty size accepts m, while {attribute_color: blue, ...} or a map with no attribute_size key
     * does not. An empty selection matches the first available variation.
     */
    public AddToCartProductVariation findMatchedVariation(Map<String, AddToCartProductAttributeOption> selectedItems) {
        for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
            Log.d(TAG, "addToCartProductVariation.getAttributes(): " + addToCartProductVariation.getAttributes());

            if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock() &&
                    addToCartProductVariation.isVariationIsVisible() &&
                    addToCartProductVariation.isVariationIsActive()) {

                boolean matched = true;

                // An empty attribute value on a variation accepts any option
                for (String key : selectedItems.keySet()) {
                    // A variation that lacks the key for a selected attribute is rejected rather
                    // than treated as accepting any option.
                    if(addToCartProductVariation.getAttributes().containsKey("attribute_" + key)) {
                        String required = selectedItems.get(key).getSlug();
                        String addToCartProductVariationValue = addToCartProductVariation.getAttributes().get("attribute_" + key);

                        if (!addToCartProductVariationValue.equals(required) && !addToCartProductVariationValue.isEmpty()) {
                            matched = false;

                            break;
                        }
                    } else {
                        matched = false;

                        break;
                    }
                }

                if (matched) {
                    Log.d(TAG, "addToCartProductVariation: " + addToCartProductVariation);

                    return addToCartProductVariation;
                }
            }

        }

        // Reached when no available variation fits; the listener then shows the no-match message.
        return null;
    }

    /**
     * Rebuilds every attribute row from the loaded data and puts each attribute back on its
     * placeholder. Each option list starts with a placeholder whose slug is null, followed only by
     * options that some available variation accepts. Called after the data loads and again when
     * the user returns every spinner to the placeholder.
     */
    public void resetForm() {
        Log.d(TAG, "resetForm");

        mFormCanReset = false;

        // Both lists are cleared and refilled together so their indexes stay aligned.
        mAttributeOptionsSpinnerAdapters.clear();
        mAddToCartProductAttributes.clear();

        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
            AddToCartProductAttribute attribute = new AddToCartProductAttribute();
            attribute.setSlug(addToCartProductAttribute.getSlug());
            attribute.setName(addToCartProductAttribute.getName());

            List<AddToCartProductAttributeOption> addToCartProductAttributeOptions = new ArrayList<>();
            // The null slug is what the listener tests to tell "nothing chosen" from a real
            // option; it always sits at position 0.
            AddToCartProductAttributeOption defaultAddToCartProductAttributeOption = new AddToCartProductAttributeOption();
            defaultAddToCartProductAttributeOption.setSlug(null);
            defaultAddToCartProductAttributeOption.setName(getString(R.string.choose_one));

            addToCartProductAttributeOptions.add(defaultAddToCartProductAttributeOption);

            // Offer only options that at least one available variation accepts
            for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                boolean found = false;

                for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                    // An option is kept if an available variation has this attribute's key with
                    // either an empty value or the option's slug; for example, a variation with
                    // attribute_size "" keeps every size option, while one with "m" keeps only m.
                    if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock() &&
                            addToCartProductVariation.isVariationIsVisible() &&
                            addToCartProductVariation.isVariationIsActive() &&
                            addToCartProductVariation.getAttributes().containsKey("attribute_" + addToCartProductAttribute.getSlug()) &&
                            (addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).isEmpty() || addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).equals(addToCartProductAttributeOption.getSlug()))) {
                        found = true;

                        break;
                    }
                }

                if (found) {
                    // New option objects are built, so the spinner lists do not hold the same
                    // option instances as the server data.
                    AddToCartProductAttributeOption option = new AddToCartProductAttributeOption();
                    option.setName(addToCartProductAttributeOption.getName());
                    option.setSlug(addToCartProductAttributeOption.getSlug());
                    addToCartProductAttributeOptions.add(option);
                }
            }

            attribute.setOptions(addToCartProductAttributeOptions);
            mAttributeOptionsSpinnerAdapters.add(new AttributeOptionsSpinnerAdapter(addToCartProductAttributeOptions));
            // Every attribute slug is set back to its placeholder, so the form starts with nothing
            // selected.
            mSelectedOptions.put(addToCartProductAttribute.getSlug(), defaultAddToCartProductAttributeOption);
            mAddToCartProductAttributes.add(attribute);
        }

        // The skeleton is hidden only here, so it stays up until the first rebuild succeeds.
        findViewById(R.id.skeleton_select_one_attribute_spinner).setVisibility(View.GONE);
        findViewById(R.id.content_frame).setVisibility(View.VISIBLE);

        mAttributeSpinnersAdapter.notifyDataSetChanged();
    }

    /**
     * Each row's view holder owns one instance; mPosition is updated on every bind, so a selection
     * is always applied to the attribute currently shown in that row.
     */
    public class OptionsSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private int mPosition;

        public void updatePosition(int pos) {
            mPosition = pos;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.d(TAG, "onItemSelected: " + mAddToCartProductAttributes.get(mPosition).getOptions().get(pos).getSlug());

            // pos indexes the option list of attribute mPosition, so pos 0 records the
            // placeholder.
            mSelectedOptions.put(mAddToCartProductAttributes.get(mPosition).getSlug(), mAddToCartProductAttributes.get(mPosition).getOptions().get(pos));

            // A variation is looked up only when no attribute is still on its placeholder.
            boolean shouldDisplaySelectedProductVariation = true;

            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() == null) {
                    shouldDisplaySelectedProductVariation = false;

                    break;
                }
            }

            // True when at least one attribute has a real option; it also arms mFormCanReset.
            boolean execColdFormReset = false;

            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() != null) {
                    execColdFormReset = true;
                    mFormCanReset = true;

                    break;
                }
            }

            if (shouldDisplaySelectedProductVariation) {
                mFormCanReset = true;

                // This refers to the same map as mSelectedOptions, not a copy.
                Map<String, AddToCartProductAttributeOption> selectedVariationAlwaysAttribute = mSelectedOptions;

                mSelectedProductVariation = findMatchedVariation(selectedVariationAlwaysAttribute);

                if (mSelectedProductVariation != null) {

                    // A variation is offered as a free download only when the app container
                    // reports the free download plugin and the variation is virtual, downloadable,
                    // priced 0 and has at least one file; otherwise the buy container is shown.
                    if (mAppContainer.isHasFreeDownloadPlugin() &&
                            mSelectedProductVariation.isVirtual() &&
                            mSelectedProductVariation.isDownloadable() &&
                            mSelectedProductVariation.getDisplayPrice() == 0 &&
                            mSelectedProductVariation.getDownloads() != null &&
                            mSelectedProductVariation.getDownloads().size() > 0) {

                        mBuyContainer.setVisibility(View.GONE);
                        mDownloadContainer.setVisibility(View.VISIBLE);
                        mDownloadFiles.clear();
                        mDownloadFiles.addAll(mSelectedProductVariation.getDownloads());
                        mProductDownloadLinksAdapter.notifyDataSetChanged();
                    } else {
                        mBuyContainer.setVisibility(View.VISIBLE);
                        mDownloadContainer.setVisibility(View.GONE);
                    }

                    if (mSelectedProductVariation.isInStock() && mSelectedProductVariation.isPurchasable()) {
                        mAddToCartBtn.setEnabled(true);
                        mProductOutOfStockTextView.setVisibility(View.GONE);

                        // When the display price equals the regular price there is no discount, so
                        // the struck-through price is hidden.
                        if (mSelectedProductVariation.getDisplayPrice() ==  mSelectedProductVariation.getDisplayRegularPrice()) {
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                        } else {
                            mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mProductRegularPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayRegularPrice()));
                        }

                        mProductPriceTextView.setVisibility(View.VISIBLE);
                        mProductPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayPrice()));

                        // With the product expiration date plugin, the sales-period status,
                        // computed in the shop's timezone, can override the enabled state set
                        // above.
                        if (mAppContainer.isHasProductExpirationDatePlugin()) {
                            ProductOnSalesPeriodStatus onSalesPeriodStatus = mSelectedProductVariation.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                            Log.d(TAG, "onSalesPeriodStatus: " + onSalesPeriodStatus);

                            // ON_SALE keeps the button enabled; EXPIRED and NOT_ON_SALE both show
                            // the expired label and SOON shows the soon label, and those three
                            // disable it.
                            switch (onSalesPeriodStatus) {
                                case ON_SALE:
                                    findViewById(R.id.product_soon).setVisibility(View.GONE);
                                    findViewById(R.id.product_expired).setVisibility(View.GONE);

                                    mProductOutOfStockTextView.setVisibility(View.GONE);

                                    mAddToCartBtn.setEnabled(true);

                                    break;
                                case EXPIRED:
                                case NOT_ON_SALE:
                                    findViewById(R.id.product_soon).setVisibility(View.GONE);
                                    findViewById(R.id.product_expired).setVisibility(View.VISIBLE);

                                    mProductOutOfStockTextView.setVisibility(View.GONE);

                                    mAddToCartBtn.setEnabled(false);

                                    break;
                                case SOON:
                                    findViewById(R.id.product_soon).setVisibility(View.VISIBLE);
                                    findViewById(R.id.product_expired).setVisibility(View.GONE);

                                    mProductOutOfStockTextView.setVisibility(View.GONE);

                                    mAddToCartBtn.setEnabled(false);
                                    break;
                            }
                        }
                    } else {
                        mAddToCartBtn.setEnabled(false);
                        mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                        mProductOutOfStockTextView.setText(getString(R.string.out_of_stock));
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.GONE);
                    }
                } else {
                    // A complete selection that fits no available variation reuses the
                    // out-of-stock text view for the no-match message.
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductPriceTextView.setVisibility(View.GONE);
                    mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                    mProductOutOfStockTextView.setText(getString(R.string.there_are_no_products_found_on_your_matches));
                    mAddToCartBtn.setEnabled(false);
                }
            } else {
                // The selection is incomplete, so buying is disabled and prices are hidden while
                // the choices continue.
                mAddToCartBtn.setEnabled(false);

                mProductOutOfStockTextView.setVisibility(View.GONE);
                mProductRegularPriceTextView.setVisibility(View.GONE);
                mProductPriceTextView.setVisibility(View.GONE);

                // With a partial selection the unselected spinners are narrowed; with no real
                // selection at all, the form is rebuilt instead.
                if (execColdFormReset) {
                    // Narrow each still unselected spinner to the options compatible with the current selections
                    for (String key : mSelectedOptions.keySet()) {
                        if (mSelectedOptions.get(key).getSlug() == null) {

                            // Holds only the real choices; the same map is rebuilt for each
                            // unselected key.
                            Map<String, AddToCartProductAttributeOption> selectedOptions = new HashMap<>();

                            for (String itemKey : mSelectedOptions.keySet()) {
                                if (mSelectedOptions.get(itemKey).getSlug() != null) {
                                    selectedOptions.put(itemKey, mSelectedOptions.get(itemKey));
                                }
                            }

                            Log.d(TAG, "SpinnerNeedUpdate: " + key + " " + selectedOptions);

                            List<AddToCartProductAttributeOption> addToCartProductAttributeOptions = new ArrayList<>();
                            AddToCartProductAttributeOption defaultAddToCartProductAttributeOption = new AddToCartProductAttributeOption();
                            defaultAddToCartProductAttributeOption.setSlug(null);
                            defaultAddToCartProductAttributeOption.setName(SelectVariationActivity.this.getString(R.string.choose_one));

                            addToCartProductAttributeOptions.add(defaultAddToCartProductAttributeOption);

                            // Same acceptance rule as findMatchedVariation, applied to the partial
                            // selection. For example, with variations {attribute_color: red,
                            // attribute_size: s} and {attribute_color: blue, attribute_size: ""},
                            // choosing blue lists every size option, while choosing red lists only
                            // s.
                            for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                                if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock() &&
                                        addToCartProductVariation.isVariationIsVisible() &&
                                        addToCartProductVariation.isVariationIsActive()) {
                                    boolean matched = true;

                                    for (String selectedOptionItemKey : selectedOptions.keySet()) {
                                        if(addToCartProductVariation.getAttributes().containsKey("attribute_" + selectedOptionItemKey)) {
                                            String required = selectedOptions.get(selectedOptionItemKey).getSlug();
                                            String addToCartProductVariationValue = addToCartProductVariation.getAttributes().get("attribute_" + selectedOptionItemKey);

                                            if (!addToCartProductVariationValue.equals(required) && !addToCartProductVariationValue.isEmpty()) {
                                                matched = false;

                                                break;
                                            }
                                        } else {
                                            matched = false;

                                            break;
                                        }
                                    }

                                    if (matched) {
                                        Log.d(TAG, "addToCartProductVariation: " + addToCartProductVariation);

                                        // A variation with an empty value for this attribute
                                        // contributes all of its options; otherwise it contributes
                                        // only the option whose slug equals that value.
                                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + key)) {
                                            for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                                                if (addToCartProductAttribute.getSlug().equals(key)) {

                                                    if (addToCartProductVariation.getAttributes().get("attribute_" + key).isEmpty()) {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isEmpty()");

                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            addToCartProductAttributeOptions.add(addToCartProductAttributeOption);
                                                        }
                                                    } else {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isNotEmpty()");

                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            if (addToCartProductAttributeOption.getSlug().equals(addToCartProductVariation.getAttributes().get("attribute_" + key))) {
                                                                addToCartProductAttributeOptions.add(addToCartProductAttributeOption);

                                                                break;
                                                            }
                                                        }
                                                    }

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            Log.d(TAG, "options: " + addToCartProductAttributeOptions);

                            // The row for this attribute is found by slug; both the model and its
                            // adapter get the new list, and the spinner is refreshed.
                            for (int i = 0; i < mAddToCartProductAttributes.size(); i++) {
                                if (mAddToCartProductAttributes.get(i).getSlug().equals(key)) {
                                    mAddToCartProductAttributes.get(i).setOptions(addToCartProductAttributeOptions);
                                    mAttributeOptionsSpinnerAdapters.get(i).setOptions(addToCartProductAttributeOptions);
                                    mAttributeOptionsSpinnerAdapters.get(i).notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Everything is back on the placeholder; the rebuild restores full option
                    // lists, but only if a real choice was made since the last reset.
                    if (mFormCanReset) {
                        resetForm();
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    }

    /**
     * Feeds one attribute's options to a spinner and shows each option's name for both the closed
     * view and the drop-down.
     */
    public class AttributeOptionsSpinnerAdapter extends BaseAdapter {

        List<AddToCartProductAttributeOption> mOptions;

        public AttributeOptionsSpinnerAdapter(List<AddToCartProductAttributeOption> options) {
            this.mOptions = options;
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged to refresh the
         * spinner.
         */
        public void setOptions(List<AddToCartProductAttributeOption> options) {
            this.mOptions = options;
        }

        @Override
        public int getCount() {
            return mOptions.size();
        }

        @Override
        public AddToCartProductAttributeOption getItem(int i) {
            return mOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled view is reused only if its tag marks it as a drop-down row, because the
            // closed view uses a different layout; both getView and getDropDownView always tag the
            // views they inflate.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner_item, viewGroup, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            textView.setText(getTitle(i));

            return view;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Same reuse rule as the drop-down, keyed on the "NON_DROPDOWN" tag.
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner, viewGroup, false);
                view.setTag("NON_DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            textView.setText(getTitle(i));

            return view;
        }

        private String getTitle(int position) {
            return mOptions.get(position).getName();
        }

    }

    /**
     * Lists the attributes in order, one row per entry of mAddToCartProductAttributes, and gives
     * each row's spinner the adapter at the same index.
     */
    public class AttributeSpinnersAdapter extends RecyclerView.Adapter<AttributeSpinnersAdapter.ViewHolder> {

        public AttributeSpinnersAdapter() {

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;
            Spinner mSpinner;
            OptionsSpinnerItemSelectedListener mOptionsSpinnerItemSelectedListener;

            /**
             * The listener is attached once here and kept for the holder's life; bindView only
             * changes the attribute index it points to.
             */
            public ViewHolder(View view, OptionsSpinnerItemSelectedListener optionsSpinnerItemSelectedListener) {
                super(view);

                mTitle = (TextView) view.findViewById(R.id.title);
                mSpinner = (Spinner) view.findViewById(R.id.attribute_options_spinner);

                mOptionsSpinnerItemSelectedListener = optionsSpinnerItemSelectedListener;
                mSpinner.setOnItemSelectedListener(mOptionsSpinnerItemSelectedListener);
            }

            /**
             * Sets the adapter and the listener's index together, so selections on a reused row go
             * to the attribute now shown in it.
             */
            public void bindView(int position) {
                mTitle.setText(mAddToCartProductAttributes.get(position).getName());
                mSpinner.setAdapter(mAttributeOptionsSpinnerAdapters.get(position));
                mOptionsSpinnerItemSelectedListener.updatePosition(position);
            }
        }

        @Override
        public int getItemCount() {
            return mAddToCartProductAttributes.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.variation_select_attribute_spinner, viewGroup, false);

            // Each view holder gets its own listener, since the listener stores the index of the
            // row it belongs to.
            return new ViewHolder(v, new OptionsSpinnerItemSelectedListener());
        }
    }
}
