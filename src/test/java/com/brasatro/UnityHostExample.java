/*
 * Walks one game session through the plugin in the order a host would call it, from start through
 * plain, context, game and money events to background, foreground and end, then flushes and prints
 * each JSON line of dmo_analytics.log. It asserts nothing; readAllLines throws if the flush wrote
 * no file.
 */
package com.brasatro;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsPlugin game = AnalyticsPlugin.instance();
        game.setContext(activity);
        game.init("demo", "key");
        game.dmoAnalyticsLogAppStart();
        game.dmoAnalyticsLogEvent("level_start");
        game.dmoAnalyticsLogEventWithContext("level_end", "{\"stars\":3}");
        game.dmoAnalyticsLogGameAction("{\"jump\":1}");
        game.dmoAnalyticsLogMoneyAction("{\"coins\":50}");
        game.dmoAnalyticsLogAppBackground();
        game.dmoAnalyticsLogAppForeground();
        game.dmoAnalyticsLogAppEnd();
        game.dmoAnalyticsflushAnalyticsQueue();
        Files.readAllLines(new File(activity.getFilesDir(), "dmo_analytics.log").toPath()).forEach(System.out::println);
    }
}
