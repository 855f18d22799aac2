/*
 * Base screen that waits until the application container reports it has finished initializing
 * before reading shop settings and language. On create it builds a Jackson mapper that ignores
 * unknown JSON fields, for subclasses to use. It then either runs init at once or waits on the
 * container's appInited LiveData, and onResume handles the locale step the same way. Subclasses
 * read mShopOptionsV2 and mDefaultLang, which are filled in only after init has run.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.syvetor.store.wooteamkalaco.AppContainer;
import com.syvetor.store.wooteamkalaco.model.ShopOptionsV2;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.NumberFormat;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    protected AppCompatActivity mActivity;
    protected AppContainer mAppContainer;
    protected ShopOptionsV2 mShopOptionsV2;
    NumberFormat mNumberFormat;
    protected String mDefaultLang;
    protected ObjectMapper mObjectMapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives subclasses a non-null language before init has run.
        if (mDefaultLang == null) {
            mDefaultLang = "default";
        }

        mActivity = this;
        mAppContainer = (AppContainer) getApplication();
        mObjectMapper = new ObjectMapper();
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        if (mAppContainer.appInited.getValue()) {
            init();
        } else {
            // The observer is bound to this activity's lifecycle, and init runs whenever the value
            // it receives is true.
            mAppContainer.appInited.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isInited) {
                    if (isInited) {
                        init();
                    }
                }
            });
        }
    }

    private void init() {
        mShopOptionsV2 = mAppContainer.getShopOptions();
        mDefaultLang = mAppContainer.getDefaultLang();

        if (mDefaultLang == null) {
            mDefaultLang = "default";
        }
    }

    /**
     * Applies the container's language, or "fa" when it has none, to the resources' configuration.
     * It also builds a number format for that locale with no fraction digits, so under its default
     * half-even rounding 1234.6 is shown as 1235.
     */
    private void resume() {
        //Currency number format
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        DisplayMetrics dm = resource.getDisplayMetrics();
        String location = mAppContainer.getDefaultLang();
        Locale persianLocale = new Locale(location == null ? "fa" : location);
        config.setLocale(persianLocale);
        mNumberFormat = NumberFormat.getNumberInstance(persianLocale);
        mNumberFormat.setMaximumFractionDigits(0);
        resource.updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAppContainer.appInited.getValue()) {
            resume();
        } else {
            mAppContainer.appInited.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isInited) {
                    if (isInited) {
                        resume();
                    }
                }
            });
        }
    }

    /**
     * Depends on mShopOptionsV2, so it must run after init. When the force-login plugin and the
     * shop option are both on and no user is logged in, it opens the login screen in a cleared
     * task and finishes this one.
     */
    protected void checkForLogin() {
        // Force login
        if (mAppContainer.isHasForceLoginPlugin()) {
            if (mShopOptionsV2.isForceLogin()) {
                if (mAppContainer.getUserSession() == null || !mAppContainer.getUserSession().userIsLoggedIn()) {
                    Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
