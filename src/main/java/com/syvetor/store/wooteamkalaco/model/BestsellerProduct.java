package com.syvetor.store.wooteamkalaco.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "bestseller_product" block of the legacy home config. Nothing reads its contents, so
 * it maps no keys and every key of the block is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BestsellerProduct {
}
