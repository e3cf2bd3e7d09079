/*
 * Drives a bedtime setting view: two buttons show and edit the sleep start and end times, and a
 * 24-hour strip colours the hours counted as sleep. Each pick updates the fields, relabels the
 * buttons, recomputes sleepingMode and redraws the strip, because isSleepingHour depends on the
 * mode. setSleepingTimes and applyModeFields convert between the start/end pair and four
 * hour/minute pairs whose zero pairs encode the mode. Call setSleepingTimes before bind so the
 * first drawing uses the loaded values.
 */
package app.blocking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

import app.binding.BedtimeSettingBinding;
import app.binding.RootLayoutBinding;
import app.binding.TextOnlyBinding;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.Logger;

import java.util.Calendar;
import java.util.Locale;

public class SleepingTimeline {
    Context context;
    public int sleepingMode = 1; //1 - over midnight, 2 - same day, 3 - only morning set, 4 - only night set

    /**
     * The defaults describe 22:00 to 08:00, which matches the default over-midnight mode 1.
     */
    public int sleepStartHour = 22;
    public int sleepEndHour = 8;

    public int startMinute = 0;
    public int endMinute = 0;

    BedtimeSettingBinding binding;

    DialogHelper timePicker;

    /**
     * Output of applyModeFields: four hour/minute pairs in the layout that setSleepingTimes reads.
     */
    public int firstHour;
    public int firstMinute;

    public int secondHour;
    public int secondMinute;

    public int thirdHour;
    public int thirdMinute;

    public int fourthHour;
    public int fourthMinute;

    public SleepingTimeline(Context context) {
        this.context = context;
    }

    private void renderTimeline() {
        // Both parents are cleared first, so redrawing after a pick replaces the 24 rows and
        // labels instead of appending to them.
        binding.hoursParentLayout.removeAllViews();
        binding.dotsParent.removeAllViews();

        // Starts at 00:00 of the current day and moves forward one hour per row. Only HOUR_OF_DAY
        // is read from it.
        Calendar hour = Calendar.getInstance();

        hour.set(Calendar.HOUR_OF_DAY, 0);
        hour.set(Calendar.MINUTE, 0);

        for (int i = 0; i < 24; i++) {
            View timeLineItemView = LayoutInflater.from(context).inflate(R.layout.timeline_hour, null);
            RootLayoutBinding rootLayoutBinding = RootLayoutBinding.bind(timeLineItemView);

            // hour label every third hour
            if (i == 0 || i % 3 == 0) {
                String text = DateFormats.hourLabelFormat.format(hour.getTime());
                View hourLabel = LayoutInflater.from(context).inflate(R.layout.include_hour, null);

                TextOnlyBinding tHour = TextOnlyBinding.bind(hourLabel);
                tHour.text.setText(text);
                // The width is fitted in a posted runnable so it runs after addView on the next
                // line has put the label into its LinearLayout.
                hourLabel.post(() -> fitHourRowA(hourLabel));
                binding.hoursParentLayout.addView(hourLabel);
            }

            // With the default 22 to 8 in mode 1, rows 0–8 and 22–23 are coloured, 11 in all.
            if (isSleepingHour(hour.get(Calendar.HOUR_OF_DAY))) {
                rootLayoutBinding.contentLayout.setBackgroundColor(context
                        .getResources().getColor(R.color.md_indigo_400));
            }

            hour.add(Calendar.HOUR_OF_DAY, 1);

            timeLineItemView.post(() -> fitHourRowB(timeLineItemView));

            binding.dotsParent.addView(timeLineItemView);
        }
    }

    /**
     * Two independent checks run, and the second is applied after the first. Start 22 with end 8
     * gives mode 1, start 9 with end 17 gives 2, and start 22 with end 0 gives 4. Start 0 with end
     * 7 first becomes 3 and then 2, because 0 < 7. Equal non-zero hours match neither branch and
     * keep the previous mode.
     */
    private void findSleepingMode2() {
        if (sleepStartHour == 0) {
            sleepingMode = 3; //only morning set
        } else if (sleepEndHour < sleepStartHour) {
            sleepingMode = 1;
        }

        if (sleepEndHour == 0) {
            sleepingMode = 4; //only night set
        } else if (sleepStartHour < sleepEndHour) {
            sleepingMode = 2;
        }

        Logger.info("findSleepingMode(), sleepingMode: " + sleepingMode);
    }

    /**
     * Only hours are compared and minutes are ignored. The start and end hours themselves count as
     * sleep in every mode.
     */
    private boolean isSleepingHour(int hour) {
        if (sleepStartHour == hour) {
            return true;
        }

        if (sleepEndHour == hour) {
            return true;
        }

        // Mode 1 wraps past midnight, so an hour counts if it is at or before the end or at or
        // after the start.
        if (sleepingMode == 1) {
            if (hour < sleepEndHour || hour == sleepEndHour) {
                //until wake-up - sleep
                return true;
            }

            if (sleepStartHour < hour || hour == sleepStartHour) {
                //from bedtime - sleep
                return true;
            }

            return false;
        } else if (sleepingMode == 2) {
            //between the 2 numbers so not only comparing equality like the other 2

            if ((hour > sleepStartHour) || (hour == sleepStartHour)) {

                if ((hour < sleepEndHour) || hour == sleepEndHour) {

                    return true;

                }
            }
        } else if (sleepingMode == 3) {
            // Mode 3 counts hour 0, which is the start, through the end hour. Mode 4 below counts
            // hour 0, which is the end, plus the start hour through 23.
            if (hour < sleepEndHour || hour == sleepEndHour) {
                return true;
            }

            if (hour == sleepStartHour) {
                return true;
            }
        } else if (sleepingMode == 4) {
            if (hour == sleepEndHour) {
                return true;
            }

            if (sleepStartHour < hour || sleepStartHour == hour) {
                return true;
            }
        }


        return false;
    }

