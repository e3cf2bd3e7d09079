// Stand-in for MPAndroidChart's Easing: the easing functions a chart animation can be given.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing functions for chart animations.
 */
public class Easing {

    /**
     * Maps the elapsed fraction of an animation (0..1) to its eased progress.
     */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic: speeds up over the first half, slows down over the second. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float t = input * 2f;
            if (t < 1f) {
                return 0.5f * t * t;
            }
            t -= 1f;
            return -0.5f * (t * (t - 2f) - 1f);
        }
    };
}
