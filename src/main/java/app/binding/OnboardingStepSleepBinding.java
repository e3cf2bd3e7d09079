/*
 * Binds the onboarding sleep step: weekday check boxes, an included bedtime setting, an included
 * sleep-habit block, an app-picking area with a button and a list of selected apps, a disclaimer
 * area, a marker view and a title. Fifteen IDs are looked up in this layout; two of them are
 * include roots handed to BedtimeSettingBinding and ConfirmDialogBinding. The lookups run in
 * alphabetical order of their IDs, and the first one that returns null decides the reported ID.
 * Like the other bindings, bind returns a complete instance or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;

/**
 * View binding for R.layout.onboarding_step_sleep.
 */
public final class OnboardingStepSleepBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Must be a LinearLayout in the layout, since bind casts it; the same holds for
   * appsPickingLayout.
   */
  @NonNull
  public final LinearLayout allAppsDisclaimerLayout;

  @NonNull
  public final LinearLayout appsPickingLayout;

  /**
   * One check box per weekday. They are declared and checked in alphabetical order (Fri, Mon, Sat,
   * Sun, Thur, Tue, Wed), so any code mapping them to days must go by name, not by position.
   */
  @NonNull
  public final CheckBox checkBoxFri;

  @NonNull
  public final CheckBox checkBoxMon;

  @NonNull
  public final CheckBox checkBoxSat;

  @NonNull
  public final CheckBox checkBoxSun;

  @NonNull
  public final CheckBox checkBoxThur;

  @NonNull
  public final CheckBox checkBoxTue;

  @NonNull
  public final CheckBox checkBoxWed;

  /**
   * Bound from the includeSchedSleepSetting view; BedtimeSettingBinding.bind decides the concrete
   * child types.
   */
  @NonNull
  public final BedtimeSettingBinding sleepSchedSettings;

  /**
   * Typed only as View, so bind accepts any widget under the markerView ID without a cast.
   */
  @NonNull
  public final View markerView;

  @NonNull
  public final Button myAppsButton;

  /**
   * The list of selected apps; bind requires a RecyclerView under selectedAppsRecyclerView.
   */
  @NonNull
  public final RecyclerView selectedAppsList;

  /**
   * Bound from the sleepHabitInclude view through ConfirmDialogBinding.
   */
  @NonNull
  public final ConfirmDialogBinding sleepHabit;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller. It passes sixteen views, and seven of them are CheckBoxes,
   * so a swapped pair would compile but wire the wrong days.
   */
  private OnboardingStepSleepBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout allAppsDisclaimerLayout, @NonNull LinearLayout appsPickingLayout,
      @NonNull CheckBox checkBoxFri, @NonNull CheckBox checkBoxMon, @NonNull CheckBox checkBoxSat,
      @NonNull CheckBox checkBoxSun, @NonNull CheckBox checkBoxThur, @NonNull CheckBox checkBoxTue,
      @NonNull CheckBox checkBoxWed, @NonNull BedtimeSettingBinding sleepSchedSettings,
      @NonNull View markerView, @NonNull Button myAppsButton,
      @NonNull RecyclerView selectedAppsList, @NonNull ConfirmDialogBinding sleepHabit,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.allAppsDisclaimerLayout = allAppsDisclaimerLayout;
    this.appsPickingLayout = appsPickingLayout;
    this.checkBoxFri = checkBoxFri;
    this.checkBoxMon = checkBoxMon;
    this.checkBoxSat = checkBoxSat;
    this.checkBoxSun = checkBoxSun;
    this.checkBoxThur = checkBoxThur;
    this.checkBoxTue = checkBoxTue;
    this.checkBoxWed = checkBoxWed;
    this.sleepSchedSettings = sleepSchedSettings;
    this.markerView = markerView;
    this.myAppsButton = myAppsButton;
    this.selectedAppsList = selectedAppsList;
    this.sleepHabit = sleepHabit;
    this.titleText = titleText;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingStepSleepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingStepSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the root is added by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_step_sleep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingStepSleepBinding bind(@NonNull View rootView) {
    int id;
    // A null from any of the fifteen lookups breaks here with id holding the failing ID. For
    // example, if several day boxes are missing, checkBoxFri is reported because it is checked
    // first.
    missingId: {
      id = R.id.allAppsDisclaimerParentLl;
      LinearLayout allAppsDisclaimerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (allAppsDisclaimerLayout == null) {
        break missingId;
      }

      id = R.id.appsPickingParentLl;
      LinearLayout appsPickingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (appsPickingLayout == null) {
        break missingId;
      }

      id = R.id.checkBoxFri;
      CheckBox checkBoxFri = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFri == null) {
        break missingId;
      }

      id = R.id.checkBoxMon;
      CheckBox checkBoxMon = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMon == null) {
        break missingId;
      }

      id = R.id.checkBoxSat;
      CheckBox checkBoxSat = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSat == null) {
        break missingId;
      }

      id = R.id.checkBoxSun;
      CheckBox checkBoxSun = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSun == null) {
        break missingId;
      }

      id = R.id.checkBoxThur;
      CheckBox checkBoxThur = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxThur == null) {
        break missingId;
      }

      id = R.id.checkBoxTue;
      CheckBox checkBoxTue = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTue == null) {
        break missingId;
      }

      id = R.id.checkBoxWed;
      CheckBox checkBoxWed = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxWed == null) {
        break missingId;
      }

      id = R.id.includeSchedSleepSetting;
      View sleepSchedSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (sleepSchedSettingsView == null) {
        break missingId;
      }
      // Runs before markerView is looked up, so an error inside the bedtime include is thrown
      // ahead of any missing view later in the list.
      BedtimeSettingBinding sleepSchedSettings = BedtimeSettingBinding.bind(sleepSchedSettingsView);

      id = R.id.markerView;
      // Not cast, so only the null check can fail for this view.
      View markerView = ViewBindings.findChildViewById(rootView, id);
      if (markerView == null) {
        break missingId;
      }

      id = R.id.myAppsBtn;
      Button myAppsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (myAppsButton == null) {
        break missingId;
      }

      id = R.id.selectedAppsRecyclerView;
      RecyclerView selectedAppsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selectedAppsList == null) {
        break missingId;
      }

      id = R.id.sleepHabitInclude;
      View sleepHabitView = ViewBindings.findChildViewById(rootView, id);
      if (sleepHabitView == null) {
        break missingId;
      }
      // Like the bedtime include, an error here leaves bind before titleTv is checked.
      ConfirmDialogBinding sleepHabit = ConfirmDialogBinding.bind(sleepHabitView);

      id = R.id.titleTv;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup and both nested binds have succeeded; the root cast
      // requires a NestedScrollView.
      return new OnboardingStepSleepBinding((NestedScrollView) rootView, allAppsDisclaimerLayout,
          appsPickingLayout, checkBoxFri, checkBoxMon, checkBoxSat, checkBoxSun, checkBoxThur,
          checkBoxTue, checkBoxWed, sleepSchedSettings, markerView, myAppsButton, selectedAppsList,
          sleepHabit, titleText);
    }
    // The message carries the resource's package:type/name string, so the log shows which ID in
    // the sleep layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
