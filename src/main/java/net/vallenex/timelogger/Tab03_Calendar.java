/*
 * Shows the logged time events held in the application's shared raw event list on a month calendar
 * and lists the events of a tapped day, so that ticked rows can be passed to the analysis list.
 * When the view is created, every raw event becomes a colored calendar dot whose data is its index
 * in that list. A day click turns those indices into mSelectedDayIDsList, which the list adapter
 * reads row by row. Changing the month empties that selection. A popup menu either hands the
 * ticked rows to add_CalendarItem or ticks every row. Rows look events up by stored index, so the
 * indices stay valid only while the raw list keeps its order.
 */
package net.vallenex.timelogger;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;

/**
 * A {@link Fragment} showing logged time events on a calendar and listing the events of the selected day.
 */
public class Tab03_Calendar extends Fragment implements DroppyMenuPopup.OnDismissCallback, DroppyClickCallbackInterface {

    /**
     * Made visible again on each calendar show/hide toggle.
     */
    private TableLayout mCommandTable;
    private TextView mDateString;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private CompactCalendarView mCompactCalendarView;
    private Calendar mCurrentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * Used for the header text, which shows only year and month, even after a day click.
     */
    private SimpleDateFormat mDateFormatForMonth = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
    /**
     * Starts false, so the first toggle hides the calendar and the next one shows it again.
     */
    private boolean mShouldShow = false;
    public GlobalApplication mGlobalApp;
    /**
     * Backing data for the list view: one entry per event of the clicked day, holding its raw-list
     * index and checkbox state. It is rebuilt on a day click and emptied on any month change.
     */
    public ArrayList<SelectedDayID> mSelectedDayIDsList = new ArrayList<SelectedDayID>();
    /**
     * Set by select-all and reset to false by a day click.
     */
    public boolean mIsSelectedAll = false;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stores both values in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static Tab03_Calendar newInstance(int param1, String param2) {
        Tab03_Calendar fragment = new Tab03_Calendar();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one calendar Event per raw event. The color comes from the event's type, the time is
     * the start converted to milliseconds, and the data is the event's position ii. For example,
     * startLocalSecond 3600 becomes 3,600,000 ms. The locale and time zone are set first so that
     * events are placed on days in the device's zone.
     */
    private void onCreateView_loadCTimeDurationEvents()
    {
        mCompactCalendarView.setLocale(TimeZone.getDefault(), Locale.getDefault());

        List<Event> events = new ArrayList<Event>();


        for (int ii = 0; ii < mGlobalApp.mTimeEvents01Raw.size(); ii++) {
            CTimeEvent4Raw time_event = mGlobalApp.mTimeEvents01Raw.get(ii);
            // type is used as an index into mTypeColors, so a type outside that array throws here.
            int typeColor = getResources().getColor(GlobalStatic.mTypeColors[time_event.type]);

            long startLocalMillis = time_event.startLocalSecond * 1000L;
            // Storing ii lets a day click map each dot back to its raw event.
            events.add(new Event(typeColor, startLocalMillis, ii));
        }
        mCompactCalendarView.addEvents(events);
    }

    /**
     * Walks the current day's rows and passes each checked row's raw index, together with its
     * event, to add_CalendarItem. Unchecked rows are skipped, and an empty selection adds nothing.
     */
    public void add_AnalysisItemList () {
        for (int ii = 0; ii < mSelectedDayIDsList.size(); ii++) {
            if (mSelectedDayIDsList.get(ii).isChecked) {
                CTimeEvent4Raw item = mGlobalApp.mTimeEvents01Raw.get(mSelectedDayIDsList.get(ii).id);
                mGlobalApp.add_CalendarItem(mSelectedDayIDsList.get(ii).id, item);
            }
        }
    }

    /**
     * Builds and shows the popup anchored to the tapped button, with this fragment handling item
     * clicks and dismissal. triggerOnAnchorClick(false) leaves opening to this explicit show call.
     */
    public void initDroppyMenu4AddNote(View view) {
        new DroppyMenuPopup.Builder(getActivity(), view)
                .fromMenu(R.menu.droppy_tab03)
                .triggerOnAnchorClick(false)
                .setOnClick(this)
                .setOnDismissCallback(this)
                .setPopupAnimation(new DroppyScaleAnimation())
                .build()
                .show();
    }

    /**
     * Popup item handler: the add item copies the ticked rows, select-all ticks every row, and
     * other ids are ignored.
     */
    @Override
    public void call(View view, int id) {
        switch (id) {
            case R.id.droppy_tab03_add:
                add_AnalysisItemList();
                break;
            case R.id.droppy_tab03_selectall:
                selectAll_AnalysisItemAllList();
                break;
            default:
                break;
        }
    }

    /**
     * Dismiss callback of the popup; nothing has to be undone on dismiss.
     */
    @Override
    public void call() {
    }

    public Tab03_Calendar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the application class is GlobalApplication, which owns the raw event list and
        // the formatting helpers.
        mGlobalApp = (GlobalApplication) getActivity().getApplicationContext();
        
        View view = inflater.inflate(R.layout.tab03_calendar, container, false);

        mCommandTable = (TableLayout) view.findViewById(R.id.commandTable);

        mDateString = (TextView) view.findViewById(R.id.dateString);

        Button prevButton = (Button) view.findViewById(R.id.prev_button);
        Button nextButton = (Button) view.findViewById(R.id.next_button);
        Button addAnalysisButton = (Button) view.findViewById(R.id.add_AnalysisList);
        Button showCalendarButton = (Button) view.findViewById(R.id.show_calendar);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListViewAdapter = new ListViewAdapter(getContext());
        mListView.setAdapter(mListViewAdapter);

        mCompactCalendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);

