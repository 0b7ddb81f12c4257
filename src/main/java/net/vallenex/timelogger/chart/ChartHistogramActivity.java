/*
 * Shows a bar chart of the total logged duration per day for one event type, with a list of that
 * type's events beneath it. On create, if the application's event list is not empty, it sets up
 * the list adapter, fills the type spinner, sums durations into mDurationSecond by type and by day
 * offset from the first event's day, then configures the chart and draws it for type 0. Picking a
 * spinner item only stores the index; chart and list are rebuilt when the analysis button calls
 * chartSetData. The day span is taken from the first and last events in the list, so it relies on
 * that list being ordered by start time.
 */
package net.vallenex.timelogger.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

import net.vallenex.timelogger.ContentProvider.CTimeEvent4Raw;
import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.GlobalStatic;
import net.vallenex.timelogger.R;
import net.vallenex.timelogger.chart.custom.XAxisDayValueFormatter;
import net.vallenex.timelogger.chart.custom.YAxisTimeValueFormatter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class ChartHistogramActivity extends AppCompatActivity {

	/**
	 * Holds mTimeEvents02Note, the event list that every step here reads.
	 */
	public GlobalApplication mGlobalApp;

	public BarChart   mChart;
	public Typeface   mTfRegular;
	public Typeface   mTfLight;
	public ListView   mItemView;	

	/**
	 * Used at once as spinner position, event type, row of mDurationSecond and index into
	 * mTypeColors; starting at 0 makes the first draw show type 0.
	 */
	public int         mSelectedSpinnerId = 0;
	/**
	 * Indexed [type][day offset], holding summed seconds.
	 */
	public float[][]   mDurationSecond;
	public String[]    mTitleSpinner;
	/**
	 * Days from the first event's day to the last event's day, both included.
	 */
	public int         mLengthX;
	
	public Spinner     mSpinner4LogType;
	public ListViewAdapter mAdapter;
	/**
	 * Reused for every draw: cleared and refilled in chartSetData.
	 */
	public ArrayList<BarEntry> mYVal = new ArrayList<BarEntry>();        	
	/**
	 * Events of the selected type, read directly by ListViewAdapter.
	 */
	public ArrayList<CTimeEvent4Raw> mItems =  new ArrayList<CTimeEvent4Raw>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_activity_histogram);

        //상단 바
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);

    	// Global App 확보
    	mGlobalApp = (GlobalApplication) getApplicationContext(); 
    	
    	//데이터가 있을 때만 차트를 구성한다.
    	if(mGlobalApp.mTimeEvents02Note.size()!=0){
    	
	    	mItemView  = (ListView) findViewById(R.id.histogramlistview);
			mAdapter = new ListViewAdapter(this);
			mItemView.setAdapter(mAdapter); 
	    	
	        // chartSetData runs inside onCreate_chart03Init and needs mTitleSpinner,
	        // mDurationSecond, mLengthX and mAdapter, so the spinner and data steps must come
	        // first.
	        onCreate_chart01SpinnerInit(savedInstanceState);
	    	onCreate_chart02SetData(savedInstanceState);
	        onCreate_chart03Init(savedInstanceState);    
	    	onCreate_chart04Desc(savedInstanceState);    	
			
			Button goToAnalysis = (Button)findViewById(R.id.goAnalysis);
			goToAnalysis.setOnClickListener( new View.OnClickListener() { 
				@Override 
				public void onClick(View v) {
					// Redraws chart and list for whatever type the spinner holds now.
					goto_drawBarChart();
					return;						 
				} 
			});
    	} 
	}
    
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() { 
	    super.onBackPressed(); 
		// Plays the slide animation when leaving, also used by the Up button through
		// onOptionsItemSelected.
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity); 
	}	   	
    
	public class SpinnerAdapter extends ArrayAdapter<String> {
		public SpinnerAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a fresh view for each call; position indexes GlobalStatic.mTypeTitles and
		 * mTypeIcons rather than the array given to the constructor, so the shown text comes from
		 * mTypeTitles.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.spinner_layout, parent, false);

			ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.icon);

			TextView main_text = (TextView) mySpinner.findViewById(R.id.title);
			main_text.setText(getResources().getString(GlobalStatic.mTypeTitles[position])+"    ");

			left_icon.setImageResource(GlobalStatic.mTypeIcons[position]);

			return mySpinner;
		}

	}	
	
	public class ListViewAdapter extends BaseAdapter {
	    // Context
	    private Context mContext;
	     
	    // Constructor
	    public ListViewAdapter(Context context) {
	        mContext = context;

	    }
	 
	    public int getCount() {
	      return mItems.size();
	    }
	 
	    public Object getItem(int position) {
	      return mItems.get(position);
	    }
	 
	    public long getItemId(int position) {
	      return position;
	    }
	 
	    // 각 항목의 뷰를 생성 (데이터 -> 화면출력)
	    public View getView(int position, View convertView, ViewGroup parent) {	        
	        // Only a newly inflated row looks up its three text views and keeps them in a
	        // ViewHolder tag; a recycled row reuses the tag.
	        if (convertView == null)
	        {
	            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(R.layout.list_chart_histogram, null);
	            TextView starttime  = (TextView) convertView.findViewById(R.id.startTime);
        		TextView endtime    = (TextView) convertView.findViewById(R.id.endTime);
		    	TextView desc       = (TextView) convertView.findViewById(R.id.description);	            
	            ViewHolder viewHolder = new ViewHolder(starttime, endtime, desc);
	            convertView.setTag(viewHolder);
	        }

	        ViewHolder holder = (ViewHolder)convertView.getTag();
	        CTimeEvent4Raw tempTimeEntry = mItems.get(position);
	        // Seconds times 1000 give the milliseconds the formatters take; the second column
	        // shows the event's duration, not its end time.
	        holder.starttime.setText(mGlobalApp.t_getLocalDateStringFromLocalMills(tempTimeEntry.startLocalSecond*1000));
        	holder.endtime.setText(mGlobalApp.t_getUTCDurationStringFromUTCMills(tempTimeEntry.durationUTCSecond*1000));
        	holder.desc.setText(tempTimeEntry.description);
	        
	        return convertView;
	        
	    }
	    
    	public class ViewHolder {
    		public TextView starttime;
    		public TextView endtime;
    		public TextView desc;
    		
    		public ViewHolder(TextView starttime, TextView endtime, TextView desc){
    			this.starttime=starttime;
    			this.endtime=endtime;
    			this.desc=desc;    			
    		}
    	}
	}	
	
    public void goto_drawBarChart() {
    	
    	chartSetData();
	}
    
    public void onCreate_chart01SpinnerInit(Bundle savedInstanceState){
        mSpinner4LogType      = (Spinner) findViewById(R.id.spinner_logtype);    
        // Order must match the type numbers, because the selected position is used as the event
        // type.
        mTitleSpinner = new String[]{getString(R.string.type_00Home),
                getString(R.string.type_01Sleep),
                getString(R.string.type_02Work),
                getString(R.string.type_03Move),
                getString(R.string.type_04Eat),
                getString(R.string.type_05Study),
                getString(R.string.type_06Rest),
                getString(R.string.type_07Leisure),
                getString(R.string.type_08Shopping),
                getString(R.string.type_09Sports),
                getString(R.string.type_10Meeting),
                getString(R.string.type_11ETC)
        };

        mSpinner4LogType.setAdapter(new SpinnerAdapter(this, R.layout.spinner_layout, mTitleSpinner));       
        mSpinner4LogType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	        	// Only records the choice; nothing is redrawn until the analysis button is
	        	// pressed.
	        	mSelectedSpinnerId=position;
	        }
	
	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }
        });	    	
    }
    
    public void onCreate_chart02SetData(Bundle savedInstanceState){
    	// Span of days comes from the first and last list elements.
    	long firstDateInfo   = mGlobalApp.mTimeEvents02Note.get(0).startLocalSecond;
    	long lastDateInfo    = mGlobalApp.mTimeEvents02Note.get(mGlobalApp.mTimeEvents02Note.size()-1).startLocalSecond;
    	
    	// One row per type; every event's type must be below this count.
    	int itemNumber       = GlobalStatic.mTypeTitles.length;    	
    	// Plus one so both end days get a slot: first event on day 3 and last on day 5 give
    	// interval 2, so length 3 with offsets 0 to 2.
    	mLengthX                   = get_interval(firstDateInfo, lastDateInfo)+1;
    	mDurationSecond            = new float[itemNumber][mLengthX];
    	
    	//모두 초기화 해 준다.
    	for (int i=0;i<itemNumber;i++){
    		for (int j=0;j<mLengthX;j++){ 
    			mDurationSecond[i][j]=0l;
    		}    		
    	}
    	
    	//값이 있다면 추가해 준다.
		for (int i = 0; i < mGlobalApp.mTimeEvents02Note.size(); i++) {

			//현재 아이템의 타입을 뽑는다.
			CTimeEvent4Raw tEvent4Raw=mGlobalApp.mTimeEvents02Note.get(i);
			int 	t_type               = tEvent4Raw.type;
			long 	t_startLocalSecond   = tEvent4Raw.startLocalSecond;
			long 	t_DurationUTCSecond  = tEvent4Raw.durationUTCSecond;			
			// Calendar-day offset of this event from the first event's day, used as the column.
			int     t_intra              = get_interval(firstDateInfo,t_startLocalSecond);
			
			//값을 더해 준다.
	    	mDurationSecond[t_type][t_intra]+=t_DurationUTCSecond;
		}    
    }   
    
    // 차트의 데이터를 설정한다.
    public void chartSetData(){
    	
    	
        // One bar per day, x being the day offset and height the summed seconds for the selected
        // type.
        mYVal.clear();
		for (int i=0;i< mLengthX;i++){
            mYVal.add(new BarEntry(i, mDurationSecond[mSelectedSpinnerId][i]));
	    }
		

		
    	// List shows only events of the same type as the chart.
    	mItems.clear();
		for (int i = 0; i < mGlobalApp.mTimeEvents02Note.size(); i++) {
			if (mGlobalApp.mTimeEvents02Note.get(i).type==mSelectedSpinnerId){
				mItems.add(mGlobalApp.mTimeEvents02Note.get(i));
			}
		}
    	

    	
    	
        // After the first draw a data set exists, so its color and values are replaced in place
        // and both data and chart are told they changed.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setColors(new int[] {getResources().getColor(GlobalStatic.mTypeColors[mSelectedSpinnerId])});          
            set1.setValues(mYVal);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        }         
        
        else {
            // Reached on the first call from onCreate_chart03Init, which builds the single data
            // set.
            BarDataSet set1  = new BarDataSet(mYVal, getString(R.string.title_chart_histogram));
			set1.setColors(new int[] {getResources().getColor(GlobalStatic.mTypeColors[mSelectedSpinnerId])});
            set1.setStackLabels(mTitleSpinner);
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextColor(Color.WHITE);

            mChart.setData(data);
        }

    	// Pads the x range by half a bar so the edge bars are drawn whole.
    	mChart.setFitBars(true);
		mChart.invalidate();
			
		// Refreshes the list from the mItems just rebuilt.
		mAdapter.notifyDataSetChanged();

    }
	
    public void onCreate_chart03Init(Bundle savedInstanceState){
    	mTfRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
	    mTfLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

	    mChart = (BarChart) findViewById(R.id.barchart);
	    mChart.getDescription().setEnabled(false);
	    mChart.setMaxVisibleValueCount(50);
	    mChart.setPinchZoom(false);
	    mChart.setDrawValueAboveBar(true);
	    mChart.setDrawBarShadow(false);
	    mChart.setDrawGridBackground(false);
	    
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 below keeps labels on whole day offsets.
        xAxis.setValueFormatter(new XAxisDayValueFormatter(this));
	    xAxis.setDrawGridLines(false);
	    xAxis.setGranularity(1f);
	    // 0 is the first event's day; half a day before it keeps its whole bar in view.
	    xAxis.setAxisMinimum(-0.5f);
	    

	    YAxis leftAxis = mChart.getAxisLeft();
	    // Y values are seconds, so the left axis uses a time formatter.
	    leftAxis.setValueFormatter(new YAxisTimeValueFormatter(this));

	    mChart.getAxisRight().setEnabled(false);
	    
	    // Bars grow over 2500 ms on the first draw.
	    mChart.animateY(2500);
	    
	    Legend l = mChart.getLegend();
	    l.setEnabled(false);	        

	    // First draw, for mSelectedSpinnerId, still 0 at this point.
	    chartSetData();
    }
    
    public void onCreate_chart04Desc(Bundle savedInstanceState){
    }	
    
    public int get_interval (long oldDateInfo, long newDateInfo){
		// Seconds become milliseconds, shown in the device's default zone.
		DateTime before = new DateTime(oldDateInfo*1000).withZone(DateTimeZone.getDefault());
		DateTime after = new DateTime(newDateInfo*1000).withZone(DateTimeZone.getDefault());
		// Counts calendar days, not 24-hour spans: 23:00 and 01:00 the next morning give 1, though
		// only two hours apart; a later first argument gives a negative result.
		return Days.daysBetween(before.toLocalDate(),after.toLocalDate()).getDays();
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case 	android.R.id.home:
                // The toolbar Up arrow acts like Back, with the same animation.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
