/*
 * Writes rows straight into the history table, opens HistoryBarChartActivity and reads the bars of
 * its two tabs: a 24-hour chart for today and a seven-day chart for this week. store and at build
 * rows at chosen local times. bars sums the chart's entries by x index, so several entries at one
 * index add up. The main test pins the week's first day so that rows on both sides of the week's
 * start can be checked.
 */
package com.talvoza.pedometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {

    private static void store(Calendar time, int counts) {
        SQLiteDatabase db = new HistoryDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("counts", counts);
        // created_time is local time as text, and a new helper opens and closes the database for
        // each row.
        row.put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
        db.insert("history_chart_list", null, row);
        db.close();
    }

    private static Calendar at(int daysFromToday, int hour, int minute) {
        // Seconds and milliseconds keep the current time's values; only the day, hour and minute
        // are set.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, daysFromToday);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    /** The bar values of the tab's chart, by x index. */
    private static float[] bars(HistoryBarChartActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        BarChart chart = adapter.getItem(tab).getView().findViewById(R.id.chart);
        float[] values = new float[chart.getData().getXVals().size()];
        for (BarEntry entry : chart.getData().getDataSet().getYVals()) {
            values[entry.getXIndex()] += entry.getVal();
        }
        return values;
    }

    private static HistoryBarChartActivity open() {
        HistoryBarChartActivity activity = Robolectric.buildActivity(HistoryBarChartActivity.class).setup().get();
        // Idling lets the chart fragments finish their posted work before bars reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rowsLandInTheirHourOfTodayAndTheirDayOfThisWeek() {
        // A week that begins tomorrow, so today is its last day and its start lies six days back.
        String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, and % 7 picks the next day's name: Wednesday (4)
        // gives days[4], thu, and Saturday (7) gives sun. The fw extension makes that day the
        // first of the week.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-" + days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7]));
        Calendar now = Calendar.getInstance();
        // With the week starting tomorrow this is 6; Wednesday 4 and Thursday 5 give (4 − 5 + 7) %
        // 7 = 6.
        int daysSinceWeekStart = (now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7;
        // Two rows today, one yesterday at 23:59, one at the first minute of the week and one a
        // minute before the week starts, which must appear in no bar.
        store(at(0, 0, 30), 100);
        store(at(0, now.get(Calendar.HOUR_OF_DAY), 0), 20);
        store(at(-1, 23, 59), 7);
        store(at(-daysSinceWeekStart, 0, 0), 3);
        store(at(-daysSinceWeekStart - 1, 23, 59), 1000);

        float[] day = new float[24];
        // Today's hourly bars are 100 at hour 0 and 20 at the current hour, 120 together if the
        // hour is 0; yesterday's row lies outside today.
        day[0] += 100;
        day[now.get(Calendar.HOUR_OF_DAY)] += 20;
        if (daysSinceWeekStart == 0) {
            day[0] += 3;
        }
        float[] week = new float[7];
        // Week bars are indexed by weekday from Sunday = 0, not by position in the week. Today
        // gets 100 + 20, yesterday gets 7 if it lies in the week, and the week's first day gets 3.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        week[today] += 120;
        week[(today + 6) % 7] += daysSinceWeekStart > 0 ? 7 : 0;
        week[now.getFirstDayOfWeek() - 1] += 3;

        HistoryBarChartActivity activity = open();
        assertArrayEquals(day, bars(activity, 0), 0);
        assertArrayEquals(week, bars(activity, 1), 0);
    }

    @Test
    public void anEmptyHistoryGivesZeroBarsUnderTabsTodayAndThisWeek() {
        // With no rows every bar is zero, and the charts still have 24 and 7 slots.
        HistoryBarChartActivity activity = open();
        assertArrayEquals(new float[24], bars(activity, 0), 0);
        assertArrayEquals(new float[7], bars(activity, 1), 0);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("This week", tabs.getTabAt(1).getText().toString());
    }
}
