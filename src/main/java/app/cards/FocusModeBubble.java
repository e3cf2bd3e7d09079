/*
 * Shows a floating work-mode window over other apps, times a session, and stores it as a WorkMode
 * record. createBubble inflates the window, wires its controls and adds it to the WindowManager;
 * the Start button flips started, which starts or cancels a static Timer ticking every 250 ms.
 * Each tick runs on the timer's thread, updates the counters, and sends messages to two Handlers
 * so the time text and award bulbs change on the thread that built this object. Save stores the
 * elapsed seconds with a reason and closes; close stops the timer, removes the window and tells
 * the listener. A limited session disables the controls and closes itself after six seconds
 * without saving.
 */
package app.cards;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.WorkMode;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.txusballesteros.bubbles.FocusModeBubbleLayout;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.blocking.BulbAwardView;
import app.db.AppTimerDbHelper;
import app.util.TimeFormatter;

/**
 * This class creates the bubble that appears when entering work mode.
 */
public class FocusModeBubble {
    Context context;
    OnFinishListener listener;
    WindowManager windowManager;
    FocusModeBubbleLayout bubbleLayout;

    TextView workTimeText, workModeText, focusTimeTitle;
    EditText reasonEditText;
    LinearLayout awardsShimmerLayout;
    LinearLayout awardsLayout;
    ImageButton closeButton;
    Button startButton;
    Button saveButton;

    ShimmerFrameLayout shimmerLayout;
    ImageView imageView;
    BulbAwardView awardsView;

    /**
     * Set by startTimer and cleared by stopTimer.
     */
    boolean running;
    // Milliseconds since the last full second; reset when it reaches 1000.
    long tickMillis = 0;
    /**
     * Whole seconds of the session, written on the timer thread and read by both handlers; kept
     * across a pause so the count resumes.
     */
    long elapsedSeconds = 0;
    // whether the user has started the timer.
    boolean started = false;
    // restricted session: controls disabled and the bubble closes after a few seconds.
    boolean limited = false;

    /**
     * Static, so it is shared by every FocusModeBubble; startTimer replaces the reference and
     * stopTimer cancels whichever Timer it holds.
     */
    private static Timer timer;

