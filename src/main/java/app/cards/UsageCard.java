/*
 * Builds a card of app usage for one date: either per-app rows with animated time bars, or
 * category tags with summed time, next to a pie chart. attachTo must run first, because it
 * inflates the views and creates pieChartHelper, which reloadForDays and updateApps both use;
 * setCompact only has effect if called before it. Each load fetches or copies the app list plus a
 * package-to-category map, then draws whichever view is active. Each view is drawn at most once
 * until resetForDate clears the drawn flags. Tag callbacks go to the listener, which must be set
 * before tags are tapped.
 */
package app.cards;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import analytics.AnalyticsEvents;

import app.ads.AdManager;
import app.blocking.CategoryTagManager;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.Logger;
import app.util.TimeFormatter;

import co.lujun.androidtagview.TagContainerLayout;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.CatUsageActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.CatTotalTime;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UsageCard {
    /**
     * Usage readings in draw order; replaced on every reloadForDays or updateApps.
     */
    List<InstalledAppData> apps;
    /**
     * Category per package name, used to colour row bands and to group category totals.
     */
    HashMap<String, AppCategory> appCategories;
    /**
     * Set once the matching view has been built; draw calls return early while set, and only
     * resetForDate clears them.
     */
    boolean appsDrawn;
    boolean categoriesDrawn;
    LinearLayout card;
    LinearLayout categoriesLayout;
    TextView sevenDaysText;
    TextView titleText;
    LinearLayout moreButton;
    LinearLayout readingsLayout;
    boolean readingsEnabled;
    LinearLayout timeScaleButtons;
    TextView thirtyDaysText;
    CategoryTagManager tagAdapter;
    TagContainerLayout tagContainer;
    /**
     * Created in attachTo; receives each loaded app list and the highlight changes from tag taps.
     */
    UsagePieChartCard pieChartHelper;
    AdManager settings;
    UsageCardListener listener;
    CardHost host;
    boolean hideReadings;
    PieChart pieChart;
    /**
     * Bar scale shared by every row; 0 means not yet computed, and the first bar to animate after
     * a reset sets it.
     */
    float pixelsPerSecond;
    Context context;
    String date;
    /**
     * Hides the more button, title and time-scale buttons; read only in attachTo.
     */
    boolean compact;

    public interface CardHost {
    }

    /**
     * Tag taps arrive here: onCategoryOpened from the all-apps tag, onLimitSet from an edited
     * category, onOverviewClicked from the undefined tag and onMoreClicked from the good-apps tag.
     */
    public interface UsageCardListener {
        void onCategoryOpened(String categoryName);

        void onLimitSet(String categoryName, int colorResId);

        void onMoreClicked();

        void onOverviewClicked();
    }

    /**
     * Only stores the date and creates helpers; no views exist until attachTo.
     */
    public UsageCard(Context context, String dateKey_) {
        this.readingsEnabled = AppConstants.readingsEnabled;
        this.context = context;
        this.date = dateKey_;
        this.settings = new AdManager(context);
        this.tagAdapter = new CategoryTagManager(context);
    }

    private void drawAppReadings() {
        if (this.appsDrawn) {
            return;
        }
        int appNameColor = this.context.getResources().getColor(R.color.day_night_black);
        // With no card the loop is skipped but appsDrawn is still set, so later calls draw nothing
        // until resetForDate.
        if (this.card != null) {
            // An empty list returns before appsDrawn is set, so the next call tries again.
            if (this.apps.size() == 0) {
                return;
            }
            int timeLabelFontSize = (int) this.context.getResources().getDimension(R.dimen.time_hour_min_font);
            int i = 0;
            while (i < this.apps.size()) {
                final InstalledAppData appData = this.apps.get(i);
                RelativeLayout row = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.read_row_white_bc, null);
                TextView appNameTextView = (TextView) row.findViewById(R.id.appNameTv);
                TextView timeLabelTextView = (TextView) row.findViewById(R.id.appTimeTv);
                TextView repsTextView = (TextView) row.findViewById(R.id.timesOpenedRowTv);
                ImageView appIconImageView = (ImageView) row.findViewById(R.id.appIcon);
                ImageView goodAppImageView = (ImageView) row.findViewById(R.id.goodAppIv);
                ImageView limitedImageView = (ImageView) row.findViewById(R.id.starImageView);
                ImageView upDownImageView = (ImageView) row.findViewById(R.id.upDownIv);
                View colorBandView = row.findViewById(R.id.categoryBadge);
                colorBandView.setVisibility(0);
                AppCategory smallCat = this.appCategories.get(appData.getAppPackage());
                // Apps without a category keep the band's layout colour. getColour gives a string
                // resource id whose text is parsed as a colour; an unparseable string is logged
                // and replaced by a fixed red.
                if (smallCat != null) {
                    int colorInt = smallCat.getColour();
                    try {
                        colorInt = Color.parseColor(this.context.getString(colorInt));
                    } catch (IllegalArgumentException e) {
                        AnalyticsEvents.logStringEvent(AnalyticsEvents.invalidColor, "color", this.context.getString(colorInt), this.context);
                        colorInt = Color.parseColor("#E53935");
                    }
                    colorBandView.setBackgroundColor(colorInt);
                }
                appNameTextView.setText(appData.getAppLabel());
                // The reading text is built with the row font size and the day/night text colour.
                timeLabelTextView.setText(TimeFormatter.formatHoursReadings(appData.getSecondsToday(), timeLabelFontSize, appNameColor));
                // An app opened three times shows "x3"; zero shows a blank so the column stays
                // empty.
                if (appData.getTimesOpened() > 0) {
                    repsTextView.setText("x" + appData.getTimesOpened());
                } else {
                    repsTextView.setText(" ");
                }
                if (appData.isAppGood()) {
                    goodAppImageView.setVisibility(0);
                } else {
                    // 4 is View.INVISIBLE, which keeps the icon's space so rows stay aligned.
                    goodAppImageView.setVisibility(4);
                }
                appIconImageView.setImageDrawable(appData.getAppIcon());
                applyLimitColor(timeLabelTextView, limitedImageView, appData);
                applyIgnoredAlpha(appData, appIconImageView, appNameTextView, timeLabelTextView, repsTextView);
                int rowHeight = (int) this.context.getResources().getDimension(R.dimen.height_readings_row);
                this.context.getResources().getDimension(R.dimen.left_margin_readings_row);
                int bottomMargin = (int) this.context.getResources().getDimension(R.dimen.bottom_margin_readings_row);
                // -1 is MATCH_PARENT width; the height and bottom gap come from dimension
                // resources.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, rowHeight);
                rl.setMargins(0, 0, 0, bottomMargin);
                row.setLayoutParams(rl);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row opens ProgressActivity for that app's package.
                        Intent i = new Intent(UsageCard.this.context, ProgressActivity.class);
                        i.putExtra("package", appData.getAppPackage());
                        UsageCard.this.context.startActivity(i);
                    }
                });
                final View usageBar = row.findViewById(R.id.usageView);
                // The delay gives the row time to be laid out, since animateUsageBar reads the
                // bar's measured width.
                usageBar.postDelayed(() -> animateUsageBar(usageBar, appData), 500L);
                this.readingsLayout.addView(row);
                i++;
            }
        }
        this.appsDrawn = true;
    }

    private void drawCategories() {
        if (this.categoriesDrawn) {
            return;
        }
        AppTimerDbHelper.getInstance(this.context).getReadableDatabase();
        HashMap<String, CatTotalTime> categoryTimesMap = new HashMap<>();
        int i = 0;
        // Sums each app's seconds into one CatTotalTime per category name; apps with no package or
        // no category are skipped. Example: two apps in one category with 1200 and 600 seconds
        // give 1800 seconds, and the text is rebuilt from the running total after each add.
        while (i < this.apps.size()) {
            InstalledAppData appData = this.apps.get(i);
            Logger.info("drawUsageCategories(), package: " + appData.getAppPackage());
            if (appData.getAppPackage() != null && this.appCategories != null && this.appCategories.get(appData.getAppPackage()) != null) {
                AppCategory appCategory = this.appCategories.get(appData.getAppPackage());
                String catName = appCategory.getName();
                long appSec = appData.getSecondsToday();
                if (categoryTimesMap.get(catName) == null) {
                    categoryTimesMap.put(catName, new CatTotalTime(catName, appCategory.getColour()));
                }
                categoryTimesMap.get(catName).usageTimeSec += appSec;
                categoryTimesMap.get(catName).timeText = TimeFormatter.formatSecondsCompact(categoryTimesMap.get(catName).usageTimeSec);
            }
            i++;
        }
        Collection<CatTotalTime> cats = categoryTimesMap.values();
        List<CatTotalTime> summaries = new ArrayList<>(cats);
        // Orders by CatTotalTime's own comparison before the tags are built.
        Collections.sort(summaries);
        // Tag callbacks forward to listener and pieChartHelper, so both must exist when a tag is
        // tapped; editing a category also highlights its slice by colour resource.
        this.tagAdapter.populateCategoryTags(this.context, this.tagContainer, summaries, new CategoryTagManager.CategoryTagListener() {
            @Override
            public void onNewCategory() {
            }

            @Override
            public void onAllAppsTag(String tagName) {
                UsageCard.this.pieChartHelper.clearHighlight();
                UsageCard.this.listener.onCategoryOpened(tagName);
            }

            @Override
            public void onCategoryEdited(String categoryName, int colorResId) {
                UsageCard.this.listener.onLimitSet(categoryName, colorResId);
                UsageCard.this.pieChartHelper.highlightSlice(colorResId);
            }

            @Override
            public void onUndefinedTag() {
                UsageCard.this.pieChartHelper.clearHighlight();
                UsageCard.this.listener.onOverviewClicked();
            }

            @Override
            public void onGoodAppsTag() {
                UsageCard.this.pieChartHelper.clearHighlight();
                UsageCard.this.listener.onMoreClicked();
            }

            @Override
            public void onManageTags() {
                Intent myIntent = new Intent(UsageCard.this.context, AllAppsActivity.class);
                UsageCard.this.context.startActivity(myIntent);
            }

            @Override
            public void onTagLongPressed(String tagName) {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(UsageCard.this.context, tagName, 1).show();
            }
        });
        this.categoriesDrawn = true;
    }

    /**
     * Ignored apps are drawn at half opacity; others are set to full opacity, so each row shows
     * the current state.
     */
    private void applyIgnoredAlpha(InstalledAppData appData, ImageView appIconImageView, TextView appNameTextView, TextView timeLabelTextView, TextView repsTextView) {
        if (appData.isIgnored()) {
            appIconImageView.setAlpha(0.5f);
            appNameTextView.setAlpha(0.5f);
            timeLabelTextView.setAlpha(0.5f);
            repsTextView.setAlpha(0.5f);
            return;
        }
        appIconImageView.setAlpha(1.0f);
        appNameTextView.setAlpha(1.0f);
        timeLabelTextView.setAlpha(1.0f);
        repsTextView.setAlpha(1.0f);
    }

    private void animateUsageBar(final View barView, final InstalledAppData appData) {
        // The scale is fixed by the first bar: width divided by its seconds. Example: a 600-pixel
        // bar for 3600 seconds gives about 0.167 px/s, so an app with 1800 seconds grows to 300
        // pixels. A bar with zero width leaves the scale at 0, so the next bar recomputes it.
        if (this.pixelsPerSecond == 0.0f) {
            this.pixelsPerSecond = (float) barView.getWidth() / appData.getSecondsToday();
        }
        float finalsize = this.pixelsPerSecond * appData.getSecondsToday();
        barView.setVisibility(0);
        // Animates the width from 0 to the scaled size in 100 ms, applying each value to the bar's
        // layout params and requesting layout.
        ValueAnimator anim = ValueAnimator.ofInt(0, (int) finalsize);
        anim.setDuration(100L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger.info("onAnimationUpdate(), value: " + animation.getAnimatedValue());
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
                layoutParams.width = val;
                barView.requestLayout();
            }
        });
        anim.start();
    }

    /**
     * The two show methods toggle which container is visible (0 is VISIBLE, 8 is GONE) and draw it
     * lazily, so switching back does not rebuild it.
     */
    private void showAppView() {
        this.readingsLayout.setVisibility(0);
        this.categoriesLayout.setVisibility(8);
        drawAppReadings();
    }

    private void showCategoryView() {
        this.readingsLayout.setVisibility(8);
        this.categoriesLayout.setVisibility(0);
        drawCategories();
    }

    public void reloadForDays(int days) {
        // Loads readings for the card's date limited to the given number of days. Categories are
        // shown instead of apps when readingsEnabled is off or readings are hidden.
        this.apps = InstalledAppData.getReadingsForDateLimit(this.context, AppTimerDbHelper.getInstance(this.context).getReadableDatabase(), this.date, InstalledAppsHelper.getInstance(this.context), days).getTodaysReadings();
        this.appCategories = AppCategory.getPackageCategories(AppTimerDbHelper.getInstance(this.context).getReadableDatabase());
        // Whether the chosen view actually redraws depends on its drawn flag; after data changes,
        // resetForDate must clear it first.
        if (!AppConstants.readingsEnabled || this.hideReadings) {
            showCategoryView();
        } else {
            showAppView();
        }
        // pieChartHelper is created in attachTo, so this needs attachTo to have run.
        this.pieChartHelper.setApps(this.apps);
    }

    public void updateApps(List<InstalledAppData> installedAppDataList) {
        // Copies the given list, so later changes to the caller's list do not alter the card.
        this.apps = new ArrayList<>(installedAppDataList);
        this.appCategories = AppCategory.getPackageCategories(AppTimerDbHelper.getInstance(this.context).getReadableDatabase());
        if (!AppConstants.readingsEnabled || this.hideReadings) {
            showCategoryView();
        } else {
            showAppView();
        }
        this.pieChartHelper.setApps(this.apps);
    }

    /**
     * Builds the card's views and pieChartHelper and adds the card to parent; returns 1.
     */
    public int attachTo(LinearLayout parent) {
        this.card = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.significant_apps_layout, null);
        this.tagContainer = (TagContainerLayout) this.card.findViewById(R.id.tagcontainerLayout);
        this.sevenDaysText = (TextView) this.card.findViewById(R.id.sevenTv);
        this.thirtyDaysText = (TextView) this.card.findViewById(R.id.thirtyTv);
        this.timeScaleButtons = (LinearLayout) this.card.findViewById(R.id.timeScaleBtnsParentLl);
        this.readingsLayout = (LinearLayout) this.card.findViewById(R.id.readingsParent);
        this.categoriesLayout = (LinearLayout) this.card.findViewById(R.id.categoriesParent);
        this.pieChart = (PieChart) this.card.findViewById(R.id.piechart);
        this.titleText = (TextView) this.card.findViewById(R.id.cardTitleTv);
        this.moreButton = (LinearLayout) this.card.findViewById(R.id.moreLl);
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button reads date at click time, so it follows any later resetForDate.
                Intent i = new Intent(UsageCard.this.context, CatUsageActivity.class);
                i.putExtra(CatUsageActivity.selectedCatKey, UsageCard.this.context.getString(R.string.all_apps));
                i.putExtra(CatUsageActivity.dateKey, UsageCard.this.date);
                UsageCard.this.context.startActivity(i);
            }
        });
        // Compact mode only takes effect if setCompact was called before this method.
        if (this.compact) {
            this.moreButton.setVisibility(8);
            this.titleText.setVisibility(8);
            this.timeScaleButtons.setVisibility(8);
        }
        // For other dates the title keeps the layout's text.
        if (DateFormats.isToday(this.date)) {
            this.titleText.setText(R.string.total_tims_today);
        }
        // Opens a weekly view that ends today, whatever the card's date. 5 is
        // Calendar.DAY_OF_MONTH, so the start is seven days back, e.g. day 20 to day 13.
        this.sevenDaysText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UsageCard.this.context, CatUsageActivity.class);
                Calendar cal = Calendar.getInstance();
                i.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(cal.getTime()));
                i.putExtra(CatUsageActivity.toggleKey, "toggle_weeks");
                i.putExtra(CatUsageActivity.selectedCatKey, UsageCard.this.context.getString(R.string.all_apps));
                i.putExtra(CatUsageActivity.endDateKey, DateFormats.storageDateFormat.format(cal.getTime()));
                cal.add(5, -7);
                i.putExtra(CatUsageActivity.startDateKey, DateFormats.storageDateFormat.format(cal.getTime()));
                UsageCard.this.context.startActivity(i);
            }
        });
        // Opens the current calendar month: the start is day 1 and the end is the month's last
        // day, 28 to 31 depending on the month.
        this.thirtyDaysText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UsageCard.this.context, CatUsageActivity.class);
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                i.putExtra(CatUsageActivity.dateKey, DateFormats.dayFormat.format(cal.getTime()));
                i.putExtra(CatUsageActivity.toggleKey, "toggle_month");
                i.putExtra(CatUsageActivity.selectedCatKey, UsageCard.this.context.getString(R.string.all_apps));
                cal.set(5, 1);
                i.putExtra(CatUsageActivity.startDateKey, DateFormats.storageDateFormat.format(cal.getTime()));
                cal.set(5, cal.getActualMaximum(5));
                i.putExtra(CatUsageActivity.endDateKey, DateFormats.storageDateFormat.format(cal.getTime()));
                UsageCard.this.context.startActivity(i);
            }
        });
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.significantAppsManager, this.context);
        int topMarginCard = (int) this.context.getResources().getDimension(R.dimen.top_margin_block_card);
        // The card fills the parent in both directions, with a top margin from resources.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -1);
        ll.setMargins(0, topMarginCard, 0, 0);
        this.card.setLayoutParams(ll);
        // The pie chart helper exists only from here on; reloadForDays, updateApps and the tag
        // callbacks depend on it.
        this.pieChartHelper = new UsagePieChartCard(this.context, this.date, this.settings);
        this.pieChartHelper.setChart(this.pieChart);
        parent.addView(this.card);
        return 1;
    }

    /**
     * Three cases. With no limit the marker is hidden and the text is opaque black (-16777216 is
     * 0xFF000000). Over the limit the time turns red and the marker is hidden. At or under the
     * limit the marker shows and the time is green. Example: 3600 seconds used against a
     * 3600-second limit stays green.
     */
    void applyLimitColor(TextView appTimeTextView, View started, InstalledAppData appData) {
        if (!appData.isLimitEnabled()) {
            started.setVisibility(8);
            appTimeTextView.setTextColor(-16777216);
        } else if (appData.getSecondsToday() > appData.getSecondsLimit()) {
            appTimeTextView.setTextColor(this.context.getResources().getColor(R.color.md_red_500));
            started.setVisibility(8);
        } else {
            started.setVisibility(0);
            appTimeTextView.setTextColor(this.context.getResources().getColor(R.color.md_green_500));
        }
    }

    /**
     * Only clears drawn state, rows and bar scale; nothing is reloaded, so reloadForDays or
     * updateApps must follow.
     */
    public void resetForDate(String date) {
        this.date = date;
        this.readingsLayout.removeAllViews();
        this.pixelsPerSecond = 0.0f;
        this.appsDrawn = false;
        this.categoriesDrawn = false;
    }

    public CategoryTagManager getCategoryAdapter() {
        return this.tagAdapter;
    }

    /**
     * The listener is called from tag callbacks without a null check.
     */
    public void setListener(UsageCardListener listener) {
        this.listener = listener;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setHost(CardHost host) {
        this.host = host;
    }

    /**
     * Read at the next load: true forces the category view even when readings are enabled.
     */
    public void setHideReadings(boolean hideReadings) {
        this.hideReadings = hideReadings;
    }
}
