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
import com.syvetor.store.wooteamkalaco.model.State;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Feeds a Spinner with state names while keeping the matching state ids in a parallel list, both
 * built in one loop so equal indices match. getView draws the closed spinner and getDropDownView
 * draws each open-list row, swapping layouts by checking the recycled view's tag. The count comes
 * from a name-keyed TreeMap, while titles, ids and getItem index the lists. setNewDataSource
 * clears the held state list in place and refills all of them.
 */
public class IranStatesSpinnerAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mTitles;
    private List<String> mKeys;
    private TreeMap<String, String> mItems;
    private List<State> mStates;

    public IranStatesSpinnerAdapter(Activity activity, List<State> states) {
        mActivity = activity;
        AppContainer app = (AppContainer) activity.getApplication();
        mStates = states;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        mItems = new TreeMap<>();

        initialStates();

        Log.d("States", mItems.size() + ": " + mItems.toString());
        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    private void initialStates() {
        // A null list leaves every collection empty, so the Spinner shows no rows.
        if (mStates != null) {
            for(State s : mStates) {
                // Keyed by name, the map keeps one entry per distinct name, with the later id
                // replacing the earlier. The title and key lists keep every state.
                mItems.put(s.getName(), s.getId());
                mTitles.add(s.getName());
                mKeys.add(s.getId());
            }
        }
    }

    @Override
    public int getCount() {
        // The count is the number of distinct names. Example: five states with two sharing a name
        // give a count of 4 while mTitles holds 5, so the last entry is never shown.
        return mItems.size();
    }

    @Override
    public State getItem(int position) {
        // Position i refers to the same state as title i and key i, since all three follow the
        // list order.
        return mStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view tagged "NON_DROPDOWN" has the closed-spinner layout, so a new item
        // layout is inflated and tagged "DROPDOWN".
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
        // Only a view already tagged "NON_DROPDOWN" is reused here; anything else gets the
        // closed-spinner layout.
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

    public List<String> getKeys() {
        // Returns the live id list, so getKeys().get(p) gives the id of the state at selected
        // position p, and it keeps tracking the data after a refill.
        return mKeys;
    }

    /**
     * The constructor's list must be non-null and is cleared in place, which the caller holding it
     * also sees. The argument must be a different list object, or it would be emptied before the
     * copy. notifyDataSetChanged makes the Spinner redraw from the rebuilt titles.
     */
    public void setNewDataSource(List<State> states) {
        mStates.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();
        mStates.addAll(states);
        initialStates();
        notifyDataSetChanged();
    }
}
