/*
 * Builds a statistics screen from the local usage store. It shows a stars count with an info
 * dialog, a weekly header whose title follows a week offset, and the current month's day strings
 * fed to a grid adapter. It also shows a month total summed day by day, the top three apps by
 * today's seconds, and worst and average day figures. onCreate looks up every view first, then
 * runs each loader once; afterwards only the week title changes, when an arrow starts a slide
 * animation whose end callback re-reads weekOffset. formatDuration is public static and is also
 * used by the timeline screen's adapter.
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
import android.view.View;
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

import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import app.blocking.AppUsageRanking;
import app.db.AppTimerDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Deprecated
public class StatsActivity extends AppTimerActivity
{
    Stars stars;
    ImageView firstPlaceIcon;
    ImageView secondPlaceIcon;
    ImageView thirdPlaceIcon;
    TextView weekTitleTv;
    TextView firstPlaceName;
    TextView secondPlaceName;
    TextView thirdPlaceName;
    TextView firstPlaceTime;
    TextView secondPlaceTime;
    TextView thirdPlaceTime;
    TextView monthTotalTv;
    TextView sinceJoinedTv;
    GridView runsGrid;
    TextView mondayTv;
    TextView tuesdayTv;
    TextView wednesdayTv;
    TextView thursdayTv;
    TextView fridayTv;
    TextView saturdayTv;
    TextView sundayTv;
    TextView totalTimeThisWeekTv;
    LinearLayout weekLayout;
    RelativeLayout firstPlaceRow;
    RelativeLayout secondPlaceRow;
    RelativeLayout thirdPlaceRow;
    Animation prevWeekAnimation;
    Animation nextWeekAnimation;
    AppUsageRanking appUsage;
    /**
     * Key format for the database: every date string passed to AppTimerDbHelper here, or parsed
     * from it, is day, month and four-digit year joined by hyphens.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Display format; the month abbreviation comes from the default locale.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Weeks relative to the current one: 0 is this week, -1 last week, -3 three weeks ago. The
     * previous arrow decrements it without limit and the next arrow only increments while it is
     * negative, so it never goes above 0.
     */
    int weekOffset = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.stats_activity);
        ((TextView)this.findViewById(R.id.sectionTv)).setText(R.string.stats_section);
        ((ImageView)this.findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        this.findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() 
            {
                public void onClick(View v) 
                {
                 	StatsActivity.this.onBackPressed();
                }
            });
        this.appUsage = new AppUsageRanking(this);
        this.stars = new Stars(this);
        this.weekLayout = (LinearLayout)this.findViewById(R.id.readingsLl);
        this.firstPlaceRow = (RelativeLayout)this.findViewById(R.id.firstPlaceRow);
        this.secondPlaceRow = (RelativeLayout)this.findViewById(R.id.secondPlaceRow);
        this.thirdPlaceRow = (RelativeLayout)this.findViewById(R.id.thirdPlaceRow);
        this.totalTimeThisWeekTv = (TextView)this.findViewById(R.id.totalTimeThisWeekTv);
        this.weekTitleTv = (TextView)this.findViewById(R.id.allAppsWeekTitle);
        this.mondayTv = (TextView)this.findViewById(R.id.allAppsThisMonday);
        this.tuesdayTv = (TextView)this.findViewById(R.id.allAppsThisTuesday);
        this.wednesdayTv = (TextView)this.findViewById(R.id.allAppsThisWednesday);
        this.thursdayTv = (TextView)this.findViewById(R.id.allAppsThisThursday);
        this.fridayTv = (TextView)this.findViewById(R.id.allAppsThisFriday);
        this.saturdayTv = (TextView)this.findViewById(R.id.allAppsThisSaturday);
        this.sundayTv = (TextView)this.findViewById(R.id.allAppsThisSunday);
        this.runsGrid = (GridView)this.findViewById(R.id.runsGridView);
        this.sinceJoinedTv = (TextView)this.findViewById(R.id.sinceJoinedTv);
        this.firstPlaceIcon = (ImageView)this.findViewById(R.id.firstPlaceIcon);
        this.secondPlaceIcon = (ImageView)this.findViewById(R.id.secondPlaceIcon);
        this.thirdPlaceIcon = (ImageView)this.findViewById(R.id.thirdPlaceIcon);
        this.firstPlaceName = (TextView)this.findViewById(R.id.firstPlaceName);
        this.secondPlaceName = (TextView)this.findViewById(R.id.secondPlaceName);
        this.thirdPlaceName = (TextView)this.findViewById(R.id.thirdPlaceName);
        this.firstPlaceTime = (TextView)this.findViewById(R.id.firstPlaceTime);
        this.secondPlaceTime = (TextView)this.findViewById(R.id.secondPlaceTime);
        this.thirdPlaceTime = (TextView)this.findViewById(R.id.thirdPlaceTime);
        this.monthTotalTv = (TextView)this.findViewById(R.id.appsTotalMonth);
        // Every view field above must be assigned before these calls. setupWeekNavigation can run
        // before the animations are loaded because its click handlers read prevWeekAnimation and
        // nextWeekAnimation when clicked, not when registered.
        this.setupStars();
        this.setupWeekNavigation();
        this.refreshWeek(weekOffset);
        this.highlightToday();
        this.showJoinDate();
        this.loadTopApps();
        this.loadRuns();
        this.showMonthTotal();
        this.showWorstDay();
        this.showAverageDay();
        this.setupPrevWeekAnimation();
        this.setupNextWeekAnimation();
    }
    
    private void loadRuns()
    {
        // The grid gets one entry per day of the current month; listMonthDays also sets the seven
        // weekday header labels as a side effect.
        AppRunMonthAdapter adapter = new AppRunMonthAdapter(this, this.listMonthDays());
        this.runsGrid.setAdapter(adapter);
    }
    
    private void showJoinDate()
    {
        // The stored value is in dd-MM-yyyy form and is converted to the display form below.
        String date = AppTimerDbHelper.getInstance(this).getInitialDate();        
        try 
        {
            Date d = this.dateFormat.parse(date);
            // date is replaced only after a successful parse, so a value that does not parse is
            // shown unchanged after the label and the exception is only printed.
            date = displayDateFormat.format(d);
        } 
        catch (ParseException e) 
        {            
            e.printStackTrace();
        }
        String txt = this.getString(R.string.since_joined) + this.getString(R.string.space) + date;
        this.sinceJoinedTv.setText(txt);
    }
    
    private void loadTopApps()
    {
        // loadApps must run before bindTopApps, which reads the count and the ranked apps from the
        // same AppUsageRanking instance.
        this.appUsage.loadApps();
        this.bindTopApps();
    }
    
    private void showMonthTotal() 
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Starts at day 1 and steps one day at a time until Calendar rolls into the next month, so
        // a 30-day month makes 30 lookups keyed by dd-MM-yyyy and sums their totals.
        cal.set(Calendar.DATE, 1);
        int month = cal.get(Calendar.MONTH);
        long total = 0;
        while (month == cal.get(Calendar.MONTH)) 
        {
         Date d = cal.getTime();
         total += AppTimerDbHelper.getInstance(this).getTotalTimesForDate(this.dateFormat.format(d));
         cal.add(Calendar.DATE, 1);
        }
        // The sum is treated as seconds by formatDuration; true selects the larger text sizes.
        this.monthTotalTv.setText(StatsActivity.formatDuration(total, true));
    }
    
    private void updateWeekLabel(int offset)
    {
        if (offset == 0)
        {
            this.weekTitleTv.setText(R.string.all_apps_this_week);
        }
        else if (offset == -1)
        {
            this.weekTitleTv.setText(R.string.all_apps_last_week);
        }
        else
        {
            // Example: offset -3 reaches this branch and shows "3", a space, then the weeks-ago
            // text; Math.abs turns the negative offset into a positive count.
            this.weekTitleTv.setText(Math.abs(offset) + this.getString(R.string.space) + this.getString(R.string.weeks_ago));
        }
    }
    
    private void setupStars()
    {
        TextView starsTv = (TextView)this.findViewById(R.id.starsNumberTv);
        long stars = this.stars.getAllStars();
        // Shown as "x" followed by the count, e.g. "x12".
        starsTv.setText("x" + stars);
        this.findViewById(R.id.starsInfoIv).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                StatsActivity.this.showStarsInfoDialog();                   
            }
        });
    }
    
    private void highlightToday()
    {
        Calendar c = Calendar.getInstance();
        // Calendar numbers DAY_OF_WEEK from SUNDAY = 1 to SATURDAY = 7, which is how the cases map
        // to labels. The highlight follows the real current day and is set once in onCreate,
        // whatever weekOffset later becomes.
        int dow = c.get(Calendar.DAY_OF_WEEK);
        switch(dow)
        {
            case 1:
                this.sundayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 2:
                this.mondayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 3:
                this.tuesdayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 4:
                this.wednesdayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 5:
                this.thursdayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 6:
                this.fridayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
            
            case 7:
                this.saturdayTv.setTextColor(this.getResources().getColor(R.color.md_orange_300_alpha_90));
            break;
        }
    }
    
    /**
     * Each bind method fills one podium row with icon, label and the app's seconds for today,
     * formatted with the small text sizes.
     */
    private void bindFirstPlace(InstalledAppData firstApp)
    {
        this.firstPlaceIcon.setImageDrawable(firstApp.getAppIcon());
        this.firstPlaceName.setText(firstApp.getAppLabel());
        this.firstPlaceTime.setText(StatsActivity.formatDuration(firstApp.getSecondsToday(), false));
    }
    
    private void bindSecondPlace(InstalledAppData secondApp)
    {
        this.secondPlaceIcon.setImageDrawable(secondApp.getAppIcon());
        this.secondPlaceName.setText(secondApp.getAppLabel());
        this.secondPlaceTime.setText(StatsActivity.formatDuration(secondApp.getSecondsToday(), false));
    }
    
    private void bindThirdPlace(InstalledAppData thirdApp)
    {
        this.thirdPlaceIcon.setImageDrawable(thirdApp.getAppIcon());
        this.thirdPlaceName.setText(thirdApp.getAppLabel());
        this.thirdPlaceTime.setText(StatsActivity.formatDuration(thirdApp.getSecondsToday(), false));
    }

    /**
     * Splits a count of seconds into hours, minutes and remaining seconds and builds text such as
     * "1h 2m 5s " with a trailing space. Each number is styled bold at its own size in dp, hours
     * largest and seconds smallest, and isBig raises every size. Hours and minutes are left out
     * when zero, but seconds never are, so 0 gives "0s " and 125 gives "2m 5s ".
     */
    public static Spannable formatDuration(long seconds, boolean isBig)
    {
        // Example: 3725 seconds gives hours 1 and leaves 125, then minutes 2 and leaves 5.
        long hours   = TimeUnit.SECONDS.toHours(seconds);
        seconds  -= TimeUnit.HOURS.toSeconds(hours);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        seconds -= TimeUnit.MINUTES.toSeconds(minutes);
        boolean includeHours = hours != 0;
        boolean includeMinutes = minutes != 0;
        String formatted = (includeHours ? hours + "h " : "") + (includeMinutes ? minutes + "m " : "") + (seconds + "s ");

        Spannable span = new SpannableString(formatted);
        if (includeHours)
        {
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. In "1h 2m 5s " the hour range is 0 to
            // 1, covering "1".
            span.setSpan (new StyleSpan(Typeface.BOLD), 0, formatted.indexOf("h"), 33);
            span.setSpan (new AbsoluteSizeSpan((isBig ? 28 : 21), true), 0, formatted.indexOf("h"), 33);
        }
        if (includeMinutes)
        {
            // Without hours the range starts at 0; with hours it starts just after 'h', so in "1h
            // 2m 5s " it covers indexes 2 to 4, the space and "2".
            span.setSpan (new StyleSpan(Typeface.BOLD), includeHours ? (formatted.indexOf("h") + 1) : 0, formatted.indexOf("m"), 33);
            span.setSpan (new AbsoluteSizeSpan((isBig ? 26 : 19), true), includeHours ? (formatted.indexOf("h") + 1) : 0, formatted.indexOf("m"), 33);
        }
        // The start is one past the later of 'm' and 'h'. When neither is present, both indexOf
        // calls return -1, so the range starts at 0. In "1h 2m 5s " it covers indexes 5 to 7, which is " 5".
        span.setSpan (new StyleSpan(Typeface.BOLD), Math.max(formatted.indexOf("m"), formatted.indexOf("h")) + 1, formatted.indexOf("s"), 33);
        span.setSpan (new AbsoluteSizeSpan((isBig ? 22 : 17), true), Math.max(formatted.indexOf("m"), formatted.indexOf("h")) + 1, formatted.indexOf("s"), 33);
        return span;
    }
    
    private void showStarsInfoDialog()
    {
        // A no-title dialog with a transparent window background, so only the layout's own drawing
        // shows. It dims the screen behind by half and closes on a touch outside.
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.getstars_dialog);
        dlg.setCanceledOnTouchOutside(true);
        dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dlg.getWindow().setDimAmount(0.5f);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
        TextView getStars1Tv = (TextView)dlg.findViewById(R.id.getStarsFor1Tv);
        // Each of the four instruction lines gets the bullet prefix from bulletLine.
        getStars1Tv.setText(this.bulletLine(this.getString(R.string.get_stars_instruction_1)));
        TextView getStars2Tv = (TextView)dlg.findViewById(R.id.getStarsFor2Tv);
        getStars2Tv.setText(this.bulletLine(this.getString(R.string.get_stars_instruction_2)));
        TextView getStars3Tv = (TextView)dlg.findViewById(R.id.getStarsFor3Tv);
        getStars3Tv.setText(this.bulletLine(this.getString(R.string.get_stars_instruction_3)));
        TextView getStars4Tv = (TextView)dlg.findViewById(R.id.getStarsFor4Tv);
        getStars4Tv.setText(this.bulletLine(this.getString(R.string.get_stars_instruction_4)));
        dlg.show();
    }
    
    /**
     * Labels the seven header cells with short weekday names, starting from c's day and moving one
     * day forward per cell. If c falls on a Wednesday the labels run Wed to Tue in the default
     * locale. It moves c six days forward, so callers pass a copy.
     */
    void setWeekDayNames(Calendar c)
    {
        TextView tvWeek1 = (TextView)this.findViewById(R.id.tvWeek1);
        tvWeek1.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek2 = (TextView)this.findViewById(R.id.tvWeek2);
        tvWeek2.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek3 = (TextView)this.findViewById(R.id.tvWeek3);
        tvWeek3.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek4 = (TextView)this.findViewById(R.id.tvWeek4);
        tvWeek4.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek5 = (TextView)this.findViewById(R.id.tvWeek5);
        tvWeek5.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek6 = (TextView)this.findViewById(R.id.tvWeek6);
        tvWeek6.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        c.add(Calendar.DAY_OF_WEEK, 1);
        TextView tvWeek7 = (TextView)this.findViewById(R.id.tvWeek7);
        tvWeek7.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
    }
    
    void setupPrevWeekAnimation()
    {
        this.prevWeekAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_slide);
        this.prevWeekAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) 
            {    
                // weekOffset was already changed by the click handler before the slide started, so
                // the title is refreshed to the new week once the slide ends.
                StatsActivity.this.refreshWeek(StatsActivity.this.weekOffset);
            }    
            
            @Override
            public void onAnimationRepeat(Animation animation) 
            {
                /* Ignored. */
            }
    
            @Override
            public void onAnimationStart(Animation animation) 
            {
                /* Ignored. */
            }
        });
    }
    
    void setupNextWeekAnimation()
    {
        // Mirrors setupPrevWeekAnimation with the opposite slide; the end callback likewise
        // refreshes the title from the current offset.
        this.nextWeekAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_slide);
        this.nextWeekAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) 
            {    
                StatsActivity.this.refreshWeek(StatsActivity.this.weekOffset);
            }    
            
            @Override
            public void onAnimationRepeat(Animation animation) 
            {
                /* Ignored. */
            }
    
            @Override
            public void onAnimationStart(Animation animation) 
            {
                /* Ignored. */
            }
        });
    }
    
    void bindTopApps()
    {
        // Each podium slot is filled only when the ranking holds enough apps; with one app only
        // the first row is filled. Unfilled rows keep their layout contents and get no click
        // listener.
        int apps = this.appUsage.getCount();
        if (apps > 0)
        {
            final InstalledAppData app = this.appUsage.getMostUsedApp();
            this.bindFirstPlace(app);
            this.firstPlaceRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap opens ProgressActivity with the app's package name under the "package"
                    // extra; the final local lets each row's listener keep its own app.
                    Intent intent = new Intent(StatsActivity.this, ProgressActivity.class);
                    intent.putExtra("package", app.getAppPackage());
                    StatsActivity.this.startActivity(intent);
                }    
            });
        }
        if (apps > 1)
        {
            final InstalledAppData app = this.appUsage.getSecondMostUsedApp();
            this.bindSecondPlace(app);
            this.secondPlaceRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(StatsActivity.this, ProgressActivity.class);
                    intent.putExtra("package", app.getAppPackage());
                    StatsActivity.this.startActivity(intent);
                }    
            });
        }
        if (apps > 2)
        {
            final InstalledAppData app = this.appUsage.getThirdMostUsedApp();
            this.bindThirdPlace(app);
            this.thirdPlaceRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(StatsActivity.this, ProgressActivity.class);
                    intent.putExtra("package", app.getAppPackage());
                    StatsActivity.this.startActivity(intent);
                }    
            });
        }
    }
    
    void setupWeekNavigation()
    {
        View prevWeekLl = this.findViewById(R.id.prevWeekLl);
        prevWeekLl.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // The offset changes before the animation starts so that the end callback reads
                // the new value.
                StatsActivity.this.weekOffset--;
                StatsActivity.this.weekLayout.startAnimation(StatsActivity.this.prevWeekAnimation);
            }
        });
        View nextWeekLl = this.findViewById(R.id.nextWeekLl);
        nextWeekLl.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Stops navigation past the current week; at offset 0 only a toast is shown.
                if (StatsActivity.this.weekOffset < 0)
                {
                    StatsActivity.this.weekOffset++;
                    StatsActivity.this.weekLayout.startAnimation(StatsActivity.this.nextWeekAnimation);
                }
                else
                {
                    Toast.makeText(StatsActivity.this, R.string.no_more_weeks, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Returns every day of the current month as a dd-MM-yyyy string, from the 1st to the last day,
     * so 28 to 31 entries.
     */
    List<String> listMonthDays()
    {
        List<String> days = new ArrayList<String>();
        int month;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.DATE, 1);
        month = cal.get(Calendar.MONTH);
        // A clone is passed because setWeekDayNames moves its calendar six days forward; passing
        // cal itself would drop the month's first days from the list.
        this.setWeekDayNames((Calendar)cal.clone());
        while (month == cal.get(Calendar.MONTH)) 
        {
         Date d = cal.getTime();
         days.add(dateFormat.format(d));
         cal.add(Calendar.DATE, 1);
        }
        return days;
    }
    
    private void showAverageDay()
    {
        TextView averageDayTv = (TextView)this.findViewById(R.id.averageDayTv);
        // The value from Stars is formatted as seconds with the small text sizes, as is the
        // worst-day value below.
        averageDayTv.setText(StatsActivity.formatDuration(Stars.getLastAverageScoreNew(this), false));
    }
    
    private void showWorstDay()
    {
        TextView worstDayTv = (TextView)this.findViewById(R.id.worstDayTv);
        worstDayTv.setText(StatsActivity.formatDuration(Stars.getWorstTimeEver(this), false));
    }
    
    private String bulletLine(String text)
    {
        // Bullet string, a space, then the text.
        return this.getString(R.string.bullet_point) + this.getString(R.string.space) + text;
    }
    
    /**
     * Only the week title depends on the offset here; the weekday labels and today's highlight are
     * not recomputed.
     */
    private void refreshWeek(int weekOffset)
    {
        this.updateWeekLabel(weekOffset);
    }
}
