/*
 * Text helpers for HTML-derived content. One drops trailing whitespace from a CharSequence. The
 * other turns a URLSpan in a SpannableStringBuilder into a ClickableSpan that opens the link
 * through CustomTabsHelper.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

public class HtmlHelper {

    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        // Example: "ab  " starts at i=4, skips indexes 3 and 2, stops at 1 and returns "ab";
        // all-whitespace input ends at -1 and returns an empty sequence.
        return source.subSequence(0, i + 1);
    }

    public static void makeLinkClickable(final Activity mActivity, SpannableStringBuilder strBuilder, final URLSpan span) {
        // Range and flags are read before the URLSpan is removed, so the clickable span takes its
        // exact place; any failure on click is only logged.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("HtmlHelper", "Url: " + span.getURL());
                    CustomTabsHelper.openUrl(mActivity, span.getURL());
                } catch (Exception e) {
                    Log.e("HtmlHelper", e.getMessage(), e);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

}
