/*
 * Holds one wallet log entry read from JSON by Jackson. Every field, amounts and date included, is
 * kept as the raw string from the server, and nothing is parsed or checked here.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * There is no ignoreUnknown annotation here, so under Jackson's default settings any key other
 * than these six makes deserialization fail.
 */
public class WalletLogsAdapterItem {


    @JsonProperty("price")
    String mPrice;

    @JsonProperty("transaction_type")
    String mTransactionType;

    @JsonProperty("how")
    String mHow;

    @JsonProperty("by_user")
    String mByUser;

    @JsonProperty("created_at")
    String mCreatedAt;

    @JsonProperty("total_order")
    String mTotalOrder;


    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
    }

    public String getHow() {
        return mHow;
    }

    public void setHow(String how) {
        this.mHow = how;
    }

    public String getByUser() {
        return mByUser;
    }

    public void setByUser(String byUser) {
        this.mByUser = byUser;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getTotalOrder() {
        return mTotalOrder;
    }

    public void setTotalOrder(String totalOrder) {
        this.mTotalOrder = totalOrder;
    }

    /**
     * Only the user and date values are quoted in the output; the other four are printed bare.
     */
    @Override
    public String toString() {
        return "WalletLogsAdapterItem{" +
                "mPrice=" + mPrice +
                ", mTransactionType=" + mTransactionType +
                ", mHow=" + mHow +
                ", mByUser='" + mByUser + '\'' +
                ", mCreatedAt='" + mCreatedAt + '\'' +
                ", mTotalOrder=" + mTotalOrder +
                '}';
    }
}
