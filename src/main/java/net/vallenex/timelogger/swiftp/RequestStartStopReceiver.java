package net.vallenex.timelogger.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts or stops FsService on the start / stop requests sent by FTPServiceActivity's switch and
 * by the widget's button.
 */
public class RequestStartStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.v("TIMELOGGER", "Received: " + intent.getAction());
        Intent serverService = new Intent(context, FsService.class);

        if (intent.getAction().equals("net.vallenex.timelogger.swiftp.ACTION_START_FTPSERVER")) {
            context.startService(serverService);
        } else if (intent.getAction().equals("net.vallenex.timelogger.swiftp.ACTION_STOP_FTPSERVER")) {
            context.stopService(serverService);
        }
    }
}
