/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks carrying the child view
 * and its adapter position. A GestureDetector classifies each gesture: taps are reported from
 * onInterceptTouchEvent and long presses from the detector's callback. The disabled flag
 * suppresses both.
 */
package filebrowser;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom implementation of a recycler view click listener
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    //Keeps a track of whether events should be generated for clicks or not
    private boolean disabled = false;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;

    GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap's up event, which is what
                // triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerClickListener.this.listener != null && !isDisabled()) {
                    // The position can be RecyclerView.NO_POSITION if the child is leaving the
                    // adapter.
                    RecyclerClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees events that land on a child while a listener is set, and it still
        // sees them when disabled. Returning false never consumes the event, so scrolling keeps
        // working.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e) && !isDisabled()) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
