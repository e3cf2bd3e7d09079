package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Static helpers that show, hide and animate views, and mark input fields.
 */
public class ViewUtils {

    private static final int SHORT_ANIMATION_MS = 300;

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    /**
     * Ends GONE. With animate the view fades out first.
     */
    public static void hideView(View view, boolean animate) {
        if (!animate) {
            hide(view);
            return;
        }
        fadeOut(view, SHORT_ANIMATION_MS);
    }

    /**
     * Fades the view in from its current alpha to fully opaque.
     */
    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(SHORT_ANIMATION_MS).setListener(null);
    }

    /**
     * Fades the view out over durationMs, then sets it GONE.
     */
    public static void fadeOut(View view, int durationMs) {
        view.animate().alpha(0f).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Slides the view sideways by translationX pixels (negative to the left) while it fades out.
     */
    public static void slideOut(View view, int translationX) {
        view.animate().translationX(translationX).alpha(0f).setDuration(SHORT_ANIMATION_MS).setListener(null);
    }

    /**
     * Moves the view to the given horizontal offset in pixels.
     */
    public static void setTranslationX(View view, int translationX) {
        view.animate().translationX(translationX).setDuration(SHORT_ANIMATION_MS).setListener(null);
    }

    /**
     * Makes the view visible and fades it in; endAction runs when the animation ends.
     */
    public static void animateShow(View view, Runnable endAction) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(SHORT_ANIMATION_MS).setListener(null).withEndAction(endAction);
    }

    /**
     * Fades the view out and sets it GONE; endAction runs after that.
     */
    public static void animateHide(View view, Runnable endAction) {
        view.animate().alpha(0f).setDuration(SHORT_ANIMATION_MS).setListener(null).withEndAction(() -> {
            view.setVisibility(View.GONE);
            endAction.run();
        });
    }

    /**
     * A short press-down and back, as feedback for a tap.
     */
    public static void animateTap(View view) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(SHORT_ANIMATION_MS / 2).setListener(null)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(SHORT_ANIMATION_MS / 2));
    }

    /**
     * Grows the view a little and back, three times, to draw attention to it.
     */
    public static void pulse(View view) {
        ScaleAnimation scale = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(SHORT_ANIMATION_MS);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(5);
        view.startAnimation(scale);
    }

    /**
     * Points the expand arrow up when expanded and down otherwise.
     */
    public static void rotateArrow(ImageView arrow, boolean expanded) {
        arrow.animate().rotation(expanded ? 180f : 0f).setDuration(SHORT_ANIMATION_MS).setListener(null);
    }

    /**
     * Two rings spreading out of an active icon, the second half a beat after the first, until
     * the callers clear the views' animations.
     */
    public static void startImageAnimations(Context context, ImageView first, ImageView second) {
        startRings(first, second, Animation.INFINITE);
    }

    /**
     * The same rings as startImageAnimations, played a few times only.
     */
    public static void playLockAnimation(Context context, ImageView first, ImageView second) {
        startRings(first, second, 2);
    }

    private static void startRings(ImageView first, ImageView second, int repeatCount) {
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.VISIBLE);
        first.startAnimation(ring(0, repeatCount));
        second.startAnimation(ring(500, repeatCount));
    }

    private static Animation ring(long startOffset, int repeatCount) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 2f, 1f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(repeatCount);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setRepeatCount(repeatCount);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(1000);
        set.setStartOffset(startOffset);
        return set;
    }

    /**
     * Shows the view (the block overlay is added to its window hidden) and runs r once it has been
     * laid out; at once when it already is.
     */
    public static void runWhenLaidOut(View view, Runnable r) {
        show(view);
        if (view.isLaidOut()) {
            r.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                r.run();
            }
        });
    }

    /**
     * Focuses the field and opens the keyboard for it.
     */
    public static void focusEditText(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Marks a field whose value was rejected: its hint turns red and the field shakes.
     */
    public static void highlightError(EditText editText) {
        editText.setHintTextColor(Color.RED);
        editText.animate().translationX(20f).setDuration(SHORT_ANIMATION_MS / 3).setListener(null)
                .withEndAction(() -> editText.animate().translationX(0f).setDuration(SHORT_ANIMATION_MS / 3));
    }

    /**
     * Marks a field left empty and puts the focus on it.
     */
    public static void showEmptyError(EditText editText) {
        highlightError(editText);
        focusEditText(editText);
    }

    /**
     * A checked box reads bold and opaque, an unchecked one plain and faded.
     */
    public static void updateCheckStyle(CompoundButton button) {
        button.setTypeface(null, button.isChecked() ? Typeface.BOLD : Typeface.NORMAL);
        button.setAlpha(button.isChecked() ? 1f : 0.5f);
    }
}
