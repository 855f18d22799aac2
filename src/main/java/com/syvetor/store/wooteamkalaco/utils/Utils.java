package com.syvetor.store.wooteamkalaco.utils;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

/**
 * Small view helpers shared by the screens.
 */
public class Utils {

    /**
     * Sets the text size, in sp, of the SearchView's query field (appcompat's search_src_text).
     */
    public static void setSearchviewTextSize(SearchView searchView, int sp) {
        if (searchView == null) {
            return;
        }
        TextView queryText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (queryText != null) {
            queryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
