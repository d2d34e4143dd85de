package com.valtenix.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The overlay window of one floating view: its own layout params, added and removed only when it
 * is not (or is) attached, as FloatArcmenuContainner keeps its window.
 */
public class FloatWindow {

    /**
     * The window members of a floating root view, served by its FloatWindow.
     */
    public interface Owner {
        FloatWindow getFloatWindow();

        default WindowManager.LayoutParams getWindowManagerParams() {
            return getFloatWindow().params;
        }

        default void setWindowManagerParams(WindowManager.LayoutParams windowManagerParams) {
            getFloatWindow().params = windowManagerParams;
        }

        default void addToWindow() {
            getFloatWindow().add();
        }

        default void removeFromWindow() {
            getFloatWindow().remove();
        }

        default void updateLayout(WindowManager.LayoutParams wlp) {
            getFloatWindow().update(wlp);
        }

        default boolean isAdd() {
            return getFloatWindow().isAdd();
        }

        /**
         * Moves the window to x, y.
         */
        default void updateViewPostion(int x, int y) {
            WindowManager.LayoutParams params = getWindowManagerParams();
            params.x = x;
            params.y = y;
            updateLayout(params);
        }
    }

    private final View view;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;

    FloatWindow(View view, int width, int height) {
        this.view = view;
        windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
    }

    boolean isAdd() {
        // A parent exists only while the view is attached to the window manager.
        return view.getParent() != null;
    }

    void add() {
        if (!isAdd()) {
            windowManager.addView(view, params);
        }
    }

    void remove() {
        if (isAdd()) {
            windowManager.removeView(view);
        }
    }

    /**
     * A detached window keeps the params and takes them when it is added again.
     */
    void update(WindowManager.LayoutParams wlp) {
        params = wlp;
        if (isAdd()) {
            windowManager.updateViewLayout(view, wlp);
        }
    }
}
