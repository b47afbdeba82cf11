/*
 * Wraps one analytics client in a lazily created singleton, so callers can forward app lifecycle
 * events, named events and JSON-described actions to it. Callers must call setContext before init,
 * because init builds the client from the stored application context. Until init has run, the
 * event and lifecycle methods silently do nothing, while the settings and flush methods log an
 * error. Methods taking a detail string parse it as a JSON object first, and log rather than throw
 * when parsing fails.
 */
package com.brasatro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin {

    /**
     * Static, so a context set through any instance is shared; storing the application context
     * instead of the Activity keeps the Activity itself from being retained here.
     */
    private static Context m_context;
    static AnalyticsPlugin instance = null;
    private DMOAnalytics analyticsInstance = null;
    private static final String analyticsTag = "DMOAnalytics";
    
    
    /**
     * Only the first call creates the client, and later calls with other ids or keys are ignored;
     * if setContext has not run yet, m_context is still null when passed in.
     */
    public void init(String appID, String appKey){
         if (analyticsInstance == null)
        {
            analyticsInstance = new DMOAnalytics(m_context, appID,appKey);
        }
    }
    
    public void setContext(Activity ctx)
    {
        m_context = ctx.getApplicationContext();
    }
    
    /**
     * Not synchronized; the first call creates the instance and every later call returns that same
     * one.
     */
    public static AnalyticsPlugin instance()
    {
        if (instance == null)
        {
            instance = new AnalyticsPlugin();
        }
        
        return instance;
    }
    
    /**
     * Private, so instances come only through instance().
     */
    private AnalyticsPlugin()
    {
    }
    
    public void dmoAnalyticsLogEvent(String newEvent)
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logAnalyticsEvent(newEvent);
        }
    }

    public void dmoAnalyticsLogAppStart()
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logAppStart();
        }
    }

    public void dmoAnalyticsLogAppForeground()
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logAppForeground();
        }
    }

    public void dmoAnalyticsLogAppBackground()
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logAppBackground();
        }
    }

    public void dmoAnalyticsLogAppEnd()
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.logAppEnd();
        }
    }

    public void dmoAnalyticsLogEventWithContext(String eventName, String detailContext)
    {
        if (analyticsInstance != null)
        {
            try {
                // detailContext must be JSON object text such as {"level":3}; an array or
                // malformed text throws JSONException, and the event is dropped after the error is
                // logged.
                analyticsInstance.logAnalyticsEventWithContext(eventName, new JSONObject(detailContext));
            } catch (JSONException e) {
                Log.e(analyticsTag,"dmoAnalyticsLogEventWithContext can't parse the JSONObject." + e.getLocalizedMessage());
            }
            
        }
    }

    public void dmoAnalyticsLogGameAction(String detailContext)
    {
        if (analyticsInstance != null)
        {
            try {
                analyticsInstance.logGameAction(new JSONObject(detailContext));
            } catch (JSONException e) {
                Log.e(analyticsTag,"dmoAnalyticsLogGameAction can't parse the JSONObject." + e.getLocalizedMessage());
            }
            
        }
    }

    public void dmoAnalyticsLogMoneyAction(String detailContext)
    {
        if (analyticsInstance != null)
        {
            try {
                analyticsInstance.logMoneyAction(new JSONObject(detailContext));
            } catch (JSONException e) {
                Log.e(analyticsTag,"dmoAnalyticsLogMoneyAction can't parse the JSONObject." + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Unlike the event methods, this one and the two below report a missing client through Log.e
     * instead of ignoring the call.
     */
    public void dmoAnalyticsSetDebugLogging(boolean isEnabled)
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.setDebugLogging(isEnabled);
        } 
        else
        {
            Log.e(analyticsTag,"dmoAnalyticsSetDebugLogging can't function because analytics is null");
        }
    }

    public void dmoAnalyticsSetCanUseNetwork(boolean isEnabled)
    {
        if (analyticsInstance != null)
        {
            analyticsInstance.setCanUseNetwork(isEnabled);
        }
        else
        {
            Log.e(analyticsTag,"dmoAnalyticsSetCanUseNetwork can't function because analytics is null");
        }
    }
        
     
    public void dmoAnalyticsflushAnalyticsQueue()
    {      
         if (analyticsInstance != null)
        {
            analyticsInstance.flushAnalyticsQueue();
        }
        else
        {
            Log.e(analyticsTag,"dmoAnalyticsflushAnalyticsQueue can't function because analytics is null");
        }
    }

}
