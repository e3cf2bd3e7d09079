// Stand-in for MPAndroidChart's ChartAnimator: the animation phases a chart's renderer reads.
package com.github.mikephil.charting.animation;

/**
 * Holds the x and y animation phases (0..1) of a chart. The stand-in shows charts at once, so an
 * animation leaves both phases at 1.
 */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public void animateY(int durationMillis) {
        mPhaseY = 1f;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mPhaseY = 1f;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
