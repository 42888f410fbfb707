/*
 * The detector's return value becomes onTouch's. When it is true, Android skips the view's own
 * onTouchEvent for that event; when it is false, normal handling runs.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a view's touches to a gesture detector; the view still handles them as usual unless the
 * detector consumes the event.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
