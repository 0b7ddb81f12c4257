/*
 * Lists recorded time events and lets the user regroup them, open charts, or edit and delete
 * single events. Three buttons each open a dropdown menu; every menu routes its picks to
 * call(View,int), which either sets a note type on GlobalApplication and reloads its
 * mTimeEvents02Note list, or starts a chart activity. The list adapter holds no data of its own
 * and reads mTimeEvents02Note on every call, so each change to that list is followed by
 * notifyDataSetChanged. A row's config icon opens a dialog whose positive button deletes the event
 * or updates its description and then reloads the list. mAdapter exists only after onCreateView,
 * so every refresh checks it for null.
 */
package net.vallenex.timelogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.chart.ChartHistogramActivity;
import net.vallenex.timelogger.chart.ChartStartTimeActivity;
import net.vallenex.timelogger.chart.ChartTotalActivity;

/**
 * Implementing both Droppy callbacks lets all three popups share one click handler and one dismiss
 * handler.
 */
public class Tab02_Note
    extends Fragment
    implements DroppyMenuPopup.OnDismissCallback, DroppyClickCallbackInterface {
    // global data
    private GlobalApplication mGlobalApp;          // for full life-cycle
    /**
     * The three menu buttons; each opens its own popup anchored to itself.
     */
    public Button mCommand01Button;
    public Button mCommand02Button;
    public Button mCommand03Button;
    //x use this for support refresh outer
    public ListView mItemView;
    /**
     * Null until onCreateView, which is why every refresh path tests it before notifying.
     */
    public ListViewAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set global data
        mGlobalApp = (GlobalApplication) this.getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.tab02_note, container, false);
        mItemView = (ListView) viewRoot.findViewById(R.id.list);
        // The list is loaded before the adapter is set, so the first getCount already sees current
        // data.
        mGlobalApp.get_TimeEvents4Note ();
        mAdapter = new ListViewAdapter(viewRoot.getContext());
        mItemView.setAdapter(mAdapter);
        mCommand01Button = (Button)viewRoot.findViewById(R.id.command01Menu);
        // Each button builds a fresh popup on every tap rather than reusing one.
        mCommand01Button.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                initDroppyMenu4Command01 (v);
            }
        });
        mCommand02Button = (Button)viewRoot.findViewById(R.id.command02Menu);
        mCommand02Button.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                initDroppyMenu4Command02 (v);
            }
        });
        mCommand03Button = (Button)viewRoot.findViewById(R.id.command03Menu);
        mCommand03Button.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                initDroppyMenu4Command03 (v);
            }
        });
        return viewRoot;
    }

    /**
     * Both only call through; refresh on becoming visible is done in setUserVisibleHint.
     */
    @Override
    public void onStart() { super.onStart(); }
    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate there is no application yet; onCreateView loads the list then.
        if (isVisibleToUser && mGlobalApp != null) {
            // update data for refresh
            mGlobalApp.get_TimeEvents4Note ();
            // The fragment can be visible in a pager before its view exists, so the adapter may
            // still be null.
            if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
        }
    }
    // command 1
    public void initDroppyMenu4Command01(View v) {
        // setOnClick(this) sends the picked item id to call(View,int) and
        // setOnDismissCallback(this) sends dismissal to call().
        DroppyMenuPopup.Builder dim = new DroppyMenuPopup.Builder(getActivity(), v);
        DroppyMenuPopup popup=dim
        .fromMenu(R.menu.droppy_tab02cmd01)
        .triggerOnAnchorClick(false)
        .setOnClick(this)
        .setOnDismissCallback(this)
        .setPopupAnimation(new DroppyScaleAnimation()) //change the popup opening animation
        .build();
        popup.show();
    }

    /**
     * Each grouping handler stores the note type first, then reloads the list and redraws it, so
     * the reload runs with the new type already set.
     */
    public void view_NotePerDay() {
        mGlobalApp.set_NoteType(GlobalStatic.mNotePerDay);
        mGlobalApp.get_TimeEvents4Note ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }
    public void view_NotePerWeek() {
        mGlobalApp.set_NoteType(GlobalStatic.mNotePerWeek);
        mGlobalApp.get_TimeEvents4Note ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }
    public void view_NotePerMonth() {
        mGlobalApp.set_NoteType(GlobalStatic.mNotePerMonth);
        mGlobalApp.get_TimeEvents4Note ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }

    // command 2
    public void initDroppyMenu4Command02(View v) {
        // Same popup setup as command 1, but with the chart menu.
        DroppyMenuPopup.Builder dim = new DroppyMenuPopup.Builder(getActivity(), v);
        DroppyMenuPopup popup=dim
        .fromMenu(R.menu.droppy_tab02cmd02)
        .triggerOnAnchorClick(false)
        .setOnClick(this)
        .setOnDismissCallback(this)
        .setPopupAnimation(new DroppyScaleAnimation()) //change the popup opening animation
        .build();
        popup.show();
    }

    /**
     * overridePendingTransition is called right after startActivity so the slide animation applies
     * to this transition.
     */
    public void view_Chart_Total() {
        Intent mIntent = new Intent(this.getActivity (), ChartTotalActivity.class);
        startActivity(mIntent);
        getActivity ().overridePendingTransition(R.anim.move_right_in_activity
                ,R.anim.move_left_out_activity);
    }
    public void view_Chart_Histogram() {
        Intent mIntent = new Intent(this.getActivity (), ChartHistogramActivity.class);
        startActivity(mIntent);
        getActivity ().overridePendingTransition(R.anim.move_right_in_activity
                ,R.anim.move_left_out_activity);
    }
    public void view_Chart_StartTime() {
        Intent mIntent = new Intent(this.getActivity (), ChartStartTimeActivity.class);
        startActivity(mIntent);
        getActivity ().overridePendingTransition(R.anim.move_right_in_activity
                ,R.anim.move_left_out_activity);
    }

    // command 3
    public void initDroppyMenu4Command03(View v) {
        // Same popup setup, but with the calendar, select-all and clear-all menu.
        DroppyMenuPopup.Builder dim = new DroppyMenuPopup.Builder(getActivity(), v);
        DroppyMenuPopup popup=dim
        .fromMenu(R.menu.droppy_tab02cmd03)
        .triggerOnAnchorClick(false)
        .setOnClick(this)
        .setOnDismissCallback(this)
        .setPopupAnimation(new DroppyScaleAnimation()) //change the popup opening animation
        .build();
        popup.show();
    }
    public void view_NoteByCalendar() {
        mGlobalApp.set_NoteType(GlobalStatic.mNoteByCalendar);
        mGlobalApp.get_TimeEvents4Note ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }
    public void view_NoteBySelectAll() {
        mGlobalApp.set_NoteType(GlobalStatic.mNoteSelectAll);
        mGlobalApp.get_TimeEvents4Note ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }
    /**
     * Clear-all empties the note and calendar lists in memory without reloading, so the list shows
     * empty until another mode reloads it.
     */
    public void view_NoteClearAll() {
        mGlobalApp.set_NoteType(GlobalStatic.mNoteClearAll);
        mGlobalApp.mTimeEvents02Note.clear ();
        mGlobalApp.mTimeEvents03Calendar.clear ();
        if (mAdapter!=null) mAdapter.notifyDataSetChanged ();
    }

    //dropdown menu callback interface functions
    @Override
    public void call(@NonNull View v, int id) {
        // Ids from all three menus share one switch, so they must be distinct across menus; an
        // unknown id falls to default and is ignored.
        switch (id) {
            case R.id.droppy_tab02cmd01_day:
                view_NotePerDay();
            break;
            case R.id.droppy_tab02cmd01_week:
                view_NotePerWeek();
                break;
            case R.id.droppy_tab02cmd01_month:
                view_NotePerMonth();
                break;

            case R.id.droppy_tab02cmd02_chart_total:
                view_Chart_Total();
                break;
            case R.id.droppy_tab02cmd02_chart_histogram:
                view_Chart_Histogram();
                break;
            case R.id.droppy_tab02cmd02_chart_starttime:
                view_Chart_StartTime();
                break;

            case R.id.droppy_tab03cmd03_calendar:
                view_NoteByCalendar();
                break;
            case R.id.droppy_tab03cmd03_selectall:
                view_NoteBySelectAll();
                break;
            case R.id.droppy_tab03cmd03_clearall:
                view_NoteClearAll();
                break;
            default:
                break;
        }
    }

    /**
     * Dismissing a popup needs no action.
     */
    @Override
    public void call() {}

    /**
     * isDelete and desc hold the state of the currently open edit dialog and are reset whenever a
     * new one opens.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        public boolean isDelete = false;
        public String desc;

        public ListViewAdapter(Context pContext) {
            mContext = pContext;
        }

        @Override
        public int getCount() {
            // Count and items come straight from the application's list, so a reload without
            // notifyDataSetChanged leaves the ListView out of step with the data.
            return mGlobalApp.mTimeEvents02Note.size ();
        }
        @Override
        public Object getItem(int position) {
            return mGlobalApp.mTimeEvents02Note.get (position);
        }
        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change whenever the list is reloaded or
            // regrouped.
            return position;
        }
        /**
         * The build field holds the row's config icon, which opens the edit dialog.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView type;
            public TextView starttime;
            public TextView endtime;
            public TextView desc;
            public ImageView build;

            public ViewHolder(ImageView icon, TextView type, TextView starttime, TextView endtime, TextView desc, ImageView build) {
                this.icon=icon;
                this.type=type;
                this.starttime=starttime;
                this.endtime = endtime;
                this.desc=desc;
                this.build=build;
            }
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Views are inflated only when there is no recycled row; the holder kept in the tag
            // saves repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_tab02_notes, null);

                ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
                TextView type = (TextView)convertView.findViewById(R.id.item_type);
                TextView starttime = (TextView)convertView.findViewById(R.id.startTime);
                TextView endtime = (TextView)convertView.findViewById(R.id.endTime);
                TextView desc = (TextView)convertView.findViewById(R.id.description);
                ImageView config = (ImageView)convertView.findViewById(R.id.config);
                holder = new ViewHolder(icon, type, starttime, endtime, desc, config);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // type indexes both mTypeIcons and mTypeTitles, so it must be in range for both
            // arrays. Seconds are multiplied by 1000L so the product is long; 1,700,000,000 s
            // times 1000 would overflow an int, whose maximum is 2,147,483,647.
            final CTimeEvent4Raw tempCTimeEvent4Raw = mGlobalApp.mTimeEvents02Note.get(position);
            //icon
            holder.icon.setImageResource (GlobalStatic.mTypeIcons[tempCTimeEvent4Raw.type]);
            //starttime
            holder.starttime.setText(mGlobalApp.t_getLocalDateStringFromLocalMills (1000L*tempCTimeEvent4Raw.startLocalSecond));
            //endtime
            holder.endtime.setText(mGlobalApp.t_getUTCDurationStringFromUTCMills (1000L*tempCTimeEvent4Raw.durationUTCSecond));
            //type
            holder.type.setText(GlobalStatic.mTypeTitles[tempCTimeEvent4Raw.type]);
            //desc
            holder.desc.setText (tempCTimeEvent4Raw.description);
            //for config
            holder.build.setOnClickListener (new ImageView.OnClickListener () {
                                            // The listener is replaced on every bind, so a
                                            // recycled row opens the dialog for its current
                                            // position rather than the one it was first built for.
                                            @Override
                                            public void onClick (View v) {
                                                view_UpdateDlg(position);
                                            }
                                        });

            return convertView;
        }

        // List Button CallBack
        public void view_UpdateDlg(int position) {
            // The event is read once when the dialog opens, and the callbacks below use this
            // snapshot's id and times even if the list is reloaded meanwhile.
            final CTimeEvent4Raw tempCTimeEvent4Raw = mGlobalApp.mTimeEvents02Note.get(position);
            // start each dialog without state left over from a previous one
            isDelete = false;
            desc = null;
            // Only the positive button has a callback, so cancel closes the dialog without saving
            // or reloading.
            MaterialDialog dialog = new MaterialDialog.Builder(Tab02_Note.this.getActivity ())
                    .title(R.string.TITLE_timeeventDlg)
                    .customView(R.layout.dialog_timeevent, true)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Delete takes priority over any typed text. With no delete and empty
                            // or null text nothing is saved, but in every case the list is
                            // reloaded and redrawn afterwards. For example, checking delete and
                            // typing text still deletes.
                            if (isDelete == true) {
                                // a. do delete
                                mGlobalApp.delete_timeEvent4Filtering(tempCTimeEvent4Raw.id);
                                Toast.makeText(getActivity (), R.string.TOAST_timeeventDlg_Yes, Toast.LENGTH_LONG).show();
                            }
                            else if (desc==null || desc.length ()==0) {
                                // do nothing
                            }
                            else {
                                // b. do update
                                mGlobalApp.update_timeEvent4Filtering (tempCTimeEvent4Raw.id
                                        , tempCTimeEvent4Raw.startLocalSecond
                                        , tempCTimeEvent4Raw.endLocalSecond
                                        , tempCTimeEvent4Raw.durationUTCSecond
                                        , tempCTimeEvent4Raw.type
                                        , desc);
                                Toast.makeText(getActivity (), R.string.TOAST_timeeventDlg_Yes, Toast.LENGTH_LONG).show();
                            }
                            // d. update data
                            mGlobalApp.get_TimeEvents4Note();
                            // c. update data
                            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                        }
                    })
                    .build();
            //Set value for view1
            ImageView icon_v = (ImageView)dialog.findViewById(R.id.icon2);
            // These views sit in the custom layout, which is why the dialog can find them
            // directly; they are filled from the snapshot.
            TextView type_v = (TextView)dialog.findViewById(R.id.type);
            TextView starttime_v = (TextView)dialog.findViewById(R.id.startTime);
            TextView endtime_v = (TextView)dialog.findViewById(R.id.endTime);
            TextView duration_v = (TextView)dialog.findViewById(R.id.duration);
            icon_v.setImageResource (GlobalStatic.mTypeIcons[tempCTimeEvent4Raw.type]);
            type_v.setText(GlobalStatic.mTypeTitles[tempCTimeEvent4Raw.type]);
            // Start and end are shown as local date strings and the duration through the UTC
            // formatter, each after converting seconds to milliseconds.
            starttime_v.setText(mGlobalApp.t_getLocalDateStringFromLocalMills (tempCTimeEvent4Raw.startLocalSecond*1000L));
            endtime_v.setText(mGlobalApp.t_getLocalDateStringFromLocalMills (tempCTimeEvent4Raw.endLocalSecond*1000L));
            duration_v.setText(mGlobalApp.t_getUTCDurationStringFromUTCMills (tempCTimeEvent4Raw.durationUTCSecond*1000L));
            //Set value for view2
            View customView = dialog.getCustomView();
            EditText description_v = (EditText)customView.findViewById(R.id.description);
            // The current description is shown as a hint, not as text, so the field starts empty;
            // if the user types nothing, desc stays null and no update is made.
            description_v.setHint (tempCTimeEvent4Raw.description);
            description_v.addTextChangedListener(new TextWatcher() {
                // b. handle new event
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // desc always holds the full current text; erasing everything leaves an empty
                    // string, which is treated as no change.
                    desc = s.toString();
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            });
            // The checkbox sets isDelete on each toggle, so unchecking it again reverts to update
            // mode.
            CheckBox delete_v = (CheckBox)customView.findViewById(R.id.delete);
            delete_v.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                    // b. handle new event
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        isDelete = isChecked;
                                                    }
                                                });
            // The dialog is shown only after all of its fields and listeners are set.
            dialog.show();
        }
    }
}
