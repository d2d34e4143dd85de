package com.valtenix.widget;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates View.scrollTo over 300 ms with accelerate-decelerate easing by reposting itself to the
 * handler, then sends message 0 once it is done or stopped.
 */
public class SmoothScrollRunnable implements Runnable {

    /**
     * Used as the repost delay in milliseconds, about 60 frames per second, not as a frame count.
     */
    static final int ANIMATION_FPS = 16;
    static final int ANIMATION_DURATION_MS = 300;

    private final Interpolator interpolator;
    private final int scrollToY;
    private final int scrollFromY;
    private final int scrollToX;
    private final int scrollFromX;
    private final Handler handler;
    private boolean continueRunning = true;
    private long startTime = -1;
    private View view;
    private int currentY = -1;
    private int currentX = -1;
    private boolean canScroll;

    public SmoothScrollRunnable(View view, Handler handler, int fromX, int toX, int fromY, int toY) {
        this.handler = handler;
        this.view = view;
        this.scrollFromY = fromY;
        this.scrollFromX = fromX;
        this.scrollToY = toY;
        this.scrollToX = toX;
        if (fromX == toX && fromY == toY) {
            canScroll = false;
        } else {
            canScroll = true;
        }
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void run() {

        /**
         * Only set startTime if this is the first time we're starting,
         * else actually calculate the delta
         */
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        } else {

            /**
             * We do do all calculations in long to reduce software float
             * calculations. We use 1000 as it gives us good accuracy and
             * small rounding errors
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
            // Clamping to 0..1000 makes the last frame land exactly on the target, ending the
            // loop.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            // Delta is measured from the start, e.g. from 0 to 300 at normalized 500 gives
            // round(-300 * 0.5) = -150, so current becomes 150.
            final int deltaY = Math.round((scrollFromY - scrollToY)
                    * interpolator.getInterpolation(normalizedTime / 1000f));
            final int deltaX = Math.round((scrollFromX - scrollToX) * interpolator
                    .getInterpolation(normalizedTime / 1000f));
            currentY = scrollFromY - deltaY;
            currentX = scrollFromX - deltaX;
            view.scrollTo(currentX, currentY);

        }

        // If we're not at the target position, keep going...
        if (continueRunning && (scrollToY != currentY || scrollToX != currentX)) {
            // Post a delayed Runnable to go again
            handler.postDelayed(this, ANIMATION_FPS);
        } else {
            // The completion signal goes out whether the target was reached or stop() ended the
            // run.
            handler.sendEmptyMessage(0);
        }
    }

    public void stop() {
        // The pending run is left in place; it sees the flag and sends message 0.
        this.continueRunning = false;
    }

    public void smoothScrollTo() {
        // Zero-distance scrolls never post, so no completion message is sent for them.
        if (canScroll) {
            handler.post(this);
        }
    }

    /**
     * Only the horizontal offset is animated; Y is forced to 0 for both ends, and nothing is
     * posted or signalled when fromX equals toX.
     */
    public static void smoothSrollToX(View v, int fromX, int toX, int fromY, int toY, Handler.Callback callback) {
        if (fromX != toX) {
            final Handler handler = new Handler(callback);
            handler.post(new SmoothScrollRunnable(v, handler, fromX, toX, 0, 0));
        }
    }
}
