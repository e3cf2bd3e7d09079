/*
 * Manages a floating overlay bubble built on the bubbles library's BubbleLayout, which shows the
 * foreground app's time today, open count, icon, progress ring and session time above other apps.
 * Settings loaded from the database decide the shape, colours, scale and which fields appear; a
 * null bubbleLayout means no bubble is shown. createBubble inflates the shaped layout, applies the
 * settings, adds a trash view and a layout coordinator, then attaches the bubble to the
 * WindowManager. onAppUsageUpdate and updateSessionTimeForUsage refresh the views, but when live
 * tracking is off and manualMode is false they switch the indicator off and remove the bubble.
 * resetBubble sets manualMode and reload clears it.
 */
package app.charts;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubbleTrashLayout;
import com.txusballesteros.bubbles.BubblesLayoutCoordinator;

import app.db.AppTimerDbHelper;

import app.blocking.NotificationController;

import app.util.AppConstants;
import app.util.Logger;
import app.util.TimeFormatter;

public class IndicatorBubble {
    /**
     * Set by resetBubble and cleared by reload; while it is true the bubble stays up with live
     * tracking off, and session time is written regardless of settings.
     */
    boolean manualMode = false;
    /**
     * Starting offsets handed to createBubbleParams; with CENTER_VERTICAL | START gravity they are
     * measured from the left edge and the vertical centre.
     */
    int posX = -100;
    int posY = -1000;
    BubbleLayout bubbleLayout;
    private WindowManager windowManager;
    private Context context;
    ImageView appIconIv;
    InstalledAppData appData;
    TextView timeTv, timesOpenedTv, sessionTimeTv;
    ProgressBar progressBar;
    private IndicatorSettings settings;
    private BubblesLayoutCoordinator layoutCoordinator;
    private BubbleTrashLayout trashView;
    String packageName;
    private NewService service;
    public static String logTag = "BubbleBuilder, ";

    public IndicatorBubble(Context context, NewService service) {
        this.context = context;
        this.service = service;

        // Settings must be loaded here because methods such as inflateBubbleLayout and
        // onAppUsageUpdate read them without a null check.
        loadSettings();
    }

    /**
     * Updates the session-time readout.
     */
    private void updateSessionTime(long sessionTimeSeconds) {
        // Finds the view lazily after a rebuild left it null, making it visible and tinting it
        // with the configured text colour.
        if (sessionTimeTv == null) {
            sessionTimeTv = bubbleLayout.findViewById(R.id.sessionTimeTv);
            sessionTimeTv.setVisibility(View.VISIBLE);
            sessionTimeTv.setTextColor(Color.parseColor(settings.getTextColor()));
        }

        if (sessionTimeTv != null) {
            sessionTimeTv.setText(TimeFormatter.formatSecondsFull(sessionTimeSeconds));
        }
    }

    /**
     * Make sure the bubble is added to the Window manager
     */
    private void ensureBubble() {
        // inflates bubbleLayout and initiates data views
        if (bubbleLayout == null) {
            // Unlike showSessionTimeIfEnabled, this path does not check whether the indicator is
            // enabled.
            createBubble();
        }
    }

