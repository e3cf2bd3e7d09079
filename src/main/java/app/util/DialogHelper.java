/*
 * Builds and shows the app's popup dialogs from the Context given at construction: confirmations,
 * OK and yes/no prompts, a 24-hour time picker, help and explanation popups, and an HTML popup
 * opened by tapping a TextView. Every dialog starts from createDialog, which sets up the window,
 * and only then gets its content layout. The message prompts share createMessageDialog and its
 * single layout. Results go back through View.OnClickListener, Runnable or the nested callback
 * interfaces, and the click listeners passed in are called with a null View. Some flows also write
 * to AppPreferences or start other activities through a context.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;

import app.blocking.AppPreferences;
import app.cards.FeatureAvailability;

public class DialogHelper {
    /**
     * Used to build every dialog and to start activities; showConfirmDialog casts it to Activity,
     * so for that method it must be one.
     */
    Context context;

    public DialogHelper(Context context) {

        this.context = context;
    }

    /**
     * Shared handler for plain OK buttons; the clicked view is not used.
     */
    private static void dismissDialog(final Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Reports the picker's hour (0 to 23, because the picker is in 24-hour view) and its minute to
     * the callback before closing the dialog.
     */
    private static void onTimeConfirmed(TimeSetCallback callback, TimePicker timePicker, Dialog dialog, View v) {
        callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        dialog.dismiss();
    }

    /**
     * Base for the OK, confirm and yes/no prompts: one layout holding messageTv, okTv and
     * cancelTv, which callers look up after this returns.
     */
    private Dialog createMessageDialog(String message) {
        Dialog dialog = createDialog();
        dialog.setContentView(R.layout.simple_dialog);
        TextView messageTv = dialog.findViewById(R.id.messageTv);
        messageTv.setText(message);
        return dialog;
    }

    /**
     * Window setup shared by all dialogs here: no title bar, dismissal on an outside touch, a 50%
     * dim behind, and a transparent window background so only the content layout's own shape
     * shows. Callers must call setContentView after this, because requestWindowFeature has to run
     * before any content is added.
     */
    public Dialog createDialog() {

        Dialog dialog = new Dialog(context);
        // this hides dialog title.
        {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // dismiss the dialog when touching outside of it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // allows to set the amount of dim on window background.
        dialog.getWindow().setDimAmount(0.5f);
        // this will make dialog transparent . white parts around dialog will be transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        return dialog;
    }



  /**
   * OK first runs the runnable, then records in AppPreferences that the onboarding OK was tapped,
   * then dismisses. With a null runnable the button does nothing, and the dialog stays open until
   * it is touched outside.
   */
  public void showPermissionDialog( Runnable runnable) {
        Dialog dialog = createDialog();
        dialog.setContentView(R.layout.permission_dialog);
        Button okTv = dialog.findViewById(R.id.btn);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(runnable!=null){
                  runnable.run();
                   AppPreferences.setClickedOkChallengeOnboarding(context);
                   dialog.dismiss();
               }

            }
        });
        dialog.show();
    }

    /**
     * Tapping the row shows a hint toast and opens AllAppsActivity. Neither this action nor the
     * one that may replace it closes the dialog.
     */
    public void showLongSessionHelp(Context context, FeatureAvailability featureAvailability) {
        Dialog dialog = createDialog();
        dialog.setContentView(R.layout.long_session_help_popup);
        LinearLayout sessionBlockLl = dialog.findViewById(R.id.sessionBlockLl);
        sessionBlockLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, R.string.select_an_app, Toast.LENGTH_LONG).show();
                context.startActivity(new Intent(context, AllAppsActivity.class));
            }
        });

        // When the feature should not be shown, this listener replaces the one above, so the row
        // opens WatchAdsRewardActivity with the "blocking" extra instead.
        if (!featureAvailability.shouldShow()) {
            sessionBlockLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, WatchAdsRewardActivity.class);
                    intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY,"blocking" );
                    context.startActivity(intent);
                }
            });

        }
        dialog.show();
    }

    /**
     * Explanation popup that closes only through its OK view or an outside touch.
     */
    public void showFreeBlockExplain() {
        Dialog dialog = createDialog();
        dialog.setContentView(R.layout.choose_free_block_explain_dialog);

        View okTv = dialog.findViewById(R.id.okTv);
        okTv.setOnClickListener((v)->{
            dismissDialog(dialog, v);
        });
        dialog.show();
    }

    /**
     * simple confirm; the listener runs on OK and when the dialog is dismissed.
     */
    public void showConfirmDialog(String message, View.OnClickListener v) {
        Dialog dialog = createMessageDialog(message);
        Button okTv = dialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss listener is cleared first so that dismissing here does not fire it;
                // otherwise v would be called twice on OK.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                v.onClick(null);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                v.onClick(null);
            }
        });
        // Showing a dialog on a finishing activity's window can throw, so the dialog is skipped in
        // that case, and v is then never called.
        if (!((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * simple message with an OK button.
     */
    public void showOkDialog(String message, View.OnClickListener v) {

        // Unlike showConfirmDialog, no dismiss listener is set, so closing the dialog by an
        // outside touch does not call v; only OK does, after dismissing.
        Dialog dialog = createMessageDialog(message);
        Button okTv = dialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                v.onClick(null);
            }
        });

        dialog.show();
    }

    public void showTimePicker(int startHour, int startMinute, TimeSetCallback callback) {
        Dialog dialog = createDialog();
        dialog.setContentView(R.layout.time_picker_dialog);
        TimePicker timePicker = dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        // setHour and setMinute exist only from API 23; older versions use the deprecated setters,
        // which have the same meaning.
        if (Build.VERSION.SDK_INT < 23) {
            timePicker.setCurrentHour(startHour);
            timePicker.setCurrentMinute(startMinute);
        } else {
            timePicker.setHour(startHour);
            timePicker.setMinute(startMinute);

        }

        // Nothing reaches the callback unless Done is tapped; an outside touch discards the chosen
        // time.
        Button doneBtn = dialog.findViewById(R.id.doneBtnTv);
        doneBtn.setOnClickListener(v -> {
            onTimeConfirmed(callback, timePicker, dialog, v);
        });
        dialog.show();
    }

    public void showYesNoDialog(String message, View.OnClickListener v1, View.OnClickListener v2) {

        // Reuses the message layout, relabels OK and Cancel to Yes and No, and makes Cancel
        // visible. Each button dismisses before calling its own listener, while an outside touch
        // dismisses without calling either.
        Dialog dialog = createMessageDialog(message);
        Button okTv = dialog.findViewById(R.id.okTv);
        okTv.setText(dialog.getContext().getResources().getString(R.string.yes_option));
        Button cancelTv = dialog.findViewById(R.id.cancelTv);
        cancelTv.setText(dialog.getContext().getResources().getString(R.string.no_option));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                v1.onClick(null);
            }
        });
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                v2.onClick(null);
            }
        });
        dialog.show();
    }


    /**
     * Every tap on textView builds a new two-message dialog, so nothing is kept between taps. From
     * Android N the html string is parsed with FROM_HTML_MODE_LEGACY; on older versions html2 goes
     * through the one-argument fromHtml instead.
     */
    public void setHtmlClickPopup(TextView textView, String html, String html2) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = createDialog();
                dialog.setContentView(R.layout.simple_dialog_two_messages);
                TextView firstMessageTv = dialog.findViewById(R.id.messageTv);
                TextView secondMessageTv = dialog.findViewById(R.id.messageTvB);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // LinkMovementMethod makes the links in the parsed HTML clickable.
                    firstMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
                    firstMessageTv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                    secondMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
                    secondMessageTv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    firstMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
                    firstMessageTv.setText(Html.fromHtml(html2));
                    secondMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
                    secondMessageTv.setText(Html.fromHtml(html2));
                }
                // Tapping the first message closes the dialog, just as the OK view does.
                firstMessageTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        });

    }

    public interface MarkerCallback {

    }

    public interface ToggleCallback {
        void onToggle(int position, boolean enabled);
    }



    public interface StringCallback {
        void onText(String text);
    }

    /**
     * Receives the 24-hour hour and the minute chosen in showTimePicker.
     */
    public interface TimeSetCallback {
        void onTimeSet(int hour, int minute);
    }
}
