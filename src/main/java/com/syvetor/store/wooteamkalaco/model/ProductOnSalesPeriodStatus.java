/*
 * Four sale states a product variation can report, wrapped through Parceler.
 */
package com.syvetor.store.wooteamkalaco.model;

import org.parceler.Parcel;

@Parcel
public enum ProductOnSalesPeriodStatus {
    SOON,
    EXPIRED,
    ON_SALE,
    NOT_ON_SALE
}
