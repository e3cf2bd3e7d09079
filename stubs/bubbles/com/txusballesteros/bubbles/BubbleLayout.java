// Stand-in for com.txusballesteros.bubbles.BubbleLayout (bubbles-for-android, the modified fork the
// app was built with), which no registry serves: the floating indicator bubble that
// app.charts.IndicatorBubble inflates and CustomizeIndicatorActivity previews.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A bubble shown as an overlay window. It follows the finger when dragged (the layouts coordinator
 * shows the trash meanwhile), and on release goes to the nearer side of the screen when it should
 * stick to the wall, unless it was dropped on the trash. A tap tells the click listener; a second
 * tap within the double-tap timeout tells the double-click listener instead.
 */
public class BubbleLayout extends BubbleBaseLayout {

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    /**
     * Only in the fork.
     */
    public interface OnBubbleDoubleClickListener {
        void onBubbleDoubleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleDoubleClickListener onBubbleDoubleClickListener;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private boolean shouldStickToWall = true;
    private float settingScale = 1f;
    private boolean attachedToActivity;
    private boolean indicatorInSettings;

    private final int touchSlop;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private boolean dragging;
    private long lastTapTime;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        this.onBubbleClickListener = listener;
    }

    public void setOnBubbleDoubleClickListener(OnBubbleDoubleClickListener listener) {
        this.onBubbleDoubleClickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        this.onBubbleRemoveListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStick) {
        this.shouldStickToWall = shouldStick;
    }

    /**
     * Only in the fork. The scale the app draws the bubble's content at, inside the unscaled
     * window; sticking to the wall puts the scaled content, not the window, against the edge.
     */
    public void setSettingScale(float scale) {
        this.settingScale = scale;
    }

    /**
     * Only in the fork. True while the bubble is a view in an activity rather than its own window:
     * it is not dragged then.
     */
    public void setIsAttachedToActivity(boolean attachedToActivity) {
        this.attachedToActivity = attachedToActivity;
    }

    /**
     * Only in the fork. True for the preview on the indicator settings screen: taps are not
     * passed to the click listeners then.
     */
    public void setIndicatorInSettings(boolean indicatorInSettings) {
        this.indicatorInSettings = indicatorInSettings;
    }

    /**
     * Tells the remove listener; called once the bubble's window has been removed.
     */
    public void notifyBubbleRemoved() {
        if (onBubbleRemoveListener != null) {
            onBubbleRemoveListener.onBubbleRemoved(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = getViewParams();
        if (attachedToActivity || getWindowManager() == null || params == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging starts from where the window shows, which the window manager keeps on
                // the screen even when the params point past its edge.
                Rect placed = placedArea(false);
                Rect shown = placedArea(true);
                initialX = params.x + shown.left - placed.left;
                initialY = params.y + shown.top - placed.top;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - initialTouchX;
                float dy = event.getRawY() - initialTouchY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = initialX + Math.round(dx);
                    params.y = initialY + Math.round(dy);
                    getWindowManager().updateViewLayout(this, params);
                    if (getLayoutCoordinator() != null) {
                        getLayoutCoordinator().notifyBubblePositionChanged(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    boolean droppedInTrash = getLayoutCoordinator() != null
                            && getLayoutCoordinator().notifyBubbleRelease(this);
                    if (!droppedInTrash && shouldStickToWall) {
                        goToWall();
                    }
                } else {
                    onTap(event.getEventTime());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getLayoutCoordinator() != null) {
                        getLayoutCoordinator().notifyBubbleRelease(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(long time) {
        if (indicatorInSettings) {
            return;
        }
        if (lastTapTime != 0 && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTapTime = 0;
            if (onBubbleDoubleClickListener != null) {
                onBubbleDoubleClickListener.onBubbleDoubleClick(this);
            }
        } else {
            lastTapTime = time;
            if (onBubbleClickListener != null) {
                onBubbleClickListener.onBubbleClick(this);
            }
        }
    }

    /**
     * The screen area of the bubble's window, as the window manager shows it.
     */
    Rect getWindowArea() {
        return placedArea(true);
    }

    /**
     * The screen area of the bubble's window placed from its params as the window manager places
     * a window on the whole screen; moved inside the screen when keepOnScreen is set.
     */
    private Rect placedArea(boolean keepOnScreen) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getViewParams();
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Rect area = new Rect();
        Gravity.apply(params.gravity, getWidth(), getHeight(), screen, params.x, params.y, area,
                getLayoutDirection());
        if (keepOnScreen) {
            Gravity.applyDisplay(params.gravity, screen, area, getLayoutDirection());
        }
        return area;
    }

    /**
     * Moves the bubble sideways to the nearer screen edge, so that its scaled content touches it.
     * The params' x is taken to grow to the right, as with start or centre gravity.
     */
    private void goToWall() {
        WindowManager.LayoutParams params = getViewParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        Rect placed = placedArea(false);
        int inset = Math.round(getWidth() * (1 - settingScale) / 2);
        int targetLeft = getWindowArea().centerX() < screenWidth / 2
                ? -inset : screenWidth - getWidth() + inset;
        params.x += targetLeft - placed.left;
        getWindowManager().updateViewLayout(this, params);
    }
}
