package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvetor.store.wooteamkalaco.R;

/**
 * Shown by the splash when the shop options could not be loaded (offline or a failed request).
 * Retry starts the splash again, which repeats the whole start-up.
 */
public class GetOptionsInternetErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_options_internet_error);

        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SplashActivity.class));
                finish();
            }
        });
    }
}
