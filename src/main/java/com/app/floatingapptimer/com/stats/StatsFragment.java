/*
 * Builds a usage statistics screen: per-day totals for one selectable week with a week sum, a
 * current-month total, the three most used apps by today's seconds, a star count, a worst-day
 * figure, an average-day figure and a grid of the current month's dates. onCreateView inflates the
 * layout, binds every view into fields, then runs the setup methods in a fixed order. Durations
 * come from AppTimerDbHelper or Stars as seconds and are rendered by formatDuration as styled
 * hours, minutes and seconds text. The week arrows change the shared weekOffset field and start a
 * slide animation on the readings layout, and the animation's end listener redraws the week
 * through updateWeekDays. Tapping rows opens CatUsageActivity with a date, a range toggle string
 * and the all-apps category, ProgressActivity with a package, StatsTimelineActivity, or a stars
 * help dialog.
 */
package com.app.floatingapptimer.com.stats;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.blocking.AppUsageRanking;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.Logger;

import com.app.floatingapptimer.com.CatUsageActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StatsFragment extends Fragment {
    /**
     * Bound once in onCreateView and rewritten by the setup methods; the seven day totals and
     * totalTimeThisWeek are rewritten on every week change.
     */
    TextView mondayTotal, tuesdayTotal, wednesdayTotal, thursdayTotal, fridayTotal,
            saturdayTotal, sundayTotal, firstPlaceName, secondPlaceName, thirdPlaceName, firstPlaceTime,
            secondPlaceTime, thirdPlaceTime, totalTimeThisWeek, weekTitle, monthTotal;
    LinearLayout mondayRow, tuesdayRow, wednesdayRow, thursdayRow, fridayRow, saturdayRow, sundayRow;
    LinearLayout weekSummary, wholeMonth, worstDay, averageDay, readings;
    RelativeLayout firstPlaceRow, secondPlaceRow, thirdPlaceRow;
    ImageView firstPlaceIcon, secondPlaceIcon, thirdPlaceIcon;
    /**
     * Created in onCreateView; loadApps must run before highlightTopApps reads its count and
     * ranked apps.
     */
    AppUsageRanking topAppsLoader;
    GridView runsGrid;
    String logTag = StatsFragment.class.getSimpleName() + ", ";
    /**
     * Produces the dd-MM-yyyy day keys passed to getTotalTimesForDate and stored in the month grid
     * list, so a change here changes every date lookup made through it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    SimpleDateFormat sdfLabels = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    View rootView;
    /**
     * Instance used for the star count and the worst-day date; the worst and average durations are
     * read through static Stars methods instead.
     */
    Stars stars;
    // Weeks relative to the current one: 0 is this week, negative values are past weeks.
    int weekOffset = 0;
    /**
     * Loaded at the end of onCreateView and read only inside the week arrow click handlers, so the
     * handlers can be registered before these fields are set.
     */
    Animation rightToLeftAnimation, leftToRightAnimation;

    /**
     * Colors the total of the real current weekday, not a weekday of the shown week. It runs once
     * per view creation and updateWeekDays never resets text colors, so the same weekday column
     * stays orange while other weeks are browsed.
     */
    private void highlightToday() {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {

            case Calendar.MONDAY:
                mondayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.TUESDAY:
                tuesdayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.WEDNESDAY:
                wednesdayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.THURSDAY:
                thursdayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.FRIDAY:
                fridayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.SATURDAY:
                saturdayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;
            case Calendar.SUNDAY:
                sundayTotal.setTextColor(getResources().getColor(R.color.md_orange_300_alpha_90));
                break;

        }
    }

    /**
     * Shows the largest daily total kept by Stars and opens a single-day breakdown for the date
     * that Stars reports for that total, across all apps.
     */
    private void setupWorstDay() {
        TextView worstDayTv = (TextView) rootView.findViewById(R.id.worstDayTv);
        worstDayTv.setText(formatDuration(Stars.getWorstTimeEver(getContext()), false));
        worstDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, stars.getWorstTimeDate());
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });
    }

    /**
     * Fills the first podium row with the app's icon, label and today's seconds at body text size;
     * the second and third place methods below do the same for their rows.
     */
    private void bindFirstPlace(final InstalledAppData firstPlaceApp) {
        firstPlaceIcon.setImageDrawable(firstPlaceApp.getAppIcon());
        firstPlaceName.setText(firstPlaceApp.getAppLabel());
        firstPlaceTime.setText(formatDuration((firstPlaceApp.getSecondsToday()), false));
    }

    private void bindSecondPlace(final InstalledAppData secondPlaceApp) {
        secondPlaceIcon.setImageDrawable(secondPlaceApp.getAppIcon());
        secondPlaceName.setText(secondPlaceApp.getAppLabel());
        secondPlaceTime.setText(formatDuration((secondPlaceApp.getSecondsToday()), false));
    }

    private void bindThirdPlace(final InstalledAppData thirdPlaceApp) {
        thirdPlaceIcon.setImageDrawable(thirdPlaceApp.getAppIcon());
        thirdPlaceName.setText(thirdPlaceApp.getAppLabel());
        thirdPlaceTime.setText(formatDuration((thirdPlaceApp.getSecondsToday()), false));
    }

    /**
     * Splits a count of seconds into whole hours, minutes and seconds and builds text such as "1h
     * 2m 5s ", where each number is bold and sized in dip, larger when isHeading is true. Zero
     * hours or zero minutes are left out, but seconds are always shown, so 0 gives "0s " and 65
     * gives "1m 5s ". Trace for 3725: hours 1, 125 left; minutes 2, 5 left; the text is "1h 2m 5s
     * ".
     */
    public static Spannable formatDuration(long totalTime, boolean isHeading) {
        long hours = TimeUnit.SECONDS.toHours(totalTime);
        totalTime -= TimeUnit.HOURS.toSeconds(hours);
        long minutes = TimeUnit.SECONDS.toMinutes(totalTime);
        totalTime -= TimeUnit.MINUTES.toSeconds(minutes);
        long seconds = totalTime;
        // Absent units get neither text nor a span, so the span indexes below only have to cover
        // the units that are present.
        boolean hourPresent = hours != 0;
        boolean minutesPresent = minutes != 0;
        String hText = hours + "h ";
        if (!hourPresent) {
            hText = "";
        }
        String mText = minutes + "m ";
        if (!minutesPresent) {
            mText = "";
        }
        String sText = seconds + "s ";

        String fullText = hText + mText + sText;

        Spannable spannable = new SpannableString(fullText);
        if (hourPresent) {
            // The digits always start the text when hours are present, so the span runs from index
            // 0 to the first "h"; for "1h 2m 5s " it covers "1".
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, fullText.indexOf("h"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(isHeading ? 24 : 18, true),
                    0,
                    fullText.indexOf("h"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (minutesPresent) {
            // Starts just after "h", so the span includes the separating space; for "1h 2m 5s " it
            // runs from 2 to 4 and covers " 2". With no hours the minutes digits start at 0.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), hourPresent ? fullText.indexOf("h") + 1 : 0, fullText.indexOf("m"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new AbsoluteSizeSpan(isHeading ? 20 : 16, true),
                    hourPresent ? fullText.indexOf("h") + 1 : 0,
                    fullText.indexOf("m"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text holds only digits, spaces and the letters h, m and s, so the first "s" is
        // always the seconds unit. The span starts where sText begins, so "5s " styles from the
        // first character.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), fullText.length() - sText.length(), fullText.indexOf("s"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Trace for "1h 2m 5s ": length 9 minus sText length 3 gives start 6, and the first "s" is
        // at 7, so the span covers "5".
        spannable.setSpan(new AbsoluteSizeSpan(isHeading ? 18 : 14, true),
                fullText.length() - sText.length(),
                fullText.indexOf("s"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Shows a titleless dialog with four bulleted lines explaining how stars are earned. The
     * window background is made transparent so the layout's own background shows, and the screen
     * behind is dimmed by half; a touch outside closes it.
     */
    private void showGetStarsDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.getstars_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(0.5f);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.transparent)));
        TextView instr1Tv = (TextView) dialog.findViewById(R.id.getStarsFor1Tv);
        instr1Tv.setText(formatBulletLine(getString(R.string.get_stars_instruction_1)));

        TextView instr2Tv = (TextView) dialog.findViewById(R.id.getStarsFor2Tv);
        instr2Tv.setText(formatBulletLine(getString(R.string.get_stars_instruction_2)));

        TextView instr3Tv = (TextView) dialog.findViewById(R.id.getStarsFor3Tv);
        instr3Tv.setText(formatBulletLine(getString(R.string.get_stars_instruction_3)));

        TextView instr4Tv = (TextView) dialog.findViewById(R.id.getStarsFor4Tv);
        instr4Tv.setText(formatBulletLine(getString(R.string.get_stars_instruction_4)));

        dialog.show();
    }

    /**
     * Attaches an empty argument bundle; no code here reads the fragment's arguments.
     */
    public static StatsFragment newInstance() {
        Bundle args = new Bundle();
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws the week block for an offset in weeks from now, for example -1 for last week. Each
     * weekday gets its own Calendar built from the current time, and every day total and row
     * listener is replaced, so a redraw fully reflects the given offset. Trace: on a Wednesday
     * with weeks = -1, each calendar moves back seven days and then to its weekday, giving last
     * week's Monday through Sunday.
     */
    private void updateWeekDays(final int weeks) {
        updateWeekTitle(weeks);

        Calendar monday = Calendar.getInstance();
        // The week is shifted first and the weekday set second. Setting DAY_OF_WEEK stays inside
        // the calendar week, which runs Monday to Sunday here, whatever the locale.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.add(Calendar.WEEK_OF_YEAR, weeks);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The "Copy" variables point to the same objects, not clones; they exist only as final
        // references the click handlers can capture. Nothing changes these calendars afterwards,
        // so each handler formats the date that was drawn.
        final Calendar mondayCopy = monday;

        Calendar tuesday = Calendar.getInstance();
        tuesday.setFirstDayOfWeek(Calendar.MONDAY);
        tuesday.add(Calendar.WEEK_OF_YEAR, weeks);
        tuesday.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        final Calendar tuesdayCopy = tuesday;

        Calendar wednesday = Calendar.getInstance();
        wednesday.setFirstDayOfWeek(Calendar.MONDAY);
        wednesday.add(Calendar.WEEK_OF_YEAR, weeks);
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        final Calendar wednesdayCopy = wednesday;

        Calendar thursday = Calendar.getInstance();
        thursday.setFirstDayOfWeek(Calendar.MONDAY);
        thursday.add(Calendar.WEEK_OF_YEAR, weeks);
        thursday.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        final Calendar thursdayCopy = thursday;

        Calendar friday = Calendar.getInstance();
        friday.setFirstDayOfWeek(Calendar.MONDAY);
        friday.add(Calendar.WEEK_OF_YEAR, weeks);
        friday.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        final Calendar fridayCopy = friday;

        Calendar saturday = Calendar.getInstance();
        saturday.setFirstDayOfWeek(Calendar.MONDAY);
        saturday.add(Calendar.WEEK_OF_YEAR, weeks);
        saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        final Calendar saturdayCopy = saturday;

        Calendar sunday = Calendar.getInstance();
        sunday.setFirstDayOfWeek(Calendar.MONDAY);
        sunday.add(Calendar.WEEK_OF_YEAR, weeks);
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        final Calendar sundayCopy = sunday;

        // Each day total comes from getDayIndex with a Calendar. The week sum below comes from
        // getWeekTotal, which adds getTotalTimesForDate results for date strings, so the two
        // figures use separate queries.
        mondayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(monday)), false));
        tuesdayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(tuesday)), false));
        wednesdayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(wednesday)), false));
        thursdayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(thursday)), false));
        fridayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(friday)), false));
        saturdayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(saturday)), false));
        sundayTotal.setText(formatDuration((AppTimerDbHelper.getInstance(getContext()).getDayIndex(sunday)), false));
        totalTimeThisWeek.setText(formatDuration((getWeekTotal(weeks)), false));

        // Every redraw installs new listeners over the old ones, so a tap always opens the day
        // that is currently shown.
        mondayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(mondayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        tuesdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(tuesdayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        wednesdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(wednesdayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        thursdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(thursdayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        fridayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(fridayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        saturdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(saturdayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        sundayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(sundayCopy.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_day");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                startActivity(rangeIntent);
            }
        });

        // The weekly breakdown receives today's date as its date extra, plus the Monday and Sunday
        // of the shown week as the range in the week date format.
        weekSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rangeIntent = new Intent(getActivity(), CatUsageActivity.class);
                Calendar c = Calendar.getInstance();
                rangeIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(c.getTime()));
                rangeIntent.putExtra(CatUsageActivity.toggleKey, "toggle_weeks");
                rangeIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                // The date extra is read before this point, so moving c to the shown week changes
                // only the start and end extras.
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.add(Calendar.WEEK_OF_YEAR, weeks);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                rangeIntent.putExtra(CatUsageActivity.startDateKey, DateFormats.weekFormat.format(c.getTime()));
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                rangeIntent.putExtra(CatUsageActivity.endDateKey, DateFormats.weekFormat.format(c.getTime()));
                startActivity(rangeIntent);
            }
        });
    }

    /**
     * getMonthDays also writes the weekday header labels as it builds the date list for the
     * adapter.
     */
    private void setupRunsGrid() {
        AppRunMonthAdapter appsListAdapter = new AppRunMonthAdapter(getContext(), getMonthDays());
        runsGrid.setAdapter(appsListAdapter);
    }

    /**
     * The ranking must be loaded first, because highlightTopApps decides how many podium rows to
     * fill from the loader's count.
     */
    private void loadTopApps() {
        topAppsLoader.loadApps();
        highlightTopApps();
    }

    /**
     * Adds the stored daily totals for every date of the current month, including dates after
     * today, and shows the sum at heading size. Tapping opens the month breakdown across all apps.
     */
    private void setupMonthTotal() {
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(new Date());
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        int month = mDate.get(Calendar.MONTH);
        long monthTotal = 0;
        // Stepping one day at a time until the month field changes visits exactly the month's
        // length, for example 30 lookups in a 30-day month.
        while (month == mDate.get(Calendar.MONTH)) {
            String dateStr = sdf.format(mDate.getTime());
            long dayTotal = AppTimerDbHelper.getInstance(getContext()).getTotalTimesForDate(dateStr);
            monthTotal += dayTotal;
            mDate.add(Calendar.DATE, 1);
        }

        this.monthTotal.setText(formatDuration(monthTotal, true));
        // The month range is rebuilt at tap time: day 1 to getActualMaximum, which is 28 to 31
        // depending on the month.
        wholeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent monthIntent = new Intent(getActivity(), CatUsageActivity.class);
                Calendar mDate = Calendar.getInstance();
                mDate.setTime(new Date());
                monthIntent.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(mDate.getTime()));
                monthIntent.putExtra(CatUsageActivity.toggleKey, "toggle_month");
                monthIntent.putExtra(CatUsageActivity.selectedCatKey, getString(R.string.all_apps));
                mDate.set(Calendar.DAY_OF_MONTH, 1);
                monthIntent.putExtra(CatUsageActivity.startDateKey, DateFormats.weekFormat.format(mDate.getTime()));
                mDate.set(Calendar.DAY_OF_MONTH, mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                monthIntent.putExtra(CatUsageActivity.endDateKey, DateFormats.weekFormat.format(mDate.getTime()));
                startActivity(monthIntent);
            }
        });
    }

    /**
     * Sums seven daily totals from the Monday of the week that is weeks away from now. Setting
     * Monday before shifting the week reaches the same Monday as updateWeekDays, which shifts
     * first, because both calendars start weeks on Monday.
     */
    private long getWeekTotal(int weeks) {
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(new Date());
        mDate.setFirstDayOfWeek(Calendar.MONDAY);
        mDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mDate.add(Calendar.WEEK_OF_YEAR, weeks);
        long weekTotal = 0;
        int d = 0;
        while (d < 7) {
            String dateStr = sdf.format(mDate.getTime());
            long dayTotal = AppTimerDbHelper.getInstance(getContext()).getTotalTimesForDate(dateStr);
            weekTotal += dayTotal;
            // Adding to DAY_OF_WEEK moves one calendar day forward and carries into the next month
            // or year, so a week spanning two months is still summed day by day.
            mDate.add(Calendar.DAY_OF_WEEK, 1);
            d++;
        }

        return weekTotal;
    }

    /**
     * Shows the average daily figure read from Stars, and tapping opens the timeline screen.
     */
    private void setupAverageDay() {
        TextView averageDayTv = (TextView) rootView.findViewById(R.id.averageDayTv);
        averageDayTv.setText(formatDuration((Stars.getLastAverageScoreNew(getContext())), false));
        averageDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StatsTimelineActivity.class));
            }
        });
    }

    /**
     * Offsets 0 and -1 use fixed phrases; any other offset shows its absolute value, so -3 gives
     * "3", a space and the weeks-ago text. The offset is never positive, because the next-week
     * arrow stops at 0.
     */
    private void updateWeekTitle(int weeks) {
        if (weeks == 0)
            weekTitle.setText(R.string.all_apps_this_week);
        else if (weeks == -1)
            weekTitle.setText(R.string.all_apps_last_week);
        else
            weekTitle.setText(Math.abs(weeks) + getString(R.string.space) + getString(R.string.weeks_ago));
    }

    /**
     * Shows the star total prefixed with "x" and opens the stars help dialog when the info area is
     * tapped.
     */
    private void setupStars() {
        TextView starsNumberTv = (TextView) rootView.findViewById(R.id.starsNumberTv);
        starsNumberTv.setText("x" + stars.getAllStars());
        View starsInfoLl = rootView.findViewById(R.id.starsInfoLl);
        starsInfoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetStarsDialog();
            }
        });
    }

    /**
     * Fills only as many podium rows as the ranking holds: with one app only the first row gets
     * data and a listener, and rows for missing places keep their layout defaults. A tap passes
     * the app's package under the "package" extra to ProgressActivity.
     */
    void highlightTopApps() {
        int totalApps = topAppsLoader.getCount();
        if (totalApps > 0) {
            final InstalledAppData app = topAppsLoader.getMostUsedApp();
            bindFirstPlace(app);
            firstPlaceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent progressIntent = new Intent(getContext(), ProgressActivity.class);
                    progressIntent.putExtra("package", app.getAppPackage());
                    startActivity(progressIntent);
                }
            });
        }
        if (totalApps > 1) {
            final InstalledAppData app = topAppsLoader.getSecondMostUsedApp();
            bindSecondPlace(app);
            secondPlaceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent progressIntent = new Intent(getContext(), ProgressActivity.class);
                    progressIntent.putExtra("package", app.getAppPackage());
                    startActivity(progressIntent);
                }
            });
        }
        if (totalApps > 2) {
            final InstalledAppData app = topAppsLoader.getThirdMostUsedApp();
            bindThirdPlace(app);
            thirdPlaceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent progressIntent = new Intent(getContext(), ProgressActivity.class);
                    progressIntent.putExtra("package", app.getAppPackage());
                    startActivity(progressIntent);
                }
            });
        }

    }

    /**
     * The previous arrow decrements without a lower limit; the next arrow only increments while
     * the offset is below 0 and otherwise shows a toast. The offset changes at once, but the week
     * is redrawn only when the slide animation ends.
     */
    void setupWeekNavigation() {
        final View prevWeekView = rootView.findViewById(R.id.prevWeekLl),
                nextWeekView = rootView.findViewById(R.id.nextWeekLl);
        prevWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weekOffset--;
                readings.startAnimation(rightToLeftAnimation);
            }
        });
        nextWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps weekOffset at 0 or below, so the screen never shows a future week.
                if (weekOffset < 0) {
                    weekOffset++;
                    readings.startAnimation(leftToRightAnimation);
                } else
                    Toast.makeText(getContext(), R.string.no_more_weeks, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * All view lookups run before the setup calls, because each setup method writes to those
     * fields. weekOffset is a field, so a recreated view of the same fragment reopens on the week
     * that was last shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stats_fragment, container, false);
        Logger.info(logTag + "onCreateView");
        topAppsLoader = new AppUsageRanking(getContext());
        stars = new Stars(getContext());
        readings = (LinearLayout) rootView.findViewById(R.id.readingsLl);
        firstPlaceRow = (RelativeLayout) rootView.findViewById(R.id.firstPlaceRow);
        secondPlaceRow = (RelativeLayout) rootView.findViewById(R.id.secondPlaceRow);
        thirdPlaceRow = (RelativeLayout) rootView.findViewById(R.id.thirdPlaceRow);
        worstDay = (LinearLayout) rootView.findViewById(R.id.worstDayLl);
        averageDay = (LinearLayout) rootView.findViewById(R.id.aevrageDayLl);
        mondayRow = (LinearLayout) rootView.findViewById(R.id.mondayLL);
        tuesdayRow = (LinearLayout) rootView.findViewById(R.id.tuesdayLl);
        wednesdayRow = (LinearLayout) rootView.findViewById(R.id.wednesdayLl);
        thursdayRow = (LinearLayout) rootView.findViewById(R.id.thursdayLl);
        fridayRow = (LinearLayout) rootView.findViewById(R.id.fridayLl);
        saturdayRow = (LinearLayout) rootView.findViewById(R.id.satLl);
        sundayRow = (LinearLayout) rootView.findViewById(R.id.sunLl);
        weekSummary = (LinearLayout) rootView.findViewById(R.id.weekSummaryLl);
        wholeMonth = (LinearLayout) rootView.findViewById(R.id.wholeMonthLl);
        totalTimeThisWeek = (TextView) rootView.findViewById(R.id.totalTimeThisWeekTv);
        weekTitle = (TextView) rootView.findViewById(R.id.allAppsWeekTitle);
        mondayTotal = (TextView) rootView.findViewById(R.id.allAppsThisMonday);
        tuesdayTotal = (TextView) rootView.findViewById(R.id.allAppsThisTuesday);
        wednesdayTotal = (TextView) rootView.findViewById(R.id.allAppsThisWednesday);
        thursdayTotal = (TextView) rootView.findViewById(R.id.allAppsThisThursday);
        fridayTotal = (TextView) rootView.findViewById(R.id.allAppsThisFriday);
        saturdayTotal = (TextView) rootView.findViewById(R.id.allAppsThisSaturday);
        sundayTotal = (TextView) rootView.findViewById(R.id.allAppsThisSunday);
        runsGrid = (GridView) rootView.findViewById(R.id.runsGridView);
        firstPlaceIcon = (ImageView) rootView.findViewById(R.id.firstPlaceIcon);
        secondPlaceIcon = (ImageView) rootView.findViewById(R.id.secondPlaceIcon);
        thirdPlaceIcon = (ImageView) rootView.findViewById(R.id.thirdPlaceIcon);
        firstPlaceName = (TextView) rootView.findViewById(R.id.firstPlaceName);
        secondPlaceName = (TextView) rootView.findViewById(R.id.secondPlaceName);
        thirdPlaceName = (TextView) rootView.findViewById(R.id.thirdPlaceName);
        firstPlaceTime = (TextView) rootView.findViewById(R.id.firstPlaceTime);
        secondPlaceTime = (TextView) rootView.findViewById(R.id.secondPlaceTime);
        thirdPlaceTime = (TextView) rootView.findViewById(R.id.thirdPlaceTime);
        monthTotal = (TextView) rootView.findViewById(R.id.appsTotalMonth);


        setupStars();
        setupWeekNavigation();
        updateWeekDays(weekOffset);
        // Runs after the first week draw; nothing later resets text colors, so the highlight
        // persists.
        highlightToday();
        loadTopApps();
        setupRunsGrid();
        setupMonthTotal();
        setupWorstDay();
        setupAverageDay();
        // The animations are needed only on arrow taps, so creating them last is enough.
        initRightToLeftAnimation();
        initLeftToRightAnimation();
        return rootView;
    }

    /**
     * Returns one dd-MM-yyyy string per date of the current month, in order from day 1.
     */
    List<String> getMonthDays() {
        List<String> days = new ArrayList<>();
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(new Date());
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        int month = mDate.get(Calendar.MONTH);
        // A clone is passed because setWeekdayNames moves its calendar forward six days, which
        // would otherwise skip dates in the loop below.
        Calendar firstDayOfMonth = (Calendar) mDate.clone();
        setWeekdayNames(firstDayOfMonth);

        while (month == mDate.get(Calendar.MONTH)) {
            String dateStr = sdf.format(mDate.getTime());
            days.add(dateStr);
            mDate.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Labels the seven header columns with short weekday names in the default locale, starting
     * from the weekday of the given date and stepping one day each. A month starting on a Thursday
     * gets Thu, Fri, Sat, Sun, Mon, Tue, Wed. The passed calendar is moved six days forward.
     */
    void setWeekdayNames(Calendar calendar) {
        TextView tvWeek1 = (TextView) rootView.findViewById(R.id.tvWeek1),
                tvWeek2 = (TextView) rootView.findViewById(R.id.tvWeek2),
                tvWeek3 = (TextView) rootView.findViewById(R.id.tvWeek3),
                tvWeek4 = (TextView) rootView.findViewById(R.id.tvWeek4),
                tvWeek5 = (TextView) rootView.findViewById(R.id.tvWeek5),
                tvWeek6 = (TextView) rootView.findViewById(R.id.tvWeek6),
                tvWeek7 = (TextView) rootView.findViewById(R.id.tvWeek7);

        tvWeek1.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek2.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek3.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek4.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek5.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek6.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tvWeek7.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
    }

    /**
     * Slide played after the previous-week arrow; when it ends, the week is redrawn for weekOffset
     * as it stands at that moment.
     */
    void initRightToLeftAnimation() {
        rightToLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_to_left_slide);
        rightToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field rather than a captured value, so after several quick taps the
                // redraw matches the latest offset.
                updateWeekDays(weekOffset);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slide played after the next-week arrow, with the same redraw at its end as the previous-week
     * slide.
     */
    void initLeftToRightAnimation() {
        leftToRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_slide);
        leftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateWeekDays(weekOffset);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Prefixes a dialog instruction with the bullet and space strings from resources.
     */
    private String formatBulletLine(String text) {
        return getString(R.string.bullet_point) + getString(R.string.space) + text;
    }
}
