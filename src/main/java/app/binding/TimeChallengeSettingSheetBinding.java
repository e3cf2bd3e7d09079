/*
 * Binds the time challenge setting sheet layout, whose RelativeLayout root is wrapped by 22
 * directly found views and one nested binding. The views are buttons, texts, an app icon, a
 * notification switch, a scroll view and several containers. One child is an included layout,
 * which bind passes to UsageBarBinding.bind so that blockAnimation holds a nested binding. The
 * inflate methods inflate time_challenge_setting_sheet and end in bind. bind walks the ids in a
 * fixed order, and the first id not found, here or inside the nested bind, ends it with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * @noinspection unused
 */
public final class TimeChallengeSettingSheetBinding {
  /**
   * The root RelativeLayout; unlike the other fields, it is not found by id but is the view passed
   * to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final SwitchCompat appOpenNotificationSwitch;

  @NonNull
  public final TextView averageTimeText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final LinearLayout blockActionLayout;

  /**
   * Nested binding for the included animation view; its usage bar children are reached through
   * blockAnimation's own fields.
   */
  @NonNull
  public final UsageBarBinding blockAnimation;

  @NonNull
  public final TextView blockadeText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageButton buttonLeftA;

  @NonNull
  public final ImageButton buttonLeftB;

  @NonNull
  public final ImageButton buttonRightA;

  @NonNull
  public final ImageButton buttonRightB;

  @NonNull
  public final Button extraButton;

  @NonNull
  public final ImageButton editUsageBlockButton;

  /**
   * A NestedScrollView found by id under the root, separate from the root RelativeLayout.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView recommendedTimeText;

  @NonNull
  public final LinearLayout setTimeLayout;

  @NonNull
  public final Button startChallengeButton;

  @NonNull
  public final LinearLayout timeLimitCardLayout;

  @NonNull
  public final TextView timeLimitText;

  @NonNull
  public final TextView todayTimeText;

  /**
   * Takes the pieces in the order bind collects them; keep the argument order aligned with the
   * assignments, because many parameters share a type and a swap would still compile.
   */
  private TimeChallengeSettingSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull Button primaryButton, @NonNull TextView actionText, @NonNull ImageView appIcon,
      @NonNull SwitchCompat appOpenNotificationSwitch, @NonNull TextView averageTimeText,
      @NonNull Button secondaryButton, @NonNull LinearLayout blockActionLayout,
      @NonNull UsageBarBinding blockAnimation, @NonNull TextView blockadeText,
      @NonNull LinearLayout bottomLayout, @NonNull ImageButton buttonLeftA,
      @NonNull ImageButton buttonLeftB, @NonNull ImageButton buttonRightA,
      @NonNull ImageButton buttonRightB, @NonNull Button extraButton,
      @NonNull ImageButton editUsageBlockButton, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView recommendedTimeText, @NonNull LinearLayout setTimeLayout,
      @NonNull Button startChallengeButton, @NonNull LinearLayout timeLimitCardLayout,
      @NonNull TextView timeLimitText, @NonNull TextView todayTimeText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.actionText = actionText;
    this.appIcon = appIcon;
    this.appOpenNotificationSwitch = appOpenNotificationSwitch;
    this.averageTimeText = averageTimeText;
    this.secondaryButton = secondaryButton;
    this.blockActionLayout = blockActionLayout;
    this.blockAnimation = blockAnimation;
    this.blockadeText = blockadeText;
    this.bottomLayout = bottomLayout;
    this.buttonLeftA = buttonLeftA;
    this.buttonLeftB = buttonLeftB;
    this.buttonRightA = buttonRightA;
    this.buttonRightB = buttonRightB;
    this.extraButton = extraButton;
    this.editUsageBlockButton = editUsageBlockButton;
    this.nestedScrollView = nestedScrollView;
    this.recommendedTimeText = recommendedTimeText;
    this.setTimeLayout = setTimeLayout;
    this.startChallengeButton = startChallengeButton;
    this.timeLimitCardLayout = timeLimitCardLayout;
    this.timeLimitText = timeLimitText;
    this.todayTimeText = todayTimeText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attachment.
   */
  @NonNull
  public static TimeChallengeSettingSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeChallengeSettingSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but not attachment; addView below attaches only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.time_challenge_setting_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order written, so when several views are missing, only the first in
   * that order is named.
   */
  @NonNull
  public static TimeChallengeSettingSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The fields primaryButton, secondaryButton and extraButton are filled from the ids a, b and
      // c respectively.
      id = R.id.a;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.actionTextView;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appOpenNotificationSwitch;
      // The view under this id is returned as SwitchCompat, so a view of another class gives
      // ClassCastException here.
      SwitchCompat appOpenNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appOpenNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.averageTime;
      TextView averageTimeText = ViewBindings.findChildViewById(rootView, id);
      if (averageTimeText == null) {
        break missingId;
      }

