/*
 * Finds a pause button, a start button, a delete button and two hidden option rows inside a given
 * root view, and passes their clicks to a ButtonActions callback. The constructor stores its flags
 * and then calls bindPauseButtons. That method binds the pause views, sets the pause label and
 * then calls bindDeleteButtons, so every view is bound before the constructor returns. Whether
 * each option row is open is kept in a one-element array held by its own listeners. The only field
 * changed after construction is paused, which is cleared when the pause button is pressed while
 * paused.
 */
package app.blocking;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

public class ActionButtonsPanel {

    Context context;
    View rootView;
    Button pauseButton;
    Button startButton;
    Button deleteButton;
    boolean paused;
    boolean pauseClickable;
    boolean deleteVisible;
    boolean pauseVisible;
    ButtonActions actions;
    Button noButton;
    Button yesButton;
    LinearLayout deleteOptionsLayout;
    LinearLayout pauseOptionsLayout;
    Button pauseTenButton;
    Button normalPauseButton;

    /**
     * Every flag, the context and the root view must be stored before bindPauseButtons runs,
     * because binding reads all of them.
     */
    public ActionButtonsPanel(boolean paused, boolean clickable, boolean deleteVisible,
                              boolean pauseVisible, Context context, View rootView,
                              ButtonActions actions) {

        this.paused = paused;
        this.pauseClickable = clickable;
        this.deleteVisible = deleteVisible;
        this.pauseVisible = pauseVisible;
        this.context = context;
        this.rootView = rootView;
        this.actions = actions;

        bindPauseButtons();
    }

    /**
     * The pause button shows only when deleteVisible and pauseVisible are both true. This method
     * never sets it visible again, so a button hidden here stays hidden.
     */
    private void updatePauseButton() {
        if (deleteVisible && pauseVisible) {
            if (paused) {
                pauseButton.setText(R.string.paused);
                // The drawable arguments are left, top, right, bottom: a play icon on the left and
                // an outline icon on the right while paused.
                pauseButton.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.baseline_play_arrow_white_24),
                        null,
                        context.getResources().getDrawable(R.drawable.baseline_error_outline_white_24), null);
            } else {
                pauseButton.setText(R.string.pause);
                pauseButton.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.baseline_pause_white_24),
                        null, null, null);
            }
        }
        else {
            pauseButton.setVisibility(View.GONE);
        }
    }

    private void bindDeleteButtons() {
        yesButton = rootView.findViewById(R.id.yesBtn);
        noButton = rootView.findViewById(R.id.noBtn);
        deleteButton = rootView.findViewById(R.id.deleteBtn);

        deleteOptionsLayout = rootView.findViewById(R.id.deleteOptionsLl);
        // The row starts hidden to match the false value of the shared flag below.
        deleteOptionsLayout.setVisibility(View.GONE);

        // A one-element array lets the lambdas flip the state. The flag lives only in the delete
        // and cancel listeners, not in a field.
        final boolean[] visible = {false};
        deleteButton.setOnClickListener(v -> toggleDeleteOptions(visible, v)
        );

        // Confirming only calls onDeleteConfirmed and leaves the option row as it is.
        yesButton.setOnClickListener(this::onConfirmDelete);
        // Resetting the flag keeps the next delete click opening the row. Trace: delete sets it
        // true and shows the row, No sets it false, delete sets it true again. Without the reset,
        // that last click would flip the flag to false and the user would need two clicks.
        noButton.setOnClickListener(v -> {
            visible[0] = false;
            onCancelDelete(v);
        });

        // The listeners stay attached even when the delete button is hidden.
        if (!deleteVisible) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void bindPauseButtons() {
        startButton = rootView.findViewById(R.id.startBtn);
        pauseButton = rootView.findViewById(R.id.pauseBtn);
        pauseTenButton = rootView.findViewById(R.id.pauseTenBtn);
        normalPauseButton = rootView.findViewById(R.id.normalPauseBtn);

        pauseOptionsLayout = rootView.findViewById(R.id.pauseOptionsLl);
        pauseOptionsLayout.setVisibility(View.GONE);

        // When the button is not clickable, none of the three pause buttons gets a listener, and
        // the pause button is disabled and drawn at 40% opacity.
        if (pauseClickable) {
            final boolean[] visible = {false};
            pauseButton.setOnClickListener(v -> togglePauseOptions(visible, v));

            normalPauseButton.setOnClickListener(this::onNormalPause);
            pauseTenButton.setOnClickListener(this::onTenMinutePause);
        } else {
            pauseButton.setEnabled(false);
            pauseButton.setAlpha(0.4f);
        }

        // updatePauseButton needs pauseButton to be bound already, and the delete views are bound
        // only after the pause views.
        updatePauseButton();
        bindDeleteButtons();
    }

    private void toggleDeleteOptions(boolean[] visible, View v) {
        visible[0] = !visible[0];
        if (visible[0]) {
            // onDeleteOptionsShown fires only when the row opens, and before it becomes visible.
            actions.onDeleteOptionsShown();
            deleteOptionsLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteOptionsLayout.setVisibility(View.GONE);
        }
    }

    private void togglePauseOptions(boolean[] visible, View v) {
        // When paused, a press resumes, reports the toggle and relabels the button, leaving
        // visible[0] as it was. When not paused, each press flips the row and fires both
        // callbacks, on closing as well as on opening.
        if (paused) {
            paused = false;
            actions.onPauseToggled();
            updatePauseButton();
        }
        else {
            visible[0] = !visible[0];
            actions.onPauseToggled();
            actions.onDeleteOptionsShown();
        }

        // Both branches end here, so the row always matches visible[0] after a press.
        if (visible[0]) {
            pauseOptionsLayout.setVisibility(View.VISIBLE);
        }
        else {
            pauseOptionsLayout.setVisibility(View.GONE);
        }
    }

    private void onConfirmDelete(View v) {
        actions.onDeleteConfirmed();
    }

    private void onCancelDelete(View v) {
        deleteOptionsLayout.setVisibility(View.GONE);
    }

    private void onNormalPause(View v) {
        actions.onNormalPauseRequested();
    }

    private void onTenMinutePause(View v) {
        actions.onTenMinutePauseRequested();
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public Button getStartButton() {
        return startButton;
    }

    /**
     * onDeleteOptionsShown is fired both by the delete toggle and by every unpaused pause press.
     */
    public interface ButtonActions {
        public void onDeleteOptionsShown();
        public void onDeleteConfirmed();
        public void onNormalPauseRequested();
        public void onTenMinutePauseRequested();
        public void onPauseToggled();
    }

}
