/*
 * Constants shared across the app: the twelve activity type indices and the three arrays they
 * index, database file, table and column names, asset URLs for license and readme pages,
 * preference and extra keys, timer states, tab indices and note filter modes. Changing a type
 * means keeping the IDX values, TYPE_MAXTRIX, the three arrays and the tracking icon list built in
 * GlobalApplication in the same order.
 */
package net.vallenex.timelogger;

public class GlobalStatic
{
	//Debug
	public static final String DEBUG_TAG =  "TIMELOGGER";

    //Provider
    public static final String AUTHORITY = "net.vallenex.timelogger";

    //////////////////////////
	//Type
	public  static final int IDX00_Home = 0;
	public  static final int IDX01_Sleep = 1;
	public  static final int IDX02_Work = 2;
	public  static final int IDX03_Move=3;

	public  static final int IDX04_Eat = 4;
	public  static final int IDX05_Study = 5;
	public  static final int IDX06_Rest = 6;
	public  static final int IDX07_Leisure = 7;

	public  static final int IDX08_Shopping = 8;
	public  static final int IDX09_Sports = 9;
	public  static final int IDX10_Meeting = 10;
	public  static final int IDX11_ETC = 11;

	/**
	 * Equals 12, the number of types and the length of each array below. GlobalApplication maps
	 * stored types outside 0..11 to IDX11_ETC.
	 */
	public static final int TYPE_MAXTRIX = (IDX11_ETC+1);
	/**
	 * Lies outside 0..11, so get_typeText returns an empty string for it.
	 */
	public static final int TYPE_NOSELECT = -1;

	/**
	 * Indexed by the IDX constants; get_typeText reads titles from here, so entries must stay in
	 * IDX order.
	 */
	public static final int[] mTypeTitles = {
		R.string.type_00Home,
		R.string.type_01Sleep,
		R.string.type_02Work,
		R.string.type_03Move,
		R.string.type_04Eat,
		R.string.type_05Study,
		R.string.type_06Rest,
		R.string.type_07Leisure,
		R.string.type_08Shopping,
		R.string.type_09Sports,
		R.string.type_10Meeting,
		R.string.type_11ETC,
	};

	/**
	 * One icon per type, in IDX order, parallel to mTypeTitles.
	 */
	public static final int[] mTypeIcons = {
		R.drawable.ic_00home,
		R.drawable.ic_01sleep,
		R.drawable.ic_02work,
		R.drawable.ic_03move,
		R.drawable.ic_04eat,
		R.drawable.ic_05study,
		R.drawable.ic_06rest,
		R.drawable.ic_07leisure,
		R.drawable.ic_08shopping,
		R.drawable.ic_09sports,
		R.drawable.ic_10meeting,
		R.drawable.ic_11etc,
	};

	/**
	 * One color resource per type, in IDX order, parallel to mTypeTitles.
	 */
	public static final int[] mTypeColors = {
		R.color.type_00Home,
		R.color.type_01Sleep,
		R.color.type_02Work,
		R.color.type_03Move,
		R.color.type_04Eat,
		R.color.type_05Study,
		R.color.type_06Rest,
		R.color.type_07Leisure,
		R.color.type_08Shopping,
		R.color.type_09Sports,
		R.color.type_10Meeting,
		R.color.type_11ETC,
	};

	//////////////////////////
	//UI
	public static final String Timezone="Asia/Seoul";
	/**
	 * The same 24-hour pattern that t_getDiffUTCStringFromSeconds uses for durations.
	 */
	public static final String STD_TIMEFORMAT="HH:mm:ss";

	//////////////////////////
	//DB
	public static final String DB_TimeLogger_FILE = "timelogger.db";
	public static final String DB_TimeEvent_TABLE = "TimeLogger";
	public static final int DB_TimeLogger_VER = 1;