      id = R.id.b;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.blockActionBtn;
      LinearLayout blockActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (blockActionLayout == null) {
        break missingId;
      }

      id = R.id.blockAndChallengeAnimationInclude;
      // Looked up as a plain View because it is the root of an included layout;
      // UsageBarBinding.bind then finds its own children.
      View blockAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (blockAnimationView == null) {
        break missingId;
      }
      // Any NullPointerException from UsageBarBinding.bind names an id from the included layout
      // and leaves this method before blockadeTextTv and the later ids are looked up.
      UsageBarBinding blockAnimation = UsageBarBinding.bind(blockAnimationView);

      id = R.id.blockadeTextTv;
      TextView blockadeText = ViewBindings.findChildViewById(rootView, id);
      if (blockadeText == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.buttonLeftA;
      ImageButton buttonLeftA = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftA == null) {
        break missingId;
      }

      id = R.id.buttonLeftB;
      ImageButton buttonLeftB = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftB == null) {
        break missingId;
      }

      id = R.id.buttonRightA;
      ImageButton buttonRightA = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightA == null) {
        break missingId;
      }

      id = R.id.buttonRightB;
      ImageButton buttonRightB = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightB == null) {
        break missingId;
      }

      id = R.id.c;
      Button extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.editUsageBlockIb;
      ImageButton editUsageBlockButton = ViewBindings.findChildViewById(rootView, id);
      if (editUsageBlockButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recommendedTime;
      TextView recommendedTimeText = ViewBindings.findChildViewById(rootView, id);
      if (recommendedTimeText == null) {
        break missingId;
      }

      id = R.id.setTimeLl;
      LinearLayout setTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (setTimeLayout == null) {
        break missingId;
      }

      id = R.id.startChallengeBtn;
      Button startChallengeButton = ViewBindings.findChildViewById(rootView, id);
      if (startChallengeButton == null) {
        break missingId;
      }

      id = R.id.timeLimitCard;
      LinearLayout timeLimitCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitCardLayout == null) {
        break missingId;
      }

      id = R.id.timeLimitTv;
      TextView timeLimitText = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitText == null) {
        break missingId;
      }

      id = R.id.todayTime;
      TextView todayTimeText = ViewBindings.findChildViewById(rootView, id);
      if (todayTimeText == null) {
        break missingId;
      }

      // The RelativeLayout cast happens last, after all lookups and the nested bind, so a wrong
      // root class is reported only when every id was found.
      return new TimeChallengeSettingSheetBinding((RelativeLayout) rootView, primaryButton,
          actionText, appIcon, appOpenNotificationSwitch, averageTimeText, secondaryButton,
          blockActionLayout, blockAnimation, blockadeText, bottomLayout, buttonLeftA, buttonLeftB,
          buttonRightA, buttonRightB, extraButton, editUsageBlockButton, nestedScrollView,
          recommendedTimeText, setTimeLayout, startChallengeButton, timeLimitCardLayout,
          timeLimitText, todayTimeText);
    }
    // Example: if every id up to buttonLeftB is found but buttonRightA is missing, id holds
    // R.id.buttonRightA here and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
