/*
 * Builds the time-saving challenge cards for one date string. addTimeSavingCard inflates a hidden
 * day or week card and refresh fills it: a week view with any current challenge draws the
 * seven-day grid, otherwise the daily ring grid is drawn; addWeeklyCard inflates and fills the
 * week grid at once. Both fill paths update the stored logs first and show the card only when the
 * ad manager reports the feature available. The view fields are shared between the inflate and
 * fill methods, so inflation must come first. A separate suggestion card appears on today's date
 * when no challenges exist, and dismissing it hides it for a set number of days.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.app.floatingapptimer.com.time_saving.TimeSavingActivity;

import app.binding.ChallengeRingsBinding;
import app.binding.TimeChallengeRingBinding;
import app.blocking.AppPreferences;
import app.blocking.LayoutParamsHelper;
import app.charts.SuggestionDispatcher;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.TimeFormatter;
import app.util.ViewUtils;
import analytics.AnalyticsEvents;
import app.ads.AdManager;
import suggestions.SuggestionProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeSavingCard {
    private Context context;
    /**
     * Date string the card describes; compared with DateFormats.dayFormat output and passed to
     * DateFormats.isWeekView to choose day or week mode.
     */
    private String date;
    AdManager adManager;
    /**
     * Root of whichever card was inflated last; both fill methods return early while it is null.
     */
    LinearLayout cardView;
    /**
     * Set only by inflateDailyCard, so showDailyRings returns at once on a week card.
     */
    GridView ringsGrid;
    LinearLayout weekDaysLayout;
    LinearLayout challengesLayout;
    private LinearLayout readingsLayout;
    LinearLayout moreLayout;
    boolean suggestionsShown = false;
    LinearLayout suggestionsCard;
    /**
     * Filled by shouldShowSuggestions when all its checks pass; addSuggestionCard reads its size
     * and the click handler passes it to the dispatcher.
     */
    List<InstalledApp> suggestedApps;

    public TimeSavingCard(Context context, String date, AdManager adManager) {
        this.context = context;
        this.date = date;
        this.adManager = adManager;
    }

    private void showDailyRings() {
        if(cardView == null || ringsGrid == null) {
            return;
        }

        // Brings the stored logs up to date before this date's logs are read.
        TimeSavingLog.updateTimeSavingLogs(context);

        TimeSavingLog tos =  TimeSavingLog.getTimeSavingResultsForDate(date, AppTimerDbHelper.getInstance(context).getReadableDatabase());
        List<TimeSavingLog> toShow = tos.getTimeSavings();

        // With no logs, or with the feature unavailable, the card stays GONE as inflateDailyCard
        // left it.
        if(toShow.size() == 0) {
            return;
        }

        if(!adManager.isFeatureAvailable()) {
            return;
        }

        cardView.setVisibility(View.VISIBLE);
        final TextView totalSavedTime = cardView.findViewById(R.id.totalSavedTime);

        // The second argument is true when the day's total saving is zero or negative.
        totalSavedTime.setText(TimeFormatter.formatTimeSavings(
                context,
                tos.getSavedPerDay(), tos.getSavedPerDay() <= 0,true));

        TimeSavingAdapter timeSavingAdapter = new TimeSavingAdapter(toShow, context, date);
        ringsGrid.setAdapter(timeSavingAdapter);
        ringsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Grid position maps straight to the list index, because the adapter serves toShow
                // in order.
                TimeSavingLog timeSaving = (TimeSavingLog) toShow.get(i);
                Intent intent = new Intent(context, ProgressActivity.class);
                intent.putExtra("package", timeSaving.getAppPackage());
                context.startActivity(intent);

            }
        });
    }


    /**
     * Compares a log's date with the column label at i; the Goal and Summary labels sit in the
     * same list as the dates.
     */
    private static boolean matchesDate(List datesForChallengesCols, int i, TimeSavingLog t) {
        return t.getDate().equals(datesForChallengesCols.get(i));
    }


    /**
     * Draws a header row of day labels and up to three app rows of challenge cells. The card is
     * shown without checking whether any logs exist.
     */
    private void showWeeklyChallenges() {
        if(cardView == null) {
            return;
        }

        if(!adManager.isFeatureAvailable()) {
            return;
        }

        TimeSavingLog.updateTimeSavingLogs(context);
        cardView.setVisibility(View.VISIBLE);
        weekDaysLayout.removeAllViews();
        challengesLayout.removeAllViews();
        Map<String, List<TimeSavingLog>> tosMap = new HashMap<>();

        List<String> datesForChallengesCols = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        // Starting six days back makes the seven day columns end on today: pass i = 6 is today and
        // gets a bold label.
        cal.add(Calendar.DAY_OF_YEAR, -6);

        float margin = context.getResources().getDimension(R.dimen.challenges_cell_width);
        int height = (int) context.getResources().getDimension(R.dimen.challenges_cell_width);

        // A blank header cell, as wide as the Goal column, keeps the day labels above their
        // columns.
        final TextView dayLabel = (TextView) LayoutInflater.from(context).inflate( R.layout.week_day_tv
                , null);
        dayLabel.setText(R.string.space);
        int width1 = (int) context.getResources().getDimension(R.dimen.achieved_cell_width);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width1, height);
        layoutParams1.gravity = Gravity.CENTER;
        layoutParams1.weight = 1;
        dayLabel.setLayoutParams(layoutParams1);
        weekDaysLayout.addView(dayLabel);

        // width for the rest of the challenge columns
        int width = (int) context.getResources().getDimension(R.dimen.challenges_cell_width);
        // Eight passes: i = 0 to 6 are the seven days and i = 7 is the Achieved header over the
        // Summary column. Each pass also loads that date's logs into tosMap keyed by package, so
        // an app's list is in date order; pass 7 reads the day after today.
        for(int i = 0; i < 8; i++) {
            List<TimeSavingLog> logsForDate = TimeSavingLog.getTimeSavingResultsForDate(DateFormats.dayFormat.format(cal.getTime()), AppTimerDbHelper.getInstance(context).getReadableDatabase()).getTimeSavings();
            for(TimeSavingLog tsl: logsForDate) {
                if(tosMap.get(tsl.getAppPackage()) != null) {
                    tosMap.get(tsl.getAppPackage()).add(tsl);
                } else {
                    List<TimeSavingLog> dailySavingsList = new ArrayList<>();
                    dailySavingsList.add(tsl);
                    tosMap.put(tsl.getAppPackage(), dailySavingsList);
                }
            }

            final TextView dayLabel1 = (TextView) LayoutInflater.from(context).inflate( R.layout.week_day_tv
                    , null);
            if(i == 6) {
                dayLabel1.setTypeface(null, Typeface.BOLD);
            }
            if(i == 7) {
                dayLabel1.setText(R.string.achieved);
                dayLabel1.setTextSize(12);
                // Only the last header uses the wider cell width; the row loop below resets width
                // for every cell.
                width = (int) context.getResources().getDimension(R.dimen.achieved_cell_width);
            } else {
                dayLabel1.setText(DateFormats.getDayLabel(cal));
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
            layoutParams2.gravity = Gravity.CENTER;
            layoutParams2.weight = 1;
            dayLabel1.setLayoutParams(layoutParams2);
            weekDaysLayout.addView(dayLabel1);
            datesForChallengesCols.add(DateFormats.dayFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        // Columns become Goal, the seven dates, then Summary: Goal is inserted in front and the
        // eighth date is overwritten, giving nine entries. For example, with today being the 10th,
        // the list is Goal, the 4th through the 10th, Summary.
        datesForChallengesCols.add(0, "Goal");
        datesForChallengesCols.set(datesForChallengesCols.size() -1 , "Summary");

        List<String> apps = new ArrayList<>(tosMap.keySet());
        // At most three apps are drawn, in the HashMap's key order, which follows neither date nor
        // name.
        for(int a = 0; a < Math.min(apps.size(), 3); a++) {
            float challengeCellWidth = context.getResources().getDimension(R.dimen.challenges_cell_width);
            List<TimeSavingLog> challengesForApp = tosMap.get(apps.get(a));

            LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_challenge_week_row, null);
            int numAchieved = 0;

            for(int i = 0; i < datesForChallengesCols.size(); i++) {
                int finalI = i;
                // Finds a log of this app whose date equals the column label, or null.
                TimeSavingLog tsl = challengesForApp.stream().filter(t -> matchesDate(datesForChallengesCols, finalI, t)).findAny().orElse(null);
                InstalledAppData installedAppData = InstalledAppData.getAppTimeForDate(
                        AppTimerDbHelper.getInstance(context).getReadableDatabase(),
                        datesForChallengesCols.get(i), apps.get(a), InstalledAppsHelper.getInstance(context));

                LinearLayout challengeRing;
                width = (int) context.getResources().getDimension(R.dimen.challenges_cell_width);

                // A logged day draws a ring filled by the app's usage out of the challenge; usage
                // below the challenge shows the star and counts toward numAchieved. For example, a
                // 1800 s challenge with 1200 s used fills two thirds of the ring and earns a star.
                if (tsl != null) {
                    challengeRing = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_time_challenge_ring_week, null);
                    ProgressBar progressBar = challengeRing.findViewById(R.id.progressBar);
                    ImageView starLogo = challengeRing.findViewById(R.id.starIv);
                    progressBar.setMax((int)tsl.getChallengeSeconds());
                    progressBar.setProgress((int) installedAppData.getSecondsToday());
                    if((int)tsl.getChallengeSeconds() > (int) installedAppData.getSecondsToday()) {
                        starLogo.setVisibility(View.VISIBLE);
                        numAchieved++;
                    }
                } else if(datesForChallengesCols.get(i).equals("Summary")) {
                    challengeRing = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_time_challenge_rings_week_summary, null);
                    TextView numAchievedTv = challengeRing.findViewById(R.id.achievedTv);
                    numAchievedTv.setText(numAchieved +"/"+challengesForApp.size());
                    width = (int) context.getResources().getDimension(R.dimen.achieved_cell_width);
                    if(numAchieved > 0 && numAchieved == challengesForApp.size()) {
                        numAchievedTv.setTextColor(context.getResources().getColor(R.color.md_orange_500));
                    }
                } else if(datesForChallengesCols.get(i).equals("Goal")) {
                    width = (int) context.getResources().getDimension(R.dimen.achieved_cell_width);
                    challengeRing = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_time_challenge_ring_week_goal, null);
                    TimeSavingLog lastChallenge = challengesForApp.get(challengesForApp.size() - 1);
                    ImageView app_icon = challengeRing.findViewById(R.id.appIcon);
                    app_icon.setImageDrawable(installedAppData.getAppIcon());

                    TextView goalSecondsTv = challengeRing.findViewById(R.id.goalTv);
                    goalSecondsTv.setText(TimeFormatter.formatMinutesOnly(lastChallenge.getChallengeSeconds()));

                    TextView secondsSpentTv = challengeRing.findViewById(R.id.todayTv);
                    secondsSpentTv.setText(TimeFormatter.formatMinutesOnly(lastChallenge.getUsageTimeSeconds()) + "/");
                    challengeRing.setOnClickListener(view -> openAppProgress(installedAppData, view));



                } else {
                    width = (int) context.getResources().getDimension(R.dimen.challenges_cell_width);
                    challengeRing = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_time_challenge_ring_week_no_data, null);
                }
                // Every cell has the same height and weight 1, so the nine cells share the row's
                // spare space on top of their base widths.
                int finalHeight = (int) context.getResources().getDimension(R.dimen.challenges_cell_height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, finalHeight);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.weight = 1;
                challengeRing.setLayoutParams(layoutParams);
                row.addView(challengeRing);
            }

            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.gravity = Gravity.CENTER;
            row.setLayoutParams(rowLayoutParams);
            challengesLayout.addView(row);
        }
    }


    /**
     * Shows one ring per log in the given list, with the to-beat time as the heading, and picks a
     * message by how many challenges were met.
     */
    public static void bindToBeatCard(Context context, ChallengeRingsBinding layoutBinding, List<TimeSavingLog> challengesToShow, TimeSaving action) {

        layoutBinding.getRoot().setVisibility(View.VISIBLE);
        layoutBinding.challengeTimeText.setText(TimeFormatter.formatSecondsMinutes(action.getToBeatTime()));
        int numChallengesAchieved=0;
        for (TimeSavingLog log: challengesToShow) {
            // Each ring fills by the log's usage out of its challenge, with a star when usage
            // stayed below the challenge.
            TimeChallengeRingBinding ts =  TimeChallengeRingBinding.inflate(LayoutInflater.from(context));
            ts.progressBar.setMax((int)log.getChallengeSeconds());
            ts.progressBar.setProgress((int)log.getUsageTimeSeconds());
            if((int)log.getChallengeSeconds() > (int)log.getUsageTimeSeconds()) {
                ts.starIcon.setVisibility(View.VISIBLE);
                numChallengesAchieved += 1;
            }
            View rowView = ts.getRoot();

            float height = context.getResources().getDimension(R.dimen.challenges_cell_height);
            int width = (int) context.getResources().getDimension(R.dimen.challenges_cell_width);
            // The cell is square, with both sides taken from challenges_cell_width.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams( width, width);
            parms.gravity = Gravity.CENTER;
            rowView.setLayoutParams(parms);

            layoutBinding.challengeRingsParentLayout.addView(rowView);
        }

        // Two or more met challenges switch to the encouraging message; exactly one still shows
        // the start message.
        if(numChallengesAchieved > 1) {
            layoutBinding.challengeProgressText.setText(R.string.keep_going_you_are_doing_great);
        } else {
            layoutBinding.challengeProgressText.setText(R.string.areyou_ready_to_start_improving);
        }
    }

    /**
     * Returns 1 in every case. The card is added hidden, and showDailyRings makes it visible only
     * once there are logs to show.
     */
    private int inflateDailyCard(LinearLayout linearLayout) {
        cardView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_saving_day_card_summary_rings_baby, null);
        ringsGrid = cardView.findViewById(R.id.ringsParentLl);
        readingsLayout = cardView.findViewById(R.id.readingsParentTimeSaving);
        moreLayout = cardView.findViewById(R.id.moreLl);

        TextView showAllTv = cardView.findViewById(R.id.showAllTv);
        showAllTv.setText(R.string.history);
        // The history link opens the full time-saving screen.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TimeSavingActivity.class));
            }
        });

        float marginTop = context.getResources().getDimension(R.dimen.top_margin_block_card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int)marginTop, 0, 0);
        cardView.setLayoutParams(layoutParams);
        linearLayout.addView(cardView);
        cardView.setVisibility(View.GONE);
        return 1;
    }

    /**
     * Same card shell as the daily one but with a row of day labels and rows of challenge cells;
     * isSimple hides the top row. An analytics event is logged on every inflate, and the card
     * starts hidden.
     */
    private void inflateWeekCard(LinearLayout linearLayout, boolean isSimple) {
        cardView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_saving_day_card_summary_rings_baby_week, null);
        weekDaysLayout = cardView.findViewById(R.id.weekDaysParentLl);
        challengesLayout = cardView.findViewById(R.id.challengesParentLl);
        TextView showAllTv = cardView.findViewById(R.id.showAllTv);
        showAllTv.setText(R.string.history);

        moreLayout = cardView.findViewById(R.id.moreLl);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TimeSavingActivity.class));
            }
        });

        if(isSimple) {
            LinearLayout topLayout = cardView.findViewById(R.id.topRowLl);
            topLayout.setVisibility(View.GONE);
        }

        float marginTop = context.getResources().getDimension(R.dimen.top_margin_block_card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int)marginTop, 0, 0);
        cardView.setLayoutParams(layoutParams);
        linearLayout.addView(cardView);
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.drawTimeSavingSummaryCard, context);
        cardView.setVisibility(View.GONE);
    }

    /**
     * Hands the listener and the apps chosen by shouldShowSuggestions to a new
     * SuggestionDispatcher.
     */
    private void onSuggestionClick(SuggestionListener listener, View view) {
        SuggestionDispatcher dispatcher = new SuggestionDispatcher(context);
        dispatcher.dispatch(listener, suggestedApps);
    }

    /**
     * Stores the dismissal time, which shouldShowSuggestions compares with the timeout so the card
     * stays away for AppConstants.suggestionCardTimeoutDays days.
     */
    private void onDismissSuggestion(View view) {
        ViewUtils.hideView(suggestionsCard, true);

        AppPreferences.putLongPref(AppPreferences.timeSavingSuggestionCardTimeoutTimestampKey, context, System.currentTimeMillis());
    }

    /**
     * The fill path is chosen at refresh time: the week grid only when the date is a week view and
     * at least one current challenge exists, otherwise the daily rings, which return at once if
     * the daily card was not the one inflated.
     */
    public void refresh() {
        List<TimeSaving> timeSavings = TimeSaving.getAllCurrentTimeSaving(AppTimerDbHelper.getInstance(context).getReadableDatabase());

        if(DateFormats.isWeekView(date) && timeSavings.size() > 0) {
            showWeeklyChallenges();
        } else {
            showDailyRings();
        }
    }

    /**
     * Inflates the simple week card with its top row hidden and fills it immediately, without the
     * challenge check refresh makes.
     */
    public void addWeeklyCard(LinearLayout parentLayout) {
        inflateWeekCard(parentLayout, true);
        showWeeklyChallenges();
    }

    /**
     * shouldShowSuggestions runs first in the condition and fills suggestedApps for the count text
     * below; three suggestions give "3", the space string, then the suggestions label.
     */
    public boolean addSuggestionCard(LinearLayout parentLayout, SuggestionListener listener) {
        if(!shouldShowSuggestions() && !suggestionsShown){
            return false;
        }

        suggestionsCard = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.enrol_on_time_saving, null);
        TextView suggestionsNum = suggestionsCard.findViewById(R.id.suggestionsNumTv);

        suggestionsNum.setText(suggestedApps.size() +context.getString(R.string.space) + context.getString(R.string.suggestions));
        LayoutParamsHelper.applyTileLayout(context, suggestionsCard);
        parentLayout.addView(suggestionsCard);

        // Tapping the card dispatches the suggestions; the close icon only dismisses it.
        suggestionsCard.setOnClickListener(view -> onSuggestionClick(listener, view));

        View closeIv = suggestionsCard.findViewById(R.id.closeIc);
        closeIv.setOnClickListener(view -> onDismissSuggestion(view));

        return true;
    }

    /**
     * Only inflates; the card stays hidden until refresh fills it.
     */
    public void addTimeSavingCard(LinearLayout parentLayout) {
        if(DateFormats.isWeekView(date)) {
            inflateWeekCard(parentLayout, false);
        } else {
            inflateDailyCard(parentLayout);
        }
    }

    /**
     * Each check that fails returns false: a platform below API 26, a dismissal within the
     * timeout, a date other than today, any current challenge, then an empty suggestion list. For
     * example, dismissed at time T with a timeout of N days, the card can return once the clock
     * passes T plus N days.
     */
    public boolean  shouldShowSuggestions() {
        if(Build.VERSION.SDK_INT < 26) {
            return false;
        }
        long cardDisplayTime = AppPreferences.getLongPref(AppPreferences.timeSavingSuggestionCardTimeoutTimestampKey, context);
        // If the card was dismissed within the timeout period then do not show it
        if(cardDisplayTime + TimeUnit.DAYS.toMillis(AppConstants.suggestionCardTimeoutDays)
                > System.currentTimeMillis()) {
            return false;
        }

        // Suggestions only works on current day and not other views
        if(!date.equals(DateFormats.dayFormat.format(new Date()))) {
            return false;
        }

        // Show for first time users (If the user does not have any challenges at all)
        List<TimeSaving> timeSavings = TimeSaving.getAllCurrentTimeSaving(AppTimerDbHelper.getInstance(context).getReadableDatabase());

        // If there is any challenge then no suggestions
        if(timeSavings.size() > 0) {
            return false;
        }

        // Reached only when timeSavings is empty, so the provider always receives an empty list.
        suggestedApps = SuggestionProvider.getSuggestions(context, timeSavings);
        if(suggestedApps.size() == 0) {
            return false;
        }

        return true;
    }


    public interface SuggestionListener{
    }

    private void openAppProgress(InstalledAppData appData, View v) {
        openProgress(appData.getAppPackage());
    }

    private void openProgress(String packageName) {
        ProgressActivity.launch(context, packageName);
    }

    /**
     * Serves one ring per log for the daily grid; each ring fills by the app's recorded seconds on
     * the adapter's date out of the log's challenge.
     */
    public static class TimeSavingAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        List<TimeSavingLog> savings;
        String date;

        public TimeSavingAdapter(List<TimeSavingLog> mSavings, Context context, String date) {
            this.context = context;
            this.date = date;
            savings = mSavings;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return savings.size();
        }

        @Override
        public Object getItem(int i) {
            return savings.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated and the app's time for the date is read from the database on
            // every call.
            View rowView = inflater.inflate(R.layout.app_time_challenge_rings, viewGroup, false);
            TimeSavingLog tos = (TimeSavingLog) getItem(i);
            InstalledAppsHelper appsHelper = InstalledAppsHelper.getInstance(context);
            InstalledAppData appTimeData = InstalledAppData.getAppTimeForDate(
                    AppTimerDbHelper.getInstance(context).getReadableDatabase(), date, tos.getAppPackage(), appsHelper);

            TextView time = rowView.findViewById(R.id.savedTv);

            ProgressBar progressBar = rowView.findViewById(R.id.progressBar);
            ImageView icon = rowView.findViewById(R.id.appIcon);

            // Shows the app's own saved seconds; the flag is true when that amount is zero or
            // negative.
            time.setText(TimeFormatter.formatTimeSavings
                    (context, tos.getAppSavedSeconds(), tos.getAppSavedSeconds() <= 0,
                            false));
            icon.setImageDrawable(appTimeData.getAppIcon());

            progressBar.setMax((int)tos.getChallengeSeconds());
            progressBar.setProgress((int) appTimeData.getSecondsToday());

            return rowView;
        }
    }

}
