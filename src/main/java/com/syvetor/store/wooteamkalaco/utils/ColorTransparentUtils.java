package com.syvetor.store.wooteamkalaco.utils;

import android.app.Application;
import android.content.res.Resources;

import com.syvetor.store.wooteamkalaco.AppContainer;

import java.util.Locale;

/**
 * Builds "#AARRGGBB" strings for Color.parseColor from a colour and an opacity percentage.
 */
public class ColorTransparentUtils {
    /**
     * @param color   a colour, or a colour resource id (such as R.color.main_color), which is
     *                resolved through the application's resources
     * @param percent opacity from 0 (fully transparent) to 100 (opaque); 12 gives a light tint
     * @return the colour with that opacity, e.g. "#1F1E6FB8"
     */
    public static String transparentColor(int color, int percent) {
        int rgb = resolveColor(color) & 0xFFFFFF;
        int clamped = Math.max(0, Math.min(100, percent));
        int alpha = Math.round(clamped * 255 / 100f);
        return String.format(Locale.US, "#%02X%06X", alpha, rgb);
    }

    /**
     * A value that names a colour resource of the running application is replaced by that
     * colour; any other value is taken as the colour itself.
     */
    private static int resolveColor(int color) {
        // Resource ids carry a package byte and a non-zero type byte (0xPPTTEEEE).
        if ((color >>> 24) == 0 || ((color >>> 16) & 0xFF) == 0) {
            return color;
        }
        Application application = AppContainer.mInstance;
        if (application == null) {
            return color;
        }
        Resources resources = application.getResources();
        try {
            if ("color".equals(resources.getResourceTypeName(color))) {
                return resources.getColor(color, application.getTheme());
            }
        } catch (Resources.NotFoundException e) {
            // Not a resource id: a plain colour.
        }
        return color;
    }
}
