package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A coupon applied to the cart, handed to CouponCodeApplyListener on success. The cart screen
 * reads nothing from it; the code and discount are what the cart reply carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon {
}
