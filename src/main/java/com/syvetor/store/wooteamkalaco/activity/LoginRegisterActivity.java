/*
 * Picks one of two sign-in layouts when the screen is created. If the app container reports the
 * SMS login plugin, the tab strip and pager are hidden and a single SMSLoginFragment fills the
 * container. Otherwise a pager holds LoginFragment and, unless the shop options hide sign-up,
 * RegisterFragment, and the pager is linked to the tabs. onLoginOrRegisterSuccess is the single
 * exit that reports success to the caller.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.fragment.LoginFragment;
import com.syvetor.store.wooteamkalaco.fragment.RegisterFragment;
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.SMSLoginFragment;

/**
 * Hosts the login and register forms as two tabs (only login when the shop hides sign-up), or the
 * SMS login flow when the shop has that plugin. A successful login or registration returns
 * RESULT_OK to the caller.
 */
public class LoginRegisterActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        if (mAppContainer.isHasSMSLoginPlugin()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Only on first creation: after recreation the fragment manager restores the SMS
            // fragment itself, and replacing it again would discard that fragment's state.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SMSLoginFragment())
                        .commit();
            }
            // Returning here leaves the pager without an adapter, so none of the tab setup below
            // runs in SMS mode.
            return;
        }

        // Missing shop options count as showing sign-up; only an explicit hide flag drops the
        // register page.
        final boolean withRegister = mShopOptionsV2 == null || !mShopOptionsV2.isSyvetorHideSignupPage();
        // With this behaviour only the visible page is resumed, and the other page stays at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 is the register page; when the count is 1 the pager
                // never asks for position 1.
                return position == 0 ? new LoginFragment() : new RegisterFragment();
            }

            @Override
            public int getCount() {
                return withRegister ? 2 : 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.login : R.string.register);
            }
        });
        // Tabs are built from getPageTitle, one per page, so hiding sign-up leaves a single Login
        // tab.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onLoginOrRegisterSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
