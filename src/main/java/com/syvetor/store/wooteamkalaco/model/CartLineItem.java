/*
 * Models one cart line as mapped by Jackson, including the product, quantity, totals, variation
 * choices and custom fields. calcDiscount derives a discount from the nested product's regular and
 * sale prices. getCartSessionJson turns the line into a flat JSONObject of add-to-cart form keys.
 */
package com.syvetor.store.wooteamkalaco.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CartLineItem {

    @JsonProperty("product_id")
    private int mProductId;
    /**
     * Must be set before calcDiscount runs, because that method reads prices from it without a
     * null check.
     */
    @JsonProperty("product")
    private Product mProduct;
    /**
     * Defaults to 0. The getter and setter both use Integer, so Kotlin sees a settable Int
     * property; a JSON null or setter null throws where a caller unboxes it.
     */
    @JsonProperty("variation_id")
    private Integer mVariationId = 0;
    @JsonProperty("quantity")
    private int mQuantity;
    @JsonProperty("line_total")
    private double mLineTotal;
    @JsonProperty("line_subtotal")
    private double mLineSubtotal;
    @JsonProperty("variation")
    private Map<String, String> mVariation;
    @JsonProperty("custom_fields")
    private Map<String, String> mCustomFields;
    @JsonProperty("item_data")
    private List<CartLineItemItemData> mItemData;
    @JsonProperty("weight")
    private String mWeight;
    private String mMeasurementUnit;


    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }


    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public Integer getVariationId() {
        return mVariationId;
    }

    public void setVariationId(Integer variationId) {
        mVariationId = variationId;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public double getLineTotal() {
        return mLineTotal;
    }

    public void setLineTotal(double lineTotal) {
        mLineTotal = lineTotal;
    }

    public double getLineSubtotal() {
        return mLineSubtotal;
    }

    public void setLineSubtotal(double lineSubtotal) {
        mLineSubtotal = lineSubtotal;
    }

    public String getWeight() {
        return mWeight;
    }

    public void setWeight(String weight) {
        mWeight = weight;
    }

    public String getMeasurementUnit() {
        return mMeasurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        mMeasurementUnit = measurementUnit;
    }

    public Map<String, String> getVariation() {
        return mVariation;
    }

    public void setVariation(Map<String, String> variation) {
        mVariation = variation;
    }

    public Map<String, String> getCustomFields() {
        return mCustomFields;
    }

    public void setCustomFields(Map<String, String> mCustomFields) {
        this.mCustomFields = mCustomFields;
    }

    public List<CartLineItemItemData> getItemData() {
        return mItemData;
    }

    public void setItemData(List<CartLineItemItemData> itemData) {
        mItemData = itemData;
    }

    /**
     * Returns 0 when the sale price is null or exactly 0. Otherwise it returns (regular − sale) ×
     * quantity; for example, regular 50, sale 40 and quantity 3 give 30.0. A sale price above the
     * regular price gives a negative result.
     */
    public Double calcDiscount() {
        if (mProduct.getSalePrice() == null || mProduct.getSalePrice() == 0.00d) {
            return 0.00d;
        } else {
            return (mProduct.getRegularPrice() - mProduct.getSalePrice()) * getQuantity() * 1.0d;
        }
    }

    @JsonIgnore
    public JSONObject getCartSessionJson() {
        JSONObject o = new JSONObject();
        try {
            // The product id goes under both "add-to-cart" and "product_id", and the weight goes
            // under both "weight_needed" and "_measurement_needed".
            o.put("add-to-cart", getProductId());
            o.put("quantity", getQuantity());
            o.put("product_id", getProductId());
            o.put("weight_needed", getWeight());
            o.put("_measurement_needed", getWeight());
            o.put("_measurement_needed_unit", getMeasurementUnit());
            if (getVariation() != null) {
                for (String key : getVariation().keySet()) {
                    try {
                        // The key is URL-encoded and then lowercased. For example, "Color" becomes
                        // "attribute_color", "pa Size" becomes "attribute_pa+size", and
                        // "attribute_size" stays as it is.
                        String keyName = URLEncoder.encode(key, "UTF-8").toLowerCase(Locale.ROOT);
                        // The length check keeps substring(0, 10) from throwing on keys shorter
                        // than the 10-character prefix.
                        if (keyName.length() < 10 || !keyName.substring(0, 10).equals("attribute_")) {
                            // keys without the attribute_ prefix get one
                            keyName = "attribute_" + keyName;
                        }
                        o.put(keyName, getVariation().get(key));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("CartLineItem", e.getMessage(), e);
                    }
                }
                // The variation id is written only when a variation map exists, even if the map is
                // empty.
                o.put("variation_id", getVariationId());
            }

            if (getCustomFields() != null && getCustomFields().size() > 0) {
                for (String key : getCustomFields().keySet()) {
                    try {
                        // Custom field keys are encoded and lowercased like variation keys but get
                        // no prefix. A custom field that encodes to the same key as an earlier
                        // entry overwrites it.
                        String keyName = URLEncoder.encode(key, "UTF-8").toLowerCase(Locale.ROOT);
                        o.put(keyName, getCustomFields().get(key));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("CartLineItem", e.getMessage(), e);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("CartLineItem", e.getMessage(), e);
        }
        return o;
    }


    /**
     * Leaves out custom fields and the measurement unit.
     */
    @Override
    public String toString() {
        return "CartLineItem{" +
                "mProductId=" + mProductId +
                ", mProduct=" + mProduct +
                ", mVariationId=" + mVariationId +
                ", mQuantity=" + mQuantity +
                ", mLineTotal=" + mLineTotal +
                ", mLineSubtotal=" + mLineSubtotal +
                ", mVariation=" + mVariation +
                ", mItemData=" + mItemData +
                ", mWeight=" + mWeight +
                '}';
    }
}