    /**
     * Inflates the bubble, creates its trash view, coordinator, and final params.
     * Also adds the bubble to Window Manager
     */
    private void createBubble() {
        // Order matters here. The layout must exist before listeners are set, and the trash view
        // must exist before createCoordinator hands it to the builder. The window manager, params
        // and coordinator must all be set on the bubble before addBubbleToWindow attaches it.
        inflateBubbleLayout();
        bubbleLayout.setShouldStickToWall(true);
        // Removal and single-click callbacks are registered with empty bodies; only a double-click
        // has an effect.
        bubbleLayout.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
            @Override
            public void onBubbleRemoved(BubbleLayout bubble) {
            }
        });

        bubbleLayout.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
            @Override
            public void onBubbleClick(BubbleLayout bubble) {
            }
        });

        bubbleLayout.setOnBubbleDoubleClickListener(new BubbleLayout.OnBubbleDoubleClickListener() {
            @Override
            public void onBubbleDoubleClick(BubbleLayout bubble) {
                // Double-clicking opens the readings list, except when the tracked package equals
                // AppConstants.packageName.
                if (!AppConstants.packageName.equals(packageName))
                    openReadingsList();
            }
        });

        createTrashView(R.layout.bubble_trash_layout);
        createCoordinator();

        WindowManager.LayoutParams bubbleParams = createBubbleParams(posX, posY);

        bubbleLayout.setWindowManager(getWindowManager());
        bubbleLayout.setViewParams(bubbleParams);
        bubbleLayout.setLayoutCoordinator(layoutCoordinator);
        addBubbleToWindow();
    }

    /**
     * Adds the view to Window Manager if the indicator is enabled
     */
    private void addViewIfEnabled(BubbleTrashLayout view) {
        // A BadTokenException means the window rejected the overlay; it is printed and the trash
        // view stays detached.
        try {
            if (settings.isIndicatorEnabled())
                getWindowManager().addView(view, view.getViewParams());
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the bubble to Window Manager, removing it again if the window token is rejected
     */
    private void addBubbleToWindow() {
        try {
            WindowManager windowManager = getWindowManager();

            // addView throws BadTokenException when the overlay window cannot be added, for
            // example without permission to draw over other apps.
            windowManager.addView(bubbleLayout, bubbleLayout.getViewParams());

        } catch (WindowManager.BadTokenException e) {
            // The bubble was never attached, so only the trash view is taken out of the window.
            bubbleLayout = null;
            // removeView throws IllegalArgumentException when the trash view was never attached,
            // e.g. when addViewIfEnabled skipped it because the indicator was disabled, so that
            // case is ignored.
            try {
                getWindowManager().removeView(trashView);
            } catch (IllegalArgumentException ignored) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Parameters to make the bubble float above other apps
     */
    private WindowManager.LayoutParams createBubbleParams(int x, int y) {
        int LAYOUT_FLAG;
        // TYPE_PHONE is used below Android O; from O on, apps may only use
        // TYPE_APPLICATION_OVERLAY for windows over other apps.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // WRAP_CONTENT sizes the window to the bubble, FLAG_NOT_FOCUSABLE keeps key input going to
        // the app underneath, and TRANSPARENT lets the shape's corners show through.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        params.x = x;
        params.y = y;

        return params;
    }

    /**
     * Full screen overlay used by the trash view.
     */
    private WindowManager.LayoutParams createFullScreenParams() {
        int LAYOUT_FLAG;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Uses the same window type choice as the bubble, but MATCH_PARENT in both directions so
        // the trash view spans the screen.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);

        // Make layout full screen
        params.x = 0;
        params.y = 0;

        return params;
    }

    /**
     * Obtains the Window Manager
     */
    private WindowManager getWindowManager() {
        // Cached on first use; later calls reuse the same system service.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Opens the readings list
     */
    private void openReadingsList() {
        Intent intent = new Intent(context, ReadingsListActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context such as a
        // service, and CLEAR_TASK makes the readings list the only activity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The intent is wrapped in a PendingIntent and sent at once; FLAG_IMMUTABLE exists only
        // from Android M, so earlier versions pass 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        try {
            pendingIntent.send();

        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bubble and the trash view from WindowManager
     */
    private void removeBubble() {
        String logTag = IndicatorBubble.logTag + "performRecyclingBubble, ";

        try {
            Logger.info(logTag);
            // The bubble is detached first, then told it was removed, then the field is cleared,
            // then the trash view is removed. An IllegalArgumentException from either removeView
            // stops the remaining steps.
            getWindowManager().removeView(bubbleLayout);
            bubbleLayout.notifyBubbleRemoved();
            bubbleLayout = null;
            getWindowManager().removeView(trashView);

        } catch (IllegalArgumentException e) {
            Logger.info(logTag + "IllegalArgumentException e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates the bubble if the indicator and its session time are enabled
     * */
    public void showSessionTimeIfEnabled() {
        // Both the indicator and the session-time setting must be on, and an existing bubble is
        // left as it is.
        if(!settings.isIndicatorEnabled())  // do nothing
            return;

        if(!settings.isShowSessionTime())
            return;

        // inflates bubbleLayout and initiates data views
        if (bubbleLayout == null)
            createBubble();
    }

    /**
     * Switches to manual mode, removes the bubble, and recreates it.
     */
    public void resetBubble() {
        // manualMode is set before the rebuild so later updates keep this bubble even with live
        // tracking off; ensureBubble then builds it without checking the enabled flag.
        this.manualMode = true;
        removeBubble();
        ensureBubble();
    }

    /**
     * Creates the trash view from the given layout and adds it to the window
     */
    public void createTrashView(int viewId) {
        // A layout id of 0 creates no trash view, and trashView keeps its earlier value.
        if (viewId != 0) {
            trashView = new BubbleTrashLayout(context);
            trashView.setWindowManager(windowManager);
            trashView.setViewParams(createFullScreenParams());
            // Starts hidden, and is added to the window only when the indicator is enabled.
            trashView.setVisibility(View.GONE);

            LayoutInflater inflator = LayoutInflater.from(context);
            // attachToRoot is true, so the inflated content becomes a child of trashView.
            inflator.inflate(viewId, trashView, true);

            addViewIfEnabled(trashView);
        }
    }

    /**
     * Updates bubble views and visibility for the latest app, usage result, and monitor state
     */
    public void onAppUsageUpdate(InstalledAppData appData, UsageStatsUpdateForNotification appUsageInfo, NotificationController notificationController) {
        if (appData == null)
            return;

        // The package is stored before the enabled check, so the double-click check sees the
        // latest app even while the indicator is off.
        this.packageName = appData.getAppPackage();

        if (!settings.isIndicatorEnabled())
            return;

        // With tracking off and the bubble not forced on by resetBubble, the indicator flag is
        // turned off in settings and the bubble is removed instead of updated.
        if (!notificationController.isLiveTrackingOn() && !manualMode) {
            settings.setIndicatorEnabled(false);
            hideBubble();
            return;
        }

        // inflates bubbleLayout and initiates data views
        if (bubbleLayout == null)
            createBubble();

        // Passes this.settings, the same object the checks above read.
        updateAppViews(settings, appUsageInfo, appData);
    }

    /**
     * Applies bubble transparency to the shape background and the app icon.
     */
    public void applyAlpha(IndicatorSettings settings, BubbleLayout bubbleLayout) {
        Drawable outerDrawable;
        // shapes
        if (bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL)) {
            LayerDrawable indicatorView = (LayerDrawable) bubbleLayout.findViewById(R.id.indicatorViewToScale).getBackground();
            outerDrawable = indicatorView.findDrawableByLayerId(R.id.gradientDrawble);
            LayerDrawable background = (LayerDrawable) outerDrawable;
            background.setAlpha((int) settings.getAlpha());
        } else if (isShapedBubble(bubbleLayout)) {
            LayerDrawable indicatorView = (LayerDrawable) bubbleLayout.findViewById(R.id.indicatorViewToScale).getBackground();
            Drawable outerDrawable2 = indicatorView.findDrawableByLayerId(R.id.gradientDrawble);
            GradientDrawable background = (GradientDrawable) outerDrawable2;
            background.setAlpha((int) settings.getAlpha());
        }

        // icons
        if (!bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL) &&
                !((String) bubbleLayout.getTag()).contains(IndicatorSettings.INDICATOR_SETTING_ONLY_ICON)) {
            ImageView iconIv = (ImageView) bubbleLayout.findViewById(R.id.appIconIv);
            if(iconIv != null)
                iconIv.setAlpha((settings.getAlpha() / 255.0f) + .15f);
        }
    }

    /**
     * Applies appearance settings to the current bubble and rescales it once it is laid out
     */
    public void applySettings(IndicatorSettings settings) {
        // Needs an inflated bubble with a shape tag; without one nothing is changed.
        if(bubbleLayout == null || bubbleLayout.getTag() == null)
            return;

        Drawable outerDrawable;
        float density = 0;

        // shapes
        if (bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL)) {
            LayerDrawable indicatorView = (LayerDrawable) bubbleLayout.findViewById(R.id.indicatorViewToScale).getBackground();

            outerDrawable = indicatorView.findDrawableByLayerId(R.id.gradientDrawble);
            Drawable bk = ((LayerDrawable) outerDrawable).findDrawableByLayerId(R.id.gradientDrawableBackground); // actual drawable

            GradientDrawable bgShape = (GradientDrawable) bk;
            bgShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bgShape.setColors(new int[]{Color.parseColor(settings.getBackgroundColor()), Color.parseColor(settings.getBackgroundColorGradient())});

            outerDrawable = indicatorView;
        } else if (isShapedBubble(bubbleLayout)) {
            LayerDrawable indicatorView = (LayerDrawable) bubbleLayout.findViewById(R.id.indicatorViewToScale).getBackground();
            Drawable outerDrawable2 = indicatorView.findDrawableByLayerId(R.id.gradientDrawble);
            GradientDrawable background = (GradientDrawable) outerDrawable2;

            background.setColor(Color.parseColor(settings.getBackgroundColor()));

            outerDrawable = indicatorView;
        } else {
            outerDrawable = null;
        }

        if(outerDrawable != null) {
            // Both branches leave the outer LayerDrawable in outerDrawable so the outline layer
            // can be found here.
            outerDrawable = ((LayerDrawable) outerDrawable).findDrawableByLayerId(R.id.gradientDrawableStrokeFull); // actual drawable

            density = context.getResources().getDisplayMetrics().density;

            GradientDrawable background = (GradientDrawable) outerDrawable;
            // The outline width is 0.6 dp converted to pixels and truncated: density 2.0 gives
            // 1.2, so 1 px, while density 1.0 gives 0.6, so 0 px.
            background.setStroke((int) (density * 0.6f), Color.parseColor(settings.getOutlineColor()));
        }

        applyAlpha(settings, bubbleLayout);

        // Scale is stored as a percentage, e.g. 80 becomes 0.8.
        bubbleLayout.setSettingScale(settings.getScale() / 100.0f);

        Logger.info("addedToWindowManager true");
        // getWidth and getHeight are 0 until the view has been laid out, so scaleBubble is posted
        // to run after layout, when it can read real sizes.
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                scaleBubble(settings, bubbleLayout);
            }
        });

    }

    /**
     * Builds a new bubble from settings and appData without attaching it to the window, and
     * replaces the bubbleLayout field. setAppData must have been called first when time, opens or
     * icon are shown.
     */
    public BubbleLayout getBubble() {
        inflateBubbleLayout();
        initViews();
        return bubbleLayout;
    }

    /**
     * Updates the visible bubble fields using the latest app usage values
     */
    public void updateAppViews(IndicatorSettings settings, UsageStatsUpdateForNotification appUsageInfo, InstalledAppData appData) {
        // Each block runs only when its setting is on and writes the values from the usage update;
        // views that are not shown stay as the layout defines them.
        if (settings.isShowCurrentAppTime()) {
            timeTv = (TextView) bubbleLayout.findViewById(R.id.timeTv);
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(TimeFormatter.formatSecondsMinutes(appUsageInfo.getCurrentAppSeconds()));
            timeTv.setTextColor(Color.parseColor(settings.getTextColor()));
        }

        if (settings.isNumberOpens()) {
            timesOpenedTv = (TextView) bubbleLayout.findViewById(R.id.timesOpenedTv);
            timesOpenedTv.setVisibility(View.VISIBLE);
            timesOpenedTv.setTextColor(Color.parseColor(settings.getTextColor()));
            timesOpenedTv.setText("x" + appUsageInfo.getCurrentAppOpens());
        }

        if (settings.isShowIcon()) {
            appIconIv = (ImageView) bubbleLayout.findViewById(R.id.appIconIv);
            appIconIv.setVisibility(View.VISIBLE);
            appIconIv.setImageDrawable(appData.getAppIcon());
        }

        if (settings.isShowProgressAnimation()) {
            progressBar = (ProgressBar) bubbleLayout.findViewById(R.id.indicatorProgress);
            progressBar.setVisibility(View.VISIBLE);
            // With a limit set, the ring's max becomes the limit in seconds and the drawable is
            // chosen by shape: circular for the oval, rectangular for the four rectangle shapes.
            // Other shapes keep the layout's drawable and max.
            if (appData.isLimitEnabled() && this.bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL)) {
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.circular_progress_bar_show_limit_progress));
                progressBar.setMax((int) appData.getSecondsLimit());
            } else if (appData.isLimitEnabled() && (this.bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_RECT)
                    || this.bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_ROUND_RECT)
                    || this.bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_VERY_ROUND_RECT)
                    || this.bubbleLayout.getTag().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_LONG_RECT))) {
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.rect_and_round_rec_limi_progress));
                progressBar.setMax((int) appData.getSecondsLimit());
            }

            // The animated setProgress overload exists only from Android N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(45, true);
            } else {
                progressBar.setProgress(45);
            }
        }

    }

    /**
     * Initializes the bubble child views from the stored app data
     */
    public void initViews() {
        // Unlike updateAppViews, this fills the fields from the stored appData rather than from a
        // usage update, and it also sets up the session-time row.
        if (settings.isShowCurrentAppTime()) {
            timeTv = (TextView) bubbleLayout.findViewById(R.id.timeTv);
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(TimeFormatter.formatSecondsMinutes(appData.getSecondsToday()));
            timeTv.setTextColor(Color.parseColor(settings.getTextColor()));
        }

        if (settings.isNumberOpens()) {
            timesOpenedTv = (TextView) bubbleLayout.findViewById(R.id.timesOpenedTv);
            timesOpenedTv. setVisibility(View.VISIBLE);
            timesOpenedTv.setTextColor(Color.parseColor(settings.getTextColor()));
            timesOpenedTv.setText("x"+appData.getTimesOpened());
        }

        if (settings.isShowIcon()) {
            appIconIv = (ImageView) bubbleLayout.findViewById(R.id.appIconIv);
            appIconIv.setVisibility(View.VISIBLE);
            appIconIv.setImageDrawable(appData.getAppIcon());
        }

        if (settings.isShowProgressAnimation()) {
            progressBar = (ProgressBar)bubbleLayout.findViewById(R.id.indicatorProgress);
            progressBar.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(45, true);
            } else {
                progressBar.setProgress(45);
            }
        }

        if (settings.isShowSessionTime()) {
            sessionTimeTv = (TextView)bubbleLayout.findViewById(R.id.sessionTimeTv);
            sessionTimeTv.setVisibility(View.VISIBLE);
            sessionTimeTv.setTextColor(Color.parseColor(settings.getTextColor()));
            sessionTimeTv.setText("30 min");
        }
    }

    /**
     * Inflates the indicator layout that matches the currently selected bubble shape
     */
    public void inflateBubbleLayout() {
        // Each known shape picks its layout and stores the shape constant as the view tag, which
        // applySettings, applyAlpha and updateAppViews compare to choose their drawable handling.
        if (settings.getShape().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_ROUND_RECT)) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.indicator_round_rectangle_with_session, null);
            bubbleLayout.setTag(IndicatorSettings.INDICATOR_SETTING_SHAPE_ROUND_RECT);
        } else if (settings.getShape().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL)) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.indicator_round_base, null);
            bubbleLayout.setTag(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL);

        } else if (settings.getShape().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_LONG_RECT)) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.indicator_long_rectangle_base, null);
            bubbleLayout.setTag(IndicatorSettings.INDICATOR_SETTING_SHAPE_LONG_RECT);

        } else if (settings.getShape().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_RECT)) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.indicator_rectangle_base, null);
            bubbleLayout.setTag(IndicatorSettings.INDICATOR_SETTING_SHAPE_RECT);
        } else if(settings.getShape().equals(IndicatorSettings.INDICATOR_SETTING_SHAPE_VERY_ROUND_RECT)) {
            bubbleLayout = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.indicator_very_round_rectangle_base, null);
            bubbleLayout.setTag(IndicatorSettings.INDICATOR_SETTING_SHAPE_VERY_ROUND_RECT);
        }

        // Points sessionTimeTv at the view in the newly inflated layout when session time is
        // shown, and clears it otherwise.
        sessionTimeTv = null;
        if (settings.isShowSessionTime()) {
            sessionTimeTv = (TextView)bubbleLayout.findViewById(R.id.sessionTimeTv);
            sessionTimeTv.setVisibility(View.VISIBLE);
            sessionTimeTv.setTextColor(Color.parseColor(settings.getTextColor()));
        }

        // bubbleLayout stays null when the shape matches none of the known layouts
        if (bubbleLayout != null)
            applySettings(settings);
    }

    /**
     * Creates the coordinator used to position the bubble and trash view.
     */
    public void createCoordinator() {
        // Built from the service context; trashView must already exist, which is why createBubble
        // calls createTrashView first.
        layoutCoordinator = new BubblesLayoutCoordinator.Builder(service)
                .setWindowManager(getWindowManager())
                .setTrashView(trashView)
                .build();
    }

    /**
     * Reloads settings and removes the bubble, recreating it when session time should be shown
     */
    public void reload(boolean displaySessionTime) {
        // Leaves manual mode and rereads settings before removing the bubble, so a recreated
        // bubble uses the new shape and colours.
        this.manualMode = false;
        loadSettings();
        removeBubble();
        if(displaySessionTime)
            showSessionTimeIfEnabled();
    }

    /**
     * Scales the bubble and its content view using the configured indicator scale
     */
    public void scaleBubble(IndicatorSettings settings, BubbleLayout bubbleLayout) {
        try {
            // For example, scale 80 on a 100 x 60 bubble gives a factor of 0.8, so finalX is 80
            // and finalY is 48. The differences are 20 and 12, which give margins of -10 and -6.
            float scale = settings.getScale();
            scale = scale / 100;
            final float scaleFactor = scale;
            RelativeLayout indicatorViewToScaleRl = (RelativeLayout) bubbleLayout.findViewById(R.id.indicatorViewToScale);

            bubbleLayout.setSettingScale(scaleFactor);
            indicatorViewToScaleRl.setScaleX(scaleFactor);
            indicatorViewToScaleRl.setScaleY(scaleFactor);

            int finalX = Math.round(bubbleLayout.getWidth() * scaleFactor),
                    finalY = Math.round(bubbleLayout.getHeight() * scaleFactor);

            bubbleLayout.getViewParams();

            FrameLayout.LayoutParams relParams = (FrameLayout.LayoutParams)indicatorViewToScaleRl.getLayoutParams();

            int xDiff = bubbleLayout.getWidth() - finalX;
            int yDiff = bubbleLayout.getHeight() - finalY;

            // xDiff / 2 is integer division done before Math.round, so odd differences truncate,
            // e.g. 21 becomes 10.
            int xDiffHalf = -Math.round(xDiff / 2);
            int yDiffHalf = -Math.round(yDiff / 2);

            // The same negative margin goes on left and right, and another on top and bottom, and
            // the child is laid out again with them.
            relParams.setMargins(xDiffHalf, yDiffHalf, xDiffHalf, yDiffHalf);
            bubbleLayout.updateViewLayout(indicatorViewToScaleRl, relParams);
        } catch (Exception e) {
        }
    }

    /**
     * Updates the session time shown on the bubble
     */
    public void updateSessionTimeForUsage(long sessionTimeSeconds, NotificationController controller) {
        // Does nothing until a bubble exists.
        if(bubbleLayout == null)
            return;

        // In manual mode the text is updated before the settings checks, so it changes even when
        // the indicator or session time is off.
        if(manualMode)
            updateSessionTime(sessionTimeSeconds);

        if(!settings.isIndicatorEnabled())  // do nothing
            return;

        if(!settings.isShowSessionTime())   //do nothing
            return;

        // Same rule as onAppUsageUpdate: without live tracking and outside manual mode, the
        // indicator is switched off and the bubble removed.
        if(!controller.isLiveTrackingOn() && !manualMode) {
            settings.setIndicatorEnabled(false);
            hideBubble();
            return;
        }

        if (sessionTimeTv == null) {
            sessionTimeTv = bubbleLayout.findViewById(R.id.sessionTimeTv);
            sessionTimeTv.setVisibility(View.VISIBLE);
            sessionTimeTv.setTextColor(Color.parseColor(settings.getTextColor()));
        }

        if (sessionTimeTv != null) {
            sessionTimeTv.setText(TimeFormatter.formatSecondsFull(sessionTimeSeconds));
        }
    }

    /**
     * Whether the bubble's tag marks it as one of the shaped indicators
     */
    boolean isShapedBubble(BubbleLayout layout) {
        // A plain substring test on the tag, so any tag containing INDICATOR_SHAPE counts;
        // wherever both are checked, the oval tag is tested first.
        return ((String)layout.getTag()).contains(IndicatorSettings.INDICATOR_SHAPE);
    }

    public void loadSettings() {
        // Reads settings through the shared AppTimerDbHelper instance's readable database,
        // replacing any object passed to setSettings.
        this.settings = IndicatorSettings.getIndicatorSettings(AppTimerDbHelper.getInstance(context).getReadableDatabase(), context);
    }

    public void hideBubble() {
        // Removes both the bubble and the trash view, so showing the bubble again needs a new
        // createBubble.
        removeBubble();
    }

    public void setSettings(IndicatorSettings indicatorSettings) {
        // Replaces the settings object in use; a later loadSettings or reload overwrites it.
        this.settings = indicatorSettings;
    }

    public void setAppData(InstalledAppData appData) {
        this.appData = appData;
    }
}
