/*
 * Draws bar chart data sets with rounded bars by overriding MPAndroidChart's per-data-set bar
 * drawing. drawDataSet fills the bar buffer with four pixel coordinates per bar and culls bars
 * outside the viewport. It can also paint a full-height shadow behind each bar, then fills the bar
 * with a path from createRoundedPath, or with a plain rectangle when the radius is zero or less.
 * The radius field chooses between those modes and sets the shadow corners, while the bar corners
 * use a fixed 15.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarChartRenderer extends BarChartRenderer {

    /**
     * Defaults to 5; any positive value enables rounding.
     */
    private float radius = 5f;

    public RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                   ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Builds a closed path for the rectangle left, top, right, bottom, with each flag choosing a
     * curved or a square corner. The path starts on the right edge just below the top-right
     * corner, runs left along the top, down the left side, right along the bottom and back up the
     * right side.
     */
    public static Path createRoundedPath(final float left, final float top, final float right, final float bottom,
                                         final float rx, final float ry,
                                         final boolean tl, final boolean tr, final boolean br, final boolean bl) {
        Path path = new Path();

        float x = left;
        float y = top;
        float w = right;
        float h = bottom;
        float rx2 = rx;
        float ry2 = ry;
        if (rx2 < 0) rx2 = 0;
        if (ry2 < 0) ry2 = 0;
        float width = w - x;
        float height = h - y;
        // Radii are clamped to half the width and height so that opposite corners never overlap;
        // for example, a bar 20 wide with rx 15 gets rx2 = 10, which leaves a straight top segment
        // of zero length.
        if (rx2 > width / 2) rx2 = width / 2;
        if (ry2 > height / 2) ry2 = height / 2;
        // These are the straight segments between corners. Every later move is relative, so these
        // segments plus the radii must add back up to the full width and height for the path to
        // end where it began.
        float widthMinusCorners = (width - (2 * rx2));
        float heightMinusCorners = (height - (2 * ry2));

        path.moveTo(w, y + ry2);
        // A square corner uses two straight moves of the same rx2 and ry2 extents as the curve, so
        // both branches end at the same point and the following relative moves stay aligned.
        if (tr)
            path.rQuadTo(0, -ry2, -rx2, -ry2);//top-right corner
        else {
            path.rLineTo(0, -ry2);
            path.rLineTo(-rx2, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx2, 0, -rx2, ry2); //top-left corner
        else {
            path.rLineTo(-rx2, 0);
            path.rLineTo(0, ry2);
        }
        path.rLineTo(0, heightMinusCorners);
        if (bl)
            path.rQuadTo(0, ry2, rx2, ry2);//bottom-left corner
        else {
            path.rLineTo(0, ry2);
            path.rLineTo(rx2, 0);
        }
        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx2, 0, rx2, -ry2); //bottom-right corner
        else {
            path.rLineTo(rx2, 0);
            path.rLineTo(0, -ry2);
        }

        path.rLineTo(0, -heightMinusCorners);
        path.close();//Given close, last lineto can be removed.
        return path;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        // Maps this set's values to pixels using the axis the set is plotted against.
        Transformer pointTransformer = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();

        if (mBarBuffers != null) {
            BarBuffer buffer = mBarBuffers[index];
            // The shared buffer is reconfigured for this set on each call. Phases, bar width and
            // inversion must be set before feed, which writes left, top, right and bottom for each
            // bar in value space.
            buffer.setPhases(phaseX, phaseY);
            buffer.setDataSet(index);
            buffer.setBarWidth(mChart.getBarData().getBarWidth());
            buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
            buffer.feed(dataSet);

            // Converts the buffer in place to pixel coordinates, which all the culling and drawing
            // below relies on.
            pointTransformer.pointValuesToPixel(buffer.buffer);

            // With several colours, each bar takes its colour by index j / 4 (for example, j = 8
            // gives bar 2); with one colour, the paint is set once before the loop.
            if (dataSet.getColors().size() > 1) {

                for (int j = 0; j < buffer.size(); j += 4) {

                    // A bar whose right edge is left of the visible area is skipped; bars are
                    // assumed ordered by x, which the next check relies on to end the loop.
                    if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                        continue;

                    // stop at the first bar that starts past the right bound
                    if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                        break;

                    if (mChart.isDrawBarShadowEnabled()) {
                        // draw the bar shadow before the values
                        if (this.radius > 0) {
                            // The shadow spans the full content height across the bar's width,
                            // with corners of the radius field rather than the bar's 15.
                            RectF bounds = new RectF(buffer.buffer[j], mViewPortHandler.contentTop(),
                                buffer.buffer[j + 2], mViewPortHandler.contentBottom());
                            c.drawRoundRect(bounds, this.radius, this.radius, mShadowPaint);
                        } else {
                            c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                                mViewPortHandler.contentBottom(), mShadowPaint);
                        }
                    }

                    // This sets the colour per bar, because the data set has more than one colour.
                    this.mRenderPaint.setColor(dataSet.getColor(j / 4));
                    if (this.radius > 0) {
                        // The corners are always 15, whatever the radius field holds;
                        // createRoundedPath shrinks them for narrow or short bars.
                        Path path = createRoundedPath(buffer.buffer[j], buffer.buffer[j + 1],
                            buffer.buffer[j + 2], buffer.buffer[j + 3], 15, 15, true, true,
                            true, true);
                        c.drawPath(path, this.mRenderPaint);
                    } else {
                        c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], this.mRenderPaint);
                    }
                }

            } else {

                // One colour covers every bar in this branch, so it is set once outside the loop.
                this.mRenderPaint.setColor(dataSet.getColor());

                for (int j = 0; j < buffer.size(); j += 4) {

                    // This applies the same viewport culling as the multi-colour loop.
                    if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                        continue;

                    // stop at the first bar that starts past the right bound
                    if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                        break;

                    if (mChart.isDrawBarShadowEnabled()) {
                        // draw the bar shadow before the values
                        if (this.radius > 0) {
                            RectF bounds = new RectF(buffer.buffer[j], mViewPortHandler.contentTop(),
                                buffer.buffer[j + 2], mViewPortHandler.contentBottom());
                            c.drawRoundRect(bounds, this.radius, this.radius, mShadowPaint);
                        } else {
                            c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                                mViewPortHandler.contentBottom(), mShadowPaint);
                        }
                    }


                    if (this.radius > 0) {
                        // This uses the same fixed 15 corners as the multi-colour loop.
                        Path path = createRoundedPath(buffer.buffer[j], buffer.buffer[j + 1],
                            buffer.buffer[j + 2], buffer.buffer[j + 3], 15, 15, true, true,
                            true, true);
                        c.drawPath(path, this.mRenderPaint);
                    } else {
                        c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], this.mRenderPaint);
                    }
                }

            }
        }
    }

    /**
     * Takes effect on the next draw; zero or below switches both bars and shadows to plain
     * rectangles.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
