/*
 * Drives a lock-and-timer row inside a premium-feature view. bindViews must run first, because the
 * state methods use the row, lock icon and time text it finds. showLockedState shows a locked icon
 * with an unlock prompt. showUnlockedState hides the row for members; otherwise it shows an open
 * lock and counts down the time FeatureAvailability reports, then calls
 * FeatureCallback.onFeatureExpired. Row clicks and attempts to turn on the checkbox or switch all
 * lead to openUnlockScreen.
 */
package app.cards;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.floatingapptimer.com.R;

import ads.BannerAd;
import app.ads.AdManager;

import app.charts.PremiumFeaturesFragment;
import app.util.Logger;
import app.util.TimeFormatter;

public class UnlockableFeatureCard {
    Context context;
    String logTag = "UnlockableFeatureCard, ";
    CountDownTimer countDownTimer;
    AdManager membershipChecker;
    FeatureAvailability timeCalculator;

    TextView timeLeftText;
    ImageView lockIcon;
    LinearLayout unlockedLayout;
    PremiumFeaturesFragment.FeatureCallback listener;
    /**
     * Shared by both states, so a row click always leads to openUnlockScreen.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openUnlockScreen();
        }
    };
    /**
     * Any change is undone: revertCheckbox sets the box back to false. Setting an unchecked box to
     * false raises no new change, so this does not loop.
     */
    CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Logger.info(logTag +"onCheckedChanged()");
            revertCheckbox((CheckBox) compoundButton);
        }
    };
    /**
     * Only turning the switch on is reverted. The revert's own setChecked(false) fires this
     * listener again with false, which goes to onSwitchOff.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b){
                Logger.info(logTag +"onCheckedChanged()");
                revertSwitch((SwitchCompat) compoundButton);
            }
            else {
                onSwitchOff();
            }
        }
    };


    private void revertCheckbox(CheckBox checkBox){
        checkBox.setChecked(false);
        openUnlockScreen();
    }

    private void revertSwitch(SwitchCompat switchCompat){
        switchCompat.setChecked(false);
        openUnlockScreen();
    }

    /**
     * The tag is passed straight to FeatureAvailability, which supplies the remaining time for the
     * countdown.
     */
    public UnlockableFeatureCard(Context context, String tag, AdManager membershipChecker, PremiumFeaturesFragment.FeatureCallback featureCallback){
        this.context = context;
        this.listener = featureCallback;
        this.membershipChecker = membershipChecker;
        timeCalculator = new FeatureAvailability(membershipChecker, context,tag);

    }
    void showUnlockedState(){
        // Members see no row and get no countdown.
        if (membershipChecker.isMember()){
            unlockedLayout.setVisibility(View.GONE);
        }
        else{

            lockIcon.setVisibility(View.VISIBLE);
            lockIcon.setBackgroundResource(R.drawable.green_oval);
            lockIcon.setImageResource(R.drawable.baseline_lock_open_white_24);
            unlockedLayout.setOnClickListener(cardClickListener);
            startCountdown();
        }
    }
    void noMembershipUI(){
        Logger.info(logTag +"noMembershipUI()");
        unlockedLayout.setVisibility(View.GONE);
    }
    /**
     * Hides the lock and timer row, as for members, when the feature needs no unlock.
     */
    void hideCard(){
        noMembershipUI();
    }
    void showLockedState(){
        lockIcon.setVisibility(View.VISIBLE);
        unlockedLayout.setOnClickListener(cardClickListener);
        lockIcon.setImageResource(R.drawable.ic_lock_outline_white_24dp);
        lockIcon.setBackgroundResource(R.drawable.deep_orange_oval);
        timeLeftText.setText(context.getString(R.string.unlock_it));
    }
    void bindViews(View root){
        unlockedLayout = root.findViewById(R.id.unlockedTimeLeftLl);
        timeLeftText = root.findViewById(R.id.timeLeftTv);
        lockIcon = root.findViewById(R.id.lockedIconIv);
    }
     void startCountdown(){
         // The countdown starts from FeatureAvailability's remaining time and ticks every 1000 ms.
         // For example, 90,500 ms left shows the unlocked label followed by the formatted value of
         // 90 seconds, since integer division drops the remainder.
         countDownTimer = new CountDownTimer(timeCalculator.getRemainingMillis(),1000){

             @Override
             public void onTick(long millisUntilFinished) {

                 String roundTimeLeft = context.getString(R.string.unlocked)+context.getString(R.string.space)+ TimeFormatter.formatSecondsFull(millisUntilFinished/1000);
                 timeLeftText.setText(roundTimeLeft);
             }

             @Override
             public void onFinish() {
                 // When the timer ends, the callback is optional and is skipped if none was given.
                 if (listener != null){
                     listener.onFeatureExpired();
                 }
             }
         }.start();

     }
     public void onSwitchOff(){

     }
     void openUnlockScreen() {

        BannerAd.destroyAll();




    }
}
