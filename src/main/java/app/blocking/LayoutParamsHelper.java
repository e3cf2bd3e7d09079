/*
 * Builds fresh LinearLayout params from dimension resources and sets them on a lozenge or tile
 * view: a wrap-width lozenge, a fixed-size lozenge or a square tile. Each method replaces the
 * view's params outright, so any earlier size, margin or weight settings on the view are lost.
 */
package app.blocking;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

public class LayoutParamsHelper {

    public static void applyLozengeWrapLayout(Context context, LinearLayout lozenge){
        Resources r = context.getResources();

        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // value unchanged. The height is therefore the resource in pixels, truncated by the int
        // cast; for example, 47.9 becomes 47.
        LinearLayout.LayoutParams lozengeLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        r.getDimension(R.dimen.lozenge_height),
                        r.getDisplayMetrics()));
        int horizontalLozengeMargin = (int) context.getResources().getDimension(R.dimen.horizontal_margin_lozenge);
        lozengeLayout.setMargins(horizontalLozengeMargin,0,horizontalLozengeMargin,0);
        // Only this wrap variant centers its content; applyLozengeLayout leaves the gravity as it
        // was.
        lozenge.setGravity(Gravity.CENTER);
        lozenge.setLayoutParams(lozengeLayout);
    }

    public static void applyLozengeLayout(Context context, LinearLayout lozenge){
        Resources r = context.getResources();

        // Width and height both come from resources here, so the lozenge has a fixed size whatever
        // its content.
        LinearLayout.LayoutParams lozengeLayout = new LinearLayout.LayoutParams(
            (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    r.getDimension(R.dimen.lozenge_length),
                    r.getDisplayMetrics()),
            (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    r.getDimension(R.dimen.lozenge_height),
                    r.getDisplayMetrics()));
        int horizontalLozengeMargin = (int) context.getResources().getDimension(R.dimen.horizontal_margin_lozenge);
        lozengeLayout.setMargins(horizontalLozengeMargin,0,horizontalLozengeMargin,0);
        lozenge.setLayoutParams(lozengeLayout);
    }

    public static void applyTileLayout(Context context, LinearLayout lozenge){
        Resources r = context.getResources();

        LinearLayout.LayoutParams lozengeLayout = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        r.getDimension(R.dimen.tiles_size),
                        r.getDisplayMetrics()),
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        r.getDimension(R.dimen.tiles_size),
                        r.getDisplayMetrics()));

        int horizontalLozengeMargin = (int) context.getResources().getDimension(R.dimen.horizontal_margin_tiles);
        // The tile margin goes on the top and right edges only, leaving left and bottom at 0.
        lozengeLayout.setMargins(0, horizontalLozengeMargin,horizontalLozengeMargin,0);

        lozenge.setLayoutParams(lozengeLayout);
    }
}
