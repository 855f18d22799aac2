/*
 * Callback carrying a variation choice: the picked option per attribute key, the matching
 * variation, and a text form.
 */
package com.syvetor.store.wooteamkalaco.interfaces;

import com.syvetor.store.wooteamkalaco.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooteamkalaco.model.AddToCartProductVariation;

import java.util.HashMap;

public interface ProductSelectVariationListener {
    void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedOptions, AddToCartProductVariation selectedProductVariation, String selectedAttributesAsText);
}
