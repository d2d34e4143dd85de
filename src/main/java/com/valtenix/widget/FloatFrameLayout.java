/*
 * Full-screen overlay root. Each constructor gives it a FloatWindow sized MATCH_PARENT, and the
 * FloatWindow.Owner defaults all act on that one window. Key handling puts a single stored
 * listener ahead of normal dispatch.
 */
package com.valtenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root of the full-screen content window. While the window has focus, every key, back among them,
 * reaches the key listener first.
 */
public class FloatFrameLayout extends FrameLayout implements FloatWindow.Owner {

    private FloatWindow window;
    private OnKeyListener keyListener;

    public FloatFrameLayout(Context context) {
        super(context);
        init();
    }

    public FloatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        window = new FloatWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Stored here instead of being passed to super, so View's own key listener stays unset and
        // onKey runs only from dispatchKeyEvent.
        keyListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true from the listener consumes the key, down and up alike, before children or the
        // focused view see it.
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public FloatWindow getFloatWindow() {
        return window;
    }
}
