package net.vallenex.timelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;

import net.vallenex.timelogger.drawer.CopyrightActivity;
import net.vallenex.timelogger.drawer.ReadmeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final GlobalApplication mApp = (GlobalApplication) RuntimeEnvironment.getApplication();

    private String shownUrl(WebView webView) {
        // The shadow records loadUrl calls; nothing is rendered.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void assertAssetHasText(String url) throws Exception {
        // Stripping the asset URL prefix leaves the path under assets; open throws if that file
        // does not exist.
        try (InputStream in = mApp.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(url, in.available() > 0);
        }
    }

    // Job 9: ReadmeActivity shows the first readme page, and every page of the array is reachable.
    @Test
    public void readme_showsEveryPage() throws Exception {
        Intent intent = new Intent(mApp, ReadmeActivity.class)
                .putExtra(GlobalStatic.EXTRA_IdxReadmePage, GlobalStatic.En_ReadmePages.length);
        ReadmeActivity activity = Robolectric.buildActivity(ReadmeActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);

        assertEquals(GlobalStatic.En_ReadmePages[0], shownUrl(webView));
        for (int i = 1; i < GlobalStatic.En_ReadmePages.length; i++) {
            activity.findViewById(R.id.readme_next).performClick();
            assertEquals(GlobalStatic.En_ReadmePages[i], shownUrl(webView));
        }
        // A next press on the last page is ignored, so the URL stays the last page's.
        activity.findViewById(R.id.readme_next).performClick();
        assertEquals(GlobalStatic.En_ReadmePages[GlobalStatic.En_ReadmePages.length - 1], shownUrl(webView));
        activity.findViewById(R.id.readme_prev).performClick();
        assertEquals(GlobalStatic.En_ReadmePages[GlobalStatic.En_ReadmePages.length - 2], shownUrl(webView));

        // The Korean array is walked by the English length, which requires it to hold at least as
        // many pages.
        for (int i = 0; i < GlobalStatic.En_ReadmePages.length; i++) {
            assertAssetHasText(GlobalStatic.En_ReadmePages[i]);
            assertAssetHasText(GlobalStatic.Ko_ReadmePages[i]);
        }
    }

    // Job 10: the licence files in a WebView, switched from the options menu.
    @Test
    public void copyright_menuSwitchesLicenceFiles() throws Exception {
        CopyrightActivity activity = Robolectric.buildActivity(CopyrightActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(GlobalStatic.URL_Copyright, shownUrl(webView));

        int[] items = {R.id.action_gplv2, R.id.action_gplv3, R.id.action_apache, R.id.action_mit, R.id.action_copyrights};
        String[] urls = {GlobalStatic.URL_Copyright_GPLv2, GlobalStatic.URL_Copyright_GPLv3,
                GlobalStatic.URL_Copyright_Apache, GlobalStatic.URL_Copyright_MIT, GlobalStatic.URL_Copyright};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns the handler's result; true means the item was handled.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(urls[i], shownUrl(webView));
            assertAssetHasText(urls[i]);
        }
    }

    // Job 12: the alarm brings MainActivity to the front; set / one-time / cancel / reset.
    @Test
    public void alarm_setsClearsAndBringsMainActivityToFront() {
        AlarmManagerBroadcastReceiver alarm = mApp.mAlarm;
        // An empty intent is enough, since the only reaction checked is the start of MainActivity.
        alarm.onReceive(mApp, new Intent());
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking allows extra flags, but all three must be set.
        assertEquals(flags, started.getFlags() & flags);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        alarm.SetAlarm(mApp);
        ShadowAlarmManager.ScheduledAlarm repeating = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, repeating.getType());
        // The repeating alarm fires every 5000 ms.
        assertEquals(5000, repeating.getIntervalMs());
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
                shadowOf(repeating.operation).getSavedIntent().getComponent().getClassName());
        alarm.CancelAlarm(mApp);
        assertNull(alarms.getNextScheduledAlarm());

        alarm.setOneTimeAlarm(mApp, 1234567L);
        ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
        // The one-time alarm uses RTC, without wakeup, fires at the given millisecond and does not
        // repeat.
        assertEquals(AlarmManager.RTC, once.getType());
        assertEquals(1234567L, once.getTriggerAtMs());
        assertEquals(0, once.getIntervalMs());
        alarm.resetOneTimeAlarm(mApp);
        assertNull(alarms.getNextScheduledAlarm());
    }

    // Rule behind the clock and the durations: differences print as HH:mm:ss in GMT, wrapping at 24 h.
    @Test
    public void diffString_formatsSecondsAsClock() {
        // 3725 s is 1 h 2 min 5 s; 90000 s is 25 h and wraps to 01:00:00; 0 minus 1 is -1 s and
        // wraps to 23:59:59.
        assertEquals("01:02:05", mApp.t_getDiffUTCStringFromSeconds(3725, 0));
        assertEquals("01:00:00", mApp.t_getDiffUTCStringFromSeconds(90000, 0));
        assertEquals("23:59:59", mApp.t_getDiffUTCStringFromSeconds(0, 1));
        // 3600000 ms is one hour.
        assertEquals("01:00:00", mApp.t_getUTCDurationStringFromUTCMills(3600000L));
    }
}
