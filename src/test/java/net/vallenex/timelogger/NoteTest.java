/*
 * Robolectric tests for the note tab and its event database. setUp pins the Joda clock to the
 * constant NOW, so each day, week and month filter has a fixed answer, and tearDown puts the
 * system clock back. A test first seeds one-hour events through add(). openNotes() then builds
 * MainActivity, moves the pager to the note tab and stores the Tab02_Note fragment in the note
 * field. The row, pick and openDialog helpers all read that field, so openNotes() must run before
 * them.
 */
package net.vallenex.timelogger;

import static net.vallenex.timelogger.GlobalStatic.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.*;

import net.vallenex.timelogger.ContentProvider.*;

import java.util.*;

import org.joda.time.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class NoteTest {
    // "now": Thursday 2026-12-17 12:00 in the default zone
    private static final DateTime NOW = new DateTime(2026, 12, 17, 12, 0);
    /**
     * Fetched again in each setUp, so every test works on the application Robolectric created for
     * it.
     */
    private GlobalApplication app;
    /**
     * Only openNotes() sets this; until then it is null and the row-reading helpers cannot be
     * used.
     */
    private Tab02_Note note;

    @Before public void setUp() {
        // The clock must be pinned before any event is added or any filter runs, since the filters
        // read the current time. Joda's clock is static, so tearDown has to reset it or later
        // tests in the same JVM see NOW.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
    }
    @After public void tearDown() { DateTimeUtils.setCurrentMillisSystem(); }

    /**
     * Converts start to whole seconds and stores an event lasting 3600 s, so end is s + 3600. For
     * example, 10:00 gives an end of 11:00. Returns the id that insertColumn reports.
     */
    private long add(DateTime start, int type, String desc) {
        long s = start.getMillis() / 1000;
        return app.mDB4timeEvents.insertColumn(s, s + 3600, 3600, type, desc);
    }

    private void openNotes() {
        // setup() takes the activity through create, start and resume. Page 1 of the pager is the
        // note tab, and idling lets the fragment attach before the loop below looks for it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.mViewPager.setCurrentItem(1);
        idle();
        // If several fragments match, the last one in the manager's list wins.
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (f instanceof Tab02_Note) note = (Tab02_Note) f;
    }

    /**
     * Runs every task waiting on the paused main looper, so posted adapter and layout work is done
     * before views are read.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Idles first so the list shows the latest adapter data; ListView.getChildAt returns null for
     * an index past the shown rows.
     */
    private View row(int i) { idle(); return note.mItemView.getChildAt(i); }

    // descriptions of the rows the note list shows
    private String pick(int id) {
        // Calls the fragment's command handler with a menu id, as a menu click would, and then
        // collects the description of every row.
        note.call(note.mItemView, id);
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < note.mItemView.getChildCount(); i++)
            out.add(text(row(i), R.id.description));
        // Holds only while every adapter item has a child view, which needs all rows to fit on
        // screen, because a ListView creates views only for visible rows.
        assertEquals(note.mAdapter.getCount(), out.size());
        return out.toString();
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    // Job 3: day / week / month / all / none / by calendar pick the right rows
    @Test
    public void noteListFiltersEvents() {
        // A fragment that gets the visible hint before it is attached must not throw; nothing else
        // uses this instance.
        new Tab02_Note().setUserVisibleHint(true); // as a pager may, before the tab is created
        // The four events sit today, on Monday of this week (three days back), 40 days back (last
        // month), and 10 days back (this month but an earlier week).
        add(NOW.minusHours(2), IDX02_Work, "today");
        add(NOW.minusDays(3).minusHours(2), IDX04_Eat, "monday");
        add(NOW.minusDays(40), IDX05_Study, "old");
        add(NOW.minusDays(10), IDX05_Study, "last week");
        openNotes();

        View r = row(0);
        // Row 0 is the first event inserted. The end column shows the 3600 s duration as 01:00:00.
        assertEquals("Work 2026/12/17 10:00 01:00:00",
            text(r, R.id.item_type) + " " + text(r, R.id.startTime) + " " + text(r, R.id.endTime));
        assertEquals(R.drawable.ic_02work, shadowOf(((ImageView) r.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        assertEquals("[today]", pick(R.id.droppy_tab02cmd01_day));
        assertEquals("[today, monday]", pick(R.id.droppy_tab02cmd01_week));
        assertEquals("[today, monday, last week]", pick(R.id.droppy_tab02cmd01_month));
        // Select-all keeps insertion order, so "old" comes before "last week" even though it
        // starts earlier.
        assertEquals("[today, monday, old, last week]", pick(R.id.droppy_tab03cmd03_selectall));
        assertEquals("[]", pick(R.id.droppy_tab03cmd03_clearall));

        // Raw events 0 and 2 are "today" and "old". Event 0 is added twice but shows once, and the
        // calendar pick lists "old" first.
        app.add_CalendarItem(0, app.mTimeEvents01Raw.get(0));
        app.add_CalendarItem(2, app.mTimeEvents01Raw.get(2));
        app.add_CalendarItem(0, app.mTimeEvents01Raw.get(0));
        assertEquals("[old, today]", pick(R.id.droppy_tab03cmd03_calendar));
    }

    // Filter rules at the edges of today, this ISO week and this month, and a year back
    @Test
    public void filterBoundaries() {
        // Each period gets one event right at its start and one a second before it, which checks
        // both inclusive and exclusive edges.
        DateTime today = NOW.withTimeAtStartOfDay();
        add(today, 0, "thu 0:00");
        add(today.minusSeconds(1), 0, "wed 23:59");
        add(today.minusDays(3), 0, "mon 0:00");
        add(today.minusDays(3).minusSeconds(1), 0, "sun 23:59");
        add(today.withDayOfMonth(1), 0, "dec 1 0:00");
        add(today.withDayOfMonth(1).minusSeconds(1), 0, "nov 30 23:59");
        // A year back falls outside all three filters, so it is in no expected list.
        add(NOW.minusYears(1), 0, "a year ago");
        // With ISO weeks starting Monday 0:00, "sun 23:59" is in the month but not the week, and
        // "nov 30 23:59" is in no list.
        String[] want = {"[thu 0:00]", "[thu 0:00, wed 23:59, mon 0:00]",
            "[thu 0:00, wed 23:59, mon 0:00, sun 23:59, dec 1 0:00]"};
        // want is indexed by type, so this loop needs mNotePerDay..mNotePerMonth to be the
        // consecutive values 0, 1 and 2.
        for (int type = mNotePerDay; type <= mNotePerMonth; type++) {
            app.set_NoteType(type);
            // The note type must be set before get_TimeEvents4Note rebuilds mTimeEvents02Note from
            // it.
            app.get_TimeEvents4Note();
            List<String> got = new ArrayList<>();
            for (CTimeEvent4Raw e : app.mTimeEvents02Note) got.add(e.description);
            assertEquals(want[type], got.toString());
        }
    }

    /**
     * Clicks the config icon on row i and takes the newest dialog shown, which is cast to
     * MaterialDialog.
     */
    private MaterialDialog openDialog(int i) {
        row(i).findViewById(R.id.config).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reloads mTimeEvents01Raw from the database, so checks see stored values, not the cached
     * list. Returns null once the id is gone.
     */
    private CTimeEvent4Raw stored(long id) {
        app.onCreate_get_TimeEvent4Raw();
        for (CTimeEvent4Raw e : app.mTimeEvents01Raw) if (e.id == id) return e;
        return null;
    }

    // Job 4: the config icon's dialog updates only the description, keeps it on empty text, deletes
    @Test
    public void editDialogUpdatesOrDeletes() {
        // Inserted first, so it is row 0 in the list.
        long id = add(NOW.minusHours(3), IDX02_Work, "first");
        add(NOW.minusHours(1), IDX00_Home, "second");
        openNotes();

        MaterialDialog d = openDialog(0);
        EditText desc = (EditText) d.getCustomView().findViewById(R.id.description);
        assertEquals("Work", text(d.getCustomView(), R.id.type));
        // The current description is offered as a hint, not as text, so the field starts empty.
        assertEquals("first", desc.getHint().toString());
        desc.setText("edited");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        CTimeEvent4Raw e = stored(id);
        assertEquals("edited", e.description);
        long s = NOW.minusHours(3).getMillis() / 1000;
        // One assert checks that the edit left start, end, duration and type unchanged.
        assertArrayEquals(new long[] {s, s + 3600, 3600, IDX02_Work},
            new long[] {e.startLocalSecond, e.endLocalSecond, e.durationUTCSecond, e.type});
        assertEquals("edited", text(row(0), R.id.description));

        // A fresh dialog's field is empty, and confirming it must keep the stored "edited".
        openDialog(0).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("edited", stored(id).description);

        d = openDialog(0);
        // The delete button only marks the event; the positive button then removes it, and
        // "second" moves up to row 0.
        d.getCustomView().findViewById(R.id.delete).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(stored(id));
        assertEquals("second", text(row(0), R.id.description));
    }

    // DB rules: insert gives a new id (-1 for a null description), update/delete report success
    @Test
    public void dbInsertUpdateDeleteResults() {
        DB4TimeLogger db = app.mDB4timeEvents;
        // Ids grow with each insert, so b > a.
        long a = db.insertColumn(100, 200, 100, 1, "a"), b = db.insertColumn(300, 400, 100, 1, "b");
        assertTrue(a > 0 && b > a);
        // A null description is refused with -1.
        assertEquals(-1, db.insertColumn(1, 2, 1, 1, null));
        assertTrue(db.updateColumn(a, 100, 200, 100, 2, "x"));
        // b + 100 matches no row, so the update reports false.
        assertFalse(db.updateColumn(b + 100, 100, 200, 100, 2, "x"));
        assertTrue(db.deleteColumn(a));
        // The row is already gone, so a second delete reports false.
        assertFalse(db.deleteColumn(a));

        // a query keeps its projection, selection, arguments and order
        db.insertColumn(500, 600, 100, 1, "c");
        db.insertColumn(700, 800, 100, 3, "d");
        // Row a was deleted above. The query keeps type-1 rows b and c, drops d (type 3), puts c
        // (start 500) before b (start 300), and returns only the description column.
        Cursor c = app.get_timeEventQuery(null, new String[] {"description"}, "type=?", new String[] {"1"}, "startUTCSecond DESC");
        List<String> got = new ArrayList<>();
        while (c.moveToNext()) got.add(c.getString(0));
        assertEquals("[c, b] 1", got + " " + c.getColumnCount());
    }
}