    /**
     * The Handler binds to the Looper of the thread that constructs this object, so the tick task
     * can ask for a TextView update from its own thread.
     */
    private final Handler timeUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            workTimeText.setText(TimeFormatter.formatSecondsFull(elapsedSeconds));
            return true;
        }
    });

    /**
     * Messaged only when a full second completes, so the bulbs are checked once per second rather
     * than on every tick.
     */
    private final Handler awardsUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            awardsView.updateIfIncreased(awardsLayout, elapsedSeconds);
            return true;
        }
    });

    /**
     * Both variants are full width, wrap their height and sit centred; they differ only in whether
     * the window can take focus. TYPE_PHONE is used below API 26, where TYPE_APPLICATION_OVERLAY
     * does not exist.
     */
    private WindowManager.LayoutParams createLayoutParams(boolean isInputMode) {
        int overlayType = Build.VERSION.SDK_INT < 26 ?
                WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        WindowManager.LayoutParams params;
        if (isInputMode) {
            // Focusable so the reason input can take keyboard input; touches outside the
            // window go to the windows behind it.
            params = new WindowManager.LayoutParams(
                    // Full width, height wraps the content.
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSPARENT
            );

            params.gravity = Gravity.CENTER;
        } else {
            // Not focusable, so the keyboard is released.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT
            );

            params.gravity = Gravity.CENTER;
        }
        return params;
    }

    private void showInputMode() {
        // Replacing the params makes the window focusable again, which the keyboard needs before
        // the input can take focus.
        bubbleLayout.setViewParams(createLayoutParams(true));
        // Focus on the input to trigger the keyboard
        reasonEditText.requestFocus();
    }

    private void showBubbleMode() {
        // Refresh flags to avoid keyboard sticking
        bubbleLayout.setViewParams(createLayoutParams(false));
        // Move focus away from the input so the keyboard does not stay open.
        imageView.requestFocus();
    }

    /**
     * Nothing is saved for a session under one second. An empty reason is stored as the default
     * string, so 90 seconds with no text gives a 90-second record with that default. The counters
     * are reset afterwards so the same time is not stored twice.
     */
    private void saveWorkEvent() {
        if (elapsedSeconds > 0) {
            WorkMode mode = new WorkMode(new Date(), elapsedSeconds,
                    reasonEditText.getText().toString().equals("") ?
                            context.getResources().getString(R.string.im_being_productive)
                            : reasonEditText.getText().toString());
            WorkMode.addWorkEvent(AppTimerDbHelper.getInstance(context).getWritableDatabase(), mode);
            tickMillis = 0;
            elapsedSeconds = 0;
        }
    }

    /**
     * Called after the click has flipped started, so true means a new or resumed run and false
     * means a pause.
     */
    private void toggleTimer() {
        if (started) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private void updateControls() {
        if (started) {
            workTimeText.setVisibility(View.VISIBLE);
            reasonEditText.setVisibility(View.VISIBLE);
            workModeText.setVisibility(View.GONE);
            focusTimeTitle.setVisibility(View.GONE);
            awardsShimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
            startButton.setText(R.string.pause);
            // Once a limited session starts it cannot be paused; it ends only through the
            // six-second auto close.
            if (limited) {
                startButton.setEnabled(false);
            }
            saveButton.setVisibility(View.GONE);

            // Set hint when the user starts the work session in case they forgot to type a reason
            if (reasonEditText.getText().toString().equals("")) {
                reasonEditText.setHint(R.string.im_being_productive);
            }
        } else {
            // While paused, Save becomes available so the user can store the time counted so far.
            saveButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.start);
            shimmerLayout.stopShimmer();
        }
    }

    public FocusModeBubble(Context context, OnFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FocusModeBubbleLayout createBubble(Context context, WindowManager windowManager) {
        // Built from the constructor's context, not the context passed to this method.
        awardsView = new BulbAwardView(this.context, true);
        this.windowManager = windowManager;

        bubbleLayout = (FocusModeBubbleLayout) LayoutInflater.from(context).inflate(
                R.layout.focus_mode_bubble_layout, null);
        // Manually set the windowManager to handle removing the bubble.
        bubbleLayout.setWindowManager(windowManager);

        // The window opens focusable so the reason can be typed before the session starts.
        bubbleLayout.setViewParams(createLayoutParams(true));

        imageView = (ImageView) bubbleLayout.findViewById(R.id.imageView);
        focusTimeTitle = (TextView) bubbleLayout.findViewById(R.id.focusTimeTitle);
        shimmerLayout = bubbleLayout.findViewById(R.id.focusShimmer);
        awardsShimmerLayout = bubbleLayout.findViewById(R.id.focusAwardsShimmerLl);
        awardsLayout = bubbleLayout.findViewById(R.id.insertFocusAwardsLayout);
        reasonEditText = bubbleLayout.findViewById(R.id.workReasonEt);
        workTimeText = bubbleLayout.findViewById(R.id.workTimeTv);
        saveButton = bubbleLayout.findViewById(R.id.saveFocusTimer);
        startButton = bubbleLayout.findViewById(R.id.startFocusTime);
        closeButton = bubbleLayout.findViewById(R.id.closeWorkModeBtn);
        workModeText = bubbleLayout.findViewById(R.id.workModeTextView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBubble();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWorkEvent();
                closeBubble();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first because toggleTimer and updateControls both branch on
                // the new value.
                started = !started;
                toggleTimer();
                updateControls();
                showBubbleMode(); // focus off
            }
        });
        // Show the input
        reasonEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputMode();
            }
        });

        reasonEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Close input on done
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) {
                    showBubbleMode();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the window becomes non-focusable.
                return false;
            }
        });

        // Disable the controls for a limited session:
        if (limited) {
            saveButton.setEnabled(false);
            reasonEditText.setEnabled(false);
        }

        windowManager.addView(bubbleLayout, bubbleLayout.getViewParams());

        return bubbleLayout;
    }

    public void startTimer() {
        running = true;
        timer = new Timer();
        // No initial delay and a 250 ms period, so four ticks make one second.
        timer.scheduleAtFixedRate(new TimerTickTask(), 0, 250);
    }

    public void closeBubble() {
        // stopTimer runs while limited is still set, so a limited session's counters are cleared;
        // limited is reset last so the next bubble starts unrestricted.
        stopTimer();
        started = false;
        windowManager.removeView(bubbleLayout);
        if (listener != null) {
            listener.onFinish();
        }
        limited = false;
    }

    public void stopTimer() {
        running = false;
        if (timer != null) {
            timer.cancel();
        }
        // Only a limited session loses its count on stop; a normal session keeps it so Start
        // resumes from the same time.
        if (limited) {
            tickMillis = 0;
            elapsedSeconds = 0;
        }
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    private class TimerTickTask extends TimerTask {
        @Override
        public void run() {
            tickMillis += 250;
            // tickMillis only ever takes 250, 500, 750 and 1000 before resetting, so the equality
            // check is enough: the fourth tick turns 750 into 1000 and adds one second.
            if (tickMillis == 1000) {
                tickMillis = 0;
                elapsedSeconds++;
                awardsUpdateHandler.obtainMessage(1).sendToTarget();
            }
            // The time text is refreshed on every tick, though its value only changes once a
            // second.
            timeUpdateHandler.obtainMessage(1).sendToTarget();
            // Closes on the tick that completes the sixth second, the 24th tick. stopTimer resets
            // elapsedSeconds to 0 and cancels the timer, so this fires once; the window is removed
            // on the bubble's own thread.
            if (limited && elapsedSeconds == 6) {
                stopTimer();
                timeUpdateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeBubble();
                    }
                });
            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
