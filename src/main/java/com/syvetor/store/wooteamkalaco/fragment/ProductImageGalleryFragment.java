/*
 * Displays one product image, passed in as a Parceler-wrapped argument, in an ImageView filled by
 * Picasso. newInstance packs the image into the arguments bundle, onCreate unwraps it, and
 * onCreateView inflates the layout and starts loading the large-image URL.
 */
package com.syvetor.store.wooteamkalaco.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.ProductImage;
import com.squareup.picasso.Picasso;

import org.parceler.Parcels;

public class ProductImageGalleryFragment extends Fragment {
	ProductImage mProductImage;

	/**
	 * Use this instead of the constructor: onCreate reads the "PRODUCT_IMAGE" argument, and
	 * getArguments() returns null when no arguments were set.
	 */
	public static ProductImageGalleryFragment newInstance(ProductImage productImage) {
		ProductImageGalleryFragment fragment = new ProductImageGalleryFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable("PRODUCT_IMAGE", Parcels.wrap(productImage));

		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading from the arguments lets the image come back when the system recreates the
		// fragment.
		mProductImage = Parcels.unwrap(getArguments().getParcelable("PRODUCT_IMAGE"));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_image_gallery, container, false);

		Log.i(ProductImageGalleryFragment.class.getSimpleName(), "mProductImage.getLargeUrl(): " + mProductImage.getLargeUrl());

		// Picasso loads asynchronously, so the view is returned before the image arrives.
		Picasso.with(getContext()).load(mProductImage.getLargeUrl()).into((ImageView) view.findViewById(R.id.image));
		return view;
	}
}
