/*
 * Fills a schedule card view from an AppBlockingProfile. Both public bind methods first run
 * bindViews. It shows the blocked apps or hides them for a whole-phone block, ticks the weekday
 * boxes, and styles or hides the phone tag. They then write either one combined line or a title
 * plus a time line. The time text comes from buildTimeRangeText. appendUnfinishedMarker runs last,
 * adding a fire mark for schedules that cannot be paused.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blocks.ui.BlockTypes;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.SelectedAppsAdapter;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;

import java.util.Locale;

public class ScheduleCardBinder {
    ImageView iconView;
    TextView firstLineView;
    TextView secondLineView;
    LinearLayout scheduleDaysContainer;
    CheckBox sunCheckBox;
    CheckBox monCheckBox;
    CheckBox tueCheckBox;
    CheckBox wedCheckBox;
    CheckBox thurCheckBox;
    CheckBox friCheckBox;
    CheckBox satCheckBox;
    Context context;
    RecyclerView blockedAppsRecycler;
    AppBlockingProfile schedule;
    /**
     * Fixed at construction from getPhoneBlock; bindViews compares it with BlockTypes.PHONE_BLOCK.
     */
    String scheduleType;

    public ScheduleCardBinder(Context context, AppBlockingProfile schedule) {
        this.context = context;
        this.schedule = schedule;
        scheduleType = schedule.getPhoneBlock() ? BlockTypes.PHONE_BLOCK : BlockTypes.APP_BLOCK;
    }

    void bindViews(View v) {
        blockedAppsRecycler = v.findViewById(R.id.currentBlockedAppsRecyclerView);
        scheduleDaysContainer = v.findViewById(R.id.scheduleDaysLL);

        monCheckBox = v.findViewById(R.id.checkBoxMon);
        tueCheckBox = v.findViewById(R.id.checkBoxTue);
        wedCheckBox = v.findViewById(R.id.checkBoxWed);
        thurCheckBox = v.findViewById(R.id.checkBoxThur);
        friCheckBox = v.findViewById(R.id.checkBoxFri);
        satCheckBox = v.findViewById(R.id.checkBoxSat);
        sunCheckBox = v.findViewById(R.id.checkBoxSun);

        // A phone block covers all apps, so the list is hidden rather than filled. Otherwise the
        // schedule's apps show in a horizontal row of small icons.
        if (scheduleType.equals(BlockTypes.PHONE_BLOCK)) {
            blockedAppsRecycler.setVisibility(View.GONE);
        } else {
            SelectedAppsAdapter schedulesAdapter = new SelectedAppsAdapter(SelectedAppsAdapter.DEFAULT_LIMIT, this.schedule.getApps(),
                    this.context, SelectedAppsAdapter.IconSize.SMALL.toString(), null);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context,
                    LinearLayoutManager.HORIZONTAL, false);
            blockedAppsRecycler.setLayoutManager(linearLayoutManager);
            blockedAppsRecycler.setAdapter(schedulesAdapter);
        }

        // Each weekday box is null-checked, so a layout without the weekday row can still be
        // bound. The recycler and tag views are not checked and must exist in the layout.
        if (null != sunCheckBox) {
            sunCheckBox.setChecked(schedule.getSunday());
        }
        if (null != monCheckBox) {
            monCheckBox.setChecked(schedule.getMonday());
        }
        if (null != tueCheckBox) {
            tueCheckBox.setChecked(schedule.getTuesday());
        }
        if (null != wedCheckBox) {
            wedCheckBox.setChecked(schedule.getWednesday());
        }
        if (null != thurCheckBox) {
            thurCheckBox.setChecked(schedule.getThursday());
        }
        if (null != friCheckBox) {
            friCheckBox.setChecked(schedule.getFriday());
        }
        if (null != satCheckBox) {
            satCheckBox.setChecked(schedule.getSaturday());
        }
        TextView phoneTagView = v.findViewById(R.id.phoneAppTagTv);
        // Whole-phone blocks get a styled all-apps tag; app blocks hide the tag.
        if (schedule.getPhoneBlock()) {
            phoneTagView.setText(this.context.getString(R.string.all_apps));
            phoneTagView.setBackground(this.context.getResources().getDrawable(R.drawable.phone_block_tag_bc));
            phoneTagView.setTextColor(this.context.getResources().getColor(R.color.md_cyan_700));
        } else {
            phoneTagView.setVisibility(View.GONE);
        }
    }

    public void bindScheduleCard(View v) {
        bindViews(v);
        bindFirstLine(v);
    }

    public void bindScheduleSummary(View v) {
        bindViews(v);
        bindTwoLines(v);
    }

    void bindFirstLine(View v) {
        iconView = v.findViewById(R.id.blockIconIv);
        // Only sleep schedules change the icon; other schedules keep the layout's image.
        if (schedule.getSleepingSchedule()) {
            iconView.setImageResource(R.drawable.sleeping_shedule_icon);
        }
        firstLineView = v.findViewById(R.id.firstLineTv);
        String myScheduleTag = schedule.getSleepingSchedule() ? context.getString(R.string.my_sleep_schedule) : context.getString(R.string.schedule);

        String colon = context.getString(R.string.space);
        String newLineString = context.getString(R.string.new_line);
        String timeRangeText = buildTimeRangeText();
        // Label and time range are joined by the space and new_line strings, so the range sits on
        // its own line within one view.
        String fullText = myScheduleTag + colon + newLineString + timeRangeText;
        firstLineView.setText(fullText);
        // Must follow setText, because the marker is appended to the text the view already holds.
        appendUnfinishedMarker(firstLineView);
    }

    private String buildTimeRangeText() {
        String timeRangeText;
        // A second range counts as set when its start or end hour is above 0, so a second range
        // lying entirely in hour 0 is treated as absent.
        if (schedule.getSleepingSchedule() && (schedule.getEveningStartHourB() > 0 || schedule.getMorningEndHourB() > 0)) {
            // Sleep schedules with a second range show one span, from the first start to the
            // second end: a 22:30 start and a 07:15 second end give 22:30➜07:15.
            timeRangeText = String.format(Locale.getDefault(), "%02d:%02d➜%02d:%02d", schedule.getEveningStartHour(), schedule.getEveningStartMinute(),
                    schedule.getMorningEndHourB(), schedule.getMorningEndMinuteB());
        } else if (schedule.getEveningStartHourB() > 0 || schedule.getMorningEndHourB() > 0) {
            // Other schedules show both ranges, e.g. 09:00➜12:00  /  13:00➜17:00.
            timeRangeText = String.format(Locale.getDefault(), "%02d:%02d➜%02d:%02d  /  %02d:%02d➜%02d:%02d",
                    schedule.getEveningStartHour(), schedule.getEveningStartMinute(),
                    schedule.getMorningEndHour(), schedule.getMorningEndMinute(),
                    schedule.getEveningStartHourB(), schedule.getEveningStartMinuteB(),
                    schedule.getMorningEndHourB(), schedule.getMorningEndMinuteB());
        } else {
            // Single range from the first start to the first end. %02d pads each part, so hour 7
            // and minute 5 print as 07:05.
            timeRangeText = String.format(Locale.getDefault(), "%02d:%02d➜%02d:%02d", schedule.getEveningStartHour(), schedule.getEveningStartMinute(),
                    schedule.getMorningEndHour(), schedule.getMorningEndMinute());
        }
        return timeRangeText;
    }

    void bindTwoLines(View v) {
        firstLineView = v.findViewById(R.id.firstLineTv);
        String firstLineString = schedule.getSleepingSchedule() ? context.getString(R.string.my_sleep_schedule) : context.getString(R.string.schedule);
        firstLineView.setText(firstLineString);

        appendUnfinishedMarker(firstLineView);

        secondLineView = v.findViewById(R.id.secondLineTv);
        String timeRangeText = buildTimeRangeText();
        secondLineView.setText(timeRangeText);
    }

    /**
     * Reads the view's current text, so it must run after that text is set; each extra call
     * appends another mark.
     */
    private void appendUnfinishedMarker(TextView firstLineView) {
        String textEnd = schedule.getCanPause() ? "" : "🔥";
        firstLineView.setText(firstLineView.getText() + textEnd);
    }
}
