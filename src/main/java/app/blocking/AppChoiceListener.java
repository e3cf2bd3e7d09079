/*
 * Forwards each change of the all-apps or single-app radio group to
 * BlockFeatureDialog.handleAppPhoneChanged. It carries the one-element arrays and views that show2
 * built for one sheet, so the handler rewrites that sheet's shared choice state in place.
 */
package app.blocking;

import android.widget.RadioGroup;

import com.app.floatingapptimer.com.AppPickerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class AppChoiceListener implements RadioGroup.OnCheckedChangeListener {
    public final boolean[] checkedStates;
  public final String[] options;
    public final boolean hasSelection;
  public final AppPickerView appSelector;
    public final BlockFeatureDialog blockDialog;
  public final BottomSheetDialog dialog;

  
  public AppChoiceListener(BlockFeatureDialog dialog, boolean[] choice, String[] target, BottomSheetDialog databaseHelper, boolean b, AppPickerView tag){

    this.blockDialog = dialog;
    this.checkedStates = choice;
    this.options = target;
    this.dialog = databaseHelper;
    this.appSelector = tag;
      this.hasSelection = b;


  }

  /**
   * The stored arrays are shared with the save listener, so whatever the handler writes into them
   * is what a later save reads.
   */
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) {
     BlockFeatureDialog.handleAppPhoneChanged(blockDialog, checkedStates, options, dialog, hasSelection, appSelector, group, checkedId);
  }
}
