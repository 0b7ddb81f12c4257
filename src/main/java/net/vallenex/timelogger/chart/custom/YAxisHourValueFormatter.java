package net.vallenex.timelogger.chart.custom;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

import net.vallenex.timelogger.R;

public class YAxisHourValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private Context mContext;

    public YAxisHourValueFormatter (Context context) {
        // format values without decimal digits
        mContext = context;
        // Whole numbers only, with no fraction digits, so 2.6 becomes "3" and is followed by the
        // localized hour suffix.
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        return mFormat.format(value) + mContext.getString(R.string.axis_hour);
    }
}
