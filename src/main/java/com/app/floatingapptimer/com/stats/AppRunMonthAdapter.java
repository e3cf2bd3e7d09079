/*
 * Renders one calendar month as grid cells, one per date string in the list, marking today, the
 * day the app was first used, and runs of consecutive days on which the app ran. The constructor
 * reads the first-use date from the database once; getView then parses each cell's date, compares
 * it with today and that date, and asks the database whether the app ran on that day and its
 * neighbours. Each run's connecting lines are drawn between days, and a star with the streak count
 * appears on the run's last day. Each call inflates a new cell, so visibility defaults come from
 * the layout.
 */
package com.app.floatingapptimer.com.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.AppTimerDbHelper;
import app.util.DateFormats;

import com.app.floatingapptimer.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppRunMonthAdapter extends BaseAdapter{
    private List<String> dates;
    private Context context;
    /**
     * Cell dates are parsed and formatted with this pattern, and the same strings are passed to
     * the database run check.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    LayoutInflater inflater;
    private TextView starIcon;
    private ImageView joinedIcon;
    private TextView dateText;
    /**
     * First-use day, parsed once from the database's initial date with the shared day format.
     */
    Calendar joinDate;
    View leftLine;
    View rightLine;

    /**
     * These counters are recomputed in each getView call for the run that ends at that day, counted
     * from the month's first cell. Example: on the third of three consecutive run days runLength is
     * 3 and streak is 2, so that day's star shows 2.
     */
    int streak = 0;
    int runLength = 0;

    AppRunMonthAdapter(Context context, List<String> dates){
        this.context = context;
        this.dates = dates;
        inflater = LayoutInflater.from(context);

        joinDate = Calendar.getInstance();

        String initDate = AppTimerDbHelper.getInstance(context).getInitialDate();
        Date date = null;

        try {
            date = DateFormats.dayFormat.parse(initDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        joinDate.setTime(date);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated each time, so no icon or line state
        // carries over from a recycled cell.
        convertView = inflater.inflate(R.layout.app_run_month_cell, parent, false);
        starIcon = convertView.findViewById(R.id.starIcon);
        leftLine = convertView.findViewById(R.id.leftLine);
        rightLine = convertView.findViewById(R.id.rightLine);
        dateText = convertView.findViewById(R.id.dateTv);
        joinedIcon = convertView.findViewById(R.id.joinedIcon);

        try {
            Calendar todayCal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();

            cal.setTime(dateFormat.parse((String) getItem(position)));

            Calendar prevCal = (Calendar) cal.clone();
            prevCal.add(Calendar.DAY_OF_MONTH, -1);

            Calendar nextCal = (Calendar) cal.clone();
            nextCal.add(Calendar.DAY_OF_MONTH, 1);

            dateText.setText(cal.get(Calendar.DAY_OF_MONTH) + "");

            // Today is compared as formatted day strings, so the time of day does not matter.
            String currDate = dateFormat.format(todayCal.getTime());
            String rowDate = dateFormat.format(cal.getTime());

            if(rowDate.equals(currDate))
                dateText.setTextColor(context.getResources().getColor(R.color.md_deep_orange_500));
            else
                dateText.setTextColor(context.getResources().getColor(R.color.day_night_black));

            // Calendar.equals compares the exact instant and calendar settings, so the join icon
            // shows only when both parse to the same moment.
            if(cal.equals(joinDate))
                joinedIcon.setVisibility(View.VISIBLE);

            // connecting lines and the streak counter are only drawn for days the app ran
            if(AppTimerDbHelper.getInstance(context).wasAppRunOnDate(dateFormat.format(cal.getTime()))){

                // The run is counted back from this cell to the first cell of the month.
                runLength = 0;
                // Walks back through earlier list entries while each one ran, stopping at index 0.
                // Example: at position 4, where entries 2 to 4 ran and entry 1 did not, runLength
                // ends at 3 and streak at 2.
                while(position - runLength >= 0 && AppTimerDbHelper.getInstance(context).wasAppRunOnDate((String) getItem(position - runLength)))
                    runLength++;
                streak = runLength - 1;

                // The left line uses the real previous calendar day, not the previous list entry,
                // so a run can continue in from the prior month.
                if(AppTimerDbHelper.getInstance(context).wasAppRunOnDate(dateFormat.format(prevCal.getTime())))
                    leftLine.setVisibility(View.VISIBLE);
                else
                    leftLine.setVisibility(View.INVISIBLE);

                if(AppTimerDbHelper.getInstance(context).wasAppRunOnDate(dateFormat.format(nextCal.getTime())))
                    rightLine.setVisibility(View.VISIBLE);
                else {
                    // The star appears only when the next day did not run, which makes this the
                    // last day of the run.
                    starIcon.setVisibility(View.VISIBLE);
                    starIcon.setText(""+streak);
                    rightLine.setVisibility(View.INVISIBLE);
                }
            }
            else{
                // Resets the shared counters on days without a run.
                streak = 0;
                runLength = 0;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
