/*
 * Shows the history of daily average records from Stars as a list, with a back arrow and a banner
 * ad when AdManager allows one. A one-time onboarding panel is hidden at once if the preference
 * says OK was already tapped. Otherwise tapping OK hides it and stores that preference, so it
 * stays hidden on later visits. AverageTimesAdapter renders each record's date and average and
 * compares it with the following record to label the change.
 */
package com.app.floatingapptimer.com.stats;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.Stars;

import app.blocking.AppPreferences;
import app.util.ViewUtils;
import ads.AdLoader;
import app.ads.AdManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatsTimelineActivity extends AppTimerActivity 
{
    ListView timelineListView;
    Button okButton;
    LinearLayout onboardingLayout;
    AdManager adManager;
    FrameLayout adContainer3;

    String attributionHtml = "<a href=\"https://www.freepik.com/free-photos-vectors/infographic\">Infographic vector created by freepik - www.freepik.com</a>";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.stats_timeline_fragment);
        ((TextView)this.findViewById(R.id.sectionTv)).setText(R.string.progress_section);
        ((ImageView)this.findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        this.findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                StatsTimelineActivity.this.onBackPressed();
            }
        });

        this.adManager = new AdManager(this);
        // adContainer3 is only looked up when ads are shown, so otherwise it stays null.
        if (adManager.shouldShowAds()) {
            this.adContainer3 = (FrameLayout) this.findViewById(R.id.adContainerView);
            new AdLoader(this).loadBanner(this, this.adContainer3);
        }

        this.timelineListView = (ListView)this.findViewById(R.id.timelineListView);
        this.okButton = (Button)this.findViewById(R.id.okButton);
        this.onboardingLayout = (LinearLayout)this.findViewById(R.id.progressOnboardingLl);

        if (AppPreferences.isProgressOnboardingClicked(this))
        {
            this.onboardingLayout.setVisibility(View.GONE);
        }
        else
        {
            this.okButton.setOnClickListener(new View.OnClickListener() 
            {
                    public void onClick(View v) 
                    {
                            ViewUtils.hideView(StatsTimelineActivity.this.onboardingLayout, true);
                            AppPreferences.setClickedOkProgressOnboarding(StatsTimelineActivity.this);
                    }        
            });
        }
        
        StatsTimelineActivity.AverageTimesAdapter adapter = new AverageTimesAdapter(Stars.readAllRecords(this), this);
        this.timelineListView.setAdapter(adapter);
    }
    
    public class AverageTimesAdapter extends BaseAdapter
    {
        TextView improvementTv;
        TextView dateTv;
        TextView averageTimeTv;
        List<Stars> records;
        Context context;
        SimpleDateFormat parseFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        
        /**
         * Stores the list reference; the adapter only reads it by position.
         */
        public AverageTimesAdapter(List<Stars> records, Context context)
        {
            this.records = records;
            this.context = context;
        }
        
        /**
         * Inflates a new row for every position instead of reusing convertView, and reassigns the
         * three view fields each time, so they point only at the latest row built.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.average_times_row, parent, false);
            this.improvementTv = (TextView)view.findViewById(R.id.improvementTv);
            this.dateTv = (TextView)view.findViewById(R.id.dateTv);
            this.averageTimeTv = (TextView)view.findViewById(R.id.averageTimeTv);
            // Dates are stored as dd-MM-yyyy; if parsing fails, the date view keeps its layout
            // text and the exception is only printed.
            String date = ((Stars)this.getItem(position)).getStarsRecordedDate();
            try 
            {
                Date d = this.parseFormat.parse(date);
                this.dateTv.setText(this.displayFormat.format(d));
            } 
            catch (ParseException e) 
            {
                e.printStackTrace();
            }
            long thisDay = ((Stars)this.getItem(position)).getCurrentAverageForDate();
            this.averageTimeTv.setText(StatsActivity.formatDuration(thisDay, false));
            
            // Compares with the record at position + 1: a smaller value here shows the improvement
            // text, an equal one no change, a larger one worsened. For example, 1800 here and 2400
            // next gives improvement.
            if (position < this.getCount() - 1)
            {
                this.improvementTv.setVisibility(View.VISIBLE);
                long nextDay = ((Stars)this.getItem(position + 1)).getCurrentAverageForDate();
                if (thisDay < nextDay)
                {
                    this.improvementTv.setText(StatsTimelineActivity.this.getString(R.string.improvement));
                }
                else if (thisDay == nextDay)
                {
                    this.improvementTv.setText(StatsTimelineActivity.this.getString(R.string.no_change));
                }
                else
                {
                    this.improvementTv.setText(StatsTimelineActivity.this.getString(R.string.worsened));
                }            
            }
            else if (position == this.getCount() - 1)
            {
                // The final row has no following record to compare with, so it shows the start
                // text and a flag.
                this.improvementTv.setVisibility(View.VISIBLE);
                String text = StatsTimelineActivity.this.getString(R.string.start) + StatsTimelineActivity.this.getString(R.string.space) + "🏁";
                this.improvementTv.setText(text);
            }

            return view;
        }
        
        public int getCount()
        {
            return this.records.size();
        }
        
        public Object getItem(int position)
        {
            return this.records.get(position);
        }
        
        public long getItemId(int position)
        {
            // Every row reports id 0.
            return 0;
        }
    }       
}
