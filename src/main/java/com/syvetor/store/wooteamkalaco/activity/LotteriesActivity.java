/*
 * Fetches the shop's lotteries for the current user and locale once, in onCreate, and shows them
 * in a LotteriesAdapter that holds the same list instance. The response's data.lotteries array is
 * mapped element by element into mLotteries, then the adapter is notified. Each listener path
 * hides the progress bar that getLotteries showed and sends its outcome to one message view
 * through showMessage. An empty list, an error and the offline case each get their own text there.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.LotteriesAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.Lottery;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shop's lotteries; a row opens that lottery's details.
 */
public class LotteriesActivity extends CustomActivity {

    /**
     * Passed as the request tag, so every request from this screen carries the class name.
     */
    private static final String TAG = LotteriesActivity.class.getSimpleName();

    /**
     * Final and handed to the adapter by reference: it is refilled in place and never reassigned,
     * so notifyDataSetChanged sees the new rows.
     */
    private final List<Lottery> mLotteries = new ArrayList<>();
    private LotteriesAdapter mAdapter;
    private View mProgressBar;
    private TextView mNoItemFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing options object or a null lottery title falls back to the generic lotteries
            // string.
            String title = mShopOptionsV2 != null ? mShopOptionsV2.getLotteryTitle() : null;
            actionBar.setTitle(title != null ? title : getString(R.string.lotteries));
        }

        mProgressBar = findViewById(R.id.progressBar);
        mNoItemFound = findViewById(R.id.noItemFound);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LotteriesAdapter(mAppContainer, this, mLotteries);
        recyclerView.setAdapter(mAdapter);
        getLotteries();
    }

    private void getLotteries() {
        // Shown before the request; the response, error and offline callbacks each hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        // Appends a lotteries path segment to the store's API base, with the session's user id and
        // the current language as the user_id and locale query parameters.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("lotteries")
                .appendQueryParameter("user_id", String.valueOf(mAppContainer.getUserSession().getUserId()))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                mProgressBar.setVisibility(View.GONE);
                // A response without a "data" object throws JSONException out of onResponse. A
                // missing "lotteries" key gives null, which the loop condition treats as an empty
                // list.
                JSONArray lotteries = new JSONObject(response).getJSONObject("data").optJSONArray("lotteries");
                // Cleared first so that a second response replaces the rows instead of appending
                // to them.
                mLotteries.clear();
                for (int i = 0; lotteries != null && i < lotteries.length(); i++) {
                    // Each element is turned back into JSON text and read by the activity's object
                    // mapper; a mapping failure throws IOException out of onResponse.
                    mLotteries.add(mObjectMapper.readValue(lotteries.getJSONObject(i).toString(), Lottery.class));
                }
                mAdapter.notifyDataSetChanged();
                // Passing null hides the message view, so a non-empty result also clears an
                // earlier error text.
                showMessage(mLotteries.isEmpty() ? getString(R.string.there_are_no_products_found_on_your_matches) : null);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                mProgressBar.setVisibility(View.GONE);
                showMessage(getString(R.string.fetch_data_error));
            }

            @Override
            public void onOffline(String tag) {
                mProgressBar.setVisibility(View.GONE);
                showMessage(getString(R.string.make_sure_your_internet_connection));
            }
        }, TAG);
    }

    private void showMessage(String message) {
        // A null message hides the view; any other message, even an empty one, shows it.
        mNoItemFound.setVisibility(message == null ? View.GONE : View.VISIBLE);
        mNoItemFound.setText(message);
    }
}
