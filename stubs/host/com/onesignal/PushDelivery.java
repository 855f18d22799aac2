// Part of the host stand-in (see StoreHost): the push service's side of a tapped notification. The
// SDK's own open path waits for its servers' remote parameters, which can't be had here, so the
// notification is handed to the opened-handler that the app registered with the SDK.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class PushDelivery {

    private PushDelivery() {
    }

    /**
     * Opens a notification carrying the given additional data, as a user's tap would.
     */
    public static void open(String title, JSONObject additionalData) throws JSONException {
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", additionalData);
        JSONObject payload = new JSONObject().put("title", title).put("alert", title).put("custom", custom.toString());
        OSNotification notification = new OSNotification(payload);
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(notification,
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
    }
}
