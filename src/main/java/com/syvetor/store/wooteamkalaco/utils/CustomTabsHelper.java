package com.syvetor.store.wooteamkalaco.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.syvetor.store.wooteamkalaco.R;

/**
 * Opens web addresses in a Custom Tab in the app's main colour; browsers without Custom Tabs
 * support simply open the address as an ordinary ACTION_VIEW. Never throws: with no app to open
 * the address, a short message is shown instead.
 */
public class CustomTabsHelper {
    private static final String TAG = CustomTabsHelper.class.getSimpleName();

    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null || url.trim().isEmpty()) {
            Log.w(TAG, "Nothing to open: " + url);
            return;
        }
        Uri uri = Uri.parse(url.trim());
        try {
            CustomTabColorSchemeParams colors = new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity, R.color.main_color))
                    .build();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setDefaultColorSchemeParams(colors)
                    .setShowTitle(true)
                    .build();
            customTabsIntent.launchUrl(activity, uri);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app can open " + url, e);
            Toast.makeText(activity, R.string.try_again_error, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // Anything else (a bad theme colour, a security refusal) falls back to a plain view
            // intent.
            Log.e(TAG, e.getMessage(), e);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (RuntimeException e2) {
                Log.e(TAG, "No app can open " + url, e2);
            }
        }
    }
}
