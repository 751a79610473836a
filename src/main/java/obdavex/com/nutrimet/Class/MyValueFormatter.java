/*
 * Chart value formatter that prints numbers with grouping separators and exactly one decimal,
 * appending a caller-given suffix to point values and to positive labels on any axis other than
 * the X axis.
 */
package obdavex.com.nutrimet.Class;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat;
    private String suffix;

    public MyValueFormatter(String suffix) {
        // The pattern forces one fraction digit and at least one integer digit: 1234.56 prints as
        // 1,234.6 and 0 as 0.0, with separators taken from the default locale.
        this.mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X-axis labels never get the suffix; on other axes, zero and negatives such as -2
        // (printed -2.0) also go without it.
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else if (value > 0) {
            return mFormat.format(value) + suffix;
        } else {
            return mFormat.format(value);
        }
    }
}
