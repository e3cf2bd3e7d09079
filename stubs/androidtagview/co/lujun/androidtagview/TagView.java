// Stand-in for co.lujun.androidtagview.TagView (AndroidTagView), which no registry serves: the tag
// that TagContainerLayout shows, and the click listener interface that CategoryTagManager uses.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One tag: its text on a rounded background in the tag's colours. A tap tells the listener
 * onTagClick, a long press onTagLongClick, each with the tag's position in its container.
 */
public class TagView extends TextView {

    /**
     * Told which tag was tapped or long-pressed. This stand-in has no cross button and no drag,
     * so onSelectedTagDrag and onTagCrossClick are never called.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private OnTagClickListener listener;

    /**
     * @param colors background, border, text and selected colour, as CategoryTagManager builds
     *               them; null for the default look
     */
    public TagView(Context context, String text, int[] colors) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding(Math.round(10 * density), Math.round(5 * density),
                Math.round(10 * density), Math.round(5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(15 * density);
        if (colors != null && colors.length >= 3) {
            background.setColor(colors[0]);
            background.setStroke(Math.max(1, Math.round(density)), colors[1]);
            setTextColor(colors[2]);
        } else {
            background.setColor(0xFFEEEEEE);
            background.setStroke(Math.max(1, Math.round(density)), 0xFF9E9E9E);
            setTextColor(0xFF212121);
        }
        setBackground(background);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTagClick(position(), getText().toString());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTagLongClick(position(), getText().toString());
                }
                return true;
            }
        });
    }

    void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * The tag's current index in its container, so positions stay right after removals.
     */
    private int position() {
        return getParent() instanceof TagContainerLayout
                ? ((TagContainerLayout) getParent()).indexOfChild(this) : -1;
    }
}
