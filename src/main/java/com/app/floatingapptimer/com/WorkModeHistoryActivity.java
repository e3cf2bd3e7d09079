/*
 * Lists saved work-mode sessions from the database with their total productive time, and deletes a
 * session after the user confirms. onCreate loads all logs through WorkMode.getAllWorkModeLogs,
 * shows the total in a card (hidden when the list is empty), and gives the list to
 * WorkModeAdapter. Deleting removes the database row by id, removes the same entry from the list
 * the adapter holds, and subtracts its duration from the shared totalSeconds before showing the
 * new total.
 */
package com.app.floatingapptimer.com;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.app.floatingapptimer.com.model.WorkMode;
import com.app.floatingapptimer.com.model.WorkModeHistory;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import app.blocking.BulbAwardView;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.TimeFormatter;

public class WorkModeHistoryActivity extends AppTimerActivity {

    CardView totalCard;
    TextView totalTimeView;
    ListView workModeListView;
    DialogHelper confirmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_mode_history_activity);

        confirmHelper = new DialogHelper(this);

        TextView sectionTv = (TextView) findViewById(R.id.sectionTv);
        sectionTv.setText(R.string.productivity);
        ImageView backIv = (ImageView) findViewById(R.id.toolbarIcon);
        backIv.setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkModeHistoryActivity.this.onBackPressed();
            }
        });
        totalCard = (CardView) findViewById(R.id.totalProductivityLl);
        totalTimeView = (TextView) findViewById(R.id.totalProductivityTimeTv);
        workModeListView = (ListView) findViewById(R.id.workModeHistoryListView);


        // Gets the shared helper; the history and total are read once here and then kept in
        // memory.
        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        WorkModeHistory workModeHistory = WorkMode.getAllWorkModeLogs(db);
        final List<WorkMode> workModes = workModeHistory.getWorkModeList();
        // The total comes from the history object rather than being summed here, and the delete
        // handler keeps it in step.
        totalSeconds = workModeHistory.getTotalProductivitySeconds();
        if (workModes.size() == 0){
            totalCard.setVisibility(View.GONE);
        } else {
            totalTimeView.setText(TimeFormatter.formatSecondsFull(totalSeconds));
        }

        // The adapter holds this same list object, so removing from workModes in the delete
        // callback changes what the adapter shows.
        final WorkModeAdapter adapter = new WorkModeAdapter(workModes, this);
        workModeListView.setAdapter(adapter);
        workModeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing is deleted until the dialog's OK callback runs; the tapped position is
                // captured for it.
                confirmHelper.showOkDialog("Delete this?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read before removal so the id and duration are still available
                        // afterwards.
                        WorkMode workMode = (WorkMode) adapter.getItem(position);
                        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(WorkModeHistoryActivity.this);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        WorkMode.deleteEntry(db, workMode.getId());
                        Toast.makeText(WorkModeHistoryActivity.this, "Deleted!", Toast.LENGTH_SHORT).show();
                        // The list entry is removed after the database row, then
                        // notifyDataSetChanged redraws the rows.
                        workModes.remove(position);
                        adapter.notifyDataSetChanged();
                        // For example, a 5400 s total minus a deleted 1800 s session shows 3600 s.
                        totalSeconds = totalSeconds - workMode.getWorkDurationSeconds();
                        totalTimeView.setText(TimeFormatter.formatSecondsFull(totalSeconds));

                    }
                });
            }
        });

    }

    /**
     * Running total shared by onCreate and the delete callback.
     */
    long totalSeconds;

    /**
     * Builds one row per WorkMode, showing date, duration, quoted reason and focus awards.
     */
    public class WorkModeAdapter extends BaseAdapter {

        List<WorkMode> workModes;
        Context context;
        /**
         * Overwritten on every getView call, so they only ever point into the most recently built
         * row.
         */
        TextView durationView, dateView, reasonView;
        LinearLayout awardsLayout;
        BulbAwardView awardsHelper;

        public WorkModeAdapter(List<WorkMode> workModes, Context context) {
            super();
            this.workModes = workModes;
            this.context = context;
            // One award view helper serves every row; forceUpdate redraws into each row's own
            // layout.
            awardsHelper = new BulbAwardView(context, false);

        }

        @Override
        public int getCount() {
            return workModes.size();
        }

        @Override
        public Object getItem(int position) {
            return workModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the delete handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated on every call, so nothing carries over from a previous row.
            View view = inflater.inflate(R.layout.work_mode_history_row, parent, false);
            durationView = (TextView) view.findViewById(R.id.workDurationTv);
            reasonView = (TextView) view.findViewById(R.id.wokReasonTv);
            dateView = (TextView) view.findViewById(R.id.dateTv);
            awardsLayout = (LinearLayout) view.findViewById(R.id.insertFocusAwardsLayout);

            WorkMode workMode = (WorkMode) getItem(position);
            String dateTimeString = workMode.getDateTime();
            // If the stored date string fails to parse, the stack trace is printed and the date
            // view keeps its layout text.
            try {
                Date date = DateFormats.parseFormat.parse(dateTimeString);
                String day = DateFormats.displayFormat.format(date);
                dateView.setText(day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long workSeconds = workMode.getWorkDurationSeconds();
            durationView.setText(TimeFormatter.formatSecondsFull(workSeconds));
            // The reason is shown wrapped in double quotes.
            reasonView.setText("\"" + workMode.getWorkReason() + "\"");
            // Redraws the award icons for this session's length into this row's own layout.
            awardsHelper.forceUpdate(awardsLayout, workSeconds);


            return view;
        }
    }
}
