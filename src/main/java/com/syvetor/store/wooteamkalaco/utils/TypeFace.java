/*
 * Loads the irsans font resources by style, and applies a typeface to a whole string through a
 * Calligraphy span.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooteamkalaco.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class TypeFace {



    public static Typeface getIranSansTypeFace(Context context, int style){
        Typeface typeface = null;
        // Only Typeface.BOLD selects irsans_bold; NORMAL, BOLD_ITALIC, ITALIC and any other value
        // get irsans_regular.
        switch (style) {
            case Typeface.NORMAL:
                typeface =  ResourcesCompat.getFont(context,R.font.irsans_regular);;
                break;
            case Typeface.BOLD:
                typeface =  ResourcesCompat.getFont(context,R.font.irsans_bold);
                break;
            case Typeface.BOLD_ITALIC:
                typeface =  ResourcesCompat.getFont(context, R.font.irsans_regular);
                break;
            default :
                typeface = ResourcesCompat.getFont(context,R.font.irsans_regular);
        }

        return typeface;
    }
    public static SpannableStringBuilder setTypeFaceOnString(String s , Typeface typeface){
        CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(typeface);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        // The span runs from 0 to the string's length with flags 0, so an empty string gets an
        // empty span.
        ssb.setSpan(span, 0, s.length(), 0);

        return ssb;
    }

}
