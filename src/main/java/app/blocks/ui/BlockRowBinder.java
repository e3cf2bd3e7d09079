/*
 * Turns a block card row into a suggestion. It hides the block controls and divider, shows the
 * entry's title in the suggestion text view, makes the texts white with a medium title font, and
 * forwards row clicks to the action listener along with the entry.
 */
package app.blocks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.app.floatingapptimer.com.R;

public class BlockRowBinder {

    public void bindRow(Context context, View rootView, TextView titleText,
                        TextView subtitleText, BlockEntry entry, BlockTypes.BlockActionListener actionListener) {
        // Hide controls and divider for suggestion layout
        LinearLayout  controls = (LinearLayout) rootView.findViewById(R.id.active_block_controls);
        controls.setVisibility(View.GONE);
        rootView.findViewById(R.id.divider).setVisibility(View.GONE);

        TextView suggestionText = (TextView) rootView.findViewById(R.id.suggestionTv);
        suggestionText.setVisibility(View.VISIBLE);
        // The title goes to the suggestion view; titleText and subtitleText keep whatever the card
        // set and only get their colour here.
        suggestionText.setText(entry.getTitle());

        suggestionText.setTextColor(Color.WHITE);
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        subtitleText.setTextColor(Color.WHITE);

        // Set click listener for suggestion layout
        rootView.setOnClickListener(view -> onRowClicked(actionListener, entry, view));
    }


    /**
     * The clicked view is ignored and only the entry reaches the listener, so actionListener must
     * be non-null when the row is clicked.
     */
    private static void onRowClicked(BlockTypes.BlockActionListener actionListener,
                                     BlockEntry entry, View view) {
        actionListener.onEntryClicked(entry);
    }

}
