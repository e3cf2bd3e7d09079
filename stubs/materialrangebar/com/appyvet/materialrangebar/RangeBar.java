// Stand-in for com.appyvet.materialrangebar.RangeBar (material-range-bar), which no registry
// serves: the members CreateBlockSettingNewActivity and its binding use.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of ticks from tickStart to tickEnd, one apart, with a left and a right pin on ticks. The
 * pins are set by index or moved by touch: the pin nearest the finger follows it and snaps to the
 * nearest tick without passing the other pin. The listener is told every change of the pins, and
 * when a touch starts and ends. Each pin shows its value, through the formatter when one is set.
 */
public class RangeBar extends View {

    /**
     * Told of the pins' indices and values after each change, and of touches.
     */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchEnded(RangeBar rangeBar);

        void onTouchStarted(RangeBar rangeBar);
    }

    private static final int BAR_COLOR = Color.parseColor("#BDBDBD");
    private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");
    private static final int LABEL_COLOR = Color.parseColor("#212121");

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float tickStart = 0;
    private float tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private OnRangeBarChangeListener listener;
    private IRangeBarFormatter formatter;
    /** True while a touch moves the left pin, false while it moves the right one. */
    private boolean movingLeftPin;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(BAR_COLOR);
        barPaint.setStrokeWidth(2 * density);
        selectedPaint.setColor(SELECTED_COLOR);
        selectedPaint.setStrokeWidth(4 * density);
        labelPaint.setColor(LABEL_COLOR);
        labelPaint.setTextSize(12 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        keepPinsOnTicks();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        keepPinsOnTicks();
    }

    /**
     * Puts the pins on the given ticks and tells the listener. Indices outside the bar, or a left
     * index past the right one, leave the pins where they are.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex > lastIndex() || leftPinIndex > rightPinIndex) {
            return;
        }
        leftIndex = leftPinIndex;
        rightIndex = rightPinIndex;
        invalidate();
        notifyRangeChange();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    private int lastIndex() {
        return Math.max(0, Math.round(tickEnd - tickStart));
    }

    /**
     * Pulls the pins back inside the bar after its ends change.
     */
    private void keepPinsOnTicks() {
        rightIndex = Math.min(rightIndex, lastIndex());
        leftIndex = Math.min(leftIndex, rightIndex);
        invalidate();
    }

    /**
     * The value of a tick as text: "10" for a whole number, else as the float prints.
     */
    private String valueOf(int index) {
        float value = tickStart + index;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private String labelOf(int index) {
        return formatter != null ? formatter.format(valueOf(index)) : valueOf(index);
    }

    private void notifyRangeChange() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueOf(leftIndex), valueOf(rightIndex));
        }
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float barLeft() {
        return getPaddingLeft() + 2 * pinRadius();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - 2 * pinRadius();
    }

    private float barY() {
        return getHeight() - getPaddingBottom() - 2 * pinRadius();
    }

    private float xOf(int index) {
        int last = lastIndex();
        return last == 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * index / last;
    }

    private int indexAt(float x) {
        float fraction = (x - barLeft()) / Math.max(1, barRight() - barLeft());
        return Math.max(0, Math.min(lastIndex(), Math.round(fraction * lastIndex())));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(56 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        float leftX = xOf(leftIndex);
        float rightX = xOf(rightIndex);
        canvas.drawLine(leftX, y, rightX, y, selectedPaint);
        canvas.drawCircle(leftX, y, pinRadius(), selectedPaint);
        canvas.drawCircle(rightX, y, pinRadius(), selectedPaint);
        float labelY = y - 2 * pinRadius();
        canvas.drawText(labelOf(leftIndex), leftX, labelY, labelPaint);
        canvas.drawText(labelOf(rightIndex), rightX, labelY, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer pin follows; on a tie the one that can move that way does.
                float toLeft = Math.abs(event.getX() - xOf(leftIndex));
                float toRight = Math.abs(event.getX() - xOf(rightIndex));
                movingLeftPin = toLeft < toRight || (toLeft == toRight && index < leftIndex);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onTouchStarted(this);
                }
                movePinTo(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePinTo(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movePinTo(index);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onTouchEnded(this);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves the pin being dragged to the tick, stopping at the other pin, and tells the listener
     * when it moved.
     */
    private void movePinTo(int index) {
        if (movingLeftPin) {
            index = Math.min(index, rightIndex);
            if (index == leftIndex) {
                return;
            }
            leftIndex = index;
        } else {
            index = Math.max(index, leftIndex);
            if (index == rightIndex) {
                return;
            }
            rightIndex = index;
        }
        invalidate();
        notifyRangeChange();
    }
}
