/*
 * Fills a LinearLayout with five bulb images, lit ones first and then grey ones. The number lit
 * grows with a total in milliseconds. updateIfIncreased redraws only when the computed count is
 * higher than the last count it drew. forceUpdate always redraws and leaves shownCount unchanged.
 * The large flag chooses bigger images with a left margin.
 */
package app.blocking;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;

public class BulbAwardView {

    private Context context;
    private boolean large;
    private int intervalMillis = 300;
    private int count = 0;
    private int shownCount = 0;

    public BulbAwardView(Context context, boolean large) {
        this.context = context;
        this.large = large;
    }

    /**
     * Each bulb is newly inflated and sized as a square from a dimension resource. The small size
     * has no left margin.
     */
    private ImageView createBulbView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ImageView phoneOnut = (ImageView) layoutInflater.inflate(R.layout.focus_award_imageview, null);
        int sizePhone = (int) context.getResources().getDimension(R.dimen.work_mode_width_height_small);
        int marginLeft = 0;
        if (large) {
            sizePhone = (int) context.getResources().getDimension(R.dimen.work_mode_width_height);
            marginLeft = (int) context.getResources().getDimension(R.dimen.work_mode_award_margin);
        }
        LinearLayout.LayoutParams onutLp =
                new LinearLayout.LayoutParams(sizePhone, sizePhone);
        onutLp.setMargins(marginLeft, 0, 0, 0);
        phoneOnut.setLayoutParams(onutLp);

        return phoneOnut;
    }

    private void fillBulbs(LinearLayout onutGroup) {
        // Clearing first makes each redraw replace the row instead of adding to it.
        onutGroup.removeAllViews();
        int filledCount = count;
        int emptyCount = 0;
        // The lit count is capped at five. A count of 2 gives 2 lit and 3 grey bulbs; a count of 7
        // gives 5 lit and no grey ones.
        if (filledCount >= 5) {
            filledCount = 5;
        } else {
            emptyCount = 5 - filledCount;
        }
        for (int i = 0; i < filledCount; i++) {
            ImageView phoneOnut = createBulbView();
            phoneOnut.setImageResource(R.drawable.bulb_color_png);
            onutGroup.addView(phoneOnut);
        }

        for (int i = 0; i < emptyCount; i++) {
            ImageView phoneOnut = createBulbView();
            phoneOnut.setImageResource(R.drawable.bulb_bw_png);
            onutGroup.addView(phoneOnut);
        }
    }

    private void updateCount(long totalTimeMillis) {
        // One bulb per 300 ms, plus one, so 0 ms gives 1, 299 ms gives 1, 300 ms gives 2 and 1200
        // ms gives 5.
        count = (int) (totalTimeMillis / intervalMillis) + 1;
    }

    public void updateIfIncreased(LinearLayout onutgroup, long millis) {
        updateCount(millis);
        if (count > shownCount) {
            fillBulbs(onutgroup);
            shownCount = count;
        }
    }

    /**
     * shownCount is not updated here, so a later updateIfIncreased still compares against the
     * count it last drew.
     */
    public void forceUpdate(LinearLayout onutgroup, long millis) {
        updateCount(millis);
        fillBulbs(onutgroup);
    }
}
