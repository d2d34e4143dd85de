/*
 * Bubble overlay root with a WRAP_CONTENT FloatWindow that turns a touch into a window drag while
 * the public isDragable flag is set. On down, onTouchEvent records the finger's raw screen
 * position and the window's x and y. Once either axis moves past the system touch slop, the window
 * follows the finger's offset. On up or cancel after a drag, the final params go to
 * OnUpdatePostionListener. isRight compares the bubble's centre with half the screen width.
 */
package com.valtenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valtenix.utils.DeviceUtil;

/**
 * Root of the bubble window. While isDragable, a touch that moves past the touch slop drags the
 * window with the finger and reports the new position when it ends; a touch that does not move
 * stays a click or a long-press.
 */
public class FloatRelativeLayout extends RelativeLayout implements FloatWindow.Owner {

    /**
     * False by default, so touches go straight to RelativeLayout handling until a caller sets it.
     */
    public boolean isDragable;
    private FloatWindow window;
    private OnUpdatePostionListener onUpdatePostionListener;
    private int touchSlop;
    private boolean dragging;
    /**
     * Raw, screen-based coordinates, so moving the window under the finger does not shift the
     * reference point the way view-relative ones would.
     */
    private float downRawX, downRawY;
    /**
     * Window position at touch down; each new position is this plus the total finger offset, not a
     * sum of small steps.
     */
    private int startX, startY;

    public FloatRelativeLayout(Context context) {
        super(context);
        init();
    }

    public FloatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        // ViewConfiguration scales the slop to the display density.
        window = new FloatWindow(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public interface OnUpdatePostionListener {
        void onUpdatePosition(boolean updated, int xoffset, int yoffset);
    }

    public void setOnUpdatePostionListener(OnUpdatePostionListener l) {
        onUpdatePostionListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragable) {
            return super.onTouchEvent(event);
        }
        // On up this already holds the last position, because updateViewPostion writes into this
        // same params object.
        WindowManager.LayoutParams params = getWindowManagerParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every down, so the touch after a drag can be a click again.
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params.x;
                startY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are truncated: a down at raw x 100.0, a move to 130.7 and startX 200 put
                // the window at x 230.
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // Either axis alone is enough: with a slop of 16, dx 10 and dy 17 start a drag.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    // The view forgets the touch, so no click or long-press follows the drag.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    updateViewPostion(startX + dx, startY + dy);
                    // Consumed, so the view's own handling sees no more moves of this touch.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never dragged falls through to super below and ends as a normal
                // click or press.
                if (dragging) {
                    dragging = false;
                    if (onUpdatePostionListener != null) {
                        // Always reports true, with the window's last x and y.
                        onUpdatePostionListener.onUpdatePosition(true, params.x, params.y);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the bubble stands on the right half of the screen.
     */
    public boolean isRight() {
        // x is the window's left edge (gravity LEFT | TOP), so half the width gives the centre: x
        // 500 and width 100 on a 1080-pixel screen give 550 > 540, on the right.
        return getWindowManagerParams().x + getWidth() / 2f > DeviceUtil.getDeviceWidth(getContext()) / 2f;
    }

    @Override
    public FloatWindow getFloatWindow() {
        return window;
    }
}
