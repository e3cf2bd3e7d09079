/*
 * startTrying2 builds and starts a CountDownTimer lasting ten seconds with one-second ticks. Each
 * tick passes the whole seconds left to the listener, and the finish callback goes through
 * finishTrying2 to onTrialFinished. cancelCountdown uses the timer field, which is set only by
 * startTrying2.
 */
package app.blocking;

import android.content.Context;
import android.os.CountDownTimer;

import app.util.Logger;

import java.util.concurrent.TimeUnit;

/**
 *   Runs a ten second countdown and reports every remaining second to a listener.
 */
public class TrackingTrial {

    TrialListener listener;
    Context context;
    String logTag = "LiveTrackingTryHelper, ";
    CountDownTimer timer;
    long secondsLeft = 0;

    public TrackingTrial(TrialListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    private void startCountdown() {
        timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(10), TimeUnit
                .SECONDS.toMillis(1)) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9980 ms left is reported as 9 seconds.
                secondsLeft = millisUntilFinished / 1000;
                listener.onSecondsLeft(secondsLeft);
                Logger.info(logTag + "onTick(): " + secondsLeft);

            }

            public void onFinish() {
                finishTrying2();
            }

        }.start();
    }

    /**
     * This is public, so callers can report the trial as finished without waiting for the timer.
     */
    public void finishTrying2() {
        Logger.info(logTag + "finishTrying(" + ")");
        listener.onTrialFinished();
    }

    public void startTrying2() {
        Logger.info(logTag + "startTrying(" + ")");

        startCountdown();
    }

    public void cancelCountdown() {
        timer.cancel();
    }


    public interface TrialListener {
        public void onTrialFinished();
        public void onSecondsLeft(long secondsLeft);
    }
}
