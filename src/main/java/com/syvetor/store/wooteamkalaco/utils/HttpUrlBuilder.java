package com.syvetor.store.wooteamkalaco.utils;

import android.net.Uri;

/**
 * Builds app URLs under the "syvetor" path of the store host.
 */
public class HttpUrlBuilder {

    /**
     * Each call returns a new builder, so callers can append paths without affecting each other.
     */
    public static Uri.Builder getSyvetorUrlBuilder(){
        return Uri.parse("https://store.example/").buildUpon()
                .appendPath("syvetor");
    }
}
