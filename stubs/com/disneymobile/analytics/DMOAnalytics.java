// Stand-in for the DMOAnalytics SDK and its collection server, which no registry serves: a flush
// appends the queued records to dmo_analytics.log in the files dir in place of the upload.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DMOAnalytics {

    private final Context context;
    private final String appID;
    private final List<JSONObject> queue = new ArrayList<>();
    private boolean debugLogging;
    private boolean canUseNetwork = true;

    public DMOAnalytics(Context context, String appID, String appKey) {
        this.context = context;
        this.appID = appID;
    }

    public void logAnalyticsEvent(String event) { queue(event, null); }
    public void logAppStart() { queue("app_start", null); }
    public void logAppForeground() { queue("app_foreground", null); }
    public void logAppBackground() { queue("app_background", null); }
    public void logAppEnd() { queue("app_end", null); }
    public void logAnalyticsEventWithContext(String event, JSONObject context) { queue(event, context); }
    public void logGameAction(JSONObject context) { queue("game_action", context); }
    public void logMoneyAction(JSONObject context) { queue("money_action", context); }
    public void setDebugLogging(boolean enabled) { debugLogging = enabled; }
    public void setCanUseNetwork(boolean enabled) { canUseNetwork = enabled; }

    private void queue(String event, JSONObject detail) {
        try {
            JSONObject record = new JSONObject().put("appID", appID).put("event", event).putOpt("context", detail);
            queue.add(record);
            if (debugLogging) {
                Log.d("DMOAnalytics", record.toString());
            }
        } catch (JSONException e) {
            Log.e("DMOAnalytics", e.getMessage());
        }
    }

    public void flushAnalyticsQueue() {
        if (canUseNetwork) {
            try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "dmo_analytics.log"), true)) {
                for (JSONObject record : queue) {
                    out.write(record + "\n");
                }
                queue.clear();
            } catch (IOException e) {
                Log.e("DMOAnalytics", e.getMessage());
            }
        }
    }
}
