/*
 * Runs a two-choice rating prompt either as a dialog (show3) or as an inline card appended to a
 * LinearLayout (addToLayout). Both paths pass the inflated layout to bindViews, which stores the
 * views in fields, wires the later and never buttons and resets to the choice screen through
 * setupFeedbackClicks. The negative icon stores rating 1 and leads to a sad reaction with a
 * feedback form whose send button closes the rater through dismissRater. The positive icon stores
 * rating 4 and leads to a thank-you panel with a store link. Choices are written to
 * AppPreferences, which shouldShowRater reads before show3 builds the dialog.
 */
package app.cards;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.floatingapptimer.com.R;

import java.util.concurrent.TimeUnit;

import analytics.AnalyticsEvents;
import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.blocking.PersistingFeedbackSubmitter;
import app.blocking.StoreLauncher;
import app.util.AppConstants;
import app.util.DialogHelper;
import app.util.ViewUtils;

public class AppRaterCard {
    private Context context;
    private int stage = 0;
    /**
     * Set only by addToLayout and null in dialog mode, which is how dismissRater knows whether an
     * inline card exists to hide.
     */
    View cardView ;
    /**
     * Looked up only from the dialog layout in show3, so in card mode it stays null; every use
     * checks for that first.
     */
    TextView greetingsText;
    PersistingFeedbackSubmitter feedbackSender;
    private ImageView positiveIcon;
    private ImageView negativeIcon;
    private ImageView reactionImage;
    private TextView reactionText;
    private TextView negativePromptText;
    private LinearLayout feedbackLayout;
    private LinearLayout thankYouLayout;
    private Animation rotationAnimation;
    private Animation scaleRotateAnimation;
    private TextView titleText;
    /**
     * Set by show3 and left null in card mode, where later, never and dismissRater hide views
     * instead of dismissing.
     */
    Dialog dialog;
    private EditText feedbackInput;
    private Button sendFeedbackButton;
    private LinearLayout feedbacksParent;
    private LinearLayout buttonsParent;
    private Button changeRatingButton;
    private LinearLayout rateStoreLayout;
    private LinearLayout rateOrShareLayout;
    private Button neverButton;
    private Button laterButton;
    /**
     * Supplied by the host and called with feedbackInput when the dialog is dismissed and when the
     * user changes a negative rating.
     */
    InputCloser inputCloser;
    private DialogHelper dialogFactory;
    /**
     * Only stores collaborators; no views exist until show3 or addToLayout runs bindViews, so no
     * show or hide method may be called before then.
     */
    public AppRaterCard(Context context, InputCloser inputCloser){
        this.context=context;
        this.inputCloser=inputCloser;
        dialogFactory=new DialogHelper(context);
    }
    /**
     * Called at the end of each sad-reaction animation, so the send button is wired only once the
     * form is visible; each call builds a new submitter bound to feedbackInput and replaces the
     * previous click listener.
     */
    private void setupSendFeedback(){
        feedbackSender=new PersistingFeedbackSubmitter(context, feedbackInput);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackSender.submit(new Runnable() {
                    @Override
                    public void run() {
                        dismissRater();
                    }
                });
            }
        });
    }
    /**
     * Hides the choices, title and greeting, then switches the reaction panel to the sad text and
     * image; the feedback form is revealed only when the entry animation ends.
     */
    private void showNegativeReaction(){

        feedbacksParent.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        if (greetingsText != null){
            greetingsText.setVisibility(View.GONE);
        }
        thankYouLayout.setVisibility(View.VISIBLE);
        reactionText.setText(R.string.oh_no);
        reactionImage.setImageResource(R.drawable.feedback_reaction_sad);

        // The image starts 200 px below its place and slides to 0 after a 300 ms delay over 400
        // ms; the overshoot interpolator carries it past 0 before it settles.
        reactionImage.setTranslationY(200);
        reactionImage.animate().translationY(0).setDuration(400).setStartDelay(300)
                .setInterpolator(new OvershootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The rotation view animation starts only after the slide has finished, so the two
                // motions never overlap.
                reactionImage.startAnimation(rotationAnimation);
                feedbackLayout.setVisibility(View.VISIBLE);
                setupSendFeedback();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Hides the keyboard, collapses the result panels and rebinds the icons, then restores the
        // choice row with the happy reaction preloaded for a positive tap.
        changeRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCloser.hideKeyboard(feedbackInput);
                setupFeedbackClicks();
                showPositiveFeedback();
            }
        });
    }
    /**
     * positiveScore only changes the text; the positive icon passes false, so reactionText keeps
     * what showPositiveFeedback or the layout last set.
     */
    private void showThankYou(boolean positiveScore){
        feedbacksParent.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        if (greetingsText != null){
            greetingsText.setVisibility(View.GONE);
        }
        // The later and never row may be absent from a layout, so it is hidden only when found.
        if (buttonsParent != null){
            buttonsParent.setVisibility(View.GONE);
        }
        thankYouLayout.setVisibility(View.VISIBLE);
        if (positiveScore){
            reactionText.setText(R.string.thank_you_for_positive_rating);
        }
        reactionImage.setTranslationY(200);
        reactionImage.animate().translationY(0).setDuration(400).setStartDelay(300)
                .setInterpolator(new OvershootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reactionImage.startAnimation(rotationAnimation);
                // The rate-or-share links appear only after the image has landed, in step with the
                // negative path.
                rateOrShareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Records the store visit first, because once that flag is set shouldShowRater returns
        // false. It then slides the parts off in alternating directions (1000 and -1000) and opens
        // the store.
        rateStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setRatingUserRatedPlayStore(context);
                ViewUtils.slideOut(reactionText, 1000);
                ViewUtils.slideOut(reactionImage, -1000);
                ViewUtils.slideOut(rateOrShareLayout, 1000);

                if (laterButton != null){
                    ViewUtils.slideOut(laterButton, -1000);
                }
                if(neverButton != null){
                    ViewUtils.slideOut(neverButton, -1000);
                }


                StoreLauncher.openStore(context);
            }
        });

    }

    /**
     * dialog is null in card mode; the later and never lambdas capture it together with layout, so
     * each handler knows whether to dismiss or hide. Binding again overwrites every view field.
     */
    private void bindViews(View layout, final Dialog dialog){
        buttonsParent = layout.findViewById(R.id.buttonsParentLl);
        feedbacksParent = layout.findViewById(R.id.feedbacksParentLl);
        negativeIcon = layout.findViewById(R.id.feedbackA);
        positiveIcon = layout.findViewById(R.id.feedbackD);
        buttonsParent = layout.findViewById(R.id.buttonsParentLl);
        changeRatingButton = layout.findViewById(R.id.changeRatingBtn);
        reactionText = layout.findViewById(R.id.feedbackReactionTv);
        feedbackInput = layout.findViewById(R.id.feedbackEt);
        sendFeedbackButton = layout.findViewById(R.id.sendFeedbackBtn);
        laterButton = layout.findViewById(R.id.laterBtn);
        neverButton = layout.findViewById(R.id.neverBtn);
        rateStoreLayout = layout.findViewById(R.id.rateStoreLl);
        thankYouLayout = layout.findViewById(R.id.thankYouRatingLl);
        rateOrShareLayout = layout.findViewById(R.id.rateOrShareLL);
        feedbackLayout = layout.findViewById(R.id.feedbackLl);
        reactionImage = layout.findViewById(R.id.feedbackReactionIv);
        titleText = layout.findViewById(R.id.titleTv);
        negativePromptText = layout.findViewById(R.id.negativeFeedbackPromtTv);
        // Animations are reloaded on each bind, so they belong to the most recently bound layout.
        rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation);
        scaleRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_rotate);
        if (laterButton != null){
            laterButton.setOnClickListener(view -> onLaterClicked(dialog,layout,view));
        }
        if (neverButton != null) {
            neverButton.setOnClickListener(v -> onNeverClicked(dialog, layout, v));
        }

        setupFeedbackClicks();
    }
    /**
     * Shows a short toast, saves the later choice, then closes whichever container is in use: the
     * dialog if there is one, otherwise the card view.
     */
    private void onLaterClicked(Dialog dialog, View layout, View v) {
        Toast.makeText(context, R.string.ok_cool, Toast.LENGTH_SHORT).show();
        AppPreferences.setRatingPressedLaterShortTime(context);
        if (dialog !=null){
            dialog.dismiss();
        }
        else{
            ViewUtils.hideView(layout,true);
        }
    }

    /**
     * Saves the never flag, which shouldShowRater checks before any date logic, so show3 stays
     * quiet afterwards.
     */
    private void onNeverClicked(Dialog dialog, View layout, View v) {
        Toast.makeText(context, R.string.ok_cool, Toast.LENGTH_SHORT).show();
        AppPreferences.setPressedNeverRating(context);
        if (dialog!=null){
            dialog.dismiss();
        }
        else{
            ViewUtils.hideView(layout,true);
        }
    }
    // The rater is only offered a number of days after the first registered date.
    private boolean shouldShowRater(boolean fullBlocking, AdManager admanager){
        long pressedLaterTime = AppPreferences.getRatingPressedLaterShowTime(context);
        boolean ratedPlayStore = AppPreferences.isRatingUserRatedPlayStore(context);
        String userFeedback = AppPreferences.getRatingUserLeftFeedback(context);
        boolean isChildPhone = AppPreferences.getChildPhone(context) == 1;
        boolean neverShow = AppPreferences.isPressedNeverRating(context);
        if (admanager != null){
            if (admanager.isMember()){
                return false;
            }
        }
        if (neverShow){
            return false;
        }
        if (isChildPhone){
            return false;
        }
        if (!ratedPlayStore&&userFeedback.equals("empty")){

            long registeredRatingDate = AppPreferences.getRatingRegisteredDate(context);
            if (registeredRatingDate > 0){
                // && binds tighter than ||, so each mode is compared only with its own wait. For
                // example, with a wait of 3 days and a date registered at T, the non-blocking
                // branch passes from T + 259,200,000 ms.
                if (!fullBlocking && System.currentTimeMillis()>= registeredRatingDate + TimeUnit.DAYS.toMillis(AppConstants.ratingWaitDays) ||
                        fullBlocking && System.currentTimeMillis()>= registeredRatingDate + TimeUnit.DAYS.toMillis(AppConstants.ratingWaitDaysFullBlocking) ){
                    // Full-blocking mode ignores any postponement time once its wait has passed.
                    if (fullBlocking){
                        return true;
                    }
                    else if (pressedLaterTime > 0){
                        if (pressedLaterTime <= System.currentTimeMillis()){
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            }
            else{

                // The first call that finds no registered date records the current time and
                // returns false, which starts the waiting period.
                AppPreferences.setRatingRegisteredDate(context, System.currentTimeMillis());
            }
        }
        return false;
    }
    /**
     * Restores the choice screen and preloads the happy text and image, which showThankYou then
     * reveals after a positive tap.
     */
    private void showPositiveFeedback(){
        titleText.setVisibility(View.VISIBLE);
        feedbacksParent.setVisibility(View.VISIBLE);
        if (greetingsText != null){
            greetingsText.setVisibility(View.VISIBLE);
        }
        if (buttonsParent != null){
            buttonsParent.setVisibility(View.VISIBLE);
        }
        reactionText.setText(R.string.well_we_think_you_are_great_too);
        reactionImage.setImageResource(R.drawable.feedback_reaction_happy);
    }
    /**
     * Runs on every bind and on every change of rating. It collapses the three result panels so
     * only the choice row remains, then rebinds both icons.
     */
    private void setupFeedbackClicks(){
        thankYouLayout.setVisibility(View.GONE);
        rateOrShareLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        negativeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored local rating and the logged analytics value are the same number: 1
                // here and 4 for the positive icon.
                AppPreferences.setRatingRatedLocalRating(context, 1);
                AnalyticsEvents.logIntEvent(AnalyticsEvents.appraterRating,AnalyticsEvents.ratingValue,1,context);
                showNegativeReaction();
            }
        });
        positiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setRatingRatedLocalRating(context, 4);
                AnalyticsEvents.logIntEvent(AnalyticsEvents.appraterRating,AnalyticsEvents.ratingValue,4,context);
                showThankYou(false);

            }
        });
    }

    /**
     * Lets the host hide the soft keyboard for a given field; this class has only a Context to
     * work with.
     */
    public interface InputCloser{
        void hideKeyboard(EditText edittext);
    }

    /**
     * Returns true only when the dialog was built and shown. It passes false for full blocking,
     * and membership is used twice: for the member check and for the account name in the greeting.
     */
    public boolean show3(AdManager membership){

        if (shouldShowRater(false, membership)){
            dialog = dialogFactory.createDialog();
            dialog.setContentView(R.layout.app_rater_dialog);
            greetingsText  = dialog.findViewById(R.id.greetingsTv);
            // The greeting is the hello string, then the space string, then the account name.
            String text = context.getString(R.string.hello_snack) + context.getString(R.string.space) + membership.getAccount().getName();
            greetingsText.setText(text);
            View layout = dialog.findViewById(R.id.dialogParentLl);
            bindViews(layout, dialog);
            // Runs on every dismissal, including those from later, never, send and dismissRater.
            // Each one hides the keyboard and records a later-show time.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    inputCloser.hideKeyboard(feedbackInput);
                    AppPreferences.setRatingPressedLaterShowTime(context);
                }

            });
            dialog.show();
            return true;
        }
        return false;
    }
    /**
     * Works in both modes; if both a dialog and a card have been created on this instance, both
     * are closed.
     */
    public void dismissRater(){
        if (dialog !=null){
            dialog.dismiss();
        }
        if (cardView != null){
            ViewUtils.hideView(cardView, true);
        }
    }

    /**
     * Unlike show3, this does not consult shouldShowRater. The layout is inflated with a null
     * parent, so the code sets explicit parameters: full width, wrapped height and a top margin.
     * getDimension returns pixels, and the cast truncates the fraction.
     */
    public void addToLayout(LinearLayout layout) {
        cardView = LayoutInflater.from(context).inflate(R.layout.app_rater_card, null);
        bindViews(cardView, null);
        int margins =  (int) context.getResources().getDimension(R.dimen.top_margin_block_card);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,margins,0,0);
        cardView.setLayoutParams(params);
        layout.addView(cardView);
    }
}
