/*
 * Builds one Volley request queue the first time getInstance is called and returns that same queue
 * on every later call. getInstance is synchronized, so two threads asking at once cannot each
 * build a queue.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every screen sends its requests through.
 */
public class Singletons {

    private static Singletons mInstance;
    private final RequestQueue mRequestQueue;

    private Singletons(Context context) {
        // The queue keeps the application context rather than the caller's, so the first screen to
        // ask is not held for the life of the process.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized Singletons getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Singletons(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
