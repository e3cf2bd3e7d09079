/*
 * Wraps a custom drawing component made of a settings object, a drawer, a measurer and an
 * attribute reader. The constructor gives the drawer and the attribute reader the same settings
 * instance, and measure passes that instance to the measurer with the requested size. draw, touch
 * handling, the touch listener and the model are forwarded to the drawer, and init forwards the
 * Context and AttributeSet to the attribute reader.
 */
package ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import zb.b_2;
import zb.c_2;

public class CustomCanvasView {
    private ac.a_2 settings;
    private b_2 drawer;
    private c_2 measurer;
    private zb.a_2 attrs;

    public CustomCanvasView() {
        this.settings = new ac.a_2();
        this.drawer = new b_2(settings);
        this.measurer = new c_2();
        this.attrs = new zb.a_2(settings);
    }

    public ac.a_2 getSettings() {
        if (this.settings == null) {
            this.settings = new ac.a_2();
        }
        return settings;
    }

    public void draw(Canvas canvas) {
        drawer.a(canvas);
    }

    public void init(Context context, AttributeSet attributeSet) {
        attrs.c(context, attributeSet);
    }

    public Pair<Integer, Integer> measure(int width, int height) {
        return measurer.a(settings, width, height);
    }

    public void setTouchListener(b_2.b_3 touchListener) {
        drawer.e(touchListener);
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        drawer.f(motionEvent);
    }

    public void setModel(vb.a_2 model) {
        drawer.g(model);
    }
}
