package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Model to hold product image size.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCatalogImageSize extends ShopImageSize{
}
