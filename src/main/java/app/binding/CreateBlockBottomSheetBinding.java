/*
 * Binds the views of the create-block bottom sheet layout, whose root is a NestedScrollView, into
 * one object of typed final fields. Callers either inflate the layout through one of the two
 * inflate overloads, which then delegate to bind, or call bind directly on a root that is already
 * inflated. bind looks each required child up by id in a fixed order, wraps three of them in their
 * own binding classes, and passes everything to the private constructor. The first missing id
 * aborts with an exception naming it, and getRoot hands back the root for the caller to display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.views.GridViewInScrollView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Final with a private constructor, so each instance comes from bind, either directly or through
 * inflate.
 */
public final class CreateBlockBottomSheetBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; bind stores the same object here and in
   * scrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Bound from R.id.all, not from an id matching the field name, so a failure message for this
   * view mentions id/all.
   */
  @NonNull
  public final RadioButton allRadioButton;

  /**
   * Bound from R.id.allAppsBtn; the field name and the resource name differ.
   */
  @NonNull
  public final Button allAppsButton;

  @NonNull
  public final LinearLayout allAppsDisclaimerParentLl;

  @NonNull
  public final RadioGroup appPhoneRg;

  @NonNull
  public final LinearLayout appSelectionLl;

  /**
   * Bound from R.id.apps, the sibling of R.id.all, presumably within appPhoneRg.
   */
  @NonNull
  public final RadioButton appsRadioButton;

  @NonNull
  public final ImageView blockFeatureIv;

  @NonNull
  public final TextView blockFeatureTv;

  @NonNull
  public final LinearLayout blockTitleParentLl;

  @NonNull
  public final LinearLayout breakDurationLl;

  @NonNull
  public final TextInputEditText breakMinuteEt;

  @NonNull
  public final TextInputLayout breakParent;

  @NonNull
  public final ImageButton closeIc;

  @NonNull
  public final TextView descTv;

  /**
   * Not a raw view but a binding built by UpgradeCardBinding.bind over the view found at
   * R.id.featureExpiredCard, so its children are reached through this object.
   */
  @NonNull
  public final UpgradeCardBinding featureExpiredCard;

  /**
   * Wraps the view at R.id.freeBlockModeSettingLl; the field drops the Ll suffix that the id
   * carries.
   */
  @NonNull
  public final FreeBlockModeSettingBinding freeBlockModeSetting;

  /**
   * Wraps the view at R.id.freeBlockSelectAsFreeBlockLl in a SingleButtonBinding.
   */
  @NonNull
  public final SingleButtonBinding freeBlockSelectAsFreeBlock;

  @NonNull
  public final GridViewInScrollView gridView;

  @NonNull
  public final TextInputEditText hourEt;

  @NonNull
  public final TextInputLayout hourParent;

  /**
   * Bound from R.id.linearLayout_gridtableLayout; search for that resource name when an error
   * message reports this view.
   */
  @NonNull
  public final LinearLayout gridTableLayout;

  @NonNull
  public final TextInputEditText minuteEt;

  @NonNull
  public final TextInputLayout minutesParent;

  /**
   * Not looked up by id: bind fills it by casting the root, so it and getRoot() refer to the same
   * NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView reasonBTv;

  @NonNull
  public final TextView reasonTv;

  @NonNull
  public final ImageView selectedAppIcon;

  @NonNull
  public final TextView sessionSubtitleTv;

  @NonNull
  public final LinearLayout suggestionParentLl;

  @NonNull
  public final LinearLayout timeSelectionParentLL;

  /**
   * Assigns every argument to its field unchanged. The parameter order must match the call in bind
   * exactly, because several neighbouring parameters share a type, such as the TextInputEditText
   * and TextInputLayout pairs, and a swap would still compile but bind the wrong view.
   */
  private CreateBlockBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull RadioButton allRadioButton, @NonNull Button allAppsButton,
      @NonNull LinearLayout allAppsDisclaimerParentLl, @NonNull RadioGroup appPhoneRg,
      @NonNull LinearLayout appSelectionLl, @NonNull RadioButton appsRadioButton,
      @NonNull ImageView blockFeatureIv, @NonNull TextView blockFeatureTv,
      @NonNull LinearLayout blockTitleParentLl, @NonNull LinearLayout breakDurationLl,
      @NonNull TextInputEditText breakMinuteEt, @NonNull TextInputLayout breakParent,
      @NonNull ImageButton closeIc, @NonNull TextView descTv,
      @NonNull UpgradeCardBinding featureExpiredCard,
      @NonNull FreeBlockModeSettingBinding freeBlockModeSetting,
      @NonNull SingleButtonBinding freeBlockSelectAsFreeBlock, @NonNull GridViewInScrollView gridView,
      @NonNull TextInputEditText hourEt, @NonNull TextInputLayout hourParent,
      @NonNull LinearLayout gridTableLayout, @NonNull TextInputEditText minuteEt,
      @NonNull TextInputLayout minutesParent, @NonNull NestedScrollView scrollView,
      @NonNull TextView reasonBTv, @NonNull TextView reasonTv, @NonNull ImageView selectedAppIcon,
      @NonNull TextView sessionSubtitleTv, @NonNull LinearLayout suggestionParentLl,
      @NonNull LinearLayout timeSelectionParentLL) {
    this.rootView = rootView;
    this.allRadioButton = allRadioButton;
    this.allAppsButton = allAppsButton;
    this.allAppsDisclaimerParentLl = allAppsDisclaimerParentLl;
    this.appPhoneRg = appPhoneRg;
    this.appSelectionLl = appSelectionLl;
    this.appsRadioButton = appsRadioButton;
    this.blockFeatureIv = blockFeatureIv;
    this.blockFeatureTv = blockFeatureTv;
    this.blockTitleParentLl = blockTitleParentLl;
    this.breakDurationLl = breakDurationLl;
    this.breakMinuteEt = breakMinuteEt;
    this.breakParent = breakParent;
    this.closeIc = closeIc;
    this.descTv = descTv;
    this.featureExpiredCard = featureExpiredCard;
    this.freeBlockModeSetting = freeBlockModeSetting;
    this.freeBlockSelectAsFreeBlock = freeBlockSelectAsFreeBlock;
    this.gridView = gridView;
    this.hourEt = hourEt;
    this.hourParent = hourParent;
    this.gridTableLayout = gridTableLayout;
    this.minuteEt = minuteEt;
    this.minutesParent = minutesParent;
    this.scrollView = scrollView;
    this.reasonBTv = reasonBTv;
    this.reasonTv = reasonTv;
    this.selectedAppIcon = selectedAppIcon;
    this.sessionSubtitleTv = sessionSubtitleTv;
    this.suggestionParentLl = suggestionParentLl;
    this.timeSelectionParentLL = timeSelectionParentLL;
  }

  /**
   * Returns the root view: either the one that inflate created or the one the caller passed to
   * bind.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params generated from a
   * parent.
   */
  @NonNull
  public static CreateBlockBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot fixed to false and, when attachToParent is true, adds the root to
   * parent afterwards. parent must therefore be non-null whenever attachToParent is true, or
   * addView is called on null. Passing parent even when not attaching lets the root's layout
   * attributes be resolved against it.
   */
  @NonNull
  public static CreateBlockBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_block_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view by id beneath rootView inside the labeled block missingId. Any
   * null breaks out of the block past the return, and id, reassigned before every lookup, still
   * holds the failed one for the message below.
   */
  @NonNull
  public static CreateBlockBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.all;
      RadioButton allRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (allRadioButton == null) {
        break missingId;
      }

      id = R.id.allAppsBtn;
      Button allAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (allAppsButton == null) {
        break missingId;
      }

      id = R.id.allAppsDisclaimerParentLl;
      LinearLayout allAppsDisclaimerParentLl = ViewBindings.findChildViewById(rootView, id);
      if (allAppsDisclaimerParentLl == null) {
        break missingId;
      }

      id = R.id.appPhoneRg;
      RadioGroup appPhoneRg = ViewBindings.findChildViewById(rootView, id);
      if (appPhoneRg == null) {
        break missingId;
      }

      id = R.id.appSelectionLl;
      LinearLayout appSelectionLl = ViewBindings.findChildViewById(rootView, id);
      if (appSelectionLl == null) {
        break missingId;
      }

      id = R.id.apps;
      RadioButton appsRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (appsRadioButton == null) {
        break missingId;
      }

      id = R.id.blockFeatureIv;
      ImageView blockFeatureIv = ViewBindings.findChildViewById(rootView, id);
      if (blockFeatureIv == null) {
        break missingId;
      }

      id = R.id.blockFeatureTv;
      TextView blockFeatureTv = ViewBindings.findChildViewById(rootView, id);
      if (blockFeatureTv == null) {
        break missingId;
      }

      id = R.id.blockTitleParentLl;
      LinearLayout blockTitleParentLl = ViewBindings.findChildViewById(rootView, id);
      if (blockTitleParentLl == null) {
        break missingId;
      }

      id = R.id.breakDurationLl;
      LinearLayout breakDurationLl = ViewBindings.findChildViewById(rootView, id);
      if (breakDurationLl == null) {
        break missingId;
      }

      id = R.id.breakMinuteEt;
      TextInputEditText breakMinuteEt = ViewBindings.findChildViewById(rootView, id);
      if (breakMinuteEt == null) {
        break missingId;
      }

      id = R.id.breakParent;
      TextInputLayout breakParent = ViewBindings.findChildViewById(rootView, id);
      if (breakParent == null) {
        break missingId;
      }

      id = R.id.closeIc;
      ImageButton closeIc = ViewBindings.findChildViewById(rootView, id);
      if (closeIc == null) {
        break missingId;
      }

      id = R.id.descTv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      // Three children are found as plain Views and passed to the bind method of their own binding
      // class. The null check comes first, so those bind methods never receive null, and a missing
      // view here fails with this outer id.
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

      id = R.id.freeBlockSelectAsFreeBlockLl;
      View freeBlockSelectAsFreeBlock = ViewBindings.findChildViewById(rootView, id);
      if (freeBlockSelectAsFreeBlock == null) {
        break missingId;
      }
      SingleButtonBinding binding_freeBlockSelectAsFreeBlock = SingleButtonBinding.bind(freeBlockSelectAsFreeBlock);

      id = R.id.gridView;
      GridViewInScrollView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.hourEt;
      TextInputEditText hourEt = ViewBindings.findChildViewById(rootView, id);
      if (hourEt == null) {
        break missingId;
      }

      id = R.id.hourParent;
      TextInputLayout hourParent = ViewBindings.findChildViewById(rootView, id);
      if (hourParent == null) {
        break missingId;
      }

      id = R.id.linearLayout_gridtableLayout;
      LinearLayout gridTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridTableLayout == null) {
        break missingId;
      }

      id = R.id.minuteEt;
      TextInputEditText minuteEt = ViewBindings.findChildViewById(rootView, id);
      if (minuteEt == null) {
        break missingId;
      }

      id = R.id.minutesParent;
      TextInputLayout minutesParent = ViewBindings.findChildViewById(rootView, id);
      if (minutesParent == null) {
        break missingId;
      }

      // The root cast happens midway through the lookups. If the root is not a NestedScrollView,
      // ClassCastException is thrown here before reasonBTv and the later views are checked, and
      // the missing-view exception is never reached.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.reasonBTv;
      TextView reasonBTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonBTv == null) {
        break missingId;
      }

      id = R.id.reasonTv;
      TextView reasonTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonTv == null) {
        break missingId;
      }

      id = R.id.selectedAppIcon;
      ImageView selectedAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedAppIcon == null) {
        break missingId;
      }

      id = R.id.sessionSubtitleTv;
      TextView sessionSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (sessionSubtitleTv == null) {
        break missingId;
      }

      id = R.id.suggestionParentLl;
      LinearLayout suggestionParentLl = ViewBindings.findChildViewById(rootView, id);
      if (suggestionParentLl == null) {
        break missingId;
      }

      id = R.id.timeSelectionParentLL;
      LinearLayout timeSelectionParentLL = ViewBindings.findChildViewById(rootView, id);
      if (timeSelectionParentLL == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, which gives the same object as scrollView.
      return new CreateBlockBottomSheetBinding((NestedScrollView) rootView, allRadioButton,
          allAppsButton, allAppsDisclaimerParentLl, appPhoneRg, appSelectionLl, appsRadioButton,
          blockFeatureIv, blockFeatureTv, blockTitleParentLl, breakDurationLl, breakMinuteEt,
          breakParent, closeIc, descTv, binding_featureExpiredCard, binding_freeBlockModeSetting,
          binding_freeBlockSelectAsFreeBlock, gridView, hourEt, hourParent, gridTableLayout,
          minuteEt, minutesParent, scrollView, reasonBTv, reasonTv, selectedAppIcon,
          sessionSubtitleTv, suggestionParentLl, timeSelectionParentLL);
    }
    // Builds a readable package:type/entry name from the failed id. For example, if breakParent
    // were absent, the message would end in id/breakParent. The text is carried by a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
