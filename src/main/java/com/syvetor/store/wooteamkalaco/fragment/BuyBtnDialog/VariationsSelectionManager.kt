/*
 * Stateless helpers that narrow a product's variations to those matching the user's attribute
 * choices and list which option slugs remain selectable. Variation attribute maps are looked up by
 * "attribute_" plus a URL-encoded, lowercased slug.
 */
package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse.Data.Attribute
import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse.Data.Variation

object VariationsSelectionManager {

    /**
     * Keeps a variation unless some selected value and its own value are both non-empty and
     * differ; an empty string on either side matches anything. With {color: red}, "" or "red" is
     * kept and "blue" is dropped; an empty selection keeps all.
     */
    fun filterVariations(variations: List<Variation>, selection: Map<String, String>): List<Variation> {
        return buildList {
            for (variation in variations) {
                var keep = true
                if (selection.isNotEmpty()) {
                    for ((key, value) in selection) {
                        val attribute = "attribute_${key.encodeUTF8()}"
                        // Throws NullPointerException if a variation lacks a selected attribute.
                        val variationSelection = variation.attributes[attribute]!!
                        if (variationSelection != value && variationSelection != "" && value != "") {
                            keep = false
                            break
                        }
                    }
                }
                if (keep) {
                    add(variation)
                }
            }
        }
    }

    /**
     * Keys get the prefix but are not encoded, unlike the lookups above.
     */
    fun fixSelections(selection: Map<String, String>): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            for ((key, value) in selection) {
                put("attribute_$key", value)
            }
        }
    }

    fun getRelevantOptions(variationsList: List<Variation>, attr: Attribute): Set<String> {
        // The set starts with "", so the result always holds it. Only priced variations count; one
        // whose value for this attribute is "" adds every option slug.
        return mutableSetOf<String>("").apply {
            for (variation in variationsList) {
                val attributeKey = "attribute_${attr.slug}".encodeUTF8()
                if (variation.displayPrice != "") {
                    if (variation.attributes[attributeKey] == "")
                        for (opt in attr.options)
                            add(opt.slug)
                    else
                        add(variation.attributes[attributeKey]!!)
                }
            }
        }
    }
}
