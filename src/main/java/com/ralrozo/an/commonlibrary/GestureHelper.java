/*
 * onTouch must receive every event, the down included, for the detector to recognise a tap.
 */
package com.ralrozo.an.commonlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Hands the touch events to a GestureDetector and reports single taps to the listener. */
public class GestureHelper {
    public interface Listener {
        void onSingleTapUp(MotionEvent e);
    }

    private final GestureDetector detector;

    public GestureHelper(Context c, final Listener listener) {
        detector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Runs synchronously on whatever thread passes the up event to onTouch.
                listener.onSingleTapUp(e);
                return true;
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public void onTouch(MotionEvent event) {
        detector.onTouchEvent(event);
    }
}
