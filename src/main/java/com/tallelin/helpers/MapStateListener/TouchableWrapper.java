/*
 * A FrameLayout that tells one registered listener when each touch gesture starts and ends. It
 * then passes the event on to its children as usual.
 */
package com.tallelin.helpers.MapStateListener;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    private OnTouchListener onTouchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setTouchListener(OnTouchListener listener){
        onTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only DOWN and UP reach the listener; moves and cancels pass through without a call. If
        // no listener is set, the call throws, the catch logs it, and dispatch still goes on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    onTouchListener.onTouch();
                } catch (Exception e) {
                    Log.e("TouchableWrapper", "dispatchTouchEvent: ",e);
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    onTouchListener.onRelease();
                } catch (Exception e) {
                    Log.e("TouchableWrapper", "dispatchTouchEvent: ",e);
                }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnTouchListener{
        void onTouch();
        void onRelease();
    }
}
