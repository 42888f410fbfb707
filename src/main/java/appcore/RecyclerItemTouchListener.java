/*
 * onInterceptTouchEvent remembers the RecyclerView, finds the child under the touch and feeds the
 * event to a GestureDetector, reporting a click when the detector signals a completed tap. Long
 * presses come from the detector's own callback, which looks the child up again through the
 * remembered RecyclerView. It always returns false from interception, so the list keeps scrolling
 * and its children still receive their touches.
 */
package appcore;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's children into item callbacks with the child's
 * adapter position.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface RecyclerTouchCallback {
        void onClickItem(View v, int position);

        void onLongClickItem(View v, int position);
    }

    private final GestureDetector gestureDetector;
    private final RecyclerTouchCallback callback;
    /**
     * Set on every intercepted event; until the first one it is null and a long press reports
     * nothing.
     */
    private RecyclerView recyclerView;

    public RecyclerItemTouchListener(Context context, RecyclerTouchCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent report the tap's up
                // event as handled, which triggers onClickItem.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onLongClickItem(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The && short-circuits, so events over gaps between children never reach the detector.
        // The position may be RecyclerView.NO_POSITION for a child that is being removed.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onClickItem(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
