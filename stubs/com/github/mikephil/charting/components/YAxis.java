// Stand-in for the chart library (not served here): holds a y axis's settings; nothing is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
