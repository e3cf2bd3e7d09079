/*
 * Static checks, made against the current local date and time, of whether blocking applies now.
 * isBlockedToday maps today's weekday to the profile's per-day flag, isInBlockingSegment tests a
 * named segment against a morning end and an evening start, and isBlockedNow tests up to two
 * hour-minute windows. Each comparison builds a Calendar for today at the given hour and minute
 * and compares it with a fresh Calendar for now; nothing is kept between calls.
 */
package blocking;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.PhoneBlocking;

import java.util.Calendar;

public class BlockingSchedule {

    public static boolean isBlockedToday(
            AppBlockingProfile appBlockingProfile) {
        Calendar calendar = Calendar.getInstance();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return appBlockingProfile.
                        getSunday();

            case Calendar.MONDAY:
                return appBlockingProfile
                        .getMonday();

            case Calendar.TUESDAY:
                return appBlockingProfile
                        .getTuesday();

            case Calendar.WEDNESDAY:
                return appBlockingProfile
                        .getWednesday();

            case Calendar.THURSDAY:
                return appBlockingProfile
                        .getThursday();

            case Calendar.FRIDAY:
                return appBlockingProfile
                        .getFriday();

            case Calendar.SATURDAY:
                return appBlockingProfile
                        .getSaturday();
        }
        // Reached only if DAY_OF_WEEK returns a value outside the seven cases.
        return false;
    }

    public static boolean isInBlockingSegment(
            String blockingSegment,
            int morningEndHours,
            int morningEndMinutes,

            int eveningStartHours,
            int eveningStartMinutes) {

        // A segment name matching none of the four constants gives false. For morning end 08:30,
        // evening start 21:00 and the morning-and-evening segment, 07:00 and 22:00 give true and
        // 12:00 gives false.
        if (blockingSegment.equals(
                PhoneBlocking.BLOCKING_SEGMENT_EVENING)) {
            return isAfterTime(eveningStartHours,
                    eveningStartMinutes);

        } else if (blockingSegment
                .equals(PhoneBlocking.
                        BLOCKING_SEGMENT_MORNING)) {

            return isBeforeTime(morningEndHours,
                    morningEndMinutes);

        } else if (blockingSegment.equals(
                PhoneBlocking.
                        BLOCKING_SEGMENT_MORNING_AND_EVENING)) {
            return isAfterTime(eveningStartHours,
                    eveningStartMinutes)
                    ||
                    isBeforeTime(morningEndHours,
                            morningEndMinutes);

        } else if (blockingSegment.equals(
                PhoneBlocking.BLOCKING_SEGMENT_WHOLE_DAY)) {
            return true;
        } else return false;
    }

    /**
     * True when now is strictly later than today at hours:mins.
     */
    private static boolean isAfterTime(
            int hours, int mins) {
        Calendar future = Calendar.getInstance();
        future.set(Calendar.HOUR_OF_DAY, hours);
        future.set(Calendar.MINUTE, mins);

        boolean enabled = Calendar.getInstance().after(future);
        return enabled;
    }

    /**
     * True when now is strictly earlier than today at hours:mins.
     */
    private static boolean isBeforeTime(
            int hours, int mins) {
        Calendar past = Calendar.getInstance();
        past.set(Calendar.HOUR_OF_DAY, hours);
        past.set(Calendar.MINUTE, mins);
        boolean enabled = Calendar.getInstance().before(past);
        return enabled;
    }

    /**
     * checks if current time is in blocking segment, or today is a blocking day
     */

    public static boolean isBlockedNow(boolean isBlockingDay,
                                       int startSegment1Hour,
                                       int startSegment1Mins,
                                       int endSegment1Hour,
                                       int endSegment1Mins,
                                       int startSegment2Hour,
                                       int startSegment2Mins,
                                       int endSegment2Hour,
                                       int endSegment2Mins) {
        // A blocking day blocks all day, so the windows are not checked.
        if (isBlockingDay)
            return true;
        else {
            // checking the morning segment..
            Calendar startMorningSegment = Calendar.getInstance();

            startMorningSegment.set(Calendar.HOUR_OF_DAY, startSegment1Hour);
            startMorningSegment.set(Calendar.MINUTE,
                    startSegment1Mins);
            // Seconds are zeroed so the edge sits on the minute; milliseconds keep their current
            // value.
            startMorningSegment.set(Calendar.SECOND, 0);

            Calendar morningEnd = Calendar.getInstance();
            morningEnd.set(Calendar.HOUR_OF_DAY, endSegment1Hour);
            morningEnd.set(Calendar.MINUTE,
                    endSegment1Mins);
            morningEnd.set(Calendar.SECOND, 0);

            // current time in between morning
            // blocking segment?
            Calendar now = Calendar.getInstance();

            // For 00:00 hours , reach the morning blocking segment
            if (startSegment1Hour == 0 && now.before(morningEnd)) {
                // A start hour of 0 treats the window as starting at midnight, so any time before
                // its end is blocked.
                return true;
            }
            // For 00:00 hours , reach the night blocking segment
            if (endSegment1Hour == 0 && now.after(startMorningSegment)) {
                // An end hour of 0 treats the window as running to midnight. For 22:00 to 00:00,
                // the end is 00:00 today, which is already past, so the range test below would
                // fail; this rule blocks 23:00.
                return true;
            }
            // Both edges are strict.
            if (now.after(startMorningSegment) && now.before(morningEnd))
                return true;
            else { // we have come to check the night segment..

                // Both second-window hours at 0 mean no second window; its minutes are not looked
                // at.
                if (startSegment2Hour == 0 && endSegment2Hour == 0) {
                    return false;
                } else {
                    // newly start the night segment..
                    Calendar startEveningSegment = Calendar.getInstance();
                    startEveningSegment.set(Calendar.HOUR_OF_DAY, startSegment2Hour);
                    startEveningSegment.set(Calendar.MINUTE,
                            startSegment2Mins);
                    startEveningSegment.set(Calendar.SECOND, 0);

                    // night end..
                    Calendar eveningEnd = Calendar.getInstance();
                    eveningEnd.set(Calendar.HOUR_OF_DAY, endSegment2Hour);
                    eveningEnd.set(Calendar.MINUTE,
                            endSegment2Mins);

                    eveningEnd.set(Calendar.SECOND, 0);

                    // For 00:00 hours , reach the morning blocking segment
                    if (startSegment2Hour == 0 && now.before(eveningEnd)) {
                        // Same midnight rules as the first window apply to the second.
                        return true;
                    }
                    // For 00:00 hours , reach the night blocking segment
                    if (endSegment2Hour == 0 && now.after(startEveningSegment)) {
                        return true;
                    }
                    // current time in between night
                    // blocking segment?
                    if (now.after(startEveningSegment) && now.before(eveningEnd)) {
                        // Strict edges again, so exactly the start or end instant is not blocked
                        // by this test.
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }
}
