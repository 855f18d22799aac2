/*
 * One row of an orders list: either an order or a PROGRESS marker with no order, told apart by
 * mType.
 */
package com.syvetor.store.wooteamkalaco.model;

public class OrdersAdapterItem {
    Order mOrder;

    public OrdersAdapterItem(Order mOrder) {
        this.mType = Type.ORDER;
        this.mOrder = mOrder;
    }

    /**
     * Used for rows such as PROGRESS. mOrder stays null, so getOrder returns null unless setOrder
     * is called.
     */
    public OrdersAdapterItem(Type type) {
        mType = type;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void setOrder(Order order) {
        mOrder = order;
    }

    Type mType;

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public enum Type{
        ORDER, PROGRESS
    }
}
