/*
 * Uses product and shop settings to answer two cart questions: whether a product is sold by
 * weight, and how much stock limits a cart line item.
 */
package com.syvetor.store.wooteamkalaco.utils;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.model.CartLineItem;
import com.syvetor.store.wooteamkalaco.model.Product;
import com.syvetor.store.wooteamkalaco.model.ProductVariation;

import java.util.List;

public class ProductHelper {


    public static boolean IsWeightBaseProduct(Product product,AppContainer appContainer){
        // Returns true only if the shop's unit price calculator is on, the easy shopping cart
        // plugin is present and the unit type is exactly "weight"; a null unit type gives false.
        if(!appContainer.getShopOptions().isUnitPriceCalculator() )
            return false;

        if(!appContainer.isHasEasyShoppingCartPlugin())
            return false;

        if(product.getUnitType() ==null)
            return false;

        if(!product.getUnitType().equals("weight"))
            return false;



        return true;

    }


    /**
     * Product Stock Quantity
     * @param cartLineItem line item whose variation is looked up
     * @param product product the line item belongs to
     * @return available stock, or Double.MAX_VALUE when stock is not limited
     */
    public static double getStockQuantity(CartLineItem cartLineItem ,Product product){
        List<ProductVariation> productVariationList = product.getVariations();
        // Without variations the product's own stock applies, or there is no limit when the
        // product does not manage stock.
        if(productVariationList.isEmpty()) {
            if (product.isManagingStock())
                return product.getStockQuantity();
            else
                return Double.MAX_VALUE;
        }else{
            int variationId = cartLineItem.getVariationId();
            for(int i =0 ; i< productVariationList.size()  ; i++ ){
                ProductVariation variation = productVariationList.get(i);
                if(variation.getId() ==variationId){
                    // Only a matching variation that manages stock and forbids backorders sets a
                    // limit. For example, variation 12 with stock 5 returns 5; with backorders
                    // allowed the loop finishes and Double.MAX_VALUE is returned.
                    if(variation.isManagingStock() && !variation.isBackordersAllowed())
                        return  variation.getStockQuantity();
                }
            }
        }
        return  Double.MAX_VALUE;
    }
}
