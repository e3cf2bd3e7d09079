/*
 * Shows a selectable, date-grouped list of stored notification logs: either per-app usage alerts
 * or non-stop session alerts, picked by a string extra on the launching intent. loadLogList reads
 * every row of the chosen kind from the database, builds the matching adapter and wires row clicks
 * so each click flips a selection flag kept on the log object itself. Each adapter keeps its own
 * count of selections and reports it through the shared SelectionListener, which shows the toolbar
 * delete icon while the count is above zero. Deleting removes the selected rows from the database,
 * reloads the list and hides the icon again.
 */
package com.app.floatingapptimer.com;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ads.AdLoader;
import app.ads.AdManager;
import app.blocking.StoreLauncher;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.Logger;
import app.util.ViewUtils;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;

import java.util.ArrayList;
import java.util.List;

/**
 * For a given notificationType, loadLogList assigns only one of the two adapter fields and leaves
 * the other null, and deleteSelectedLogs relies on that to pick which table to delete from.
 */
public class NotificationLogContinousHistoryActivity extends AppTimerActivity {
    ListView listView;
    SignificantAppsAdapter significantAdapter;
    ContinuousUseAdapter continuousAdapter;
    /**
     * Key of the intent extra whose value is compared with sessionType and appType; with any other
     * string, loadLogList sets no adapter and the list stays empty.
     */
    public static String notificationTypeExtra = "notificationType";
    public static String sessionType = "session";
    public static String appType = "app";
    String notificationType;
    AdManager adHelper2;
    FrameLayout adContainer2;

