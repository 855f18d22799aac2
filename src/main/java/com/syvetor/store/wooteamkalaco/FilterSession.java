/*
 * Persists a user-built list of attribute filters, plus the index of the selected one, in a
 * private SharedPreferences file behind one shared instance. The filters are stored as a single
 * JSON array under FILTER_JSON_KEY, and getFilters and setFilters read and rewrite that array
 * whole on every change. Callers see the list through getFilterItems, which puts a "not selected"
 * entry at position 0. Stored and displayed positions therefore differ by one, and both the
 * selected index and RemoveFilterItem use displayed positions.
 */
package com.syvetor.store.wooteamkalaco;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvetor.store.wooteamkalaco.model.FilterItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FilterSession {
    public static String FILTER_DATA_SHARED_PREFERENCES_KEY = "com.syvetor.filter.FilterSession";
    public static String FILTER_SELECTED_INDEX = "filter_index";
    public static String FILTER_JSON_KEY = "filters_json";
    private static FilterSession sInstance = null;
    Context mContext;
    private SharedPreferences mSharedPreferences;

    private FilterSession(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILTER_DATA_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        mContext = context;
    }

    public SharedPreferences getFilterSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Only the first call creates the instance, so contexts passed in later calls are ignored; the
     * preferences file is opened through the application context.
     */
    public static synchronized FilterSession getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FilterSession(context);
        }
        return sInstance;
    }

    public int getFilterIndex() {
        return mSharedPreferences.getInt(FILTER_SELECTED_INDEX, 0);
    }

    /**
     * Index 0 is the "not selected" entry and yields null; any other index is looked up in the
     * list that includes that entry, so index 2 returns the second stored filter.
     */
    public FilterItem getSelectedFilter() {
        int index = mSharedPreferences.getInt(FILTER_SELECTED_INDEX, 0);
        if (index == 0) return null;
        return getFilterItems().get(index);
    }


    public void setFilterIndex(int index) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(FILTER_SELECTED_INDEX, index);
        editor.apply();
    }

    /**
     * Each call deserializes a fresh list, so changes made to the returned list are not saved.
     */
    public ArrayList<FilterItem> getFilterItems() {
        FilterItem notSelectedFilter = new FilterItem(0, mContext.getString(R.string.not_selected));
        ArrayList<FilterItem> filterItems = getFilters();
        filterItems.add(0, notSelectedFilter);
        return filterItems;
    }

    /**
     * Returns false without saving when a stored filter already has the same id; otherwise it
     * appends the new filter and rewrites the whole list.
     */
    public boolean AddFilterItem(int filterId, String attributeName, String attributeOptionName){
        FilterItem filterItem = new FilterItem(filterId,attributeName,attributeOptionName);
        ArrayList<FilterItem> items = getFilters();
        for (FilterItem item:items){
            if (item.getId() == filterItem.getId() || filterItem.getName() == null){
                return false;
            }
        }
        items.add(filterItem);
        setFilters(items);
        return true;
    }
    public void RemoveFilterItem(int filterIndexInRecycler){
        ArrayList<FilterItem> items = getFilters();
        // Takes a displayed position, so position 1 removes stored item 0.
        items.remove(filterIndexInRecycler-1);
        setFilters(items);
    }

    private void setFilters(ArrayList<FilterItem> filters) {
        Gson gson = new Gson();
        String json = gson.toJson(filters);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(FILTER_JSON_KEY, json);
        editor.apply();
    }

    private ArrayList<FilterItem> getFilters() {
        ArrayList<FilterItem> list = new ArrayList<>();
        String filterJson = mSharedPreferences.getString(FILTER_JSON_KEY, "");
        Gson gson = new Gson();
        if (filterJson != "") list = gson.fromJson(filterJson,new TypeToken<ArrayList<FilterItem>>(){}.getType());
        return list;
    }

}
