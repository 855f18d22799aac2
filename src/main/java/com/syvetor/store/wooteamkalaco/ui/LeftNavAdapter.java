/*
 * Feeds a list of DrawerMenuItem entries to a list widget as rows inflated from the right_nav_item
 * layout, each row being either a text label or a divider line. The adapter keeps one selected
 * position. setSelection changes it and forces a rebind, and getView then draws the selected row
 * with main_color text, a tinted background and the active icon. Other rows get grey text, no
 * background and their normal icon. The icon sits to the right of the text when the default
 * language is "fa" or unset, and to the left otherwise.
 */
package com.syvetor.store.wooteamkalaco.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.DrawerMenuItem;
import com.syvetor.store.wooteamkalaco.utils.ColorTransparentUtils;

import java.util.ArrayList;

public class LeftNavAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerMenuItem> items;

    public int isSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    /**
     * Position of the highlighted row; it starts at 0, so the first item shows as selected until
     * setSelection is called.
     */
    private int selection = 0;


    public LeftNavAdapter(Context context, ArrayList<DrawerMenuItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerMenuItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so an id follows the slot rather than the item if the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recycled rows arrive as they were last drawn, so every branch below resets the
        // visibility, text color, icon and background it relies on.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.right_nav_item, null);
        }

        DrawerMenuItem rightNavItem = getItem(i);

        TextView lbl = view.findViewById(R.id.lbl);
        View line = view.findViewById(R.id.line);

        if (rightNavItem.getType().getValue() != DrawerMenuItem.Type.DIVIDER.getValue()) {
            lbl.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);

            lbl.setText(rightNavItem.getTitle());

            String locale  = ((AppContainer)context.getApplicationContext()).getDefaultLang();
            // A missing default language is treated as "fa", which places icons on the right.
            if(locale ==null){

                locale = "fa";
            }

            if (selection == i) {

                lbl.setTextColor(context.getResources().getColor(R.color.main_color));
                // An icon is set only when both the normal and the active ids are present;
                // otherwise any drawable left from a recycled row is cleared.
                if (rightNavItem.getResourceId() != null && rightNavItem.getActiveResourceId() != null) {

                    if (locale.equals("fa")) {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightNavItem.getActiveResourceId(), 0);
                    }else{
                        lbl.setCompoundDrawablesWithIntrinsicBounds( rightNavItem.getActiveResourceId(),0, 0, 0);
                    }



                } else {
                    lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                lbl.setBackgroundColor(Color.parseColor(ColorTransparentUtils.transparentColor(R.color.main_color, 12)));
            } else {
                lbl.setBackgroundResource(0);
                lbl.setTextColor(context.getResources().getColor(R.color.main_grey_dk1));
                if (rightNavItem.getResourceId() != null && rightNavItem.getActiveResourceId() != null) {

                    if (locale.equals("fa")) {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightNavItem.getResourceId(), 0);
                    }else{
                        lbl.setCompoundDrawablesWithIntrinsicBounds(rightNavItem.getResourceId(),0, 0, 0);
                    }
                } else {
                    lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        } else {
            lbl.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
