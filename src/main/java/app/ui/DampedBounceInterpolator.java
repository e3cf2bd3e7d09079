/*
 * Maps animation progress t to 1 − e^(−t/damping)·cos(frequency·t), which starts at 0 when t is 0
 * and oscillates toward 1 as the exponential decays.
 */
package app.ui;

import android.view.animation.Interpolator;

public class DampedBounceInterpolator implements Interpolator {

    private double damping;
    private double frequency;

    public DampedBounceInterpolator(double inDamping, double inFrequency){
        damping = inDamping;
        frequency = inFrequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float)(-1*Math.pow(Math.E, -input/damping)*Math.cos(frequency*input)+1);
    }
}
