/*
 * Moshi model for the blog categories reply: a success flag wraps Data, which holds a count and
 * the Category list. The @Json names map the snake_case keys onto Kotlin properties.
 */
package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

/**
 * Every property is declared non-null, so each key is expected in the JSON.
 */
data class BlogCategoriesResponse(
    @Json(name = "success") val success: Boolean,
    @Json(name = "data") val data: Data
) {
    /**
     * categoriesCount is read from the reply as sent, not counted from categories, so the two
     * values can differ.
     */
    data class Data(
        @Json(name = "categories_count") val categoriesCount: Int,
        @Json(name = "categories") val categories: List<Category>
    ) {
        /**
         * The term_* and cat_* style keys are kept as separate properties, each mapped one-to-one
         * from its own JSON name.
         */
        data class Category(
            @Json(name = "term_id") val termId: Int,
            @Json(name = "name") val name: String,
            @Json(name = "slug") val slug: String,
            @Json(name = "term_group") val termGroup: Int,
            @Json(name = "term_taxonomy_id") val termTaxonomyId: Int,
            @Json(name = "taxonomy") val taxonomy: String,
            @Json(name = "description") val description: String,
            @Json(name = "parent") val parent: Int,
            @Json(name = "count") val count: Int,
            @Json(name = "filter") val filter: String,
            @Json(name = "cat_ID") val catID: Int,
            @Json(name = "category_count") val categoryCount: Int,
            @Json(name = "category_description") val categoryDescription: String,
            @Json(name = "cat_name") val catName: String,
            @Json(name = "category_nicename") val categoryNicename: String,
            @Json(name = "category_parent") val categoryParent: Int
        )
    }
}
