/*
 * Shows a dialog that loads a product's variation data from the server and lets the user pick one
 * option per attribute before adding that variation to the cart. The constructor builds the views
 * and starts the request; a successful response is URL-decoded and handed to resetForm, which
 * fills one spinner row per attribute with only the options some available variation allows. Each
 * spinner change goes through OptionsSpinnerItemSelectedListener, which updates mSelectedOptions,
 * narrows the options of attributes still unset, and once every attribute is set uses
 * findMatchedVariation to show price, stock, sale period or free download links.
 * mAddToCartProductAttributes and mAttributeOptionsSpinnerAdapters are parallel lists whose index
 * is the row position, and resetForm must run only after mAddToCartProductVariationsData is set.
 */
package com.syvetor.store.wooteamkalaco.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttribute;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariationsData;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductDownloadFile;
import com.syvetor.store.wooteamkalaco.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectVariationDialog {
    private final static String TAG = ProductSelectVariationDialog.class.getSimpleName();
    private AppContainer mAppContainer;
    /**
     * Per-dialog copies of the attributes; each copy's option list is the same list object its
     * spinner adapter shows, so a spinner index can be read back from here.
     */
    private List<AddToCartProductAttribute> mAddToCartProductAttributes;
    private Context mContext;
    private AttributeSpinnersAdapter mAttributeSpinnersAdapter;
    private Product mProduct;
    /**
     * Index i is the options adapter for the attribute at index i of mAddToCartProductAttributes
     * and for row i of the attribute RecyclerView.
     */
    private List<AttributeOptionsSpinnerAdapter> mAttributeOptionsSpinnerAdapters;
    /**
     * Filled in place when a free downloadable variation is chosen; the download links adapter is
     * notified after each change.
     */
    private List<ProductDownloadFile> mDownloadFiles;

    private Button mAddToCartBtn;
    private TextView mProductOutOfStockTextView;
    private TextView mProductExpiredTextView;
    private TextView mProductSoonTextView;
    private TextView mProductPriceTextView;
    private TextView mProductRegularPriceTextView;
    private NumberFormat mNumberFormat;

    private String mDefaultLang;
    private RecyclerView mAttributeSpinnersRecyclerView;
    /**
     * Keyed by decoded attribute slug. An option whose slug is null is the "choose one"
     * placeholder and means that attribute is not set yet.
     */
    private HashMap<String, AddToCartProductAttributeOption> mSelectedOptions;
    private MaterialDialog mDialog;
    private ObjectMapper mObjectMapper;
    private AddToCartProductVariationsData mAddToCartProductVariationsData;
    /**
     * Becomes true once any real option is picked; when every spinner is back on the placeholder,
     * this flag decides whether resetForm rebuilds the full option lists.
     */
    private boolean mFormCanReset = false;
    /**
     * Non-null only after every attribute has a real option and findMatchedVariation found a
     * variation; the add-to-cart click does nothing while it is null.
     */
    private AddToCartProductVariation mSelectedProductVariation;
    ProgressBar mProgressBar;
    View mContentFrame;

    private View mDownloadContainer;
    private View mBuyContainer;
    private RecyclerView mDownloadLinksRecyclerView;
    private ProductDownloadLinksAdapter mProductDownloadLinksAdapter;

    /**
     * Views start hidden behind a progress bar and stay that way until the variation request
     * succeeds and resetForm shows the content; a failed load dismisses the dialog instead.
     */
    public ProductSelectVariationDialog(Context context, Product product, final ProductSelectVariationListener productSelectVariationListener) {
        this.mContext = context;
        this.mProduct = product;
        this.mAppContainer = ((AppContainer) context.getApplicationContext());
        this.mDefaultLang = mAppContainer.getDefaultLang();
        this.mObjectMapper = mAppContainer.getObjectMapper();
        this.mNumberFormat = NumberFormat.getNumberInstance();
        this.mNumberFormat.setMaximumFractionDigits(0);
        // Inflated without a parent because the view is later handed to MaterialDialog as its
        // custom view.
        View inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_variation, null);
        mAddToCartProductAttributes = new ArrayList<>();
        mAttributeSpinnersAdapter = new AttributeSpinnersAdapter();
        mAttributeOptionsSpinnerAdapters = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();

        TextView title = (TextView) inflatedView.findViewById(R.id.titleTextView);
        title.setText(context.getString(R.string.select_variation_title, mProduct.getTitle()));
        mProgressBar = inflatedView.findViewById(R.id.pb);
        mContentFrame = inflatedView.findViewById(R.id.content_frame);

        mProgressBar.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.GONE);

        mDownloadContainer = inflatedView.findViewById(R.id.downloadContainer);
        mBuyContainer = inflatedView.findViewById(R.id.buyContainer);

        // Neither the buy nor the download section is shown until a selection decides which one
        // applies.
        mDownloadContainer.setVisibility(View.GONE);
        mBuyContainer.setVisibility(View.GONE);

        mDownloadLinksRecyclerView = inflatedView.findViewById(R.id.downloadLinksRecyclerView);
        // Nested scrolling is turned off so this list does not run its own nested scroll inside
        // the dialog's scrolling content.
        mDownloadLinksRecyclerView.setNestedScrollingEnabled(false);
        mProductDownloadLinksAdapter = new ProductDownloadLinksAdapter(context, mDownloadFiles);
        mDownloadLinksRecyclerView.setAdapter(mProductDownloadLinksAdapter);
        mDownloadLinksRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAddToCartBtn = (Button) inflatedView.findViewById(R.id.add_to_cart_btn);
        mAttributeSpinnersRecyclerView = (RecyclerView) inflatedView.findViewById(R.id.attribute_spinners_recycler_view);
        mAttributeSpinnersRecyclerView.setNestedScrollingEnabled(false);
        mProductOutOfStockTextView = (TextView) inflatedView.findViewById(R.id.product_out_of_stock);
        mProductOutOfStockTextView.setVisibility(View.GONE);
        mProductSoonTextView = (TextView) inflatedView.findViewById(R.id.product_soon);
        mProductSoonTextView.setVisibility(View.GONE);
        mProductExpiredTextView = (TextView) inflatedView.findViewById(R.id.product_expired);
        mProductExpiredTextView.setVisibility(View.GONE);
        mProductRegularPriceTextView = (TextView) inflatedView.findViewById(R.id.product_regular_price);
        mProductRegularPriceTextView.setVisibility(View.GONE);
        // OR-ing the flag keeps the view's existing paint flags and adds strike-through, used for
        // the regular price shown next to a lower price.
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductPriceTextView = (TextView) inflatedView.findViewById(R.id.product_price);
        mProductPriceTextView.setVisibility(View.GONE);
        mSelectedOptions = new HashMap<>();
        mAttributeSpinnersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAttributeSpinnersRecyclerView.setAdapter(mAttributeSpinnersAdapter);
        // For product id 42 and language "en" this appends get_product_variation/42 to the base
        // URL with the query locale=en.
        Uri uri = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_product_variation").appendPath(String.valueOf(mProduct.getId())).appendQueryParameter("locale", mDefaultLang).build();
        NetworkRequests.getRequest(context, uri.toString(), true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean gives false when "success" is missing or not a boolean, so such a
                // response is treated as a failed load.
                if (jsonObject.optBoolean("success")) {
                    // getString returns the "data" value as JSON text, which Jackson then maps
                    // onto AddToCartProductVariationsData.
                    mAddToCartProductVariationsData = mObjectMapper.readValue(jsonObject.getString("data"), AddToCartProductVariationsData.class);

                    for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                        // Slugs and names arrive URL-encoded; decoding them here lets every later
                        // comparison between attribute slugs, option slugs and variation attribute
                        // keys use the same decoded form. URLDecoder also turns '+' into a space.
                        addToCartProductAttribute.setSlug(URLDecoder.decode(addToCartProductAttribute.getSlug(), "UTF-8"));
                        addToCartProductAttribute.setName(URLDecoder.decode(addToCartProductAttribute.getName(), "UTF-8"));
                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                            addToCartProductAttributeOption.setSlug(URLDecoder.decode(addToCartProductAttributeOption.getSlug(), "UTF-8"));
                            addToCartProductAttributeOption.setName(URLDecoder.decode(addToCartProductAttributeOption.getName(), "UTF-8"));
                        }
                    }
                    for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                        // A fresh map is built instead of rewriting keys during iteration, which
                        // would change the key set being looped over. Keys look like "attribute_"
                        // plus a slug; if two encoded keys decode to the same text, the later one
                        // wins.
                        Map<String, String> tempAttributes = new HashMap<>();
                        for (String key : addToCartProductVariation.getAttributes().keySet()) {
                            tempAttributes.put(
                                    URLDecoder.decode(key, "UTF-8"),
                                    URLDecoder.decode(addToCartProductVariation.getAttributes().get(key), "UTF-8")
                            );
                        }
                        addToCartProductVariation.setAttributes(tempAttributes);
                    }


                    // Populating the form here is the only path that hides the progress bar. When
                    // success is false, or on offline or error, the dialog is dismissed so it can
                    // be opened again.
                    resetForm();
                    Log.d(TAG, "mAddToCartProductVariationsData: " + mAddToCartProductVariationsData);
                } else {
                    // Reached when the server answers but reports failure.
                    closeOnLoadFailure();
                }
            }


            @Override
            public void onOffline(String TAG) {
                closeOnLoadFailure();
            }

            @Override
            public void onError(VolleyError error, String TAG) {
                closeOnLoadFailure();
            }
        }, TAG);

        // Stays disabled until a selection resolves to a variation that can be bought.
        mAddToCartBtn.setEnabled(false);
        // This is the same language check that also switches the dialog to right-to-left layout
        // further down.
        if (mDefaultLang.equals("fa")) {
            mAddToCartBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mAddToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedProductVariation != null) {
                    List<String> selections = new ArrayList<>();
                    // Builds a readable summary such as "<strong>Size</strong>: Large" for each
                    // selected attribute, matching the map key to an attribute slug; entries
                    // follow HashMap order, not row order, and are joined with ", ".
                    for (String key : mSelectedOptions.keySet()) {
                        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                            if(addToCartProductAttribute.getSlug().equals(key)) {
                                selections.add("<strong>" + addToCartProductAttribute.getName() +
                                        "</strong>: " + mSelectedOptions.get(key).getName());
                                break;
                            }
                        }
                    }
                    if (productSelectVariationListener != null) {
                        // The listener receives the live selection map itself, the matched
                        // variation and the summary text.
                        productSelectVariationListener.onVariationSelected(mSelectedOptions, mSelectedProductVariation, TextUtils.join(", ", selections));
                    }
                    mDialog.dismiss();
                }
            }
        });

        // The second customView argument wraps the inflated view in a scroll view. mDialog is
        // assigned only here, after the network request has already been issued.
        mDialog = new MaterialDialog.Builder(context)
                .autoDismiss(true)
                .customView(inflatedView, true)
                .show();


        // Right-to-left layout is applied when no language is set or the language is "fa".
        if (mDefaultLang == null || mDefaultLang.equalsIgnoreCase("fa")) {
            mDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Dismisses the dialog after a failed load. The null check covers a callback that runs before
     * the constructor has assigned mDialog.
     */
    private void closeOnLoadFailure() {
        Log.d(TAG, "variation data could not be loaded");
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns the first variation, in server order, that is purchasable, in stock, visible and
     * active and agrees with every entry in the given map, or null when none does. A variation
     * agrees with entry key when its attributes hold "attribute_" + key with a value equal to the
     * option slug or an empty value, which accepts any option. Example: with color red and size L
     * chosen, {attribute_color: "red", attribute_size: ""} matches, while a variation without
     * attribute_size or with color "blue" does not. An empty map matches the first available
     * variation. The parameter hides the field of the same name.
     */
    public AddToCartProductVariation findMatchedVariation(Map<String, AddToCartProductAttributeOption> mSelectedOptions) {
        for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
            Log.d(TAG, "addToCartProductVariation.getAttributes(): " + addToCartProductVariation.getAttributes());
            if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                    && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()) {
                boolean matched = true;
                for (String key : mSelectedOptions.keySet()) {
                    if (addToCartProductVariation.getAttributes().containsKey("attribute_" + key)) {
                        String selectedItem = mSelectedOptions.get(key).getSlug();
                        String temp = addToCartProductVariation.getAttributes().get("attribute_" + key);
                        // A variation value that is empty accepts any selected slug; any other
                        // value has to equal the selected slug exactly.
                        if (!temp.equals(selectedItem) && !temp.isEmpty()) {
                            matched = false;
                            break;
                        }
                    } else {
                        // A variation with no entry for a selected attribute cannot match.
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
        return null;
    }

    /**
     * Rebuilds every attribute row from the raw loaded data, so it discards any narrowing done by
     * onItemSelected. Each row gets a placeholder first and then only the options that at least
     * one purchasable, in-stock, visible, active variation allows, and every selection returns to
     * that placeholder. Clearing mFormCanReset means a later all-placeholder selection does not
     * trigger another rebuild until a real option is picked again.
     */
    public void resetForm() {
        Log.d(TAG, "resetForm");
        mFormCanReset = false;
        mAttributeOptionsSpinnerAdapters.clear();
        mAddToCartProductAttributes.clear();
        for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
            // The copy is what later narrowing changes, so the raw attributes in
            // mAddToCartProductVariationsData stay complete for the next reset.
            AddToCartProductAttribute addToCartProductAttributeCopied = new AddToCartProductAttribute();
            addToCartProductAttributeCopied.setSlug(addToCartProductAttribute.getSlug());
            addToCartProductAttributeCopied.setName(addToCartProductAttribute.getName());
            List<AddToCartProductAttributeOption> limitedOptionsAssociatedToVariations = new ArrayList<>();
            // A null slug marks this entry as "nothing chosen"; onItemSelected relies on that null
            // check to tell set from unset attributes.
            AddToCartProductAttributeOption chooseOneOption = new AddToCartProductAttributeOption();
            chooseOneOption.setSlug(null);
            chooseOneOption.setName(mContext.getString(R.string.choose_one));
            limitedOptionsAssociatedToVariations.add(chooseOneOption);
            for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                boolean present = false;

                for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                    if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                            && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()) {
                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + addToCartProductAttribute.getSlug())) {
                            // Example: for option "red", a variation whose value for this
                            // attribute is "" or "red" makes the option present; a value of "blue"
                            // does not.
                            if (addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).isEmpty() ||
                                    addToCartProductVariation.getAttributes().get("attribute_" + addToCartProductAttribute.getSlug()).equals(addToCartProductAttributeOption.getSlug())) {
                                present = true;
                            }
                        }
                    }
                    // One qualifying variation is enough, so the scan stops at the first one.
                    if (present) {
                        break;
                    }
                }
                if (present) {
                    // New option objects keep the spinner lists apart from the raw option objects
                    // in the loaded data.
                    AddToCartProductAttributeOption addToCartProductAttributeOptionCopy = new AddToCartProductAttributeOption();
                    addToCartProductAttributeOptionCopy.setName(addToCartProductAttributeOption.getName());
                    addToCartProductAttributeOptionCopy.setSlug(addToCartProductAttributeOption.getSlug());
                    limitedOptionsAssociatedToVariations.add(addToCartProductAttributeOptionCopy);
                }
            }



            // The copy and the new spinner adapter share this one list, which keeps a spinner
            // index and getOptions() pointing at the same option.
            addToCartProductAttributeCopied.setOptions(limitedOptionsAssociatedToVariations);
            mAttributeOptionsSpinnerAdapters.add(new AttributeOptionsSpinnerAdapter(limitedOptionsAssociatedToVariations));
            // Resets the selection for this slug to the placeholder, replacing any earlier option
            // chosen for it.
            mSelectedOptions.put(addToCartProductAttribute.getSlug(), chooseOneOption);
            mAddToCartProductAttributes.add(addToCartProductAttributeCopied);
        }
        // Loading is finished once the form is filled, so the progress bar gives way to the
        // content.
        mProgressBar.setVisibility(View.GONE);
        mContentFrame.setVisibility(View.VISIBLE);
        // Rebinding every row hands each spinner its newly created options adapter.
        mAttributeSpinnersAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one row per attribute, each with a title and a spinner, sized by
     * mAddToCartProductAttributes.
     */
    public class AttributeSpinnersAdapter extends RecyclerView.Adapter<AttributeSpinnersAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return mAddToCartProductAttributes.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            vh.bindView(position);
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // create a new view

            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.variation_select_attribute_spinner, viewGroup, false);

            // Each row gets its own listener; its position is refreshed on every bind, so a
            // recycled row reports changes for the attribute it currently shows.
            OptionsSpinnerItemSelectedListener optionsSpinnerItemSelectedListener = new OptionsSpinnerItemSelectedListener();
            ViewHolder vh = new ViewHolder(rowView, optionsSpinnerItemSelectedListener);
            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;
            Spinner mSpinner;
            OptionsSpinnerItemSelectedListener mOptionsSpinnerItemSelectedListener;

            public ViewHolder(View v, OptionsSpinnerItemSelectedListener optionsSpinnerItemSelectedListener) {
                super(v);
                mTitle = (TextView) v.findViewById(R.id.title);
                mSpinner = (Spinner) v.findViewById(R.id.spinner);
                mOptionsSpinnerItemSelectedListener = optionsSpinnerItemSelectedListener;
                mSpinner.setOnItemSelectedListener(optionsSpinnerItemSelectedListener);
            }

            /**
             * Reads the two parallel lists at the same index, so they must stay the same length
             * and order.
             */
            public void bindView(int position) {
                mTitle.setText(mAddToCartProductAttributes.get(position).getName());
                mSpinner.setAdapter(mAttributeOptionsSpinnerAdapters.get(position));
                mOptionsSpinnerItemSelectedListener.updatePosition(position);
            }
        }
    }


    /**
     * Backs one attribute spinner and holds the list it was given, not a copy made here.
     * setOptions only swaps the list, so callers must call notifyDataSetChanged afterwards.
     */
    public class AttributeOptionsSpinnerAdapter extends BaseAdapter {
        List<AddToCartProductAttributeOption> mOptions;

        public AttributeOptionsSpinnerAdapter(List<AddToCartProductAttributeOption> options) {
            this.mOptions = options;
        }

        public void setOptions(List<AddToCartProductAttributeOption> mLimitedOptionsAssociatedToVariations) {
            mOptions = mLimitedOptionsAssociatedToVariations;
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
            // Rows have no separate ids, so the position serves as the id.
            return i;
        }


        @Override
        public View getDropDownView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Dropdown rows and the closed spinner view use different layouts; the tag records
            // which layout a recycled view came from, so a view of the other kind is inflated
            // anew.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner_item, viewGroup, false);
                view.setTag("DROPDOWN");
            }
            TextView titleTextView = (TextView) view.findViewById(android.R.id.text1);
            titleTextView.setText(getTitle(position));
            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same check as for dropdown rows, but for the layout of the closed spinner.
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = inflater.inflate(R.layout.attribute_options_spinner, viewGroup, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView titleTextView = (TextView) view.findViewById(android.R.id.text1);
            titleTextView.setText(getTitle(position));
            return view;
        }

        private String getTitle(int position) {
            return mOptions.get(position).getName();
        }
    }

    /**
     * Reacts to a spinner change in one attribute row: records the choice, then updates the
     * variation, price, stock and download display or narrows the other spinners. mPosition is the
     * row and attribute index set by bindView.
     */
    public class OptionsSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d(TAG, "onItemSelected: " + mAddToCartProductAttributes.get(mPosition).getOptions().get(i).getSlug());
            // Index i is read from the attribute copy's option list, which is the same list object
            // the spinner shows, so it resolves to the option the user sees.
            mSelectedOptions.put(mAddToCartProductAttributes.get(mPosition).getSlug(), mAddToCartProductAttributes.get(mPosition).getOptions().get(i));
            // True only when no attribute is left on the placeholder.
            boolean allSelectedItemsValid = true;
            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() == null) {
                    allSelectedItemsValid = false;
                    break;
                }
            }

            // True when at least one attribute has a real option; this also arms mFormCanReset.
            boolean validFound = false;
            for (AddToCartProductAttributeOption addToCartProductAttributeOption : mSelectedOptions.values()) {
                if (addToCartProductAttributeOption.getSlug() != null) {
                    mFormCanReset = true;
                    validFound = true;

                    break;
                }
            }
            // Every attribute is set, so a single variation can be looked up.
            if (allSelectedItemsValid) {
                mFormCanReset = true; //yeah, allow to reset
                mSelectedProductVariation = findMatchedVariation(mSelectedOptions);
                if (mSelectedProductVariation != null) {
                    // Free download case: the download plugin is on and the variation is virtual,
                    // downloadable, priced 0 and has at least one file, so download links replace
                    // the buy section.
                    if (mAppContainer.isHasFreeDownloadPlugin() && mSelectedProductVariation.isVirtual() &&
                            mSelectedProductVariation.isDownloadable() && mSelectedProductVariation.getDisplayPrice() == 0 && mSelectedProductVariation.getDownloads() != null && mSelectedProductVariation.getDownloads().size() > 0) {
                        mBuyContainer.setVisibility(View.GONE);
                        mDownloadContainer.setVisibility(View.VISIBLE);
                        // The list is changed in place because the download adapter was built
                        // around this same list object.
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
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.VISIBLE);
                        mProductPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayPrice()));
                        // A differing regular price is shown struck through beside the display
                        // price, for example 80 with 100 crossed out.
                        if (mSelectedProductVariation.getDisplayPrice() != mSelectedProductVariation.getDisplayRegularPrice()) {
                            mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mProductRegularPriceTextView.setText(mAppContainer.getPrice(mSelectedProductVariation.getDisplayRegularPrice()));
                        } else {
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                        }
                        // With the expiration plugin, the sale period, judged in the shop's
                        // timezone, can override the enabled state set above.
                        if(mAppContainer.isHasProductExpirationDatePlugin()) {
                            ProductOnSalesPeriodStatus productOnSalesPeriodStatus = mSelectedProductVariation.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());
                            Log.d(TAG,"onSalesPeriodStatus: " + productOnSalesPeriodStatus);
                            switch (productOnSalesPeriodStatus) {
                                // NOT_ON_SALE and EXPIRED share the expired label and both disable
                                // adding to the cart.
                                case NOT_ON_SALE:
                                case EXPIRED:
                                    mProductSoonTextView.setVisibility(View.GONE);
                                    mProductExpiredTextView.setVisibility(View.VISIBLE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                                case SOON:
                                    mProductSoonTextView.setVisibility(View.VISIBLE);
                                    mProductExpiredTextView.setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(false);
                                    break;
                                case ON_SALE:
                                    mProductSoonTextView.setVisibility(View.GONE);
                                    mProductExpiredTextView.setVisibility(View.GONE);
                                    mProductOutOfStockTextView.setVisibility(View.GONE);
                                    mAddToCartBtn.setEnabled(true);
                                    break;
                            }
                        }
                    } else {
                        mAddToCartBtn.setEnabled(false);
                        mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                        mProductOutOfStockTextView.setText(mContext.getString(R.string.out_of_stock));
                        mProductRegularPriceTextView.setVisibility(View.GONE);
                        mProductPriceTextView.setVisibility(View.GONE);
                    }
                } else {
                    // All attributes are set but no available variation agrees with them, so a
                    // no-match message is shown and the button stays disabled.
                    mBuyContainer.setVisibility(View.VISIBLE);
                    mDownloadContainer.setVisibility(View.GONE);
                    mProductSoonTextView.setVisibility(View.GONE);
                    mProductExpiredTextView.setVisibility(View.GONE);
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductPriceTextView.setVisibility(View.GONE);
                    mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                    mProductOutOfStockTextView.setText(mContext.getString(R.string.there_are_no_products_found_on_your_matches));
                    mAddToCartBtn.setEnabled(false);
                }
            } else {
                // Some attribute is still on the placeholder, so no price or sale status can be
                // shown yet.
                mAddToCartBtn.setEnabled(false);
                mBuyContainer.setVisibility(View.VISIBLE);
                mDownloadContainer.setVisibility(View.GONE);
                mProductSoonTextView.setVisibility(View.GONE);
                mProductExpiredTextView.setVisibility(View.GONE);
                mProductOutOfStockTextView.setVisibility(View.GONE);
                mProductRegularPriceTextView.setVisibility(View.GONE);
                mProductPriceTextView.setVisibility(View.GONE);
                // At least one option is chosen, so each attribute still on the placeholder gets
                // its options narrowed to what agrees with the choices made so far.
                if (validFound) {
                    for (String key : mSelectedOptions.keySet()) {
                        if (mSelectedOptions.get(key).getSlug() == null) {

                            // Only the attributes with a real option take part in the partial
                            // match below.
                            Map<String, AddToCartProductAttributeOption> subSelectedOptions = new HashMap<>();
                            for (String subKey : mSelectedOptions.keySet()) {
                                if (mSelectedOptions.get(subKey).getSlug() != null) {
                                    subSelectedOptions.put(subKey, mSelectedOptions.get(subKey));
                                }
                            }
                            Log.d(TAG, "SpinnerNeedUpdate: " + key + " " + subSelectedOptions);
                            // The narrowed list keeps the placeholder at index 0, which is where
                            // an unset spinner is sitting.
                            List<AddToCartProductAttributeOption> options = new ArrayList<>();
                            AddToCartProductAttributeOption chooseOneOption = new AddToCartProductAttributeOption();
                            chooseOneOption.setSlug(null);
                            chooseOneOption.setName(mContext.getString(R.string.choose_one));
                            options.add(chooseOneOption);
                            // Each available variation that agrees with the partial selection adds
                            // options for this attribute: every raw option when its value is
                            // empty, otherwise the single raw option with the same slug. Example:
                            // with color red chosen and variations (red, S) and (red, M), the size
                            // spinner offers Choose one, S and M.
                            for (AddToCartProductVariation addToCartProductVariation : mAddToCartProductVariationsData.getVariations()) {
                                if (addToCartProductVariation.isPurchasable() && addToCartProductVariation.isInStock()
                                        && addToCartProductVariation.isVariationIsVisible() && addToCartProductVariation.isVariationIsActive()) {
                                    boolean matched = true;
                                    for (String subKey : subSelectedOptions.keySet()) {
                                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + subKey)) {
                                            String selectedItem = subSelectedOptions.get(subKey).getSlug();
                                            String temp = addToCartProductVariation.getAttributes().get("attribute_" + subKey);
                                            if (!temp.equals(selectedItem) && !temp.isEmpty()) {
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

                                        // A variation with no entry for this attribute adds
                                        // nothing to its options.
                                        if (addToCartProductVariation.getAttributes().containsKey("attribute_" + key)) {
                                            for (AddToCartProductAttribute addToCartProductAttribute : mAddToCartProductVariationsData.getAttributes()) {
                                                if (addToCartProductAttribute.getSlug().equals(key)) {
                                                    if (addToCartProductVariation.getAttributes().get("attribute_" + key).isEmpty()) {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isEmpty()");
                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            options.add(addToCartProductAttributeOption);
                                                        }

                                                    } else {
                                                        Log.d(TAG, "addToCartProductVariation.getAttributes()isNotEmpty()");
                                                        for (AddToCartProductAttributeOption addToCartProductAttributeOption : addToCartProductAttribute.getOptions()) {
                                                            if (addToCartProductAttributeOption.getSlug().equals(addToCartProductVariation.getAttributes().get("attribute_" + key))) {
                                                                options.add(addToCartProductAttributeOption);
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

                            Log.d(TAG, "options: " + options);
                            // The row is found by slug, and both the attribute copy and its
                            // adapter get the same list object so spinner indexes keep resolving
                            // correctly in onItemSelected.
                            for (int j = 0; j < mAddToCartProductAttributes.size(); j++) {
                                if (mAddToCartProductAttributes.get(j).getSlug().equals(key)) {
                                    mAddToCartProductAttributes.get(j).setOptions(options);
                                    mAttributeOptionsSpinnerAdapters.get(j).setOptions(options);
                                    mAttributeOptionsSpinnerAdapters.get(j).notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Every spinner is back on the placeholder after a real option had been
                    // picked, so the full option lists are restored. Because resetForm clears the
                    // flag, a placeholder selection reported after the rebuild does not start
                    // another one.
                    if (mFormCanReset) {
                        resetForm();
                    }
                }
            }

        }

        /**
         * No selection state changes when the spinner reports that nothing is selected.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
