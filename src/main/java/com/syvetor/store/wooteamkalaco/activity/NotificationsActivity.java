/*
 * Sets the title to the messages string and, only on first creation, puts a
 * NotificationsListFragment in the container with the session's user id as its "userid" argument.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.fragment.NotificationsListFragment;

/**
 * Shows the log of notifications sent to this customer, in NotificationsListFragment.
 */
public class NotificationsActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.messages);
        }

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            NotificationsListFragment fragment = new NotificationsListFragment();
            Bundle args = new Bundle();
            // The id is read from the session at this moment; because fragment arguments survive
            // recreation, the fragment keeps this value.
            args.putInt("userid", mAppContainer.getUserSession().getUserId());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
