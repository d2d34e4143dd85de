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
public class FloatFrameLayout extends FrameLayout {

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
        keyListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return window.getParams();
    }

    public void setWindowManagerParams(WindowManager.LayoutParams windowManagerParams) {
        window.setParams(windowManagerParams);
    }

    public void addToWindow() {
        window.add();
    }

    public void removeFromWindow() {
        window.remove();
    }

    public void updateLayout(WindowManager.LayoutParams wlp) {
        window.update(wlp);
    }

    public boolean isAdd() {
        return window.isAdd();
    }

    public void updateViewPostion(int x, int y) {
        WindowManager.LayoutParams params = window.getParams();
        params.x = x;
        params.y = y;
        window.update(params);
    }
}
