/*
 * Builds an always-expanded search box from a layout and styles its inner text field with a gray
 * color and an 18sp size. Callers connect it to a searchable activity through setSearchmanager and
 * set its hint with setQueryHint after construction.
 */
package com.syvetor.store.wooteamkalaco.widgets;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.utils.Utils;

public class WideSearchBox extends LinearLayout {

    private Context mContext;
    private SearchView mSearchView;

    public WideSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initComponent();
    }

    public void initComponent() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_big_search_box, this);
        mSearchView = (SearchView) findViewById(R.id.big_search);
        // The size is set again below on the inner text field in pixels, and that later call is
        // the one that takes effect on the field.
        Utils.setSearchviewTextSize(mSearchView, 18);
        mSearchView.setIconified(false);
        // Both iconified calls keep the text field open instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.clearFocus();
        // Clearing focus and turning off focusability keeps the box from taking focus when the
        // layout is shown.
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);
        // Looks up the inner text field by the appcompat id, and skips the styling if it is not
        // found.
        EditText searchTextView = mSearchView.findViewById(R.id.search_src_text);
        if (searchTextView != null) {
            int color = getResources().getColor(R.color.gray_dk);
            searchTextView.setTextColor(color);
            searchTextView.setHintTextColor(color);
            searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_18sp));
        }
    }

    /**
     * Uses the searchable configuration of the given activity, so that submitted queries are sent
     * to that component.
     */
    public void setSearchmanager(SearchManager searchManager, ComponentName componentName) {
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        mSearchView.setSearchableInfo(searchableInfo);
    }

    public void setQueryHint(String categoryName) {
        // Builds the hint by inserting the category name into the search_in format string.
        mSearchView.setQueryHint(mContext.getString(R.string.search_in, categoryName));
    }
}
