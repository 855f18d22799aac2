/*
 * Holds one product category read from JSON with Jackson; every constructor parameter has a
 * default of zero, empty string or false.
 */
package com.syvetor.store.wooteamkalaco.model.otherModels

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Serializable, so a category can be put into a Bundle or Intent extra.
 */
data class ProductCategory(
		@JsonProperty("id") val id: Int = 0,
		@JsonProperty("name") val name: String = "",
		@JsonProperty("slug") val slug: String = "",
		@JsonProperty("parent") val parent: Int = 0,
		@JsonProperty("description") val description: String = "",
		@JsonProperty("display") val display: String = "",
		@JsonProperty("image") val image: String = "",
		@JsonProperty("count") val count: Int = 0,
		@JsonProperty("has_child") val hasChild: Boolean = false
) : Serializable
