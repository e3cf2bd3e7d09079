/*
 * Builds a card that lists one day's app sessions as rows and adds it to a host layout. Calls must
 * come in this order: the constructor, then attachTo, which inflates the card and the container
 * for the rows, then setSessions, which loads the good-app list, reverses the sessions and adds
 * the rows. Calling setSessions before attachTo throws NullPointerException on summaryCard or
 * summaryContainer. Tapping a row opens ProgressActivity for that app, and tapping the card or its
 * more area opens DayTimeLineActivity for dayKey.
 */
package app.blocking;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.DayTimeLineActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.TimeFormatter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionCardBuilder {
    List<AppSession> sessions;
    Context context;
    InstalledAppsHelper appInfoProvider;
    private List<String> goodApps;
    LinearLayout summaryCard, moreLayout;
    LinearLayout summaryContainer;
    /**
     * Passed unchanged to DayTimeLineActivity under its date extra key.
     */
    String dayKey;

    /**
     * Returns how many rows were added, which setSessions uses to hide the card when the count is
     * 0. A session gets a row only when its whole minutes exceed 1. toMinutes truncates, so
     * 119,999 ms gives 1 and is skipped, while 120,000 ms gives 2 and is shown.
     */
    private int addSessionRows() {
        int cnt = 0;
        if (sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                final AppSession session = sessions.get(i);
                if (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()) > 1) {

                    LinearLayout summaryRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.app_session_row_smaller, null);
                    summaryRow.setBackground(context.getResources().getDrawable(R.drawable.round_rectangle_white_alpha));

                    ImageView goodAppIv = (ImageView) summaryRow.findViewById(R.id.goodAppIv);
                    ImageView appIconIv = (ImageView) summaryRow.findViewById(R.id.appIcon);

                    TextView startTimeTv = (TextView) summaryRow.findViewById(R.id.startTv);
                    TextView dayTimeText = (TextView) summaryRow.findViewById(R.id.dayTimeText);
                    TextView endTimeTv = (TextView) summaryRow.findViewById(R.id.endTv);
                    TextView durationTv = (TextView) summaryRow.findViewById(R.id.durationTv);
                    TextView badSessionTv = (TextView) summaryRow.findViewById(R.id.badSessionTv);

                    appIconIv.setImageDrawable(appInfoProvider.getAppData(session.getAppPackage()).getAppIcon());
                    startTimeTv.setText(DateFormats.timeFormat.format(session.getSessionStart()));
                    endTimeTv.setText(DateFormats.timeFormat.format(session.getSessionEnd()));

                    // The hour label is the session end formatted with hourFormat followed by
                    // ":00", so sessions ending in the same hour produce equal strings.
                    String dayTimeTextString = DateFormats.hourFormat.format(session.getSessionEnd()) + ":00";
                    dayTimeText.setText(dayTimeTextString);

                    // Hides the label when the previous list entry ends in the same hour, so only
                    // the first row of a run shows it. The comparison uses the previous list entry
                    // even when that entry was too short to get a row.
                    if (i - 1 >= 0) {
                        AppSession prevSession = sessions.get(i - 1);
                        String prevText = DateFormats.hourFormat.format(prevSession.getSessionEnd()) + ":00";

                        if (dayTimeTextString.equals(prevText)) {
                            dayTimeText.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Integer division drops leftover milliseconds, so 90,999 ms is shown as 90
                    // seconds.
                    long seconds = session.getDuration() / 1000;

                    durationTv.setText(TimeFormatter.formatSecondsFull(seconds));

                    // A session is marked bad when it lasts at least badSessionMinutes whole minutes and
                    // its package is not in goodApps. goodApps must already be loaded, which
                    // setSessions does before calling this.
                    if (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()) >= AppConstants.badSessionMinutes && !isGoodApp(session.getAppPackage())) {
                        badSessionTv.setVisibility(View.VISIBLE);
                    } else {
                        badSessionTv.setVisibility(View.GONE);
                    }

                    int rowMarginBottom = (int) context.getResources().getDimension(R.dimen.bottom_margin_readings_row);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, rowMarginBottom);
                    summaryRow.setLayoutParams(layoutParams);

                    summaryRow.setClickable(true);
                    // Resolves the theme's selectableItemBackground so the clickable row gives the
                    // standard pressed feedback.
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    summaryRow.setBackgroundResource(outValue.resourceId);
                    summaryRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The final session variable is captured by the listener, so each row
                            // opens ProgressActivity with its own package under the "package"
                            // extra.
                            Intent result = new Intent(context, ProgressActivity.class);
                            String extra = session.getAppPackage();
                            result.putExtra("package", extra);
                            context.startActivity(result);
                        }
                    });

                    cnt++;
                    summaryContainer.addView(summaryRow);
                }
            }
        }

        return cnt;
    }

    public void setSessions(List<AppSession> sessions) {

        // An empty list hides the card here, and addSessionRows then returns 0, which hides it
        // again below.
        if (sessions.size() == 0) {
            summaryCard.setVisibility(View.GONE);
        }
        this.sessions = sessions;
        // Reverses in place the same list the caller passed, because this.sessions refers to that
        // object. The caller sees the reversed order, and a second call with the same list would
        // flip it back.
        Collections.reverse(sessions);
        // Good apps are fetched before any row is built, because addSessionRows marks bad sessions
        // through isGoodApp.
        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getReadableDatabase();
        goodApps = InstalledAppData.getGoodApps(db);

        if (addSessionRows() == 0) {
            summaryCard.setVisibility(View.GONE);
        }
    }

    public void attachTo(LinearLayout blockingCardM) {

        // Inflating with a null parent drops the root's layout params, which is why explicit
        // params with a top margin are set below.
        summaryCard = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sessions_summary_card, null);
        summaryContainer = (LinearLayout) summaryCard.findViewById(R.id.appTimelineLl);

        summaryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent(context, DayTimeLineActivity.class);
                result.putExtra(DayTimeLineActivity.dateExtraKey, dayKey);
                context.startActivity(result);
            }
        });

        moreLayout = (LinearLayout) summaryCard.findViewById(R.id.moreLl);
        // Same target as the card's own click, so tapping either one opens the timeline for
        // dayKey.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent(context, DayTimeLineActivity.class);
                result.putExtra(DayTimeLineActivity.dateExtraKey, dayKey);
                context.startActivity(result);
            }
        });

        int blockingSummaryMarginTop = (int) context.getResources().getDimension(R.dimen.top_margin_block_card);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, blockingSummaryMarginTop, 0, 0);
        summaryCard.setLayoutParams(layoutParams);

        blockingCardM.addView(summaryCard);
    }

    /**
     * goodApps stays null until setSessions loads it, so this must not run before then.
     */
    private boolean isGoodApp(String appPackage) {
        return goodApps.contains(appPackage);
    }

    public SessionCardBuilder(String dayKey, Context context, InstalledAppsHelper appInfoProvider) {
        this.dayKey = dayKey;
        this.context = context;
        this.appInfoProvider = appInfoProvider;
    }
}
