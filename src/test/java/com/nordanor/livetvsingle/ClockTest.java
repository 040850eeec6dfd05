/*
 * Checks the home screen clock's text at four local hours. Each hour is reached by moving the
 * JVM's default time zone and announced with a different time broadcast. The zone that was in
 * force when the test instance was made is restored after each test.
 */
package com.nordanor.livetvsingle;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void clockShowsTwelveHourTimeAndDateAndFollowsTimeBroadcasts() throws Exception {
        MainActivity activity = TvHost.startHome();
        TextView clock = activity.findViewById(R.id.timeandDate_tv);
        // Each row holds the local hour, the expected 12-hour hour and the marker: midnight shows
        // 12 AM, noon 12 PM, and 14 becomes 02 PM.
        String[][] cases = {{"0", "12", "AM"}, {"12", "12", "PM"}, {"14", "02", "PM"}, {"9", "09", "AM"}};
        String[] actions = {Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_DATE_CHANGED};
        for (int i = 0; i < cases.length; i++) {
            atHour(Integer.parseInt(cases[i][0]));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(actions[i]));
            shadowOf(Looper.getMainLooper()).idle();
            Calendar now = Calendar.getInstance();
            // The expected text looks like "02:07 PM  Tue ,Mar5", built from the current calendar
            // in the new zone.
            String expected = String.format(Locale.US, "%s:%02d %s  %s ,%s%d", cases[i][1], now.get(Calendar.MINUTE), cases[i][2],
                    now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US),
                    now.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US), now.get(Calendar.DATE));
            assertEquals(expected, clock.getText().toString());
        }
    }

    /** Moves the default time zone so that the local hour is hour now. */
    static void atHour(int hour) {
        // For example, wanting hour 14 at 23 UTC gives floorMod(-9, 24) = 15. That is over 14, so
        // it becomes -9 and the zone is GMT-09:00; offsets stay within -9..+14.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
    }
}
