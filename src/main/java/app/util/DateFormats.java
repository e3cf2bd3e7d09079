package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared date formats and the date helpers built on them.
 *
 * A day is keyed everywhere by a "dd-MM-yyyy" string (the day key, as AppTimerDbHelper writes
 * it). Range queries on the date_formatted column compare "yyyy-MM-dd" strings, so every range
 * start and end uses the ISO pattern. Several names below are the same format under the names
 * its callers use.
 *
 * SimpleDateFormat is not thread-safe; these shared instances assume one thread at a time, like
 * the other shared formatters of the app.
 */
public class DateFormats {

    private static final String DAY_KEY_PATTERN = "dd-MM-yyyy";
    private static final String ISO_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "dd-MM-yyyy HH:mm:ss";
    private static final String TIME_PATTERN = "HH:mm";

    // --- day keys ("dd-MM-yyyy")
    public static SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    public static SimpleDateFormat dateKeyFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    public static SimpleDateFormat dayKeyFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    public static SimpleDateFormat formatter = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    /**
     * The stored local-trial start and registration dates; MembershipHelper writes them with
     * dateFormat, so the pattern is the same.
     */
    public static SimpleDateFormat storedDateFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
    /**
     * Also a day key: MessageBadge hands today's date in this format to a TimeSavingCard, which
     * compares it with the day key.
     */
    public static SimpleDateFormat displayDateFormat = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());

    // --- range ends and the date_formatted column ("yyyy-MM-dd")
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    public static SimpleDateFormat storageDateFormat = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    public static SimpleDateFormat rangeFormat = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    public static SimpleDateFormat rangeDateFormat = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    public static SimpleDateFormat weekFormat = new SimpleDateFormat(ISO_PATTERN, Locale.US);
    public static DateTimeFormatter localDateFormat = DateTimeFormatter.ofPattern(ISO_PATTERN, Locale.US);
    public static DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(ISO_PATTERN, Locale.US);
    public static DateTimeFormatter localDateFormatter = DateTimeFormatter.ofPattern(ISO_PATTERN, Locale.US);
    /**
     * Reads a day key into a LocalDate.
     */
    public static DateTimeFormatter localDateParser = DateTimeFormatter.ofPattern(DAY_KEY_PATTERN, Locale.getDefault());

    // --- date and time
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
    /**
     * Reads the dateTime a WorkMode row was stored with.
     */
    public static SimpleDateFormat parseFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());

    // --- time of day
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
    public static SimpleDateFormat timeOfDayFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
    public static SimpleDateFormat hourLabelFormat = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
    /**
     * The hour a session ended; sessions in the same hour share one label.
     */
    public static SimpleDateFormat dayTimeFormat = new SimpleDateFormat("HH:00", Locale.getDefault());
    /**
     * Hour only: callers append ":00".
     */
    public static SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    // --- dates shown to the user
    public static SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
    public static SimpleDateFormat dateLabelFormat = new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault());
    public static SimpleDateFormat titleFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
    private static SimpleDateFormat dayLabelFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    /**
     * Today's day key.
     */
    public static String today() {
        return dayFormat.format(new Date());
    }

    public static boolean isToday(String dateKey) {
        return today().equals(dateKey);
    }

    /**
     * The start of the day a day key names, or now when the key does not parse.
     */
    public static Date parseDayKeyOrNow(String dateKey) {
        Date date = parseDayKey(dateKey);
        return date != null ? date : new Date();
    }

    /**
     * True when the text is a day key of a real calendar day.
     */
    public static boolean isValidDate(String dateKey) {
        return parseDayKey(dateKey) != null;
    }

    /**
     * UnassignedCategoriesCard is built with the day key of the screen it shows on and checks it
     * here before adding a card.
     */
    public static boolean isValidCategory(String categoryName) {
        return isValidDate(categoryName);
    }

    /**
     * The week view of the time-saving card covers the week that ends today, so it is the view of
     * today's page.
     */
    public static boolean isWeekView(String date) {
        return isToday(date);
    }

    /**
     * Date and time of a timestamp, for logs.
     */
    public static String format(long millis) {
        return dateTimeFormat.format(new Date(millis));
    }

    /**
     * A time of day as "HH:mm", for example 7 and 5 give "07:05".
     */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * A day key as shown to the user, with the weekday name in front when withDay is set. A key
     * that does not parse is returned as it is.
     */
    public static String formatDate(String dateKey, boolean withDay, Context context) {
        Date date = parseDayKey(dateKey);
        if (date == null) {
            return dateKey;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return new SimpleDateFormat(withDay ? "EEEE, d MMM yyyy" : "d MMM yyyy", locale).format(date);
    }

    /**
     * A stored dateTime (dateTimeFormat) as shown to the user. Text that does not parse is
     * returned as it is.
     */
    public static String formatDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault()).format(parseFormat.parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /**
     * Short weekday name of the calendar's day, for example "Mon".
     */
    public static String getDayLabel(Calendar cal) {
        return dayLabelFormat.format(cal.getTime());
    }

    /**
     * Whole calendar days from the day key's day to today: 0 on the day itself, 1 the day after.
     * A missing or unparsable date gives 0.
     */
    public static long daysSince(String date) {
        LocalDate start = parseLocalDate(date);
        if (start == null) {
            return 0;
        }
        return ChronoUnit.DAYS.between(start, LocalDate.now());
    }

    /**
     * The local trial lasts AppConstants.localTrialDays calendar days from its start date: with 5
     * days, a trial started on the 10th is over on the 15th. A missing or unparsable start date
     * counts as expired.
     */
    public static boolean isTrialExpired(String localTrialStartDate) {
        LocalDate start = parseLocalDate(localTrialStartDate);
        if (start == null) {
            return true;
        }
        return ChronoUnit.DAYS.between(start, LocalDate.now()) >= AppConstants.localTrialDays;
    }

    /**
     * Strict parse of a day key, null when it is missing or not a real date.
     */
    private static Date parseDayKey(String dateKey) {
        if (dateKey == null) {
            return null;
        }
        SimpleDateFormat strict = new SimpleDateFormat(DAY_KEY_PATTERN, Locale.getDefault());
        strict.setLenient(false);
        try {
            return strict.parse(dateKey);
        } catch (ParseException e) {
            return null;
        }
    }

    private static LocalDate parseLocalDate(String dateKey) {
        Date date = parseDayKey(dateKey);
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }
}