    /**
     * Shared by both adapters: a count above zero shows the delete icon, and zero or a negative
     * count hides it.
     */
    SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionCountChanged(int selectedCount) {
            if (selectedCount > 0)
                setRightIconVisible(true);
            else
                setRightIconVisible(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_log_continous_activity);

        // The right toolbar icon is the delete action, so the order in which rows were selected
        // does not matter; only the flags on the items do.
        setupToolbarWithRightIcon(this, getString(R.string.all_notifications),
                R.drawable.ic_delete_white_36dp,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    deleteSelectedLogs();
                    }
                });


        // notificationType is read only here, so the kind of log shown stays fixed for the life of
        // the activity, including across deletes.
        if(getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            notificationType = bundle.getString(notificationTypeExtra);
        }


        adHelper2 = new AdManager(this);
        // The banner is requested only when AdManager allows ads; otherwise adContainer2 stays
        // null.
        if (adHelper2.shouldShowAds()) {
            adContainer2 = (FrameLayout)findViewById(R.id.adContainerView);
            AdLoader loader = new AdLoader(this);
            loader.loadBanner(this, adContainer2);
        }


        // listView must be found before loadLogList runs, because loadLogList sets its adapter and
        // click listener.
        listView = (ListView) findViewById(R.id.listView);
        loadLogList();
    }

    /**
     * Builds "<duration><space string><session text>" and styles only the leading duration
     * characters. For example, a duration string "45 min" gets spans over characters 0 to 6, while
     * the following text keeps the view's default look. It is public and static so callers outside
     * the adapter can build the same text.
     */
    public static SpannableString buildDurationSpan(NotificationLogContinousUse log, Context context) {
        String useAtSpaceFocus = log.getUseDurationStr();
        SpannableString useAtStr = new SpannableString(useAtSpaceFocus
                +context.getString(R.string.space)
                +context.getString(R.string.non_stop_session_notification_text));

        useAtStr.setSpan(new StyleSpan(Typeface.BOLD), 0, useAtSpaceFocus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the 16 a size in density-independent pixels, not raw pixels.
        useAtStr.setSpan(new AbsoluteSizeSpan(16,true), 0, useAtSpaceFocus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        useAtStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.md_black_900)), 0, useAtSpaceFocus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return useAtStr;
    }

    /**
     * The significant-apps adapter is checked first; because only one adapter is ever non-null, at
     * most one table is touched per call.
     */
    private void deleteSelectedLogs() {

        if (significantAdapter != null) {
            List<NotificationLogSignificantApps> list = significantAdapter.getSelectedItems();
            SQLiteDatabase db = AppTimerDbHelper.getInstance(this).getWritableDatabase();
            NotificationLogSignificantApps.removeRows(db, list);
        }
        else if(continuousAdapter != null) {
            List<NotificationLogContinousUse> list = continuousAdapter.getSelectedItems();
            SQLiteDatabase db = AppTimerDbHelper.getInstance(this).getWritableDatabase();
            NotificationLogContinousUse.removeRows(db,list);
        }

        // The toast and the reload run even when nothing was selected or neither adapter exists.
        Toast.makeText(this,"Deleted!", Toast.LENGTH_SHORT).show();
        // Reloading builds a new adapter whose selectedCount starts at 0, so the old count is
        // thrown away with the old adapter.
        loadLogList();
        // This reports zero to match the fresh adapter's count, which hides the delete icon.
        selectionListener.onSelectionCountChanged(0);
    }


    /**
     * Each call queries the database again and replaces both the adapter and the click listener,
     * so a reload shows rows exactly as they are stored.
     */
    private void loadLogList() {
        if (notificationType.equals(appType)) {
            List<NotificationLogSignificantApps> logs =
                    NotificationLogSignificantApps.getAllLogs(AppTimerDbHelper.getInstance(this).getReadableDatabase());
            significantAdapter = new SignificantAppsAdapter(logs, NotificationLogContinousHistoryActivity.this, selectionListener);
            listView.setAdapter(significantAdapter);
            // A click flips the item's flag and then repositions the clicked row's views directly,
            // instead of notifying the adapter and having the row rebuilt.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        significantAdapter.toggleItem(position);
                        significantAdapter.updateRowState(view,significantAdapter.isItemSelected(position));
                }
            });
        }
        else if (notificationType.equals(sessionType)) {

            List<NotificationLogContinousUse> logs =
                    NotificationLogContinousUse.getAllLogs(AppTimerDbHelper.getInstance(this).getReadableDatabase());
            continuousAdapter = new ContinuousUseAdapter(logs, NotificationLogContinousHistoryActivity.this, selectionListener);
            listView.setAdapter(continuousAdapter);
            // Same toggle-then-reposition flow as the app branch, using the session adapter.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        continuousAdapter.toggleItem(position);
                        continuousAdapter.updateRowState(view, continuousAdapter.isItemSelected(position));
                }
            });
        }
    }

    /**
     * Callback that receives the number of currently selected rows after every toggle.
     */
    public interface SelectionListener{
        void onSelectionCountChanged(int count);
    }


    /**
     * Adapter for session logs. Its view fields are reassigned on every getView call, so after any
     * call they hold only the views of the row built most recently.
     */
    public class ContinuousUseAdapter extends BaseAdapter {
        List<NotificationLogContinousUse> items;
        Context context;
        TextView dateView;
        TextView durationView;
        TextView timeView;
        LinearLayout dateLayout;
        TextView emojiView;
        LinearLayout bottomDateLayout;
        TextView bottomDateView;
        SelectionListener listener;
        /**
         * Changed only by toggleItem and never recomputed from the item flags, so it equals the
         * number of selected items only if the list arrives with none selected.
         */
        int selectedCount = 0;

        public ContinuousUseAdapter(List<NotificationLogContinousUse> items, Context context, SelectionListener listener) {
            this.items = items;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Every row reports id 0, so row ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Selection state is stored on the log object, not in the adapter, so it survives the rows
         * being rebuilt by getView.
         */
        public boolean isItemSelected(int position) {
            NotificationLogContinousUse item = (NotificationLogContinousUse)getItem(position);
            return item.isSelected();
        }

        /**
         * Makes both the tick and the emoji visible, then slides one of them out by the tick
         * translation dimension: when selected, the tick sits at 0 and the emoji is shifted, and
         * when unselected it is the other way round. getView hides views with GONE instead, so a
         * row changed here shows both views until it is rebuilt.
         */
        public void updateRowState(View rowView, boolean isSelected) {
            ImageView checkedView = (ImageView)rowView.findViewById(R.id.checkedIv);
            TextView emojiJudgementTv = (TextView)rowView.findViewById(R.id.emojiJudgementTv);
            checkedView.setVisibility(View.VISIBLE);
            emojiJudgementTv.setVisibility(View.VISIBLE);

            if (isSelected) {
                ViewUtils.setTranslationX(checkedView, 0);
                ViewUtils.setTranslationX(emojiJudgementTv,
                        (int) getResources().getDimension(R.dimen.notificaiton_history_tick_translation));
            } else {
                ViewUtils.setTranslationX(checkedView,
                        (int) getResources().getDimension(R.dimen.notificaiton_history_tick_translation));
                ViewUtils.setTranslationX(emojiJudgementTv, 0);
            }
        }

        /**
         * Scans all items in list order and returns a new list, so the result can be passed to
         * removeRows without affecting the adapter.
         */
        public List<NotificationLogContinousUse> getSelectedItems() {
            List<NotificationLogContinousUse> selectedItems = new ArrayList<>();
            for (NotificationLogContinousUse item: items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
            return selectedItems;
        }

        /**
         * The count is adjusted from the state before the flip. For example, with a count of 2,
         * tapping an already selected row makes the count 1, clears the flag and reports 1 to the
         * listener.
         */
        public void toggleItem(int position) {
            boolean isSelected = isItemSelected(position);
            if (!isSelected) {
                selectedCount++;
            }
            else {
                selectedCount--;
            }

            NotificationLogContinousUse item = (NotificationLogContinousUse)getItem(position);
            item.setSelected(!isSelected);
            listener.onSelectionCountChanged(selectedCount);
        }

        /**
         * Inflates a new row on every call without reusing convertView, then shows or hides the
         * date headers, text and selection state for that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView = inflater.inflate(R.layout.notification_log_row_contin_history, parent, false);
            timeView = (TextView) rowView.findViewById(R.id.timeTv);
            durationView = (TextView) rowView.findViewById(R.id.durationTv);
            emojiView = (TextView) rowView.findViewById(R.id.emojiJudgementTv);
            final NotificationLogContinousUse log = (NotificationLogContinousUse)getItem(position);
            // Only the first row gets a top header, showing its own date.
            if (position == 0) {
                dateLayout = (LinearLayout)rowView.findViewById(R.id.dateLl);
                dateLayout.setVisibility(View.VISIBLE);
                dateView = (TextView) rowView.findViewById(R.id.dateTv);
                dateView.setText(log.getDate());
            }

            // the last row has no next item to compare dates with
            int nextPosition = position + 1;
            // When the next row has a different date, a header with the next row's date is shown
            // at the bottom of this row. For example, if row 3 is dated Monday and row 4 is dated
            // Tuesday, row 3 shows a "Tuesday" header beneath it. On the last row, List.get
            // throws, and the exception is logged each time that row is drawn.
            try {
                NotificationLogContinousUse nextLog = (NotificationLogContinousUse)getItem(nextPosition);
                if (!log.getDate().equals(nextLog.getDate())) {
                    bottomDateLayout = (LinearLayout)rowView.findViewById(R.id.dateLlBottom);
                    bottomDateLayout.setVisibility(View.VISIBLE);
                    bottomDateView = (TextView) rowView.findViewById(R.id.dateTvBottom);
                    bottomDateView.setText(nextLog.getDate());
                }
            } catch (IndexOutOfBoundsException ex) {
                Logger.error("NotificationLogContHistory, getView()");
                ex.printStackTrace();
            }

            timeView.setText(log.getDateTime());
            durationView.setText(buildDurationSpan(log, context));

            // The emoji text is derived from the session length in minutes by
            // StoreLauncher.formatMinutes.
            String emoji = StoreLauncher.formatMinutes(log.getUseDurationMinutes());
            emojiView.setText(emoji);

            ImageView checkedView = (ImageView)rowView.findViewById(R.id.checkedIv);
            // On a selected row, the tick replaces the emoji; on an unselected row, the emoji is
            // shown and the tick is hidden.
            if (log.isSelected()) {
                emojiView.setVisibility(View.GONE);
                checkedView.setVisibility(View.VISIBLE);
                checkedView.setTranslationX(0);
            }
            else {
                emojiView.setVisibility(View.VISIBLE);
                checkedView.setVisibility(View.GONE);
            }
            return rowView;
        }
    }




    /**
     * Adapter for per-app usage logs. It has the same selection and date-header logic as the
     * session adapter, but shows an app icon and a streak marker instead of an emoji.
     */
    public class SignificantAppsAdapter extends BaseAdapter {
        List<NotificationLogSignificantApps> items;
        Context context;
        TextView dateView;
        TextView durationView;
        TextView timeView;
        ImageView appIconView;
        LinearLayout dateLayout;
        LinearLayout bottomDateLayout;
        TextView bottomDateView;
        SelectionListener listener;
        int selectedCount = 0;

        public SignificantAppsAdapter(List<NotificationLogSignificantApps> items, Context context, SelectionListener listener) {
            this.items = items;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Mirrors the session adapter's updateRowState, with the streak text taking the place of
         * the emoji.
         */
        public void updateRowState(View rowView, boolean isSelected) {
            ImageView checkedView = (ImageView)rowView.findViewById(R.id.checkedIv);
            TextView streakTv = (TextView)rowView.findViewById(R.id.streakTv);

            streakTv.setVisibility(View.VISIBLE);
            checkedView.setVisibility(View.VISIBLE);

            if (isSelected) {
                ViewUtils.setTranslationX(streakTv,
                        (int) getResources().getDimension(R.dimen.notificaiton_history_tick_translation));
                ViewUtils.setTranslationX(checkedView, 0);
            } else {
                ViewUtils.setTranslationX(streakTv, 0);
                ViewUtils.setTranslationX(checkedView,
                        (int) getResources().getDimension(R.dimen.notificaiton_history_tick_translation));
            }
        }

        public boolean isItemSelected(int position) {
            NotificationLogSignificantApps item = (NotificationLogSignificantApps)getItem(position);
            return item.isSelected();
        }

        /**
         * Returns the selected items in list order as a new list.
         */
        public List<NotificationLogSignificantApps> getSelectedItems() {
            List<NotificationLogSignificantApps> selectedItems = new ArrayList<>();
            for (NotificationLogSignificantApps item: items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
            return selectedItems;
        }

        /**
         * Works like the session adapter's toggleItem: the count is adjusted from the old flag,
         * the flag is flipped and the new count is reported.
         */
        public void toggleItem(int position) {
            boolean isSelected = isItemSelected(position);
            if (!isSelected) {
                selectedCount++;
            }
            else {
                selectedCount--;
            }

            NotificationLogSignificantApps item = (NotificationLogSignificantApps)getItem(position);
            item.setSelected(!isSelected);

            listener.onSelectionCountChanged(selectedCount);
        }

        /**
         * Builds each row in a fixed order: time, duration text, app icon, streak marker, date
         * headers, and finally the selection state, which can override the streak marker's
         * visibility.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView = inflater.inflate(R.layout.notification_log_row_significant_history, parent, false);
            final NotificationLogSignificantApps log = (NotificationLogSignificantApps)getItem(position);

            timeView = (TextView) rowView.findViewById(R.id.timeTv);
            timeView.setText(log.getDateTime());

            durationView = (TextView) rowView.findViewById(R.id.durationTv);
            // Produces "<duration><space><today text>" as plain text with no spans, unlike
            // buildDurationSpan.
            String useDurationStr = log.getUseDurationStr()
                    +context.getResources().getString(R.string.space)
                    +context.getString(R.string.on_this_app_today);
            durationView.setText(useDurationStr);

            appIconView = (ImageView)rowView.findViewById(R.id.appIconIv);
            // The icon is looked up by the log's package name, and the returned app is used
            // without a null check.
            InstalledApp app = InstalledAppsHelper.getInstance(context).getAppData(log.getAppPackage());
            appIconView.setImageDrawable(app.getAppIcon());

            TextView streakTv = (TextView)rowView.findViewById(R.id.streakTv);

            int streak = log.getStreakForThisPackage();
            // A streak of 0 leaves streakTv as the layout defines it. Streaks 1 to 3 give one to
            // three marks in progressively deeper red. Streaks 4 and 5 both give four marks in
            // md_red_500, and any other value, including negatives, changes only the colour.
            if (streak == 0) {
                // do nothing
            }
            else {
                streakTv.setVisibility(View.VISIBLE);
                switch(streak) {
                    case 1:
                        streakTv.setText("!");
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_100));
                        break;
                    case 2:
                        streakTv.setText("!!");
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_200));
                        break;
                    case 3:
                        streakTv.setText("!!!");
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_300));
                        break;
                    case 4:
                        streakTv.setText("!!!!");
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_500));
                        break;
                    case 5:
                        streakTv.setText("!!!!");
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_500));
                        break;
                    default:
                        // any other streak value keeps the layout's text
                        streakTv.setTextColor(context.getResources().getColor(R.color.md_red_500));
                }
            }


            // As in the session adapter, only position 0 shows the top date header.
            if (position == 0) {
                dateLayout = (LinearLayout)rowView.findViewById(R.id.dateLl);
                dateLayout.setVisibility(View.VISIBLE);
                dateView = (TextView) rowView.findViewById(R.id.dateTv);
                dateView.setText(log.getDate());
            }

            // the last row has no next item to compare dates with
            int nextPosition = position + 1;
            // The bottom date header is shown when the next row's date differs. On the last row,
            // the out-of-range lookup is caught and logged.
            try {
                NotificationLogSignificantApps nextLog = (NotificationLogSignificantApps)getItem(nextPosition);
                if (!log.getDate().equals(nextLog.getDate())) {
                    bottomDateLayout = (LinearLayout)rowView.findViewById(R.id.dateLlBottom);
                    bottomDateLayout.setVisibility(View.VISIBLE);
                    bottomDateView = (TextView) rowView.findViewById(R.id.dateTvBottom);
                    bottomDateView.setText(nextLog.getDate());
                }
            } catch (IndexOutOfBoundsException ex) {
                Logger.error("NotificationLogContHistory, getView()");
                ex.printStackTrace();
            }

            ImageView checkedView = (ImageView)rowView.findViewById(R.id.checkedIv);
            // The selection state runs last, so an unselected row sets streakTv to VISIBLE even
            // when the streak is 0 and the earlier branch left it alone.
            if (log.isSelected()) {
                streakTv.setVisibility(View.GONE);
                checkedView.setVisibility(View.VISIBLE);
                checkedView.setTranslationX(0);
            }
            else {
                streakTv.setVisibility(View.VISIBLE);
                checkedView.setVisibility(View.GONE);
            }

            return rowView;
        }
    }

}
