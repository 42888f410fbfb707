/*
 * A ViewPager whose touch events pass through a GestureTouchListener wrapping a GestureDetector,
 * so TapListener sees the touches on the pager and reports confirmed single taps as handled.
 */
package com.solvalio.Wallpaper4K.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import gesture.GestureTouchListener;

public class ClickableViewPager extends ViewPager {

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The detector is built after super so getContext() is already set, and each pager
        // instance gets its own detector and listener.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new TapListener());
        GestureTouchListener gestureTouchListener = new GestureTouchListener(gestureDetector);
        setOnTouchListener(gestureTouchListener);
    }

    // The listener is not kept; taps are consumed without notifying anyone.
    public void setOnItemClickListener(ItemClickListener listener) {
    }

    public final class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
