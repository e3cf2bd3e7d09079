/*
 * Holds everything a dialog's confirm action needs in final fields, set once in the constructor.
 * On click it hands all of them, plus the clicked view, to the static
 * BlockFeatureDialog.handleSave in one call. The listener has no logic of its own. The stored
 * EditText, picker and dialog references are only read inside handleSave, so it sees their
 * contents as they are when the click fires, not as they were when the listener was built.
 */
package app.blocking;

import android.view.View;
import android.widget.EditText;

import app.blocks.ui.BlockEntry;

import com.app.floatingapptimer.com.AppPickerView;

public final class DialogActionClickListener implements View.OnClickListener {

    public final BlockFeatureDialog host;
    public final BlockEntry ruleSet;
    public final String[] appNames;
    public final AppPickerView blockTarget;
    public final EditText startTimeInput;
    public final EditText endTimeInput;
    public final String label;
    public final boolean enabled;
    public final int requestCode;
    public final EditText durationInput;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public DialogActionClickListener(BlockFeatureDialog host, BlockEntry ruleSet,
                              String[] appNames, AppPickerView blockTarget,
                              EditText startTimeInput, EditText endTimeInput, String label,
                              boolean enabled, int requestCode, EditText durationInput,
                              com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.host = host;
        this.ruleSet = ruleSet;
        this.appNames = appNames;
        this.blockTarget = blockTarget;
        this.startTimeInput = startTimeInput;
        this.endTimeInput = endTimeInput;
        this.label = label;
        this.enabled = enabled;
        this.requestCode = requestCode;
        this.durationInput = durationInput;
        this.dialog = dialog;
    }

    /**
     * Arguments go to handleSave in constructor order, with the clicked view last. Any change to
     * handleSave's parameter list has to be mirrored both here and in the constructor.
     */
    @Override
    public final void onClick(View v) {
        BlockFeatureDialog.handleSave(host, ruleSet, appNames, blockTarget, startTimeInput, endTimeInput, label, enabled, requestCode, durationInput, dialog, v);
    }
}