	/**
	 * The loader in GlobalApplication passes these names to getColumnIndex, so each value must
	 * match a column in the stored table.
	 */
	public static final String DBTimeEvent_LocalSecond_01Start="startUTCSecond";
	public static final String DBTimeEvent_LocalSecond_02End="endUTCSecond";
	public static final String DBTimeEvent_UTCSecond_03Duration="durationUTCSecond";
	public static final String DBTimeEvent_UTCSecond_04Type="type";
	public static final String DBTimeEvent_UTCSecond_05Description="description";

	//////////////////////////
	//URL
	public static final String URL_Copyright = "file:///android_asset/copyright/index.html";
	public static final String URL_Copyright_Apache = "file:///android_asset/copyright/apache_2.0.txt";
	public static final String URL_Copyright_GPLv2 = "file:///android_asset/copyright/gpl_2.0.txt";
	public static final String URL_Copyright_GPLv3 = "file:///android_asset/copyright/gpl_3.0.txt";
	public static final String URL_Copyright_MIT = "file:///android_asset/copyright/mit.txt";

	/**
	 * Eight pages. The seventh entry is a plain-text EULA rather than HTML. Ko_ReadmePages follows
	 * the same order, so one index picks the same page in either language.
	 */
	public static final String[] En_ReadmePages = {
			"file:///android_asset/information/en_page01.html",
			"file:///android_asset/information/en_page02.html",
			"file:///android_asset/information/en_page03.html",
			"file:///android_asset/information/en_page04.html",
			"file:///android_asset/information/en_page05.html",
			"file:///android_asset/information/en_page06.html",
			"file:///android_asset/information/en_eula.txt",
			"file:///android_asset/information/en_page08.html",
	};
	public static final String[] Ko_ReadmePages = {
			"file:///android_asset/information/ko_page01.html",
			"file:///android_asset/information/ko_page02.html",
			"file:///android_asset/information/ko_page03.html",
			"file:///android_asset/information/ko_page04.html",
			"file:///android_asset/information/ko_page05.html",
			"file:///android_asset/information/ko_page06.html",
			"file:///android_asset/information/ko_eula.txt",
			"file:///android_asset/information/ko_page08.html",
	};

	/////////////////////
	//Local Language
	public static final String LANG_KOREA="ko";
	public static final String LANG_ENGLISH="en";

	////////////////
	//Timer
	public static final int TimerState_0Sleep=0;
	/**
	 * Only 0, 3 and 4 are defined; GlobalApplication starts mTimer_State at TimerState_0Sleep.
	 */
	public static final int TimerState_3NoRegRun=3;
	public static final int TimerState_4Types=4;
	
	//Tracker
	public static final int TAB01_Tracking=0;
	/**
	 * Zero-based tab positions: tracking 0, note 1, calendar 2.
	 */
	public static final int TAB02_Note=1;
	public static final int TAB03_Calendar=2;
	
	//////////////////
	//preference start
	public static final String PREF_TIMELOGGER = "timelogger";

	public static final String PREF_idxType="idxType";
	
	/**
	 * Key names are stored values; renaming one loses whatever was saved under the old key.
	 */
	public static final String PREF_isRunning="isrunning";
	public static final String PREF_idxTimeEventList="idxTimeEvent";
	public static final String PREF_UTCSecond_Start="startTime";
	public static final String PREF_UTCSecond_Duration="durationUTCSecond";
	public static final String PREF_UTCSecond_End="endTime";

	///////////////
	public static final int mNotePerDay=0;
	/**
	 * Modes read by get_TimeEvents4Note: day, week and month filter by the current date, calendar
	 * copies the calendar list, select-all takes every row, and clear-all empties both lists.
	 * mNotePerDay is the initial mNotesType.
	 */
	public static final int mNotePerWeek=1;
	public static final int mNotePerMonth=2;
	public static final int mNoteByCalendar=3;
	public static final int mNoteSelectAll=4;
	public static final int mNoteClearAll=5;

	//////////////////////////
	//EXTRA
	public static final String EXTRA_IdxReadmePage ="idxpage";
	public static final String EXTRA_SelectedPage ="SelectedPage";

	//////////////////////////
	public static final String PATH_GET_TIMEEVENT = "/timeEvent";
	public static final int mPortNumber = 2121;

	public GlobalStatic() {
	}
}
