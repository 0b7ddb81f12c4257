/*
 * Lets the user start and stop an FTP server from a screen and see its state. Turning the switch
 * on or off sends a start or stop broadcast, and the port button opens a dialog that stores a new
 * port in FsSettings. A receiver listens for the server's started, stopped and failed-to-start
 * broadcasts and refreshes the texts. The refresh reads FsService's running state and local
 * address and the FsSettings port. The receiver is registered in onResume and unregistered in
 * onPause, so updates only arrive while the screen is in front. Leaving by back or the home arrow
 * broadcasts a stop first.
 */
package net.vallenex.timelogger.swiftp.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.net.InetAddress;

import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;
import net.vallenex.timelogger.swiftp.FsService;
import net.vallenex.timelogger.swiftp.FsSettings;

public class FTPServiceActivity extends AppCompatActivity {

    /**
     * The application context cast to GlobalApplication; its mRootFolder becomes the server's
     * chroot directory and is shown on screen.
     */
    public GlobalApplication mGlobalApp;

    /**
     * Replaced each time the port dialog is built, and read later by that dialog's positive-button
     * callback.
     */
    private EditText mEdit_InputPort;
    private Switch mServiceSwitch;
    private TextView mServiceRunningState;
    private TextView mServiceRunningInfo;
    private Button mServicePort;
    private TextView mServiceRootFolder;

    // Member fields
    private Handler mHandler = new Handler();

    // BroadcastReceiver
    BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("TIMELOGGER", "action received: " + intent.getAction());
            // Clears both delayed status messages from an earlier failure, so they cannot
            // overwrite the text this broadcast sets.
            mHandler.removeCallbacksAndMessages(null);

            // Runs for all three actions, so the switch and texts follow FsService's actual state
            // rather than the action name.
            updateRunningState();

