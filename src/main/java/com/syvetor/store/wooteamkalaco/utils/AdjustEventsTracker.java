/*
 * Sends fixed Adjust events for registration, login, purchase and checkout. The constructor reads
 * once, from the application cast to AppContainer, whether the Adjust tracking plugin is enabled.
 * Each track method sends its own event token through Adjust.trackEvent only when that flag was
 * true, and otherwise does nothing.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syvetor.store.wooteamkalaco.AppContainer;

final public class AdjustEventsTracker {

    private boolean shouldReport;

    public AdjustEventsTracker(Application app){
        // Read once here, so a flag changed later has no effect on this instance.
        shouldReport = ((AppContainer)app).isHasAdjustTrackingPlugin();

    }

    public void trackRegisteration(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("ADJUST_REGISTRATION_EVENT_TOKEN");
            Adjust.trackEvent(event);
        }

    }

    public void trackLogin(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("ADJUST_LOGIN_EVENT_TOKEN");
            Adjust.trackEvent(event);
        }

    }

    public void trackPurchase(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("ADJUST_PURCHASE_EVENT_TOKEN");
            Adjust.trackEvent(event);
        }

    }

    public void trackCheckout(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("ADJUST_CHECKOUT_EVENT_TOKEN");
            Adjust.trackEvent(event);
        }

    }

}
