/*
 * Fills a horizontal RecyclerView with product categories, and each row shows a category name and
 * its image. onCreateViewHolder gives every row a fresh SlideCategoryItemOnClickListener built on
 * the same category list and attaches it to the row's container. onBindViewHolder first tells that
 * listener the row's position, then sets the text and loads the image. As a result, a tap resolves
 * to the category at the position of the row's latest bind.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.HomePageElement;
import com.syvetor.store.wooteamkalaco.model.otherModels.ProductCategory;
import com.syvetor.store.wooteamkalaco.utils.SlideCategoryItemOnClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatImageSliderHorizontalAdapter extends RecyclerView.Adapter<CatImageSliderHorizontalAdapter.ViewHolder> {

    private List<ProductCategory> mCategories;
    private Activity mActivity;
    /**
     * Wrapper class that will contains the views that needs to be changed on
     * every binding of the adapter
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCategoryText;
        ImageView mCategoryImage;
        SlideCategoryItemOnClickListener categoryItemOnClickLister;

        private void setText(String text) {
            mCategoryText.setText(text);
        }

        private void setImage(String imageUrl) {
            // Loads through the application context from AppContainer.mInstance rather than the
            // activity. fit() scales the picture to the ImageView's measured size, and a failed
            // load shows background_splash instead.
            Picasso.with(AppContainer.mInstance.getApplicationContext())
                    .load(imageUrl)
                    .error(R.drawable.background_splash)
                    .fit()
                    .into(mCategoryImage);
        }

        private void setClickListenerPosition(int position) {
            categoryItemOnClickLister.setPosition(position);
        }

        public ViewHolder(View itemView, SlideCategoryItemOnClickListener postItemOnClickLister) {
            super(itemView);
            categoryItemOnClickLister = postItemOnClickLister;
            mCategoryText = (TextView) itemView.findViewById(R.id.category_title);
            mCategoryImage = (ImageView) itemView.findViewById(R.id.category_image);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.category_container);
            // The whole container takes the tap, not only the image or the title.
            container.setOnClickListener(categoryItemOnClickLister);
        }
    }

    private HomePageElement mElement;
    public CatImageSliderHorizontalAdapter(Activity activity, List<ProductCategory> categories, HomePageElement element) {
        mActivity = activity;
        mCategories = categories;
        mElement = element;
    }
    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_slider_horizontal_image_item, parent, false);
        // The listener receives the activity and the full list rather than a single category, so
        // it can find the category later from the position handed to it.
        return new CatImageSliderHorizontalAdapter.ViewHolder(view, new SlideCategoryItemOnClickListener(mActivity, mCategories));
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        ProductCategory c = mCategories.get(position);
        // The position is set before anything else, so a holder recycled from another position
        // immediately reports the category it now shows.
        vh.setClickListenerPosition(position);
        vh.setText(c.getName());
        vh.setImage(c.getImage());
    }
}
