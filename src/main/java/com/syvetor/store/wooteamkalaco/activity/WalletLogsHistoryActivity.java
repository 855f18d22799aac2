/*
 * Lists the logged-in customer's wallet log entries, one server page per request. onCreate wires
 * the RecyclerView to an adapter that shares the mItems list, then calls getWalletLogs. Each call
 * advances the page counter, requests that page for the current user and locale, and appends each
 * parsed entry before telling the adapter which range was inserted. mLoading stops a second
 * request from starting until the current one responds, fails or reports offline. onResume sends a
 * logged-out user to the login screen and closes this one.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.adapter.WalletLogsAdapter;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.model.WalletLogsAdapterItem;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletLogsHistoryActivity extends BaseActivity {
    public static final String TAG = WalletLogsHistoryActivity.class.getSimpleName();
    WalletLogsAdapter mWalletLogsAdapter;
    RecyclerView mWalletLogsRecyclerView;
    /**
     * Holds the last requested page. It starts at 0, so the first request asks for page 1.
     */
    int mCurrentPage = 0;
    int mTotalPages = 0;
    boolean mLoading = false;
    /**
     * The adapter is given this same list instance, so every add must be followed by a notify
     * call.
     */
    List<WalletLogsAdapterItem> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_logs_history);
        Toolbar toolbar = findViewById(R.id.wallet_logs_history_action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mItems = new ArrayList<>();
        mWalletLogsAdapter = new WalletLogsAdapter(this, this, mItems);
        mWalletLogsRecyclerView = findViewById(R.id.wallet_logs_recycler_view);
        // If the layout has no such view, no adapter is attached but the logs are still requested.
        if (mWalletLogsRecyclerView != null) {
            mWalletLogsRecyclerView.setAdapter(mWalletLogsAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mWalletLogsRecyclerView.setLayoutManager(linearLayoutManager);
        }
        getWalletLogs();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so logging out elsewhere closes this screen when the user
        // returns.
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
            finish();
        }
    }

    private void getWalletLogs() {
        // Ignores calls made while a request is still pending, so pages are not requested twice at
        // once.
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Incremented before the request is built, so the URL carries the new page number.
        mCurrentPage++;
        int customer_id = mAppContainer.getUserSession().getUserId();
        Uri.Builder builder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers")
                .appendPath(String.valueOf(customer_id))
                .appendPath("wallet_logs")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("locale", mDefaultLang);
        Uri uri = builder.build();
        String url = uri.toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // Cleared first so the next page can load whatever the parsing below does.
                mLoading = false;
                try {
                    // Keeps only the text from the first "{" to the last "}", e.g. "ab{...}cd"
                    // gives "{...}". With no "{", indexOf gives -1 and substring throws the
                    // StringIndexOutOfBoundsException caught below.
                    String jsonSubString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonResponseObject = new JSONObject(jsonSubString);
                    JSONArray logsJson = jsonResponseObject.getJSONArray("logs");

                    // Start of the inserted range, taken before any entries are added.
                    int oldMenuItemsSize = mItems.size();
                    int newItemsCount = 0;
                    // Each entry is parsed in its own try, so a bad entry is skipped and the rest
                    // still appear. For example, with 20 existing items and 10 logs of which 1
                    // fails, the insertion covers positions 20 to 28, a count of 9.
                    for (int i = 0; i < logsJson.length(); i++) {
                        try {
                            WalletLogsAdapterItem walletLogsAdapterItem = mObjectMapper.readValue(logsJson.getString(i), WalletLogsAdapterItem.class);
                            Log.d(TAG, "walletLogsAdapterItem: " + walletLogsAdapterItem);
                            mItems.add(walletLogsAdapterItem);
                            newItemsCount++;
                        } catch (JSONException | IOException je) {
                            Log.e(TAG, je.getMessage(), je);
                        }
                    }
                    mWalletLogsAdapter.notifyItemRangeInserted(oldMenuItemsSize, newItemsCount);
                } catch (StringIndexOutOfBoundsException sie) {
                    Log.e(TAG, sie.getMessage(), sie);
                }

            }

            @Override
            public void onError(VolleyError error, String tag) {
                // Clearing the flag lets a later call retry.
                mLoading = false;
            }

            @Override
            public void onOffline(String tag) {
                mLoading = false;
            }
        }, TAG);
    }
}
