package net.vallenex.timelogger.chart;

import static org.junit.Assert.*;

import android.content.Context;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.TimeZone;

import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.R;
import net.vallenex.timelogger.chart.custom.*;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartRuleTest {

    // local time in the JVM default zone (the app's zone) as epoch seconds
    static long at(int day, int hour, int min) {
        return LocalDateTime.of(2021, 3, day, hour, min).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    // Job 13: axis labels of the six formatters in chart/custom
    @Test
    public void axisLabels() {
        Context ctx = RuntimeEnvironment.getApplication();
        String d = ctx.getString(R.string.axis_day);
        assertEquals("3" + d, new XAxisDayValueFormatter(ctx).getFormattedValue(3f, null));
        assertEquals("3" + ctx.getString(R.string.axis_week), new XAxisWeekValueFormatter(ctx).getFormattedValue(3f, null));
        assertEquals("7" + ctx.getString(R.string.axis_hour), new YAxisHourValueFormatter(ctx).getFormattedValue(7f, null));
        assertEquals("0.5%", new YAxisPercentageValueFormatter(ctx).getFormattedValue(0.5f, null));
        assertEquals("01:02:05", new YAxisTimeValueFormatter(ctx).getFormattedValue(3725.9f, null));

        // Day2: position 0 is "0", position n the day of month of item n, past the items the number
        ArrayList<XAxisDay2ValueFormatter.CDrawItem> items = new ArrayList<>();
        XAxisDay2ValueFormatter day2 = new XAxisDay2ValueFormatter(ctx, items);
        items.add(day2.new CDrawItem(new DateTime(at(14, 12, 0) * 1000L), null, null));
        assertEquals("0", day2.getFormattedValue(0f, null));
        assertEquals("14" + d, day2.getFormattedValue(1f, null));
        assertEquals("5" + d, day2.getFormattedValue(5f, null));
    }

    // Rule: day index (local calendar days) of the histogram and start-time charts, the start hour, the day of year
    @Test
    public void dayIndexAndStartHour() {
        ChartHistogramActivity h = Robolectric.buildActivity(ChartHistogramActivity.class).get();
        ChartStartTimeActivity s = Robolectric.buildActivity(ChartStartTimeActivity.class).get();
        long late = at(14, 23, 30), early = at(15, 0, 10), sameDayLate = at(15, 23, 50);
        assertArrayEquals(new int[] {1, 0, -1},
                new int[] {h.get_interval(late, early), h.get_interval(early, sameDayLate), h.get_interval(early, late)});
        assertArrayEquals(new int[] {1, 0, -1},
                new int[] {s.get_interval(late, early), s.get_interval(early, sameDayLate), s.get_interval(early, late)});
        assertArrayEquals(new int[] {9, 23, 0},
                new int[] {s.get_startHour(at(14, 9, 59)), s.get_startHour(late), s.get_startHour(early)});

        // day of year of the local date, in a zone ahead of UTC too (2021-03-14 is day 73)
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
            assertEquals(73, app.get_dayOfYear(LocalDateTime.of(2021, 3, 14, 20, 0).atZone(ZoneId.of("Asia/Seoul")).toEpochSecond()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
