/*
 * Holds typed references to the views that bind looks up in the create_block_setting_new layout,
 * so callers use fields instead of repeated id lookups. A caller either calls one of the inflate
 * methods, both of which end in bind, or calls bind on a root it already has. Bind resolves each
 * id in a fixed order and wraps three included sub-layouts in their own binding objects. Only
 * after all of that succeeds does it call the private constructor, so each public field is set
 * once and is non-null. A missing id stops binding with a NullPointerException that names the id,
 * and a root that is not a RelativeLayout fails its cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;
import com.appyvet.materialrangebar.RangeBar;

/**
 * Instances cannot change after they are built: each field is final and is assigned once by the
 * private constructor, which only bind reaches. A binding object therefore always refers to
 * exactly one view tree.
 */
public final class CreateBlockSettingBinding {
  /**
   * Holds the root passed to bind, kept private and exposed through getRoot; rootLayout holds the
   * same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addRangeIcon;

  @NonNull
  public final LinearLayout addRangeLayout;

  @NonNull
  public final TextView addRangeText;

  @NonNull
  public final RadioButton allRadio;

  @NonNull
  public final LinearLayout allAppsDisclaimerLayout;

  @NonNull
  public final RadioGroup appPhoneGroup;

  @NonNull
  public final RadioButton appsRadio;

  @NonNull
  public final LinearLayout appsChooseLayout;

  @NonNull
  public final LinearLayout appsPickingLayout;

  @NonNull
  public final LinearLayout canPauseTogglesLayout;

  /**
   * There are seven day checkboxes, one field per weekday id. Bind resolves them in alphabetical
   * id order (Fri, Mon, Sat, Sun, Thur, Tue, Wed), not weekday order, and that order decides which
   * one the error names if several are missing.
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
   * Holds a SwitchCompat found under id everyDaySwitch; the layout's view must be a SwitchCompat
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat everyDaySwitch;

  /**
   * Wraps the included view with id featureExpiredCard. UpgradeCardBinding.bind resolves that
   * view's own children while searching only beneath it, so those child ids need to be unique only
   * inside the included view.
   */
  @NonNull
  public final UpgradeCardBinding featureExpiredCard;

  /**
   * Wraps the included view found under id freeBlockModeSettingLl, not under an id matching this
   * field's name. Its titleTv and secondLineTv children are looked up beneath that view, so they
   * do not collide with the same ids inside featureExpiredCard.
   */
  @NonNull
  public final FreeBlockModeSettingBinding freeBlockModeSetting;

  /**
   * Wraps the included view with id includeSchedSleepSetting, bound through
   * BedtimeSettingBinding.bind on that sub-view.
   */
  @NonNull
  public final BedtimeSettingBinding includeSchedSleepSetting;

  @NonNull
  public final View markerView;

  @NonNull
  public final Button myAppsButton;

  @NonNull
  public final LinearLayout namePickingLayout;

  @NonNull
  public final EditText profileNameEdit;

  /**
   * rangeBar and rangeBarB are distinct RangeBar instances resolved from ids rangeBar and
   * rangeBarB, so updating one leaves the other untouched.
   */
  @NonNull
  public final RangeBar rangeBar;

  @NonNull
  public final RangeBar rangeBarB;

  /**
   * Holds the same object as rootView, obtained by casting the root itself rather than by an id
   * lookup, so it can never trigger the missing-id error.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView selectedAppsRecyclerView;

  @NonNull
  public final LinearLayout timePickingLayout;

  /**
   * The start, end and whole-day texts and their B counterparts are separate TextViews, each
   * resolved from its own id. For example, timeRangeEndText comes from timeRangeEndTv and
   * timeRangeEndTextB comes from timeRangeEndTvB.
   */
  @NonNull
  public final TextView timeRangeEndText;

  @NonNull
  public final TextView timeRangeEndTextB;

  @NonNull
  public final LinearLayout timeRangeLayout;

  @NonNull
  public final LinearLayout timeRangeLayoutB;

  @NonNull
  public final TextView timeRangeStartText;

  @NonNull
  public final TextView timeRangeStartTextB;

  @NonNull
  public final TextView timeRangeWholeDayText;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final LinearLayout weekPickLayout;

