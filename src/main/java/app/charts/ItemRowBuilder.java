/*
 * Inflates a tile with a title and an optional close icon, applies the shared tile layout and
 * appends the tile to a given container. Each addRow call builds a new row and replaces the
 * binding and row fields.
 */
package app.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.binding.GenericTileBinding;
import app.blocking.LayoutParamsHelper;

public class ItemRowBuilder {
    Context context;
    GenericTileBinding binding;
    LinearLayout row;

    public ItemRowBuilder(Context context) {
        this.context = context;
    }

    public void addRow(LinearLayout containerView, String title, boolean showIcon, final Runnable onClickRunnable) {
        binding = GenericTileBinding.inflate(LayoutInflater.from(context));
        row = binding.getRoot();
        binding.textView.setText(title);



        row.setOnClickListener((e) -> runClickAction(onClickRunnable, e));

        if (!showIcon)
            binding.closeIcon.setVisibility(View.GONE);

        LayoutParamsHelper.applyTileLayout(context, row);

        containerView.addView(row);
    }

    /**
     * A null Runnable leaves the row clickable, but tapping it does nothing.
     */
    private static void runClickAction(Runnable onClickRunnable, View e) {
        if (onClickRunnable != null) {
            onClickRunnable.run();
        }
    }
}
