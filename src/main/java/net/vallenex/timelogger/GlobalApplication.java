/*
 * Holds the app-wide state that the activities share: a static application context, the open
 * time-event database, the tracking icon list and three in-memory lists of time events. onCreate
 * sets the static context first, then builds the icons, opens the database, creates the alarm
 * helper and loads every row into the raw list; that load works only after the database is open.
 * get_TimeEvents4Note reloads the raw list and fills the note list from it according to
 * mNotesType. add_CalendarItem keeps the calendar list sorted and free of duplicate ids. The
 * remaining methods wrap database calls and turn epoch seconds or milliseconds into dates and
 * display strings.
 */
package net.vallenex.timelogger;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.danlew.android.joda.JodaTimeAndroid;
import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.ContentProvider.DB4TimeLogger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GlobalApplication extends Application {
    private static Context sContext=null;
    public static Context getAppContext() {
        // Null until onCreate runs. Callers get null back, with only a log line as warning.
        if(null==GlobalApplication.sContext) Log.e(GlobalStatic.DEBUG_TAG, "Global context not set");
        return GlobalApplication.sContext;
    };

	//alarmmanager
	public AlarmManagerBroadcastReceiver mAlarm;

    //Status
	public String mRootFolder;
	
    //DB start
    public DB4TimeLogger mDB4timeEvents;
    /**
     * Every row of the table, rebuilt from scratch by onCreate_get_TimeEvent4Raw, with types
     * clamped to 0..11.
     */
    public ArrayList<CTimeEvent4Raw> mTimeEvents01Raw = new ArrayList<CTimeEvent4Raw>();
    /**
     * Subset of the raw list picked by mNotesType. In calendar mode this field is replaced by a
     * new list object, so callers should re-read the field rather than keep a reference.
     */
    public ArrayList<CTimeEvent4Raw> mTimeEvents02Note = new ArrayList<CTimeEvent4Raw>();
	/**
	 * Events added one at a time by add_CalendarItem, kept in ascending start order with unique
	 * ids.
	 */
	public ArrayList<CTimeEvent4Raw> mTimeEvents03Calendar = new ArrayList<CTimeEvent4Raw>();
    //DB end

	public int mTimer_State=GlobalStatic.TimerState_0Sleep;
	public int mActionBarHeight=0;

	/**
	 * One selectable tracking category: its type key, the drawables for its selected and
	 * unselected states, its description resource and a selection flag that starts false.
	 */
	public class typeIcon
	{
		public int type=0;
		public int drawableSelectImg=0;
		public int drawableUnSelectImg=0;
		public int desc=0;
		public boolean isSelected=false;

		public typeIcon(int type, int SelectImg, int UnSelectImg, int desc)
		{
			this.type=type;
			this.drawableSelectImg=SelectImg;
			this.drawableUnSelectImg=UnSelectImg;
			this.desc=desc;
			this.isSelected=false;
		}

		public int getDesc() {
			return desc;
		}

		public int getType() {
			return type;
		}

		public boolean getSelected() {
			return isSelected;
		}
		public void setSelected() {
			this.isSelected=true;
		}

		public void setUnSelected () {
			this.isSelected=false;
		}

		public int getDrawableSelectImg() { return this.drawableSelectImg; }
		public int getDrawableUnSelectImg() { return this.drawableUnSelectImg; }
	}
	/**
	 * Filled by onCreate_Item in IDX00..IDX11 order, so a list index matches the type constant it
	 * shows.
	 */
	public ArrayList<typeIcon> mTrackingIcons = new ArrayList<typeIcon>();

    //Note
    public int mNotesType=GlobalStatic.mNotePerDay;

	/*
	 * onCreate start.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
        // Set before anything else, so getAppContext works for code that runs during the rest of
        // startup.
        sContext = getApplicationContext();

		mRootFolder= Environment.getExternalStorageDirectory().getAbsolutePath()+"/TimeLog";

        //use joda-time with the Android time zone data
		JodaTimeAndroid.init(this);
		DateTimeZone.setDefault(DateTimeZone.getDefault());
        onCreate_Item();
		onCreate_DB_Open();
		onCreate_Alarm();
		onCreate_get_TimeEvent4Raw();
	}
	public void onCreate_Item() {
        // Each entry passes the same string resource as both type and desc.
        mTrackingIcons.add(new typeIcon(R.string.type_00Home, R.drawable.select_type00_home, R.drawable.unselect_type00_home, R.string.type_00Home));
		mTrackingIcons.add(new typeIcon(R.string.type_01Sleep, R.drawable.select_type01_sleep, R.drawable.unselect_type01_sleep, R.string.type_01Sleep));
		mTrackingIcons.add(new typeIcon(R.string.type_02Work, R.drawable.select_type02_work, R.drawable.unselect_type02_work, R.string.type_02Work));
		mTrackingIcons.add(new typeIcon(R.string.type_03Move, R.drawable.select_type03_move, R.drawable.unselect_type03_move, R.string.type_03Move));
		mTrackingIcons.add(new typeIcon(R.string.type_04Eat, R.drawable.select_type04_eat, R.drawable.unselect_type04_eat, R.string.type_04Eat));
		mTrackingIcons.add(new typeIcon(R.string.type_05Study, R.drawable.select_type05_study, R.drawable.unselect_type05_study, R.string.type_05Study));
		mTrackingIcons.add(new typeIcon(R.string.type_06Rest, R.drawable.select_type06_rest, R.drawable.unselect_type06_rest, R.string.type_06Rest));
		mTrackingIcons.add(new typeIcon(R.string.type_07Leisure, R.drawable.select_type07_leisure, R.drawable.unselect_type07_leisure, R.string.type_07Leisure));
		mTrackingIcons.add(new typeIcon(R.string.type_08Shopping, R.drawable.select_type08_shopping, R.drawable.unselect_type08_shopping, R.string.type_08Shopping));
		mTrackingIcons.add(new typeIcon(R.string.type_09Sports, R.drawable.select_type09_sports, R.drawable.unselect_type09_sports, R.string.type_09Sports));
		mTrackingIcons.add(new typeIcon(R.string.type_10Meeting, R.drawable.select_type10_meeting, R.drawable.unselect_type10_meeting, R.string.type_10Meeting));
		mTrackingIcons.add(new typeIcon(R.string.type_11ETC, R.drawable.select_type11_etc, R.drawable.unselect_type11_etc, R.string.type_11ETC));
	}
	public void onCreate_DB_Open() {
		mDB4timeEvents = new DB4TimeLogger(this);
		mDB4timeEvents.open();
	}
	public void onCreate_Alarm() {
		mAlarm = new AlarmManagerBroadcastReceiver();
	}
	public void onCreate_get_TimeEvent4Raw() {
		mTimeEvents01Raw.clear();

		// Cursor rows are taken in the order getAllColumns returns them; the list is cleared
		// first, so repeated calls never duplicate entries.
		Cursor cursor = mDB4timeEvents.getAllColumns();
		while (cursor.moveToNext()) 
		{
   	    	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
   	    	long startUTCSecond = cursor.getLong(cursor.getColumnIndex(GlobalStatic.DBTimeEvent_LocalSecond_01Start));
   	    	long endUTCSecond = cursor.getLong(cursor.getColumnIndex(GlobalStatic.DBTimeEvent_LocalSecond_02End));
   	    	long durationUTCSecond = cursor.getLong(cursor.getColumnIndex(GlobalStatic.DBTimeEvent_UTCSecond_03Duration));
   	    	int type = cursor.getInt(cursor.getColumnIndex(GlobalStatic.DBTimeEvent_UTCSecond_04Type));
   	    	String other = cursor.getString(cursor.getColumnIndex(GlobalStatic.DBTimeEvent_UTCSecond_05Description));

			// Any stored type outside 0..11, for example -1 or 12, becomes IDX11_ETC, so it can
			// still index the 12-entry title, icon and color arrays.
			if((type<0) || (type>GlobalStatic.IDX11_ETC))
			{
				type=GlobalStatic.IDX11_ETC;
			}

       	    CTimeEvent4Raw add = new CTimeEvent4Raw(_id, startUTCSecond, endUTCSecond, durationUTCSecond, type, other);
       	    mTimeEvents01Raw.add(add);
		}

		// Closed after the loop, once every row has been copied into plain objects.
		cursor.close();
	}
	/*
	 * onCreate end.
	 */

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onTerminate() {
		// The database is closed before the base class finishes terminating.
		onTerminate_DB_Close();
		super.onTerminate();
	}

	public void onTerminate_DB_Close() {
		mDB4timeEvents.close();
	}

	/*
	 * Public
	 */
	///////////////////
	//param
	public long t_getCurrentLocalSecond()
	{
		DateTime dt = new DateTime();
        dt = dt.withZone(DateTimeZone.getDefault());
		// withZone only changes how fields are read, not the instant, so this is plain epoch
		// seconds, truncated: 1,700,000,000,999 ms gives 1,700,000,000.
		return dt.getMillis()/1000l;
	}

	public long t_getCurrentUTCMillis()
	{
		return System.currentTimeMillis();
	}

	public Date t_getLocalDateFromUTCSecond(long UTCSecond)
	{
		long UTCMilliSecond = UTCSecond*1000l;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(UTCMilliSecond);
			// The Date holds the instant; the local zone only matters when it is later formatted.
			// Null is returned only if an exception is thrown.
			return cal.getTime();
		}
		catch (Exception e)
		{
		}

		return null;
	}

	public String t_getDiffUTCStringFromSeconds(long laterSecond, long earlierSecond)
	{
		long diffSecond = laterSecond-earlierSecond;
		long UTCMilliSecond = diffSecond*1000l;
		try {
			TimeZone utcTime = TimeZone.getTimeZone("GMT");
			Calendar cal = new GregorianCalendar(utcTime);
			
			Date gmt = new Date(UTCMilliSecond);
			cal.setTime(gmt);
			
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setCalendar(cal);
			// The difference is read as a time of day in GMT, so 3725 s prints "01:02:05". Spans
			// of 24 h or more wrap: 90000 s prints "01:00:00". A negative span of -1 s prints
			// "23:59:59".
			return formatter.format(gmt);
		}
		catch (Exception e)
		{
		}
		return "";
	}
	
	
	public String t_getDateStringFromDate(Date value)
	{
		try {
			SimpleDateFormat sf = new SimpleDateFormat(getResources().getString(R.string.FIELD_Timeformat3));
			// The pattern comes from a string resource. An exception thrown while building the
			// formatter or formatting returns an empty string instead.
			return sf.format(value);
		}
		catch (Exception e)
		{
		}

		return "";
	}
	
	////////////
	public String get_typeText(int currentNum)
    {
		// Each case indexes mTypeTitles with its own constant; any value outside 0..11, including
		// TYPE_NOSELECT, yields an empty string.
		switch(currentNum)
		{
			case GlobalStatic.IDX00_Home:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX00_Home]);
			case GlobalStatic.IDX01_Sleep:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX01_Sleep]);
			case GlobalStatic.IDX02_Work:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX02_Work]);
			case GlobalStatic.IDX03_Move:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX03_Move]);
			case GlobalStatic.IDX04_Eat:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX04_Eat]);
			case GlobalStatic.IDX05_Study:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX05_Study]);
			case GlobalStatic.IDX06_Rest:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX06_Rest]);
			case GlobalStatic.IDX07_Leisure:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX07_Leisure]);
			case GlobalStatic.IDX08_Shopping:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX08_Shopping]);
			case GlobalStatic.IDX09_Sports:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX09_Sports]);
			case GlobalStatic.IDX10_Meeting:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX10_Meeting]);
			case GlobalStatic.IDX11_ETC:
				return getString(GlobalStatic.mTypeTitles[GlobalStatic.IDX11_ETC]);
			default:
				return "";        
		}
    }

	////////////
	//DB
	public long insert_timeEvent4Timer(int Type, long Start_Local_UTCSecond, long End_Local_UTCSecond, long Duration_UTCSecond)
	{
		// Moves Type after the three time values and stores an empty description, matching
		// insertColumn's parameter order.
		return mDB4timeEvents.insertColumn(Start_Local_UTCSecond, End_Local_UTCSecond, Duration_UTCSecond, Type, "");
	}
	
	public long insert_timeEvent4TypeLogging(int Type, long Start_Local_UTCSecond)
	{
		// A type change starts a row with end and duration set to 0.
		return mDB4timeEvents.insertColumn(Start_Local_UTCSecond, 0, 0, Type, "");
	}

	public boolean update_timeEvent4Filtering(long timeEvent_ID
		, long Start_UTCSecond, long End_UTCSecond, long Duration_UTCSecond
		, int timeEvent_Type, String Description)
	{
		return mDB4timeEvents.updateColumn(timeEvent_ID
				, Start_UTCSecond, End_UTCSecond, Duration_UTCSecond
				, timeEvent_Type, Description);
	}
	
	public boolean delete_timeEvent4Filtering(long timeEvent_ID)
	{
		return mDB4timeEvents.deleteColumn(timeEvent_ID);
	}

	public Cursor get_timeEventQuery(Uri timelogger_ContentURL
			, String[] projection
			, String selection
			, String[] selectionArgs
			, String sortOrder)
	{
		return mDB4timeEvents.getQuery(timelogger_ContentURL
				, projection
				, selection
				, selectionArgs
				, sortOrder);
	}

	//////////////
	//Note
    public String get_FileNameUsingDate()
    {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeZone(TimeZone.getDefault());
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DATE);
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	int min = calendar.get(Calendar.MINUTE);
    	// Calendar.MONTH is zero-based, so January gives 0; every field is zero-padded.
    	return String.format("%04d%02d%02d%02d%02d",year, month+1, day, hour, min);
    }

	public void set_NoteType(int typeNote)
    {
    	mNotesType = typeNote;
    }

	public void add_CalendarItem(int favoriteIdx, CTimeEvent4Raw addItem)
	{
		int idx=0;
		// A linear scan by id. An event already present is ignored, and the list is left
		// unchanged.
		for(idx=0; idx<mTimeEvents03Calendar.size(); idx++)
		{
			if(addItem.id == mTimeEvents03Calendar.get(idx).id)
			{
				return;
			}
		}

		mTimeEvents03Calendar.add(addItem);
		// The list is re-sorted after every insert, so it stays in ascending start order.
		Collections.sort(mTimeEvents03Calendar, new StartAscCompare03());
	}

	public void get_TimeEvents4Note()
	{		
		mTimeEvents02Note.clear();
		// Reloads the raw list from the database first, so the note list always reflects the
		// current table.
		onCreate_get_TimeEvent4Raw();

		DateTime todayDate = new DateTime();
        todayDate = todayDate.withZone(DateTimeZone.getDefault());
        DateTime startTime;

		switch(mNotesType)
		{
			case GlobalStatic.mNotePerDay:
				for(int i=0; i<mTimeEvents01Raw.size(); i++)
				{
					CTimeEvent4Raw addItem = mTimeEvents01Raw.get(i);

					long startMillis = addItem.startLocalSecond*1000l;
					startTime = new DateTime(startMillis).withZone(DateTimeZone.getDefault());

					// Both year and day-of-year must match, in the default zone, so the same day
					// of a different year is excluded.
					if(todayDate.getYear() == startTime.getYear() && todayDate.getDayOfYear() == startTime.getDayOfYear())
					{
						mTimeEvents02Note.add(addItem);
					}					
				}
				break;
			case GlobalStatic.mNotePerWeek:
				for(int i=0; i<mTimeEvents01Raw.size(); i++)
				{
					CTimeEvent4Raw addItem = mTimeEvents01Raw.get(i);

					long startMillis = addItem.startLocalSecond*1000l;
					startTime = new DateTime(startMillis).withZone(DateTimeZone.getDefault());

					// Joda's default ISO chronology gives Monday-based weeks, and a week near New
					// Year can belong to the neighbouring weekyear. Both values are therefore
					// compared, not the calendar year.
					if(todayDate.getWeekyear() == startTime.getWeekyear() && todayDate.getWeekOfWeekyear() == startTime.getWeekOfWeekyear())
					{
						mTimeEvents02Note.add(addItem);
					}					
				}
				break;
			case GlobalStatic.mNotePerMonth:
				for(int i=0; i<mTimeEvents01Raw.size(); i++)
				{
					CTimeEvent4Raw addItem = mTimeEvents01Raw.get(i);

					long startMillis = addItem.startLocalSecond*1000l;
					startTime = new DateTime(startMillis).withZone(DateTimeZone.getDefault());

					if(todayDate.getYear() == startTime.getYear() && todayDate.getMonthOfYear() == startTime.getMonthOfYear())
					{
						mTimeEvents02Note.add(addItem);
					}					
				}
				break;
			case GlobalStatic.mNoteByCalendar:
				{
					mTimeEvents02Note.clear();
					// A shallow copy: the event objects are shared with the calendar list, but
					// later adds to the calendar list do not change this one.
					mTimeEvents02Note = (ArrayList<CTimeEvent4Raw>)mTimeEvents03Calendar.clone();
				}
				break;
			case GlobalStatic.mNoteSelectAll:
				for(int i=0; i<mTimeEvents01Raw.size(); i++)
				{
					mTimeEvents02Note.add(mTimeEvents01Raw.get(i));
				}
				break;
			case GlobalStatic.mNoteClearAll:
				mTimeEvents02Note.clear();
				// Clearing empties the calendar selection as well as the note list.
				mTimeEvents03Calendar.clear();
				break;
			default:
				// An unknown mode leaves the note list empty, since it was cleared on entry.
				break;
		}
	}

	public int get_dayOfYear(long UTCSecond)
	{
		int result=0;
		try {

			// A UTC calendar, so the offset added below is applied once.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(UTCSecond*1000l);

			TimeZone current = TimeZone.getDefault();
			// The calendar is in UTC, so adding the default zone's offset makes its fields read as
			// local wall time. With +9 h, 20:00 UTC on day 100 becomes 05:00, day 101. The result
			// is 0 only if an exception is thrown.
			cal.add(Calendar.MILLISECOND, current.getOffset(cal.getTimeInMillis()));

			result = cal.get(Calendar.DAY_OF_YEAR);
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	public String t_getLocalDateStringFromLocalMills(long localMillis)
	{
		DateTimeFormatter formatter = DateTimeFormat.forPattern(getResources().getString(R.string.FIELD_CurrentTimeformat));
		// The zone comes from the platform's default ID, so Joda uses the same zone as java.util.
		DateTimeZone zone = DateTimeZone.forID(TimeZone.getDefault().getID());
		DateTime startMillis = new DateTime(localMillis).withZone(zone);
		return formatter.print(startMillis.toLocalDateTime());
	}
	
	public String t_getUTCDurationStringFromUTCMills(long utcMillis)
	{
		DateTimeFormatter formatter = DateTimeFormat.forPattern(getResources().getString(R.string.FIELD_DurationTimeformat));
		DateTimeZone zone = DateTimeZone.UTC;
		DateTime startMillis = new DateTime(utcMillis).withZone(zone);
		// In UTC the millis print as elapsed time since midnight, so 3,661,000 ms gives 01:01:01
		// for an HH:mm:ss pattern; spans of a day or more wrap.
		return formatter.print(startMillis.toLocalDateTime());
	}
	
	static class StartAscCompare03 implements Comparator<CTimeEvent4Raw>
	{
		@Override
		public int compare(CTimeEvent4Raw arg0, CTimeEvent4Raw arg1) {
			// Returns the sign by comparison instead of subtracting, so the long difference never
			// has to fit in an int.
			return arg0.startLocalSecond > arg1.startLocalSecond ? 1 : (arg0.startLocalSecond < arg1.startLocalSecond ? -1 : 0);
		}
	}
	
	///////////////
	//Version & Data Set
	public static String getVersion() 
	{
		Context context = GlobalApplication.getAppContext();
		String appName = context.getPackageName();
		try {
			// Looks up this app's own package with no flags. versionName is returned, or null when
			// the package is not found.
			return context.getPackageManager().getPackageInfo(appName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(GlobalStatic.DEBUG_TAG, "Unable to find the name " + appName + " in the package");
		}
		return null;
	}
}
