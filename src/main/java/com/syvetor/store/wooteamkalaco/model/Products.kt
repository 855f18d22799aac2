/*
 * Wraps the JSON "products" array as a list of Product entries.
 */
package com.syvetor.store.wooteamkalaco.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Products(
		@JsonProperty("products") val products: List<Product>
)