            if (intent.getAction().equals("net.vallenex.timelogger.swiftp.FTPSERVER_FAILEDTOSTART")) {
                // setChecked runs the switch listener when the checked state changes, and that
                // listener sends a stop broadcast.
                mServiceSwitch.setChecked(false);

                // The failed text appears 100 ms after updateRunningState has written the stopped
                // summary. The second runnable puts the stopped summary back after 5000 ms unless
                // a newer broadcast cancels it first.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        mServiceRunningInfo.setText(R.string.swiftp_running_summary_failed);
                    }
                }, 100);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mServiceRunningInfo.setText(R.string.swiftp_running_summary_stopped);
                    }
                }, 5000);
            }
        }
    };

    /**
     * The dialog only stores the port through FsSettings. The port button's label is refreshed
     * only when the switch is next turned on.
     */
    public void view_InsertPortDlg() {

        MaterialDialog insertPortDlg = new MaterialDialog.Builder(this)
                .title(R.string.app_name4icon)
                .customView(R.layout.dialog_insertport, true)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        int port = 0;
                        // An empty field falls back to 2121. Text that parseInt cannot read, such as
                        // a number too long for an int, leaves 0 and is ignored below.
                        if (mEdit_InputPort.getText().toString() != null && mEdit_InputPort.getText().toString().length() != 0) {
                            try {
                                port = Integer.parseInt(mEdit_InputPort.getText().toString());
                            } catch (NumberFormatException e) {
                                port = 0;
                            }
                        }
                        else
                            port = GlobalStatic.mPortNumber;

                        // Only ports 1 to 65535 are stored. For example, "70000" parses but fails
                        // this check, as does the 0 left by a parse failure, so the saved port
                        // stays as it was.
                        if (port > 0 && port < 65536) {
                            FsSettings.setPortNumber(port);
                        }

                    }
                }).build();

        // The view is looked up after build(), and the callback reads this field only when the
        // user confirms, so it always refers to the current dialog's field.
        mEdit_InputPort = (EditText) insertPortDlg.getCustomView().findViewById(R.id.edit_port);

        insertPortDlg.show();
    }

    /**
     * The server is not called directly; its reply comes back as one of the broadcasts
     * mFsActionsReceiver handles.
     */
    private void startServer() {

        sendBroadcast(new Intent("net.vallenex.timelogger.swiftp.ACTION_START_FTPSERVER"));
    }

    private void stopServer() {

        sendBroadcast(new Intent("net.vallenex.timelogger.swiftp.ACTION_STOP_FTPSERVER"));
    }

    private void updateRunningState() {

        Resources res = getResources();

        if (FsService.isRunning()) {

            // If this changes the switch, its listener runs and broadcasts start or stop again.
            mServiceSwitch.setChecked(true);
            mServiceRunningState.setText(R.string.swiftp_service_running);

            InetAddress address = FsService.getLocalInetAddress();
            if (address == null) {
                Log.v("TIMELOGGER", "Unable to retrieve wifi ip address");
                mServiceRunningInfo.setText(R.string.swiftp_cant_get_url);
                // Returning early leaves the running state text in place but puts an error in
                // place of the URL.
                return;
            }

            String ip_addr_str = address.getHostAddress();

            int portNum = FsSettings.getPortNumber();
            String iptext = "ftp://" + ip_addr_str + ":" + portNum + "/";
            String running_summary = res.getString(R.string.swiftp_running_summary_started, iptext);
            mServiceRunningInfo.setText(running_summary);

        } else {

            mServiceSwitch.setChecked(false);
            mServiceRunningState.setText(R.string.swiftp_service_notrunning);
            mServiceRunningInfo.setText(R.string.swiftp_running_summary_stopped);

        }
    }

    @Override
    public void onBackPressed() {

        // The stop is broadcast before leaving, so the server is asked to stop whenever this
        // screen is left this way.
        stopServer();

        super.onBackPressed();
        // Must come after super.onBackPressed, which finishes the activity, to replace its default
        // exit animation.
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_activity_ftpservice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

        mGlobalApp = (GlobalApplication) getApplicationContext();
        // The server's root is set here, before the user can start it from this screen.
        FsSettings.setChrootDir(mGlobalApp.mRootFolder);

        mServiceSwitch = (Switch) findViewById(R.id.ftpservice_switch);
        mServiceRunningState = (TextView) findViewById(R.id.ftpservice_status);
        mServiceRunningInfo = (TextView) findViewById(R.id.ftpservice_info);
        mServicePort = (Button) findViewById(R.id.ftpservice_port);
        mServiceRootFolder = (TextView) findViewById(R.id.ftpservice_rootfolder);

        // UI
        mServiceSwitch.setChecked(false);
        // The listener is attached after the initial setChecked(false), so setting up the switch
        // does not send a stop broadcast.
        mServiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The state text is set right away. If the server fails to start, the receiver
                // later corrects it.
                if (isChecked) {

                    mServicePort.setText("Port:" + FsSettings.getPortNumber());
                    mServiceRunningState.setText(R.string.swiftp_service_running);

                    startServer();
                } else {

                    mServiceRunningState.setText(R.string.swiftp_service_notrunning);
                    stopServer();
                }
            }
        });

        mServicePort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                view_InsertPortDlg();
            }
        });

        mServiceRootFolder.setText(mGlobalApp.mRootFolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed, so it also stops the server and plays the
            // same animation.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.v("TIMELOGGER", "onPause: Unregistering the FTPServer actions");
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mFsActionsReceiver);

        Log.d("TIMELOGGER", "onPause: Unregistering the preference change listner");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing before registering shows any change that happened while the screen was
        // paused.
        updateRunningState();

        Log.d("TIMELOGGER", "onResume: Register the preference change listner");

        Log.d("TIMELOGGER", "onResume: Registering the FTP server actions");

        IntentFilter filt = new IntentFilter();
        filt.addAction("net.vallenex.timelogger.swiftp.FTPSERVER_STARTED");
        filt.addAction("net.vallenex.timelogger.swiftp.FTPSERVER_STOPPED");
        filt.addAction("net.vallenex.timelogger.swiftp.FTPSERVER_FAILEDTOSTART");

        registerReceiver(mFsActionsReceiver, filt);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
