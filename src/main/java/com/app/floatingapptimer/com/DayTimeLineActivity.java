/*
 * Shows one day's app sessions in a list, with day navigation and duration filters. onResume drops
 * the app-data cache and calls reloadSessions, which fetches sessions for date. filterSessions
 * then sorts them into sessions longer than one minute, sessions of at least ten minutes, and bad
 * sessions, and refreshList hands one of those lists to the adapter according to the switches and
 * the bad-sessions button. The navigation listeners move calendar, derive date from it and reload.
 * Navigation controls stay disabled while a reload runs, and scrolling hides or shows the date
 * card.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import app.blocking.AppDataCache;
import app.blocking.AppPreferences;
import app.blocking.AppUsageHelper;
import app.blocking.NotificationHelper;
import app.blocking.UnassignedCategoriesCard;
import app.cards.FeatureAvailability;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.readings.ReadingsListFragment;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.ViewUtils;
import app.ads.AdManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DayTimeLineActivity extends AppTimerActivity {

  public static String dateExtraKey = "date_extra_key";
  /**
   * Day being shown, formatted with DateFormats.dateFormat; every navigation handler re-derives it
   * from calendar so the two stay in step.
   */
  String date;
  ImageView backIcon;
  Button showBadSessionsBtn;
  RecyclerView recyclerView;
  TextView hourlyBtn;

  LinearLayout bigNativeAdLayout;
  TextView todayBtn;
  TextView dateText;
  LinearLayout nextDayLayout;
  LinearLayout prevDayLayout;
  SwitchCompat ignore1minSwitch;
  SwitchCompat show10MinSwitch;
  LinearLayout sessionsActionsLayout;
  FeatureAvailability blockingHelper;
  SQLiteDatabase database;
  InstalledAppsHelper settings;
  /**
   * Set by the bad-sessions button; refreshList shows badSessions only when this is true and the
   * ten-minute switch is off.
   */
  boolean showLongOnly;
  boolean ignore1min;
  boolean show10MinSessions;
  NestedScrollView scrollView;
  LinearLayout goodAppsPromptLayout;
  CardView changeDateCard;
  boolean actionsAnimating;
  SessionAdapter adapter;
  ProgressBar progressBar;
  /**
   * False from the start of reloadSessions until refreshList runs; setLoadingState reads it to
   * lock or unlock navigation.
   */
  boolean loaded = true;
  Calendar calendar = Calendar.getInstance();
  List<AppSession> allSessions = new ArrayList<>();
  List<AppSession> longSessions = new ArrayList<>();
  List<AppSession> tenMinSessions = new ArrayList<>();
  List<AppSession> badSessions = new ArrayList<>();
  /**
   * Per-package app data cache, filled lazily in filterSessions; it is null until onResume creates
   * it, so filterSessions must not run before the first onResume.
   */
  Map<String, InstalledAppData> installedApps;

  /**
   * Looks up the package through the adapter's current list, so position refers to whichever
   * filtered list is shown.
   */
  private void openAppProgress(int position) {
    Intent intent = new Intent(this, ProgressActivity.class);
    intent.putExtra("package", adapter.getSession(position).getAppPackage());
    startActivity(intent);
  }

  private void loadSessions(ReadingsListFragment.UsageLoadCallback callback) {
    // The list from the helper is reversed in place, and the field is then pointed at it,
    // replacing the previous list object.
    List<AppSession> usageEvents = AppUsageHelper.getInstance(this).getAppSessions(this, date);
    Collections.reverse(usageEvents);
    allSessions = usageEvents;
    callback.onUsageLoaded();
  }

  /**
   * Stops the adapter's timer and locks navigation before fetching; loadSessions calls back
   * synchronously, so filtering and the refresh follow in the same call.
   */
  private void reloadSessions() {
    if (adapter != null) {
      adapter.stopTimer();
    }
    loaded = false;
    setLoadingState();
    allSessions.clear();
    loadSessions(new ReadingsListFragment.UsageLoadCallback() {
      @Override
      public void onUsageLoaded() {
        filterSessions();
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshList();
          }
        });
      }
    });
  }

  private void setNavigationListeners() {
    prevDayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each arrow moves calendar by one day; today also resets the time of day to now, and the
        // label is updated after the reload starts.
        calendar.add(Calendar.DATE, -1);
        date = DateFormats.dateFormat.format(calendar.getTime());
        reloadSessions();
        updateDateLabel();
      }
    });
    nextDayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        calendar.add(Calendar.DATE, 1);
        date = DateFormats.dateFormat.format(calendar.getTime());
        reloadSessions();
        updateDateLabel();
      }
    });
    todayBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(now.getTimeInMillis());
        date = DateFormats.dateFormat.format(calendar.getTime());
        reloadSessions();
        updateDateLabel();
      }
    });
  }

  private void updateDateLabel() {
    dateText.setText(DateFormats.dateLabelFormat.format(calendar.getTime()));
    // Compares formatted days rather than instants, so any time on the current date gets the today
    // suffix.
    if (DateFormats.dateFormat.format(new Date()).equals(DateFormats.dateFormat.format(calendar.getTime()))) {
      dateText.setText(dateText.getText().toString() + getResources().getString(R.string.comma) + getResources().getString(R.string.space) + getResources().getString(R.string.today));
    }
  }

  /**
   * Rebuilds the three filtered lists from allSessions and caches app data per package. toMinutes
   * truncates, so 90 s gives 1 and is not "longer than 1 minute", while 120 s gives 2 and is.
   * Exactly 10 min goes into tenMinSessions.
   */
  private void filterSessions() {
    longSessions.clear();
    tenMinSessions.clear();
    badSessions.clear();
    boolean dateLabelAdded = false;
    for (AppSession session : allSessions) {
      InstalledAppData appData = installedApps.get(session.getAppPackage());
      if (appData == null) {
        appData = InstalledAppData.getAppDataSettings(database, session.getAppPackage(), settings);
        installedApps.put(session.getAppPackage(), appData);
      }
      // Today's first session of this app is kept in the filtered lists regardless of its length
      boolean keptFirst = false;
      // dateLabelAdded limits this to one session per call: the first match in the reversed order.
      if (!dateLabelAdded && DateFormats.isToday(date) && appData.getAppPackage().equals(AppConstants.packageName)) {
        longSessions.add(session);
        tenMinSessions.add(session);
        dateLabelAdded = true;
        keptFirst = true;
      }
      if (!keptFirst && 1 < (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()))) {
        longSessions.add(session);
      }
      if (!keptFirst && 10 <= (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()))) {
        tenMinSessions.add(session);
      }
      // Bad means at least badSessionMinutes long and the app is not marked good; unlike the other
      // two lists, this check has no first-session exemption.
      if ((AppConstants.badSessionMinutes <= (TimeUnit.MILLISECONDS.toMinutes(session.getDuration())) && !appData.isAppGood())) {
        badSessions.add(session);
      }
    }
    // With no bad sessions left for this day, the bad-only view would be empty, so the flag falls
    // back to the normal lists.
    if (showLongOnly && badSessions.size() == 0) {
      showLongOnly = false;
    }
    adapter.setAppDataMap(installedApps);
    updateHelpButton();
  }

  /**
   * The actions row is visible only when the day has bad sessions; the help listener is attached
   * again on every filter pass.
   */
  private void updateHelpButton() {
    if (badSessions.size() > 0) {
      sessionsActionsLayout.setVisibility(View.VISIBLE);
    } else {
      sessionsActionsLayout.setVisibility(View.GONE);
    }
    Button btn = findViewById(R.id.needHelpBtn);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new DialogHelper(DayTimeLineActivity.this).showLongSessionHelp(DayTimeLineActivity.this, blockingHelper);
      }
    });
  }

  /**
   * Priority is ten-minute switch, then bad-only, then ignore-one-minute, then all sessions; only
   * the bad list is passed with the flag set to true.
   */
  private void refreshList() {
    loaded = true;
    setLoadingState();
    if (show10MinSessions) {
      adapter.setSessions(tenMinSessions, false, date);
    } else if (showLongOnly) {
      adapter.setSessions(badSessions, true, date);
    } else if (ignore1min) {
      adapter.setSessions(longSessions, false, date);
    } else {
      adapter.setSessions(allSessions, false, date);
    }
  }

  /**
   * Dims to 0.4 alpha and disables the day controls so date cannot change while a load for another
   * date is in progress.
   */
  private void setLoadingState() {
    if (!loaded) {
      progressBar.setVisibility(View.VISIBLE);
      prevDayLayout.setEnabled(false);
      nextDayLayout.setEnabled(false);
      todayBtn.setEnabled(false);
      prevDayLayout.setAlpha(0.4f);
      nextDayLayout.setAlpha(0.4f);
      todayBtn.setAlpha(0.4f);
    } else {
      progressBar.setVisibility(View.GONE);
      prevDayLayout.setEnabled(true);
      nextDayLayout.setEnabled(true);
      todayBtn.setEnabled(true);
      prevDayLayout.setAlpha(1.0f);
      nextDayLayout.setAlpha(1.0f);
      todayBtn.setAlpha(1.0f);
    }
  }

  public void showActionsCard() {
    // actionsAnimating drops further show or hide calls until the running animation reports
    // completion, so repeated scroll events don't restart it.
    if (!actionsAnimating) {
      actionsAnimating = true;
      ViewUtils.animateShow(changeDateCard, new Runnable() {
        @Override
        public void run() {
          actionsAnimating = false;
        }
      });
    }
  }

  public void hideActionsCard() {
    if (!actionsAnimating) {
      actionsAnimating = true;
      ViewUtils.animateHide(changeDateCard, new Runnable() {
        @Override
        public void run() {
          actionsAnimating = false;
        }
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.day_timeline_activity);
    database = AppTimerDbHelper.getInstance(this).getReadableDatabase();
    settings = InstalledAppsHelper.getInstance(this);
    adHelper = new AdManager(this);
    blockingHelper = new FeatureAvailability(adHelper, this, "blocking");

    showBadSessionsBtn = findViewById(R.id.showBadSessionsBtn);
    sessionsActionsLayout = findViewById(R.id.sessionsActionsLl);
    goodAppsPromptLayout = findViewById(R.id.goodAppsPromptLl);
    backIcon = findViewById(R.id.backIv);
    hourlyBtn = findViewById(R.id.sessionHourlyBtn);
    scrollView = findViewById(R.id.nestedScrollView);
    changeDateCard = findViewById(R.id.changeDateLl);
    progressBar = findViewById(R.id.pb);
    todayBtn = findViewById(R.id.todayBtn);
    adContainer = findViewById(R.id.nativeAdParent);
    bigNativeAdLayout = findViewById(R.id.bigNativeAdParent);
    dateText = findViewById(R.id.dateTv);
    prevDayLayout = findViewById(R.id.prevDayLl);
    nextDayLayout = findViewById(R.id.nextDayLl);
    ignore1minSwitch = findViewById(R.id.ignore1minSessionsSwitch);
    show10MinSwitch = findViewById(R.id.show10MinSessionsSwitch);

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

    // Both switches start from saved preferences; the ten-minute one is stored under the
    // isShow20MinSessions key.
    ignore1min = AppPreferences.isIgnoreShortSessions(this);
    ignore1minSwitch.setChecked(ignore1min);
    show10MinSessions = AppPreferences.isShow20MinSessions(this);
    show10MinSwitch.setChecked(show10MinSessions);

    // The date and calendar are taken from the extras when the intent carries them; otherwise
    // today is shown.
    if (getIntent().getExtras() != null) {
      // Opening from the bad-sessions notification records the update time before the screen
      // loads.
      if (getIntent().getBooleanExtra(NotificationHelper.badSessionsNotificationExtra, false)) {
        AppDataCache.saveLastUpdateTime(this);
      }
      date = getIntent().getStringExtra(dateExtraKey);
      if (date == null) {
        date = DateFormats.dateFormat.format(new Date());
      }
      try {
        calendar.setTime(DateFormats.dateFormat.parse(date));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      updateDateLabel();
    } else {
      date = DateFormats.dateFormat.format(calendar.getTime());
      updateDateLabel();
    }

    ignore1minSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The ten-minute filter outranks ignore-one-minute in refreshList, so turning this on
        // clears it. That setChecked fires the other listener, which refreshes too.
        if (isChecked) {
          show10MinSessions = false;
          show10MinSwitch.setChecked(false);
        }
        // refreshList sets loaded and hides the bar again in the same call.
        progressBar.setVisibility(View.VISIBLE);
        ignore1min = isChecked;
        AppPreferences.setIgnoreShortSessions(DayTimeLineActivity.this, isChecked);
        refreshList();
      }
    });
    show10MinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        progressBar.setVisibility(View.VISIBLE);
        show10MinSessions = isChecked;
        AppPreferences.setShow20MinSessions(DayTimeLineActivity.this, isChecked);
        refreshList();
      }
    });
    showBadSessionsBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The ten-minute switch would override the bad-only view in refreshList, so it is cleared
        // before toggling.
        show10MinSwitch.setChecked(false);
        showLongOnly = !showLongOnly;
        showBadSessionsBtn.setText(getString(showLongOnly ? R.string.show_all_sessions : R.string.show_long_sessions));
        refreshList();
      }
    });
    // Built here with the initial list; refreshList later swaps in a different list through
    // setSessions.
    adapter = new SessionAdapter(this, allSessions, date, new SessionAdapter.SessionClickListener() {
      @Override
      public void onSessionClick(int position) {
        openAppProgress(position);
      }
    });
    recyclerView.setAdapter(adapter);
    // A one-element array holds the last scroll offset, because the anonymous listener can only
    // capture final locals.
    final float[] mLastFirstVisibleItem = {0};
    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        // Scrolling down hides the date card and scrolling up shows it; an unchanged offset does
        // nothing.
        if (mLastFirstVisibleItem[0] < scrollView.getScrollY()) {
          mLastFirstVisibleItem[0] = scrollView.getScrollY();
          hideActionsCard();
        }
        if (mLastFirstVisibleItem[0] > scrollView.getScrollY()) {
          mLastFirstVisibleItem[0] = scrollView.getScrollY();
          showActionsCard();
        }
      }
    });

    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    hourlyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(DayTimeLineActivity.this, HourlyUsageActivity.class);
        // CLEAR_TOP reuses an existing hourly screen in the back stack instead of stacking
        // another.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
      }
    });
    // The card gets the date from creation time; day navigation does not rebuild it.
    UnassignedCategoriesCard unassignedCategoriesCard = new UnassignedCategoriesCard(this, date);
    unassignedCategoriesCard.showGoodAppsCard(goodAppsPromptLayout);
    showAd();
    setNavigationListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A fresh map on every resume makes filterSessions re-read each app's settings from the
    // database, so changes made on other screens are picked up.
    installedApps = new HashMap<>();
    reloadSessions();
  }
}
