/*
 * Starts the main activity whenever a broadcast for this receiver arrives, and schedules or
 * cancels such broadcasts through the system alarm service. All four scheduling methods build a
 * PendingIntent for this class with request code 0. Extras do not count when pending intents are
 * matched, so each method refers to the same pending broadcast.
 */
package net.vallenex.timelogger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Request code for the one-time alarm. It stays 0, the same code SetAlarm and CancelAlarm pass
	 * directly.
	 */
	int requestCode=0;

	@Override
	public void onReceive(Context context, Intent intent)
	{
        Intent activateintent = new Intent(context.getApplicationContext(), MainActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TASK drops
        // any existing task, so the activity starts fresh.
        activateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(activateintent);
	}

	public void SetAlarm(Context context)
	{
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(context.getResources().getString(R.string.app_name), false);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// The first trigger fires at once, and RTC_WAKEUP wakes the device for each trigger.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5*1000, pi); // every 5 seconds
	}

	public void resetOneTimeAlarm(Context context)
     {
          Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
          PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, i, 0);
          AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
          am.cancel(sender);
          sender.cancel();
     }

     public void setOneTimeAlarm(Context context, long wakeupTime)
     {
          AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
          Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
          // Unlike RTC_WAKEUP, RTC does not wake a sleeping device; the broadcast is delivered
          // once the device is awake again.
          am.set(AlarmManager.RTC, wakeupTime, PendingIntent.getBroadcast(context, requestCode, i, 0));
     }

     public void CancelAlarm(Context context)
     {
          Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
          PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
          AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
          alarmManager.cancel(sender);
     }
}
