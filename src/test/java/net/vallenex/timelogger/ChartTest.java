/*
 * Robolectric tests for the three chart activities reached from the note tab. openChart launches
 * MainActivity, moves to the note tab, selects all notes with command menu 3 and picks a chart
 * item of command menu 2. It then checks that the started intent names the expected activity and
 * builds that activity from the same intent. One test stores three events over three days and
 * checks the totals table, pie, histogram and start-time scatter; the other checks each chart is
 * left without data when nothing is stored.
 */
package net.vallenex.timelogger;

import static org.junit.Assert.*;
import static net.vallenex.timelogger.GlobalStatic.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.time.LocalDate;
import java.time.ZoneId;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.chart.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    // a past day; times are local to the JVM default zone, which the app also uses
    static final LocalDate D0 = LocalDate.now().minusDays(10);

    static long at(int day, int hour, int min) {
        // Epoch seconds of hour:min, day days after D0; at(2, 14, 0) is 14:00 two days after D0.
        return D0.plusDays(day).atTime(hour, min).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** MainActivity, tab 2, "select all" (menu 3), then a chart item of menu 2 as Droppy delivers it. */
    static <T extends Activity> T openChart(int menuId, Class<T> chart) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mViewPager.setCurrentItem(TAB02_Note);
        idle();
        Tab02_Note tab = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof Tab02_Note) tab = (Tab02_Note) f;
        tab.call(tab.mCommand03Button, R.id.droppy_tab03cmd03_selectall);
        tab.call(tab.mCommand02Button, menuId);
        // The activity is not started for real; the test reads the recorded intent and builds the
        // chart from it, so the tab's extras reach the chart.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(chart.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(chart, intent).setup().get();
    }

    static Chart<?> chart(Activity a, int id) { return (Chart<?>) a.findViewById(id); }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    /**
     * xy alternates x and y per entry, so there are xy.length / 2 entries, compared with a delta
     * of 0.
     */
    static void assertEntries(IDataSet<?> s, float... xy) {
        assertEquals(xy.length / 2, s.getEntryCount());
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals(xy[i], s.getEntryForIndex(i / 2).getX(), 0f);
            assertEquals(xy[i + 1], s.getEntryForIndex(i / 2).getY(), 0f);
        }
    }

    // Job 5: total, histogram and start-time charts over the note list, reached from tab 2's menu
    @Test
    public void chartsOverNoteList() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Work 2400 s on day 0, Study 1800 s on day 1 and Work 1200 s on day 2: Work totals 3600 s
        // (01:00:00, 3600/5400 = 66.67%) and Study 1800 s (00:30:00, 33.33%).
        app.mDB4timeEvents.insertColumn(at(0, 9, 0), at(0, 9, 40), 2400, IDX02_Work, "");
        app.mDB4timeEvents.insertColumn(at(1, 10, 0), at(1, 10, 30), 1800, IDX05_Study, "");
        app.mDB4timeEvents.insertColumn(at(2, 14, 0), at(2, 14, 20), 1200, IDX02_Work, "");

        Activity total = openChart(R.id.droppy_tab02cmd02_chart_total, ChartTotalActivity.class);
        for (int t = 0; t < 12; t++) {
            // Cell ids are "r" + two-digit type + "c0" + column: 0 title, 1 duration, 2 percent;
            // r12 is the totals row.
            String r = String.format("r%02dc0", t);
            assertEquals(app.getString(mTypeTitles[t]), text(total, r + "0"));
            assertEquals(t == 2 ? "01:00:00" : t == 5 ? "00:30:00" : "00:00:00", text(total, r + "1"));
            assertEquals(t == 2 ? "66.67%" : t == 5 ? "33.33%" : "0.00%", text(total, r + "2"));
        }
        assertEquals("Total 01:30:00 100%", text(total, "r12c00") + " " + text(total, "r12c01") + " " + text(total, "r12c02"));
        IDataSet<?> pie = chart(total, R.id.piechart).getData().getDataSetByIndex(0);
        // Only types with time get a slice, and the values are milliseconds: 3600 s → 3600000,
        // 1800 s → 1800000.
        assertEntries(pie, 0, 3600000, 0, 1800000); // milliseconds
        assertEquals("Work", ((PieEntry) pie.getEntryForIndex(0)).getLabel());
        assertEquals("Study", ((PieEntry) pie.getEntryForIndex(1)).getLabel());

        // histogram: the first draw is spinner position 0 (Home: no events), then Work via spinner + button
        Activity histo = openChart(R.id.droppy_tab02cmd02_chart_histogram, ChartHistogramActivity.class);
        ListView list = histo.findViewById(R.id.histogramlistview);
        // x is the day index from the first event day (0, 1, 2); type 0 has no events, so every
        // bar is 0.
        assertEntries(chart(histo, R.id.barchart).getData().getDataSetByIndex(0), 0, 0, 1, 0, 2, 0);
        assertEquals(0, list.getAdapter().getCount());
        ((Spinner) histo.findViewById(R.id.spinner_logtype)).setSelection(IDX02_Work);
        idle();
        histo.findViewById(R.id.goAnalysis).performClick();
        idle();
        // Work seconds per day: 2400 on day 0, none on day 1, 1200 on day 2; the list holds those
        // two events, day 2's second.
        assertEntries(chart(histo, R.id.barchart).getData().getDataSetByIndex(0), 0, 2400, 1, 0, 2, 1200);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(at(2, 14, 0), ((CTimeEvent4Raw) list.getAdapter().getItem(1)).startLocalSecond);

        Activity start = openChart(R.id.droppy_tab02cmd02_chart_starttime, ChartStartTimeActivity.class);
        Chart<?> scatter = chart(start, R.id.scatterchart);
        // One data set per type, 12 in all, including empty ones.
        assertEquals(12, scatter.getData().getDataSetCount());
        for (int t = 0; t < 12; t++) {
            IDataSet<?> s = scatter.getData().getDataSetByIndex(t);
            // x is the day index and y the start hour: Work started at 9 on day 0 and at 14 on day
            // 2.
            if (t == 2) assertEntries(s, 0, 9, 2, 14);
            else if (t == 5) assertEntries(s, 1, 10);
            else assertEquals(0, s.getEntryCount());
        }
        // The description prints dates as yyyy/MM/dd, so LocalDate's ISO dashes are swapped for
        // slashes; "Days" is the span from the first to the last start day.
        String day0 = D0.toString().replace('-', '/'), day2 = D0.plusDays(2).toString().replace('-', '/');
        assertEquals("Start: " + day0 + " 09:00\nLast start: " + day2 + " 14:00\nDays: 2 days\nCount: 3",
                ((TextView) start.findViewById(R.id.description)).getText().toString().trim());
    }

    // Branch: with no events each chart activity opens without chart data and without crashing
    @Test
    public void chartsWithoutEvents() {
        // A null getData shows that no data set was given to the chart.
        assertNull(chart(openChart(R.id.droppy_tab02cmd02_chart_total, ChartTotalActivity.class), R.id.piechart).getData());
        assertNull(chart(openChart(R.id.droppy_tab02cmd02_chart_histogram, ChartHistogramActivity.class), R.id.barchart).getData());
        assertNull(chart(openChart(R.id.droppy_tab02cmd02_chart_starttime, ChartStartTimeActivity.class), R.id.scatterchart).getData());
    }
}
