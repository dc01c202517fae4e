/*
 * Turns a press-and-hold into repeated onLongPress calls. Touch down calls the listener once and
 * posts repeater on a main-thread Handler. Repeater calls the listener again and reposts itself
 * while held is true. Release or cancel clears held, drops the pending post and calls
 * onLongPressEnd.
 */
package com.common.TPView.button;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An arrow button that repeats while held: the listener gets onLongPress at once on touch down and
 * then every REPEAT_MS until the finger lifts, then onLongPressEnd.
 */
public class ButtonLongPress extends AppCompatImageButton {
    /**
     * Delay from touch down to the first repeat; later repeats use REPEAT_MS. Held for 450 ms, the
     * listener gets onLongPress at 0, 300, 360 and 420 ms.
     */
    public static final long FIRST_REPEAT_MS = 300L;
    public static final long REPEAT_MS = 60L;

    public LongPressListener longPressListener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean held = false;

    /**
     * Reposts itself only while held is true and a listener is set, so the chain stops on its own
     * once either is cleared.
     */
    public Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (held && longPressListener != null) {
                longPressListener.onLongPress();
                handler.postDelayed(this, REPEAT_MS);
            }
        }
    };

    public ButtonLongPress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = true;
                setPressed(true);
                // one step for a plain tap, then the repeats start after a short pause
                if (longPressListener != null) {
                    longPressListener.onLongPress();
                }
                handler.postDelayed(repeater, FIRST_REPEAT_MS);
                // Consuming the down event is what makes the later up or cancel arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A second up or cancel, or one after detach, finds held false and does nothing.
                if (held) {
                    held = false;
                    handler.removeCallbacks(repeater);
                    setPressed(false);
                    if (longPressListener != null) {
                        longPressListener.onLongPressEnd();
                    }
                    // Click listeners fire only when the finger really lifts, not on cancel;
                    // onLongPressEnd fires in both cases.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            // Moves are consumed without effect, so sliding off the button keeps it repeating
            // until lift.
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop repeating when the button leaves the screen while held
        held = false;
        handler.removeCallbacks(repeater);
        super.onDetachedFromWindow();
    }

    /**
     * onLongPress runs on touch down and on every repeat while held; onLongPressEnd on release.
     */
    public interface LongPressListener {
        void onLongPress();

        void onLongPressEnd();
    }
}
