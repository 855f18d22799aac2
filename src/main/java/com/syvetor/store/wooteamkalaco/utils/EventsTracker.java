/*
 * Reports the same four actions as AdjustEventsTracker (registration, login, purchase and
 * checkout) to Adjust, each with its own token string. The constructor fixes whether to report,
 * using the AppContainer plugin flag. Each method builds an AdjustEvent and calls
 * Adjust.trackEvent only if that flag was set.
 */
package com.syvetor.store.wooteamkalaco.utils;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syvetor.store.wooteamkalaco.AppContainer;

final public class EventsTracker {

    private boolean shouldReport;

    public EventsTracker(Application app){
        // Throws ClassCastException unless the application is an AppContainer.
        shouldReport = ((AppContainer)app).isHasAdjustTrackingPlugin();

    }

    public void trackRegisteration(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("adjustTrackRegisteration");
            Adjust.trackEvent(event);
        }

    }

    public void trackLogin(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("adjustTrackLogin");
            Adjust.trackEvent(event);
        }

    }

    public void trackPurchase(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("adjustTrackPurchase");
            Adjust.trackEvent(event);
        }

    }

    public void trackCheckout(){
        if(shouldReport){
            AdjustEvent event = new AdjustEvent("adjustTrackCheckout");
            Adjust.trackEvent(event);
        }

    }

}
