/*
 * Opens ShopActivity for the product category at the list position last given through setPosition.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.app.Activity;
import android.view.View;

import com.syvetor.store.wooteamkalaco.activity.ShopActivity;
import com.syvetor.store.wooteamkalaco.model.otherModels.ProductCategory;

import java.util.List;

public class SlideCategoryItemOnClickListener implements View.OnClickListener {

    private Activity mActivity ;

    /**
     * Defaults to 0 and is read only at click time, so the latest setPosition call decides which
     * category opens.
     */
    private int mPosition ;

    private List<ProductCategory> mCategories ;

    public SlideCategoryItemOnClickListener(Activity activity, List<ProductCategory> categories){
        mActivity = activity;
        mCategories = categories;

    }
    public void setPosition(int p){
        mPosition = p;

        return;
    }
    @Override
    public void onClick(View view) {

        ProductCategory category = mCategories.get(mPosition);

        // Passes the category's id, name and slug, then null, then the literals "recent" and
        // "desc".
        mActivity.startActivity(ShopActivity.newIntent(mActivity,category.getId(),category.getName(),category.getSlug(),null,"recent","desc"));
    }
}