  /**
   * Holds a SwitchCompat despite the field name, resolved from id wholeDayCheckBox; its type must
   * match the layout's view class or bind fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat wholeDayCheckBox;

  /**
   * Takes every view already resolved and null-checked by bind, in field order. Because the
   * constructor is private, no caller can build a binding that holds nulls.
   */
  private CreateBlockSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addRangeIcon, @NonNull LinearLayout addRangeLayout,
      @NonNull TextView addRangeText, @NonNull RadioButton allRadio,
      @NonNull LinearLayout allAppsDisclaimerLayout, @NonNull RadioGroup appPhoneGroup,
      @NonNull RadioButton appsRadio, @NonNull LinearLayout appsChooseLayout,
      @NonNull LinearLayout appsPickingLayout, @NonNull LinearLayout canPauseTogglesLayout,
      @NonNull CheckBox checkBoxFri, @NonNull CheckBox checkBoxMon, @NonNull CheckBox checkBoxSat,
      @NonNull CheckBox checkBoxSun, @NonNull CheckBox checkBoxThur, @NonNull CheckBox checkBoxTue,
      @NonNull CheckBox checkBoxWed, @NonNull SwitchCompat everyDaySwitch,
      @NonNull UpgradeCardBinding featureExpiredCard,
      @NonNull FreeBlockModeSettingBinding freeBlockModeSetting,
      @NonNull BedtimeSettingBinding includeSchedSleepSetting, @NonNull View markerView,
      @NonNull Button myAppsButton, @NonNull LinearLayout namePickingLayout,
      @NonNull EditText profileNameEdit, @NonNull RangeBar rangeBar, @NonNull RangeBar rangeBarB,
      @NonNull RelativeLayout rootLayout, @NonNull ScrollView scrollView,
      @NonNull RecyclerView selectedAppsRecyclerView, @NonNull LinearLayout timePickingLayout,
      @NonNull TextView timeRangeEndText, @NonNull TextView timeRangeEndTextB,
      @NonNull LinearLayout timeRangeLayout, @NonNull LinearLayout timeRangeLayoutB,
      @NonNull TextView timeRangeStartText, @NonNull TextView timeRangeStartTextB,
      @NonNull TextView timeRangeWholeDayText, @NonNull LinearLayout toolbarLayout,
      @NonNull LinearLayout weekPickLayout, @NonNull SwitchCompat wholeDayCheckBox) {
    this.rootView = rootView;
    this.addRangeIcon = addRangeIcon;
    this.addRangeLayout = addRangeLayout;
    this.addRangeText = addRangeText;
    this.allRadio = allRadio;
    this.allAppsDisclaimerLayout = allAppsDisclaimerLayout;
    this.appPhoneGroup = appPhoneGroup;
    this.appsRadio = appsRadio;
    this.appsChooseLayout = appsChooseLayout;
    this.appsPickingLayout = appsPickingLayout;
    this.canPauseTogglesLayout = canPauseTogglesLayout;
    this.checkBoxFri = checkBoxFri;
    this.checkBoxMon = checkBoxMon;
    this.checkBoxSat = checkBoxSat;
    this.checkBoxSun = checkBoxSun;
    this.checkBoxThur = checkBoxThur;
    this.checkBoxTue = checkBoxTue;
    this.checkBoxWed = checkBoxWed;
    this.everyDaySwitch = everyDaySwitch;
    this.featureExpiredCard = featureExpiredCard;
    this.freeBlockModeSetting = freeBlockModeSetting;
    this.includeSchedSleepSetting = includeSchedSleepSetting;
    this.markerView = markerView;
    this.myAppsButton = myAppsButton;
    this.namePickingLayout = namePickingLayout;
    this.profileNameEdit = profileNameEdit;
    this.rangeBar = rangeBar;
    this.rangeBarB = rangeBarB;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.selectedAppsRecyclerView = selectedAppsRecyclerView;
    this.timePickingLayout = timePickingLayout;
    this.timeRangeEndText = timeRangeEndText;
    this.timeRangeEndTextB = timeRangeEndTextB;
    this.timeRangeLayout = timeRangeLayout;
    this.timeRangeLayoutB = timeRangeLayoutB;
    this.timeRangeStartText = timeRangeStartText;
    this.timeRangeStartTextB = timeRangeStartTextB;
    this.timeRangeWholeDayText = timeRangeWholeDayText;
    this.toolbarLayout = toolbarLayout;
    this.weekPickLayout = weekPickLayout;
    this.wholeDayCheckBox = wholeDayCheckBox;
  }

  /**
   * Returns the view bind received, typed as RelativeLayout. After inflate with attachToParent
   * false, this view is not yet in any parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it itself.
   */
  @NonNull
  public static CreateBlockSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets LayoutInflater build layout params that fit the
   * parent's type, while leaving the actual attachment to the addView call below.
   */
  @NonNull
  public static CreateBlockSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_block_setting_new, parent, false);
    // Attaching after inflation means the returned binding's root is already a child of parent.
    // Parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each id in a fixed order inside the labeled block and returns from inside it when
   * every lookup succeeds. Otherwise the first failed lookup breaks out with id still holding the
   * id it was searching for.
   */
  @NonNull
  public static CreateBlockSettingBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last value survives the break and names the missing
    // view.
    int id;
    missingId: {
      // Each step assigns id before its lookup, which keeps id correct on a break. For example, if
      // addRangeLl is absent, id holds R.id.addRangeLl rather than R.id.addRangeIv.
      id = R.id.addRangeIv;
      ImageView addRangeIcon = ViewBindings.findChildViewById(rootView, id);
      if (addRangeIcon == null) {
        break missingId;
      }

      id = R.id.addRangeLl;
      LinearLayout addRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (addRangeLayout == null) {
        break missingId;
      }

      id = R.id.addRangeTv;
      TextView addRangeText = ViewBindings.findChildViewById(rootView, id);
      if (addRangeText == null) {
        break missingId;
      }

      id = R.id.all;
      RadioButton allRadio = ViewBindings.findChildViewById(rootView, id);
      if (allRadio == null) {
        break missingId;
      }

      id = R.id.allAppsDisclaimerParentLl;
      LinearLayout allAppsDisclaimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (allAppsDisclaimerLayout == null) {
        break missingId;
      }

      id = R.id.appPhoneRg;
      RadioGroup appPhoneGroup = ViewBindings.findChildViewById(rootView, id);
      if (appPhoneGroup == null) {
        break missingId;
      }

      id = R.id.apps;
      RadioButton appsRadio = ViewBindings.findChildViewById(rootView, id);
      if (appsRadio == null) {
        break missingId;
      }

      id = R.id.appsChooseLayout;
      LinearLayout appsChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (appsChooseLayout == null) {
        break missingId;
      }

      id = R.id.appsPickingParentLl;
      LinearLayout appsPickingLayout = ViewBindings.findChildViewById(rootView, id);
      if (appsPickingLayout == null) {
        break missingId;
      }

      id = R.id.can_pause_toggles_parent_ll;
      LinearLayout canPauseTogglesLayout = ViewBindings.findChildViewById(rootView, id);
      if (canPauseTogglesLayout == null) {
        break missingId;
      }

      id = R.id.checkBoxFri;
      CheckBox checkBoxFri = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFri == null) {
        break missingId;
      }

      id = R.id.checkBoxMon;
      CheckBox checkBoxMon = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMon == null) {
        break missingId;
      }

      id = R.id.checkBoxSat;
      CheckBox checkBoxSat = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSat == null) {
        break missingId;
      }

      id = R.id.checkBoxSun;
      CheckBox checkBoxSun = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSun == null) {
        break missingId;
      }

      id = R.id.checkBoxThur;
      CheckBox checkBoxThur = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxThur == null) {
        break missingId;
      }

      id = R.id.checkBoxTue;
      CheckBox checkBoxTue = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTue == null) {
        break missingId;
      }

      id = R.id.checkBoxWed;
      CheckBox checkBoxWed = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxWed == null) {
        break missingId;
      }

      id = R.id.everyDaySwitch;
      SwitchCompat everyDaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (everyDaySwitch == null) {
        break missingId;
      }

      // The included root is found as a plain View and then handed to the nested bind, which casts
      // it to its own root type and looks up its own children. If one of those children is
      // missing, the nested bind throws with that child's id, not featureExpiredCard.
      id = R.id.featureExpiredCard;
      View featureExpiredCard = ViewBindings.findChildViewById(rootView, id);
      if (featureExpiredCard == null) {
        break missingId;
      }
      UpgradeCardBinding binding_featureExpiredCard = UpgradeCardBinding.bind(featureExpiredCard);

      id = R.id.freeBlockModeSettingLl;
      View freeBlockModeSetting = ViewBindings.findChildViewById(rootView, id);
      if (freeBlockModeSetting == null) {
        break missingId;
      }
      FreeBlockModeSettingBinding binding_freeBlockModeSetting = FreeBlockModeSettingBinding.bind(freeBlockModeSetting);

      // Resolved as a plain View like the other included roots, so only its existence is checked
      // here; the nested bind below handles its contents.
      id = R.id.includeSchedSleepSetting;
      View includeSchedSleepSetting = ViewBindings.findChildViewById(rootView, id);
      if (includeSchedSleepSetting == null) {
        break missingId;
      }
      BedtimeSettingBinding binding_includeSchedSleepSetting = BedtimeSettingBinding.bind(includeSchedSleepSetting);

      id = R.id.markerView;
      View markerView = ViewBindings.findChildViewById(rootView, id);
      if (markerView == null) {
        break missingId;
      }

      id = R.id.myAppsBtn;
      Button myAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (myAppsButton == null) {
        break missingId;
      }

      id = R.id.namePickingParentLl;
      LinearLayout namePickingLayout = ViewBindings.findChildViewById(rootView, id);
      if (namePickingLayout == null) {
        break missingId;
      }

      id = R.id.profileNameEt;
      EditText profileNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileNameEdit == null) {
        break missingId;
      }

      id = R.id.rangeBar;
      RangeBar rangeBar = ViewBindings.findChildViewById(rootView, id);
      if (rangeBar == null) {
        break missingId;
      }

      id = R.id.rangeBarB;
      RangeBar rangeBarB = ViewBindings.findChildViewById(rootView, id);
      if (rangeBarB == null) {
        break missingId;
      }

      // Casts the root itself, so no missing-id check applies. A root that is not a RelativeLayout
      // throws ClassCastException here, after every earlier lookup has succeeded.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.selectedAppsRecyclerView;
      RecyclerView selectedAppsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectedAppsRecyclerView == null) {
        break missingId;
      }

      id = R.id.timePickingParent;
      LinearLayout timePickingLayout = ViewBindings.findChildViewById(rootView, id);
      if (timePickingLayout == null) {
        break missingId;
      }

      id = R.id.timeRangeEndTv;
      TextView timeRangeEndText = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeEndText == null) {
        break missingId;
      }

      id = R.id.timeRangeEndTvB;
      TextView timeRangeEndTextB = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeEndTextB == null) {
        break missingId;
      }

      id = R.id.timeRangeParentLl;
      LinearLayout timeRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeLayout == null) {
        break missingId;
      }

      id = R.id.timeRangeParentLlB;
      LinearLayout timeRangeLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeLayoutB == null) {
        break missingId;
      }

      id = R.id.timeRangeStartTv;
      TextView timeRangeStartText = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeStartText == null) {
        break missingId;
      }

      id = R.id.timeRangeStartTvB;
      TextView timeRangeStartTextB = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeStartTextB == null) {
        break missingId;
      }

      id = R.id.timeRangeWholeDayTv;
      TextView timeRangeWholeDayText = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeWholeDayText == null) {
        break missingId;
      }

      id = R.id.toolbarParent;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.weekPickParentLL;
      LinearLayout weekPickLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekPickLayout == null) {
        break missingId;
      }

      id = R.id.wholeDayCheckBox;
      SwitchCompat wholeDayCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (wholeDayCheckBox == null) {
        break missingId;
      }

      // Reached only when every lookup in the block has returned a view; the nested bindings are
      // passed in place of their raw included views.
      return new CreateBlockSettingBinding((RelativeLayout) rootView, addRangeIcon, addRangeLayout,
          addRangeText, allRadio, allAppsDisclaimerLayout, appPhoneGroup, appsRadio,
          appsChooseLayout, appsPickingLayout, canPauseTogglesLayout, checkBoxFri, checkBoxMon,
          checkBoxSat, checkBoxSun, checkBoxThur, checkBoxTue, checkBoxWed, everyDaySwitch,
          binding_featureExpiredCard, binding_freeBlockModeSetting,
          binding_includeSchedSleepSetting, markerView, myAppsButton, namePickingLayout,
          profileNameEdit, rangeBar, rangeBarB, rootLayout, scrollView, selectedAppsRecyclerView,
          timePickingLayout, timeRangeEndText, timeRangeEndTextB, timeRangeLayout, timeRangeLayoutB,
          timeRangeStartText, timeRangeStartTextB, timeRangeWholeDayText, toolbarLayout,
          weekPickLayout, wholeDayCheckBox);
    }
    // getResourceName turns the int id into its resource name in package:type/entry form, for
    // example ending in id/checkBoxMon, so the message shows which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces the absent view at bind time rather than leaving a null field to fail later at
    // first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
