package app.charts;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;

import analytics.AnalyticsEvents;
import app.blocking.AppPreferences;

/**
 * Asks whether this is a child's phone or the user's own, as two rows. The answer is stored in
 * the is_child_phone pref: 0 not asked yet, 1 a child's phone, 2 an adult's.
 */
public class RoleChooser {
    public static int CHILD_PHONE = 1;
    public static int ADULT_PHONE = 2;
    Context context;

    public RoleChooser(Context context) {
        this.context = context;
    }

    /**
     * Adds both rows to parent; each stores its answer, then runs its callback.
     */
    public void setup(LinearLayout parent, Runnable onParentChosen, Runnable onAdultChosen) {
        ItemRowBuilder rows = new ItemRowBuilder(context);
        rows.addRow(parent, "My child's phone", false, () -> choose(CHILD_PHONE, onParentChosen));
        fillWidth(rows.row);
        rows.addRow(parent, "My own phone", false, () -> choose(ADULT_PHONE, onAdultChosen));
        fillWidth(rows.row);
    }

    /**
     * A choice is a full-width row of its own height, not addRow's square tile.
     */
    private void fillWidth(LinearLayout row) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.top_margin_block_card);
        row.setLayoutParams(params);
    }

    /**
     * The actions-centre card, added only while the question is unanswered. Returns true when it
     * was added.
     */
    public boolean addRoleCard(LinearLayout parent, Runnable onChosen) {
        if (AppPreferences.getChildPhone(context) != 0) {
            return false;
        }
        TextView question = new TextView(context);
        question.setText("Whose phone is this?");
        parent.addView(question);
        setup(parent, onChosen, onChosen);
        return true;
    }

    private void choose(int role, Runnable onChosen) {
        AppPreferences.setChildPhone(context, role);
        AnalyticsEvents.logSimpleEvent(role == CHILD_PHONE ? AnalyticsEvents.isChildSelected : AnalyticsEvents.isNotChildSelected, context);
        onChosen.run();
    }

    /**
     * Holds nothing beyond the rows, which go with their page.
     */
    public void dispose() {
    }
}
