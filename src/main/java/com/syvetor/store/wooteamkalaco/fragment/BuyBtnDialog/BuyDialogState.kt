/*
 * States the dialog can be in, closed so a when over them is exhaustive. Later states carry the
 * selection map, chosen variation and custom field values forward, so earlier choices survive each
 * step. Only QtySelectState is a data class, so it alone has copy and value equality; the others
 * compare by identity.
 */
package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

import com.syvetor.store.wooteamkalaco.apiModels.VariationsResponse.Data.Variation
import com.syvetor.store.wooteamkalaco.model.ProductCustomField

sealed class BuyDialogState {

    /**
     * lastSelectionSlug names the attribute most recently changed within selection.
     */
    class SelectionState(
        val selection: Map<String, String>,
        val lastSelectionSlug: String)
        : BuyDialogState()

    class CustomFieldsState(
        val customFields: List<ProductCustomField>?,
        val selection: Map<String, String> = emptyMap(),
        val variation: Variation? = null)
        : BuyDialogState()

    data class QtySelectState(
        val qty: Int = 0,
        val variation: Variation? = null,
        val selection: Map<String, String> = emptyMap(),
        val customFieldValues: Map<String, String> = emptyMap())
        : BuyDialogState()

    /**
     * Not a data class, so two states with equal fields are still unequal.
     */
    class WeightSelectState(
        val qty: Int = 0,
        val weight: Int = 0,
        val variation: Variation? = null,
        val selection: Map<String, String> = emptyMap(),
        val customFieldValues: Map<String, String> = emptyMap()) : BuyDialogState()
}