    private void onEndTimePicked(int hour, int minute) {
        sleepEndHour = hour;
        endMinute = minute;

        updateTimeLabels();
        // The mode has to be recomputed before renderTimeline because isSleepingHour reads it.
        findSleepingMode2();
        renderTimeline();

    }

    private void onStartTimePicked(int hour, int minute) {
        sleepStartHour = hour;
        startMinute = minute;

        updateTimeLabels();
        findSleepingMode2();
        renderTimeline();

    }

    private void updateTimeLabels() {
        // Zero-padded 24-hour text, so hour 8 and minute 5 become "08:05".
        binding.toBedTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", sleepStartHour, startMinute));
        binding.outOfBedTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", sleepEndHour, endMinute));
    }

    private void bindClicks() {
        binding.outOfBedTimeButton.setOnClickListener(this::onEndClick);
        binding.toBedTimeButton.setOnClickListener(this::onStartClick);
    }

    private void fillRowWidth(View row) {
        // MATCH_PARENT with weight 1 gives each child an equal share of its LinearLayout parent.
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1
        );

        row.setLayoutParams(rowLP);
    }

    /**
     * Writes the four pairs for the current mode. Mode 1 leaves the middle pairs at zero, mode 3
     * zeroes the first pair and mode 4 zeroes the fourth. Modes 3 and 4 leave the second and third
     * pairs as they were.
     */
    public void applyModeFields() {
        if (sleepingMode == 1) {
            firstHour = sleepStartHour;
            firstMinute = startMinute;

            secondHour = 0;
            secondMinute = 0;

            thirdHour = 0;
            thirdMinute = 0;

            fourthHour = sleepEndHour;
            fourthMinute = endMinute;
        } else if (sleepingMode == 2) {
            firstHour = sleepStartHour;
            firstMinute = startMinute;

            secondHour = sleepEndHour;
            secondMinute = endMinute;

            // The second range repeats the first, so setSleepingTimes reads back this range.
            thirdHour = sleepStartHour;
            thirdMinute = startMinute;

            fourthHour = sleepEndHour;
            fourthMinute = endMinute;
        } else if (sleepingMode == 3) {
            firstHour = 0;
            firstMinute = 0;

            fourthHour = sleepEndHour;
            fourthMinute = endMinute;
        } else if (sleepingMode == 4) {
            firstHour = sleepStartHour;
            firstMinute = startMinute;

            fourthHour = 0;
            fourthMinute = 0;
        }

    }

    /**
     * Draws the strip before findSleepingMode2, so the first drawing uses whatever sleepingMode is
     * set at this point, either from setSleepingTimes or the default 1.
     */
    public void bind(BedtimeSettingBinding binding) {
        this.binding = binding;

        timePicker = new DialogHelper(context);

        renderTimeline();
        findSleepingMode2();
        bindClicks();
        updateTimeLabels();

    }

    /**
     * The checks run in order, so an all-zero input gives mode 1. Mode 1 uses the first and fourth
     * pairs, mode 2 the first and second, mode 3 sets the start to 00:00, and mode 4 takes only
     * the start and leaves the end fields unchanged. For example, (22,30, 0,0, 0,0, 7,0) loads
     * 22:30 to 07:00 in mode 1.
     */
    public void setSleepingTimes(int firstHour, int firstMinute, int secondHour, int secondMinute,
                                 int thirdHour, int thirdMinute, int fourthHour, int fourthMinute) {
        if (secondHour == 0 && secondMinute == 0 && thirdHour == 0 && thirdMinute == 0) {
            sleepingMode = 1; //night to morning
            sleepStartHour = firstHour;
            startMinute = firstMinute;
            sleepEndHour = fourthHour;
            endMinute = fourthMinute;
        } else if (firstHour == 0 && firstMinute == 0) {
            sleepingMode = 3; //only morning set
            sleepStartHour = firstHour;
            startMinute = firstMinute;
            sleepEndHour = fourthHour;
            endMinute = fourthMinute;
        } else if (fourthHour == 0 && fourthMinute == 0) {
            sleepingMode = 4; //only night set
            sleepStartHour = firstHour;
            startMinute = firstMinute;
        } else {
            sleepingMode = 2; //morning to afternoon
            sleepStartHour = firstHour;
            startMinute = firstMinute;
            sleepEndHour = secondHour;
            endMinute = secondMinute;
        }
    }

    private void fitHourRowA(View hourRow) {
        fillRowWidth(hourRow);
    }

    private void fitHourRowB(View hourRow) {
        fillRowWidth(hourRow);
    }

    private void onEndClick(View v) {
        // The picker opens at the current end time and passes the choice to onEndTimePicked.
        timePicker.showTimePicker(sleepEndHour, endMinute, this::onEndTimePicked);
    }

    private void onStartClick(View view) {
        timePicker.showTimePicker(sleepStartHour, startMinute, this::onStartTimePicked);
    }

}
