/*
 * Shows a product's images full screen, one per page, from data passed in the launching Intent.
 * onCreate unwraps the Parceler-wrapped image list and pages through it with a ViewPager, starting
 * at the requested index. The product title goes in a separate TextView, and a close icon serves
 * as the toolbar's up button.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.ProductImagesViewPagerAdapter;
import com.syvetor.store.wooteamkalaco.model.ProductImage;

import java.util.List;

import org.parceler.Parcels;

public class ProductImagesGalleryActivity extends CustomActivity {
    List<ProductImage> mProductImages;

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        // The caller must put a Parcels-wrapped image list under "PRODUCT_IMAGES", because size()
        // is called on the result below.
        mProductImages = Parcels.unwrap(getIntent().getParcelableExtra("PRODUCT_IMAGES"));
        // Defaults to 0, the first image, when the caller gives no position.
        int currentImagePosition = getIntent().getIntExtra("CURRENT_IMAGE_POSITION", 0);
        String productTitle = getIntent().getStringExtra("PRODUCT_TITLE");

        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        // With an empty list the pager gets no adapter and shows nothing.
        if (mProductImages.size() > 0) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            ProductImagesViewPagerAdapter pagerAdapter =
                    new ProductImagesViewPagerAdapter(getSupportFragmentManager(), this, mProductImages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentImagePosition);
        }

        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(productTitle);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The toolbar hides its own title, and titleTextView below shows the product title
                // instead.
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(productTitle);

    }
}
