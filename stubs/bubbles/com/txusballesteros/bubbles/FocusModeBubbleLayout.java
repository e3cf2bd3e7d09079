// Stand-in for com.txusballesteros.bubbles.FocusModeBubbleLayout (only in the modified fork of
// bubbles-for-android the app was built with), which no registry serves: the root of the
// focus-mode panel that app.cards.FocusModeBubble shows over other apps.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An overlay window layout whose params can be swapped while it is shown (FocusModeBubble makes
 * the window focusable for typing and not focusable again after).
 */
public class FocusModeBubbleLayout extends BubbleBaseLayout {

    public FocusModeBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
