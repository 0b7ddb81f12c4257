/*
 * Turns x-axis positions into day labels for a chart. Position 0 reads "0". Position n (1-based)
 * reads the day of month of the n-th draw item's start time in the device's default zone.
 * Positions past the end of the list fall back to the number itself. Every label except the one
 * for 0 ends with the axis_day string resource. The formatter reads the list it was given on each
 * call, so chart positions must follow that list's order.
 */
package net.vallenex.timelogger.chart.custom;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.vallenex.timelogger.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class XAxisDay2ValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private Context mContext;
    public ArrayList<CDrawItem> mDrawItemArrayList;

    public XAxisDay2ValueFormatter (Context context, ArrayList<CDrawItem> drawItemArrayList) {
        // format values without decimal digits
        mContext = context;
        mFormat = new DecimalFormat("###,###,###,##");
        mDrawItemArrayList = drawItemArrayList;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        if (value == 0) return "0";

        // Positions map to the list starting from 1. Value 3.0, or 3.7 after truncation, gives
        // index 2, the third item.
        int nIndex = (int)(value - 1);
        if (nIndex < mDrawItemArrayList.size()) {
            // The stored start instant is moved to the default time zone before the day of month
            // is taken. An item starting at 23:30 UTC can therefore show the next day in a zone
            // ahead of UTC.
            return Integer.toString(mDrawItemArrayList.get(nIndex).startUTCDateTime
                    .withZone(DateTimeZone.getDefault()).toLocalDateTime().getDayOfMonth()) +
                    mContext.getString(R.string.axis_day);
        }
        else {
            // Past the end of the list, the position itself is printed with no decimal digits.
            return mFormat.format(value) + mContext.getString(R.string.axis_day);
        }
    }

    /**
     * Holds one drawn entry's start, duration and accumulated times; the formatter reads only the
     * start. Being an inner class, it needs an enclosing formatter instance to be created.
     */
    public class CDrawItem {
        public CDrawItem(DateTime startUTCDateTime,
                         DateTime durationUTCDateTime,
                         DateTime accumulateUTCDateTime) {
            this.startUTCDateTime = startUTCDateTime;
            this.durationUTCDateTime = durationUTCDateTime;
            this.accumulateUTCDateTime = accumulateUTCDateTime;
        }
        public DateTime startUTCDateTime;
        public DateTime accumulateUTCDateTime;
        public DateTime durationUTCDateTime;
    }
}
