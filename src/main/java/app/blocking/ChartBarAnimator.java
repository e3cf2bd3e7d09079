/*
 * Animates the widths of two horizontal usage bars, today's value on the blocking bar and
 * yesterday's on the challenge bar, scaled to the free width of the chart row. updateBars picks a
 * scale from the larger value, converts both values to pixels and starts a 700 ms width animation
 * per bar. Each bar keeps its settled width, a pending target and an animating flag. A target that
 * arrives mid-animation is chained once the running animation ends, so each animation starts where
 * the last one stopped.
 */
package app.blocking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import app.binding.UsageBarBinding;

import java.util.HashMap;
import java.util.Map;

public class ChartBarAnimator {

    String logPrefix ="BlockAndChallengeChartHelper, ";

    int scaleBase=0; // scale of the bars, grows with the highest value seen

    float pixelsPerUnit; // bar width in pixels per unit of time
    UsageBarBinding chartViews;

    int secondBarWidth;
    int pendingSecondBarWidth;
    boolean secondBarAnimating=false;
    int firstBarWidth;
    int pendingFirstBarWidth;
    boolean firstBarAnimating=false;

    /**
     * Maps a maximum value to the scale chosen for it, so a repeat of an earlier maximum gets its
     * old scale back even after the scale grew. For example, maxima of 100, then 200, then 100
     * give scales of 145, 290 and 145.
     */
    Map<Integer, Integer> scaleCache=new HashMap<>();

    public ChartBarAnimator(UsageBarBinding chartViews) {
        this.chartViews = chartViews;
    }

    /**
     * firstBarWidth is updated only when an animation ends, so it is the start point of the next
     * one. The pending width starts equal to toPx, and it is compared at the end to decide whether
     * to chain another animation.
     */
    private void animateFirstBar(int toPx) {
        pendingFirstBarWidth = toPx;
        ValueAnimator widthAnimator = ValueAnimator.ofInt(firstBarWidth, toPx);
        widthAnimator.setDuration(700);
        widthAnimator.addUpdateListener(this::updateFirstBar);
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                firstBarAnimating = false;
                firstBarWidth = toPx;
                if (pendingFirstBarWidth != toPx) {
                    firstBarAnimating = true;
                    animateFirstBar(pendingFirstBarWidth);
                }
            }
        });
        widthAnimator.start();
    }

    private void animateSecondBar(int toPx) {
        pendingSecondBarWidth = toPx;
        ValueAnimator widthAnimator = ValueAnimator.ofInt(secondBarWidth, toPx);
        widthAnimator.setDuration(700);
        widthAnimator.addUpdateListener(this::updateSecondBar);
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                secondBarAnimating = false;
                secondBarWidth = toPx;
                if (pendingSecondBarWidth != toPx) {
                    secondBarAnimating = true;
                    animateSecondBar(pendingSecondBarWidth);
                }
            }
        });
        widthAnimator.start();
    }

    private void updateFirstBar(ValueAnimator animation) {
        int width = (int) animation.getAnimatedValue();
        View bar = chartViews.blockingWidthView;
        // Writes into the view's existing layout params; requestLayout is what makes the new width
        // take effect.
        bar.getLayoutParams().width = width;
        bar.requestLayout();
    }

    private void updateSecondBar(ValueAnimator animation) {
        int width = (int) animation.getAnimatedValue();
        View bar = chartViews.challengeWidthView;
        bar.getLayoutParams().width = width;
        bar.requestLayout();
    }


    // used for animation of the bars
    public void updateBars(int yesterday, int today) {

        int maxHour = Math.max(yesterday, today);
        if(scaleCache.containsKey(maxHour)){
            scaleBase = scaleCache.get(maxHour);
        }
        // leave 45% headroom when the value no longer fits the scale
        if(scaleBase==0||maxHour >= scaleBase) {
            // Example: a maximum of 100 with no scale yet gives 145. A later maximum of 120 stays
            // under 145, so the scale stays at 145.
            scaleBase = (int) (maxHour * 1.45f);
            scaleCache.put(maxHour, scaleBase);
        }

        // Example: a 1000 px row with a 200 px label and a scale of 145 gives 800 / 145 ≈ 5.52 px
        // per unit. A value of 60 then maps to 331 px and a value of 100 maps to 551 px.
        pixelsPerUnit = (float) (chartViews.usageBarParentLayout.getWidth()-chartViews.blockTimeText.getWidth()) / scaleBase;
        int toPixelsBarYesterday = (int) (yesterday * pixelsPerUnit);

        // A new target that arrives mid-animation does not restart the animation. It is stored
        // in the pending field and applied when the running animation ends.
        if(!secondBarAnimating) {
            secondBarAnimating = true;
            animateSecondBar(toPixelsBarYesterday);
        }else {
            pendingSecondBarWidth = toPixelsBarYesterday;
        }

        // A today value of 0 or less leaves the first bar at its last width instead of animating
        // it to zero.
        if(today >0) {
            int toPixelsBarToday = (int) (today * pixelsPerUnit);
            if(!firstBarAnimating) {
                firstBarAnimating = true;
                animateFirstBar(toPixelsBarToday);
            }else {
                pendingFirstBarWidth = toPixelsBarToday;
            }
        }
    }
}
