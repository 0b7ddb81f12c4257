/*
 * Shows a pie chart and a table of how total logged duration splits among event types. When
 * mGlobalApp.mTimeEvents02Note is non-empty, onCreate first sums each event's duration per type
 * into mAccuDurationUTCTimes and mTotalDurationUTCTimes. That same step fills mPercentages and
 * builds one PieEntry for each type with a non-zero sum. Chart setup then turns mEntries into the
 * pie, and the description step writes one row per type plus a total row. Both later steps read
 * arrays filled by the data step, so that step must run first. Durations are stored in seconds and
 * accumulated in milliseconds.
 */
package net.vallenex.timelogger.chart;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;

public class ChartTotalActivity extends AppCompatActivity {
    public GlobalApplication mGlobalApp;
    public ArrayList<PieEntry> mEntries = new ArrayList<PieEntry>();
    public Typeface mTf;
    public PieChart mChart;

    /**
     * Both arrays are indexed by event type and sized from mTypeTitles when the activity is
     * constructed.
     */
    public long[] mAccuDurationUTCTimes = new long[GlobalStatic.mTypeTitles.length];
    public float[] mPercentages         = new float[GlobalStatic.mTypeTitles.length];

    /**
     * Sum of all events' durations, in milliseconds.
     */
    long mTotalDurationUTCTimes = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity_total);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        this.mGlobalApp = (GlobalApplication) getApplicationContext();

        // With an empty list nothing is computed or drawn, and the table keeps whatever the layout
        // shows.
        if(mGlobalApp.mTimeEvents02Note.size()!=0) {
            onCreate_chart01SetData(savedInstanceState);//for data
            onCreate_chart02Init(savedInstanceState);//for global setting for piechat
            onCreate_chart03Desc(savedInstanceState);
        }
    }
    public void onCreate_chart01SetData(Bundle savedInstanceState) {
        for(int i = 0 ; i< GlobalStatic.mTypeTitles.length ; i++){
            this.mAccuDurationUTCTimes[i]=0;
        }
        for(int nPos=0;nPos<mGlobalApp.mTimeEvents02Note.size();nPos++){
            CTimeEvent4Raw cTimeEvent4Raw = mGlobalApp.mTimeEvents02Note.get(nPos);
            int type = cTimeEvent4Raw.type;
            // The multiply by 1000L is done in long, so large second counts do not overflow int
            // arithmetic.
            long durationUTCTimes = cTimeEvent4Raw.durationUTCSecond*1000L;
            // The type is used directly as an index, so a type outside 0 to length-1 throws
            // ArrayIndexOutOfBoundsException.
            this.mAccuDurationUTCTimes[type] = this.mAccuDurationUTCTimes[type] + durationUTCTimes;
            this.mTotalDurationUTCTimes += durationUTCTimes;
        }
        for(int i = 0 ; i< GlobalStatic.mTypeTitles.length ; i++){
            float perDurationTimes = this.mAccuDurationUTCTimes[i];
            String mEntryTitle = getString(GlobalStatic.mTypeTitles[i]);
            // Types with zero duration get no slice and 0%, so mEntries holds the non-zero types
            // in type order. The color loop in chart setup depends on this order. Example: sums of
            // 3,600,000 and 1,800,000 ms give a total of 5,400,000 and percentages of about 66.67
            // and 33.33.
            if( perDurationTimes != 0) {
                this.mEntries.add(new PieEntry(perDurationTimes, mEntryTitle));
                // Guards the division when every duration is zero.
                if(this.mTotalDurationUTCTimes !=0) {
                    this.mPercentages[i] = (perDurationTimes / this.mTotalDurationUTCTimes) * 100;
                }else{
                    this.mPercentages[i] = 0;
                }
            }else{
                this.mPercentages[i] = 0;
            }

        }
    }
    /**
     * Builds the pie from mEntries, so onCreate_chart01SetData must already have run.
     */
    public void onCreate_chart02Init(Bundle savedInstanceState){


        this.mChart = (PieChart) findViewById(R.id.piechart);
        // Slices are labelled as shares of the entries' sum, and PercentFormatter below appends
        // the percent sign.
        this.mChart.setUsePercentValues(true);
        this.mChart.getDescription().setEnabled(false);


        this.mChart.setExtraOffsets(5, 10, 5, 5);

        this.mChart.setDragDecelerationFrictionCoef(0.95f);

        mTf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        this.mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf"));

        // This later call replaces the offsets set above, leaving 20 on the left and right and 0
        // on the top and bottom.
        this.mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        this.mChart.setDrawHoleEnabled(true);
        this.mChart.setHoleColor(Color.WHITE);

        this.mChart.setTransparentCircleColor(Color.WHITE);
        this.mChart.setTransparentCircleAlpha(110);

        // The hole at 58% and the translucent circle at 61% of the radius leave a thin 3% ring
        // between them.
        this.mChart.setHoleRadius(58f);
        this.mChart.setTransparentCircleRadius(61f);

        this.mChart.setDrawCenterText(true);

        this.mChart.setRotationAngle(0);
        this.mChart.setRotationEnabled(true);
        this.mChart.setHighlightPerTapEnabled(true);

        // The slices animate in over 1400 ms.
        this.mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = this.mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The legend is hidden, so the alignment settings above take effect only if it is
        // re-enabled.
        l.setEnabled(false);

        // entry-setting



        PieDataSet dataSet = new PieDataSet(this.mEntries, getString(R.string.title_chart_total));

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);




        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors are taken in mTypeColors order for the types that have a slice, with the Holo
        // blue appended as one extra color at the end.
        for (int i = 0; i < GlobalStatic.mTypeColors.length; i++) {
            // This uses the same non-zero test as the entry loop, so the i-th color goes to the
            // i-th slice. Changing one condition without the other shifts the colors.
            if (this.mAccuDurationUTCTimes[i] != 0) colors.add(getResources().getColor(GlobalStatic.mTypeColors[i]));
        }
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Value labels sit outside the slices and are joined to them by two-part lines of the
        // lengths set above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(mTf);
        this.mChart.setData(data);

        // undo all highlights
        this.mChart.highlightValues(null);

        this.mChart.invalidate();
    }
    /**
     * The layout has rows r00 to r11 for types and r12 for the total. The loop below indexes these
     * arrays up to mPercentages.length, so mTypeTitles needs exactly 12 entries: fewer throws when
     * row 11 is assigned, and more leaves null rows.
     */
    public void onCreate_chart03Desc(Bundle savedInstanceState) {
        TextView tv00[] = new TextView[GlobalStatic.mTypeTitles.length];
        TextView tv01[] = new TextView[GlobalStatic.mTypeTitles.length];
        TextView tv02[] = new TextView[GlobalStatic.mTypeTitles.length];

        ImageView iv00[] = new ImageView[GlobalStatic.mTypeTitles.length];
        tv00[0] = (TextView) findViewById(R.id.r00c00);
        tv01[0] = (TextView) findViewById(R.id.r00c01);
        tv02[0] = (TextView) findViewById(R.id.r00c02);
        iv00[0] = (ImageView) findViewById(R.id.r00c03);

        tv00[1] = (TextView) findViewById(R.id.r01c00);
        tv01[1] = (TextView) findViewById(R.id.r01c01);
        tv02[1] = (TextView) findViewById(R.id.r01c02);
        iv00[1] = (ImageView) findViewById(R.id.r01c03);

        tv00[2] = (TextView) findViewById(R.id.r02c00);
        tv01[2] = (TextView) findViewById(R.id.r02c01);
        tv02[2] = (TextView) findViewById(R.id.r02c02);
        iv00[2] = (ImageView) findViewById(R.id.r02c03);

        tv00[3] = (TextView) findViewById(R.id.r03c00);
        tv01[3] = (TextView) findViewById(R.id.r03c01);
        tv02[3] = (TextView) findViewById(R.id.r03c02);
        iv00[3] = (ImageView) findViewById(R.id.r03c03);

        tv00[4] = (TextView) findViewById(R.id.r04c00);
        tv01[4] = (TextView) findViewById(R.id.r04c01);
        tv02[4] = (TextView) findViewById(R.id.r04c02);
        iv00[4] = (ImageView) findViewById(R.id.r04c03);

        tv00[5] = (TextView) findViewById(R.id.r05c00);
        tv01[5] = (TextView) findViewById(R.id.r05c01);
        tv02[5] = (TextView) findViewById(R.id.r05c02);
        iv00[5] = (ImageView) findViewById(R.id.r05c03);

        tv00[6] = (TextView) findViewById(R.id.r06c00);
        tv01[6] = (TextView) findViewById(R.id.r06c01);
        tv02[6] = (TextView) findViewById(R.id.r06c02);
        iv00[6] = (ImageView) findViewById(R.id.r06c03);

        tv00[7] = (TextView) findViewById(R.id.r07c00);
        tv01[7] = (TextView) findViewById(R.id.r07c01);
        tv02[7] = (TextView) findViewById(R.id.r07c02);
        iv00[7] = (ImageView) findViewById(R.id.r07c03);

        tv00[8] = (TextView) findViewById(R.id.r08c00);
        tv01[8] = (TextView) findViewById(R.id.r08c01);
        tv02[8] = (TextView) findViewById(R.id.r08c02);
        iv00[8] = (ImageView) findViewById(R.id.r08c03);

        tv00[9] = (TextView) findViewById(R.id.r09c00);
        tv01[9] = (TextView) findViewById(R.id.r09c01);
        tv02[9] = (TextView) findViewById(R.id.r09c02);
        iv00[9] = (ImageView) findViewById(R.id.r09c03);

        tv00[10] = (TextView) findViewById(R.id.r10c00);
        tv01[10] = (TextView) findViewById(R.id.r10c01);
        tv02[10] = (TextView) findViewById(R.id.r10c02);
        iv00[10] = (ImageView) findViewById(R.id.r10c03);

        tv00[11] = (TextView) findViewById(R.id.r11c00);
        tv01[11] = (TextView) findViewById(R.id.r11c01);
        tv02[11] = (TextView) findViewById(R.id.r11c02);
        iv00[11] = (ImageView) findViewById(R.id.r11c03);


        TextView tv00s = (TextView) findViewById(R.id.r12c00);
        TextView tv01s = (TextView) findViewById(R.id.r12c01);
        TextView tv02s = (TextView) findViewById(R.id.r12c02);
        ImageView iv00s = (ImageView) findViewById(R.id.r12c03);



        // Both branches write the same three cells, so every type row, including zero ones, shows
        // its title, duration text and a two-decimal percent such as "66.67%". The format follows
        // the default locale.
        for(int i=0 ;i< this.mPercentages.length;i++) {
            String accuDurationText = mGlobalApp.t_getUTCDurationStringFromUTCMills(this.mAccuDurationUTCTimes[i]);

            if(this.mPercentages[i] ==0 ) {
                // mTypeTitles holds string resource ids, as the getString calls show, so
                // setText(int) loads the title text.
                tv00[i].setText(GlobalStatic.mTypeTitles[i]);
                tv01[i].setText(accuDurationText);
                tv02[i].setText(String.format("%.2f",this.mPercentages[i]) + "%");
            }else{
                tv00[i].setText(GlobalStatic.mTypeTitles[i]);
                tv01[i].setText(accuDurationText);
                tv02[i].setText(String.format("%.2f",this.mPercentages[i]) + "%");
            }

        }

        // The total row always shows a fixed "100%" rather than the sum of the rounded rows.
        String accuDurationText = mGlobalApp.t_getUTCDurationStringFromUTCMills(this.mTotalDurationUTCTimes);
        tv00s.setText(R.string.total);
        tv01s.setText( accuDurationText );
        tv02s.setText(100 + "%");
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
    /**
     * Nothing extra is saved; a recreated activity recomputes everything from mGlobalApp.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
