/*
 * Adapts a map of time-saving logs to an expandable list in which each group is one log and has
 * exactly one child. The group row shows the log's date, its total saved time, an award, and an
 * arrow hidden while expanded. Tapping the row asks the listener to toggle the group. The child
 * row is a grid of rings, one per entry in the log's time savings. Tapping a ring opens the
 * progress screen for that entry's package and then notifies the listener. Group order follows the
 * map's key order when the adapter is built.
 */
package com.app.floatingapptimer.com.time_saving;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.blocking.TimeSavingAwardBinder;
import app.cards.TimeSavingCard;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ExpandableListViewAdapter to display the saved time slabs.
 */

public class TimeSavingAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private TextView dateText;
    private TextView totalSavedText;
    /**
     * Snapshot of the map's keys taken in the constructor; group positions index into this list.
     */
    List<String> groupKeys = new ArrayList<>();
    InstalledAppsHelper store;
    private Map<String,TimeSavingLog> results;
    OnItemActionListener listener;

    /**
     * childPosition is ignored because every group has one child, the group's own log.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return results.get(groupKeys.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TimeSavingLog timeSavingLog = (TimeSavingLog) getChild(groupPosition, childPosition);

        // Inflated with a null parent, so the layout's root parameters are not applied against the
        // list.
        convertView = inflater.inflate(R.layout.time_saving_active_apps_rings, null);

        // The nested grid adapter gets this log's per-app savings and its date.
        TimeSavingCard.TimeSavingAdapter timeSavingAdapter =
                new TimeSavingCard.TimeSavingAdapter(timeSavingLog.getTimeSavings(),context,
                        timeSavingLog.getDate());
        ((GridView)convertView.findViewById(R.id.ringsParentLl)).setAdapter(timeSavingAdapter);
        ((GridView)convertView.findViewById(R.id.ringsParentLl))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position indexes the same savings list that backs the grid, so
                        // it picks the tapped ring's entry.
                        TimeSavingLog log = timeSavingLog.getTimeSavings().get(position);
                        Intent intent = new Intent(context, ProgressActivity.class);
                        intent.putExtra("package", log.getAppPackage());

                        context.startActivity(intent);
                        // Called after the activity starts, so the host can react, for example by
                        // removing its banner ad.
                        listener.onRingSelected();
                    }
                });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, which holds the whole ring grid for the day.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return results.get(groupKeys.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return results.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the shared text fields always point at the
        // current row.
        convertView = inflater.inflate(R.layout.time_saved_award_row, parent, false);

        dateText = (TextView) convertView.findViewById(R.id.dateTv);
        totalSavedText = (TextView) convertView.findViewById(R.id.totalSavedTime);

        TimeSavingLog timeSavingLog = (TimeSavingLog) getGroup(groupPosition);
        dateText.setText(DateFormats.formatDate(timeSavingLog.getDate(),true, context));
        totalSavedText.setText(TimeFormatter.formatSecondsMinutes(timeSavingLog.getSavedPerDay()));

        ImageView iconIv = (ImageView) convertView.findViewById(R.id.arrowIv);

        // The arrow is shown only while collapsed.
        if(isExpanded)
            iconIv.setVisibility(View.GONE);
        else
            iconIv.setVisibility(View.VISIBLE);


        // The award depends on the day's total saved time and its date.
        new TimeSavingAwardBinder(timeSavingLog.getSavedPerDay(), context, timeSavingLog.getDate())
                .bindAward(convertView);

        // Only this inner area toggles the group, through the listener, which lets the host call
        // expand or collapse on the list.
        convertView.findViewById(R.id.actualClickableLl)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.toggleGroup(groupPosition);
                    }
                });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Copies the key set once; the listener must not be null, because both click paths call it.
     */
    public TimeSavingAdapter(Context context, Map<String,TimeSavingLog> results, OnItemActionListener listener){
        this.context = context;
        this.results = results;
        this.listener = listener;

        groupKeys.addAll(results.keySet());

        this.store = InstalledAppsHelper.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemActionListener {
        void toggleGroup(int position);
        void onRingSelected();
    }
}
