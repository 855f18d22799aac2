/*
 * Holds a payment method id, title and paid flag read from JSON. It has no accessors, so outside
 * Jackson only code in this package can read the fields.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDetails{

    @JsonProperty("method_id")
    String mMethodId;

    @JsonProperty("method_title")
    String mMethodTitle;

    @JsonProperty("paid")
    boolean mPaid;
}
