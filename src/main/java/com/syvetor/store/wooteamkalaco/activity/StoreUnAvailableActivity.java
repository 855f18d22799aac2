/*
 * Displays the store-unavailable layout and has no requests, logic or navigation beyond what
 * BaseActivity supplies.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.os.Bundle;

import com.syvetor.store.wooteamkalaco.R;

public class StoreUnAvailableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_un_available);
    }
}
