/*
 * One line of an order read from JSON: line id, product id, name, quantity, unit price, subtotal
 * and total with their taxes, and downloadable files. Unknown keys are ignored, and absent numbers
 * read as zero.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderLineItem{

    @JsonProperty("id")
    int mId;

    @JsonProperty("subtotal")
    double mSubtotal;

    @JsonProperty("subtotal_tax")
    double mSubtotalTax;

    @JsonProperty("total")
    double mTotal;

    @JsonProperty("total_tax")
    double mTotalTax;

    /**
     * A primitive, so a missing price reads as 0.0.
     */
    @JsonProperty("price")
    double mPrice;

    @JsonProperty("quantity")
    int mQuantity;

    @JsonProperty("name")
    String mName;

    @JsonProperty("product_id")
    int mProductId;

    /**
     * Null when download_files is absent, so callers check before iterating.
     */
    @JsonProperty("download_files")
    List<OrderDownloadFile> mDownloadFiles;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public double getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(double subtotal) {
        mSubtotal = subtotal;
    }

    public double getSubtotalTax() {
        return mSubtotalTax;
    }

    public void setSubtotalTax(double subtotalTax) {
        mSubtotalTax = subtotalTax;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    public double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(double totalTax) {
        mTotalTax = totalTax;
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * Takes a boxed Double so that null can be passed, and stores null as 0.0, since unboxing null
     * into the primitive field would throw a NullPointerException. For example, setPrice(null)
     * then getPrice() gives 0.0, while setPrice(12.5) gives 12.5.
     */
    public void setPrice(Double price) {
        mPrice = price == null ? 0.0 : price;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public List<OrderDownloadFile> getDownloadFiles() {
        return mDownloadFiles;
    }

    public void setDownloadFiles(List<OrderDownloadFile> downloadFiles) {
        mDownloadFiles = downloadFiles;
    }

    @Override
    public String toString() {
        // Prints every field except mDownloadFiles.
        return "OrderLineItem{" +
                "mId=" + mId +
                ", mSubtotal=" + mSubtotal +
                ", mSubtotalTax=" + mSubtotalTax +
                ", mTotal=" + mTotal +
                ", mTotalTax=" + mTotalTax +
                ", mPrice=" + mPrice +
                ", mQuantity=" + mQuantity +
                ", mName='" + mName + '\'' +
                ", mProductId=" + mProductId +
                '}';
    }
}
