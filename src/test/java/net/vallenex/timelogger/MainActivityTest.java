/*
 * Robolectric tests of MainActivity: startup with the database, tabs and drawer; tracking by
 * tapping type icons; restoring a running timer from shared preferences; CSV export and copy; and
 * the drawer's readme and feedback entries. tap fixes Joda's DateTimeUtils clock to a chosen
 * second before each click, and the stored start and end seconds show the app reads that clock.
 * tearDown returns it to system time. rows reloads mTimeEvents01Raw from the database so each
 * assertion sees what was stored.
 */
package net.vallenex.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.ContentProvider.DB4TimeLogger;
import net.vallenex.timelogger.drawer.ReadmeActivity;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base epoch second for tracked events; offsets such as T0 + 3600 mean one hour later.
     */
    private static final long T0 = 1765000000L;

    private final GlobalApplication mApp = (GlobalApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Joda's clock is static, so a fixed time would otherwise carry over into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup before the test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tap(MainActivity activity, int viewId, long nowSecond) {
        DateTimeUtils.setCurrentMillisFixed(nowSecond * 1000L);
        ((ImageView) activity.findViewById(viewId)).performClick();
        // Half a second of looper time runs the work the click posted.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Picks a row of the export dialog's list. */
    private void pick(int which) {
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // Builds the row view from the adapter and clicks it, firing the dialog's item callback;
        // in the export test, 0 saves a file and 1 copies to the clipboard.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    private List<CTimeEvent4Raw> rows() {
        // Reloads the list from the database; without this the earlier copy would be read.
        mApp.onCreate_get_TimeEvent4Raw();
        return mApp.mTimeEvents01Raw;
    }

    private int notificationCount() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    // Job 1: the database is open, three tabs with icons, the drawer's items; Back closes the drawer first.
    @Test
    public void start_showsTabsAndDrawer_backClosesDrawerFirst() {
        MainActivity activity = launch();

        assertTrue(DB4TimeLogger.mDB.isOpen());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        for (int id : new int[] {R.id.nav_export_csv, R.id.nav_ftp, R.id.nav_info, R.id.nav_readme,
                R.id.nav_feedback, R.id.nav_copyright, R.id.nav_privacypolcy}) {
            assertNotNull(nav.getMenu().findItem(id));
        }

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, Back closes it instead of finishing the activity, as the asserts
        // below check.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame that ends the closing slide
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    // Job 2: start, switch, stop; after a stop a new start leaves the closed row alone.
    @Test
    public void track_startSwitchStop() throws Exception {
        MainActivity activity = launch();

        // Tapping Work at T0 opens a type-2 row starting at T0, sets the title and posts one
        // notification.
        tap(activity, R.id.view_item02, T0);
        assertEquals(1, rows().size());
        assertEquals(2, rows().get(0).type);
        assertEquals(T0, rows().get(0).startLocalSecond);
        assertEquals(activity.getString(R.string.type_02Work), activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, notificationCount());

        // the clock ticks once a second on the timer thread
        Thread.sleep(1300);
        // The timer thread's update is posted to the main looper; idling runs it so the clock
        // title shows HH:mm:ss.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mAction_Clock.getTitle().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // Tapping another type at T0+3600 closes row 0 with 3600 s and opens a type-5 row at the
        // same second.
        tap(activity, R.id.view_item05, T0 + 3600);
        assertEquals(T0 + 3600, rows().get(0).endLocalSecond);
        assertEquals(3600, rows().get(0).durationUTCSecond);
        assertEquals(5, rows().get(1).type);
        assertEquals(T0 + 3600, rows().get(1).startLocalSecond);

        // Tapping the running type again stops it: 1800 s recorded, the notification removed and
        // isrunning cleared.
        tap(activity, R.id.view_item05, T0 + 5400);
        assertEquals(1800, rows().get(1).durationUTCSecond);
        assertEquals(0, notificationCount());
        assertFalse(activity.getSharedPreferences("timelogger", Context.MODE_PRIVATE).getBoolean("isrunning", true));

        // A new start adds a third row and leaves row 1's end at T0+5400.
        tap(activity, R.id.view_item02, T0 + 9000);
        assertEquals(T0 + 5400, rows().get(1).endLocalSecond);
        assertEquals(3, rows().size());
    }

    // Job 2: a running timer saved in the preferences is restored, and tapping its icon stops it.
    @Test
    public void track_runningTimerIsRestoredAtStart() {
        // Simulates an earlier run: an open row in the database plus the preference keys that
        // point to it; commit writes them before launch.
        long id = mApp.insert_timeEvent4TypeLogging(3, T0);
        mApp.getSharedPreferences("timelogger", Context.MODE_PRIVATE).edit()
                .putBoolean("isrunning", true).putInt("idxType", 3)
                .putLong("startTime", T0).putLong("idxTimeEvent", id).commit();

        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.type_03Move), activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.findViewById(R.id.view_item03).isSelected());

        // Stopping 600 s after T0 closes the restored row with 600 s.
        tap(activity, R.id.view_item03, T0 + 600);
        assertEquals(1, rows().size());
        assertEquals(600, rows().get(0).durationUTCSecond);
    }

    // Job 7: the export dialog saves (and appends to) timelog_<date>.csv or copies the rows.
    @Test
    public void exportCsv_savesAppendsAndCopies() throws Exception {
        // Two 60 s rows, of types 1 and 4.
        mApp.mDB4timeEvents.insertColumn(T0, T0 + 60, 60, 1, "nap");
        mApp.mDB4timeEvents.insertColumn(T0 + 60, T0 + 120, 60, 4, "lunch");
        MainActivity activity = launch();
        mApp.onCreate_get_TimeEvent4Raw();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_export_csv, 0);
        // Export first requests write storage permission, which Robolectric records.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        pick(0);

        File file = new File(activity.filePath);
        assertEquals(new File(mApp.mRootFolder), file.getParentFile());
        // timelog_yyyyMMddHHmm.csv
        assertTrue(file.getName().matches("timelog_\\d{12}\\.csv"));
        assertTrue(file.getName().startsWith("timelog_" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
        List<String> lines = Files.readAllLines(file.toPath());
        // One header line and the two rows.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).contains(activity.getString(R.string.csv05_Desc)));
        assertTrue(lines.get(2).contains("\"lunch\""));

        // a second save to the same name appends (once more if the minute, part of the name, turned)
        nav.getMenu().performIdentifierAction(R.id.nav_export_csv, 0);
        pick(0);
        // If the minute turned, the second save went to a new name; a third save to that name
        // gives it two exports either way, 3 + 3 lines.
        if (!file.getPath().equals(activity.filePath)) {
            file = new File(activity.filePath);
            nav.getMenu().performIdentifierAction(R.id.nav_export_csv, 0);
            pick(0);
        }
        assertEquals(6, Files.readAllLines(file.toPath()).size());

        nav.getMenu().performIdentifierAction(R.id.nav_export_csv, 0);
        pick(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has the same three lines, with the description unquoted at the end of
        // each row.
        String[] clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals(3, clip.length);
        assertTrue(clip[1].endsWith(",nap"));
    }

    // Jobs 9 and 11: Info, Readme and Privacy policy open ReadmeActivity; Feedback an e-mail chooser.
    @Test
    public void drawer_opensReadmePagesAndFeedback() {
        MainActivity activity = launch();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);

        // All three entries open ReadmeActivity; which page each one shows is not checked here.
        for (int id : new int[] {R.id.nav_info, R.id.nav_readme, R.id.nav_privacypolcy}) {
            nav.getMenu().performIdentifierAction(id, 0);
            Intent readme = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReadmeActivity.class.getName(), readme.getComponent().getClassName());
        }

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mailto intent in EXTRA_INTENT, and the scheme-specific part of
        // its URI is the address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(activity.getString(R.string.app_email), email.getData().getSchemeSpecificPart());
    }
}
