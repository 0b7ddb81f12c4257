/*
 * Shows a grid of tracking icons, one per activity type, and turns taps on them into start, switch
 * or stop requests for a timer that the hosting MainActivity runs. Selection is kept in three
 * places that must stay in step: each slot's ImageView drawable, the matching entry in the
 * application's mTrackingIcons list, and this fragment's mSelectedItem index. The shared
 * mTimer_State in GlobalApplication gates every tap. onCreate must run before onCreateView,
 * because the view setup and restore read mGlobalApp. onCreateView looks up all slot views,
 * restores the saved selection from the activity, and only then attaches click listeners.
 */
package net.vallenex.timelogger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Slot index i means the same thing in mMatrixIconView, mTrackingIcons and mSelectedItem, so all
 * three must be indexed alike; mSelectedItem is TYPE_NOSELECT when no slot is active.
 */
public class Tab01_Tracking extends Fragment {
    // global data
    private GlobalApplication mGlobalApp;          // for full life-cycle
    /**
     * Length TYPE_MAXTRIX must match the view_item00..view_item11 lookups.
     */
    public ImageView mMatrixIconView[] = new ImageView[GlobalStatic.TYPE_MAXTRIX];
    // runtime data
    public int mSelectedItem = GlobalStatic.TYPE_NOSELECT;

