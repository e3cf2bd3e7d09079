/*
 * Adds a tile with the total usage of the current Monday-to-Sunday week, but only when the card is
 * built for today's date. Tapping the tile opens CatUsageActivity in week mode for all apps,
 * passing the current week's start and end dates. weekTotal gets its figure by adding the per-day
 * totals that the AppTimerDbHelper singleton returns for seven consecutive day keys.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.CatUsageActivity;
import com.app.floatingapptimer.com.R;

import java.util.Calendar;
import java.util.Date;

import app.blocking.LayoutParamsHelper;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

public class WeekSummaryCard {
    Context context;
    String dateKey;

    public WeekSummaryCard(Context context, String dateKey){
        this.context = context;
        this.dateKey = dateKey;
    }

    /**
     * The offset is in whole weeks from the current week: 0 is this week and -1 the previous one.
     * Days later in the week that have not happened yet are still queried.
     */
    private long weekTotal(int offset){
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        // The app's weeks run Monday to Sunday, whatever the locale's first day of the week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Because Monday is set as the first day just before this, a Sunday moves back six days to
        // the Monday before it rather than forward.
        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);


        long total = 0;
        calendar.add(Calendar.WEEK_OF_YEAR,offset);
        for (int i= 0; i < 7; i++){
            long millis   = AppTimerDbHelper.getInstance(context).getTotalTimesForDate(DateFormats.dayFormat.format(calendar.getTime()));
            total = total + millis;

            // Adding one day rolls over month and year ends, so a week that crosses a month
            // boundary is summed correctly.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        return total;
    }
    public void addWeekSummary(LinearLayout cardsContainer){
        // Builds the tile only for today, comparing dayFormat strings; a key that fails
        // isValidDate is also skipped.
        if (!dateKey.equals(DateFormats.dayFormat.format(new Date()))){
            return;
        }
        if (!DateFormats.isValidDate(dateKey)){
            return;
        }
        LinearLayout parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.week_summary_cell, null);

        TextView totalTimeThisWeekTextView = parent.findViewById(R.id.totalTimeThisWeekTv);

        totalTimeThisWeekTextView.setText(TimeFormatter.formatSecondsMinutes(weekTotal(0)));

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CatUsageActivity.class);
                // The calendar is created at click time, so the range follows the day of the tap
                // rather than the day the tile was built.
                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                intent.putExtra(CatUsageActivity.dateKey,DateFormats.dateKeyFormat.format(calendar.getTime()));
                intent.putExtra(CatUsageActivity.toggleKey,"toggle_weeks");
                intent.putExtra(CatUsageActivity.selectedCatKey,context.getString(R.string.all_apps));

                calendar.add(Calendar.WEEK_OF_YEAR,0);
                calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                intent.putExtra(CatUsageActivity.startDateKey, DateFormats.rangeFormat.format(calendar.getTime()));


                // With Monday as the first day, Sunday is the end of the same week. For a tap on a
                // Wednesday, the start is two days earlier and the end four days later.
                calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                intent.putExtra(CatUsageActivity.endDateKey, DateFormats.rangeFormat.format(calendar.getTime()));
                context.startActivity(intent);
            }
        });
        // The tile layout is applied before the view is added to the container.
        LayoutParamsHelper.applyTileLayout(context, parent);
        cardsContainer.addView(parent);
    }
}
