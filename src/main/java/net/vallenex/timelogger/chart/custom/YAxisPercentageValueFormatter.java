package net.vallenex.timelogger.chart.custom;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxisPercentageValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;
    private Context mContext;

    public YAxisPercentageValueFormatter (Context context) {
        // format values to 1 decimal digit
        mContext = context;
        // Always one fraction digit and at least one integer digit, so 0.5 shows as "0.5%" and 12
        // as "12.0%".
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        return mFormat.format(value) + "%";
    }
}
