/*
 * Shows an order payment page in an in-app WebView. The URL comes from the order_pay_url extra set
 * by newIntent, and cookies and JavaScript are enabled before the page loads. Link navigation
 * stays inside the WebView, and a progress bar tinted by ProgressBarHelper tracks loading. The
 * toolbar close icon finishes the activity.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.utils.ProgressBarHelper;

public class OrderPayWebViewActivity extends CustomActivity {

    // UI
    View mProgressContainerView;
    ProgressBar mProgressBar;
    WebView mWebView;

    public static Intent newIntent(Context packageContext, String orderPayUrl) {
        Intent intent = new Intent(packageContext, OrderPayWebViewActivity.class);
        intent.putExtra("order_pay_url", orderPayUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_pay_web_view);

        mProgressContainerView = findViewById(R.id.progress_container);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Set the toolbar as action bar
        setSupportActionBar(toolbar);

        // Enable the 'Back' button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.pay_order);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Cookies are accepted through the process-wide CookieManager before any page loads, so
        // the payment site can keep its session.
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView = findViewById(R.id.webview);
        mProgressBar = ((ProgressBar) findViewById(R.id.progressBar));
        ProgressBarHelper.applyMainColorToProgressBar(mActivity, mProgressBar);

        Intent intent = getIntent();
        String orderPayUrl = intent.getStringExtra("order_pay_url");
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Links followed on the page load in this same WebView instead of being handed to another
        // app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Loads the payment URL taken from the order_pay_url extra.
        mWebView.loadUrl(orderPayUrl);

        mWebView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int progress) {

                                            mProgressBar.setProgress(progress);
                                            // The container shows while loading, e.g. at progress
                                            // 40, and hides at 100; a new navigation that reports
                                            // lower progress shows it again.
                                            if (progress == 100) {
                                                mProgressContainerView.setVisibility(View.GONE);
                                            } else {
                                                mProgressContainerView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs the base class login check each time the payment screen resumes.
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, shown as a close icon, finishes the screen and consumes the event; other items go
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
