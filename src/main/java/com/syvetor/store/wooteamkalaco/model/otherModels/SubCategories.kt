/*
 * Holds the JSON "product_categories" list, which defaults to an empty list.
 */
package com.syvetor.store.wooteamkalaco.model.otherModels

import com.fasterxml.jackson.annotation.JsonProperty

data class SubCategories(
		@JsonProperty("product_categories") val productCategories: List<ProductCategory> = emptyList()
)
