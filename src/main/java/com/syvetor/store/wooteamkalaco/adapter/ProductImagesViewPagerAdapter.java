package com.syvetor.store.wooteamkalaco.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvetor.store.wooteamkalaco.fragment.ProductImageGalleryFragment;
import com.syvetor.store.wooteamkalaco.model.ProductImage;

import java.util.List;

/**
 * Pages of the full-screen image gallery, one ProductImageGalleryFragment per product image.
 * Only the pages near the current one keep their fragments, so long galleries stay light.
 */
public class ProductImagesViewPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;
    List<ProductImage> mProductImages;

    public ProductImagesViewPagerAdapter(FragmentManager fragmentManager, Context context, List<ProductImage> productImages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mProductImages = productImages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ProductImageGalleryFragment.newInstance(mProductImages.get(position));
    }

    @Override
    public int getCount() {
        return mProductImages.size();
    }
}
