/*
 * Feeds a Spinner with city names while keeping the matching city ids in a parallel list. Both
 * lists are filled in one pass over the City list, so index i in mTitles, mKeys and mCities refers
 * to the same city. getView draws the closed spinner and getDropDownView draws each row of the
 * open list. Each reuses a recycled view only when its tag marks the layout it needs.
 * setNewDataSource refills the held city list in place and rebuilds the names and ids from it.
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
import com.syvetor.store.wooteamkalaco.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CitiesSpinnerAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mTitles;
    private List<String> mKeys;
    private TreeMap<String, String> mItems;
    private List<City> mCities;

    public CitiesSpinnerAdapter(Activity activity, List<City> cities) {
        mActivity = activity;
        AppContainer app = (AppContainer) activity.getApplication();
        mCities = cities;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        mItems = new TreeMap<>();

        // Filling runs before the debug logs so they print the populated map and lists.
        initialCities();

        Log.d("Cities", mItems.size() + ": " + mItems.toString());
        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    private void initialCities() {
        // A null list leaves all three collections empty, which gives a count of zero.
        if (mCities != null) {
            for(City c : mCities) {
                // The TreeMap is keyed by name, so two cities with the same name collapse into one
                // entry while both still reach the title and key lists; the count follows the
                // titles, not the map.
                mItems.put(c.getName(), c.getId());
                mTitles.add(c.getName());
                mKeys.add(c.getId());
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from the title list, not the map, so duplicate names do not affect it.
        return mTitles.size();
    }

    @Override
    public City getItem(int position) {
        // Position i here matches title i because both come from the same loop over mCities.
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view tagged "NON_DROPDOWN" belongs to the other layout, so a fresh item
        // layout is inflated and tagged "DROPDOWN" instead.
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
        // This is the same test reversed: only a view already tagged "NON_DROPDOWN" is reused for
        // the closed spinner.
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
     * Returns the live id list, so callers see it refilled after setNewDataSource. The id for
     * selected position p is getKeys().get(p).
     */
    public List<String> getKeys() {
        return mKeys;
    }

    /**
     * The constructor's list must be non-null, and it is cleared in place, which also empties it
     * for the caller who passed it in. The argument therefore has to be a different list object,
     * or it would be emptied before the copy. notifyDataSetChanged then makes the Spinner redraw
     * from the rebuilt titles.
     */
    public void setNewDataSource(List<City> cities) {
        mCities.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();
        mCities.addAll(cities);
        initialCities();
        notifyDataSetChanged();
    }
}
