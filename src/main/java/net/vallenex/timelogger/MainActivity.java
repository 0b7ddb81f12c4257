/*
 * Hosts the app's main screen: a toolbar, a three-tab pager and a navigation drawer, plus the one
 * work timer whose state lives in this activity's mPref_ fields. Starting a timer inserts a time
 * event through GlobalApplication and keeps its id. Stopping it updates that same event with its
 * end and duration. Every change is written to SharedPreferences, so onCreate can restore a
 * session that was running. A one-second Timer posts to the main thread to redraw the elapsed time
 * in the toolbar clock item, and the drawer leads to CSV export and to several informational
 * screens.
 */
package net.vallenex.timelogger;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.drawer.CopyrightActivity;
import net.vallenex.timelogger.drawer.ReadmeActivity;
import net.vallenex.timelogger.swiftp.gui.FTPServiceActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Clock item of the options menu; it is replaced each time onCreateOptionsMenu runs and stays
     * null until the menu is first built, which is why the tick handler checks it.
     */
    public MenuItem         mAction_Clock;
    /**
     * Index of the visible pager page, set by onPageSelected and read by onCreateOptionsMenu;
     * being static, it is shared by every instance and outlives a recreated activity in the same
     * process.
     */
    public static int       mSelectedFragment   = 0;
    public Toolbar          mToolbar            = null;
    public TabLayout        mTabLayout          = null;
    public ViewPager        mViewPager          = null;

    /** log timer thread */
    public TimerTask        mLoggingTask        = null;
    /**
     * Runs mLoggingTask once per second on its own background thread until onDestroy_stopCount
     * cancels it.
     */
    public Timer            mLoggingTimer       = null;

    /** log timer handler */
    public final Handler mLoggingUIHandler    = new Handler();

    /** Preferencen */
    public int              mPref_IdxType       = 0;
    /**
     * call_startTimer fills it from t_getCurrentLocalSecond, which returns epoch (UTC) seconds.
     */
    public long             mPref_StartUTCSecond= 0;
    /**
     * Set when a timer stops; reset to 0 when a new one starts.
     */
    public long             mPref_EndUTCSecond  = 0;
    /**
     * End minus start in seconds, computed on stop.
     */
    public long             mPref_DurationUTCSecond   = 0;
    /**
     * True between call_startTimer and a stop; the per-second tick uses it to choose between
     * showing elapsed time and clearing the titles.
     */
    public boolean          mPref_IsTimerRunning = false;
    /**
     * Id returned by insert_timeEvent4TypeLogging for the running event, so the stop methods
     * update that same record rather than adding a new one.
     */
    public long             mPref_IdxTimeEvent  = 0;

    /** Notification ID */
    public int              notificationId      = 0;

    /** Permission */
    private static final int        REQUEST_EXTERNAL_STORAGE    = 1;
    /**
     * Both storage permissions are requested together, though only write access is checked before
     * asking.
     */
    private static String[]         PERMISSIONS_STORAGE         = {
                                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                  };

    /**
     * Builds the three tab fragments and, as a side step, caches the theme's action bar height in
     * pixels on the application object.
     */
    private void setupViewPager(ViewPager viewPager) {


        TypedValue tv = new TypedValue();
        // resolveAttribute returns false if the theme lacks the attribute, in which case
        // mActionBarHeight keeps its earlier value.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            mGlobalApp.mActionBarHeight = actionBarHeight;
        }


        // The order of the addFragment calls fixes the tab positions; onCreate_TabLayout assigns
        // icons by the GlobalStatic tab constants, so those constants must match this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Tab01_Tracking(),  getResources().getString(R.string.TITLE_Tab01_Tracking));
        adapter.addFragment(new Tab02_Note(), getResources().getString(R.string.TITLE_Tab02_Note));
        adapter.addFragment(new Tab03_Calendar(), getResources().getString(R.string.TITLE_Tab03_Calendar));
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Recording the page and then invalidating the menu makes onCreateOptionsMenu run
                // again for the new page.
                mSelectedFragment = position;
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }



    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Export CSV
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When write permission is already granted nothing happens; otherwise the system prompt is
        // shown and this method returns without waiting for the user's answer.
        if (writePermission != PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /** CSV (Everything) */
    List<String[]> mMemCSV = new ArrayList<String[]>();
    /**
     * Target path set by view_ExportCSV before its dialog shows; call_csv00_fileSave reads it.
     */
    public String filePath;
    


    /**
     * Writes mMemCSV to filePath, creating the root folder if needed; make_memCSV must fill the
     * table first and filePath must already be set.
     */
    public void call_csv00_fileSave()
    {
        File file = new File(filePath);
        File dir = new File(mGlobalApp.mRootFolder);
        if(!dir.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist, opening the
            // FileWriter throws an IOException and the failure toast is shown.
            dir.mkdirs();
        }

        CSVWriter writer;
        try
        {
            // An existing file is opened in append mode, so a second export with the same name
            // adds the header row and all events again after the earlier contents.
            if(file.exists() && !file.isDirectory()) {
                writer = new CSVWriter(new FileWriter(filePath, true));
            } else {
                writer = new CSVWriter(new FileWriter(filePath));
            }

            writer.writeAll(mMemCSV);
            writer.close();

            // The success toast names the path. An IOException from opening or writing shows the
            // failure toast instead, and nothing is rethrown.
            Toast.makeText(this, getString(R.string.TOAST_CSV_SAVE, filePath), Toast.LENGTH_LONG).show();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(this, R.string.TOAST_CSV_NOT_SAVE, Toast.LENGTH_LONG).show();
        }
    }

    /** file Copy CSV to memory */
    @SuppressWarnings("deprecation")
    public void call_csv01_memoryCopy()
    {
        // Builds one text block: each row's cells are joined by commas, one row per line, so a
        // header plus two events gives three lines.
        String csv_str = "";
        for(int i=0; i < mMemCSV.size(); i++)
        {
            String oneLine = TextUtils.join(",", mMemCSV.get(i));
            csv_str += (oneLine + '\n');
        }

        // API levels below 11 only have the older text.ClipboardManager; newer levels use ClipData
        // with a plain-text label.
        if (Build.VERSION.SDK_INT < 11)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(csv_str);
        }
        else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip =  ClipData.newPlainText("TIMELOGGER", csv_str);
            clipboard.setPrimaryClip(clip);
        }
    }

    /** call file manager */
    public void call_csv02_fileManager()
    {
        // Asks any app that handles ACTION_GET_CONTENT to open at the external storage root,
        // accepting every MIME type, through a chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri1 = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath());
        intent.setDataAndType(uri1, "*/*");

        Intent chooser = Intent.createChooser(intent, "Open folder");
        startActivity(chooser);
    }


    /** CTimeEvent01Raw 전체를 Memory CSV객체로 변환한다. */
    public void make_memCSV()
    {
        // Header row from string resources; its column order must match the order of each data row
        // built below.
        String[] first_data =
                {
                        getString(R.string.csv00_id),
                        getString(R.string.csv01_type),
                        getString(R.string.csv02_startTime),
                        getString(R.string.csv03_duration),
                        getString(R.string.csv04_endTime),
                        getString(R.string.csv05_Desc)
                };

        // Clearing first means that repeated exports rebuild the table instead of growing it.
        mMemCSV.clear();
        mMemCSV.add(first_data);

        for(int i = 0; i < mGlobalApp.mTimeEvents01Raw.size(); i++)
        {
            CTimeEvent4Raw temp = mGlobalApp.mTimeEvents01Raw.get(i);
            // type indexes GlobalStatic.mTypeTitles directly, so it must lie within that array's
            // bounds.
            String mTypeTitle = getString(GlobalStatic.mTypeTitles[temp.type]);
            // Stored values are seconds, and multiplying by 1000L converts them to the
            // milliseconds the formatters take: 3600 seconds becomes 3600000 ms, with the long
            // literal keeping the product in long arithmetic.
            String startTime = mGlobalApp.t_getLocalDateStringFromLocalMills(temp.startLocalSecond * 1000L);
            String durationTime = mGlobalApp.t_getUTCDurationStringFromUTCMills(temp.durationUTCSecond * 1000L);

            String[] temp1 =
                    {
                            Long.toString(temp.id),
                            mTypeTitle,
                            startTime,
                            durationTime,
                            mGlobalApp.t_getLocalDateStringFromLocalMills(temp.endLocalSecond * 1000L),
                            temp.description
            };
            mMemCSV.add(temp1);
        }
    }


    /**
     * Back first closes an open navigation drawer; only when the drawer is already closed does the
     * activity handle back normally.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /** Member Variable */
    public GlobalApplication mGlobalApp;
    
    /**
     * Sets the layout and fetches the application object, then wires the toolbar, tabs and drawer
     * before starting the clock task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        /** Get Global Values */
        mGlobalApp = (GlobalApplication) this.getApplicationContext();
        

        // Must run before onCreate_drawer2, whose drawer toggle takes the mToolbar set here, and
        // before onCreate_startBackTask, which sets the action bar title.
        onCreate_ActionBar(savedInstanceState);

        /** Define Tab & ViewPager Fragment */
        onCreate_TabLayout(savedInstanceState);

        /** Define Drawer */
        onCreate_drawer2(savedInstanceState);

        onCreate_startBackTask(savedInstanceState);
    }

    /**
     * Inflates the menu and keeps its clock item; it runs again after each page change, giving a
     * new item that the tick then updates.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_settings, menu);

        mAction_Clock = menu.findItem(R.id.action_clock);
        // Every tab case clears the clock title; while a timer runs, the next tick fills it in
        // again.
        switch(mSelectedFragment)
        {
            case GlobalStatic.TAB01_Tracking :
                mAction_Clock.setTitle("");
                break;
            case GlobalStatic.TAB02_Note :
                mAction_Clock.setTitle("");
                break;
            case GlobalStatic.TAB03_Calendar :
                mAction_Clock.setTitle("");
                break;
        }


        return true;
    }

    /**
     * Installs the layout's toolbar as the support action bar and shows the home button used by
     * the drawer toggle.
     */
    public void onCreate_ActionBar(Bundle savedInstanceState)
    {
        /** ACTION BAR */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbar = toolbar;
        
        /** NAVIGATION Drawer */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Attaches the pager adapter and links the tab strip to it, so tab titles come from
     * getPageTitle, then sets one icon per tab.
     */
    public void onCreate_TabLayout(Bundle savedInstanceState)
    {
        /** ViewPager & TabLayout */
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        mViewPager = viewPager;

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        mTabLayout = tabLayout;

        tabLayout.getTabAt(GlobalStatic.TAB01_Tracking).setIcon(R.drawable.ic_access_alarm_white_24px);
        tabLayout.getTabAt(GlobalStatic.TAB02_Note).setIcon(R.drawable.ic_import_contacts_white_24px);
        tabLayout.getTabAt(GlobalStatic.TAB03_Calendar).setIcon(R.drawable.ic_calendar_white_24dp);
    }

    /**
     * The toggle ties the drawer to the toolbar's home button; syncState matches its indicator to
     * the drawer's current open or closed state.
     */
    public void onCreate_drawer2(Bundle savedInstanceState)
    {
        /** Drawer */
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December. That
     * month number is stored in mSelectedFragment after the pager moves to the calendar tab with
     * smooth scrolling.
     */
    public void onCreate_setCurrentMonthPage()
    {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;

        mViewPager.setCurrentItem(GlobalStatic.TAB03_Calendar, true);
        mSelectedFragment = month;
    }

    /**
     * Restores the timer state from preferences, then starts the one-second clock. If a timer was
     * running when the activity last closed, its type title and the application's timer state are
     * set again so the session carries on.
     */
    public void onCreate_startBackTask(Bundle savedInstanceState)
    {
        get_SharedPreference();
        if(mPref_IsTimerRunning)
        {
            // mTrackingIcons is indexed by the saved type, so a stored index must still be valid
            // for that list.
            getSupportActionBar().setTitle(mGlobalApp.mTrackingIcons.get(mPref_IdxType).getType());
            mGlobalApp.mTimer_State = GlobalStatic.TimerState_4Types;
        }

        // The TimerTask runs on the Timer's own thread, so it only posts a Runnable to
        // mLoggingUIHandler; that handler was created with the activity on the main thread, where
        // views may be touched.
        mLoggingTask = new TimerTask()
        {
            @Override
            public void run()   {
                mLoggingUIHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The options menu, and so mAction_Clock, exists only after the first
                        // frame, which may come later than the first tick (e.g. screen off).
                        if(mAction_Clock == null) return;
                        // Runs every second on the main thread: it shows the elapsed-time title
                        // while a timer runs and clears the titles otherwise.
                        if(mPref_IsTimerRunning)
                        {
                            title_print();
                        }
                        else
                        {
                            title_clear();
                        }
                    }
                });
            }
        };

        mLoggingTimer = new Timer();
        // The first tick comes after one second, then one every second until cancelled.
        mLoggingTimer.schedule(mLoggingTask, 1000, 1000);
    }
    
    
    /**
     * Saves the timer state and stops the ticking; a cancelled Timer cannot be reused, so each
     * onCreate_startBackTask makes a new one.
     */
    public void onDestroy_stopCount()
    {
        set_SharedPreference();
        mLoggingTimer.cancel();
    }


    @Override
    protected void onDestroy()
    {
        onDestroy_stopCount();
        super.onDestroy();
    }



    /**
     * Runs the action for the chosen drawer item, then closes the drawer whatever was chosen, and
     * returning true shows the item as selected. An id with no case only closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.nav_export_csv:
                view_ExportCSV();
                break;
            case R.id.nav_ftp:
                view_FTPSetting();
                break;
            case R.id.nav_info:
                view_InfoActivity();
                break;
            case R.id.nav_readme:
                view_ReadmeActivity();
                break;
            case R.id.nav_feedback:
                view_feedback();
                break;
            case R.id.nav_copyright:
                view_CopyrightActivity();
                break;
            case R.id.nav_privacypolcy:
                view_PrivacyPolicyActivity();
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Adds no handling of its own; every item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a notification whose tap reopens MainActivity and then removes the notification
     * through auto-cancel. It uses notificationId, so unregister_Notification cancels this same
     * entry, and a second call replaces it rather than adding another.
     */
    public void register_Notification()
    {
        //use pending intent with MainActivity call
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);

        //build Notification
        Resources resources = this.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder
                .setTicker(resources.getString(R.string.notification_title))
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(resources.getString(R.string.notification_title))
                .setContentText(resources.getString(R.string.notification_text))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();

        // Notification send
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    public void setActionBarTitle(String title)
    {
        mToolbar.setTitle(title);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // View & Actiivty
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void view_ExportCSV()
    {
        // Requests storage access if it is missing and builds a dated file name under the root
        // folder. It then offers two choices in a list dialog: save to that file or copy to the
        // clipboard.
        verifyStoragePermissions(this);

        String fileName = "timelog_" + mGlobalApp.get_FileNameUsingDate() + ".csv";
        filePath = mGlobalApp.mRootFolder + File.separator + fileName;

        /** create dialog */
        Resources resources = this.getResources();
        String csv_File = resources.getString(R.string.export_csv00_filesave)
                + "\n(" + filePath + ")";

        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(this);
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(csv_File)
                .icon(R.drawable.ic_export_csv)
                .backgroundColor(Color.WHITE)
                .build());

        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(R.string.export_csv01_memorycopy)
                .icon(R.drawable.ic_content_paste_black_24px)
                .backgroundColor(Color.WHITE)
                .build());

        new MaterialDialog.Builder(this)
                .title(R.string.nav_export_csv)
                .adapter(adapter, new MaterialDialog.ListCallback()
                {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
                    {
                        MaterialSimpleListItem item = adapter.getItem(which);

                        // The table is rebuilt from the current raw events on every choice, so the
                        // output includes events added since the dialog opened.
                        make_memCSV();
                        // which is the tapped row: 0 is the file row and 1 the clipboard row, in
                        // the order they were added to the adapter above.
                        switch(which)
                        {
                            case 0: call_csv00_fileSave(); break;
                            case 1: call_csv01_memoryCopy(); break;
                            case 2: call_csv01_memoryCopy(); break;
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens a fixed web address in whatever app handles ACTION_VIEW, with the same slide
     * transition as the other screens.
     */
    public void view_externalLink()
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
        startActivity(i);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * Each view_ method starts its screen and then applies the same right-in, left-out slide
     * animation through overridePendingTransition.
     */
    public void view_FTPSetting()
    {
        Intent i = new Intent(this, FTPServiceActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /** show simple readme */
    public void view_InfoActivity()
    {
        // The page index passed is En_ReadmePages.length, one past the last index of that array.
        Intent i = new Intent(this, ReadmeActivity.class);

        // switch contents using actitiy type
        i.putExtra(GlobalStatic.EXTRA_IdxReadmePage, GlobalStatic.En_ReadmePages.length);
        startActivityForResult(i, 0);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    public void view_PrivacyPolicyActivity()
    {
        Intent i = new Intent(this, ReadmeActivity.class);

        // switch contents using actitiy type
        i.putExtra(GlobalStatic.EXTRA_IdxReadmePage, GlobalStatic.En_ReadmePages.length);
        startActivityForResult(i, 0);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }


    public void view_ReadmeActivity()
    {
        Intent i = new Intent(this, ReadmeActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    public void view_CopyrightActivity()
    {
        Intent i = new Intent(this, CopyrightActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    public void view_feedback()
    {
        // Opens a mail draft to the app's address from resources with a preset subject and body,
        // and lets the user pick the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", this.getString(R.string.app_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * Closes the running event, then starts a new one of type idx2 on the main thread 500 ms
     * later. During that gap mPref_IsTimerRunning is false, so a tick that lands there clears the
     * titles.
     */
    public void call_replaceTimer(final int idx2)
    {
        call_stopTimer4Replace();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                call_startTimer(idx2);
            }
        }, 500);
    }

    /**
     * Starts a new session: it records the type and current second, clears end and duration,
     * inserts a time event and keeps its id, saves everything and shows the notification. It does
     * not close a previous event, so callers stop any running timer first, as call_replaceTimer
     * does.
     */
    public void call_startTimer(int idxType)
    {
        getSupportActionBar().setTitle(mGlobalApp.mTrackingIcons.get(idxType).getType());
        mPref_IdxType           = idxType;
        mPref_StartUTCSecond    = mGlobalApp.t_getCurrentLocalSecond();
        mPref_EndUTCSecond      = 0;
        mPref_DurationUTCSecond = 0;
        mPref_IsTimerRunning    = true;
        mPref_IdxTimeEvent      = mGlobalApp.insert_timeEvent4TypeLogging(mPref_IdxType, mPref_StartUTCSecond);

        set_SharedPreference();
        register_Notification();
    }

    /**
     * Ends the session: the end time is the current second and the duration is end minus start, so
     * a start of 1000 and an end of 1600 give 600. The event with id mPref_IdxTimeEvent is updated
     * with an empty description, then the state is saved and the notification removed.
     */
    public void call_stopTimer(int idxType)
    {
        getSupportActionBar().setTitle("");
        mPref_IdxType           = idxType;
        mPref_EndUTCSecond      = mGlobalApp.t_getCurrentLocalSecond();
        mPref_DurationUTCSecond = mPref_EndUTCSecond - mPref_StartUTCSecond;
        mPref_IsTimerRunning    = false;

        mGlobalApp.update_timeEvent4Filtering(mPref_IdxTimeEvent, mPref_StartUTCSecond, mPref_EndUTCSecond, mPref_DurationUTCSecond, mPref_IdxType, "");
        set_SharedPreference();
        unregister_Notification();
    }

    /**
     * Performs the same closing steps as call_stopTimer but keeps the current type and leaves the
     * notification in place, because the start that call_replaceTimer runs next posts a new one
     * under the same id.
     */
    public void call_stopTimer4Replace()
    {
        getSupportActionBar().setTitle("");
        mPref_EndUTCSecond      = mGlobalApp.t_getCurrentLocalSecond();
        mPref_DurationUTCSecond = mPref_EndUTCSecond - mPref_StartUTCSecond;
        mPref_IsTimerRunning    = false;

        mGlobalApp.update_timeEvent4Filtering(mPref_IdxTimeEvent, mPref_StartUTCSecond, mPref_EndUTCSecond, mPref_DurationUTCSecond, mPref_IdxType, "");
        set_SharedPreference();
    }



    /** Trackin Preference */
    public void get_SharedPreference()
    {
        // All values come from one private preferences file; a key that was never written yields 0
        // or false, meaning no timer is running.
        SharedPreferences preferences = getSharedPreferences(GlobalStatic.PREF_TIMELOGGER, MODE_PRIVATE);
        mPref_IdxType           = preferences.getInt(GlobalStatic.PREF_idxType, 0);
        mPref_StartUTCSecond    = preferences.getLong(GlobalStatic.PREF_UTCSecond_Start, 0);
        mPref_EndUTCSecond      = preferences.getLong(GlobalStatic.PREF_UTCSecond_End, 0);
        mPref_DurationUTCSecond = preferences.getLong(GlobalStatic.PREF_UTCSecond_Duration, 0);
        mPref_IsTimerRunning    = preferences.getBoolean(GlobalStatic.PREF_isRunning, false);
        mPref_IdxTimeEvent      = preferences.getLong(GlobalStatic.PREF_idxTimeEventList, 0);
    }

    /**
     * Writes every timer field in one edit; apply saves asynchronously, so the call returns before
     * the write reaches disk.
     */
    public void set_SharedPreference()
    {
        SharedPreferences preferences = getSharedPreferences(GlobalStatic.PREF_TIMELOGGER, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(GlobalStatic.PREF_idxType, mPref_IdxType);
        editor.putLong(GlobalStatic.PREF_UTCSecond_Start, mPref_StartUTCSecond);
        editor.putLong(GlobalStatic.PREF_UTCSecond_End, mPref_EndUTCSecond);
        editor.putLong(GlobalStatic.PREF_UTCSecond_Duration, mPref_DurationUTCSecond);
        editor.putBoolean(GlobalStatic.PREF_isRunning, mPref_IsTimerRunning);
        editor.putLong(GlobalStatic.PREF_idxTimeEventList, mPref_IdxTimeEvent);
        editor.apply();
    }

    /**
     * Resets the fields only; nothing is stored until set_SharedPreference runs.
     */
    public void init_SharedPreference()
    {
        mPref_IdxType           = 0;
        mPref_StartUTCSecond    = 0;
        mPref_EndUTCSecond      = 0;
        mPref_DurationUTCSecond = 0;
        mPref_IsTimerRunning    = false;
        mPref_IdxTimeEvent      = 0;
    }


    /**
     * Returns true when the package manager knows the package name and false when the lookup
     * throws NameNotFoundException.
     */
    public boolean isPackageExisted(String targetPackage)
    {
        PackageManager pm = getPackageManager();
        try
        {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Shows the running type as the title and the time since mPref_StartUTCSecond in the clock
     * item, with both times taken from t_getCurrentLocalSecond.
     */
    public void title_print()
    {
        getSupportActionBar().setTitle(mGlobalApp.mTrackingIcons.get(mPref_IdxType).getType());
        long currentLocalSecond = mGlobalApp.t_getCurrentLocalSecond();
        mAction_Clock.setTitle(mGlobalApp.t_getDiffUTCStringFromSeconds(currentLocalSecond, mPref_StartUTCSecond));
    }

    /**
     * With the application timer asleep the title shows the app name; in any other state both the
     * title and the clock are blank.
     */
    public void title_clear()
    {
        if(mGlobalApp.mTimer_State == GlobalStatic.TimerState_0Sleep)
        {
            getSupportActionBar().setTitle(R.string.app_name);
            mAction_Clock.setTitle("");
        }
        else
        {
            getSupportActionBar().setTitle("");
            mAction_Clock.setTitle("");
        }
    }

    /**
     * Removes the notification posted by register_Notification, found by the shared
     * notificationId.
     */
    public void unregister_Notification()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }


    /**
     * Holds the tab fragments and titles in two parallel lists; addFragment appends to both, so
     * index i gives a fragment and its title. The fragments are created once in setupViewPager and
     * returned as they are by getItem.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mTabList       = new ArrayList<>();
        private final List<String> mTabTitleList    = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mTabList.get(position);
        }

        @Override
        public int getCount()
        {
            return mTabList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mTabList.add(fragment);
            mTabTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTabTitleList.get(position);
        }
    }

}
