/*
 * Keeps a home-screen widget in step with the FTP server. The provider starts UpdateService when
 * the server reports it started or stopped and when the widget asks for an update. The service
 * then rebuilds the widget's views from FsService's running state. Tapping the widget sends the
 * opposite start or stop broadcast, and the server's answer comes back here and refreshes the
 * widget again.
 */
package net.vallenex.timelogger.swiftp.gui;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.net.InetAddress;

import net.vallenex.timelogger.R;
import net.vallenex.timelogger.swiftp.FsService;

public class FsWidgetProvider extends AppWidgetProvider {

	public FsWidgetProvider() {

		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.v("TIMELOGGER", "Received broadcast: " + intent.getAction());
		String action = intent.getAction();

		// Other actions, including widget update requests, go to super.onReceive, which dispatches
		// them to onUpdate.
		if (action.equals("net.vallenex.timelogger.swiftp.FTPSERVER_STARTED")
				|| action.equals("net.vallenex.timelogger.swiftp.FTPSERVER_STOPPED")) {

			Intent update_intent = new Intent(context, UpdateService.class);
			context.startService(update_intent);
		}

		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		Log.d("TIMELOGGER", "updated called");

		Intent update_intent = new Intent(context, UpdateService.class);
		context.startService(update_intent);
	}

	public static class UpdateService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			Log.d("TIMELOGGER", "UpdateService start command");

			String intent_action;
			int bg_resource;
			String iptext;

			// While the server runs, the button sends stop and shows the on image with the IP
			// address. Otherwise it sends start and shows the off image with the app name.
			if (FsService.isRunning()) {

				intent_action = "net.vallenex.timelogger.swiftp.ACTION_STOP_FTPSERVER";
				bg_resource = R.drawable.widget_on;

				InetAddress address = FsService.getLocalInetAddress();

				if (address == null) {

					Log.e("TIMELOGGER", "Unable to retrieve the local ip address");
					// The widget then shows "ERROR" instead of an address.
					iptext = "ERROR";
				} else {

					iptext = address.getHostAddress();
				}
			} else {

				intent_action = "net.vallenex.timelogger.swiftp.ACTION_START_FTPSERVER";
				bg_resource = R.drawable.widget_off;

				iptext = getString(R.string.swiftp_name);
			}

			Intent new_intent = new Intent(intent_action);

			// The pending intent wraps only the action, so tapping the button broadcasts the same
			// start or stop request the activity sends.
			PendingIntent pending = PendingIntent.getBroadcast(this,
					0 /* no requestCode */, new_intent, 0 /* no flags */);

			// Get the layout for the App Widget and attach an on-click listener
		    // to the button
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);

			views.setOnClickPendingIntent(R.id.widget_button, pending);

			views.setImageViewResource(R.id.widget_button, bg_resource);
			views.setTextViewText(R.id.widget_text, iptext);

			// Tell the AppWidgetManager to perform an update on the current app widget
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// Naming the provider class updates every placed instance of this widget at once.
			ComponentName widget = new ComponentName(this, FsWidgetProvider.class);
			manager.updateAppWidget(widget, views);

			// The update is done, so the service stops. It is not recreated if killed. The next
			// server broadcast or onUpdate starts it again.
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		public UpdateService() {

			super();
		}

		@Override
		public IBinder onBind(Intent intent) {

			return null;
		}
	}
}
