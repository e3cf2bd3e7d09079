/*
 * Turns durations into short display strings and styled Spannables for TextViews, using TimeUnit
 * to split a total into days, hours, minutes and seconds. Each method takes its own input unit
 * (milliseconds, minutes or seconds), so callers must pass the unit that method converts from.
 * Each method also decides which parts to show and what to print for zero. The session list and
 * the "now" label reuse formatSecondsMinutes, and the Spannable methods add bold, size and color
 * spans over parts of the text they build.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * Makes the suffix bold at the number_spannable_size dimension. The spans start at the first
     * place the suffix text occurs in prefix plus suffix, so a prefix that already contains that
     * text moves the start into the prefix.
     */
    public static void setBoldSuffixText(String prefix, String suffix, TextView targetTv, Context context) {
        int numberSize = (int) context.getResources().getDimension(R.dimen.number_spannable_size);
        String managedText = prefix + suffix;
        SpannableString spannableString = new SpannableString(managedText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), managedText.indexOf(suffix), managedText.length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(numberSize, false), managedText.indexOf(suffix), managedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        targetTv.setText(spannableString);
    }

    /**
     * The input is treated as milliseconds and cut down to whole minutes. Once days are shown,
     * minutes appear only when hours are non-zero. For example, 90,000,000 ms is 1500 min, which
     * is 1 day plus 60 min, giving "1d 1h ". Anything under one minute gives "0m".
     */
    public static String formatMinutesDuration(long seconds) {
        String managedText = "";
        long milliseconds = TimeUnit.MILLISECONDS.toMinutes(seconds);
        int days = (int) TimeUnit.MINUTES.toDays(milliseconds);
        long millis2 = (int) (milliseconds - TimeUnit.DAYS.toMinutes(days));

        int hours = (int) TimeUnit.MINUTES.toHours(millis2);
        long millis3 = (int) (millis2 - TimeUnit.HOURS.toMinutes(hours));
        int minutes = (int) TimeUnit.MINUTES.toMinutes(millis3);
// (2) add days if values available
        if (days > 0) {
            managedText = managedText + days + "d ";
            // (3) add hours if values available
            if (hours > 0) {
                managedText = managedText + hours + "h ";
                // (4) add minutes if values available
                if (minutes > 0) {
                    managedText = managedText + minutes + "m";
                }
            }
        } else if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutes > 0) {
                managedText = managedText + minutes + "m";
            }
        } else {
            managedText = managedText + minutes + "m";
        }
        return managedText;
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds and writes only the four value
     * views. For example, 90,061,000 ms is 90,061 s, which shows as 1, 1, 1 and 1.
     */
    public static void setTimeParts(long milliseconds,
                                    TextView dayTitleTv,
                                    TextView dayTxValueTv,
                                    TextView hrsTitleTv,
                                    TextView hrsTxValueTv,
                                    TextView minutesTitleTv,
                                    TextView minutesTxValueTv,
                                    TextView secondsTitleTv,
                                    TextView secondsTxValueTv) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        long millis2 = (int) (seconds - TimeUnit.DAYS.toSeconds(days));

        int hours = (int) TimeUnit.SECONDS.toHours(millis2);
        long millis3 = (int) (millis2 - TimeUnit.HOURS.toSeconds(hours));
        int minutes = (int) TimeUnit.SECONDS.toMinutes(millis3);
        millis3 = (int) (millis3 - TimeUnit.MINUTES.toSeconds(minutes));
        int seconds2 = (int) millis3;
        dayTxValueTv.setText(days + "");
        hrsTxValueTv.setText(hours + "");
        minutesTxValueTv.setText("" + minutes);
        secondsTxValueTv.setText("" + seconds2);
    }

    /**
     * Hours and minutes arrive already split. (2, 0) gives "2h ", (0, 45) gives "45m", and when
     * neither value is above zero the text is "1m".
     */
    public static String formatHoursMinutes(long hours, long minutes) {
        String managedText = "";
        int hoursVal = (int) hours;
        int minutesVal = (int) minutes;
        if (hoursVal > 0) {
            managedText = managedText + hoursVal + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m";
        } else {
            managedText = managedText + 1 + "m";
        }
        return managedText;
    }

    /**
     * Takes minutes: 125 gives "2h 5 min", 45 gives "45min" with no space, and 0 gives "-".
     */
    public static String formatHoursMinutesShort(long minutes) {
        String managedText = "";
        int hoursVal = (int) TimeUnit.MINUTES.toHours(minutes);
        int minutesVal = (int) (minutes - TimeUnit.HOURS.toMinutes((int) hoursVal));
        if (hoursVal > 0) {
            managedText = managedText + hoursVal + "h";
            if (minutesVal > 0) {
                managedText = managedText + " " + minutesVal + " min";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "min";
        } else {
            managedText = managedText + "-";
        }

        return managedText;
    }

    /**
     * Uses the same split as formatHoursMinutesShort but puts the minutes on a second line, so 125
     * gives "2h", a line break, then "5m".
     */
    public static String formatHoursMinutesMultiline(long minutes) {
        String managedText = "";
        int hours = (int) TimeUnit.MINUTES.toHours(minutes);
        int minutesVal = (int) (minutes - TimeUnit.HOURS.toMinutes((int) hours));

        if (hours > 0) {
            managedText = managedText + hours + "h";
            if (minutesVal > 0) {
                managedText = managedText + "\n" + minutesVal + "m";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m";
        } else {
            managedText = managedText + "-";
        }

        return managedText;
    }

    /**
     * Single-line version: 125 gives "2h 5m", 120 gives "2h " with a trailing space, and 0 gives
     * "-".
     */
    public static String formatHoursMinutesCompact(long minutes) {
        String managedText = "";
        int hours = (int) TimeUnit.MINUTES.toHours(minutes);
        int minutesVal = (int) (minutes - TimeUnit.HOURS.toMinutes((int) hours));

        if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m";
        } else {
            managedText = managedText + "-";
        }

        return managedText;
    }

    /**
     * Takes seconds. Seconds are dropped once hours are shown, and each part keeps a trailing
     * space. For example, 3725 s is 1 h with 125 s left, which is 2 m and 5 s, giving "1h 2m "; 65
     * gives "1m 5s ", and 0 gives "0s".
     */
    public static String formatSecondsFull(long seconds) {
        String managedText = "";
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        long minutes = (int) (seconds - TimeUnit.HOURS.toSeconds((int) hours));

        int minutesVal = (int) TimeUnit.SECONDS.toMinutes(minutes);
        long secondsVal = (int) (minutes - TimeUnit.MINUTES.toSeconds((int) minutesVal));
        if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m ";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m ";
            if (secondsVal > 0) {
                managedText = managedText + secondsVal + "s ";
            }
        } else if (secondsVal > 0) {
            managedText = managedText + secondsVal + "s ";
        } else {
            managedText = managedText + "0s";
        }

        return managedText;
    }

    /**
     * Works like formatSecondsFull without the trailing space after the last part, except that "m
     * " keeps its space when the seconds are zero. So 65 gives "1m 5s", 60 gives "1m ", and 3725
     * gives "1h 2m".
     */
    public static String formatSecondsCompact(long seconds) {
        String managedText = "";
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        long minutes = (int) (seconds - TimeUnit.HOURS.toSeconds((int) hours));

        int minutesVal = (int) TimeUnit.SECONDS.toMinutes(minutes);
        long secondsVal = (int) (minutes - TimeUnit.MINUTES.toSeconds((int) minutesVal));
        if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m ";
            if (secondsVal > 0) {
                managedText = managedText + secondsVal + "s";
            }
        } else if (secondsVal > 0) {
            managedText = managedText + secondsVal + "s";
        } else {
            managedText = managedText + "0s";
        }

        return managedText;
    }

    /**
     * Shows whole minutes only and truncates the leftover seconds, so 59 gives "0m" and 3725 gives
     * "1h 2m".
     */
    public static String formatSecondsMinutes(long seconds) {
        String managedText = "";

        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        long minutes = (int) (seconds - TimeUnit.HOURS.toSeconds((int) hours));

        int minutesVal = (int) TimeUnit.SECONDS.toMinutes(minutes);

        if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m";
        } else {
            managedText = managedText + "0m";
        }

        return managedText;
    }

    /**
     * buildMinutes picks both sign and color: true makes the value absolute, prefixes "+" and
     * colors it time_saving_text_red; false prefixes "-" in time_saving_text_green. invertColors
     * swaps only the sign, not the color. For example, -300 with buildMinutes true becomes 300 s,
     * or "5m ", and shows as "+5m " in red.
     */
    public static Spannable formatTimeSavings(Context context, float seconds, boolean buildMinutes, boolean invertColors) {
        if (buildMinutes) {
            seconds = Math.abs(seconds);
        }
        String managedText = "";

        // The casts cut the float down to whole seconds before the split.
        int hours = (int) TimeUnit.SECONDS.toHours((long) seconds);
        long minutes = (int) (seconds - TimeUnit.HOURS.toSeconds((int) hours));

        int minutesVal = (int) TimeUnit.SECONDS.toMinutes(minutes);

        if (hours > 0) {
            managedText = managedText + hours + "h ";
            if (minutesVal > 0) {
                managedText = managedText + minutesVal + "m ";
            }
        } else if (minutesVal > 0) {
            managedText = managedText + minutesVal + "m ";
        } else {
            managedText = managedText + "0m";
        }
        String signedText = buildMinutes ? "+" + managedText : "-" + managedText;

        if (invertColors) {
            signedText = buildMinutes ? "-" + managedText : "+" + managedText;
        }
        Spannable wordToSpan = new SpannableString(signedText);
        int colorId = buildMinutes ? R.color.time_saving_text_red : R.color.time_saving_text_green;
        wordToSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), 0, signedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordToSpan;
    }

    /**
     * Formats sessions in list order, each from its milliseconds as whole minutes. A session gets
     * a "!" when usageThreshold is non-zero and not above its seconds, and sessions are joined
     * with " • ". For example, sessions of 300,000 ms and 1,500,000 ms with a threshold of 1200
     * give "5m • 25m!". A null or empty list gives an empty string.
     */
    public static String formatSessionList(Context context, List<AppSession> appSessions, int usageThreshold) {
        String managedText = "";
        if (appSessions != null && appSessions.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();


            for (AppSession appSession : appSessions) {
                int totalUsage = (int) TimeUnit.MILLISECONDS.toSeconds(appSession.getDuration());
                stringBuilder.append(formatSecondsMinutes(totalUsage)).append((usageThreshold != 0 && usageThreshold <= totalUsage) ? "!" : "").append(" • ");
            }

            // drop the trailing separator
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // The separator is three characters (space, bullet, space), and the list is non-empty
            // here, so these three deletions remove exactly the last separator.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            managedText += stringBuilder.toString();
        }
        return managedText;
    }

    public static String formatMinutesOnly(long totalSeconds) {
        // Truncates to whole minutes, so 119 s gives "1m".
        int totalMinutes = (int) TimeUnit.SECONDS.toMinutes(totalSeconds);
        return totalMinutes + "m";
    }

    /**
     * Always shows seconds, and shows hours or minutes only when they are non-zero. Each number is
     * bold at textSize, and the whole text is in selectedColor. For example, 3725 gives "1h 2m 5s
     * ", and each span runs from just after the previous unit letter up to the next one found with
     * indexOf, such as " 2" between "h" and "m". Logs textSize on every call.
     */
    public static Spannable formatHoursReadings(long totalSeconds, int textSize, int selectedColor) {
        String managedText = "";
        Logger.info("handleHoursReadingsList, size: " + textSize);
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        boolean hourAvailable = hours > 0;
        long minutes = totalSeconds - TimeUnit.HOURS.toSeconds(hours);

        long minutesVal = TimeUnit.SECONDS.toMinutes(minutes);
        boolean minutesAvailable = minutesVal > 0;
        long secondsVal = minutes - TimeUnit.MINUTES.toSeconds(minutesVal);

        managedText = (hourAvailable ? (hours + "h ") : "") + (minutesAvailable ? (minutesVal + "m ") : "") + (secondsVal) + "s ";

        Spannable sb = new SpannableString(managedText);

        // change only h text
        if (hourAvailable) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, managedText.indexOf("h"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(textSize, false), 0, managedText.indexOf("h"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // mins
        if (minutesAvailable) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), hourAvailable ? (managedText.indexOf("h") + 1) : 0, managedText.indexOf("m"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(textSize, false), hourAvailable ? (managedText.indexOf("h") + 1) : 0, managedText.indexOf("m"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // seconds
        sb.setSpan(new StyleSpan(Typeface.BOLD), managedText.indexOf("m") + 1, managedText.indexOf("s"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(textSize, false), managedText.indexOf("m") + 1, managedText.indexOf("s"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // whole text
        sb.setSpan(new ForegroundColorSpan(selectedColor),
                0, managedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Returns an empty string for a null session; otherwise it returns the localized now label, a
     * colon, then the session's whole minutes, such as "5m" for 300,000 ms.
     */
    public static String formatNowSession(Context context, AppSession appSession) {
        String managedText = "";
        if (appSession != null) {
            long totalUsage = TimeUnit.MILLISECONDS.toSeconds(appSession.getDuration());
            managedText = context.getString(R.string.now) + ": " + formatSecondsMinutes(totalUsage);
        }
        return managedText;
    }
}
