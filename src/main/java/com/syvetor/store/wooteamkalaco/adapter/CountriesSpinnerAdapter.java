/*
 * Feeds a Spinner with country names while keeping country ids in a parallel list, and both are
 * filled in one pass over the Country list so equal indices match. getView renders the closed
 * spinner and getDropDownView renders the rows of the open list. A recycled view is reused only
 * when its tag names the layout needed. The row count comes from the name-keyed TreeMap, while
 * titles, ids and getItem use list positions. setNewDataSource clears the held list in place and
 * rebuilds everything from the new one.
 */
package com.syvetor.store.wooteamkalaco.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CountriesSpinnerAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mTitles;
    private List<String> mKeys;
    private TreeMap<String, String> mItems;
    private List<Country> mCountries;

    public CountriesSpinnerAdapter(Activity activity, List<Country> countries) {
        mActivity = activity;
        AppContainer app = (AppContainer) activity.getApplication();
        mCountries = countries;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        mItems = new TreeMap<>();

        Log.d("Countries", mItems.size() + ": " + mItems.toString());

        InitialCountries();

        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    private void InitialCountries() {
        // A null list leaves the map and both lists empty, so getCount returns zero.
        if (mCountries != null) {
            for(Country c : mCountries) {
                // The map is keyed by name, so countries that share a name keep one entry, with
                // the later id replacing the earlier. Titles and keys still record every country.
                mItems.put(c.getName(), c.getId());
                mTitles.add(c.getName());
                mKeys.add(c.getId());
            }
        }
    }

    @Override
    public int getCount() {
        // The count is the number of distinct names. Example: four countries, two of them named
        // alike, give a count of 3 while mTitles holds 4, so the last title is never asked for.
        return mItems.size();
    }

    @Override
    public Country getItem(int position) {
        // Position i maps to the same country as title i and key i because all three follow the
        // list order.
        return mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view tagged for the closed spinner is discarded, and a new item layout is
        // inflated and tagged "DROPDOWN".
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = inflater.inflate(R.layout.line_item_qty_spinner_item, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView textView = (TextView) convertView
                .findViewById(android.R.id.text1);
        textView.setText(getTitle(position));


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a view already tagged "NON_DROPDOWN" is reused here; anything else gets a fresh
        // layout.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = inflater.inflate(R.layout.line_item_qty_spinner, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView textView = (TextView) convertView
                .findViewById(android.R.id.text1);
        textView.setText(getTitle(position));
        return convertView;
    }

    private String getTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Returns the live id list, so the id for a selected position p is getKeys().get(p), even
     * after the data is replaced.
     */
    public List<String> getKeys() {
        return mKeys;
    }

    /**
     * The constructor's list must be non-null and is emptied in place, which the caller holding it
     * sees as well. The new list must therefore be a different object, or it would be cleared
     * before the copy. notifyDataSetChanged lets the Spinner pick up the rebuilt names.
     */
    public void setNewDataSource(List<Country> countries) {
        mCountries.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();
        mCountries.addAll(countries);
        InitialCountries();
        notifyDataSetChanged();
    }
}
