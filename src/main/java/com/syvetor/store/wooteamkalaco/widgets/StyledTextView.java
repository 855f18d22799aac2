/*
 * Provides a text view that, unless the layout sets them, sets its padding to zero and its text
 * size to the txt_14sp dimension, and uses the irsans font when the app's default language is null
 * or "fa". Both constructors send their arguments to onInit, which reads the XML attributes once
 * and applies these defaults.
 */
package com.syvetor.store.wooteamkalaco.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;

public class StyledTextView extends androidx.appcompat.widget.AppCompatTextView {

    protected static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public StyledTextView(Context context) {
        super(context);
        onInit(context, null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs);
    }

    /**
     * The attributes are null when the view is created in code, so every padding side becomes zero
     * and the default text size is used.
     */
    public void onInit(Context context, AttributeSet attrs) {
        boolean hasPaddingBottom = false;
        boolean hasPaddingTop = false;
        boolean hasPaddingRight = false;
        boolean hasPaddingLeft = false;
        boolean hasTextSize = false;
        if (attrs != null) {
            // Each hasValue index depends on the order of attributes in customStyleable. The
            // attributes are only tested for presence, and their values come from the base class.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customStyleable);
            hasTextSize = a.hasValue(0);
            hasPaddingLeft = a.hasValue(4);
            hasPaddingRight = a.hasValue(5);
            hasPaddingTop = a.hasValue(1);
            hasPaddingBottom = a.hasValue(2);
            a.recycle();
        }
        Resources res = getResources();
        // Keeps the padding the base class applied only on sides the layout set explicitly, and
        // zeroes every other side.
        setPadding(hasPaddingLeft ? getPaddingLeft() : 0, hasPaddingTop ? getPaddingTop() : 0, hasPaddingRight ? getPaddingRight() : 0, hasPaddingBottom ? getPaddingBottom() : 0);
        if (!hasTextSize) {
            // The size is given in pixels, because getDimensionPixelSize has already turned the sp
            // dimension into pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.txt_14sp));
        }
        // Skipped in the layout editor, which cannot cast the application context to AppContainer.
        if (!isInEditMode()) {
            int textStyle = Typeface.NORMAL;
            if (attrs != null)
                textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
            String lang = ((AppContainer) context.getApplicationContext()).getDefaultLang();
            // Unlike the dialog's check, this comparison is case-sensitive.
            if (lang == null || lang.equals("fa"))
                setTypeface(ResourcesCompat.getFont(context, R.font.irsans_regular), textStyle);
        }

    }

}
