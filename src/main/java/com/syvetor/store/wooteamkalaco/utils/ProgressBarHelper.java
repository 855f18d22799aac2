/*
 * Tints a ProgressBar's indeterminate drawable with the app's main_color, after first switching
 * the bar to indeterminate mode.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.syvetor.store.wooteamkalaco.R;

public class ProgressBarHelper {




    public static void applyMainColorToProgressBar(Activity activity , ProgressBar progressBar){

        int colorId ;
        // ContextCompat resolves the color on API 21 and above; older versions call
        // Resources.getColor directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //v21
            colorId = ContextCompat.getColor(activity, R.color.main_color);
        } else {
            colorId =  activity.getResources().getColor(R.color.main_color);
        }

        progressBar.setIndeterminate(true);
        // SRC_IN keeps the drawable's shape and replaces the color of its pixels with the tint.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(colorId, PorterDuff.Mode.SRC_IN);

    }
}
