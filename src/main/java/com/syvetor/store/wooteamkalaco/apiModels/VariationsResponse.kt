/*
 * Moshi-annotated Kotlin data classes describe a product-variations JSON reply, where each @Json
 * name maps a JSON key onto a Kotlin property. The tree runs from a success flag and a data
 * payload, to lists of variations and attributes, to each variation's own fields. Equality and
 * hashing are structural, so two parsed replies with the same content compare equal.
 */
package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json

/**
 * Top-level envelope: the success flag is kept beside the payload rather than replacing it, so
 * callers read both from the same object.
 */
data class VariationsResponse(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "data")
    val `data`: Data
) {
    /**
     * Groups the purchasable variations with the attribute definitions, each with its selectable
     * options, as two separate lists.
     */
    data class Data(
        @Json(name = "variations")
        val variations: List<Variation>,
        @Json(name = "attributes")
        val attributes: List<Attribute>
    ) {
        /**
         * Describes one attribute by slug and display name, with its allowed values in options.
         */
        data class Attribute(
            @Json(name = "slug")
            val slug: String,
            @Json(name = "name")
            val name: String,
            @Json(name = "options")
            val options: List<Option>
        ) {
            /**
             * One allowed value of an attribute, carrying both a display name and a slug.
             */
            data class Option(
                @Json(name = "name")
                val name: String,
                @Json(name = "slug")
                val slug: String
            )
        }

        /**
         * One purchasable combination, with pricing, stock and identity fields. Types differ
         * between related fields: prices, maxQty and isSoldIndividually are Strings, while minQty
         * and variationId are Ints. Fields typed Any? hold whatever JSON type arrives, so with
         * Moshi's standard adapter a number such as 12 becomes a Double. selection is the only
         * var, so it can be reassigned after parsing, which also changes this object's equals and
         * hashCode.
         */
        data class Variation(
            @Json(name = "attributes")
            val attributes: Map<String, String>,
            @Json(name = "display_price")
            val displayPrice: String,
            @Json(name = "display_regular_price")
            val displayRegularPrice: String,
            @Json(name = "is_downloadable")
            val isDownloadable: Boolean,
            @Json(name = "is_in_stock")
            val isInStock: Boolean,
            @Json(name = "is_purchasable")
            val isPurchasable: Boolean,
            @Json(name = "is_sold_individually")
            val isSoldIndividually: String,
            @Json(name = "is_virtual")
            val isVirtual: Boolean,
            @Json(name = "max_qty")
            val maxQty: String,
            @Json(name = "min_qty")
            val minQty: Int,
            @Json(name = "price_html")
            val priceHtml: String,
            @Json(name = "sku")
            val sku: String,
            @Json(name = "variation_description")
            val variationDescription: String,
            @Json(name = "variation_id")
            val variationId: Int,
            @Json(name = "variation_is_active")
            val variationIsActive: Boolean,
            @Json(name = "variation_is_visible")
            val variationIsVisible: Boolean,
            @Json(name = "attributes_array")
            val attributesArray: List<AttributesArray>,
            @Json(name = "price")
            val price: String,
            @Json(name = "regular_price")
            val regularPrice: String,
            @Json(name = "sale_price")
            val salePrice: Any?,
            @Json(name = "on_sale")
            val onSale: Boolean,
            @Json(name = "managing_stock")
            val managingStock: Boolean?,
            @Json(name = "stock_quantity")
            val stockQuantity: Int?,
            @Json(name = "backorder")
            val backorder: String?,
            @Json(name = "_sale_price_dates_from")
            val salePriceDatesFrom: Any?,
            @Json(name = "_sale_price_dates_to")
            val salePriceDatesTo: Any?,
            @Json(name = "selection")
            var selection:Map<String,String>?
        ) {
            // Holds length, width and height as Strings, so any arithmetic must parse them first.
            data class Dimensions(
                @Json(name = "length")
                val length: String,
                @Json(name = "width")
                val width: String,
                @Json(name = "height")
                val height: String
            )

            // Holds one attribute as a name and value pair, as a list entry rather than a map key.
            data class AttributesArray(
                @Json(name = "name") val name: String,
                @Json(name = "value") val value: String
            )

            // Image sources at several sizes, each with its own width and height in pixels as
            // Ints.
            data class Image(
                @Json(name = "title")
                val title: String,
                @Json(name = "caption")
                val caption: String,
                @Json(name = "url")
                val url: String,
                @Json(name = "alt")
                val alt: String,
                @Json(name = "src")
                val src: String,
                @Json(name = "srcset")
                val srcset: String,
                @Json(name = "sizes")
                val sizes: String,
                @Json(name = "full_src")
                val fullSrc: String,
                @Json(name = "full_src_w")
                val fullSrcW: Int,
                @Json(name = "full_src_h")
                val fullSrcH: Int,
                @Json(name = "gallery_thumbnail_src")
                val galleryThumbnailSrc: String,
                @Json(name = "gallery_thumbnail_src_w")
                val galleryThumbnailSrcW: Int,
                @Json(name = "gallery_thumbnail_src_h")
                val galleryThumbnailSrcH: Int,
                @Json(name = "thumb_src")
                val thumbSrc: String,
                @Json(name = "thumb_src_w")
                val thumbSrcW: Int,
                @Json(name = "thumb_src_h")
                val thumbSrcH: Int,
                @Json(name = "src_w")
                val srcW: Int,
                @Json(name = "src_h")
                val srcH: Int
            )
        }

    }
}
