package app.blocking;

import app.util.TimeFormatter;
import v5.g_2;

/**
 * d truncates the value to a whole long (90.9 becomes 90) before formatting.
 */
public class DurationFormatter extends g_2 {
    @Override
    public String d(float v) {
        return TimeFormatter.formatHoursMinutesMultiline((long)v);
    }
}