    /**
     * The application context is cast to GlobalApplication, so the app's manifest must declare
     * that class; getActivity is non-null here because the fragment is attached before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set global data
        mGlobalApp = (GlobalApplication) this.getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.tab01_tracking, container, false);
        // init ui component data
        mMatrixIconView[0] = (ImageView) viewRoot.findViewById(R.id.view_item00);
        mMatrixIconView[1] = (ImageView) viewRoot.findViewById(R.id.view_item01);
        mMatrixIconView[2] = (ImageView) viewRoot.findViewById(R.id.view_item02);
        mMatrixIconView[3] = (ImageView) viewRoot.findViewById(R.id.view_item03);
        mMatrixIconView[4] = (ImageView) viewRoot.findViewById(R.id.view_item04);
        mMatrixIconView[5] = (ImageView) viewRoot.findViewById(R.id.view_item05);
        mMatrixIconView[6] = (ImageView) viewRoot.findViewById(R.id.view_item06);
        mMatrixIconView[7] = (ImageView) viewRoot.findViewById(R.id.view_item07);
        mMatrixIconView[8] = (ImageView) viewRoot.findViewById(R.id.view_item08);
        mMatrixIconView[9] = (ImageView) viewRoot.findViewById(R.id.view_item09);
        mMatrixIconView[10] = (ImageView) viewRoot.findViewById(R.id.view_item10);
        mMatrixIconView[11] = (ImageView) viewRoot.findViewById(R.id.view_item11);
        // Restore must follow the twelve lookups, since it writes to every mMatrixIconView entry,
        // and precede the listeners, so no tap can act on a half-restored grid.
        onCreate_callpreviousState();
        // init ui component interaction
        mMatrixIconView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener passes its own fixed slot number, which is also the index into
                // mTrackingIcons used by view_itemXX.
                view_itemXX(0);
            }
        });
        mMatrixIconView[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(1);
            }
        });
        mMatrixIconView[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(2);
            }
        });
        mMatrixIconView[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(3);
            }
        });
        mMatrixIconView[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(4);
            }
        });
        mMatrixIconView[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(5);
            }
        });
        mMatrixIconView[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(6);
            }
        });
        mMatrixIconView[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(7);
            }
        });
        mMatrixIconView[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(8);
            }
        });
        mMatrixIconView[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(9);
            }
        });
        mMatrixIconView[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(10);
            }
        });
        mMatrixIconView[11].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_itemXX(11);
            }
        });
        return viewRoot;
    }
    // help function
    public void onCreate_callpreviousState() {
        // Requires the host to be MainActivity, since the saved running flag and type index are
        // read from its fields.
        MainActivity parent_Activity = (MainActivity) this.getActivity ();
        for (int i = 0; i < GlobalStatic.TYPE_MAXTRIX; i ++) {
            // Only the saved type is marked while a timer is running; e.g. running with
            // mPref_IdxType 3 selects slot 3 and unselects the rest, while not running unselects
            // all. mSelectedItem is written only in the select branch.
            if (parent_Activity.mPref_IsTimerRunning && parent_Activity.mPref_IdxType==i) {    // select
                mMatrixIconView[i].setImageResource(mGlobalApp.mTrackingIcons.get(i).getDrawableSelectImg());
                mMatrixIconView[i].setSelected(true);
                mGlobalApp.mTrackingIcons.get(i).setSelected();
                mSelectedItem = i;
            }
            else {
                mMatrixIconView[i].setImageResource(mGlobalApp.mTrackingIcons.get(i).getDrawableUnSelectImg());
                mMatrixIconView[i].setSelected(false);
                mGlobalApp.mTrackingIcons.get(i).setUnSelected();
            }
        }
    }

    //start timer for [index] ACTION
    public void view_itemXX(int index) {
        // case of timer is in any other state than 0 or 4, abort & return
        if (mGlobalApp.mTimer_State != GlobalStatic.TimerState_0Sleep && mGlobalApp.mTimer_State != GlobalStatic.TimerState_4Types) {
            // Taps are refused with a toast unless the timer is asleep or tracking a type, and
            // nothing else changes.
            Toast.makeText(getActivity (), R.string.TOAST_NeedNoAlarm, Toast.LENGTH_LONG).show();
            return;
        }
        MainActivity parent_Activity = (MainActivity) this.getActivity ();
        // Tapping the active slot stops tracking: drawable and flag are cleared, the activity
        // stops the timer, state returns to sleep and no slot is selected.
        if (mGlobalApp.mTrackingIcons.get(index).getSelected()) {    // case of SELECT ===> UNSELECTED
            mMatrixIconView[index].setImageResource(mGlobalApp.mTrackingIcons.get(index).getDrawableUnSelectImg());
            mGlobalApp.mTrackingIcons.get(index).setUnSelected();
            // base os timer
            parent_Activity.call_stopTimer(index);
            mGlobalApp.mTimer_State = GlobalStatic.TimerState_0Sleep;
            mSelectedItem = GlobalStatic.TYPE_NOSELECT;
        }
        else {    // case of UNSELECT ===> SELECTED
            // State is moved to tracking before the timer call, so the next tap passes the gate in
            // either branch.
            mGlobalApp.mTimer_State = GlobalStatic.TimerState_4Types;
            boolean isNeedStop = false;
            // When another slot is active it is unselected first; e.g. slot 2 active and slot 5
            // tapped gives slot 2 unselected, slot 5 selected, mSelectedItem 5, and
            // call_replaceTimer(5) instead of a fresh start.
            if (mSelectedItem!=GlobalStatic.TYPE_NOSELECT) {        // case of there are previous selected
                // unselect previous
                isNeedStop = true;
                mMatrixIconView[mSelectedItem].setImageResource(mGlobalApp.mTrackingIcons.get(mSelectedItem).getDrawableUnSelectImg());
                mGlobalApp.mTrackingIcons.get(mSelectedItem).setUnSelected();
            }
            mMatrixIconView[index].setImageResource(mGlobalApp.mTrackingIcons.get(index).getDrawableSelectImg());
            mGlobalApp.mTrackingIcons.get(index).setSelected();
            // base os timer
            mSelectedItem = index;
            // mSelectedItem is already the new slot here, so the activity call sees the updated
            // index if it reads it back.
            if (isNeedStop) parent_Activity.call_replaceTimer(index);
            else parent_Activity.call_startTimer(index);
        }
    }
}
