/*
 * Tests the FTP home-screen widget end to end. ShadowWidgetHost sends provider-wide updates on to
 * each widget id, so the views stored for a widget change. The test creates one widget and runs
 * each service it starts, in the order started. It reads the widget's views after each update and
 * clicks its button to start, then stop, FsService. tearDown destroys every service that was
 * built.
 */
package net.vallenex.timelogger.swiftp.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import net.vallenex.timelogger.R;
import net.vallenex.timelogger.swiftp.FsService;
import net.vallenex.timelogger.swiftp.FsSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FsWidgetProviderTest.ShadowWidgetHost.class)
public class FsWidgetProviderTest {

    /** Robolectric drops updateAppWidget(ComponentName, views); the system updates each widget of the provider. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the update to every widget id bound to this provider, so each stored widget
            // view gets the new RemoteViews.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service the test built, destroyed after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) service.destroy();
    }

    /** Runs the service the app started last: Robolectric only records startService. */
    private void runStartedService(Class<? extends Service> expected) {
        // Takes the oldest recorded start, so calls must follow the order in which the app started
        // services, or the class check fails.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        services.add(Robolectric.buildService(expected, intent).create().startCommand(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job: the widget shows the server state and its button starts / stops the server; the
    // provider refreshes it when the server broadcasts FTPSERVER_STARTED.
    @Test
    public void widgetShowsStateAndTogglesServer() throws IOException {
        // Gives FsService a free port to bind when the button starts it.
        try (ServerSocket free = new ServerSocket(0)) {
            FsSettings.setPortNumber(free.getLocalPort());
        }
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget lets the provider run its update, which starts the UpdateService run
        // next.
        int id = manager.createWidget(FsWidgetProvider.class, R.layout.widget_layout);
        runStartedService(FsWidgetProvider.UpdateService.class);
        ImageView button = (ImageView) manager.getViewFor(id).findViewById(R.id.widget_button);
        TextView text = (TextView) manager.getViewFor(id).findViewById(R.id.widget_text);
        assertEquals(R.drawable.widget_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.swiftp_name), text.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only records the start of FsService; running it makes the server broadcast,
        // and the provider then starts another UpdateService.
        runStartedService(FsService.class);
        assertTrue(FsService.isRunning());
        runStartedService(FsWidgetProvider.UpdateService.class);
        // Looks the views up again, since the update applied new RemoteViews to the widget.
        button = (ImageView) manager.getViewFor(id).findViewById(R.id.widget_button);
        text = (TextView) manager.getViewFor(id).findViewById(R.id.widget_text);
        assertEquals(R.drawable.widget_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // While running, the widget text is the server's local address in place of the app name.
        assertEquals(FsService.getLocalInetAddress().getHostAddress(), text.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click only records a stop request for FsService.
        assertEquals(FsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