        // Events can be added only after the calendar view has been found, and the invalidate then
        // redraws it with its dots.
        onCreateView_loadCTimeDurationEvents();
        mCompactCalendarView.invalidate();

        // Header starts at the month the calendar is showing.
        mDateString.setText(mDateFormatForMonth.format(mCompactCalendarView.getFirstDayOfCurrentMonth()));

        mCompactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                mIsSelectedAll = false;
                mDateString.setText(mDateFormatForMonth.format(dateClicked));
                final List<Event> events = mCompactCalendarView.getEvents(dateClicked); // can return null
                // When the day has no events list, the previous day's rows stay in place.
                if (events != null) {
                    mSelectedDayIDsList.clear();
                    for (Event event : events) {
                        // The data is the Integer index stored when the events were loaded.
                        int ID = (int) event.getData();
                        // Rows of a freshly clicked day always start unticked.
                        SelectedDayID addItem = new SelectedDayID(ID, false);
                        mSelectedDayIDsList.add(addItem);
                    }
                    mListViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                mDateString.setText(mDateFormatForMonth.format(firstDayOfNewMonth));
                // Rows belong to a day of the old month, so they are dropped when the month
                // scrolls.
                mSelectedDayIDsList.clear();
                mListViewAdapter.notifyDataSetChanged();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the rows for the same reason as a month scroll.
                mCompactCalendarView.showPreviousMonth();
                mSelectedDayIDsList.clear();
                mListViewAdapter.notifyDataSetChanged();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompactCalendarView.showNextMonth();
                mSelectedDayIDsList.clear();
                mListViewAdapter.notifyDataSetChanged();
            }
        });

        addAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDroppyMenu4AddNote(v);
            }
        });

        showCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_CalendarOnOFF();
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Alternates between hiding and showing the calendar. The command table is made visible each
     * time, so the buttons stay reachable while the calendar is collapsed.
     */
    public void show_CalendarOnOFF() {
        if (mShouldShow) {
            mCompactCalendarView.showCalendar();
        } else {
            mCompactCalendarView.hideCalendar();
        }
        mShouldShow = !mShouldShow;
        mCommandTable.setVisibility(View.VISIBLE);
        mCommandTable.invalidate();
    }

    /**
     * Sets every current row's flag in place and redraws. Rows of a day clicked later start
     * unticked again.
     */
    public void selectAll_AnalysisItemAllList () {
        mIsSelectedAll = true;
        for (SelectedDayID item : mSelectedDayIDsList) item.isChecked = true;
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * One list row: id is the index into the raw event list, and isChecked is the row's checkbox
     * state.
     */
    public class SelectedDayID {
        public int id;
        public boolean isChecked;

        public SelectedDayID(int mID, boolean isCheck) {
            id = mID;
            isChecked = isCheck;
        }
    }

    public class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        public ListViewAdapter(Context context) {
            super();
            mContext = context;
        }

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        public class ViewHolder {
            CheckBox isAnalysis;
            ImageView logTypeImage;
            TextView startTimestamp;
            TextView durationTimestamp;
            TextView comment;

            public ViewHolder(CheckBox isAnalysis, ImageView logTypeImage,
                              TextView startTimestamp, TextView durationTimestamp,
            TextView comment) {
                this.isAnalysis = isAnalysis;
                this.logTypeImage = logTypeImage;
                this.startTimestamp = startTimestamp; this.durationTimestamp = durationTimestamp;
                this.comment = comment;
            }
        }

        @Override
        public int getCount() {
            return mSelectedDayIDsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSelectedDayIDsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; rows have no stable identity across rebuilds.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // Inflated without a parent, so the row layout's own layout params are not applied
                // against the list.
                convertView = inflator.inflate(R.layout.list_tab03_calendar, null);
                CheckBox isAnalysis = (CheckBox) convertView.findViewById(R.id.isAnalysis);
                ImageView logTypeImage = (ImageView) convertView.findViewById(R.id.logTypeImage);
                TextView startTimestamp = (TextView) convertView.findViewById(R.id.startTimestamp);
                TextView durationTimestamp = (TextView) convertView.findViewById(R.id.durationTimestamp);
                TextView comment = (TextView) convertView.findViewById(R.id.comment);
                holder = new ViewHolder(isAnalysis, logTypeImage, startTimestamp, durationTimestamp, comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Looks the event up through the stored raw index, not the row position.
            final int rawId = mSelectedDayIDsList.get(position).id;
            CTimeEvent4Raw time_event = mGlobalApp.mTimeEvents01Raw.get(rawId);

            // The checkbox shows the row's stored flag. A recycled row's old listener is removed
            // first, so setting the box does not write to the row it was drawn for before.
            holder.isAnalysis.setOnCheckedChangeListener(null);
            holder.isAnalysis.setChecked(mSelectedDayIDsList.get(position).isChecked);
            // A new listener is attached on every bind, capturing this row's position and raw index.
            holder.isAnalysis.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the isAnalysis box has this id, so every change of this row's box is
                    // handled.
                    switch (buttonView.getId()) {
                        case R.id.isAnalysis:
                            if (isChecked) {
                                // Replaces the whole entry at the captured position instead of
                                // changing the flag, keeping the same raw index.
                                mSelectedDayIDsList.set(position, new SelectedDayID(rawId, true));
                            } else {
                                mSelectedDayIDsList.set(position, new SelectedDayID(rawId, false));
                            }
                            break;
                    }
                }
            });

            holder.logTypeImage.setImageResource(GlobalStatic.mTypeIcons[time_event.type]);

            // Stored seconds are converted to milliseconds for the helpers, and their output is
            // parsed as HTML so any markup is rendered.
            Spanned startTimeString = Html.fromHtml(mGlobalApp.t_getLocalDateStringFromLocalMills(time_event.startLocalSecond * 1000L));
            Spanned durationString = Html.fromHtml(mGlobalApp.t_getUTCDurationStringFromUTCMills(time_event.durationUTCSecond * 1000L));
            holder.startTimestamp.setText(startTimeString);
            holder.durationTimestamp.setText(durationString);
            holder.comment.setText(time_event.description);

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header from the calendar's current month, which replaces any day-click
        // header text.
        mDateString.setText(mDateFormatForMonth.format(mCompactCalendarView.getFirstDayOfCurrentMonth()));
    }

    /**
     * Redraws the rows when this tab becomes visible. The adapter is null until onCreateView has
     * run, so earlier calls are skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        if (isUserVisible) {
            if (mListViewAdapter != null) {
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
