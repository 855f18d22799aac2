/*
 * Callbacks for one network call's outcome, a response, a Volley error or no connection, each
 * tagged with the caller's id.
 */
package com.syvetor.store.wooteamkalaco.interfaces;

import com.android.volley.VolleyError;

import java.io.IOException;

import org.json.JSONException;

public interface NetworkListeners {
    void onResponse(final String response, final String callId) throws IOException, JSONException;
    void onError(final VolleyError error, final String callId);
    void onOffline(final String callId);
}
