package app.blocking;

import app.util.TimeFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * getFormattedValue truncates the value to a whole long (90.9 becomes 90) before formatting.
 */
public class DurationFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float v) {
        return TimeFormatter.formatHoursMinutesMultiline((long)v);
    }
}
