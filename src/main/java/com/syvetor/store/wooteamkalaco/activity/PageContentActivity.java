/*
 * Shows one page whose id and title arrive as intent extras set by newIntent. onCreate sets the
 * title, makes links in the text view clickable and requests pages/<id> with the current locale.
 * The HTML in the response's page.content is rendered into that single text view. Error and
 * offline messages are written into the same view, so the page body and any failure text share one
 * area.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one static page of the store (a drawer menu page, or the rules and policies of the
 * checkout), loaded by its page id; the title comes with the intent.
 */
public class PageContentActivity extends CustomActivity {

    private static final String TAG = PageContentActivity.class.getSimpleName();
    /**
     * The extra keys are private, so callers must build the intent through newIntent to match
     * them.
     */
    private static final String EXTRA_PAGE_ID = "page_id";
    private static final String EXTRA_TITLE = "title";

    private View mProgressBar;
    private TextView mContentTextView;

    public static Intent newIntent(Context context, int pageId, String title) {
        Intent intent = new Intent(context, PageContentActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }

        mProgressBar = findViewById(R.id.progressBar);
        mContentTextView = findViewById(R.id.content);
        // Without a movement method, links produced by Html.fromHtml would show but not react to
        // taps.
        mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A missing extra gives page id 0, and the request then goes to pages/0.
        getPage(getIntent().getIntExtra(EXTRA_PAGE_ID, 0));
    }

    private void getPage(int pageId) {
        // For example, a page id of 12 requests pages/12 under the store's API base, with the
        // current language as the locale parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("pages").appendPath(String.valueOf(pageId))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws JSONException {
                mProgressBar.setVisibility(View.GONE);
                // A response without a "page" object throws JSONException out of onResponse. A
                // missing "content" becomes an empty string, which leaves the view blank.
                JSONObject page = new JSONObject(response).getJSONObject("page");
                mContentTextView.setText(Html.fromHtml(page.optString("content")));
            }

            @Override
            public void onError(VolleyError error, String tag) {
                mProgressBar.setVisibility(View.GONE);
                mContentTextView.setText(R.string.fetch_data_error);
            }

            @Override
            public void onOffline(String tag) {
                mProgressBar.setVisibility(View.GONE);
                mContentTextView.setText(R.string.make_sure_your_internet_connection);
            }
        }, TAG);
    }
}
