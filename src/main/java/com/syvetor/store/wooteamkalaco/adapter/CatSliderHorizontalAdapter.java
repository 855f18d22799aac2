/*
 * Shows product categories as a horizontal row of Material chips, with colors taken from the
 * HomePageElement given to the constructor. Each holder styles its chip once, in its own
 * constructor, through setStyle. For that reason mActivity and mElement must already be set when
 * the first holder is created, and the adapter constructor guarantees this. Binding only sets the
 * chip text and the listener's position, and SlideCategoryItemOnClickListener resolves the tapped
 * category from that position within the shared list.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.HomePageElement;
import com.syvetor.store.wooteamkalaco.model.otherModels.ProductCategory;
import com.syvetor.store.wooteamkalaco.utils.SlideCategoryItemOnClickListener;
import com.google.android.material.chip.Chip;

import java.util.List;

public class CatSliderHorizontalAdapter extends RecyclerView.Adapter<CatSliderHorizontalAdapter.ViewHolder> {

    private List<ProductCategory> mCategories;
    private Activity mActivity;
    /**
     * Wrapper class that will contains the views that needs to be changed on
     * every binding of the adapter
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        Chip mChipItem;
        SlideCategoryItemOnClickListener categoryItemOnClickLister;

        private void setText(String text) {
            mChipItem.setText(text);
        }
        private void setClickListenerPosition(int position) {
            categoryItemOnClickLister.setPosition(position);
        }

        public ViewHolder(View itemView, SlideCategoryItemOnClickListener postItemOnClickLister) {
            super(itemView);
            categoryItemOnClickLister = postItemOnClickLister;
            mChipItem = (Chip) itemView.findViewById(R.id.category_chip);
            mChipItem.setOnClickListener(categoryItemOnClickLister);
            // Styling at creation rather than on each bind is enough because the colors depend
            // only on mElement, which is the same for every row of this adapter.
            setStyle(mChipItem);
        }
    }

    private HomePageElement mElement;
    public CatSliderHorizontalAdapter(Activity activity, List<ProductCategory> categories, HomePageElement element) {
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
                .inflate(R.layout.cat_slider_horizontal_item, parent, false);
        return new ViewHolder(view, new SlideCategoryItemOnClickListener(mActivity, mCategories));
    }

    private void setStyle(Chip chipItem) {
        int textColor;
        int backgroundColor;
        // getColorType must not return null, since equals is called on it directly.
        String colorType = mElement.getColorType();
        // "custom" takes both colors from the element as strings passed to Color.parseColor. That
        // call accepts forms such as "#RRGGBB" and throws IllegalArgumentException on anything it
        // cannot parse.
        if (colorType.equals("custom")) {
            textColor = Color.parseColor(mElement.getCustomTextColor());
            backgroundColor = Color.parseColor(mElement.getCustomBackgroundColor());
        } else if (colorType.equals("app_color")) {
            textColor = mActivity.getResources().getColor(R.color.textPrimary);
            backgroundColor = mActivity.getResources().getColor(R.color.main_color);
        } else {
            textColor = mActivity.getResources().getColor(R.color.text_white);
            backgroundColor = mActivity.getResources().getColor(R.color.green);
        }
        // ColorStateList.valueOf yields one background color for every chip state, so pressed or
        // checked chips keep the same color.
        chipItem.setChipBackgroundColor(ColorStateList.valueOf(backgroundColor));
        chipItem.setTextColor(textColor);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        ProductCategory c = mCategories.get(position);
        vh.setClickListenerPosition(position);
        vh.setText(c.getName());
    }
}
