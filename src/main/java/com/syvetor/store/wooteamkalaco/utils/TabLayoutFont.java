/*
 * Restyles the tab titles of a TabLayout by walking its view tree. The first child is taken as the
 * strip of tabs and each tab as a ViewGroup. Every TextView found inside gets the given typeface,
 * white text and a size in sp.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooteamkalaco.R;
import com.google.android.material.tabs.TabLayout;

public class TabLayoutFont {

    public static void changeTabsFont(TabLayout tabLayout,
                                      Typeface typeFace,
                                      int sizeFont) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        // Only tabs that exist at call time are changed, so call this after all tabs have been
        // added.
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView textvw = (TextView) tabViewChild;
                    textvw.setTypeface(typeFace);
                    textvw.setTextColor(ResourcesCompat.getColor(tabViewChild.getResources(), R.color.white, null));
                    textvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeFont);
                }
            }
        }
    }
}
