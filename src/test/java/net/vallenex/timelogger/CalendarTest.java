/*
 * Robolectric tests for the calendar tab, page 2 of MainActivity's pager. Each test stores events
 * through add, and launchOnCalendarTab then opens that page and finds the Tab03_Calendar fragment
 * with its calendar view and list. tapDay fires the tab's day-click listener through the calendar
 * library's private fields. The tests cover one day's rows, checkboxes that persist across redraw
 * and scroll, adding checked rows to the note list, and the month and show-calendar controls.
 */
package net.vallenex.timelogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A 360x1200 dp screen lays out many list rows, though, as the scroll test asserts, fewer than its
 * 30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CalendarTest {
    private GlobalApplication app;
    private MainActivity activity;
    private Tab03_Calendar tab;
    private CompactCalendarView cal;
    private ListView list;

    @Before
    public void setUp() {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    // the 10th of this month (the month the calendar opens on) at the given hour
    private static Calendar day10(int hour) {
        Calendar c = Calendar.getInstance();
        // Zeroing everything below the hour makes equal calls return equal instants; day10(0) is
        // the midnight that starts the 10th.
        c.set(Calendar.DAY_OF_MONTH, 10);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void add(Calendar start, String desc) {
        // Stored in epoch seconds; each event is a 1800 s (30 minute) work entry.
        long s = start.getTimeInMillis() / 1000;
        app.mDB4timeEvents.insertColumn(s, s + 1800, 1800, GlobalStatic.IDX02_Work, desc);
    }

    private void launchOnCalendarTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the pager attach the fragment before it is looked up.
        activity.mViewPager.setCurrentItem(2);
        idle();
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof Tab03_Calendar) tab = (Tab03_Calendar) f;
        cal = (CompactCalendarView) tab.getView().findViewById(R.id.compactcalendar_view);
        list = (ListView) tab.getView().findViewById(R.id.listview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a day tap as the library delivers it: its controller calls the listener set with setListener
    private void tapDay(Date day) throws Exception {
        // These are private field names of the calendar library; if the library renames them, this
        // helper throws NoSuchFieldException.
        Field f = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        f.setAccessible(true);
        Object controller = f.get(cal);
        Field l = controller.getClass().getDeclaredField("listener");
        l.setAccessible(true);
        ((CompactCalendarView.CompactCalendarViewListener) l.get(controller)).onDayClick(day);
        idle();
    }

    private String label() {
        return ((TextView) tab.getView().findViewById(R.id.dateString)).getText().toString();
    }

    // Job 6: launch events on the calendar, a tapped day's rows, select all, add, then "by calendar"
    @Test
    public void tappedDayEventsGoToNoteListByCalendar() throws Exception {
        // Events are inserted out of time order: 13:00 and 9:00 on the 10th, plus 10:00 on the
        // 11th.
        add(day10(13), "afternoon");
        Calendar next = day10(10);
        next.add(Calendar.DAY_OF_MONTH, 1);
        add(next, "next day");
        add(day10(9), "morning");
        launchOnCalendarTab();

        Date day = day10(0).getTime();
        // Only the two events of the 10th belong to that day; the 11th's event is excluded.
        assertEquals(2, cal.getEvents(day).size());
        tapDay(day);
        assertEquals(2, list.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertFalse(((CheckBox) row.findViewById(R.id.isAnalysis)).isChecked());
            rows.add(((TextView) row.findViewById(R.id.comment)).getText().toString());
        }
        // containsAll leaves row order unchecked here; the note list below checks the order.
        assertTrue(rows.containsAll(Arrays.asList("morning", "afternoon")));

        // tab.call with a menu id runs the same handler as picking that menu item.
        tab.call(list, R.id.droppy_tab03_selectall);
        idle();
        for (int i = 0; i < 2; i++)
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.isAnalysis)).isChecked());
        tab.call(list, R.id.droppy_tab03_add);
        // Adding copies the checked rows into app.mTimeEvents03Calendar.
        assertEquals(2, app.mTimeEvents03Calendar.size());

        Tab02_Note note = null;
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof Tab02_Note) note = (Tab02_Note) f;
        // The note tab's "by calendar" command lists those copies by start time, so morning comes
        // before afternoon.
        note.call(note.mItemView, R.id.droppy_tab03cmd03_calendar);
        idle();
        assertEquals(2, note.mAdapter.getCount());
        assertEquals("morning", ((TextView) note.mItemView.getChildAt(0).findViewById(R.id.description)).getText());
        assertEquals("afternoon", ((TextView) note.mItemView.getChildAt(1).findViewById(R.id.description)).getText());
    }

    // Rule: a checked row stays checked when the list is redrawn (tab change) or scrolled
    @Test
    public void checkedRowSurvivesRedrawAndScroll() throws Exception {
        // 30 events 40 minutes apart from midnight; the last starts at 29 × 40 = 1160 minutes
        // (19:20), so all fall on the 10th.
        for (int i = 0; i < 30; i++) {
            Calendar c = day10(0);
            c.add(Calendar.MINUTE, 40 * i);
            add(c, "e" + i);
        }
        launchOnCalendarTab();
        tapDay(day10(0).getTime());
        // Fewer rows are laid out than there are events, so scrolling recycles row views.
        assertTrue(list.getChildCount() < 30);
        View first = list.getChildAt(0);
        String checked = ((TextView) first.findViewById(R.id.comment)).getText().toString();
        // The row is checked through a click on its checkbox, as a user would do it.
        first.findViewById(R.id.isAnalysis).performClick();

        // Moving to tab 1 and back makes the calendar list redraw its rows.
        activity.mViewPager.setCurrentItem(1);
        idle();
        activity.mViewPager.setCurrentItem(2);
        idle();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.isAnalysis)).isChecked());

        int row = list.getChildAt(0).getHeight();
        // Scrolls one row height 30 times down, then 30 times up, so the first row's view is
        // recycled and rebuilt before position 0 returns.
        for (int step : new int[] {row, -row})
            for (int i = 0; i < 30; i++) {
                list.scrollListBy(step);
                idle();
            }
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.isAnalysis)).isChecked());
        tab.call(list, R.id.droppy_tab03_add);
        assertEquals(1, app.mTimeEvents03Calendar.size());
        // Only the single clicked row is added.
        assertEquals(checked, app.mTimeEvents03Calendar.get(0).description);
    }

    // Job 6 controls: prev/next move the month label, show_calendar hides then shows the calendar
    @Test
    public void monthButtonsAndShowCalendar() {
        launchOnCalendarTab();
        // The same pattern as the tab's month label.
        SimpleDateFormat month = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        Calendar c = day10(0);
        assertEquals(month.format(c.getTime()), label());

        // c is moved in step with each button press so the expected label follows the calendar.
        tab.getView().findViewById(R.id.prev_button).performClick();
        c.add(Calendar.MONTH, -1);
        assertEquals(month.format(c.getTime()), label());
        tab.getView().findViewById(R.id.next_button).performClick();
        tab.getView().findViewById(R.id.next_button).performClick();
        c.add(Calendar.MONTH, 2);
        assertEquals(month.format(c.getTime()), label());

        int full = cal.getHeight();
        assertTrue(full > 0);
        View show = tab.getView().findViewById(R.id.show_calendar);
        show.performClick();
        // The collapse is animated; one second of looper time lets it finish.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, cal.getHeight());
        show.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Showing again restores the height measured before hiding.
        assertEquals(full, cal.getHeight());
        assertEquals(View.VISIBLE, cal.getVisibility());
    }
}
