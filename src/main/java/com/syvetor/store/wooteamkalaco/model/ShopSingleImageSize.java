/*
 * Adds nothing to ShopImageSize; Jackson skips unknown keys while binding it.
 */
package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopSingleImageSize extends ShopImageSize {
}
