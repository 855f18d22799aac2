package com.syvetor.store.wooteamkalaco.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.syvetor.store.wooteamkalaco.interfaces.NetworkListeners;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's HTTP requests through the shared Volley queue. Each call first checks the
 * connection (onOffline when there is none), then hands a 2xx body to onResponse and anything else
 * to onError. The tag names the request in the queue and is passed back to the listener.
 */
public class NetworkRequests {

    private static final String TAG = NetworkRequests.class.getSimpleName();

    /**
     * Names the system property that maps the hosts named in the code to other base URLs, as
     * "host=base,host=base" (for example store.example=http://127.0.0.1:8080). Unset, every URL
     * stays as written.
     */
    public static final String HOSTS_PROPERTY = "syvetor.hosts";

    /**
     * The flag is true for the store's own API and false for the outside services; it is passed
     * on unchanged, as no credentials for signing requests are part of the app.
     */
    public static void getRequest(Context context, String url, boolean storeApi, NetworkListeners listeners, String tag) {
        send(context, Request.Method.GET, url, null, null, listeners, tag);
    }

    /**
     * Sends the body as JSON; a null body sends an empty one.
     */
    public static void postRequest(Context context, String url, JSONObject body, boolean storeApi, NetworkListeners listeners, String tag) {
        send(context, Request.Method.POST, url, body == null ? "{}" : body.toString(), null, listeners, tag);
    }

    /**
     * Sends the parameters as a form.
     */
    public static void postRequest(Context context, String url, Map<String, String> params, boolean storeApi, NetworkListeners listeners, String tag) {
        send(context, Request.Method.POST, url, null, params, listeners, tag);
    }

    /**
     * Rewrites the scheme and host of a URL when the hosts setting names its host.
     */
    public static String resolveHost(String url) {
        String hosts = System.getProperty(HOSTS_PROPERTY);
        if (hosts == null || hosts.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        for (String pair : hosts.split(",")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(uri.getHost())) {
                String rest = url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
                if (uri.getPort() != -1) {
                    rest = rest.substring((":" + uri.getPort()).length());
                }
                return parts[1] + rest;
            }
        }
        return url;
    }

    private static void send(Context context, int method, String url, final String jsonBody, final Map<String, String> params,
                             final NetworkListeners listeners, final String tag) {
        if (!ConnectionDetector.isConnected(context)) {
            listeners.onOffline(tag);
            return;
        }
        StringRequest request = new StringRequest(method, resolveHost(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listeners.onResponse(response, tag);
                } catch (Exception e) {
                    Log.e(TAG, "response of " + tag + ": " + e.getMessage(), e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listeners.onError(error, tag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params != null ? params : new HashMap<String, String>();
            }

            @Override
            public String getBodyContentType() {
                return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                return jsonBody != null ? jsonBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Bodies are UTF-8 unless the server names another charset.
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                try {
                    return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
                }
            }
        };
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Singletons.getInstance(context).getRequestQueue().add(request);
    }
}
