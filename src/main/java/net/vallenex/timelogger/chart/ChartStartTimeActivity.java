/*
 * Plots when events started, as a scatter chart: each point's x is the number of calendar days
 * since the start of the first element of mGlobalApp.mTimeEvents02Note, and its y is the hour of
 * day the event started. The chart has one data set per entry of GlobalStatic.mTypeTitles, so
 * points are colored by type. onCreate runs three steps in order, and only when the list is
 * non-empty: chart setup, data building, then a text summary. The data step relies on mChart and
 * mTfLight, which chart setup assigns. Timestamps are in seconds and are multiplied by 1000 for
 * Joda-Time, which works in milliseconds.
 */
package net.vallenex.timelogger.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;
import net.vallenex.timelogger.chart.custom.XAxisDayValueFormatter;
import net.vallenex.timelogger.chart.custom.YAxisHourValueFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartStartTimeActivity extends AppCompatActivity {
    public GlobalApplication mGlobalApp;
    private ScatterChart mChart;
    protected Typeface mTfRegular;
    protected Typeface mTfLight;



    /**
     * Both second-based timestamps become local dates in the default zone, and the result counts
     * whole calendar days between them, ignoring time of day. For example, 23:00 one day and 01:00
     * the next give 1, and an end earlier than the start gives a negative count.
     */
    public int get_interval(long start_time, long end_time){
        DateTime startTime = new DateTime(1000L*start_time).withZone(DateTimeZone.getDefault());
        DateTime endTime = new DateTime(1000L*end_time).withZone(DateTimeZone.getDefault());
        Days daysBetween = Days.daysBetween(startTime.toLocalDate(), endTime.toLocalDate());
        return daysBetween.getDays();
    }

    /**
     * Returns the hour of day, 0 to 23, in the default zone, so points fall on whole-hour rows
     * inside the 0 to 24 y range set in chart setup.
     */
    public int get_startHour(long startTime){
        DateTime startTime2 = new DateTime(1000L*startTime).withZone(DateTimeZone.getDefault());
        return startTime2.getHourOfDay();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity_starttime);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        this.mGlobalApp = (GlobalApplication) getApplicationContext();

        // With an empty list all chart steps are skipped, because the data step reads get(0) and
        // would throw.
        if(mGlobalApp.mTimeEvents02Note.size()!=0) {
            onCreate_Chart01Init(savedInstanceState);
            onCreate_chart02SetData(savedInstanceState);
            onCreate_chart03Desc(savedInstanceState);
        }

    }
    /**
     * Must run before onCreate_chart02SetData, since that step uses mChart and mTfLight assigned
     * here.
     */
    public void onCreate_Chart01Init(Bundle savedInstanceState){
        mTfRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

        mChart = (ScatterChart) findViewById(R.id.scatterchart);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);

        mChart.setTouchEnabled(true);
        mChart.setMaxHighlightDistance(50f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setMaxVisibleValueCount(200);
        mChart.setPinchZoom(true);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);

        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter( new XAxisDayValueFormatter(this) );
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole days, matching the integer day offsets from
        // get_interval.
        xAxis.setGranularity(1);
        xAxis.setAxisMinimum(0f);

        /* Set Y Axis */
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setValueFormatter( new YAxisHourValueFormatter(this) );
        leftAxis.setAxisMinimum(0f);
        // Fixed 0 to 24 range covers every hour getHourOfDay can return.
        leftAxis.setAxisMaximum(24f);

        /* disable right Axis */
        YAxis rightAxis = mChart.getAxisRight();

        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    public void onCreate_chart02SetData(Bundle savedInstanceState) {
        long mRangeStartSecond=0;
        long mRangeEndSecond=0;

        // Offsets are measured from the first element's start, so that element always lands at x
        // 0.
        mRangeStartSecond = mGlobalApp.mTimeEvents02Note.get(0).startLocalSecond;
        mRangeEndSecond   = mGlobalApp.mTimeEvents02Note.get(mGlobalApp.mTimeEvents02Note.size()-1).startLocalSecond;

        // One entry list per type index. An event whose type is outside 0 to length-1 matches no
        // pass of the loop below and is not plotted.
        ArrayList<Entry>[] scatterSets = new ArrayList[GlobalStatic.mTypeTitles.length];
        for(int i = 0 ; i< GlobalStatic.mTypeTitles.length ; i++){
            scatterSets[i] = new ArrayList<Entry>();
        }

        // Each event is tested once per type and added only to the set of its own type, so n
        // events and t types cost n·t checks. Within a set, points keep list order.
        for(int i=0;i< GlobalStatic.mTypeTitles.length ;i++) {
            for (int k = 0; k < mGlobalApp.mTimeEvents02Note.size(); k++) {
                CTimeEvent4Raw cTimeEvent4Raw = mGlobalApp.mTimeEvents02Note.get(k);
                int type = cTimeEvent4Raw.type;
                float xPos = get_interval(mRangeStartSecond, cTimeEvent4Raw.startLocalSecond);
                float yPos = get_startHour(cTimeEvent4Raw.startLocalSecond);
                if (type == i) {
                    scatterSets[i].add(new Entry(xPos, yPos));
                }
            }
        }
        ScatterDataSet[] scatterDataSets = new ScatterDataSet[GlobalStatic.mTypeTitles.length];
        for(int i=0;i< GlobalStatic.mTypeTitles.length ;i++) {

            scatterDataSets[i] = new ScatterDataSet(scatterSets[i], getString(GlobalStatic.mTypeTitles[i]));
            scatterDataSets[i].setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            // Color comes from mTypeColors[i] at alpha 130 of 255, so overlapping points look
            // darker. mTypeColors must be at least as long as mTypeTitles.
            scatterDataSets[i].setColor(getResources().getColor(GlobalStatic.mTypeColors[i]), 130);
            scatterDataSets[i].setDrawValues(true);
        }

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        for(int i=0;i<GlobalStatic.mTypeTitles.length ; i++){
            dataSets.add(scatterDataSets[i]);
        }
        ScatterData data = new ScatterData(dataSets);
        // Applied after the per-set setting, this turns value labels off for every set.
        data.setDrawValues(false);
        data.setValueTypeface(mTfLight);
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.WHITE);

        mChart.setData(data);
        mChart.invalidate();
    }
    public void onCreate_chart03Desc(Bundle savedInstanceState) {
        TextView tv01Description = (TextView) findViewById(R.id.description);

        DateTimeFormatter fmt0 = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm");


        // An empty list clears the text instead.
        if(this.mGlobalApp.mTimeEvents02Note.size()!=0) {
            CTimeEvent4Raw first_entry = mGlobalApp.mTimeEvents02Note.get(0);
            CTimeEvent4Raw last_entry = mGlobalApp.mTimeEvents02Note.get(mGlobalApp.mTimeEvents02Note.size() - 1);


            // Four lines joined by line breaks. The duration uses get_interval, so a first start
            // at 23:00 and a last start at 01:00 the next day report 1 day. The formatter prints
            // the millisecond value in the default zone.
            tv01Description
                    .setText(TextUtils
                    .concat(
                        Html.fromHtml(getString(R.string.start2) + fmt0.print(first_entry.startLocalSecond * 1000L) + "<br>"),
                        Html.fromHtml(getString(R.string.end2) + fmt0.print(last_entry.startLocalSecond * 1000L) + "<br>"),
                        Html.fromHtml(getString(R.string.duration2) + Integer.toString(get_interval( first_entry.startLocalSecond, last_entry.startLocalSecond)) + getString(R.string.day) + "<br>"),
                        Html.fromHtml(getString(R.string.count2) + Long.toString(mGlobalApp.mTimeEvents02Note.size()))
                    )
                );
        }else{
                tv01Description
                        .setText("");
        }

    }
    /**
     * Nothing extra is saved; on recreation onCreate rebuilds the chart from mGlobalApp.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back, including the slide animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
