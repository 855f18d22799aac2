package com.syvetor.store.wooteamkalaco;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Image getter for Html.fromHtml: each img tag gets an empty drawable at once, and Picasso fills
 * it in later; the TextView's text is then set again so the layout makes room for the image.
 * Images wider than the TextView are scaled down to its width.
 */
public class PicassoImageGetter implements Html.ImageGetter {
    private static final String TAG = PicassoImageGetter.class.getSimpleName();

    private final TextView mTextView;
    private final Resources mResources;
    private final Picasso mPicasso;
    /**
     * Picasso keeps only weak references to its targets, so the pending ones are held here.
     */
    private final Set<ImageDrawable> mPending = new HashSet<>();

    public PicassoImageGetter(TextView target, Resources res, Picasso picasso) {
        mTextView = target;
        mResources = res;
        mPicasso = picasso;
    }

    @Override
    public Drawable getDrawable(String source) {
        ImageDrawable drawable = new ImageDrawable();
        if (source == null || source.trim().isEmpty()) {
            return drawable;
        }
        String url = source.trim();
        // Protocol-relative addresses ("//host/image.png") get https.
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        mPending.add(drawable);
        try {
            mPicasso.load(url).into(drawable);
        } catch (RuntimeException e) {
            mPending.remove(drawable);
            Log.e(TAG, "Cannot load " + url, e);
        }
        return drawable;
    }

    /**
     * Width the images may take: the TextView's content width, or the screen width before the
     * TextView is laid out.
     */
    private int getMaxWidth() {
        int width = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
        if (width <= 0) {
            width = mResources.getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /**
     * Placeholder drawable handed to the text; it draws the loaded bitmap once Picasso has it.
     */
    private class ImageDrawable extends Drawable implements Target {
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (mDrawable != null) {
                mDrawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (mDrawable != null) {
                mDrawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mPending.remove(this);
            BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int maxWidth = getMaxWidth();
            if (width > maxWidth && width > 0) {
                height = Math.round(height * (maxWidth / (float) width));
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            mDrawable = drawable;
            setBounds(0, 0, width, height);
            // Setting the same text again re-measures the spans with the new bounds.
            mTextView.setText(mTextView.getText());
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mPending.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
