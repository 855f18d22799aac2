package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One image size of the shop (WooCommerce's width, height and crop triple), which the app reads
 * nothing of. Base of the catalog, single and thumbnail sizes, which add nothing to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopImageSize {
}
