/*
 * Robolectric tests that drive the AnalyticsPlugin singleton on a real Activity and check two
 * outputs: the JSON records a flush appends, one per line, to dmo_analytics.log in the files dir,
 * and the entries logged under the DMOAnalytics tag. Each test starts from a fresh plugin set up
 * with app1 and key1.
 */
package com.brasatro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

    private Activity activity;
    private AnalyticsPlugin plugin;

    @Before
    public void setUp() {
        // Clears the shared singleton so instance() does not hand back the plugin, with its queue
        // and settings, left by an earlier test.
        AnalyticsPlugin.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = AnalyticsPlugin.instance();
        plugin.setContext(activity);
        plugin.init("app1", "key1");
    }

    /** Flushes, then gives the key's value in each delivered record, a space after each. */
    private String sent(String key) throws Exception {
        // Flushing first moves queued records into the file; the whole file is read, so a second
        // call in one test sees earlier lines again, which is why both asserts in the first test
        // expect five values.
        plugin.dmoAnalyticsflushAnalyticsQueue();
        File log = new File(activity.getFilesDir(), "dmo_analytics.log");
        String values = "";
        for (String line : log.exists() ? Files.readAllLines(log.toPath()) : List.<String>of()) {
            // optString gives "" for a missing key, so such a record still adds one space.
            values += new JSONObject(line).optString(key) + " ";
        }
        return values;
    }

    private List<Integer> levels() {
        return ShadowLog.getLogsForTag("DMOAnalytics").stream().map(log -> log.type).toList();
    }

    @Test
    public void eventsAreSentInOrderUnderTheFirstInitsAppID() throws Exception {
        // Same object as plugin; the appID assert expects this second init to change nothing.
        AnalyticsPlugin.instance().init("app2", "key2");
        AnalyticsPlugin.instance().dmoAnalyticsLogAppStart();
        plugin.dmoAnalyticsLogEvent("level_up");
        plugin.dmoAnalyticsLogAppBackground();
        plugin.dmoAnalyticsLogAppForeground();
        plugin.dmoAnalyticsLogAppEnd();
        assertEquals("app_start level_up app_background app_foreground app_end ", sent("event"));
        assertEquals("app1 app1 app1 app1 app1 ", sent("appID"));
    }

    @Test
    public void jsonEventsCarryTheirContextAndMalformedOnesAreLoggedNotSent() throws Exception {
        plugin.dmoAnalyticsLogEventWithContext("shop", "{\"a\":1}");
        plugin.dmoAnalyticsLogEventWithContext("shop", "not json");
        plugin.dmoAnalyticsLogGameAction("{\"b\":2}");
        // An array is not a JSON object, so like the text and the lone brace it is expected to log
        // one error and queue nothing, leaving three events and three ERROR entries.
        plugin.dmoAnalyticsLogGameAction("[1]");
        plugin.dmoAnalyticsLogMoneyAction("{\"c\":3}");
        plugin.dmoAnalyticsLogMoneyAction("{");
        assertEquals("shop game_action money_action ", sent("event"));
        assertEquals("{\"a\":1} {\"b\":2} {\"c\":3} ", sent("context"));
        assertEquals(List.of(Log.ERROR, Log.ERROR, Log.ERROR), levels());
    }

    @Test
    public void callsBeforeInitAreDroppedAndSettersLogErrors() {
        // No init after this reset, so the four calls below are expected to give exactly three
        // error entries.
        AnalyticsPlugin.instance = null;
        plugin = AnalyticsPlugin.instance();
        plugin.dmoAnalyticsLogEvent("early");
        plugin.dmoAnalyticsSetDebugLogging(true);
        plugin.dmoAnalyticsSetCanUseNetwork(false);
        plugin.dmoAnalyticsflushAnalyticsQueue();
        assertEquals(List.of(Log.ERROR, Log.ERROR, Log.ERROR), levels());
    }

    @Test
    public void debugLoggingWritesEachQueuedRecord() {
        plugin.dmoAnalyticsSetDebugLogging(true);
        plugin.dmoAnalyticsLogEvent("level_up");
        assertEquals(List.of(Log.DEBUG), levels());
    }

    @Test
    public void forbiddenNetworkKeepsTheQueueForALaterFlush() throws Exception {
        // With the network off the stub's flush writes nothing and keeps the queue; once it is
        // back on, the next flush writes the held record.
        plugin.dmoAnalyticsSetCanUseNetwork(false);
        plugin.dmoAnalyticsLogEvent("offline");
        assertEquals("", sent("event"));
        plugin.dmoAnalyticsSetCanUseNetwork(true);
        assertEquals("offline ", sent("event"));
    }
}
