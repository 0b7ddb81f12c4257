package net.vallenex.timelogger.chart.custom;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class YAxisTimeValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private Context mContext;

    public YAxisTimeValueFormatter (Context context) {
        // format values to 1 decimal digit
        mContext = context;
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" is a number of seconds, shown as a time of day
        LocalTime time = new LocalTime(0, 0).plusSeconds((int)value);
        // The value is truncated to whole seconds and wraps past midnight, so 3725.9 prints
        // "01:02:05" and 90000 prints "01:00:00".
        return DateTimeFormat.forPattern("HH:mm:ss").print(time);
    }
}
